package com.zoho.nlp.narration.xml;

/**
 * Pairs a top or bottom type name with its templates; both may be null.
 */
public class TopBot {
	
	private String type;
	private Template[] template;

	public TopBot(String type, Template[] template) {
		this.type = type;
		this.template = template;
	}

	/**
	 * <p>This method sets String</p>
	*/
	
	public void setType(String type) {this.type = type;}
	
	/**
	 * <p>This method sets Template[]</p>
	*/
	
	public void setTemplate(Template[] template) {this.template = template;}
	
	/**
	 * <p>This method returns String</p>
	*/
	
	public String getType() {return type;}
	
	
	/**
	 * <p>This method returns Template[]</p>
	*/
	
	public Template[] getTemplate() {return template;}
}
