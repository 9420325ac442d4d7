package eu.bratavex.pid.service;

import com.google.common.collect.Lists;

import eu.bratavex.miscutils.cache.EhCache;
import eu.bratavex.miscutils.functional.UnaryFunction;
import eu.bratavex.pid.service.rmi.PIDBridgeService;

import java.io.StringReader;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.taltavo.pid.LocationType;
import org.taltavo.pid.PidType;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * A {@link UnaryFunction} which adds PIDs to an XML record, given as {@link String}, as a <i>side-effect</i>. Each {@link PIDAssignmentRule} selects the identifiable nodes
 * of the record and the PIDs are assigned according to the following categories:
 * <ul>
 * <li><b>Descriptive units:</b> the PID is taken from the cache or upserted with the resolve URL found in the record (or the unavailable URL).</li>
 * <li><b>References:</b> if a PID is present nothing is done. Otherwise it is looked up (in order of preference) in the cache, by local identifier attribute at the PID
 * service, or a new one is created quickly.</li>
 * <li><b>Digital resources:</b> the PID is taken from the cache; otherwise, when a derivative level 2 URL is present, the PID is upserted with the location attributes
 * (Derivative 2 and Derivative 3); else, if no PID is present, it is looked up by local identifier attribute or created quickly.</li>
 * </ul>
 */

public class CachedPIDUnaryFunction implements UnaryFunction<String, String> {

	/** The logger. */
	private static final Log log = LogFactory.getLog(CachedPIDUnaryFunction.class);

	/** The pid rules. */
	private Collection<PIDAssignmentRule> pidRules;
	/** The pid bridge service. */
	private PIDBridgeService pidBridgeService;
	/** The naming authority: each PID has a prefix, the naming authority. */
	private String namingAuthority = "12345.1";
	/** The unavailable URL: the URL to be used when not straitfully provided in the IS Profile. */
	private String unavailableURL = "";
	private final String prefix_PID_URL = "http://hdl.handle.net/";

	/**
	 * The helper is built while unavailableURL is still "". Later values reach it only through
	 * setUnavailableURL, so change the URL through that setter and not the field.
	 */
	private final PIDAssignerHelper helper = new PIDAssignerHelper(unavailableURL);

	@Resource
	private EhCache<String, PidType> pidCache;

	/*
	 * (non-Javadoc)
	 * 
	 * @see eu.bratavex.miscutils.functional.UnaryFunction#evaluate(java.lang.Object)
	 */
	@Override
	public String evaluate(final String record) {
		log.debug("******EVALUATE********");
		try {
			Document current = createReader().read(new StringReader(record));

			// Rules run in collection order on the same document, so a rule sees every target an
			// earlier rule has filled.
			for (PIDAssignmentRule r : getPidRules()) {
				current = evaluate(current, r);
			}

			log.debug("******RECORD EVALUATED****************");
			// With no rules the record is still parsed and written out again, unchanged in
			// content.
			return current.asXML();
		} catch (DocumentException e) {
			log.fatal("Cannot parse record to assign PID");
			// A record that cannot be parsed aborts with an unchecked exception instead of passing
			// through unchanged.
			throw new RuntimeException("Cannot parse record to assign PID", e);
		}
	}

	/**
	 * Creates a reader which does not load external entities or external DTDs.
	 * 
	 * @return the reader
	 */
	private static SAXReader createReader() {
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(new EntityResolver() {

			@Override
			public InputSource resolveEntity(final String publicId, final String systemId) {
				// Every external entity or DTD resolves to empty input, so parsing never reads
				// anything outside the record string.
				return new InputSource(new StringReader(""));
			}
		});
		return reader;
	}

	/**
	 * Evaluate record.
	 * 
	 * @param doc
	 *            the record
	 * @param r
	 *            the rule
	 * @return the document
	 */
	protected Document evaluate(final Document doc, final PIDAssignmentRule r) {

		String resolveURLPath = r.getResolveURLXPath();
		// Every record must have record/header/objIdentifier. If it is missing, getText is called
		// on null and the exception escapes evaluate.
		String objIdentifier = doc.selectSingleNode(".//*[local-name()='record']/*[local-name() = 'header']/*[local-name() = 'objIdentifier']").getText();
		log.info("evaluating record objIdentifier: " + objIdentifier);

		Map<String, PIDLocAttRule> locattMap = r.getLocattRules();

		// a resolver URL is expected from the source and no LocAtts
		if (resolveURLPath != null && resolveURLPath.isEmpty() == false && (locattMap == null || locattMap.isEmpty())) {
			return descriptiveUnitCase(doc, r, objIdentifier);
		}

		if ((resolveURLPath != null && resolveURLPath.isEmpty() == false) || (locattMap != null && locattMap.isEmpty() == false)) {

			// digital resource case - this requires 3 level derivative from source
			if ((resolveURLPath == null || resolveURLPath.isEmpty()) && locattMap != null && locattMap.isEmpty() == false) {
				return digitalResourceCase(doc, r, objIdentifier);
			}
			// do nothing! we have both a resolveURL (from source) and locatts.
			return doc;
		}
		// reference case - no resolveURL and no locatt expected
		return referenceCase(doc, r, objIdentifier);
	}

