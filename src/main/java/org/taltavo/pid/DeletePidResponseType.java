/*
 * JAXB binding of the DeletePid reply. deleted is a primitive boolean, so a reply that never sets
 * it reads as false, the same value as a PID that did not exist.
 */
package org.taltavo.pid;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Response body for DeletePid: whether the PID existed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeletePidResponseType", propOrder = {
    "deleted"
})
public class DeletePidResponseType {

    protected boolean deleted;

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted( boolean value ) {
        this.deleted = value;
    }

}
