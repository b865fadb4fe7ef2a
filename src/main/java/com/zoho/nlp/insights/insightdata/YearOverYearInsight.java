package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.TimeOverTimeGrowth;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.List;
import java.util.logging.Logger;

/**
 * <p>
 * This class holds the desired insight information of {@link YearOverYearInsight} for temporal data
 * </p>
 */
public class YearOverYearInsight extends DescriptiveID
{
	private static final Logger LOGGER=Logger.getLogger(YearOverYearInsight.class.getName());
	private TimeOverTimeGrowth timeOverTimeGrowth;
    private InsightMeasure measure;
    private InsightDimension dateDimension;
    /**
     * This is not set by the constructor, so it stays null until setDateFunction is called.
     */
    private Function dateFunction;
	
	public YearOverYearInsight(InsightMeta insightMeta,InsightMeasure insightMeasure,InsightDimension dimension,TimeOverTimeGrowth timeOverTimeGrowth,DescriptiveIOConf insightsOverallConfiguration)
	{
		// Unlike the other time series insights, insightMeta and a true flag are passed to the
		// superclass here.
		super(insightMeta,insightsOverallConfiguration,Boolean.valueOf(true));
		measure=insightMeasure;
		dateDimension = dimension;
		this.timeOverTimeGrowth = timeOverTimeGrowth;
	}
	
	/**
	 * <p>
	 * This method is used to get {@link TimeOverTimeGrowth}
	 * </p>
	 * @return {@link TimeOverTimeGrowth}
	 */
	public TimeOverTimeGrowth getTimeOverTimeGrowth() 
	{
		return timeOverTimeGrowth;
	}

	/**
	 * <p>
	 * This method is used to get {@link InsightMeasure}
	 * </p>
	 * @return {@link InsightMeasure}
	 */
	public InsightMeasure getMeasure() 
	{
		return measure;
	}		
		
	/**
	 * <p>
	 * This method is used to get {@link Function}
	 * </p>
	 * @return {@link Function}
	 */
	public Function getDateFunction()
	{
		return dateFunction;
	}

	/**
	 * <p>
	 * This method is used to set  the {@link Function}
	 * </p>
	 * @param dateFunction
	 */
	public void setDateFunction(Function dateFunction)
	{
		this.dateFunction = dateFunction;
	}
	
	/**
	 * <p>
	 * This method is used to get date dimension
	 * </p>
	 * @return {@link InsightDimension}
	 */
	public InsightDimension getDateDimension()
	{
		return dateDimension;
	}

	/**
	 * <p>
	 * This method is used to create necessary insight group information
	 * </p>
	 * 
	 * @return {@link InsightGroup}
	 */
	@Override
	public InsightGroup getInsightGroup()
	{
		// The type is "MINMAX" with a YoY label. Unlike the outlier and trend insights, the
		// setters are not wrapped in a try block, so failures propagate.
		InsightGroup insightGroup=new InsightsNarrationEngine().getMeasureInsightGroup2(measure,"DATE_INSIGHT_CATEGORY","MINMAX",(DescriptiveIOConf) getInsightsOverallConfiguration());
		insightGroup.setInsightLabel("INSIGHT_MINMAX_YOY_CAT");
		insightGroup.setDisplayName("Year-over-year Growth");
		
		return insightGroup;
	}
	
	 
	/**
	 * <p>
	 * This method is used to get the start date
	 * </p>
	 * @return start date as {@link String}
	 */
	public String startDate()
	{
		// The dates come from the growth data points and only the first pair and its first inner
		// list are read; an empty list throws IndexOutOfBoundsException.
		List<ComputationPair<ComputationColumn[],List<List<Object[]>>>> dataPointsPairs = timeOverTimeGrowth.getDataPoints();
		List<Object[]> modifiedDataPointsPair = dataPointsPairs.get(0).getSecond().get(0);
		// Column 0 of the first row is taken as the date, assuming the rows are in chronological
		// order.
		return String.valueOf(modifiedDataPointsPair.get(0)[0]);
	}
	
	/**
	 * <p>
	 * This method is used to get the end date
	 * </p>
	 * @return end date as {@link String}
	 */
	public String endDate()
	{
		List<ComputationPair<ComputationColumn[],List<List<Object[]>>>> dataPointsPairs = timeOverTimeGrowth.getDataPoints();
		List<Object[]> modifiedDataPointsPair = dataPointsPairs.get(0).getSecond().get(0);
		// The end date is column 0 of the last row; with one row, the start and end dates are
		// equal.
		return String.valueOf(modifiedDataPointsPair.get(modifiedDataPointsPair.size()-1)[0]);
	}
}
