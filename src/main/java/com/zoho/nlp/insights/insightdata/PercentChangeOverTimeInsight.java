/*
 * Computes the overall percent change of one measure across a time series held in a
 * TimeOverTimeGrowth. The series is the category growth map, whose keys are period strings in
 * iteration order. getInitialPeriod picks the first period that has a measure value.
 * getRecentPeriod picks the last period, after dropping the current one when configured.
 * getChangeInPercent reads both periods' first values from the map, converts them to Numeric by
 * the measure's column type, and hands them to GenericArithmeticUtil.changeInPercent.
 * getInsightGroup builds the narration group with a fixed label and display name.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.TimeOverTimeGrowth;
import com.zoho.nlp.computationengine.dataprocessor.util.CEdatefunctions;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.genericnumber.GenericArithmeticUtil;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PercentChangeOverTimeInsight extends DescriptiveID {
	
	private static final Logger LOGGER =  Logger.getLogger(PercentChangeOverTimeInsight.class.getName());
	
	private TimeOverTimeGrowth timeOverTimeGrowth;
	private InsightMeasure measure;
	private InsightDimension dateDimension;
	/**
	 * Only stored and returned through its accessors; no method here branches on it.
	 */
	private boolean diagnosticRequest;
	
	public PercentChangeOverTimeInsight(InsightMeasure measure, InsightDimension dateDimension, TimeOverTimeGrowth timeOverTimeGrowth, DescriptiveIOConf insightsOverallConfiguration, InsightMeta insightMeta) {
		super(insightMeta, insightsOverallConfiguration,true);
		this.measure=measure;
		this.dateDimension = dateDimension;
		this.timeOverTimeGrowth = timeOverTimeGrowth;
	}
	
	public TimeOverTimeGrowth getTimeOverTimeGrowth() {
		return timeOverTimeGrowth;
	}
	
	public InsightMeasure getMeasure() {
		return measure;
	}
	
	public InsightDimension getDateDimension(){
		return dateDimension;
	}
	
	@Override
	public InsightGroup getInsightGroup() {
		// The group is built before the try, so a failure while setting the label and name is
		// logged and the group is still returned without them, while a failure inside
		// getMeasureInsightGroup2 itself propagates to the caller.
		InsightGroup insightGroup = new InsightsNarrationEngine().getMeasureInsightGroup2(measure, "DATE_INSIGHT_CATEGORY", "MEASURE_COMPARISION",(DescriptiveIOConf)getInsightsOverallConfiguration());
		try {
				insightGroup.setInsightLabel("INSIGHT_FINAL_DATE_CASE1_SC");
				insightGroup.setDisplayName("Percent Change - Overall");
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "An exception occurred during the update of InsightGroup information.", e);
		}
		return insightGroup;
	}
	
	public boolean isDiagnosticRequest() {
		return diagnosticRequest;
	}
	public void setDiagnosticRequest(boolean diagnosticRequest) {
		this.diagnosticRequest = diagnosticRequest;
	}
	
	public String getInitialPeriod(){
		// The copy is a LinkedHashMap, which keeps the source map's iteration order, so "first"
		// means first in the order the growth map yields its keys.
		Map<String, ComputationPair<String, String>> categoryGrowthMap = new LinkedHashMap<String, ComputationPair<String, String>>(timeOverTimeGrowth.getCategoryGrowthMap());
		String firstDate = null;
		// Skips a null key and any period whose first value is null. Unlike getRecentPeriod, this
		// copy is not stripped of the current period, so the initial period can be the current
		// one.
		for(String key : categoryGrowthMap.keySet()){
			if( key != null && categoryGrowthMap.get(key).getFirst() != null){
				firstDate = key;
				break;
			}
		}
		// Null when no entry has a non-null first value, which includes an empty map.
		return firstDate;
	}
	
	public String getRecentPeriod(){
		Map<String, ComputationPair<String, String>> categoryGrowthMap = new LinkedHashMap<String, ComputationPair<String, String>>(timeOverTimeGrowth.getCategoryGrowthMap());
		// The current period is rendered with the date dimension's function and the configured
		// time zone, and is matched against map keys by exact string equality.
		String currentDateTime = CEdatefunctions.getCurrentDateTime(ComputationEngineConversion.getComputationColumnFunction(dateDimension.getFunction()),this.insightsOverallConfiguration.getTimeZone());
		if(insightsOverallConfiguration.getcNEngineConfiguration().isOngDateExcluded()){
			boolean ongDateExists = categoryGrowthMap.containsKey(currentDateTime);
			if(ongDateExists){
				categoryGrowthMap.remove(currentDateTime);
			}
		}
		// Reduce keeps the later element each time, leaving the last entry; null is returned when the
		// map is empty, including when the only key was the removed current period.
		return categoryGrowthMap.entrySet().stream().reduce((one,two) -> two).map(Map.Entry::getKey).orElse(null);
	}
	
	public Double getChangeInPercent(){
		String initialDate = getInitialPeriod();
		String finalDate = getRecentPeriod();
		// Both ends must exist. With keys Jan, Feb, Mar, Mar being the current period and
		// exclusion on, initial is Jan and final is Feb. With a single usable period, initial and
		// final are the same key.
		if(initialDate != null && finalDate != null){
			// Lookups use the original map; both keys were read from copies of it, so get finds
			// them.
			Map<String, ComputationPair<String, String>> categoryGrowthMap = timeOverTimeGrowth.getCategoryGrowthMap();
			String initialDateMeaValue = categoryGrowthMap.get(initialDate).getFirst();
			String finalDateMeaValue = categoryGrowthMap.get(finalDate).getFirst();
			Numeric startValue = InsightSQLiteUtil.getNumericVal(measure.getColumnType(), initialDateMeaValue);
			Numeric endValue = InsightSQLiteUtil.getNumericVal(measure.getColumnType(), finalDateMeaValue);
			return GenericArithmeticUtil.changeInPercent(startValue, endValue);
		}
		
		// Reached when either end is missing, for example when the map holds only the excluded
		// current period.
		return null;
	}

}
