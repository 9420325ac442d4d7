/*
 * JAXB binding of the GetQuickPid request. na and localIdentifier are required, resolveUrl is
 * optional, and they are marshalled in that order. The bridge tests show a second call for the
 * same na and local identifier returns the first PID.
 */
package org.taltavo.pid;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request body for GetQuickPid.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetQuickPidRequestType", propOrder = {
    "na",
    "localIdentifier",
    "resolveUrl"
})
public class GetQuickPidRequestType {

    @XmlElement(required = true)
    protected String na;
    @XmlElement(required = true)
    protected String localIdentifier;
    // Not required, so it may be null or empty; a repeat call for an already bound local
    // identifier returns the PID without it.
    protected String resolveUrl;

    public String getNa() {
        return na;
    }

    public void setNa( String value ) {
        this.na = value;
    }

    public String getLocalIdentifier() {
        return localIdentifier;
    }

    public void setLocalIdentifier( String value ) {
        this.localIdentifier = value;
    }

    public String getResolveUrl() {
        return resolveUrl;
    }

    public void setResolveUrl( String value ) {
        this.resolveUrl = value;
    }

}
