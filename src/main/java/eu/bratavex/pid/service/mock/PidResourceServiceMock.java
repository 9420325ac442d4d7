/*
 * Supplies PidResourceMock as the SOAP 1.1 port, so code that obtains ports through the service
 * interface gets canned replies.
 */
package eu.bratavex.pid.service.mock;

import javax.xml.ws.WebServiceFeature;

import org.taltavo.pid.PidResource;
import org.taltavo.pid.PidResourceServiceInterface;

public class PidResourceServiceMock implements PidResourceServiceInterface {

	@Override
	public PidResource getPidResourceSoap11() {
		// Each call returns a new mock instance.
		return new PidResourceMock();
	}

	@Override
	public PidResource getPidResourceSoap11(WebServiceFeature... features) {
		// Features cannot be applied, so this overload always throws.
		throw new UnsupportedOperationException("Mock service does not support WebServiceFeatures");
	}

}
