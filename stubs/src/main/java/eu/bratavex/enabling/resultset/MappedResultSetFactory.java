package eu.bratavex.enabling.resultset;

import eu.bratavex.miscutils.functional.UnaryFunction;

import javax.xml.ws.wsaddressing.W3CEndpointReference;

/**
 * Stand-in for the outside result-set framework: makes a result set whose records are those of
 * another, each passed through a function.
 */
public interface MappedResultSetFactory {

	W3CEndpointReference createMappedResultSet(W3CEndpointReference epr, UnaryFunction<String, String> function);

}
