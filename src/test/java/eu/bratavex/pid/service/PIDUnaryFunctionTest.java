/*
 * Checks PIDUnaryFunction on RECORD with the three rules from PidTestSupport. A new server and
 * bridge start before each test and are destroyed after it, so each test sees only its own PIDs
 * under na.fn. Results are checked by reverse lookup in the bridge and by reading the pid elements
 * of the returned record.
 */
package eu.bratavex.pid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.cxf.endpoint.Server;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.taltavo.pid.standin.PidResourceServer;

/**
 * PIDUnaryFunction with rules and a bridge to the stand-in PID web service.
 */
public class PIDUnaryFunctionTest {

	private Server server;
	private PIDBridgeServiceImpl bridge;
	private PIDUnaryFunction function;

	@Before
	public void start() throws Exception {
		String address = PidTestSupport.freeAddress("/pid");
		server = PidResourceServer.start(address, null);
		bridge = PidTestSupport.bridge(PidTestSupport.port(address, null));

		function = new PIDUnaryFunction(PidTestSupport.rules());
		function.setNamingAuthority("na.fn");
		function.setPidBridgeService(bridge);
	}

	@After
	public void stop() {
		server.destroy();
	}

	@Test
	public void evaluateFillsEachRulesTargets() throws Exception {
		Document doc = DocumentHelper.parseText(function.evaluate(PidTestSupport.RECORD));

		// Each base node's local ID is bound to a PID, found here by reverse lookup before it is
		// compared with the record.
		String unitPid = bridge.reverseLookupByLocalID("na.fn", "unit-1").getPid();
		assertEquals("http://archive/unit-1", bridge.getPid(unitPid).getResolveUrl());
		assertEquals("http://hdl.handle.net/" + unitPid, doc.valueOf("//unit/pid"));
		assertEquals("http://hdl.handle.net/" + bridge.reverseLookupByLocalID("na.fn", "ref-1").getPid(), doc.valueOf("//reference/pid"));

		String resourcePid = bridge.reverseLookupByLocalID("na.fn", "res-1").getPid();
		// The resource rule has no resolve URL XPath, so its level2 URL becomes the resolve URL.
		assertEquals("http://archive/res-1/2", bridge.getPid(resourcePid).getResolveUrl());
		assertEquals("http://hdl.handle.net/" + resourcePid, doc.valueOf("//resource/pid"));
		assertEquals("http://hdl.handle.net/" + resourcePid + "?locatt=view:level2", doc.valueOf("//level2/pid"));
		assertEquals("http://hdl.handle.net/" + resourcePid + "?locatt=view:level3", doc.valueOf("//level3/pid"));
	}

	@Test
	public void aRecordWithoutItsResolveURLGetsTheUnavailableURL() {
		function.setUnavailableURL("http://pid.test/unavailable");
		// The unit has no url element, so its PID is bound to the unavailable URL set just before.
		function.evaluate(PidTestSupport.RECORD.replace("<url>http://archive/unit-1</url>", ""));
		assertEquals("http://pid.test/unavailable", bridge.reverseLookupByLocalID("na.fn", "unit-1").getResolveUrl());
	}

	@Test
	public void aPidAlreadyInTheRecordIsKept() throws Exception {
		// The reference already has a pid. It is kept and nothing is bound to ref-1, so an
		// attribute lookup on ref-1 comes back empty.
		String record = PidTestSupport.RECORD.replace("<localId>ref-1</localId><pid/>", "<localId>ref-1</localId><pid>http://hdl.handle.net/na.fn/kept</pid>");
		Document doc = DocumentHelper.parseText(function.evaluate(record));
		assertEquals("http://hdl.handle.net/na.fn/kept", doc.valueOf("//reference/pid"));
		assertTrue(bridge.getPidByAttribute("na.fn", "ref-1").isEmpty());
	}

}
