/*
 * Drives CachedPIDUnaryFunction against a local PID web service started by PidResourceServer, one
 * case per rule kind from PidTestSupport.rules() on RECORD. One server and one bridge serve all
 * tests, and each test keeps its PIDs apart under its own naming authority (na.du, na.ref, na.dr).
 * Each test evaluates a record, parses the output with dom4j, and compares the written pid
 * elements with what the bridge then reports.
 */
package eu.bratavex.pid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import eu.bratavex.miscutils.cache.EhCache;

import java.util.HashSet;
import java.util.Set;

import org.apache.cxf.endpoint.Server;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.taltavo.pid.LocationType;
import org.taltavo.pid.PidType;
import org.taltavo.pid.standin.PidResourceServer;

/**
 * The rule cases of CachedPIDUnaryFunction, with a bridge to the stand-in PID web service.
 */
public class CachedPIDUnaryFunctionTest {

	/**
	 * Prefix the function writes before each PID, so every expected pid value is HDL plus the
	 * stored PID.
	 */
	private static final String HDL = "http://hdl.handle.net/";
	private static Server server;
	private static PIDBridgeServiceImpl bridge;

	@BeforeClass
	public static void start() throws Exception {
		// A free local port, so runs do not clash. The server is started with a null key, so the
		// port is built without one too.
		String address = PidTestSupport.freeAddress("/pid");
		server = PidResourceServer.start(address, null);
		bridge = PidTestSupport.bridge(PidTestSupport.port(address, null));
	}

	@AfterClass
	public static void stop() {
		server.destroy();
	}

	/**
	 * Each call builds a function with a new, empty EhCache, so only repeat evaluations on the
	 * same function can hit the cache.
	 */
	private static CachedPIDUnaryFunction function(final String namingAuthority) {
		CachedPIDUnaryFunction function = new CachedPIDUnaryFunction(PidTestSupport.rules());
		function.setNamingAuthority(namingAuthority);
		function.setPidBridgeService(bridge);
		// Taken as the resolve URL when a base node has no URL of its own, as the last step of
		// descriptiveUnitCases checks.
		function.setUnavailableURL("http://pid.test/unavailable");
		function.setPidCache(new EhCache<String, PidType>());
		return function;
	}

	private static Document evaluate(final CachedPIDUnaryFunction function, final String record) throws Exception {
		return DocumentHelper.parseText(function.evaluate(record));
	}

	@Test
	public void descriptiveUnitCases() throws Exception {
		CachedPIDUnaryFunction function = function("na.du");
		Document doc = evaluate(function, PidTestSupport.RECORD);
		// The unit's PID is found by its local ID, and its resolve URL is the url element from
		// RECORD.
		PidType unit = bridge.reverseLookupByLocalID("na.du", "unit-1");
		assertEquals("http://archive/unit-1", unit.getResolveUrl());
		assertEquals(HDL + unit.getPid(), doc.valueOf("//unit/pid"));

		// cached: a changed URL is not upserted again
		doc = evaluate(function, PidTestSupport.RECORD.replace("http://archive/unit-1", "http://archive/moved"));
		assertEquals(HDL + unit.getPid(), doc.valueOf("//unit/pid"));
		// The stored resolve URL is still the first one, so the second evaluation got the PID from
		// the cache and sent nothing to the bridge.
		assertEquals("http://archive/unit-1", bridge.getPid(unit.getPid()).getResolveUrl());

		// unit-2 has no url element and is not cached, so its new PID is bound to the unavailable
		// URL.
		evaluate(function, PidTestSupport.RECORD.replace("<localId>unit-1</localId><url>http://archive/unit-1</url>", "<localId>unit-2</localId>"));
		assertEquals("http://pid.test/unavailable", bridge.reverseLookupByLocalID("na.du", "unit-2").getResolveUrl());
	}

	@Test
	public void referenceCases() throws Exception {
		// The reference already has a pid. It is written back as it was, and nothing is bound to
		// ref-1, which leaves na.ref empty for ref-1 for the next step.
		String kept = PidTestSupport.RECORD.replace("<localId>ref-1</localId><pid/>", "<localId>ref-1</localId><pid>" + HDL + "x/kept</pid>");
		assertEquals(HDL + "x/kept", evaluate(function("na.ref"), kept).valueOf("//reference/pid"));
		assertFalse(bridge.isLocalIDBounded("na.ref", "ref-1"));

		// found by local ID: the first of two is used, the other deleted
		PidType first = bridge.update(bridge.createPid("na.ref").getPid(), "http://archive/ref-1", "ref-1", null);
		PidType second = bridge.update(bridge.createPid("na.ref").getPid(), "http://archive/ref-1", "ref-1", null);
		assertEquals(HDL + first.getPid(), evaluate(function("na.ref"), PidTestSupport.RECORD).valueOf("//reference/pid"));
		// The second PID bound to ref-1 is gone from the PID service, so getPid answers null.
		assertNull(bridge.getPid(second.getPid()));

		// ref-2 has no PID yet, so one is made and bound to it, and that PID is written into the
		// record.
		Document doc = evaluate(function("na.ref"), PidTestSupport.RECORD.replace("ref-1", "ref-2"));
		assertEquals(HDL + bridge.reverseLookupByLocalID("na.ref", "ref-2").getPid(), doc.valueOf("//reference/pid"));
	}

	@Test
	public void digitalResourceCases() throws Exception {
		Document doc = evaluate(function("na.dr"), PidTestSupport.RECORD);
		PidType resource = bridge.reverseLookupByLocalID("na.dr", "res-1");
		// The digital rule has no resolve URL XPath, and the stored resolve URL is the level2 URL.
		assertEquals("http://archive/res-1/2", resource.getResolveUrl());
		Set<String> hrefs = new HashSet<String>();
		for (LocationType location : resource.getLocAtt().getLocation()) {
			hrefs.add(location.getView() + " " + location.getHref());
		}
		// Each locatt rule adds one location, compared here as view plus href so that their order
		// does not matter.
		assertEquals(Set.of("level2 http://archive/res-1/2", "level3 http://archive/res-1/3"), hrefs);
		assertEquals(HDL + resource.getPid(), doc.valueOf("//resource/pid"));
		// Each level's pid is the resource PID plus a locatt query naming that view; for example,
		// level2 gets HDL, the PID and ?locatt=view:level2.
		assertEquals(HDL + resource.getPid() + "?locatt=view:level2", doc.valueOf("//level2/pid"));
		assertEquals(HDL + resource.getPid() + "?locatt=view:level3", doc.valueOf("//level3/pid"));

		// without the level2 URL: found by local ID, else a quick PID
		String noLevel2 = PidTestSupport.RECORD.replace("<url>http://archive/res-1/2</url>", "");
		// res-1 was bound in the first evaluation, so without its level2 URL it is found by local
		// ID and level3 still links to the same PID.
		assertEquals(HDL + resource.getPid() + "?locatt=view:level3", evaluate(function("na.dr"), noLevel2).valueOf("//level3/pid"));
		// res-2 is unknown and has no level2 URL, so it gets a quick PID, and level2 still gets a
		// locatt link on that PID.
		doc = evaluate(function("na.dr"), noLevel2.replace("res-1", "res-2"));
		String quick = bridge.reverseLookupByLocalID("na.dr", "res-2").getPid();
		assertEquals(HDL + quick, doc.valueOf("//resource/pid"));
		assertEquals(HDL + quick + "?locatt=view:level2", doc.valueOf("//level2/pid"));
	}

}
