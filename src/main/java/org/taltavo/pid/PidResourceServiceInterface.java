/*
 * Lets callers obtain PidResource proxies without depending on PidResourceService directly.
 */
package org.taltavo.pid;

import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceFeature;

public interface PidResourceServiceInterface {

    @WebEndpoint(name = "PidResourceSoap11")
    PidResource getPidResourceSoap11();

    @WebEndpoint(name = "PidResourceSoap11")
    PidResource getPidResourceSoap11( WebServiceFeature ... features );

}
