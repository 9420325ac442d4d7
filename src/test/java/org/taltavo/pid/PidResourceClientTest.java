package org.taltavo.pid;

import static org.junit.Assert.assertEquals;

import eu.bratavex.pid.service.PidTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.cxf.endpoint.Server;
import org.junit.Test;
import org.taltavo.pid.standin.PidResourceServer;

/**
 * The command-line client, run as a child process against the stand-in PID web service.
 */
public class PidResourceClientTest {

	@Test
	public void clientInvokesSixOperationsAndExitsZero() throws Exception {
		String address = PidTestSupport.freeAddress("/pid");
		Server server = PidResourceServer.start(address, null);
		try {
			Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
					"-cp", System.getProperty("java.class.path"), PidResource_PidResourceSoap11_Client.class.getName(), address + "?wsdl")
					.start();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Stdout is drained to its end before waitFor, so the child cannot stall on a full
			// output pipe.
			process.getInputStream().transferTo(out);
			assertEquals(0, process.waitFor());
			// Limit -1 keeps a trailing empty piece, so the number of pieces minus one counts
			// every ".result=" occurrence.
			assertEquals(6, out.toString().split("\\.result=", -1).length - 1);
		} finally {
			server.destroy();
		}
	}

}