	/**
	 * Descriptive unit case.
	 * 
	 * @param doc
	 *            the record
	 * @param r
	 *            the current PID assignment rule
	 * @return the document
	 */
	private Document descriptiveUnitCase(final Document doc, final PIDAssignmentRule r, final String objIdentifier) {
		log.debug("CASE: descriptiveUnit");

		String baseNodesPath = r.getBaseNodesXPath();
		String localIDPath = r.getLocalIDXPath();
		String targetPath = r.getTargetXPath();
		String resolveURLPath = r.getResolveURLXPath();

		List<Node> baseNodes = doc.selectNodes(baseNodesPath);
		for (Node n : baseNodes) {
			try {
				// Base nodes with a missing or blank local ID are skipped without any PID.
				if (helper.isNotBlank(n, localIDPath, objIdentifier)) {

					// Mandatory localID
					Node localIDNode = n.selectSingleNode(localIDPath);
					String localID = localIDNode.getText();

					Node targetNode = n.selectSingleNode(targetPath);
					if (targetNode != null) {

						// The cached PID wins over the record's resolve URL, so within one cache
						// lifetime a changed URL is not upserted again.
						PidType pid = getFromCache(localID);

						if (pid != null) { // get it from cache
							log.info("Got pid from cache: " + pid.getPid() + " for localID: " + localID);
						} else {
							// fetch mandatory resolveURL
							String resolveURL = helper.getResolveURL(n, resolveURLPath);

							// retrieve or create the pid for this URL - no location list: no LOC here
							pid = upsertAndCachePID(localID, resolveURL, null);

							log.debug("upsert and cached pid " + pid.getPid() + " for localID " + localID);
						}
						// assign pid and derivative levels 2 (and 3 where applicable)
						assign(n, pid, targetPath, r.getLocattRules());

					} else {
						// A missing target stops this rule for all later base nodes. Nodes already
						// handled keep their PIDs.
						log.fatal("Expected target node at path: " + targetPath + " in record " + objIdentifier + " not found. PID not generated.");
						// stop processing the remaining base nodes
						break;
					}
				}
			} catch (Exception e) {
				// Any other failure is logged and only this base node is skipped. The loop goes
				// on.
				log.fatal("Cannot assign a PID for descriptive unit in record: " + objIdentifier + " at path: " + targetPath + " .\nCause: \n" + e);
				e.printStackTrace();
			}
		}
		return doc;

	}

	/**
	 * if a PID is present nothing is done. Otherwise it check for (in order of preference) the PID in the cache, the PID found by local identifier attribute and a new PID
	 * created quickly.
	 * 
	 * @param doc
	 *            the source document
	 * @param r
	 *            the rule
	 * @return the document
	 */
	private Document referenceCase(final Document doc, final PIDAssignmentRule r, final String objIdentifier) {
		log.debug("CASE: reference");

		String baseNodesPath = r.getBaseNodesXPath();
		String localIDPath = r.getLocalIDXPath();
		String targetPath = r.getTargetXPath();
		List<Node> baseNodes = doc.selectNodes(baseNodesPath);

		for (Node n : baseNodes) {
			try {
				if (helper.isNotBlank(n, localIDPath, objIdentifier)) {
					String localID = n.selectSingleNode(localIDPath).getText();

					// handle the simple reference case by building pidType quickly.
					Node targetNode = n.selectSingleNode(targetPath);
					if (targetNode != null) {
						// Only an empty target is filled. A PID already in the record is kept and
						// no service call is made.
						if (helper.isBlank(targetNode)) {
							log.debug("PID to be fetched...from cache, getByAttribute or getQuickPid?");
							PidType pid = getFromCache(localID);
							if (pid != null) { // get it from cache
								log.info("Got pid from cache: " + pid.getPid() + " for localID: " + localID);
							} else {
								// this is a simple reference: just retrieve the persistent identifier or create it quickly!
								pid = getPIDByAttribute(localID);
								if (pid == null) {
									// A PID obtained here is not put in the cache, so the same
									// local ID is looked up again on the next base node.
									pid = pidBridgeService.getQuickPid(namingAuthority, localID, "");
									log.debug(localID + " --> getquick pid: " + pid.getPid());
								} else {
									log.debug(localID + " --> got PID by localID attribute: " + pid.getPid());
								}
							}
							assign(n, pid, targetPath, r.getLocattRules());
						} else {
							log.debug(localID + " --> PID already there: nothing to do" + targetNode.getText());
						}
					} else {
						log.fatal("Expected target node at path: " + targetPath + " not found in record " + objIdentifier + ". PID not generated.");
						// stop processing the remaining base nodes
						break;
					}
				}
			} catch (Exception e) {
				log.fatal("Cannot assign a referenced PID in record: " + objIdentifier + " at path: " + targetPath + " .\nCause:\n" + e);
				e.printStackTrace();
			}
		}

		return doc;
	}

