/*
 * Answers every PidResource operation with fixed replies built locally, with no remote call and no
 * state kept between calls. Each method fills a new response object, logs it at debug level and
 * returns it. Where a reply carries a handle, the pid is either "0", the requested pid echoed
 * back, or the caller's handle unchanged.
 */
package eu.bratavex.pid.service.mock;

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
import org.taltavo.pid.PidResource;
import org.taltavo.pid.PidType;
import org.taltavo.pid.UpdatePidRequestType;
import org.taltavo.pid.UpdatePidResponseType;
import org.taltavo.pid.UpsertPidRequestType;
import org.taltavo.pid.UpsertPidResponseType;

public class PidResourceMock implements PidResource {

	private final static Log log = LogFactory.getLog(PidResourceMock.class);
	
	@Override
	public CreatePidResponseType createPid(CreatePidRequestType createPidRequest) {
		CreatePidResponseType res = new CreatePidResponseType();
		
		// Reuses the request's own handle object and sets its pid, so request and response share
		// one PidType; a request without a handle would throw NullPointerException here.
		PidType pid = createPidRequest.getHandle();
		pid.setPid("0");
		
		res.setHandle(pid);
		
		log.debug("Mock response: " + res);

		return res;
	}

	@Override
	public DeletePidsResponseType deletePids(DeletePidsRequestType deletePidsRequest) {
		DeletePidsResponseType res = new DeletePidsResponseType();
		
		// Always reports zero deletions, whatever naming authority is given.
		res.setCount(0L);
		
		log.debug("Mock response: " + res);

		return res;
	}

	@Override
	public GetPidResponseType getPid(GetPidRequestType getPidRequest) {
		GetPidResponseType res = new GetPidResponseType();
		
		PidType pid = new PidType();
		// Echoes the requested pid and adds a local identifier of "0" and a fixed resolve URL.
		pid.setPid(getPidRequest.getPid());
		pid.setLocalIdentifier("0");
		pid.setResolveUrl("http://mock");
		
		res.setHandle(pid);
		
		log.debug("Mock response: " + res);

		return res;
	}

	@Override
	public GetPidByAttributeResponseType getPidByAttribute(GetPidByAttributeRequestType getPidByAttributeRequest) {
		GetPidByAttributeResponseType res = new GetPidByAttributeResponseType();
		
		String attr = getPidByAttributeRequest.getAttribute();
		String na = getPidByAttributeRequest.getNa();

		// The attribute and naming authority are logged but play no part in the reply.
		log.debug("Mock getPidByAttribute(" + attr + " , " + na + ")");
		
		PidType pid = new PidType();
		pid.setPid("0");
		pid.setLocalIdentifier("0");
		pid.setResolveUrl("http://mock");

		
		// The result list always holds exactly this one handle, so callers never see an empty or
		// multi-entry result from the mock.
		res.getHandle().add(pid);
		
		log.debug("Mock response: " + res);

		return res;
	}

	@Override
	public GetQuickPidResponseType getQuickPid(GetQuickPidRequestType getQuickPidRequest) {
		GetQuickPidResponseType res = new GetQuickPidResponseType();
		
		PidType pid = new PidType();
		// Echoes the local identifier and resolve URL from the request, and the pid is always "0".
		pid.setLocalIdentifier(getQuickPidRequest.getLocalIdentifier());
		pid.setPid("0");
		pid.setResolveUrl(getQuickPidRequest.getResolveUrl());
		
		res.setHandle(pid);
		
		log.debug("Mock response: " + res);

		return res;
	}

	@Override
	public UpdatePidResponseType updatePid(UpdatePidRequestType updatePidRequest) {
		UpdatePidResponseType res = new UpdatePidResponseType();
		
		// Returns the request's handle unchanged, so an update through the mock reads back exactly
		// what was sent.
		res.setHandle(updatePidRequest.getHandle());
		
		log.debug("Mock response: " + res);

		return res;
	}

	@Override
	public UpsertPidResponseType upsertPid(UpsertPidRequestType upsertPidRequest) {
		UpsertPidResponseType res = new UpsertPidResponseType();
		
		PidType pid = upsertPidRequest.getHandle();
		// Overwrites any pid the caller supplied, so even an existing pid comes back as "0".
		pid.setPid("0");
		
		res.setHandle(pid);
		
		log.debug("Mock response: " + res);

		return res;
	}

	@Override
	public DeletePidResponseType deletePid(DeletePidRequestType deletePidRequest) {
		DeletePidResponseType res = new DeletePidResponseType();
		
		// Always reports success, even for a pid that was never created.
		res.setDeleted(true);
		
		log.debug("Mock response: " + res);

		return res;
	}

}
