package com.zoho.nlp.insights.finder;

import com.zoho.nlp.insights.db.meta.InsightMeta;

/**
 * pass the necessary entries and all the
 * necessary methods for this finder
 * 
 */
public class CriteriaWiseInclineDeclineConfig extends DescriptiveIC {
	/**
	 * Both indexes are null until set, so a null value means the column was never configured.
	 */
	private Integer targetDateColIndex;
	private Integer targetNonDateColIndex;
	/**
	 * Pass the date based analysis configuration
	 * @param insightMeta
	 */
	public CriteriaWiseInclineDeclineConfig(InsightMeta insightMeta) {
		super(insightMeta);
	}
	/**
	 * set the index for date
	 * @param dateColIndex
	 */
	public void setTargetDateColIndex(Integer dateColIndex)
	{
		this.targetDateColIndex = dateColIndex;
	}
	/**
	 * set the index for non date coloumn
	 * @param dateColIndex
	 */
	public void setTargetNonDateColIndex(Integer dateColIndex)
	{
		this.targetNonDateColIndex = dateColIndex;
	}
	/**
	 * return the index of date
	 * @return
	 */
	public Integer getTargetDateColIndex()
	{
		return this.targetDateColIndex;
	}
	/**
	 * return the index of non date coloumn
	 * @return
	 */	
	public Integer getTargetNonDateColIndex() {
		return this.targetNonDateColIndex;
	}
}