	/**
	 * Digital resource case.
	 * 
	 * @param doc
	 *            the source document
	 * @param r
	 *            the rule
	 * @return the document
	 */
	private Document digitalResourceCase(final Document doc, final PIDAssignmentRule r, final String objIdentifier) {
		log.debug("CASE: digitalResource");

		String baseNodesPath = r.getBaseNodesXPath();
		String localIDPath = r.getLocalIDXPath();
		String targetPath = r.getTargetXPath();
		List<Node> baseNodes = doc.selectNodes(baseNodesPath);

		// Now for each node matching the XPATH
		for (Node n : baseNodes) {
			try {
				if (helper.isNotBlank(n, localIDPath, objIdentifier)) {
					String localID = n.selectSingleNode(localIDPath).getText();

					Node targetNode = n.selectSingleNode(targetPath);

					if (targetNode != null) {

						// check (and eventually get) the PID value (and the locations).
						PidType pid = getFromCache(localID);

						if (pid != null) { // get it from cache
							log.info("Got pid from cache: " + pid.getPid() + " for localID: " + localID);
							assign(n, pid, targetPath, r.getLocattRules());
						} else {

							// This runs before the branch. Its cleanup of duplicate PIDs at the
							// service therefore happens even in the upsert branch, which discards
							// the result.
							pid = getPIDByAttribute(localID);

							// this handles the case where we do receive resolvable Location
							// assign a PID and derivative level 2 and/or 3
							if (helper.isNotBlank(n, r.getLocattRules().get("level2").getResolveURLXPath(), objIdentifier)) {
								log.debug(localID + " --> case with LOR");

								List<LocationType> locatts = helper.getLocationTypeList(r, n);

								// URL value is according to level 2 view of derived URLs
								String derivative2url = helper.getDerivative2URL(locatts);
								// The level 2 location doubles as the resolve URL. All locations,
								// blank ones included, are sent with the upsert.
								pid = upsertAndCachePID(localID, derivative2url, locatts);
								assign(n, pid, targetPath, r.getLocattRules());

							} else {

								log.debug(localID + " --> case with SOR");
								// this handles the case where we do receive a surrogate Location
								// with LOC value we assign a PID
								if (helper.isBlank(targetNode)) {
									if (pid == null) {
										pid = pidBridgeService.getQuickPid(namingAuthority, localID, "");
										// A quick PID carries no locations. Empty level2 and
										// level3 entries let assign still write the derivative
										// links.
										helper.setEmptyLocatts(pid);
										log.debug(localID + " --> getquick pid: " + pid.getPid());
									} else {
										log.debug(localID + " --> got PID by localID attribute: " + pid.getPid());
									}
									// store in cache
									putInCache(localID, pid);
									assign(n, pid, targetPath, r.getLocattRules());
								} else {
									log.debug(localID + " --> PID already there: nothing to do" + targetNode.getText());
								}
							}
						}
					} else {
						log.fatal("Expected target node at path: " + targetPath + " not found in record " + objIdentifier + ". PID not generated.");
						// stop processing the remaining base nodes
						break;
					}
				}
			} catch (Exception e) {
				log.fatal("Cannot assign a PID in digitalResource: " + objIdentifier + " at path: " + targetPath + " .\nCause: " + e);
				e.printStackTrace();
			}
		}

		return doc;

	}

