package org.taltavo.pid;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Response body for GetPid. The handle element is not required, so getHandle may return null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetPidResponseType", propOrder = {
    "handle"
})
public class GetPidResponseType {

    protected PidType handle;

    public PidType getHandle() {
        return handle;
    }

    public void setHandle( PidType value ) {
        this.handle = value;
    }

}
