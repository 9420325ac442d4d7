package eu.bratavex.enabling.resultset;

import eu.bratavex.miscutils.functional.UnaryFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.ws.wsaddressing.W3CEndpointReference;
import javax.xml.ws.wsaddressing.W3CEndpointReferenceBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the outside result-set framework: result sets kept in memory, and the mapped result
 * sets made from them. A mapped result set holds the records of its source, each passed through
 * the function when it is made.
 */
public class InMemoryResultSetService implements ResultSetService, MappedResultSetFactory {

	private final Map<String, List<String>> resultSets = new ConcurrentHashMap<String, List<String>>();

	/** The address this service is published at, written in every reference it hands out. */
	private String address;

	@Override
	public W3CEndpointReference createResultSet(final List<String> records) {
		String rsId = UUID.randomUUID().toString();
		resultSets.put(rsId, new ArrayList<String>(records == null ? new ArrayList<String>() : records));
		try {
			Element id = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElementNS(NAMESPACE, "ResultSetId");
			id.setTextContent(rsId);
			return new W3CEndpointReferenceBuilder().address(address).referenceParameter(id).build();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public List<String> getResult(final String rsId, final int fromPosition, final int toPosition) {
		List<String> records = records(rsId);
		return new ArrayList<String>(records.subList(fromPosition - 1, Math.min(toPosition, records.size())));
	}

	@Override
	public int getNumberOfResults(final String rsId) {
		return records(rsId).size();
	}

	@Override
	public W3CEndpointReference createMappedResultSet(final W3CEndpointReference epr, final UnaryFunction<String, String> function) {
		List<String> mapped = new ArrayList<String>();
		for (String record : records(idOf(epr))) {
			mapped.add(function.evaluate(record));
		}
		return createResultSet(mapped);
	}

	private List<String> records(final String rsId) {
		List<String> records = rsId == null ? null : resultSets.get(rsId);
		if (records == null) {
			throw new IllegalArgumentException("Unknown result set " + rsId);
		}
		return records;
	}

	/** The id of the result set that the reference points at, or null. */
	public static String idOf(final W3CEndpointReference epr) {
		DOMResult result = new DOMResult();
		epr.writeTo(result);
		NodeList ids = ((Document) result.getNode()).getElementsByTagNameNS(NAMESPACE, "ResultSetId");
		return ids.getLength() == 0 ? null : ids.item(0).getTextContent();
	}

	public void setAddress(final String address) {
		this.address = address;
	}

}
