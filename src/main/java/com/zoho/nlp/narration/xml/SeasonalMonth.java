package com.zoho.nlp.narration.xml;

/**
 * Holds the templates for one month, keyed by a month number kept as text.
 */
public class SeasonalMonth {

	/**
	 * Kept as a String; nothing here checks its range or format.
	 */
	private String  monthNo;

	private Template[] template;

	public SeasonalMonth() {
	}

	/**
	 * <p>
	 * This method sets String
	 * </p>
	 */

	public void setMonthNo(String monthNo) {
		this.monthNo = monthNo;
	}

	/**
	 * <p>
	 * This method sets Template[]
	 * </p>
	 */

	public void setTemplate(Template[] template) {
		this.template = template;
	}

	/**
	 * <p>
	 * This method returns String
	 * </p>
	 */

	public String getMonthNo() {
		return monthNo;
	}

	/**
	 * <p>
	 * This method returns Template[]
	 * </p>
	 */

	public Template[] getTemplate() {
		return template;
	}

}
