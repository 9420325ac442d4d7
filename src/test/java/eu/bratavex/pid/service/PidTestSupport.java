package eu.bratavex.pid.service;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.apache.cxf.frontend.ClientProxy;
import org.taltavo.pid.PidResource;
import org.taltavo.pid.PidResourceService;

/**
 * A record and its rules, free localhost addresses, and the bridge joined to a PID web service
 * as the program joins it.
 */
public final class PidTestSupport {

	/** A record with a descriptive unit, a reference and a digital resource. */
	static final String RECORD = "<record><header><objIdentifier>rec-1</objIdentifier></header><metadata>"
			+ "<unit><localId>unit-1</localId><url>http://archive/unit-1</url><pid/></unit>"
			+ "<reference><localId>ref-1</localId><pid/></reference>"
			+ "<resource><localId>res-1</localId><pid/>"
			+ "<level2><url>http://archive/res-1/2</url><pid/></level2><level3><url>http://archive/res-1/3</url><pid/></level3>"
			+ "</resource></metadata></record>";

	private PidTestSupport() {
	}

	public static String freeAddress(final String path) throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://localhost:" + socket.getLocalPort() + path;
		}
	}

	/** A CXF port of the PID web service at the address, sending the key when it is not null. */
	static PidResource port(final String address, final String key) throws IOException {
		PidResource port = new PidResourceService(new URL(address + "?wsdl")).getPidResourceSoap11();
		if (key != null) {
			HeaderGeneratorInterceptor interceptor = new HeaderGeneratorInterceptor();
			interceptor.setAuthKey(key);
			ClientProxy.getClient(port).getOutInterceptors().add(interceptor);
		}
		return port;
	}

	/** A rule of each kind, for RECORD, as the sample profile gives them. */
	static List<PIDAssignmentRule> rules() {
		PIDAssignmentRule digital = rule("//resource", null);
		digital.getLocattRules().put("level2", new PIDLocAttRule("level2/url", "level2/pid"));
		digital.getLocattRules().put("level3", new PIDLocAttRule("level3/url", "level3/pid"));
		return Arrays.asList(rule("//unit", "url"), rule("//reference", null), digital);
	}

	private static PIDAssignmentRule rule(final String baseNodes, final String resolveURL) {
		PIDAssignmentRule rule = new PIDAssignmentRule();
		rule.setBaseNodesXPath(baseNodes);
		rule.setLocalIDXPath("localId");
		rule.setResolveURLXPath(resolveURL);
		rule.setTargetXPath("pid");
		return rule;
	}

	static PIDBridgeServiceImpl bridge(final PidResource port) {
		PidServiceClient client = new PidServiceClient();
		client.setPort(port);
		PIDBridgeServiceImpl bridge = new PIDBridgeServiceImpl();
		bridge.setPidServiceClient(client);
		return bridge;
	}

}
