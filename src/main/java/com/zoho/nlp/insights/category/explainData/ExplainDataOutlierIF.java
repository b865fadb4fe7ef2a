/*
 * Finds explain-data outliers for a focused category value. For each measure that passes validate,
 * getInsightData picks one date and one non-date dimension and calls
 * handleCriteriaTSOutliersMultiThread1. That method asks the computation engine three times: for
 * outliers of the measure over the date dimension as a whole, for category outliers of the target
 * criteria values, and for category outliers of the top 20 values of the non-date dimension. It
 * then lists the top categories that share anomaly points with the focused value and adds one
 * ExplainDataOutlierInsight per qualifying measure to the caller's list. The meta, the config and
 * dbProp are set at construction and only read afterwards.
 */
package com.zoho.nlp.insights.category.explainData;

import com.zoho.nlp.computationengine.CategoryOutlierParams;
import com.zoho.nlp.computationengine.CategoryOutliers;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.Outliers;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.OutlierConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.OutlierParams;
import com.zoho.nlp.computationengine.params.TopDataFinderParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.QueryColumn;
import com.zoho.nlp.insights.category.singledate.singlenondate.CriteriaTSOutlierIF;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.ExplainDataOutlierInsightConfig;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ExplainDataOutlierInsight;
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

public class ExplainDataOutlierIF extends DescriptiveIF {
	
	private static final Logger LOGGER = java.util.logging.Logger.getLogger(CriteriaTSOutlierIF.class.getName());
	
	private static final Integer DATE_POINT_LIMIT = 1000;
	
	public ExplainDataOutlierIF(InsightMeta insightPCMeta, DBProp dbDetails) {
		super(insightPCMeta,dbDetails);
	}
	
	public ExplainDataOutlierIF(InsightMeta insightPCMeta, DescriptiveIC insightConfig, DBProp dbDetails) {
		super(insightPCMeta,insightConfig, dbDetails);
	}

	/**
	 * Accepts a measure only if all of these hold: it has no window, there is at least one date
	 * dimension and one non-date dimension, and its aggregate function resolves to SUM, COUNT,
	 * DISTINCT_COUNT or FORMULA. A null aggregate function always fails.
	 */
	public boolean validate(InsightMeasure measureCol, InsightDimension[] dimensionCols) {
		Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
		
		InsightDimension[] dateColIndeces = dimIndeces.getFirst();
		InsightDimension[] nonDateColIndeces = dimIndeces.getSecond();
		
		QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
		QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol,meaFun);
		
		boolean testMesure = grpMeaFun != null && (grpMeaFun == QueryFunction.SUM || grpMeaFun == QueryFunction.COUNT || grpMeaFun == QueryFunction.DISTINCT_COUNT ||
				grpMeaFun == QueryFunction.FORMULA);
		
