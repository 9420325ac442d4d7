/*
 * JAXB binding of the CreatePid reply, which holds the created PID as a handle element. The
 * element is not marked required, so a reply without it leaves handle null.
 */
package org.taltavo.pid;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Response body for CreatePid.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreatePidResponseType", propOrder = {
    "handle"
})
public class CreatePidResponseType {

    protected PidType handle;

    public PidType getHandle() {
        return handle;
    }

    public void setHandle( PidType value ) {
        this.handle = value;
    }

}
