/*
 * Holds one narration template's text with its language, an info flag, optional meta sets and an
 * example, as mutable fields filled one by one after the no-argument constructor.
 */
package com.zoho.nlp.narration.xml;

public class Template implements Cloneable{

	private String lang;

	private String value;
	
	/**
	 * Stays FALSE unless setInfo is called.
	 */
	private Boolean info = Boolean.FALSE;
	
	private MetaSets metaSets;
	
	private Example example;

	public Template() {
	}

	/**
	 * <p>This method sets String</p>
	 */

	public void setLang(String lang) {
		this.lang = lang;
	}

	/**
	 * <p>This method sets String</p>
	 */

	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * parseBoolean gives true only for "true" in any letter case; null or any other text gives
	 * false.
	 */
	public void setInfo(String info) {
		this.info = Boolean.parseBoolean(info);
	}
	
	public void setMetaSets(MetaSets metaSets) {
		this.metaSets = metaSets;
	}

	/**
	 * <p>This method returns String</p>
	 */

	public String getLang() {
		return lang;
	}

	/**
	 * <p>This method returns String</p>
	 */

	public String getValue() {
		return value;
	}
	
	public Boolean getInfo() {
		return info;
	}

	public MetaSets getMetaSets() {
		return metaSets;
	}
	
	public Example getExample() {
		return example;
	}
	
	public void setExample(Example example) {
		this.example =  example;
	}
}