	/**
	 * Gets the pid by the identifier attribute: if more than one PID is returned by the PID BridgeService it delets the extra entries.
	 * 
	 * @param identifier
	 *            the identifier
	 * @return the pid by attribute
	 */
	private PidType getPIDByAttribute(final String identifier) {
		List<PidType> matching = pidBridgeService.getPidByAttribute(namingAuthority, identifier);

		// An empty result means no PID exists yet, and the caller creates one.
		if (matching.size() == 0) {
			// indicate that does not exist
			return null;
		}

		// Only the first match is kept. All others are deleted at the service, so this lookup has
		// a remote side effect.
		if (matching.size() > 1) {
			log.fatal("received more than one pid asking for attribute value, considering the first returned PID for " + identifier);
			log.fatal(matching);
			// cleanup other remains
			removePIDS(matching.subList(1, matching.size()));
		}

		PidType pid = matching.get(0);
		// A non-null LocAtt is needed for assign to write the level2 and level3 links.
		if (pid.getLocAtt() == null) {
			helper.setEmptyLocatts(pid);
		}
		return pid;

	}

	/**
	 * Removes the pids from the bridge service.
	 * 
	 * @param pidsToRemove
	 *            the pids to remove
	 */
	private void removePIDS(final List<PidType> pidsToRemove) {
		log.fatal("Now deleting other pids");
		pidBridgeService.deleteListPids(pidsToRemove);
	}

	/**
	 * Sets the pid in the result document at the proper location, and assign derivative Locations links when needed..
	 * 
	 * @param baseNode
	 *            the base node
	 * @param pidType
	 *            the pid type
	 * @param targetXPath
	 *            the target xpath
	 * @param locattRules
	 *            the locatt rules
	 */
	private void assign(final Node baseNode, final PidType pidType, final String targetXPath, final Map<String, PIDLocAttRule> locattRules) {

		String pidURL = createFullURL(pidType.getPid());
		Node target = baseNode.selectSingleNode(targetXPath);
		// Any existing text of the target is replaced.
		target.setText(pidURL);

		// If there are locatt rules but the PID has no locations, the PID is still written and
		// only the derivative links are left out. Nothing is thrown.
		if (locattRules != null && locattRules.isEmpty() == false) {
			if (pidType.getLocAtt() == null) {
				log.fatal("LocattRules: " + locattRules);
				log.fatal("Unexpected null locations for PID: " + pidType.getPid() + " : can't assign derivative2 and derivative3 PIDs");
				new Exception().printStackTrace();
			} else {
				assignLocs(baseNode, pidType, locattRules);
			}
		}
	}

	/**
	 * Assigns the derivative level 2 and level 3 location links.
	 * 
	 * @param baseNode
	 *            the base node
	 * @param pidType
	 *            the pid type
	 * @param locattRules
	 *            the locatt rules
	 */
	private void assignLocs(final Node baseNode, final PidType pidType, final Map<String, PIDLocAttRule> locattRules) {
		// Only the "level2" and "level3" views are written. Other keys in the map are ignored.
		PIDLocAttRule derivative2rule = locattRules.get("level2");
		PIDLocAttRule derivative3rule = locattRules.get("level3");

		assignLoc(baseNode, pidType, derivative2rule, "level2");
		assignLoc(baseNode, pidType, derivative3rule, "level3");
	}

	/**
	 * Assigns the location link of the given view at the target of the rule.
	 * 
	 * @param baseNode
	 *            the base node
	 * @param pidType
	 *            the pid type
	 * @param rule
	 *            the locatt rule
	 * @param view
	 *            "level2" or "level3"
	 */
	private void assignLoc(final Node baseNode, final PidType pidType, final PIDLocAttRule rule, final String view) {

		// A missing rule skips only this view. The other view is still assigned.
		if (rule == null) {

			log.fatal("PIDLocattRule is null: can't assign derivative " + view + " for PID: " + pidType + " in the record");
			return;
		}

		String ltarget = rule.getTargetXPath();
		String locattURL = createFullURL(pidType.getPid() + "?locatt=view:" + view);
		// The locatt target must exist under the base node. Otherwise the exception reaches the
		// caller's per-node catch, after the PID itself has been written.
		Node locNode = baseNode.selectSingleNode(ltarget);

		locNode.setText(locattURL);
		log.debug("assigned locatt " + locattURL + " in relative xpath: " + ltarget + " baseNode is: " + baseNode.getPath());

	}

