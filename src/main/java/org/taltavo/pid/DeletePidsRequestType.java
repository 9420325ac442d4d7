/*
 * JAXB binding of the DeletePids request. It names one na in a required element, and the reply
 * counts the PIDs deleted under that na. JAXB reads the field directly because access is by field.
 */
package org.taltavo.pid;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request body for DeletePids: every PID under na.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeletePidsRequestType", propOrder = {
    "na"
})
public class DeletePidsRequestType {

    @XmlElement(required = true)
    protected String na;

    public String getNa() {
        return na;
    }

    public void setNa( String value ) {
        this.na = value;
    }

}
