package org.taltavo.pid;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The locations of a PID, one a view.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LocAttType", propOrder = {
    "location"
})
public class LocAttType {

    protected List<LocationType> location;

    /**
     * The live list: changes to it are changes to this object.
     */
    public List<LocationType> getLocation() {
        if ( location == null ) {
            location = new ArrayList<>();
        }
        return location;
    }

}
