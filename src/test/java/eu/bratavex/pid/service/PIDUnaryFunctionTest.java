package eu.bratavex.pid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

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

	static final String RECORD = "<record><header><objIdentifier>rec-1</objIdentifier></header><metadata>"
			+ "<unit><localId>unit-1</localId><url>http://archive/unit-1</url><pid/></unit>"
			+ "<reference><localId>ref-1</localId><pid/></reference>"
			+ "<resource><localId>res-1</localId><pid/>"
			+ "<level2><url>http://archive/res-1/2</url><pid/></level2><level3><url>http://archive/res-1/3</url><pid/></level3>"
			+ "</resource></metadata></record>";

	private Server server;
	private PIDBridgeServiceImpl bridge;
	private PIDUnaryFunction function;

	@Before
	public void start() throws Exception {
		String address = PidTestSupport.freeAddress("/pid");
		server = PidResourceServer.start(address, null);
		bridge = PidTestSupport.bridge(PidTestSupport.port(address, null));

		PIDAssignmentRule digital = rule("//resource", null);
		digital.getLocattRules().put("level2", new PIDLocAttRule("level2/url", "level2/pid"));
		digital.getLocattRules().put("level3", new PIDLocAttRule("level3/url", "level3/pid"));
		function = new PIDUnaryFunction(Arrays.asList(rule("//unit", "url"), rule("//reference", null), digital));
		function.setNamingAuthority("na.fn");
		function.setPidBridgeService(bridge);
	}

	@After
	public void stop() {
		server.destroy();
	}

	static PIDAssignmentRule rule(final String baseNodes, final String resolveURL) {
		PIDAssignmentRule rule = new PIDAssignmentRule();
		rule.setBaseNodesXPath(baseNodes);
		rule.setLocalIDXPath("localId");
		rule.setResolveURLXPath(resolveURL);
		rule.setTargetXPath("pid");
		return rule;
	}

	@Test
	public void evaluateFillsEachRulesTargets() throws Exception {
		Document doc = DocumentHelper.parseText(function.evaluate(RECORD));

		String unitPid = bridge.reverseLookupByLocalID("na.fn", "unit-1").getPid();
		assertEquals("http://archive/unit-1", bridge.getPid(unitPid).getResolveUrl());
		assertEquals("http://hdl.handle.net/" + unitPid, doc.valueOf("//unit/pid"));
		assertEquals("http://hdl.handle.net/" + bridge.reverseLookupByLocalID("na.fn", "ref-1").getPid(), doc.valueOf("//reference/pid"));

		String resourcePid = bridge.reverseLookupByLocalID("na.fn", "res-1").getPid();
		assertEquals("http://archive/res-1/2", bridge.getPid(resourcePid).getResolveUrl());
		assertEquals("http://hdl.handle.net/" + resourcePid, doc.valueOf("//resource/pid"));
		assertEquals("http://hdl.handle.net/" + resourcePid + "?locatt=view:level2", doc.valueOf("//level2/pid"));
		assertEquals("http://hdl.handle.net/" + resourcePid + "?locatt=view:level3", doc.valueOf("//level3/pid"));
	}

	@Test
	public void aRecordWithoutItsResolveURLGetsTheUnavailableURL() {
		function.setUnavailableURL("http://pid.test/unavailable");
		function.evaluate(RECORD.replace("<url>http://archive/unit-1</url>", ""));
		assertEquals("http://pid.test/unavailable", bridge.reverseLookupByLocalID("na.fn", "unit-1").getResolveUrl());
	}

	@Test
	public void aPidAlreadyInTheRecordIsKept() throws Exception {
		String record = RECORD.replace("<localId>ref-1</localId><pid/>", "<localId>ref-1</localId><pid>http://hdl.handle.net/na.fn/kept</pid>");
		Document doc = DocumentHelper.parseText(function.evaluate(record));
		assertEquals("http://hdl.handle.net/na.fn/kept", doc.valueOf("//reference/pid"));
		assertTrue(bridge.getPidByAttribute("na.fn", "ref-1").isEmpty());
	}

}
