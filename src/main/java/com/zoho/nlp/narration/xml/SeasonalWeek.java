package com.zoho.nlp.narration.xml;

/**
 * Holds the templates for a seasonal week; the array is shared, never copied.
 */
public class SeasonalWeek {
	
	private Template[] template;
	
	public SeasonalWeek() {
	}
	
	/**
	 * <p>This method sets Template[]</p>
	*/
	
	public void setTemplate(Template[] template) {this.template = template;}
	
	/**
	 * <p>This method returns Template[]</p>
	*/
	
	public Template[] getTemplate() {return template;}

}
