/*
 * Web service contract for PID operations with named parameters. Most methods match a
 * PidServiceClient method in arguments and result type; deleteListPids, isLocalIDBounded and the
 * two reverse lookups have no counterpart there.
 */
package eu.bratavex.pid.service.rmi;

import eu.bratavex.common.rmi.BaseService;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;

import org.taltavo.pid.LocationType;
import org.taltavo.pid.PidType;

@WebService
public interface PIDBridgeService extends BaseService {
	/**
	 * The WebParam names set the parameter element names on the wire, so changing a name attribute
	 * breaks existing callers, while renaming the Java parameter alone does not.
	 */
	public PidType update(@WebParam(name = "pid") String pid, @WebParam(name = "resolveURL") String resolveURL, 
						@WebParam(name = "localID") String localID, @WebParam(name = "locations") List<LocationType> locations);
	
	public PidType updatePid(@WebParam(name = "pid") PidType pid);

	public int deletePids(@WebParam(name = "namingAuthority") String namingAuthority);
	
	/**
	 * Returns nothing, so callers learn neither how many pids were removed nor which ones failed.
	 */
	public void deleteListPids(@WebParam(name = "pidsToRemove") List<PidType> pidsToRemove);
	
	public List<PidType> getPidByAttribute(@WebParam(name = "namingAuthority") String namingAuthority, 
											@WebParam(name = "attributeValue") String attributeValue);
	
	public PidType getPid(@WebParam(name = "pid") String pid);
	
	public PidType getQuickPid(@WebParam(name = "namingAuthority") String namingAuthority, 
	                           @WebParam(name = "localID") String localID, @WebParam(name = "resolveURL") String resolveURL);

	public PidType createPid(@WebParam(name = "namingAuthority") String namingAuthority);
	
	public boolean isLocalIDBounded(@WebParam(name = "namingAuthority") String namingAuthority, 
									@WebParam(name = "localID") String localID);

	/**
	 * The Java parameter is named na, but it is published as namingAuthority like the naming
	 * authority parameters of the other methods.
	 */
	public PidType reverseLookupByLocalID(@WebParam(name = "namingAuthority") String na, 
			@WebParam(name = "localID") String localID);

	public PidType reverseLookupByResolveURL(@WebParam(name = "namingAuthority") String na, 
			@WebParam(name = "resolveURL") String resolveURL);
	
	/**
	 * Takes the handle as loose parts rather than a PidType, like the five-argument upsert of
	 * PidServiceClient.
	 */
	public PidType upsert(@WebParam(name = "namingAuthority") String namingAuthority, @WebParam(name = "pid") String pid,
            @WebParam(name = "resolveURL") String resolveURL, @WebParam(name = "localID") String localID, 
            @WebParam(name = "locations") List<LocationType> locations);

}
