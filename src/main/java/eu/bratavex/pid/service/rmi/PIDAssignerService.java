/*
 * Web service contract that takes a records endpoint reference, a rule id and a naming authority,
 * and returns another endpoint reference.
 */
package eu.bratavex.pid.service.rmi;

import eu.bratavex.common.rmi.BaseService;

import javax.jws.WebService;
import javax.xml.ws.wsaddressing.W3CEndpointReference;

@WebService
public interface PIDAssignerService extends BaseService {
	public W3CEndpointReference assignPIDs(
			W3CEndpointReference recordsEPR, String ruleId,
			String namingAuthority) throws PIDAssignerException;
}
