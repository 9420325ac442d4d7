/*
 * Builds JAX-WS client proxies for the PID service. A constructor fixes which WSDL and service
 * QName the underlying Service reads, and getPidResourceSoap11 then asks it for a PidResource
 * bound to the PidResourceSoap11 port. The default WSDL location is resolved once, when the class
 * loads, and the no-argument constructor relies on it.
 */
package org.taltavo.pid;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "PidResourceService",
                  wsdlLocation = "file:/Users/devuser/workspace/dnet/cnr-hope-pid-client/src/main/org/taltavo/pid/pid-new.wsdl",
                  targetNamespace = "http://pid.taltavo.org/")
public class PidResourceService extends Service implements PidResourceServiceInterface{

    public final static URL WSDL_LOCATION;
    
    public static final QName SERVICE = new QName("http://pid.taltavo.org/", "PidResourceService");
    public static final QName PidResourceSoap11 = new QName("http://pid.taltavo.org/", "PidResourceSoap11");
    
    static {
        // The URL is kept in a local variable so that the final field is assigned exactly once,
        // after the try, whichever branch runs. If the URL is malformed, the failure is only
        // logged and WSDL_LOCATION stays null.
        URL url = null;
        try {
            url = new URL("file:/Users/devuser/workspace/dnet/cnr-hope-pid-client/src/main/org/taltavo/pid/pid-new.wsdl");
        } catch ( MalformedURLException e ) {
            Logger.getLogger( PidResourceService.class.getName() )
                .log( Level.INFO, "Can not initialize the default wsdl from {0}",
                      "file:/Users/devuser/workspace/dnet/cnr-hope-pid-client/src/main/org/taltavo/pid/pid-new.wsdl" );
        }
        WSDL_LOCATION = url;
    }

    public PidResourceService( URL wsdlLocation ) {
        super( wsdlLocation, SERVICE );
    }
    
    public PidResourceService( URL wsdlLocation, QName serviceName ){
        super( wsdlLocation, serviceName );
    }

    public PidResourceService(){
        // Uses the WSDL location resolved at class load together with the SERVICE name, so it
        // depends on the static block above.
        super( WSDL_LOCATION, SERVICE );
    }
    
    /**
     *
     * @return
     *     returns PidResource
     */
    @Override
    @WebEndpoint(name = "PidResourceSoap11")
    public PidResource getPidResourceSoap11(){
        return super.getPort( PidResourceSoap11, PidResource.class );
    }

    /**
     *
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns PidResource
     */
    @Override
    @WebEndpoint(name = "PidResourceSoap11")
    public PidResource getPidResourceSoap11( WebServiceFeature... features ){
        return super.getPort( PidResourceSoap11, PidResource.class, features );
    }
}
