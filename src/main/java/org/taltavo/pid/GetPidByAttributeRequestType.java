/*
 * JAXB binding of the GetPidByAttribute request, with na and attribute both required, in that
 * order. The tests pass either a resolve URL or a local identifier as attribute, so one value can
 * select PIDs by either field, always within the given na.
 */
package org.taltavo.pid;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request body for GetPidByAttribute: the PIDs under na with an attribute equal to attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetPidByAttributeRequestType", propOrder = {
    "na",
    "attribute"
})
public class GetPidByAttributeRequestType {

    @XmlElement(required = true)
    protected String na;
    @XmlElement(required = true)
    protected String attribute;

    public String getNa() {
        return na;
    }

    public void setNa( String value ) {
        this.na = value;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute( String value ) {
        this.attribute = value;
    }

}
