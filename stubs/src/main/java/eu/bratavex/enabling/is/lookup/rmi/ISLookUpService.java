package eu.bratavex.enabling.is.lookup.rmi;

/**
 * Stand-in for the outside information-service lookup: answers a query over the stored resource
 * profiles with the matching profile.
 */
public interface ISLookUpService {

	String getResourceProfileByQuery(String query);

}
