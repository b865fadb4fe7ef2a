/*
 * Finds threshold insights for a chart that has one date dimension and one non-date dimension,
 * checked against each threshold set on a measure. getInsightData splits the meta's dimensions
 * into date and non-date groups, checks each measure with validate, and runs doThresholdAnalysis1
 * for each measure that passes. That method converts the measure, the dimensions and the criteria
 * into computation-engine types and builds a threshold configuration from each threshold's scope
 * and function. It then asks the engine for a threshold line per category value. Which dimension
 * acts as the category depends on which one sits on the X axis and which on the color axis. Every
 * insight is appended to one list that getInsightData returns as an array.
 */
package com.zoho.nlp.insights.category.singledate.singlenondate;

import com.zoho.nlp.computationengine.CategoryThresholdLine;
import com.zoho.nlp.computationengine.CategoryThresholdParams;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.ThresholdLine;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.ThresholdConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.computationengine.params.TopDataFinderParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.QueryColumn;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.ChartAxis;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ThresholdForMultiDimOneDateOneEnumInsight;
import com.zoho.nlp.insights.threshold.Threshold;
import com.zoho.nlp.insights.threshold.ThresholdResult;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ThresholdForMultiDimOneDateOneEnumIF extends DescriptiveIF {

	private static final Integer DATE_POINT_LIMIT = 1000;
	
	private static final Logger LOGGER = Logger.getLogger(ThresholdForMultiDimOneDateOneEnumIF.class.getName());
	
	public ThresholdForMultiDimOneDateOneEnumIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}
	
	
	/**
	 * A measure qualifies only if all of these hold: it is not a PERCENT column, it has no window
	 * function or only NORMAL, and its group aggregate is SUM, COUNT, DISTINCT_COUNT, FORMULA or
	 * AVG. The chart must also have exactly one non-date dimension and at least one non-seasonal
	 * date dimension, and both must sit on the X or the color axis. The insightMeta argument is
	 * not read.
	 */
	private boolean validate(InsightMeasure insightMeasure, InsightDimension[] datecols, InsightDimension[] nonDateCols, InsightMeta insightMeta) {
		
		QueryFunction meaFun = InsightFinderUtil.getSQLFunction(insightMeasure.getFunction());
		QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(insightMeasure, meaFun);
		
		// A measure without a window-function holder counts as having no window, the same as one
		// whose type is NORMAL.
		WindowFunction wf = insightMeasure.getWindowFunction() != null? insightMeasure.getWindowFunction().getWindowFunctionType() : null;
		boolean noWindow = wf == null || wf.equals(WindowFunction.NORMAL);
		boolean notPercent = insightMeasure.getColumnType() != ColumnType.PERCENT;

        // Only the first non-seasonal date dimension is checked; a chart whose date dimensions are
        // all seasonal does not qualify.
        InsightDimension[] nonSeasonalDateCols = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(datecols).getSecond();
        boolean thresholdCriteria = (datecols.length > 0 && nonSeasonalDateCols.length > 0 && nonDateCols.length == 1 && 
				(nonSeasonalDateCols[0].getChartAxis() == ChartAxis.X_AXIS || nonSeasonalDateCols[0].getChartAxis() == ChartAxis.COLOR_AXIS) &&
				
				(nonDateCols[0].getChartAxis() == ChartAxis.X_AXIS || nonDateCols[0].getChartAxis() == ChartAxis.COLOR_AXIS)
				
				);  
		           
		// The null check on grpMeaFun comes first, so a measure whose aggregate cannot be resolved
		// is rejected. The enum comparisons never see a null.
		return (thresholdCriteria && notPercent && noWindow && grpMeaFun != null && (grpMeaFun == QueryFunction.SUM || grpMeaFun == QueryFunction.COUNT || grpMeaFun== QueryFunction.DISTINCT_COUNT || grpMeaFun == QueryFunction.FORMULA || grpMeaFun == QueryFunction.AVG));
	}
	
	@Override
	public Boolean isThreadSafe() {
		return true;
	}

	@Override
	public String getInsightCategoryLabel() {
		return "CRITERIA_INSIGHT_CATEGORY";
	}

	@Override
	public String getInsightSubCategoryLabel() {
		return "THRESHOLD";
	}

	@Override
	public String getDescriptiveNameForLog(){
		return "THRESHOLD_WITH_DATE_FOR_CRITERIA";
	}	

	
	/**
	 * The same key labels the tracer message written when a measure passes validation in
	 * getInsightData.
	 */
	@Override
	public String getTimeStatsKey(){
		return "THRESHOLD_FOR_MULTI_DIM_ONE_DATE_ONE_ENUM_INSIGHT";
	}
	
	/**
	 * Returns an empty array when no measure qualifies or none of them yields a threshold line.
	 * Otherwise the array holds one element per category value of each threshold, in the order the
	 * values were produced.
	 */
	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		List<DescriptiveID> insights = new ArrayList<>();
		InsightMeta insightMeta = insightPCMeta;
			getInsightData(insightMeta,insightConfig,insights);
		return insights.toArray(new DescriptiveID[insights.size()]);
	}
	
	/**
	 * Any NLPException passes through unchanged. Every other exception is wrapped as
	 * INSIGHT_FAILED, so callers only ever see NLPException.
	 */
	private void getInsightData(InsightMeta insightMeta, InsightConf insightConf, List<DescriptiveID> insightData) throws NLPException {

		try {
			InsightMeasure[] insightMeasures = insightMeta.getMeasures();
			// The first element of the pair holds the date dimensions and the second holds the
			// rest. validate and the analysis call both read them in that order.
			Pair<InsightDimension[], InsightDimension[]> dateNonDateColumns = InsightFinderUtil.getDateAndNonDateDimIndeces(insightMeta.getDimensions());
			InsightDimension[] datecols = dateNonDateColumns.getFirst();
			InsightDimension[] nonDateCols = dateNonDateColumns.getSecond();
			
			// Each measure is validated and analysed on its own. One measure failing validation
			// does not stop the others.
			for(InsightMeasure insightMeasure: insightMeasures)
			{	
				LOGGER.log(Level.INFO,"validating...");
				if(validate(insightMeasure, datecols, nonDateCols ,insightMeta)) {
					
					insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
					LOGGER.log(Level.INFO,"validated");
					// The seasonal split is repeated here to pick the same non-seasonal date
					// dimension that validate checked. Index 0 is present because validate
					// required at least one such dimension. nonDateCols[0] is the only non-date
					// dimension.
					doThresholdAnalysis1(insightMeasure, ((InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(datecols).getSecond())[0]), nonDateCols[0], insightData, insightMeta);
				}

			}
		}catch(NLPException ne){
			throw ne;
		}
		catch(Exception e){
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}
	}
	
	/**
	 * For each threshold on the measure, this picks a branch from the chart axes, calls the
	 * computation engine, and appends one insight per category value it returns. If both
	 * dimensions sit on the same axis, which validate allows, neither branch matches and the
	 * threshold produces nothing.
	 */
	private void doThresholdAnalysis1(InsightMeasure insightMeasure, InsightDimension datecol, InsightDimension nonDateCol, List<DescriptiveID> insightData, InsightMeta insightMeta) throws Exception {
		Threshold[] thresholds = insightMeasure.getThresholds();
		
		// A measure with no thresholds adds no insights. Each threshold leads to its own engine
		// call.
		if (thresholds!=null) {
			for(Threshold threshold : thresholds) {
				Function thresholdFunction = threshold.getFunction();
				Threshold.Scope thresholdScope = threshold.getScope();
				threshold.getThresholdType();
				ArrayList<QueryColumn> selectQueryColumns = new ArrayList<>();
				List<QueryColumn> groupByColumns = new ArrayList<QueryColumn>();
				// The measure is wrapped with SUM here, whatever aggregate validate accepted.
				QueryColumn measureQueryColumn = new QueryColumn(insightMeasure, QueryFunction.SUM);
				selectQueryColumns.add(measureQueryColumn);
				
				Double thresholdValue = null;
				
				
				
				
				// The non-date dimension is on the X axis and the date is on color, so the
				// non-date dimension supplies the category values.
				if(nonDateCol.getChartAxis() == ChartAxis.X_AXIS && datecol.getChartAxis() == ChartAxis.COLOR_AXIS) {
					DescriptiveIOConf insightConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();

					ComputationEngine computationEngine = insightConfiguration.getComputationEngine();
					ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(insightMeasure);
					ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(datecol);
					ComputationDimension categoryDimension = ComputationEngineConversion.convertInsightDimToComputationDim(nonDateCol);
					ComputationCriteria[] computationCriterias = null;
					InsightCriteria[] insightCriterias = insightMeta.getCriteria();
					// Criteria stay null when the meta has none or an empty array. Otherwise each
					// one is converted in its original order.
					if(insightCriterias != null && insightCriterias.length > 0){
						List<ComputationCriteria> criteriaList = new ArrayList<>();
						for(InsightCriteria criteria : insightCriterias)
						{
							criteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(criteria));
						}
						computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
					}

					// ENTIRE_TABLE, and PER_CELL with a CONSTANT function, both use the single
					// static value. PER_CELL with any other function uses a map of values keyed by
					// cell. Any other scope leaves the configuration null, and it is handed to the
					// engine that way.
					ThresholdConfiguration thresholdConfiguration = null;
					if(thresholdScope ==  Threshold.Scope.ENTIRE_TABLE) {

						thresholdConfiguration = new ThresholdConfiguration(threshold.getThesholdStaticValue(), null);
					}
					else if(thresholdScope ==  Threshold.Scope.PER_CELL) {
						if(thresholdFunction == Function.CONSTANT) {

							thresholdConfiguration = new ThresholdConfiguration(threshold.getThesholdStaticValue(), null);
						}
						else {

							// The per-cell values are copied key by key into a fresh HashMap, so
							// the engine gets its own map rather than the threshold's.
							Map<String, Double> categoryThresholdMap = new HashMap<>();
							for(String key:threshold.getThresholdValuesPerCell().keySet()) {

								categoryThresholdMap.put(key, threshold.getThresholdValuesPerCell().get(key));
							}
							thresholdConfiguration = new ThresholdConfiguration(null, categoryThresholdMap);
						}
					}

					// The category values come already sorted from the insight configuration. They
					// are paired with the non-date dimension, the maximum category insight count
					// and the default date-category value.
					CategoryConfiguration categoryConfiguration = new CategoryConfiguration(categoryDimension, insightConfiguration.getSortedCategoryValues(), InsightConstants.MAX_CATEGORY_INSIGHTS,InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
					// The non-date dimension goes first here because it is the category. The
					// second branch puts the date dimension first because it plays that role
					// there.
					CategoryThresholdParams CategoryThresholdLineParams = new CategoryThresholdParams(computationMeasure, categoryDimension, computationDimension, computationCriterias, insightConfiguration.getcNEngineConfiguration(), thresholdConfiguration, categoryConfiguration);

					// A null result means no insights for this threshold. The loop then moves on
					// to the next threshold.
					CategoryThresholdLine categoryThresholdLine = computationEngine.getThreshold(CategoryThresholdLineParams);
					if(categoryThresholdLine != null) {
						LOGGER.log(Level.INFO,"Computation Output is not null");
						Map<String, ThresholdLine> categoryThresholdLineMap = categoryThresholdLine.getCategoryThresholdLineMap();
						// One insight is created per category key, in the iteration order of the
						// map the engine returned.
						for(String catVal : categoryThresholdLineMap.keySet()) {
							ThresholdLine thresholdLine = categoryThresholdLineMap.get(catVal);
							Map<String,ComputationPair<String,Double>> exceedListMap=thresholdLine.getExceededList();
							Map<String,ComputationPair<String,Double>> equalListMap=thresholdLine.getEqualList();
							ArrayList<ThresholdResult> exceededValues1 = new ArrayList<>();
							ArrayList<ThresholdResult> equalValues1 = new ArrayList<>();
							// For each exceeded point, the first value of the pair is parsed as
							// the actual value using the measure's column type. The Double second
							// value is turned into a string and parsed the same way as the percent
							// increase.
							for (String key : exceedListMap.keySet()) {
								ThresholdResult thresholdResult = new ThresholdResult(key);
								thresholdResult.setThresholdValue(thresholdValue);
								thresholdResult.setActualValue(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(),exceedListMap.get(key).getFirst()));
								thresholdResult.setPctIncrease(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), String.valueOf(exceedListMap.get(key).getSecond())));
								exceededValues1.add(thresholdResult);
							}
							// Points that exactly equal the threshold are converted the same way
							// as the exceeded ones.
							for (String key : equalListMap.keySet()) {
								ThresholdResult thresholdResult = new ThresholdResult(key);
								thresholdResult.setThresholdValue(thresholdValue);
								thresholdResult.setActualValue(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(),equalListMap.get(key).getFirst()));
								thresholdResult.setPctIncrease(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), String.valueOf(equalListMap.get(key).getSecond())));
								equalValues1.add(thresholdResult);
							}
							// The insight gets the full threshold line for this category, together
							// with the threshold and both dimensions.
							ThresholdForMultiDimOneDateOneEnumInsight thresholdForMultiDimOneDateOneEnumInsight = new ThresholdForMultiDimOneDateOneEnumInsight(insightMeta, insightMeasure, datecol, nonDateCol, catVal, threshold,thresholdLine,insightConfiguration);
							insightData.add(thresholdForMultiDimOneDateOneEnumInsight);
						}
					}
				}

				else if(datecol.getChartAxis() == ChartAxis.X_AXIS && nonDateCol.getChartAxis() == ChartAxis.COLOR_AXIS) {
					DescriptiveIOConf insightConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();

					ComputationEngine computationEngine = insightConfiguration.getComputationEngine();
					ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(insightMeasure);
					ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(datecol);
					ComputationDimension categoryDimension = ComputationEngineConversion.convertInsightDimToComputationDim(nonDateCol);
					ComputationCriteria[] computationCriterias = null;
					InsightCriteria[] insightCriterias = insightMeta.getCriteria();
					if(insightCriterias != null && insightCriterias.length > 0){
						List<ComputationCriteria> criteriaList = new ArrayList<>();
						for(InsightCriteria criteria : insightCriterias)
						{
							criteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(criteria));
						}
						computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
					}

					ThresholdConfiguration thresholdConfiguration = null;
					if(thresholdScope ==  Threshold.Scope.ENTIRE_TABLE) {

						thresholdConfiguration = new ThresholdConfiguration(threshold.getThesholdStaticValue(), null);
					}
					else if(thresholdScope ==  Threshold.Scope.PER_CELL) {
						if(thresholdFunction == Function.CONSTANT) {

							thresholdConfiguration = new ThresholdConfiguration(threshold.getThesholdStaticValue(), null);
						}
						else {

							Map<String, Double> categoryThresholdMap = new HashMap<>();
							for(String key:threshold.getThresholdValuesPerCell().keySet()) {

								categoryThresholdMap.put(key, threshold.getThresholdValuesPerCell().get(key));
							}
							thresholdConfiguration = new ThresholdConfiguration(null, categoryThresholdMap);
						}
					}

					// The engine is asked for the top date values under the same criteria. Those
					// values become the category list for the date dimension.
					TopDataFinderParams topDataFinderParams = new TopDataFinderParams(computationMeasure, computationDimension, computationCriterias, insightConfiguration.getcNEngineConfiguration(), null, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
					String[] values = computationEngine.getTopDataGroupByDimension(topDataFinderParams);
					CategoryConfiguration categoryConfiguration = new CategoryConfiguration(computationDimension, values, InsightConstants.MAX_CATEGORY_INSIGHTS,InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
					// The date dimension goes first here and the non-date dimension second, the
					// reverse of the first branch. The category configuration describes the date
					// dimension.
					CategoryThresholdParams categoryThresholdParams = new CategoryThresholdParams(computationMeasure, computationDimension, categoryDimension, computationCriterias, insightConfiguration.getcNEngineConfiguration(), thresholdConfiguration, categoryConfiguration);

					CategoryThresholdLine categoryThresholdLine =computationEngine.getThreshold(categoryThresholdParams);
					if(categoryThresholdLine != null) {
						Map<String, ThresholdLine> categoryThresholdLineMap = categoryThresholdLine.getCategoryThresholdLineMap();

						// As in the first branch, each key of the returned map produces exactly
						// one insight.
						for(String catVal : categoryThresholdLineMap.keySet()) {
							ThresholdLine thresholdLine = categoryThresholdLineMap.get(catVal);
							Map<String,ComputationPair<String,Double>> exceedListMap=thresholdLine.getExceededList();
							Map<String,ComputationPair<String,Double>> equalListMap=thresholdLine.getEqualList();
							ArrayList<ThresholdResult> exceededValues1 = new ArrayList<>();
							ArrayList<ThresholdResult> equalValues1 = new ArrayList<>();
							for (String key : exceedListMap.keySet()) {
								ThresholdResult thresholdResult = new ThresholdResult(key);
								thresholdResult.setThresholdValue(thresholdValue);
								thresholdResult.setActualValue(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(),exceedListMap.get(key).getFirst()));
								thresholdResult.setPctIncrease(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), String.valueOf(exceedListMap.get(key).getSecond())));
								exceededValues1.add(thresholdResult);
							}
							for (String key : equalListMap.keySet()) {
								ThresholdResult thresholdResult = new ThresholdResult(key);
								thresholdResult.setThresholdValue(thresholdValue);
								thresholdResult.setActualValue(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(),equalListMap.get(key).getFirst()));
								thresholdResult.setPctIncrease(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), String.valueOf(equalListMap.get(key).getSecond())));
								equalValues1.add(thresholdResult);
							}

							ThresholdForMultiDimOneDateOneEnumInsight thresholdForMultiDimOneDateOneEnumInsight = new ThresholdForMultiDimOneDateOneEnumInsight(insightMeta, insightMeasure, datecol, nonDateCol, catVal, threshold,thresholdLine,insightConfiguration);
							insightData.add(thresholdForMultiDimOneDateOneEnumInsight);
						}
					}
				}
			}
		}
	}
}
