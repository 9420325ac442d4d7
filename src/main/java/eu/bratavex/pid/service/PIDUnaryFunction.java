/*
 * Assigns persistent identifiers inside XML records. evaluate parses a record string, applies each
 * PIDAssignmentRule in turn to the same dom4j document and serialises the result. For each rule,
 * whether a resolve URL path and locatt rules are present chooses one of three cases: descriptive
 * units always get an upserted PID, digital resources get a PID with per-view locations, and
 * references reuse or quickly create a PID only where the target is empty. Remote calls go through
 * the injected PIDBridgeService under the configured naming authority, and assign writes the
 * resulting handle URLs into the target nodes.
 */
package eu.bratavex.pid.service;

import com.google.common.collect.Lists;

import eu.bratavex.miscutils.functional.UnaryFunction;
import eu.bratavex.pid.service.rmi.PIDBridgeService;

import java.io.StringReader;
import java.util.Collection;
import java.util.List;
import java.util.Map;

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
import org.xml.sax.SAXException;

public class PIDUnaryFunction implements UnaryFunction<String, String>{

	private static final Log log = LogFactory.getLog(PIDUnaryFunction.class);

	/**
	 * Applied in iteration order; each rule sees the document as changed by the rules before it.
	 */
	private Collection<PIDAssignmentRule> pidRules;
	private PIDBridgeService pidBridgeService;
	private String namingAuthority = "12345.1";
	private String unavailableURL = "http://pid-node.example/unavailable.html";
	/**
	 * createFullURL puts this in front of a PID string to form its handle URL.
	 */
	private final String prefix_PID_URL = "http://hdl.handle.net/";
	
	/**
	 * Built with the initial unavailableURL; setUnavailableURL keeps the helper in step with later
	 * changes.
	 */
	private PIDAssignerHelper helper = new PIDAssignerHelper(unavailableURL);
	
	@Override	
	public String evaluate(String record) {
		log.debug("******EVALUATE********");
		
		try {
			// A parse failure becomes a RuntimeException wrapping the DocumentException, while
			// errors on single base nodes are caught inside the case methods and do not stop the
			// record.
			Document current = createReader().read(new StringReader(record));
			for(PIDAssignmentRule r: getPidRules()){
				current = evaluate(current, r);
			}
			log.debug("******RECORD EVALUATED****************");
			return current.asXML();
		} catch (DocumentException e) {
			log.fatal("Cannot parse record to assign PID");
			throw new RuntimeException("Cannot parse record to assign PID", e);
		}
	}

	private SAXReader createReader() {
		SAXReader reader = new SAXReader();
		try {
			// If any of these calls throws, the later ones in this block are skipped and the
			// reader is still used.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			log.debug("Cannot set parser features: " + e);
		}
		// Every entity the parser still requests resolves to empty input instead of being read
		// from its system identifier.
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return reader;
	}

	protected Document evaluate(Document doc, PIDAssignmentRule r) {
		String resolveURLPath = r.getResolveURLXPath();
		// Read from the record header and used for log messages and helper checks; the record must
		// contain this element, because getText is called on the selection directly.
		String objIdentifier = doc.
				selectSingleNode(".//*[local-name()='record']/*[local-name() = 'header']/*[local-name() = 'objIdentifier']")
				.getText();
		log.info("evaluating record objIdentifier: " + objIdentifier);
		Map<String, PIDLocAttRule> locattMap = r.getLocattRules();
		// A resolve URL path with no locatt rules means a descriptive unit; locatt rules with no
		// path mean a digital resource; neither means a reference. A rule with both set matches no
		// branch, and the document is returned unchanged.
		if((resolveURLPath != null && !resolveURLPath.isEmpty())
				&& (locattMap == null || locattMap.isEmpty())){ // descriptive unit: resolveURL only
			return descriptiveUnitCase(doc, r, objIdentifier);
		}else if((resolveURLPath == null || resolveURLPath.isEmpty())
				&& (locattMap != null && !locattMap.isEmpty())){ // digital resource: locatts only
			return digitalResourceCase(doc, r, objIdentifier);
		}else if((resolveURLPath == null || resolveURLPath.isEmpty())
				&& (locattMap == null || locattMap.isEmpty())){ // reference: neither resolveURL nor locatts
			return referenceCase(doc, r, objIdentifier);
		}
		return doc;
	}

