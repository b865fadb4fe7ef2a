package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.Trend;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * This class holds the details of trend insight
 * </p>
 */
public class TimeSeriesTrendInsight extends DescriptiveID
{
	private static final Logger LOGGER=Logger.getLogger(TimeSeriesTrendInsight.class.getName());
	private InsightMeasure measure;
	private InsightDimension dateDimension;
	private Trend trend;

	/**
	 * insightMeta is accepted but not stored or passed to the superclass.
	 */
	public TimeSeriesTrendInsight(InsightMeta insightMeta,DescriptiveIOConf insightsOverallConfiguration,InsightMeasure insightMeasure,InsightDimension dimension,Trend trend)
	{
		super(insightsOverallConfiguration);
		measure=insightMeasure;
		dateDimension = dimension;
		this.trend = trend;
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
	 * This method is used to get {@link Trend}
	 * </p>
	 * @return {@link Trend}
	 */
	public Trend getTrend()
	{
		return trend;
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
		InsightGroup insightGroup=new InsightsNarrationEngine().getMeasureInsightGroup2(measure,"DATE_INSIGHT_CATEGORY","TREND",(DescriptiveIOConf) getInsightsOverallConfiguration());
		// Only the label update is guarded; a failure there is logged at INFO and does not stop
		// the display name being set.
		try
		{
			insightGroup.setInsightLabel("INSIGHT_TIMESERIES_TREND_CASE1_SC");
		}
		catch(Exception e)
		{
			LOGGER.log(Level.INFO,"An exception occurred during the update of InsightGroup information.",e);
		}
		// Unlike the label, this call is outside the try block, so an exception here reaches the
		// caller.
		insightGroup.setDisplayName("Trend");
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
		// Only the first pair and its first inner list are used; an empty list at either level
		// throws IndexOutOfBoundsException.
		List<ComputationPair<ComputationColumn[],List<List<Object[]>>>> dataPointsPairs = trend.getDataPoints();
		List<Object[]> modifiedDataPointsPair = dataPointsPairs.get(0).getSecond().get(0);
		// Column 0 of the first row is treated as the date, which assumes the rows are sorted by
		// date.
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
		List<ComputationPair<ComputationColumn[],List<List<Object[]>>>> dataPointsPairs = trend.getDataPoints();
		List<Object[]> modifiedDataPointsPair = dataPointsPairs.get(0).getSecond().get(0);
		// The last row gives the end date; if there is only one row, this equals startDate.
		return String.valueOf(modifiedDataPointsPair.get(modifiedDataPointsPair.size()-1)[0]);
	}
}
