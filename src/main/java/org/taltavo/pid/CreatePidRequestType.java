/*
 * JAXB binding of the CreatePid request. It holds na, then handle, in that element order, and both
 * elements are marked required. With field access JAXB reads and writes the protected fields
 * directly, so the getters and setters serve only Java callers.
 */
package org.taltavo.pid;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request body for CreatePid: a new PID under na, with the handle's fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreatePidRequestType", propOrder = {
    "na",
    "handle"
})
public class CreatePidRequestType {

    @XmlElement(required = true)
    protected String na;
    @XmlElement(required = true)
    protected PidType handle;

    public String getNa() {
        return na;
    }

    public void setNa( String value ) {
        this.na = value;
    }

    public PidType getHandle() {
        return handle;
    }

    public void setHandle( PidType value ) {
        this.handle = value;
    }

}