	private Document descriptiveUnitCase(Document doc, PIDAssignmentRule r, String objIdentifier) {
		log.info("CASE: descriptiveUnit");
		String baseNodesPath = r.getBaseNodesXPath();
		String localIDPath = r.getLocalIDXPath();
		String targetPath = r.getTargetXPath();
		String resolveURLPath = r.getResolveURLXPath();
				
		// Unlike the reference case, the target is written whether or not it already has text,
		// using a PID upserted with this node's resolve URL and no locations.
		List<Node> baseNodes = doc.selectNodes(baseNodesPath);
		for(Node n:baseNodes){
			try{
				if(helper.isNotBlank(n, localIDPath, objIdentifier)){
					Node localIDNode = n.selectSingleNode(localIDPath);
					String localID = localIDNode.getText();
					Node targetNode = n.selectSingleNode(targetPath);
					if(targetNode != null){
						String resolveURL = helper.getResolveURL(n, resolveURLPath);
						PidType pid = upsertPID(localID, resolveURL, null);
						log.debug("upsert and cached pid " + pid.getPid() + " for localID " + localID);
						assign(n, pid, targetPath, r.getLocattRules());
					}else{
						log.fatal("Expected target node at path: " + targetPath + " in record " + objIdentifier + " not found. PID not generated.");
						// A missing target ends the loop, so later base nodes in this record get
						// no PID from this rule.
						break;
					}
				}
			}catch(Exception e){
				// An exception on one base node is logged and the loop goes on with the next node.
				log.fatal("Cannot assign a PID for descriptive unit in record: " + objIdentifier + " at path: " + targetPath + " .\nCause: \n" + e);
				e.printStackTrace();
			}
		}
		return doc;
	}

	private Document referenceCase(Document doc, PIDAssignmentRule r, String objIdentifier) {
		log.info("CASE: reference");
		String baseNodesPath = r.getBaseNodesXPath();
		String localIDPath = r.getLocalIDXPath();
		String targetPath = r.getTargetXPath();
				
		List<Node> baseNodes = doc.selectNodes(baseNodesPath);
		for(Node n:baseNodes){
			try{
				if(helper.isNotBlank(n, localIDPath, objIdentifier)){
					String localID = n.selectSingleNode(localIDPath).getText();
					Node targetNode = n.selectSingleNode(targetPath);
					if(targetNode != null){
						// Only empty targets are filled; existing text is kept.
						if(helper.isBlank(targetNode)){
							log.debug("PID to be fetched...getByAttribute or getQuickPid?");
							PidType pid = null;
							// Looks up by local ID. With no match, a quick PID with an empty
							// resolve URL is requested; with several, the first is used and the
							// rest are left alone, unlike getPIDByAttribute, which deletes them.
							List<PidType> matching = pidBridgeService.getPidByAttribute(namingAuthority, localID);
							if(matching.size() == 0){
								pid = pidBridgeService.getQuickPid(namingAuthority, localID, ""); // empty resolveURL
								log.debug(localID + " --> getquick pid: " + pid.getPid());
							}else{
								if(matching.size() > 1){
									log.fatal("received more than one pid asking for attribute value, considering the first returned PID for " + localID);
									log.fatal(matching);
								}
								pid = matching.get(0);
								log.debug(localID + " --> got PID by localID attribute: " + pid.getPid());
							}
							assign(n, pid, targetPath, r.getLocattRules());
						}else{
							log.debug(localID + " --> PID already there: nothing to do" + targetNode.getText());
						}						
					}else{
						log.fatal("Expected target node at path: " + targetPath + " not found in record " + objIdentifier + ". PID not generated.");
						break;
					}
				}
			}catch(Exception e){
				log.fatal("Cannot assign a referenced PID in record: " + objIdentifier + " at path: " + targetPath + " .\nCause:\n" + e);
				e.printStackTrace();
			}
		}
		return doc;
	}

