/*
 * Pairs the XPath, relative to a base node, whose text gets a location's href with the XPath that
 * gets the view-qualified handle URL; the no-argument constructor leaves both null for
 * configuration by setters.
 */
package eu.bratavex.pid.service;

public class PIDLocAttRule {
	
	private String resolveURLXPath;
	private String targetXPath;
	
	
	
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
	public PIDLocAttRule(String resolveURLXPath, String targetXPath) {
		this.resolveURLXPath = resolveURLXPath;
		this.targetXPath = targetXPath;
	}
	public PIDLocAttRule() {
	}
	@Override
	public String toString() {
		return "PIDLocAttRule [resolveURLXPath="
				+ resolveURLXPath + ", targetXPath=" + targetXPath + "]";
	}
	
}
