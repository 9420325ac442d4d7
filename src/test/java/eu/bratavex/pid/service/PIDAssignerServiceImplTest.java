/*
 * Runs assignPIDs end to end over SOAP. It starts the local PID web service with a key, then sets
 * the service.address, pid.service.address and pid.service.key properties before loading
 * pid-assigner-context.xml, the context PIDServiceMain loads. It calls the published result-set,
 * assigner and bridge endpoints through CXF proxies. The properties are cleared after the context
 * closes so later test classes do not see them.
 */
package eu.bratavex.pid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eu.bratavex.enabling.resultset.InMemoryResultSetService;
import eu.bratavex.enabling.resultset.ResultSetService;
import eu.bratavex.pid.service.rmi.PIDAssignerException;
import eu.bratavex.pid.service.rmi.PIDAssignerService;
import eu.bratavex.pid.service.rmi.PIDBridgeService;

import java.util.Arrays;
import java.util.List;

import javax.xml.ws.wsaddressing.W3CEndpointReference;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.taltavo.pid.PidType;
import org.taltavo.pid.standin.PidResourceServer;

/**
 * assignPIDs and the bridge over SOAP, through the Spring context that the main loads, with the sample profile and
 * the stand-in PID web service started with the configured key.
 */
public class PIDAssignerServiceImplTest {

	private static Server pidServer;
	private static ClassPathXmlApplicationContext context;
	private static ResultSetService resultSets;
	private static PIDAssignerService assigner;

	@BeforeClass
	public static void start() throws Exception {
		String pidAddress = PidTestSupport.freeAddress("/pid");
		pidServer = PidResourceServer.start(pidAddress, "e2e-key");
		// Empty path: the endpoints sit at this base plus /resultSet, /pidAssigner and /pidBridge,
		// as the clients below use them.
		String address = PidTestSupport.freeAddress("");
		System.setProperty("service.address", address);
		System.setProperty("pid.service.address", pidAddress);
		// The same key the PID server was started with; the bridge test shows that calls with no
		// key or a wrong key are refused.
		System.setProperty("pid.service.key", "e2e-key");
		context = new ClassPathXmlApplicationContext("pid-assigner-context.xml");
		resultSets = client(ResultSetService.class, address + "/resultSet");
		assigner = client(PIDAssignerService.class, address + "/pidAssigner");
	}

	@AfterClass
	public static void stop() {
		context.close();
		pidServer.destroy();
		System.clearProperty("service.address");
		System.clearProperty("pid.service.address");
		System.clearProperty("pid.service.key");
	}

	/**
	 * Builds a CXF JAX-WS proxy for the service interface at the address; each call makes a new
	 * proxy.
	 */
	private static <T> T client(final Class<T> type, final String address) {
		JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
		factory.setServiceClass(type);
		factory.setAddress(address);
		return type.cast(factory.create());
	}

	@Test
	public void assignPIDsToTheRecordsOfAResultSet() throws Exception {
		// The second record's reference takes local ID unit-1, the first record's unit, so the
		// assertion at the end expects that reference to get the unit's PID.
		String second = PidTestSupport.RECORD.replace("rec-1", "rec-2").replace("<localId>ref-1</localId>", "<localId>unit-1</localId>");
		W3CEndpointReference epr = resultSets.createResultSet(Arrays.asList(PidTestSupport.RECORD, second));

		// The assigner answers with an endpoint reference to a new result set, and idOf takes its
		// ID so the records can be read back.
		String rsId = InMemoryResultSetService.idOf(assigner.assignPIDs(epr, "pid-rules-sample", "na.e2e"));
		assertEquals(2, resultSets.getNumberOfResults(rsId));
		// With two results, positions 1 to 2 return both records, here in input order.
		List<String> records = resultSets.getResult(rsId, 1, 2);
		Document first = DocumentHelper.parseText(records.get(0));
		String unitPid = first.valueOf("//unit/pid");
		// PIDs made for this run start with the handle prefix followed by na.e2e and a slash.
		assertTrue(unitPid, unitPid.startsWith("http://hdl.handle.net/na.e2e/"));
		assertTrue(first.valueOf("//reference/pid").startsWith("http://hdl.handle.net/na.e2e/"));
		assertEquals(first.valueOf("//resource/pid") + "?locatt=view:level2", first.valueOf("//level2/pid"));
		assertEquals(unitPid, DocumentHelper.parseText(records.get(1)).valueOf("//reference/pid"));
	}

	@Test
	public void theBridgeIsPublished() {
		PIDBridgeService bridge = client(PIDBridgeService.class, System.getProperty("service.address") + "/pidBridge");
		// getQuickPid over SOAP binds local-soap, and reading it back shows the published bridge
		// reaches the PID service.
		PidType pid = bridge.getQuickPid("na.e2e", "local-soap", "http://archive/soap");
		assertEquals("http://archive/soap", bridge.getPid(pid.getPid()).getResolveUrl());
	}

	@Test
	public void invalidCallsComeBackAsFaults() {
		W3CEndpointReference epr = resultSets.createResultSet(Arrays.asList(PidTestSupport.RECORD));
		// Each call breaks one precondition: an empty rule name, an empty na, a null result set,
		// or a rule name the context does not know.
		Object[][] calls = { { epr, "", "na.e2e" }, { epr, "pid-rules-sample", "" }, { null, "pid-rules-sample", "na.e2e" },
				{ epr, "unknown-rule", "na.e2e" } };
		for (Object[] call : calls) {
			try {
				assigner.assignPIDs((W3CEndpointReference) call[0], (String) call[1], (String) call[2]);
				// fail throws an AssertionError, which is no PIDAssignerException, so it escapes
				// the catch and fails the test.
				fail("no fault for " + Arrays.toString(call));
			} catch (PIDAssignerException e) {
				// a fault
			}
		}
	}

}
