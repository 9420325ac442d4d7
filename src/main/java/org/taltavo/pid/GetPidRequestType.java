/*
 * JAXB binding of the GetPid request. It carries the full PID string, such as na, a slash and a
 * suffix, in a required element; the bridge returns null for a PID it does not know.
 */
package org.taltavo.pid;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request body for GetPid.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetPidRequestType", propOrder = {
    "pid"
})
public class GetPidRequestType {

    @XmlElement(required = true)
    protected String pid;

    public String getPid() {
        return pid;
    }

    public void setPid( String value ) {
        this.pid = value;
    }

}
