/*
 * Checks each PIDBridgeServiceImpl operation against a local PID web service started with a key,
 * through a PidTestSupport port that sends that key through an out-interceptor. One server and
 * bridge serve all tests, so each test uses its own na to keep its PIDs apart. The last test
 * builds extra ports with no key and with a wrong key, and expects both to be refused.
 */
package eu.bratavex.pid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import javax.xml.ws.WebServiceException;

import org.apache.cxf.endpoint.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.taltavo.pid.LocationType;
import org.taltavo.pid.PidType;
import org.taltavo.pid.standin.PidResourceServer;

/**
 * The bridge operations through PidServiceClient and a CXF port, carrying the key, to the stand-in
 * PID web service started with that key.
 */
public class PIDBridgeServiceImplTest {

	private static final String KEY = "secret-key";
	private static String address;
	private static Server server;
	private static PIDBridgeServiceImpl bridge;

	@BeforeClass
	public static void start() throws Exception {
		address = PidTestSupport.freeAddress("/pid");
		server = PidResourceServer.start(address, KEY);
		bridge = PidTestSupport.bridge(PidTestSupport.port(address, KEY));
	}

	@AfterClass
	public static void stop() {
		server.destroy();
	}

	@Test
	public void createAndGetPid() {
		PidType created = bridge.createPid("na.create");
		// A created PID is its na, a slash and a suffix.
		assertTrue(created.getPid().startsWith("na.create/"));
		assertEquals(created.getPid(), bridge.getPid(created.getPid()).getPid());
		// An unknown PID gives null, not an exception.
		assertNull(bridge.getPid("na.create/unknown"));
	}

	@Test
	public void lookupByAttribute() {
		// Both local IDs are still unbound, so each upsert with an empty PID string makes a new
		// PID with the shared URL.
		PidType a = bridge.upsert("na.lookup", "", "http://shared/url", "local-a", null);
		PidType b = bridge.upsert("na.lookup", "", "http://shared/url", "local-b", null);

		// Both PIDs share the resolve URL, so the attribute lookup finds two.
		assertEquals(2, bridge.getPidByAttribute("na.lookup", "http://shared/url").size());
		// With two matches, the reverse lookup by URL returns a, the one upserted first.
		assertEquals(a.getPid(), bridge.reverseLookupByResolveURL("na.lookup", "http://shared/url").getPid());
		assertEquals(b.getPid(), bridge.reverseLookupByLocalID("na.lookup", "local-b").getPid());
		assertTrue(bridge.isLocalIDBounded("na.lookup", "local-a"));
		assertFalse(bridge.isLocalIDBounded("na.lookup", "local-c"));
		// Lookups are scoped by na, so the same local ID under another na counts as unbound.
		assertFalse(bridge.isLocalIDBounded("na.other", "local-a"));
		assertNull(bridge.reverseLookupByLocalID("na.lookup", "local-c"));
		assertNull(bridge.reverseLookupByResolveURL("na.lookup", "http://other/url"));
	}

	@Test
	public void quickPidIsMadeOnceForALocalID() {
		PidType first = bridge.getQuickPid("na.quick", "local-q", "http://quick/url");
		assertEquals("http://quick/url", first.getResolveUrl());
		// With an empty resolve URL, the second call returns the PID already bound to local-q
		// instead of making one.
		assertEquals(first.getPid(), bridge.getQuickPid("na.quick", "local-q", "").getPid());
	}

	@Test
	public void updateAndUpdatePid() {
		PidType pid = bridge.createPid("na.update");
		List<LocationType> locations = Arrays.asList(new LocationType("http://level2/url", "level2"));
		// update sets the resolve URL, local ID and locations of an existing PID in one call.
		bridge.update(pid.getPid(), "http://new/url", "local-u", locations);

		PidType stored = bridge.getPid(pid.getPid());
		assertEquals("http://new/url", stored.getResolveUrl());
		assertEquals("local-u", stored.getLocalIdentifier());
		assertEquals("http://level2/url", stored.getLocAtt().getLocation().get(0).getHref());

		// updatePid sends the whole changed PidType back and returns what was stored.
		stored.setResolveUrl("http://newer/url");
		assertEquals("http://newer/url", bridge.updatePid(stored).getResolveUrl());
		assertEquals("http://newer/url", bridge.getPid(pid.getPid()).getResolveUrl());
		// Updating an unknown PID returns null.
		assertNull(bridge.update("na.update/unknown", "http://x", "local-x", null));
	}

	@Test
	public void upsertKeepsOnePidForALocalID() {
		PidType first = bridge.upsert("na.upsert", "", "http://first/url", "local-up", null);
		// Same local ID, so the PID is reused and only its resolve URL is replaced.
		PidType second = bridge.upsert("na.upsert", "", "http://second/url", "local-up", null);
		assertEquals(first.getPid(), second.getPid());
		assertEquals("http://second/url", bridge.getPid(first.getPid()).getResolveUrl());
	}

	@Test
	public void deleteListAndByNamingAuthority() {
		PidType a = bridge.createPid("na.delete");
		PidType b = bridge.createPid("na.delete");
		bridge.createPid("na.delete");
		PidType kept = bridge.createPid("na.kept");

		// Of the three PIDs under na.delete, a and b are removed here, so deletePids counts 1,
		// then 0, and na.kept is untouched.
		bridge.deleteListPids(Arrays.asList(a, b));
		assertNull(bridge.getPid(a.getPid()));
		assertEquals(1, bridge.deletePids("na.delete"));
		assertEquals(0, bridge.deletePids("na.delete"));
		assertEquals(kept.getPid(), bridge.getPid(kept.getPid()).getPid());
	}

	@Test
	public void callsWithoutTheRightKeyAreRefused() throws Exception {
		// null sends no key and the other a wrong one; both must fail with WebServiceException,
		// and the AssertionError from fail is not caught.
		for (String key : new String[] { null, "wrong-key" }) {
			try {
				PidTestSupport.bridge(PidTestSupport.port(address, key)).createPid("na.refused");
				fail("a call with key " + key + " was answered");
			} catch (WebServiceException e) {
				// refused
			}
		}
	}

}
