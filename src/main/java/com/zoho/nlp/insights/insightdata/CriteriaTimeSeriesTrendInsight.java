/*
 * Wraps a trend result for one criteria value of a non-date dimension and turns it into a labelled
 * insight group, and also gives the first and last dates of the trend data. getInsightGroup gets
 * the criteria group from InsightsNarrationEngine, then sets a display name and picks an insight
 * label from the trend type. startDate and endDate both read the same nested series from
 * trend.getDataPoints(): the first pair, its first inner list, and column 0 of its first or last
 * row.
 */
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

public class CriteriaTimeSeriesTrendInsight extends DescriptiveID{

	
	private  static final Logger LOGGER = Logger.getLogger(CriteriaTimeSeriesTrendInsight.class.getName());

	
	private Trend trend;
	private InsightMeasure measure;
	private InsightDimension nonDateDimension;
	private InsightDimension dateDimension;
	private String criteriaValue;
	
	
	
	public CriteriaTimeSeriesTrendInsight(InsightMeta insightMeta,InsightMeasure measure,InsightDimension nonDateDimension,InsightDimension dateDimension,String criteriaValue,Trend trend,DescriptiveIOConf insightsOverallConfiguration){
		// Passing true makes getDiagnosableStatus report true, and the meta is kept by the parent
		// and read back through getInsightMeta.
		super(insightMeta,insightsOverallConfiguration,true);
		this.trend = trend;
		this.measure = measure;
		this.nonDateDimension=nonDateDimension;
		this.dateDimension = dateDimension;
		this.criteriaValue=criteriaValue;
	}
	
	public Trend getTrend() {
		return trend;
	}

	public InsightMeasure getMeasure() {
		return measure;
	}

	public InsightDimension getNonDateDimension() {
		return nonDateDimension;
	}

	public InsightDimension getDateDimension() {
		return dateDimension;
	}

	public String getCriteriaValue() {
		return criteriaValue;
	}

	public InsightGroup getInsightGroup(){
		InsightGroup insightGroup = new InsightsNarrationEngine().getCriteriaInsightGroup2(criteriaValue,((DescriptiveIOConf)this.getInsightsOverallConfiguration()).getSortedCategoryValues(),measure,nonDateDimension,this.getInsightMeta(),"CRITERIA_INSIGHT_CATEGORY","TREND",(DescriptiveIOConf)this.getInsightsOverallConfiguration());
		// Any error while labelling is logged at INFO and swallowed, so the caller still gets the
		// group, possibly with the display name but no label.
		try{
			insightGroup.setDisplayName("Trend");
			// This stays null for any trend type other than the three cases below, and null is
			// then written as the label. A null trend type makes the switch throw, and the catch
			// block handles that.
			String insightSubCat = null;
			switch(trend.getTrendType()) {
				case UPTREND:
					insightSubCat = "INSIGHT_TIMESERIES_TREND_CASE1_SC";
					break;
				case FLAT:
					insightSubCat = "INSIGHT_TIMESERIES_TREND_CASE2_SC";
					break;
				case DOWNTREND:
					insightSubCat = "INSIGHT_TIMESERIES_TREND_CASE3_SC";
					break;
			}
		insightGroup.setInsightLabel(insightSubCat);
		}
		catch(Exception e){
	       LOGGER.log(Level.INFO, "An exception occurred during the update of InsightGroup information.", e);
		}
		return insightGroup;
	}

	public String startDate(){
		// The first column of each row is treated as the date. For example, rows [d1, 5], [d2, 7]
		// give "d1". String.valueOf turns a null cell into "null", and an empty list at any level
		// throws IndexOutOfBoundsException.
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPairs = trend.getDataPoints();
		List<Object[]> modifiedDataPointsPair = dataPointsPairs.get(0).getSecond().get(0);
		return String.valueOf(modifiedDataPointsPair.get(0)[0]);
	}

	public String endDate(){
		List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPairs = trend.getDataPoints();
		List<Object[]> modifiedDataPointsPair = dataPointsPairs.get(0).getSecond().get(0);
		// This reads the same series as startDate but takes the last row, so a one-row series
		// gives equal start and end values.
		return String.valueOf(modifiedDataPointsPair.get(modifiedDataPointsPair.size() - 1)[0]);
	}

}