	/**
	 * Upserts the pid at the bridge service and caches it.
	 * 
	 * @param localID
	 *            the local identifier
	 * @param resolveURL
	 *            the resolve url
	 * @param locationTypes
	 *            the locations, may be null
	 * @return the pid type
	 */
	private PidType upsertAndCachePID(final String localID, final String resolveURL, final List<LocationType> locationTypes) {
		// Retrieve or create persistent identifier and cache it
		PidType pid = pidBridgeService.upsert(namingAuthority, "", resolveURL, localID, locationTypes);

		// store in cache
		putInCache(localID, pid);

		return pid;
	}

	/**
	 * Gets the pid from cache.
	 * 
	 * @param localID
	 *            the local identifier
	 * @return the cached pid, or null
	 */
	private PidType getFromCache(final String localID) {
		// Keys are namingAuthority + "_" + localID, e.g. "12345.1_abc", so equal local IDs under
		// different authorities don't collide.
		return pidCache.get(namingAuthority + "_" + localID);
	}

	/**
	 * Puts the pid in cache.
	 * 
	 * @param localID
	 *            the local identifier
	 * @param pid
	 *            the pid
	 */
	private void putInCache(final String localID, final PidType pid) {
		if (pid == null) {
			// A null PID is never cached, so the next lookup for this local ID goes to the service
			// again.
			log.fatal("I am not storing a null PID in the cache for " + localID);
		} else {
			pidCache.put(namingAuthority + "_" + localID, pid);
		}
	}

	/**
	 * Creates the full url for this identifier.
	 * 
	 * @param suffix
	 *            the suffix
	 * @return the string
	 */
	private String createFullURL(final String suffix) {
		return prefix_PID_URL + suffix;
	}

	/**
	 * Instantiates a new cached PID unary function.
	 */
	public CachedPIDUnaryFunction() {
		// A mutable list, so addRule works.
		pidRules = Lists.newArrayList();
	}

	/**
	 * Instantiates a new cached PID unary function.
	 * 
	 * @param rules
	 *            the rules
	 */
	public CachedPIDUnaryFunction(final Collection<PIDAssignmentRule> rules) {
		// The given collection is stored as is. addRule adds to it and fails if it cannot be
		// modified.
		this.pidRules = rules;
	}

	/**
	 * Adds the rule.
	 * 
	 * @param r
	 *            the r
	 */
	public void addRule(final PIDAssignmentRule r) {
		pidRules.add(r);
	}

	/**
	 * Sets the pid rules for this PIDAssignmentService
	 * 
	 * @param pidRules
	 *            the pidRules
	 */
	public void setPidRules(final Collection<PIDAssignmentRule> pidRules) {
		this.pidRules = pidRules;
	}

	/**
	 * Gets the pid rules for this PIDAssignmentService
	 * 
	 * @return the pidRules
	 */
	public Collection<PIDAssignmentRule> getPidRules() {
		return pidRules;
	}

	/**
	 * Returns the current pid naming authority.
	 * 
	 * @return pidNamingAuthority naming authority of the pid.
	 */
	public String getNamingAuthority() {
		return namingAuthority;
	}

	/**
	 * Sets the naming authority.
	 * 
	 * @param namingAuthority
	 *            the new naming authority
	 */
	public void setNamingAuthority(final String namingAuthority) {
		this.namingAuthority = namingAuthority;
	}

	/**
	 * Gets the pid provider service.
	 * 
	 * @return the pid provider service.
	 */
	public PIDBridgeService getPidBridgeService() {
		return pidBridgeService;
	}

	/**
	 * Sets the pid provider service.
	 * 
	 * @param pidBridgeService
	 *            the pid provider service.
	 */
	public void setPidBridgeService(final PIDBridgeService pidBridgeService) {
		this.pidBridgeService = pidBridgeService;
	}

	/**
	 * Gets the unavailable url.
	 * 
	 * @return the unavailableURL
	 */
	public String getUnavailableURL() {
		return unavailableURL;
	}

	/**
	 * Sets the unavailable url.
	 * 
	 * @param unavailableURL
	 *            the unavailableURL to set
	 */
	public void setUnavailableURL(final String unavailableURL) {
		this.unavailableURL = unavailableURL;
		// Keeps the helper's fallback URL equal to this field.
		helper.setUnavailableURL(unavailableURL);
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
