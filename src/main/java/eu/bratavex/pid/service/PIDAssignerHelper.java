package eu.bratavex.pid.service;

import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Node;
import org.taltavo.pid.LocAttType;
import org.taltavo.pid.LocationType;
import org.taltavo.pid.PidType;

public class PIDAssignerHelper {

	/** The logger. */
	private static final Log log = LogFactory.getLog(PIDAssignerHelper.class);

	private String unavailableURL;

	/**
	 * Get the locations and index the non blank values.
	 * 
	 * @param r
	 *            the r
	 * @param baseNode
	 *            the n
	 * @return the location type list
	 */
	public List<LocationType> getLocationTypeList(final PIDAssignmentRule r, final Node baseNode) {

		// Null is returned only here. getDerivative2URL turns null into the unavailable URL.
		if (r.hasLocattRules() == false) {
			log.fatal("Rule " + r + "with no locattRules. This is unexpected in getLocationTypeList!");
			return null;
		}
		List<LocationType> locations = Lists.newArrayList();
		for (String view : r.getLocattRules().keySet()) {
			PIDLocAttRule attRule = r.getLocattRules().get(view);
			if (attRule != null) {
				// A missing or blank location becomes "" and is still added, so each view with a
				// non-null rule yields exactly one entry, in map iteration order.
				String resolveURLLocatt = "";
				Node resolveURLLocattNode = baseNode.selectSingleNode(attRule.getResolveURLXPath());
				if (isBlank(resolveURLLocattNode) == false) {
					resolveURLLocatt = resolveURLLocattNode.getText();
				}
				LocationType lt = new LocationType(resolveURLLocatt, view);
				locations.add(lt);
			}
		}
		return locations;
	}

	/**
	 * Checks if is blank.
	 * 
	 * @param node
	 *            the node
	 * @return true, if is blank
	 */
	public boolean isBlank(final Node node) {
		// A missing node and whitespace-only text both count as blank.
		return (node == null) || StringUtils.isBlank(node.getText());
	}

	public boolean isNotBlank(final Node baseNode, final String xPath, final String objIdentifier) {
		Node e = baseNode.selectSingleNode(xPath);
		if (isBlank(e)) {
			log.debug("Record objIdentifier: " + objIdentifier + ". baseNode: " + baseNode.getPath() + " : no node or value at path " + xPath);
			return false;
		}
		return true;
	}
	/**
	 * Gets the resolve url for this identifier.
	 * 
	 * @param resolveURLXPath
	 *            the resolve url xpath
	 * @return the resolve url
	 */
	public String getResolveURL(final Node baseNode, final String resolveURLXPath) {
		// A blank XPath yields "". Only a configured XPath with no value falls back to the
		// unavailable URL.
		if (StringUtils.isBlank(resolveURLXPath)) {
			return "";
		}
		Node resolveURLNode = baseNode.selectSingleNode(resolveURLXPath);

		if (isBlank(resolveURLNode)) {
			log.fatal("Expected resolveURL not found in " + resolveURLXPath + ": using default " + getUnavailableURL());
			return getUnavailableURL();
		}
		return resolveURLNode.getText();
	}

	/**
	 * Gets the derivative2 url.
	 * 
	 * @param locatts
	 *            the locatts
	 * @return the derivative2 url
	 */
	public String getDerivative2URL(final List<LocationType> locatts) {
		if (locatts == null) { // use the default
			return unavailableURL;
		}
		for (LocationType lt : locatts) {
			// The first "level2" entry wins. With none, the unavailable URL is used.
			if (lt.getView().equals("level2")) {
				return lt.getHref();
			}
		}
		return unavailableURL;
	}

	/**
	 * Sets the empty locatt in the PIDType.
	 * 
	 * @param pid
	 *            the new empty locatts
	 */
	public void setEmptyLocatts(final PidType pid) {
		LocAttType locatt = new LocAttType();
		// Placeholders with empty hrefs, one per view that assignLocs writes.
		locatt.getLocation().addAll(Lists.newArrayList(new LocationType("", "level2"), new LocationType("", "level3")));
		pid.setLocAtt(locatt);
	}

	public PIDAssignerHelper() {

	}

	public PIDAssignerHelper(final String unavailableURL) {
		this();
		this.unavailableURL = unavailableURL;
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
	}

	
}
