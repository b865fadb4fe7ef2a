/*
 * Finds outliers in a measure's time series, split by the values of a category dimension, and
 * turns them into criteria time-series outlier insights. getInsightData walks each measure of the
 * insight meta and keeps those that validate. For each, it picks a date column and a category
 * column, either from a CriteriaTSOutlierInsightConfig or from defaults. It then builds
 * computation-engine parameters and asks the engine for outliers per category. A category yields
 * one insight when its lower or upper anomaly map is non-empty; any failure other than
 * NLPException is rethrown wrapped as INSIGHT_FAILED.
 */
package com.zoho.nlp.insights.category.singledate.singlenondate;

import com.zoho.nlp.computationengine.CategoryOutlierParams;
import com.zoho.nlp.computationengine.CategoryOutliers;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.Outliers;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.OutlierConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.QueryColumn;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.CriteriaTSOutlierInsightConfig;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.insightdata.CriteriaTSOutlierInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.timeseries.Outlier;
import com.zoho.nlp.insights.timeseries.TimeSeriesUtil;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CriteriaTSOutlierIF extends DescriptiveIF {
	
	private static final Logger LOGGER = Logger.getLogger(CriteriaTSOutlierIF.class.getName());
	public CriteriaTSOutlierIF(InsightMeta insightMeta, DBProp dbProp){
		super(insightMeta, dbProp);
	}
	
	private static final Integer DATE_POINT_LIMIT = 1000;
	
	public CriteriaTSOutlierIF(InsightMeta insightMeta, DescriptiveIC insightConfiguration, DBProp dbProp){
		super(insightMeta, insightConfiguration, dbProp);
	}
	
	
	/**
	 * Returns true only when the measure has no window, the dimensions hold at least one date and
	 * at least one non-date column, and the derived aggregate function is non-null and one of the
	 * twelve listed functions. A measure whose aggregate resolves to any other function, or to
	 * null, is rejected.
	 */
	public boolean validate(InsightMeasure measureCol, InsightDimension[] dimensionCols){
		Pair<InsightDimension[] , InsightDimension[]> dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
		InsightDimension[] dateColIndeces  = dimIndeces.getFirst();
		InsightDimension[] nonDateColIndeces  = dimIndeces.getSecond();
		QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
		QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);
		boolean testMesure = (grpMeaFun!= null) && (grpMeaFun == QueryFunction.SUM || grpMeaFun == QueryFunction.COUNT || grpMeaFun == QueryFunction.DISTINCT_COUNT || grpMeaFun == QueryFunction.FORMULA ||   grpMeaFun == QueryFunction.AVG  ||  grpMeaFun == QueryFunction.MIN ||  grpMeaFun == QueryFunction.MAX || grpMeaFun == QueryFunction.MEDIAN || grpMeaFun == QueryFunction.STANDARD_DEVIATION || grpMeaFun == QueryFunction.MODE ||  grpMeaFun == QueryFunction.PERCENTILE || grpMeaFun == QueryFunction.VARIANCE ) ;
		boolean window = InsightFinderUtil.isWindowPresent(measureCol);
		return !window && (dateColIndeces.length > 0) && (nonDateColIndeces.length > 0) && (testMesure);
	}

	@Override
	public Boolean isThreadSafe() {
		return true;
	}	
	
	/**
	 * Builds one Outlier per map entry, using the entry key and its five named metrics; a metric
	 * missing from the inner map is passed on as null. The list is sorted with the shared
	 * deviation comparator, and at most its first two entries are kept. An empty map gives an
	 * empty array, and three entries give the first two after sorting.
	 */
	private Outlier[] selectAnomalies(Map<String, Map<String, Double>> anomalies){
		List<Outlier> selectedAnomalies = new ArrayList<Outlier>();
		
		List<Outlier> outliers = new ArrayList<Outlier>();
		for(Map.Entry<String, Map<String, Double>> entry : anomalies.entrySet()){
			String key = entry.getKey();
			Map<String, Double> value = entry.getValue();
			Double dp = value.get("DeviationPercentage");
			Double cs = value.get("ContextualSignificance");
			Double expected = value.get("Expected");
			Double actual= value.get("Actual");
			Double difference = value.get("Difference");
			Outlier outlier = new Outlier(key, expected, actual, difference, dp, cs , (DescriptiveIOConf) dbProp.getInsightConfiguration());
			outliers.add(outlier);
		}		
		Comparator<Outlier> deviationComparator = TimeSeriesUtil.getDeviationComparator();
		Collections.sort(outliers, deviationComparator);
		
		if(outliers.size() > 0){
			selectedAnomalies.add(outliers.get(0)); //top anomaly by deviation
			if(outliers.size() > 1)
				selectedAnomalies.add(outliers.get(1)); //second anomaly by deviation
		}
		return selectedAnomalies.toArray(new Outlier[selectedAnomalies.size()]);
			
	}
	@Override
	public String getInsightCategoryLabel() {
		return "CRITERIA_INSIGHT_CATEGORY";
	}	
	@Override
	public String getInsightSubCategoryLabel() {
		return "OUTLIER";
	}	
	
	@Override
	public String getDescriptiveNameForLog() {
		return "OUTLIER_FOR_CRITERIA";
	}	
	
	/**
	 * Also used as the key for the "Validated" trace message recorded for each measure that passes
	 * validation.
	 */
	@Override
	public String getTimeStatsKey(){
		return "CRITERIA_TS_OUTLIER_INSIGHT";
	}		
	@Override
	public DescriptiveID[] getInsightData() throws NLPException{
		// Starts from the insightPCMeta and insightConfig fields and lets the private overload
		// append insights to this list.
		List<DescriptiveID> insights = new ArrayList<DescriptiveID>();
		InsightMeta insightMeta = this.insightPCMeta;
		getInsightData(insightMeta, insightConfig, insights);
		return insights.toArray(new DescriptiveID[insights.size()]);
	}
	
	private void getInsightData(InsightMeta insightMeta, InsightConf insightConf, List<DescriptiveID> insightData) throws NLPException{
		try{
			// A blacklisted meta produces no insights and an empty result.
			if(!insightMeta.isMetaBlackListed()){
				Integer targetDateColIndex =null, targetNonDateColIndex =null;
				// A matching config may replace the meta and fix both target columns. Its indices
				// point into the dimensions of the meta in use after that replacement.
				if(insightConf !=null && insightConf instanceof CriteriaTSOutlierInsightConfig){
					CriteriaTSOutlierInsightConfig criteriaTSOutlierInsightConfig = (CriteriaTSOutlierInsightConfig) insightConf;
					if(criteriaTSOutlierInsightConfig.getInsightMeta() != null){
						insightMeta = criteriaTSOutlierInsightConfig.getInsightMeta();
					}
					targetDateColIndex = criteriaTSOutlierInsightConfig.getTargetDateColIndex();
					targetNonDateColIndex = criteriaTSOutlierInsightConfig.getTargetNonDateColIndex(); 
				}
				InsightMeasure[] measureCols = insightMeta.getMeasures();
				InsightDimension[] dimensionCols = insightMeta.getDimensions();
				// Each measure is handled on its own. An exception thrown for one measure ends the
				// whole loop and is wrapped at the bottom of this method.
				for (int i = 0; i < measureCols.length; i++) {
					InsightMeasure measureCol = measureCols[i];
					LOGGER.log(Level.INFO, "validating...");
					if(validate(measureCol, dimensionCols)) {
						insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
						LOGGER.log(Level.INFO, "validated");
						// Repeats the date and non-date split that validate computed, because
						// validate returns only a boolean.
						Pair<InsightDimension[] , InsightDimension[]>  dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
						InsightDimension[] dateCols =  dimIndeces.getFirst();
						InsightDimension[] nonDateCols =  dimIndeces.getSecond();
						InsightDimension dateCol = null;
						InsightDimension nonDateCol = null;
						if(targetDateColIndex != null){
							dateCol = dimensionCols[targetDateColIndex];
						}else{
							// When no target date column is configured, the first non-seasonal
							// date dimension is used. The measure is skipped if every date
							// dimension is seasonal.
							InsightDimension[] nonSeasonalDateCols = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols).getSecond();
							// Skips only this measure; the remaining measures are still checked.
							if(nonSeasonalDateCols.length == 0) continue;
							dateCol= nonSeasonalDateCols[0];
						}
						
						if(targetNonDateColIndex != null){
							nonDateCol = dimensionCols[targetNonDateColIndex];
						}else{
							// With no configured index, the category column comes from the insight
							// configuration held by dbProp, not from the meta's dimensions.
							nonDateCol = ((DescriptiveIOConf)dbProp.getInsightConfiguration()).getCategoryDimension();
						}
						// Passes null for the explicit category values, so the category values
						// come from the configuration's sorted category list.
						handleCriteriaTSOutliersMultiThread1(measureCol, dateCol, nonDateCol, null, insightData, dbProp,insightMeta);
					}
				}
			}
		}catch(NLPException ne){
			// NLPException is rethrown unchanged, so its original error code reaches the caller.
			throw ne;
		}catch(Exception ex){
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, ex);
		}
	}

	private void handleCriteriaTSOutliersMultiThread1(InsightMeasure measureCol, InsightDimension dateCol, InsightDimension nonDateCol, String[] nonDateValues, List<DescriptiveID> insights, DBProp dbProp, InsightMeta insightMeta) throws Exception{
		// SUM is the default function handed to getAggMeasureFunction, which derives the measure's
		// aggregate from it.
		QueryColumn measure = new QueryColumn(measureCol, InsightFinderUtil.getAggMeasureFunction(measureCol, QueryFunction.SUM));
		QueryFunction[] dateFunctions = InsightFinderUtil.getDateGrpFunctions(dateCol, null, dbProp, insightMeta);
		QueryColumn dateGrpField = new QueryColumn(dateCol, QueryFunction.ACTUAL);
		dateGrpField = new QueryColumn(dateCol, dateFunctions);
		DescriptiveIOConf insightConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration() ;
		ComputationEngine computationEngine = insightConfiguration.getComputationEngine();
		ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measureCol);
		ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
		ComputationDimension computationDimension1 = ComputationEngineConversion.convertInsightDimToComputationDim(nonDateCol);
		// The meta's criteria are converted so that the engine filters the data the same way the
		// insight does.
		ComputationCriteria[] computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightMeta.getCriteria());
		// Limits the category dimension to the configured sorted values, capped at
		// MAX_CATEGORY_INSIGHTS, with DEFAULT_VALUE_DATE_CATEGORY as the remaining setting.
		CategoryConfiguration categoryConfiguration = new CategoryConfiguration(computationDimension1, ((DescriptiveIOConf)dbProp.getInsightConfiguration()).getSortedCategoryValues(), InsightConstants.MAX_CATEGORY_INSIGHTS, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
		OutlierConfiguration outlierConfiguration = new OutlierConfiguration();
		// Asks for the service-based outlier implementation rather than leaving the choice to the
		// configuration's default.
		outlierConfiguration.setOutlierImplementation(OutlierConfiguration.OutlierImplementation.SERVICE_IMPLEMENTATION);
		CategoryOutlierParams categoryOutlierParams = new CategoryOutlierParams(computationMeasure, computationDimension, computationDimension1, computationCriterias, insightConfiguration.getcNEngineConfiguration(), categoryConfiguration, outlierConfiguration);
		// A null result means no outliers, and the method adds nothing.
		CategoryOutliers categoryOutliers = computationEngine.getOutlier(categoryOutlierParams);
		if(categoryOutliers != null){
			LOGGER.log(Level.INFO, "Computation Output is not null");
			Map<String, Outliers> categoryOutliersMap = categoryOutliers.getCategoryOutliersZlabsMap();
			// Iterates the category keys returned by the call with argument 5, but reads each
			// category's outliers from the map fetched without that argument.
			Map<String, Outliers> categoryOutliersMap1 = categoryOutliers.getCategoryOutliersZlabsMap(5);
			for (String val : categoryOutliersMap1.keySet()) {
				Outliers outliers = categoryOutliersMap.get(val);
				// Lower and upper anomalies are reduced separately, so up to two of each are
				// selected per category.
				Outlier[] loweOutliers = selectAnomalies(outliers.getLowerAnomalies());
				Outlier[] upperOutliers = selectAnomalies(outliers.getUpperAnomalies());
				// A category is dropped only when both sides are empty. One lower anomaly and no
				// upper ones still yields an insight.
				if(loweOutliers.length <=0 && upperOutliers.length <=0) continue;
					// The insight receives the engine's full Outliers object for the category, not
					// the selected arrays. Those arrays only decide whether an insight is created.
					CriteriaTSOutlierInsight criteriaTSOutlierInsight = new CriteriaTSOutlierInsight(insightMeta, measureCol, nonDateCol, dateCol, outliers, val, insightConfiguration);
					insights.add(criteriaTSOutlierInsight);
			}
		}	
	}
	
}
