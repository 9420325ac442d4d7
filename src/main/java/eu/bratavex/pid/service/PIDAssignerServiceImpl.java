package eu.bratavex.pid.service;

import com.google.common.collect.Lists;

import eu.bratavex.enabling.is.lookup.rmi.ISLookUpService;
import eu.bratavex.enabling.resultset.MappedResultSetFactory;
import eu.bratavex.enabling.tools.AbstractBaseService;
import eu.bratavex.enabling.tools.ServiceLocator;
import eu.bratavex.miscutils.cache.EhCache;
import eu.bratavex.pid.service.rmi.PIDAssignerException;
import eu.bratavex.pid.service.rmi.PIDAssignerService;
import eu.bratavex.pid.service.rmi.PIDBridgeService;

import java.io.StringReader;
import java.util.Collection;

import javax.xml.ws.wsaddressing.W3CEndpointReference;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.taltavo.pid.PidType;
import org.springframework.beans.factory.annotation.Required;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * PID assigner service: assigns PIDs to the records of a result set according to the rules read from an IS profile.
 */
public class PIDAssignerServiceImpl extends AbstractBaseService implements PIDAssignerService {

	/** The logger. */
	private static final Log log = LogFactory.getLog(PIDAssignerServiceImpl.class);

	private MappedResultSetFactory mappedResultSetFactory;
	private ServiceLocator<ISLookUpService> lookupLocator;
	private ServiceLocator<PIDBridgeService> pidBridgeLocator;

	/**
	 * The cache of the assigned PIDs.
	 */
	private EhCache<String, PidType> pidCache = new EhCache<>();

	/** The default url to use when not resolvable pre PID Assignment. */
	private String defaultResolveURL = "";

	@Override
	public W3CEndpointReference assignPIDs(final W3CEndpointReference epr, final String ruleId, final String namingAuthority) throws PIDAssignerException {

		// clear
		pidCache.clear();

		if (ruleId == null || ruleId.isEmpty()) {
			throw new PIDAssignerException("Invalid ruleId: id is empty");
		}

		if (epr == null) {
			throw new PIDAssignerException("Passed epr is empty");
		}

		if (namingAuthority == null || namingAuthority.isEmpty()) {
			throw new PIDAssignerException("Passed naming authority is null or empty");
		}

		// build function object for transformer
		Collection<PIDAssignmentRule> rules = readRuleProfile(ruleId);
		CachedPIDUnaryFunction function = new CachedPIDUnaryFunction(rules);
		function.setNamingAuthority(namingAuthority);
		function.setPidBridgeService(pidBridgeLocator.getService());
		// Goes through the setter so the function's helper also gets the fallback URL.
		function.setUnavailableURL(defaultResolveURL);
		function.setPidCache(pidCache);

		// return MappedResultSet
		return mappedResultSetFactory.createMappedResultSet(epr, function);
	}

	/**
	 * Read rule profile.
	 * 
	 * @param ruleId
	 *            the rule id
	 * @return the rule description
	 * @throws PIDAssignerException
	 *             the PID assigner exception
	 */
	private Collection<PIDAssignmentRule> readRuleProfile(final String ruleId) throws PIDAssignerException {
		log.info("Reading PID rule profile id: " + ruleId);

		Collection<PIDAssignmentRule> rules = Lists.newArrayList();

		try {
			// quotes are doubled so the id stays inside the string literal of the query
			String profile = lookupLocator.getService().getResourceProfileByQuery("//RESOURCE_PROFILE[.//RESOURCE_IDENTIFIER/@value/string() = '" + ruleId.replace("'", "''") + "']");
			SAXReader reader = new SAXReader();
			reader.setEntityResolver(new EntityResolver() {

				@Override
				public InputSource resolveEntity(final String publicId, final String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Document doc = reader.read(new StringReader(profile));
			int countRule = 0;

			// Every RULE element in the profile becomes a rule, in document order. That order is
			// the order in which rules are applied to each record.
			for (Node node : doc.selectNodes("//RULE")) {
				PIDAssignmentRule currentRule = new PIDAssignmentRule();
				// A missing attribute yields "" and not null. The function treats that the same as
				// no resolve URL or no target.
				String baseNodes = node.valueOf("./@baseNodes");
				String localID = node.valueOf("./@localID");
				String resolveURL = node.valueOf("./@resolveURL");
				String target = node.valueOf("./@target");

				currentRule.setBaseNodesXPath(baseNodes);
				currentRule.setLocalIDXPath(localID);
				currentRule.setResolveURLXPath(resolveURL);
				currentRule.setTargetXPath(target);

				for (Node locattNode : node.selectNodes("./locatt")) {
					PIDLocAttRule locattRule = new PIDLocAttRule(locattNode.valueOf("./@resolveURL"), locattNode.valueOf("./@target"));
					// Locatts are keyed by view, so a repeated view replaces the earlier one.
					// Downstream only "level2" and "level3" are read, and digital resources need
					// "level2".
					currentRule.getLocattRules().put(locattNode.valueOf("./@view"), locattRule);
				}

				countRule++;
				log.debug("Rule number: " + countRule + " --> " + currentRule);
				rules.add(currentRule);
			}

			return rules;
		} catch (Exception e) {
			// Lookup, parse and rule-building failures all surface as one checked exception. A
			// profile without RULE elements yields an empty list, not an error.
			throw new PIDAssignerException("Error obtaing rule " + ruleId, e);
		}
	}

	/**
	 * @return the mappedResultSetFactory
	 */
	public MappedResultSetFactory getMappedResultSetFactory() {
		return mappedResultSetFactory;
	}

	/**
	 * @param mappedResultSetFactory
	 *            the mappedResultSetFactory to set
	 */
	@Required
	public void setMappedResultSetFactory(final MappedResultSetFactory mappedResultSetFactory) {
		this.mappedResultSetFactory = mappedResultSetFactory;
	}

	@Required
	public void setLookupLocator(final ServiceLocator<ISLookUpService> lookupLocator) {
		this.lookupLocator = lookupLocator;
	}

	public ServiceLocator<ISLookUpService> getLookupLocator() {
		return lookupLocator;
	}

	public ServiceLocator<PIDBridgeService> getPidBridgeLocator() {
		return pidBridgeLocator;
	}

	@Required
	public void setPidBridgeLocator(final ServiceLocator<PIDBridgeService> pidBridgeLocator) {
		this.pidBridgeLocator = pidBridgeLocator;
	}

	/**
	 * Sets the default resolve url to use when not provided in the IS profile for the PIDs assignment.
	 * 
	 * @param defaultResolveURL
	 *            the defaultResolveURL to set
	 */
	@Required
	public void setDefaultResolveURL(final String defaultResolveURL) {
		this.defaultResolveURL = defaultResolveURL;
	}

	/**
	 * Gets the default resolve url to use when not provided in the IS profile for the PIDs assignment.
	 * 
	 * @return the defaultResolveURL
	 */
	public String getDefaultResolveURL() {
		return defaultResolveURL;
	}

	/**
	 * @return the pidCache
	 */
	public EhCache<String, PidType> getPidCache() {
		return pidCache;
	}

	/**
	 * @param pidCache
	 *            the pidCache to set
	 */
	public void setPidCache(final EhCache<String, PidType> pidCache) {
		this.pidCache = pidCache;
	}

}
