package eu.bratavex.pid.service;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;

import org.apache.cxf.frontend.ClientProxy;
import org.taltavo.pid.PidResource;
import org.taltavo.pid.PidResourceService;

/**
 * Free localhost addresses, and the bridge joined to a PID web service as the program joins it.
 */
final class PidTestSupport {

	private PidTestSupport() {
	}

	static String freeAddress(final String path) throws IOException {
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

	static PIDBridgeServiceImpl bridge(final PidResource port) {
		PidServiceClient client = new PidServiceClient();
		client.setPort(port);
		PIDBridgeServiceImpl bridge = new PIDBridgeServiceImpl();
		bridge.setPidServiceClient(client);
		return bridge;
	}

}
