/*
 * JAXB binding of one handle as it travels in the CreatePid, GetPid, GetQuickPid and
 * GetPidByAttribute bodies. It holds the PID string, its local identifier, its resolve URL and an
 * optional LocAttType of per-view locations, marshalled in that order. None of the elements is
 * marked required.
 */
package org.taltavo.pid;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A persistent identifier with the local identifier and resolve URL it is bound to, and its locations.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PidType", propOrder = {
    "pid",
    "localIdentifier",
    "resolveUrl",
    "locAtt"
})
public class PidType {

    protected String pid;
    protected String localIdentifier;
    protected String resolveUrl;
    // Null when no locations were sent, so callers check it before calling getLocation; the tests
    // read it only for PIDs that were updated with locations.
    protected LocAttType locAtt;

    public String getPid() {
        return pid;
    }

    public void setPid( String value ) {
        this.pid = value;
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

    public LocAttType getLocAtt() {
        return locAtt;
    }

    public void setLocAtt( LocAttType value ) {
        this.locAtt = value;
    }

}
