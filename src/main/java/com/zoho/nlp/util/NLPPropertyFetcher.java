/*
 * Declares lookups of string property values by key at app, user, workspace and org scope, each
 * with one overload that also takes a domain or namespace and one that takes only the key.
 */
package com.zoho.nlp.util;

public interface NLPPropertyFetcher {

	String getAppPropertyValue(String appDomain, String propertyKey);
	
	String getAppPropertyValue(String propertyKey);
	
	String getUserPropertyValue(String namespace, String propertyKey);
	
	String getUserPropertyValue(String propertyKey);
	
	String getWorkspacePropertyValue(String wsDomain, String propertyKey);
	
	String getWorkspacePropertyValue(String propertyKey);
	
	String getOrgPropertyValue(String namespace, String propertyKey);
	
	String getOrgPropertyValue(String propertyKey);
	
}
