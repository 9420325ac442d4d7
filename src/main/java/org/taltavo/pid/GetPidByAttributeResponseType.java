package org.taltavo.pid;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Response body for GetPidByAttribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetPidByAttributeResponseType", propOrder = {
    "handle"
})
public class GetPidByAttributeResponseType {

    protected List<PidType> handle;

    /**
     * The live list: changes to it are changes to this object.
     */
    public List<PidType> getHandle() {
        if ( handle == null ) {
            handle = new ArrayList<>();
        }
        return handle;
    }

}
