package com.zoho.nlp.narration.xml;

/**
 * Holds one quarter's templates; the quarter number is kept as text and never validated.
 */
public class SeasonalQuarter implements Cloneable {
	
	private String quarterNo;
	private Template[] template;
	
	public SeasonalQuarter() {
	}
	
	/**
	 * <p>This method sets String</p>
	*/
	
	public void setQuarterNo(String quarterNo) {this.quarterNo = quarterNo;}
	
	
	/**
	 * <p>This method sets Template[]</p>
	*/
	
	public void setTemplate(Template[] template) {this.template = template;}
	
	/**
	 * <p>This method returns String</p>
	*/
	
	public String getQuarterNo() {return quarterNo;}
	
	
	/**
	 * <p>This method returns Template[]</p>
	*/
	
	public Template[] getTemplate() {return template;}

}
