/*
 * Wraps each operation of a PidResource port behind a plain Java method: it copies the arguments
 * into the matching request object, calls the port, logs the response at debug level and returns
 * the one field callers need. The only state is the port, so setPort must run before any other
 * call, or the port call throws NullPointerException. The update and upsert overloads that take
 * loose parts first assemble a PidType and then go through updatePid and upsert, so there is one
 * path to the port for each operation.
 */
package eu.bratavex.pid.service;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.taltavo.pid.CreatePidRequestType;
import org.taltavo.pid.CreatePidResponseType;
import org.taltavo.pid.DeletePidRequestType;
import org.taltavo.pid.DeletePidResponseType;
import org.taltavo.pid.DeletePidsRequestType;
import org.taltavo.pid.DeletePidsResponseType;
import org.taltavo.pid.GetPidByAttributeRequestType;
import org.taltavo.pid.GetPidByAttributeResponseType;
import org.taltavo.pid.GetPidRequestType;
import org.taltavo.pid.GetPidResponseType;
import org.taltavo.pid.GetQuickPidRequestType;
import org.taltavo.pid.GetQuickPidResponseType;
import org.taltavo.pid.LocAttType;
import org.taltavo.pid.LocationType;
import org.taltavo.pid.PidResource;
import org.taltavo.pid.PidType;
import org.taltavo.pid.UpdatePidRequestType;
import org.taltavo.pid.UpdatePidResponseType;
import org.taltavo.pid.UpsertPidRequestType;
import org.taltavo.pid.UpsertPidResponseType;

public class PidServiceClient {
	
	private final static Log log = LogFactory.getLog(PidServiceClient.class);

	/**
	 * Port that every operation calls; it is injected through setPort and may be a remote proxy or
	 * PidResourceMock.
	 */
	private PidResource port;
	
	/**
	 * Sends a fresh, empty PidType as the handle together with the naming authority, and returns
	 * whatever handle the service fills in; against PidResourceMock the returned pid is "0".
	 */
	public PidType createPid(String namingAuthority) {
		CreatePidRequestType requestType = new CreatePidRequestType();
		requestType.setNa(namingAuthority);

		PidType pt = new PidType();

		requestType.setHandle(pt);

		CreatePidResponseType response = port.createPid(requestType);

		log.debug("createPid.result=" + response);

		return response.getHandle();
	}
	
	public int deletePids(String namingAuthority) {
		DeletePidsRequestType requestType = new DeletePidsRequestType();
		requestType.setNa(namingAuthority);
		
		DeletePidsResponseType response = port.deletePids(requestType);

		log.debug("deletePids.result=" + response);

		// The service reports the count as a long and the cast keeps only its low 32 bits, so a
		// count above Integer.MAX_VALUE would come back wrapped.
		return (int)response.getCount();
	}
	
	public boolean deletePid(String pid) {
		DeletePidRequestType requestType = new DeletePidRequestType();
		requestType.setPid(pid);
		
		DeletePidResponseType response = port.deletePid(requestType);

		log.debug("deletePid.result=" + response);

		// Returns only the service's deleted flag, so a pid that was not removed gives false
		// rather than an exception.
		return response.isDeleted();
	}
	
	public PidType getPid(String pid) {
		GetPidRequestType requestType = new GetPidRequestType();
		requestType.setPid(pid);
		
		GetPidResponseType response = port.getPid(requestType);

		log.debug("getPid.result=" + response);

		return response.getHandle();	
	}
	
	public List<PidType> getPidByAttribute(String namingAuthority, String attributeValue) {
		GetPidByAttributeRequestType requestType = new GetPidByAttributeRequestType();
		requestType.setNa(namingAuthority);
		requestType.setAttribute(attributeValue);
		
		GetPidByAttributeResponseType response = port.getPidByAttribute(requestType);

		log.debug("getPidByAttribute.result=" + response);

		// The list is returned as the response holds it and may carry several handles for one
		// attribute value.
		return response.getHandle();	
	}
		
	public PidType getQuickPid(String namingAuthority, String localID, String resolveURL) {
		GetQuickPidRequestType requestType = new GetQuickPidRequestType();
		requestType.setNa(namingAuthority);
		requestType.setLocalIdentifier(localID);
		requestType.setResolveUrl(resolveURL);
		
		GetQuickPidResponseType response = port.getQuickPid(requestType);

		log.debug("getQuickPid.result=" + response);

		return response.getHandle();
	}
	
	/**
	 * Fills pid, local identifier and resolve URL from the arguments, which replaces any values
	 * the service holds for those fields; no naming authority is sent on this path.
	 */
	public PidType update(String pid, String resolveURL, String localID, List<LocationType> locations) {
		PidType pidType = new PidType();
		pidType.setPid(pid);
		pidType.setLocalIdentifier(localID);
		pidType.setResolveUrl(resolveURL);
		LocAttType locs = new LocAttType();
		// A null list still leaves an empty LocAttType attached, so the handle always carries a
		// location container.
		if (locations != null) {
			locs.getLocation().addAll(locations);
		}
		pidType.setLocAtt(locs);
		return updatePid(pidType);
	}
	
	public PidType updatePid(PidType pid) {
		UpdatePidRequestType requestType = new UpdatePidRequestType();
		requestType.setHandle(pid);
		
		UpdatePidResponseType response = port.updatePid(requestType);

		log.debug("updatePid.result=" + response);

		return response.getHandle();
	}
	
	/**
	 * Sends the caller's PidType together with the naming authority; against PidResourceMock the
	 * pid of the passed object is overwritten with "0".
	 */
	public PidType upsert(String namingAuthority, PidType pid) {
		UpsertPidRequestType requestType = new UpsertPidRequestType();
		requestType.setHandle(pid);
		requestType.setNa(namingAuthority);
		
		UpsertPidResponseType response = port.upsertPid(requestType);

		log.debug("upsertPid.result=" + response);

		return response.getHandle();
	}

	/**
	 * Builds the handle exactly as update does, but routes it through upsert so the naming
	 * authority goes along with it.
	 */
	public PidType upsert(String namingAuthority, String pid, String resolveURL, String localID, List<LocationType> locations) {
		PidType pidType = new PidType();
		pidType.setPid(pid);
		pidType.setLocalIdentifier(localID);
		pidType.setResolveUrl(resolveURL);
		LocAttType locs = new LocAttType();
		if (locations != null) {
			locs.getLocation().addAll(locations);
		}
		pidType.setLocAtt(locs);
		return upsert(namingAuthority, pidType);
	}
	
	public PidResource getPort() {
		return port;
	}

	/**
	 * The port must be set before the first operation, because no method checks it for null.
	 */
	public void setPort(PidResource port) {
		this.port = port;
	}
	
}