		boolean window = InsightFinderUtil.isWindowPresent(measureCol);
		return !window && dateColIndeces.length > 0 && nonDateColIndeces.length > 0 && testMesure;
	}
	
	@Override
	public Boolean isThreadSafe() {
		return true;
	}
	
	/**
	 * Turns each anomaly entry into an Outlier, reading its statistics by fixed key names; a
	 * missing key yields a null field. It sorts the Outliers with the shared deviation comparator
	 * and returns the first two. An empty map gives an empty array, and a single entry gives a
	 * one-element array.
	 */
	private Outlier[] selectAnomalies(Map<String, Map<String, Double>> anomalies) {
		List<Outlier> selectedAnomalies = new ArrayList<>();
		
		List<Outlier> outliers = new ArrayList<>();
		
		for(Map.Entry<String, Map<String, Double>> entry : anomalies.entrySet()) {
			String key = entry.getKey();
			Map<String, Double> value = entry.getValue();
			
			Double dp = value.get("DeviationPercentage");
			Double cs = value.get("ContextualSignificance");
			Double expected = value.get("Expected");
			Double actual = value.get("Actual");
			Double difference = value.get("Difference");
			
			Outlier outlier = new Outlier(key, expected, actual, difference, dp, cs, (DescriptiveIOConf) dbProp.getInsightConfiguration());
			outliers.add(outlier);
		}
		
		Comparator<Outlier> deviationComparator = TimeSeriesUtil.getDeviationComparator();
		Collections.sort(outliers, deviationComparator);
		
		// keep at most the two most deviating anomalies
		if(outliers.size() > 0) {
			selectedAnomalies.add(outliers.get(0));
			if(outliers.size() > 1)
				selectedAnomalies.add(outliers.get(1));
		}
		
		
		return selectedAnomalies.toArray(new Outlier[selectedAnomalies.size()]);
	}
	
	/**
	 * The category label, the sub-category label, the log name and the time stats key identify
	 * this finder; the time stats key is also the trace key written when a measure validates.
	 */
	@Override
	public String getInsightCategoryLabel() {
		return "EXPLAINDATA_INSIGHT_CATEGORY";
	}
	@Override
	public String getInsightSubCategoryLabel() {
		return "OUTLIER";
	}
	@Override
	public String getDescriptiveNameForLog() {
		return "EXPLAIN_DATA_OUTLIER";
	}
	
	@Override
	public String getTimeStatsKey() {
		return "EXPLAIN_DATA_OUTLIER_INSIGHT";
	}
	
	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		List<DescriptiveID> insights = new ArrayList<>();
		InsightMeta insightMeta = insightPCMeta;
		getInsightData(insightMeta, insightConfig, insights);
		
		return insights.toArray(new DescriptiveID[insights.size()]);
	}
	
	/**
	 * Appends insights to insightData rather than returning them. A blacklisted meta yields
	 * nothing.
	 */
	private void getInsightData(InsightMeta insightMeta, InsightConf insightConf, List<DescriptiveID> insightData) throws NLPException {
		if(insightMeta.isMetaBlackListed()) {
			return;
		}
		
		Integer targetDateColIndex = null;
		Integer targetNonDateColIndex = null;

		// An ExplainDataOutlierInsightConfig can replace the meta and pin both dimensions. Any
		// other config type, or a null config, leaves automatic column choice in place.
		if(insightConf != null && insightConf instanceof ExplainDataOutlierInsightConfig) {
			ExplainDataOutlierInsightConfig explainDataOutlierInsightConfig = (ExplainDataOutlierInsightConfig)insightConf;

			if(explainDataOutlierInsightConfig.getInsightMeta() != null) {
				insightMeta = explainDataOutlierInsightConfig.getInsightMeta();
			}
			
			targetDateColIndex = explainDataOutlierInsightConfig.getTargetDateColIndex();
			targetNonDateColIndex = explainDataOutlierInsightConfig.getTargetNonDateColIndex();
		}

		
		InsightMeasure[] measureCols = insightMeta.getMeasures();

		InsightDimension[] dimensionCols = insightMeta.getDimensions();

		// Each measure is handled on its own; a measure that fails validate is skipped without any
		// trace message.
		for(int i=0 ; i < measureCols.length ; i++) {
			
			InsightMeasure measureCol = measureCols[i];

			LOGGER.log(Level.INFO, "validating...");


			if (!validate(measureCol, dimensionCols)) {
				continue;
			}
			
			insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));//No I18N

			LOGGER.log(Level.INFO, "validated");


			Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
			InsightDimension[] dateCols = dimIndeces.getFirst();
			InsightDimension[] nonDateCols = dimIndeces.getSecond();

			InsightDimension dateCol = null;
			InsightDimension nonDateCol = null;
			// Target indexes point into the full dimensionCols array, not into the split arrays.
			// For example, with dimensions [Region, OrderDate, Product], index 1 selects
			// OrderDate. Without a target, the first date dimension is used.
			if(targetDateColIndex != null) {
				dateCol = dimensionCols[targetDateColIndex];
			}else {
				dateCol = dateCols[0];
			}
			
			if(targetNonDateColIndex != null) {
				nonDateCol = dimensionCols[targetNonDateColIndex];
			}else {
				// Without a target index, the non-date column comes from InsightColumnUtil's
				// choice among all non-date dimensions, judged with the database details.
				nonDateCol = (InsightDimension) InsightColumnUtil.getBestColumn(nonDateCols, dbProp.getdBDetails());
			}

			// NLPException passes through unchanged and anything else is wrapped as
			// INSIGHT_FAILED. Either way, a failure on one measure stops the remaining measures.
			try {
				handleCriteriaTSOutliersMultiThread1(measureCol, dateCol, nonDateCol, null, insightData, dbProp, insightMeta);
			} catch(NLPException ne) {
				throw ne;
			}catch (Exception ex){
				NLPException nlpException = new NLPException(InsightExceptions.INSIGHT_FAILED,ex);
				throw nlpException;
			}

		}

		return;
	}
	
	
	/**
	 * Control flow: overall outliers, then category outliers for the criteria values, then
	 * category outliers for the top values, then the shared-point comparison, and finally the
	 * insight. The focused value is always the first target criteria value. A null target criteria
	 * or an empty value array raises a runtime exception, which the outer catch wraps as
	 * INSIGHT_FAILED.
	 */
	private void handleCriteriaTSOutliersMultiThread1(InsightMeasure measureCol, InsightDimension dateCol, InsightDimension nonDateCol, String[] nonDateValues, List<DescriptiveID> insights, DBProp dbProp, InsightMeta insightMeta) throws NLPException{
		try{
			QueryColumn measureColumn = new QueryColumn(measureCol, InsightFinderUtil.getAggMeasureFunction(measureCol, QueryFunction.SUM));

			QueryFunction[] dateFunctions = InsightFinderUtil.getDateGrpFunctions(dateCol, null, dbProp, insightMeta);
			QueryColumn dateColumn = new QueryColumn(dateCol, QueryFunction.ACTUAL);
			QueryColumn dateGrpColumn = new QueryColumn(dateCol, dateFunctions);

			DescriptiveIOConf insightConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
			ComputationEngine computationEngine = insightConfiguration.getComputationEngine();
			
			ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measureCol);
			ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
			ComputationDimension computationDimension1 = ComputationEngineConversion.convertInsightDimToComputationDim(nonDateCol);
			ComputationCriteria[] computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightMeta.getCriteria());
			InsightCriteria targetCriteria = insightConfiguration.getTargetCriteria();
			
			OutlierConfiguration outlierConfiguration = new OutlierConfiguration();
			// The same service-backed outlier configuration is passed to all three engine calls.
			outlierConfiguration.setOutlierImplementation(OutlierConfiguration.OutlierImplementation.SERVICE_IMPLEMENTATION);

			// This first category configuration restricts the category call to the target criteria
			// values, limited by MAX_CATEGORY_INSIGHTS.
			CategoryConfiguration categoryConfiguration = new CategoryConfiguration(computationDimension1, targetCriteria.getCriteriaValues(), InsightConstants.MAX_CATEGORY_INSIGHTS, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
			
			Outliers outliers2 = null;
			CategoryOutlierParams categoryOutlierParams = null;
			CategoryOutliers categoryOutliers = null;
			
			OutlierParams outlierParams = new OutlierParams(computationMeasure, computationDimension, null, computationCriterias, insightConfiguration.getcNEngineConfiguration(), outlierConfiguration);
			// Outliers of the measure over the date dimension alone, with no category split. The
			// result is passed unchanged into the insight as the overall context.
			outliers2 = computationEngine.getOutlier(outlierParams);
			

			//category explain
			
				categoryOutlierParams = new CategoryOutlierParams(computationMeasure, computationDimension, computationDimension1, computationCriterias, insightConfiguration.getcNEngineConfiguration(), categoryConfiguration, outlierConfiguration);
				categoryOutliers = computationEngine.getOutlier(categoryOutlierParams);
				
				// Asks the engine for the top 20 values of the non-date dimension under the same
				// criteria.
				TopDataFinderParams topDataFinderParams = new TopDataFinderParams(computationMeasure, computationDimension1, computationCriterias, insightConfiguration.getcNEngineConfiguration(), 20, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
				String[] values = computationEngine.getTopDataGroupByDimension(topDataFinderParams);
				 // Reassigning categoryConfiguration makes the second category call cover the top
				 // values instead of the criteria values. The focused value may or may not be
				 // among them.
				 categoryConfiguration = new CategoryConfiguration(computationDimension1, values, InsightConstants.MAX_CATEGORY_INSIGHTS, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
					categoryOutlierParams = new CategoryOutlierParams(computationMeasure, computationDimension, computationDimension1, computationCriterias, insightConfiguration.getcNEngineConfiguration(), categoryConfiguration, outlierConfiguration);
				CategoryOutliers categoryOutliers1 = computationEngine.getOutlier(categoryOutlierParams);
				
				
				// These lists are passed to the insight even when empty, for example when the
				// focused value has no anomalies.
				List<String> sameUpperOutliers = new ArrayList<>();
				List<String> sameLowerOutliers = new ArrayList<>();
				
				// collect the other top categories that share an outlier point with the focused value
				if(categoryOutliers != null) {
					Map<String, Outliers> categoryOutliersZlabsMap = categoryOutliers.getCategoryOutliersZlabsMap();
					Map<String, Outliers> categoryOutliersZlabsMap2 = categoryOutliers1.getCategoryOutliersZlabsMap(10);
					Outliers focusedValueOutlier = categoryOutliersZlabsMap.get(targetCriteria.getCriteriaValues()[0]);
					if(focusedValueOutlier != null && (!focusedValueOutlier.getLowerAnomalies().isEmpty() || !focusedValueOutlier.getUpperAnomalies().isEmpty())) {
						for(Map.Entry<String, Outliers> entry : categoryOutliersZlabsMap2.entrySet()) {
						// The focused value is skipped by key so that it is never listed as
						// sharing points with itself.
						if(!entry.getKey().equals(targetCriteria.getCriteriaValues()[0])) {
							if(!focusedValueOutlier.getUpperAnomalies().isEmpty()) {
								// Anomaly points match by equal keys. The break ends only the
								// inner loop, so a category is added once for each shared point.
								// For example, if the focused upper keys are {P1, P2} and category
								// B has upper keys {P2, P3}, B is added once; if B had both P1 and
								// P2, it would be added twice.
								for(String outlier : entry.getValue().getUpperAnomalies().keySet()) {
									for(String focusedOutlier : focusedValueOutlier.getUpperAnomalies().keySet()) {
										if(focusedOutlier.equals(outlier)) {
											sameUpperOutliers.add(entry.getKey());
											break;
										}
									}
								}
							}
							
							// The lower anomalies are checked independently, so a category can
							// appear in both lists.
							if(!focusedValueOutlier.getLowerAnomalies().isEmpty()) {
								for(String outlier : entry.getValue().getLowerAnomalies().keySet()) {
									for(String focusedOutlier : focusedValueOutlier.getLowerAnomalies().keySet()) {
										if(focusedOutlier.equals(outlier)) {
											sameLowerOutliers.add(entry.getKey());
											break;
										}
									}
								}
							}
						}
						
						}
						
					}
				}
				
				if(categoryOutliers != null) {
					// Both lookups below use the focused value, the first entry of the target
					// criteria values; if that key has no entry, catOutliers is null and this
					// measure yields nothing.
					Map<String, Outliers> categoryOutliersMap = categoryOutliers.getCategoryOutliersZlabsMap();
					Map<String, Outliers> categoryOutliersMap1 = categoryOutliers.getCategoryOutliersZlabsMap(5);
					Outliers catOutliers = categoryOutliersMap.get(targetCriteria.getCriteriaValues()[0]);
					if(catOutliers == null) {
						return;
					}
					// The selected Outliers serve only as the emptiness test here. The insight
					// receives the full catOutliers, so an insight is added when the focused value
					// has at least one lower or upper anomaly.
					Outlier[] lowerCatOutliers = selectAnomalies(catOutliers.getLowerAnomalies());
					Outlier[] upperCatOutliers = selectAnomalies(catOutliers.getUpperAnomalies());
					if(lowerCatOutliers.length > 0 || upperCatOutliers.length > 0) {
						// The focused value is also passed separately, so the insight knows which
						// category the shared-outlier lists are relative to.
						ExplainDataOutlierInsight explainDataOutlierInsight = new ExplainDataOutlierInsight(insightMeta, measureCol,nonDateCol, dateCol, catOutliers, outliers2, sameUpperOutliers, sameLowerOutliers, null, targetCriteria.getCriteriaValues()[0], insightConfiguration);
						insights.add(explainDataOutlierInsight);
					}
				}
				
			}catch(NLPException ne){
				throw ne;
			} catch(Exception e){
				throw new NLPException(InsightExceptions.INSIGHT_FAILED,e);
			}

			return ;
		}
			
	
	
}
