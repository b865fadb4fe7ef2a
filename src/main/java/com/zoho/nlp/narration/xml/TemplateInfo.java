/*
 * Pairs a template string with its info flag; getTemplate returns the string given at
 * construction.
 */
package com.zoho.nlp.narration.xml;

public class TemplateInfo {
	
	private String defaultTemplate;
	private Boolean info;
	
	public TemplateInfo(String defaultTemplate,Boolean info) {
		this.defaultTemplate = defaultTemplate;
		this.info = info;
	}
	
	public String getTemplate() {
		return defaultTemplate;
	}
	
	public Boolean getInfo() {
		return info;
	}
}
