/*
 * Command-line driver for the service. It picks a WSDL location, builds a PidResourceService with
 * it and takes the PidResourceSoap11 proxy. It then calls getPid, getPidByAttribute, deletePids,
 * updatePid, createPid and getQuickPid in that order, printing each result. All calls share the
 * one proxy, and an exception from any of them leaves main so that the later calls are not made.
 */
package org.taltavo.pid;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;

final public class PidResource_PidResourceSoap11_Client {

	private final static QName SERVICE_NAME = new QName( "http://pid.taltavo.org/", "PidResourceService" );

	private PidResource_PidResourceSoap11_Client(){}

	public static void main( String args[] ) throws Exception {
		URL wsdlURL = PidResourceService.WSDL_LOCATION;
		// An existing file path is turned into a file: URL, and anything else is parsed as a URL.
		// A string with no scheme, such as a path that does not exist, throws
		// MalformedURLException; the exception is printed and the default location is kept.
		if ( args.length > 0 ) {
	    	File wsdlFile = new File( args[0] );
			try {
	    		if ( wsdlFile.exists() ) {
                    		wsdlURL = wsdlFile.toURI().toURL();
                	} else {
                        	wsdlURL = new URL( args[0] );
                	}
	    	} catch ( MalformedURLException e ) {
	      		e.printStackTrace();
	    	}
		}
      		// SERVICE_NAME holds the same QName as PidResourceService.SERVICE.
      		PidResourceServiceInterface ss = new PidResourceService( wsdlURL, SERVICE_NAME );
        	PidResource port = ss.getPidResourceSoap11();  

        	{
		System.out.println( "Invoking getPid..." );
		GetPidRequestType _getPid_getPidRequest = null;
		GetPidResponseType _getPid__return = port.getPid( _getPid_getPidRequest );
		System.out.println( "getPid.result=" + _getPid__return );


        	}
        	{
		System.out.println( "Invoking getPidByAttribute..." );
		GetPidByAttributeRequestType _getPidByAttribute_getPidByAttributeRequest = null;
		GetPidByAttributeResponseType _getPidByAttribute__return = port.getPidByAttribute( _getPidByAttribute_getPidByAttributeRequest );
		System.out.println( "getPidByAttribute.result=" + _getPidByAttribute__return );


        	}
        	{
		System.out.println( "Invoking deletePids..." );
		DeletePidsRequestType _deletePids_deletePidsRequest = null;
		DeletePidsResponseType _deletePids__return = port.deletePids( _deletePids_deletePidsRequest );
		System.out.println( "deletePids.result=" + _deletePids__return );


        	}
        	{
		System.out.println( "Invoking updatePid..." );
		UpdatePidRequestType _updatePid_updatePidRequest = null;
		UpdatePidResponseType _updatePid__return = port.updatePid( _updatePid_updatePidRequest );
		System.out.println( "updatePid.result=" + _updatePid__return );


        	}
        	{
		System.out.println( "Invoking createPid..." );
		CreatePidRequestType _createPid_createPidRequest = null;
		CreatePidResponseType _createPid__return = port.createPid( _createPid_createPidRequest );
		System.out.println( "createPid.result=" + _createPid__return );


        	}
        	{
		System.out.println( "Invoking getQuickPid..." );
		GetQuickPidRequestType _getQuickPid_getQuickPidRequest = null;
		GetQuickPidResponseType _getQuickPid__return = port.getQuickPid( _getQuickPid_getQuickPidRequest );
		System.out.println( "getQuickPid.result=" + _getQuickPid__return );


        	}

        	// Ends the JVM with status 0 once the last call has returned.
        	System.exit( 0 );
    	}

}
