/*
 * JAXB binding of the DeletePid request. It names the single PID to delete in a required pid
 * element, which JAXB fills through the field because access is by field.
 */
package org.taltavo.pid;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request body for DeletePid.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeletePidRequestType", propOrder = {
    "pid"
})
public class DeletePidRequestType {

    @XmlElement(required = true)
    protected String pid;

    public String getPid() {
        return pid;
    }

    public void setPid( String value ) {
        this.pid = value;
    }

}
