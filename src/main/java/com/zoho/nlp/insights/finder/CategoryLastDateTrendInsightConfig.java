package com.zoho.nlp.insights.finder;

import com.zoho.nlp.insights.db.meta.InsightMeta;

/**
 * pass the necessary entries and all the
 * necessary methods for this finder
 * 
 */
public class CategoryLastDateTrendInsightConfig extends DescriptiveIC {
	/**
	 * Both indexes are boxed and null until set, so a null value means the column was never
	 * configured.
	 */
	private Integer targetDateColIndex;
	private Integer targetNonDateColIndex;
	/**
	 * Pass the date based analysis configuration
	 * @param insightMeta
	 */
	public CategoryLastDateTrendInsightConfig(InsightMeta insightMeta) {
		super(insightMeta);
	}
	/**
	 * set index of a date coloumn
	 * @param dateColIndex
	 */
	public void setTargetDateColIndex(Integer dateColIndex)
	{
		this.targetDateColIndex = dateColIndex;
	}
	/**
	 * similary for a non date coloumn
	 * @param dateColIndex
	 */
	public void setTargetNonDateColIndex(Integer dateColIndex)
	{
		this.targetNonDateColIndex = dateColIndex;
	}
	/**
	 * get date coloumn index
	 * @return
	 */
	public Integer getTargetDateColIndex()
	{
		return this.targetDateColIndex;
	}
	/**
	 * get nondate coloumn index
	 * @return
	 */	
	public Integer getTargetNonDateColIndex() {
		return this.targetNonDateColIndex;
	}
}
