/*
 * Holds the XPath settings for one PID assignment rule. One expression selects the base nodes, and
 * further paths, relative to each base node, locate the local ID, the resolve URL and the node
 * that receives the handle URL. A map holds location rules keyed by view. Whether the resolve URL
 * path and the map are set decides how the rule is processed.
 */
package eu.bratavex.pid.service;

import com.google.common.collect.Maps;

import java.util.Map;

public class PIDAssignmentRule {

	private String baseNodesXPath; // selects the base nodes
	
	private String localIDXPath; //relative to baseNode

	private String resolveURLXPath; // relative to baseNode

	private String targetXPath; // relative to baseNode; node receiving the handle URL
	
	/**
	 * Starts as an empty map, so hasLocattRules is false until entries are added; setLocattRules
	 * may replace it with null, which both hasLocattRules and toString accept.
	 */
	private Map<String, PIDLocAttRule> locattRules = Maps.newHashMap(); // key: view (in resource / relative to base node)

	/**
	 * An empty string counts as absent, just like null.
	 */
	public boolean hasResolveURLXPath() {
		return getResolveURLXPath() != null
				&& !getResolveURLXPath().isEmpty();
	}
	
	public boolean hasLocattRules() {
		return getLocattRules() != null
				&& !getLocattRules().isEmpty();
	}

	public Map<String, PIDLocAttRule> getLocattRules() {
		return locattRules;
	}

	public void setLocattRules(Map<String, PIDLocAttRule> locattRules) {
		this.locattRules = locattRules;
	}

	public String getLocalIDXPath() {
		return localIDXPath;
	}

	public void setLocalIDXPath(String localIDXPath) {
		this.localIDXPath = localIDXPath;
	}

	public String getResolveURLXPath() {
		return resolveURLXPath;
	}

	public void setResolveURLXPath(String resolveURLXPath) {
		this.resolveURLXPath = resolveURLXPath;
	}

	public String getTargetXPath() {
		return targetXPath;
	}

	public void setTargetXPath(String targetXPath) {
		this.targetXPath = targetXPath;
	}

	public void setBaseNodesXPath(String baseNodesXPath) {
		this.baseNodesXPath = baseNodesXPath;
	}

	public String getBaseNodesXPath() {
		return baseNodesXPath;
	}

	@Override
	public String toString() {
		return "PIDAssignmentRule [baseNodesXPath="
				+ baseNodesXPath + ", localIDXPath=" + localIDXPath
				+ ", resolveURLXPath=" + resolveURLXPath + ", targetXPath="
				+ targetXPath + ", locatts size = " + (locattRules == null ? 0 : locattRules.size()) + "]";
	}

	
}
