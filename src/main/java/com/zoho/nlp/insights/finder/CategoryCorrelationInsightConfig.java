package com.zoho.nlp.insights.finder;

import com.zoho.nlp.insights.correlation.CorrelationAlgorithm;
import com.zoho.nlp.insights.db.meta.InsightMeta;

/**
 * pass the necessary entries and all the
 * necessary methods for this finder
 * 
 */
public class CategoryCorrelationInsightConfig extends DescriptiveIC {
	/**
	 * All three fields start as null and are only filled through their setters. A finder reading
	 * them before configuration gets null.
	 */
	private CorrelationAlgorithm correlationAlgorithm;
	private Integer targetDateColIndex;
	private Integer targetNonDateColIndex;
	/**
	 * Pass the date based analysis configuration
	 * @param insightMeta
	 */
	public CategoryCorrelationInsightConfig(InsightMeta insightMeta) {
		super(insightMeta);
	}
	/**
	 * set algorithm for correlation check
	 * @param ca
	 */
	public void setCorrelationAlgorithm(CorrelationAlgorithm ca)
	{
		this.correlationAlgorithm = ca;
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
	 * return the algorithm
	 * @return
	 */
	public CorrelationAlgorithm getCorrelationAlgorithm()
	{
		return this.correlationAlgorithm;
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
