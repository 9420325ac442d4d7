package org.taltavo.pid;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request body for UpdatePid. FIELD access makes JAXB read and write the field directly, not
 * through the accessors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdatePidRequestType", propOrder = {
    "handle"
})
public class UpdatePidRequestType {

    // required = true marks the element mandatory in the schema, but setHandle still accepts null.
    @XmlElement(required = true)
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
