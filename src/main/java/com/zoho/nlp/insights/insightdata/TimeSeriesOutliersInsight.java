package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.Outliers;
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
 * This class holds the desired insight information of {@link TimeSeriesOutliersInsight} for temporal data
 * </p>
 */
public class TimeSeriesOutliersInsight extends DescriptiveID
{
	private static final Logger LOGGER=Logger.getLogger(TimeSeriesOutliersInsight.class.getName());

	private Outliers outliers;
	private InsightMeasure measure;
	private InsightDimension dateDimension;

	/**
	 * Areas of Outliers within the time series of a measure, when graphed, would show these points to be distant from the other data points in the graph. 
	 * 
	 * @param insightMeta - {@link InsightMeta}
	 * @param insightMeasure - {@link InsightMeasure}
	 * @param dateDimension - {@link InsightDimension}
	 * @param outliers - {@link Outliers}
	 */
	public TimeSeriesOutliersInsight(InsightMeta insightMeta,InsightMeasure insightMeasure,Outliers outliers,InsightDimension dateDimension,DescriptiveIOConf insightsOverallConfiguration)
	{
		super(insightsOverallConfiguration);
		measure = insightMeasure;
		// Stored as given, with no null check; startDate and endDate dereference it.
		this.outliers = outliers;				
		this.dateDimension = dateDimension;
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
		// The category is fixed to the date category and the type to "OUTLIER"; the cast fails if
		// the configuration passed in is not a DescriptiveIOConf.
		InsightGroup insightGroup=new InsightsNarrationEngine().getMeasureInsightGroup2(measure,"DATE_INSIGHT_CATEGORY","OUTLIER",(DescriptiveIOConf) getInsightsOverallConfiguration());
		try
		{
			// If a label setter throws, the exception is logged at INFO and the group is still
			// returned with whatever was set before the failure.
			insightGroup.setInsightLabel("INSIGHT_OUTLIER_CASE1_SC");
			insightGroup.setDisplayName("Outlier");
		}
		catch(Exception e)
		{
			LOGGER.log(Level.INFO,"An exception occurred during the update of InsightGroup information.",e);
		}
		return insightGroup;
	}
	
	/**
	 * <p>
	 * This method is used to get {@link Outliers} of the insight group
	 * </p>
	 * @return {@link Outliers}
	 */
	public Outliers getOutliers() 
	{
		return outliers;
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
	 * This method is used to get the start date
	 * </p>
	 * @return start date as {@link String}
	 */
	public String startDate()
	{
		// Only the first pair and its first inner list are read; an empty list at either level
		// throws IndexOutOfBoundsException, and a null data point list throws
		// NullPointerException.
		List<ComputationPair<ComputationColumn[],List<List<Object[]>>>> dataPointsPairs = outliers.getDataPoints();
		List<Object[]> modifiedDataPointsPair = dataPointsPairs.get(0).getSecond().get(0);
		// The first row's first column is taken as the start date, so rows are assumed to be in
		// date order with the date in column 0. String.valueOf turns a null cell into "null".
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
		List<ComputationPair<ComputationColumn[],List<List<Object[]>>>> dataPointsPairs = outliers.getDataPoints();
		List<Object[]> modifiedDataPointsPair = dataPointsPairs.get(0).getSecond().get(0);
		// Mirrors startDate but reads the last row; with a single row, the start and end dates are
		// the same.
		return String.valueOf(modifiedDataPointsPair.get(modifiedDataPointsPair.size()-1)[0]);
	}
}
