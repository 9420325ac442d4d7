package eu.bratavex.enabling.resultset;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.ws.wsaddressing.W3CEndpointReference;

/**
 * Stand-in for the outside result-set service: lists of records, each reached by an endpoint
 * reference that carries the result set's id.
 */
@WebService(targetNamespace = ResultSetService.NAMESPACE)
public interface ResultSetService {

	String NAMESPACE = "http://resultset.enabling.bratavex.eu/";

	/** A new result set of the records; its reference holds this service's address and the id. */
	W3CEndpointReference createResultSet(@WebParam(name = "records") List<String> records);

	/** The records from position fromPosition to toPosition, both included, counting from 1. */
	List<String> getResult(@WebParam(name = "rsId") String rsId, @WebParam(name = "fromPosition") int fromPosition,
			@WebParam(name = "toPosition") int toPosition);

	int getNumberOfResults(@WebParam(name = "rsId") String rsId);

}
