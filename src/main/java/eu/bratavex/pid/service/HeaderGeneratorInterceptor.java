/*
 * Adds an Authorization protocol header holding the configured key to each outgoing CXF message,
 * running in the marshal phase unless the constructor is given another phase.
 */
package eu.bratavex.pid.service;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.cxf.interceptor.AbstractOutDatabindingInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.Phase;

public class HeaderGeneratorInterceptor extends AbstractOutDatabindingInterceptor {

	/** The logger. */
	private static final Log log = LogFactory.getLog(HeaderGeneratorInterceptor.class);

	/**
	 * Sent as the only Authorization header value, so it should be set before messages are sent.
	 */
	private String authKey;

	public HeaderGeneratorInterceptor(){
		super(Phase.MARSHAL);
	}
	public HeaderGeneratorInterceptor(final String phase){
		super(phase);
	}

	@Override
	public void handleMessage(final Message outMessage) throws Fault {
		log.debug("INTERCEPTOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOR");
		// If the message has no header map, the put below throws NullPointerException, which is
		// rethrown unchecked.
		Map<String, List> headers = (Map) outMessage.get(Message.PROTOCOL_HEADERS);
		try {
			// Map.put replaces any existing Authorization entry instead of appending to it.
			headers.put("Authorization", Collections.singletonList(authKey));
			// only the header names are logged, to keep the auth key out of the logs
			log.debug(headers.keySet());
		} catch(Exception ce) {
			log.debug("exce: " + ce);
			throw new RuntimeException(ce);
		}
	}
	public void setAuthKey(final String authKey) {
		this.authKey = authKey;
	}
	public String getAuthKey() {
		return authKey;
	}
}
