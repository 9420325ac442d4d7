/*
 * JAXB binding of the GetQuickPid reply, carrying the PID found or made for the local identifier;
 * the handle element is optional, so getHandle may return null.
 */
package org.taltavo.pid;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Response body for GetQuickPid.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetQuickPidResponseType", propOrder = {
    "handle"
})
public class GetQuickPidResponseType {

    protected PidType handle;

    public PidType getHandle() {
        return handle;
    }

    public void setHandle( PidType value ) {
        this.handle = value;
    }

}