	private Document digitalResourceCase(Document doc, PIDAssignmentRule r, String objIdentifier) {
		log.info("CASE: digitalResource");
		String baseNodesPath = r.getBaseNodesXPath();
		String localIDPath = r.getLocalIDXPath();
		String targetPath = r.getTargetXPath();
		
		List<Node> baseNodes = doc.selectNodes(baseNodesPath);
		for(Node n:baseNodes){
			try{
				if(helper.isNotBlank(n, localIDPath, objIdentifier)){					
					String localID = n.selectSingleNode(localIDPath).getText();
					Node targetNode = n.selectSingleNode(targetPath);
					if(targetNode != null){
						// Done before the branch, so duplicate PIDs for this local ID are removed
						// in both branches; the LOR branch then replaces this result with the
						// upserted PID.
						PidType pid = getPIDByAttribute(localID);
						// The rule's map must hold a level2 entry: without one this line throws,
						// the catch below logs it and the node is skipped.
						if(helper.isNotBlank(n, r.getLocattRules().get("level2").getResolveURLXPath(), objIdentifier)){ // case with LOR
							log.debug(localID + " --> case with LOR");
								List<LocationType> locatts = helper.getLocationTypeList(r, n);
								// The resolve URL is the helper's derivative2 URL taken from the
								// built locations, and those locations are upserted with the PID.
								pid = upsertPID(localID, helper.getDerivative2URL(locatts), locatts);
								assign(n, pid, targetPath, r.getLocattRules());
						}else{ // case with SOR
							log.debug(localID + " --> case with SOR");
							if(helper.isBlank(targetNode)){
								log.debug(localID + " --> PID to be fetched...");
								// A PID is created only when the lookup found none. It gets empty
								// locations before assign, which would otherwise log a fatal error
								// for a PID whose location list is null.
								if(pid == null){
									pid = pidBridgeService.getQuickPid(namingAuthority, localID, "");
									helper.setEmptyLocatts(pid);
									log.debug(localID + " --> getquick pid: " + pid.getPid());
								}
								assign(n, pid, targetPath, r.getLocattRules());
							}else{
								log.debug(localID + " --> PID already there: nothing to do" + targetNode.getText());
							}
						}
					}else{
						log.fatal("Expected target node at path: " + targetPath + " not found in record " + objIdentifier + ". PID not generated.");
						break;
					}
				}
			}catch(Exception e){
				log.fatal("Cannot assign a PID in digitalResource: " + objIdentifier + " at path: " + targetPath + " .\nCause: " + e);
				e.printStackTrace();
			}
		}
		return doc;
	}

	/**
	 * The target path must match under baseNode, since setText is called on the selection
	 * directly. Location data is written only when locatt rules exist and the PID's location list
	 * is non-null.
	 */
	private void assign(Node baseNode, PidType pidType, String targetXPath, Map<String, PIDLocAttRule> locattRules) {
		String pidURL = createFullURL(pidType.getPid());
		baseNode.selectSingleNode(targetXPath).setText(pidURL);
		if(locattRules != null && !locattRules.isEmpty()){ // digital resource case
			if(pidType.getLocAtt() == null){
				log.fatal("LocattRules: " + locattRules + "");
				log.fatal("Unexpected null locations for PID: " + pidType.getPid() + " : can't assign derivative2 and derivative3 PIDs");
				new Exception().printStackTrace();
			}else{
				assignLocs(baseNode, pidType, targetXPath, locattRules);
			}
		}
	}

