/*
 * JAXB binding of the DeletePids reply. count is a primitive long and defaults to 0. That is also
 * the answer for a na with no PIDs left, as the bridge test's second DeletePids call shows.
 */
package org.taltavo.pid;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Response body for DeletePids: how many PIDs were deleted.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeletePidsResponseType", propOrder = {
    "count"
})
public class DeletePidsResponseType {

    protected long count;

    public long getCount() {
        return count;
    }

    public void setCount( long value ) {
        this.count = value;
    }

}
