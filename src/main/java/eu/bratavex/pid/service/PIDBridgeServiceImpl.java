/*
 * Implements the PID bridge by forwarding each call to the injected PidServiceClient and logging
 * arguments, and some results, at debug level. The client must be set through setPidServiceClient
 * before any call, since every forwarding method uses it directly. Three lookups build on
 * getPidByAttribute, which takes only a value and no attribute name, so a local ID and a resolve
 * URL are searched the same way. When such a lookup gets more than one PID back, it logs at fatal
 * level; the two reverse lookups then return the first one.
 */
package eu.bratavex.pid.service;

import eu.bratavex.enabling.tools.AbstractBaseService;
import eu.bratavex.pid.service.rmi.PIDBridgeService;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.taltavo.pid.LocationType;
import org.taltavo.pid.PidType;

public class PIDBridgeServiceImpl extends AbstractBaseService implements PIDBridgeService{
	
	private static final Log log = LogFactory.getLog(PIDBridgeServiceImpl.class);

	private PidServiceClient pidServiceClient;
	
	@Override
	public PidType createPid(String namingAuthority) {
		log.debug("createPid(" + namingAuthority + ")");
		return pidServiceClient.createPid(namingAuthority);
	}

	@Override
	public int deletePids(String namingAuthority) {
		log.debug("deletePids(" + namingAuthority + ")");
		// Returns whatever count the client reports for the naming authority.
		return pidServiceClient.deletePids(namingAuthority);
	}

	@Override
	public void deleteListPids(List<PidType> pidsToRemove) {
		log.debug("deletePid(" + pidsToRemove + ")");
		// Deletes one PID at a time by its identifier string; an exception from the client ends
		// the loop, so later entries in the list are not deleted.
		for(PidType pid:pidsToRemove){
			pidServiceClient.deletePid(pid.getPid());
		}
	}

	@Override
	public PidType getPid(String pid) {
		log.debug("getPid(" + pid + ")");
		return pidServiceClient.getPid(pid);
	}

	@Override
	public List<PidType> getPidByAttribute(String namingAuthority, String attributeValue) {
		log.debug("getPidByAttribute(" + namingAuthority
				+ ", " + attributeValue + ")");
		// The value is matched without naming which attribute holds it, so the result may mix PIDs
		// found by local ID and by resolve URL.
		List<PidType> pids = pidServiceClient.getPidByAttribute(namingAuthority, attributeValue);
		log.debug(pids);
		return pids;
	}

	@Override
	public PidType getQuickPid(String namingAuthority, String localID, String resolveURL) {
		log.debug("getQuickPid(" + namingAuthority
				+ ", " + localID
				+ ", " + resolveURL + ")");
		PidType p = pidServiceClient.getQuickPid(namingAuthority, localID, resolveURL);
		log.debug(p);
		return p;
	}

	@Override
	public PidType update(String pid, String resolveURL, String localID,
			List<LocationType> locations) {
		log.debug("update(" + pid
				+ ", " + resolveURL
				+ ", " + localID
				+ ", " + locations + ")");
		return pidServiceClient.update(pid, resolveURL, localID, locations);
	}

	@Override
	public boolean isLocalIDBounded(String namingAuthority, String localID) {
		// True when at least one PID matches; two or more matches still count as bound, after a
		// fatal log.
		List<PidType> res = getPidByAttribute(namingAuthority, localID);
		if(res.size() > 1)
			log.fatal("isLocalIDBounded got a list of " + res.size() + " PidType instead of 0 or 1."
					+ " Please tell IISG the PID web service needs a method to check if a localID is already bounded "
					+ "(e.g., add attributeName parameter to the getPidByAttribute)");
		return res.size() > 0; 
	}
	
	@Override
	public PidType reverseLookupByLocalID(String namingAuthority, String localID) {
		List<PidType> res = getPidByAttribute(namingAuthority, localID);
		// A null result is treated like an empty one and yields null.
		if(res != null) {
			if(res.size() > 1)
			log.fatal("reverseLookupByLocalID got a list of " + res.size() + " PidType instead of 0 or 1."
					+ " Please tell IISG the PID web service needs a method to specify if we want the reverseLookup by localID or by resolveURL "
					+ "(e.g., add attributeName parameter to the getPidByAttribute)");
			// With matches [A, B], A is returned and B is ignored; with no match, control falls
			// through to return null.
			if(res.size() >= 1)
				return res.get(0);
		}
		return null; 
	}
	
	@Override
	public PidType reverseLookupByResolveURL(String namingAuthority, String resolveURL) {
		// Uses the same value-only lookup as reverseLookupByLocalID, so a resolve URL equal to
		// some local ID finds that PID too.
		List<PidType> res = getPidByAttribute(namingAuthority, resolveURL);
		if(res.size() > 1)
			log.fatal("reverseLookupByResolveURL got a list of " + res.size() + " PidType instead of 0 or 1."
					+ " Please tell IISG the PID web service needs a method to specify if we want the reverseLookup by localID or by resolveURL "
					+ "(e.g., add attributeName parameter to the getPidByAttribute)");
		if(res.size() >= 1)
			return res.get(0);
		return null;
	}

	@Override
	public PidType updatePid(PidType pid) {
		log.debug("updatePid(" + pid + ")");
		return pidServiceClient.updatePid(pid);
	}

	@Override
	public PidType upsert(String namingAuthority, String pid,
			String resolveURL, String localID, List<LocationType> locations) {
		log.debug("upsert(" + namingAuthority
				+ ", " + pid
				+ ", " + resolveURL
				+ ", " + localID
				+ ", " + locations + ")");
		// An empty pid is passed through unchanged; the client decides whether to insert or
		// update.
		PidType p = pidServiceClient.upsert(namingAuthority, pid, resolveURL, localID, locations);
		log.debug(p);
		return p;
	}

	public void setPidServiceClient(PidServiceClient pidServiceClient) {
		this.pidServiceClient = pidServiceClient;
	}

	public PidServiceClient getPidServiceClient() {
		return pidServiceClient;
	}



}
