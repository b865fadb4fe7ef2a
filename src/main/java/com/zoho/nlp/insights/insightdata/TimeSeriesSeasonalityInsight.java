package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.Seasonality;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.logging.Logger;

/**
 * <p>
 * This class hold the details of seasonality insight
 * </p>
 */
public class TimeSeriesSeasonalityInsight extends DescriptiveID
{
	private static final Logger LOGGER=Logger.getLogger(TimeSeriesSeasonalityInsight.class.getName());

	private Seasonality seasonality;
	private InsightMeasure measure;
	private InsightDimension dateDimension;

	/**
	 * Argument order differs from the other time series insights: the configuration comes first
	 * and the seasonality comes last.
	 */
	public TimeSeriesSeasonalityInsight(DescriptiveIOConf insightsOverallConfiguration,InsightMeasure insightMeasure,InsightDimension dimension,Seasonality seasonality)
	{
		super(insightsOverallConfiguration);
		this.seasonality = seasonality;
		measure=insightMeasure;
		dateDimension = dimension;
	}

	/**
	 * <p>
	 * This method is used to get {@link Seasonality}
	 * </p>
	 * @return {@link Seasonality}
	 */
	public Seasonality getSeasonality()
	{
		return seasonality;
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
	 * This method is used to create necessary insight group information
	 * </p>
	 * 
	 * @return {@link InsightGroup}
	 */
	@Override
	public InsightGroup getInsightGroup()
	{
		// The type passed is "TREND", the same as the trend insight, and no label or display name
		// is set here, so the group keeps whatever the narration engine assigns.
		return new InsightsNarrationEngine().getMeasureInsightGroup2(measure,"DATE_INSIGHT_CATEGORY","TREND",(DescriptiveIOConf) getInsightsOverallConfiguration());
	}
}
