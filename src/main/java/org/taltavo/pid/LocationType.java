package org.taltavo.pid;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One location of a PID: the URL (href) that the PID resolves to for a view, such as "level2".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LocationType", propOrder = {
    "href",
    "view"
})
public class LocationType {

    protected String href;
    protected String view;

    public LocationType() {
    }

    public LocationType( String href, String view ) {
        this.href = href;
        this.view = view;
    }

    public String getHref() {
        return href;
    }

    public void setHref( String value ) {
        this.href = value;
    }

    public String getView() {
        return view;
    }

    public void setView( String value ) {
        this.view = value;
    }

}