	private void assignLocs(Node baseNode, PidType pidType,	String targetXPath, Map<String, PIDLocAttRule> locattRules) {
		// For each location with a non-empty view and a matching rule, the rule's target gets the
		// view-qualified handle URL and its resolve URL node gets the href. For example, PID NA/7
		// with view level2 gives the prefix followed by NA/7?locatt=view:level2. Views with no
		// rule are skipped.
		for(LocationType lt:pidType.getLocAtt().getLocation()){
			if(lt != null && lt.getView() != null && !lt.getView().isEmpty()){
				PIDLocAttRule rule = locattRules.get(lt.getView());
				if(rule != null){
					String ltarget  = rule.getTargetXPath();
					String lresURL = rule.getResolveURLXPath();
					String locattURL = createFullURL(pidType.getPid() + "?locatt=view:" + lt.getView());
					baseNode.selectSingleNode(ltarget).setText(locattURL);
					baseNode.selectSingleNode(lresURL).setText(lt.getHref());
					log.debug("assigned locatt " + locattURL + " resolving to: " + lt.getHref() 
								+ " in relative xpath: " + ltarget + " baseNode is: " + baseNode.getPath());
				}
			}
		}
	}

	/**
	 * Returns null when nothing matches; otherwise keeps the first match, deletes the others
	 * through the bridge and gives it empty locations if it had none.
	 */
	private PidType getPIDByAttribute(String attribute) {
		List<PidType> matching = pidBridgeService.getPidByAttribute(namingAuthority, attribute);
		if(matching.size() == 0){
			return null;
		}else{
			if(matching.size() > 1){
				log.fatal("received more than one pid asking for attribute value, considering the first returned PID for " + attribute);
				log.fatal(matching);
				// subList(1, size) covers every match after the first; with three matches, two are
				// deleted.
				removePIDS(matching.subList(1, matching.size()));
			}
			PidType pid = matching.get(0);
			if(pid.getLocAtt() == null)
				helper.setEmptyLocatts(pid);
			return pid;
		}
	}

	private void removePIDS(List<PidType> pidsToRemove) {
		log.fatal("Now deleting other pids");
		pidBridgeService.deleteListPids(pidsToRemove);
	}
		
	private PidType upsertPID(String localID, String resolveURL, List<LocationType> locationTypes){
		return pidBridgeService.upsert(namingAuthority, "", resolveURL, localID, locationTypes);
	}
	
	private String createFullURL(String suffix){
		return prefix_PID_URL + suffix;
	}
	
	public PIDUnaryFunction() {
		this.pidRules = Lists.newArrayList();
	}
	
	public PIDUnaryFunction(Collection<PIDAssignmentRule> rules) {
		// Keeps the given collection itself, so addRule adds to the caller's collection.
		this.pidRules = rules;
	}
	
	/**
	 * The collection must support add; the default constructor's ArrayList does.
	 */
	public void addRule(PIDAssignmentRule r) {
		pidRules.add(r);
	}

	public void setPidRules(Collection<PIDAssignmentRule> pidRules) {
		this.pidRules = pidRules;
	}

	public Collection<PIDAssignmentRule> getPidRules() {
		return pidRules;
	}

	public String getNamingAuthority() {
		return namingAuthority;
	}

	public void setNamingAuthority(String namingAuthority) {
		this.namingAuthority = namingAuthority;
	}

	public PIDBridgeService getPidBridgeService() {
		return pidBridgeService;
	}

	public void setPidBridgeService(PIDBridgeService pidBridgeService) {
		this.pidBridgeService = pidBridgeService;
	}

	public String getUnavailableURL() {
		return unavailableURL;
	}

	public void setUnavailableURL(String unavailableURL) {
		this.unavailableURL = unavailableURL;
		helper.setUnavailableURL(unavailableURL);
	}

	public PIDAssignerHelper getHelper() {
		return helper;
	}

	/**
	 * The replacement is used as given; a later setUnavailableURL call updates it.
	 */
	public void setHelper(PIDAssignerHelper helper) {
		this.helper = helper;
	}

}
