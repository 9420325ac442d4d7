package org.taltavo.pid;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Response body for UpdatePid. The handle element is not required, so getHandle may return null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdatePidResponseType", propOrder = {
    "handle"
})
public class UpdatePidResponseType {

    protected PidType handle;

    /**
     * Gets the value of the handle property.
     *
     * @return
     *     possible object is
     *     {@link PidType }
     *
     */
    public PidType getHandle() {
        return handle;
    }

    /**
     * Sets the value of the handle property.
     *
     * @param value
     *     allowed object is
     *     {@link PidType }
     *
     */
    public void setHandle( PidType value ) {
        this.handle = value;
    }

}
