package org.taltavo.pid.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.jws.WebService;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;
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

/**
 * Stand-in for the remote PID web service, which can't be had here: keeps the PIDs in memory and
 * publishes them over SOAP. A PID is "na/suffix". Started with a key, it refuses every call whose
 * Authorization header is not that key. Calls are served one at a time. Usage: PidResourceServer address [key]
 */
@WebService(endpointInterface = "org.taltavo.pid.PidResource", serviceName = "PidResourceService",
		portName = "PidResourceSoap11", targetNamespace = "http://pid.taltavo.org/")
public class PidResourceServer implements PidResource {

	private final Map<String, PidType> pids = new LinkedHashMap<String, PidType>();

	public static void main(final String[] args) throws InterruptedException {
		start(args[0], args.length > 1 ? args[1] : null);
		System.out.println("PID web service stand-in at " + args[0] + "?wsdl");
		Thread.currentThread().join();
	}

	/** Publishes a new, empty stand-in at the address; a null key lets every call in. */
	public static Server start(final String address, final String key) {
		JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
		factory.setServiceBean(new PidResourceServer());
		factory.setAddress(address);
		if (key != null) {
			factory.getInInterceptors().add(new AbstractPhaseInterceptor<Message>(Phase.PRE_INVOKE) {

				@Override
				public void handleMessage(final Message message) {
					Map<String, List<String>> headers = (Map<String, List<String>>) message.get(Message.PROTOCOL_HEADERS);
					List<String> auth = headers == null ? null : headers.get("Authorization");
					if (auth == null || !auth.contains(key)) {
						throw new Fault(new SecurityException("Unauthorized: wrong or missing key"));
					}
				}
			});
		}
		return factory.create();
	}

	@Override
	public synchronized CreatePidResponseType createPid(final CreatePidRequestType request) {
		CreatePidResponseType res = new CreatePidResponseType();
		if (request != null) {
			res.setHandle(create(request.getNa(), request.getHandle()));
		}
		return res;
	}

	@Override
	public synchronized UpsertPidResponseType upsertPid(final UpsertPidRequestType request) {
		UpsertPidResponseType res = new UpsertPidResponseType();
		if (request == null || request.getHandle() == null) {
			return res;
		}
		PidType handle = request.getHandle();
		PidType stored = handle.getPid() == null ? null : pids.get(handle.getPid());
		if (stored == null) {
			stored = findByLocalIdentifier(request.getNa(), handle.getLocalIdentifier());
		}
		res.setHandle(stored == null ? create(request.getNa(), handle) : copyFields(handle, stored));
		return res;
	}

	@Override
	public synchronized GetQuickPidResponseType getQuickPid(final GetQuickPidRequestType request) {
		GetQuickPidResponseType res = new GetQuickPidResponseType();
		if (request != null) {
			PidType pid = findByLocalIdentifier(request.getNa(), request.getLocalIdentifier());
			if (pid == null) {
				PidType handle = new PidType();
				handle.setLocalIdentifier(request.getLocalIdentifier());
				handle.setResolveUrl(request.getResolveUrl());
				pid = create(request.getNa(), handle);
			}
			res.setHandle(pid);
		}
		return res;
	}

	@Override
	public synchronized GetPidResponseType getPid(final GetPidRequestType request) {
		GetPidResponseType res = new GetPidResponseType();
		if (request != null && request.getPid() != null) {
			res.setHandle(pids.get(request.getPid()));
		}
		return res;
	}

	@Override
	public synchronized GetPidByAttributeResponseType getPidByAttribute(final GetPidByAttributeRequestType request) {
		GetPidByAttributeResponseType res = new GetPidByAttributeResponseType();
		if (request == null) {
			return res;
		}
		String attribute = request.getAttribute();
		for (PidType pid : under(request.getNa())) {
			boolean matches = equal(attribute, pid.getLocalIdentifier()) || equal(attribute, pid.getResolveUrl());
			if (pid.getLocAtt() != null) {
				for (LocationType location : pid.getLocAtt().getLocation()) {
					matches |= equal(attribute, location.getHref());
				}
			}
			if (matches) {
				res.getHandle().add(pid);
			}
		}
		return res;
	}

	@Override
	public synchronized UpdatePidResponseType updatePid(final UpdatePidRequestType request) {
		UpdatePidResponseType res = new UpdatePidResponseType();
		if (request != null && request.getHandle() != null && request.getHandle().getPid() != null) {
			PidType stored = pids.get(request.getHandle().getPid());
			if (stored != null) {
				res.setHandle(copyFields(request.getHandle(), stored));
			}
		}
		return res;
	}

	@Override
	public synchronized DeletePidResponseType deletePid(final DeletePidRequestType request) {
		DeletePidResponseType res = new DeletePidResponseType();
		res.setDeleted(request != null && request.getPid() != null && pids.remove(request.getPid()) != null);
		return res;
	}

	@Override
	public synchronized DeletePidsResponseType deletePids(final DeletePidsRequestType request) {
		DeletePidsResponseType res = new DeletePidsResponseType();
		if (request != null) {
			List<PidType> deleted = under(request.getNa());
			for (PidType pid : deleted) {
				pids.remove(pid.getPid());
			}
			res.setCount(deleted.size());
		}
		return res;
	}

	/** A new PID under na, with the handle's fields. */
	private PidType create(final String na, final PidType handle) {
		PidType pid = new PidType();
		pid.setPid(na + "/" + UUID.randomUUID());
		if (handle != null) {
			copyFields(handle, pid);
		}
		pids.put(pid.getPid(), pid);
		return pid;
	}

	private static PidType copyFields(final PidType from, final PidType to) {
		to.setLocalIdentifier(from.getLocalIdentifier());
		to.setResolveUrl(from.getResolveUrl());
		LocAttType locAtt = new LocAttType();
		if (from.getLocAtt() != null) {
			locAtt.getLocation().addAll(from.getLocAtt().getLocation());
		}
		to.setLocAtt(locAtt);
		return to;
	}

	private PidType findByLocalIdentifier(final String na, final String localIdentifier) {
		for (PidType pid : under(na)) {
			if (localIdentifier != null && localIdentifier.equals(pid.getLocalIdentifier())) {
				return pid;
			}
		}
		return null;
	}

	/** The PIDs under the naming authority, oldest first. */
	private List<PidType> under(final String na) {
		List<PidType> res = new ArrayList<PidType>();
		for (PidType pid : pids.values()) {
			if (pid.getPid().startsWith(na + "/")) {
				res.add(pid);
			}
		}
		return res;
	}

	private static boolean equal(final String attribute, final String value) {
		return attribute != null && attribute.equals(value);
	}

}
