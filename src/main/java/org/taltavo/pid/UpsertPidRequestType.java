package org.taltavo.pid;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the element order on the wire as na, then handle. Reordering the fields does not
 * change it; editing this list does.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpsertPidRequestType", propOrder = {
    "na",
    "handle"
})
public class UpsertPidRequestType {

    // Both na and handle are declared required in the schema, yet neither setter rejects null.
    @XmlElement(required = true)
    protected String na;
    @XmlElement(required = true)
    protected PidType handle;

    /**
     * Gets the value of the na property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNa() {
        return na;
    }

    /**
     * Sets the value of the na property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNa( String value ) {
        this.na = value;
    }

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
