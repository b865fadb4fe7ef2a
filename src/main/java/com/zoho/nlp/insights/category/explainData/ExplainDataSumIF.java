/*
 * Builds "grand total" insights comparing a measure's sum for the target criteria value with the
 * measure's overall sum. For each measure that passes validate, the worker converts the measure,
 * dimensions and meta criteria into computation-engine objects. It makes two getSum calls: one
 * grouped into categories that hold only the target value or values, and one ungrouped aggregate
 * over the date dimension. Both results, the focused key and the target column are then wrapped in
 * an ExplainDataSumInsight. A meta with child tables stops the search entirely. Results are
 * gathered in a LinkedHashSet, so they keep their discovery order and insights equal by equals
 * appear once.
 */
package com.zoho.nlp.insights.category.explainData;

import com.zoho.nlp.computationengine.Aggregate;
import com.zoho.nlp.computationengine.CategoryAggregate;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.AggregateParams;
import com.zoho.nlp.computationengine.params.CategoryAggregateParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.category.aggregate.SumIF;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.datamodelapi.InsightsDataModelAPIFactory;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtilAPI;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ExplainDataSumInsight;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExplainDataSumIF extends DescriptiveIF{
	/**
	 * Log records go out under SumIF's logger name, not this class's, so filter logs on that name.
	 */
	private static final Logger LOGGER = Logger.getLogger(SumIF.class.getName());

	public ExplainDataSumIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}
	
	public ExplainDataSumIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightPCMeta, insightConfiguration, dbProp);
	}
	
	/**
	 * Accepts a measure only when its aggregate function is SUM, AVG, FORMULA, ACTUAL, MIN, MAX,
	 * MEDIAN or STANDARD_DEVIATION, it has no window function and its column type is not PERCENT.
	 * Unlike the steady-share finder, it places no condition on the number of date or non-date
	 * dimensions.
	 */
	public boolean validate(final InsightMeasure measureCol, final InsightDimension[] dimensionCols) {

		boolean validate = true;
		final Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil
				.getDateAndNonDateDimIndeces(dimensionCols);
		final InsightDimension[] dateColIndeces = dimIndeces.getFirst();
		final InsightDimension[] nonDateColIndeces = dimIndeces.getSecond();

		final QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
		final QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);

		// A null function fails every comparison, so it yields false.
		final boolean testMesure = grpMeaFun == QueryFunction.SUM || grpMeaFun == QueryFunction.AVG
				|| grpMeaFun == QueryFunction.FORMULA || grpMeaFun == QueryFunction.ACTUAL
				|| grpMeaFun == QueryFunction.MIN || grpMeaFun == QueryFunction.MAX || grpMeaFun == QueryFunction.MEDIAN || grpMeaFun == QueryFunction.STANDARD_DEVIATION;
		
		final boolean window = InsightFinderUtil.isWindowPresent(measureCol);
		
		final boolean notPercent = measureCol.getColumnType() != ColumnType.PERCENT;

		validate = (notPercent && !window && testMesure);
		
		return validate;
	}
	
	@Override
	public Boolean isThreadSafe() {
		return Boolean.TRUE;
	}
	
	@Override
	public String getInsightCategoryLabel() {
		return "EXPLAINDATA_INSIGHT_CATEGORY";
	}

	@Override
	public String getInsightSubCategoryLabel() {
		return "GRAND_TOTAL";
	}
	
	@Override
	public String getDescriptiveNameForLog() {
		return "FOCUSED_CRITERIA_SUM";
	}

	@Override
	public String getTimeStatsKey() {
		return "EXPLAIN_DATA_SUM_INSIGHT";
	}
	
	/**
	 * Returns an empty array when no measure produces an insight; the set collapses equal
	 * insights.
	 */
	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		Set<DescriptiveID> insightData = new LinkedHashSet<>();
		InsightMeta insightMeta = super.insightPCMeta;
		getInsightsData(insightMeta, insightConfig, insightData);
		return insightData.toArray(new DescriptiveID[insightData.size()]);
	}
	
	/**
	 * Validation runs before the child-table check for each measure, so the tracer may record
	 * "Validated" even when no insight follows.
	 */
	private void getInsightsData(InsightMeta insightMeta, InsightConf insightConf, Set<DescriptiveID> insightData) throws NLPException {
		InsightMeasure[] measureCols = insightMeta.getMeasures();
		InsightDimension[] dimensionCols = insightMeta.getDimensions();

		for (InsightMeasure measureCol : measureCols) {
			LOGGER.log(Level.INFO, "validating...");
			if (validate(measureCol, dimensionCols)) {
				insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
				LOGGER.log(Level.INFO, "validated");
				try {
					// The child-table check uses the analytics data-model implementation and the
					// database details from dbProp.
					if (!insightMeta.hasChildTables(InsightsDataModelAPIFactory.getAnalyticsDataModelImpl(), dbProp.getdBDetails())) {
						Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
						InsightDimension[] dateCols = dimIndeces.getFirst();
						InsightDimension[] nonDateCols = dimIndeces.getSecond();
						
						InsightSQLiteUtilAPI insightUtil = new InsightSQLiteUtilAPI();
						DescriptiveIOConf insightsOverallConfiguration = ((DescriptiveIOConf) dbProp.getInsightConfiguration());
						
						ComputationDimension dateDimension = null;
						ComputationDimension nonDateDimension = null;
						Function dateFunction = null;
						// Only the first date and the first non-date column are used; either
						// dimension stays null when no such column exists.
						if (dateCols != null && dateCols.length >= 1) {
							dateFunction = dateCols[0].getFunction();
							dateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateCols[0]);
						}
						
						if (nonDateCols.length > 0) {
							nonDateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(nonDateCols[0]);
						}

						InsightCriteria targetCriteria = insightsOverallConfiguration.getTargetCriteria();

						InsightCriteria[] insightCriteria = insightMeta.getCriteria();
						// Arrays.asList throws on a null criteria array, which the catch below
						// turns into INSIGHT_FAILED.
						List<InsightCriteria> insightCriteriaList = new ArrayList<>(Arrays.asList(insightCriteria));
						// Focused criteria are added unless they are the target object itself,
						// which is compared by reference, or are already present, which is
						// compared with equals.
						for (InsightCriteria criteria : insightMeta.getFocusedCriteria()) {
							if (criteria != targetCriteria && !insightCriteriaList.contains(criteria)) {
								insightCriteriaList.add(criteria);
							}
						}
						ComputationEngine computationEngine = dbProp.getInsightConfiguration().getComputationEngine();
						ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measureCol);
						ComputationCriteria[] computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightCriteria);
						List<String> categoryValues = new ArrayList<String>();
						CategoryConfiguration categoryConfiguration = null;
						CategoryAggregateParams categoryAggregateParams = null;
						// The default category key is the first plain criteria value. A DATE
						// target replaces it with the first date criteria value, and that key is
						// later used to look up the per-category map.
						String focusedValueKey = targetCriteria.getCriteriaValues()[0];
						InsightDimension targetCriteriaDimension = insightsOverallConfiguration.getTargetCriteriaColumn();
						// For a DATE target, the target column replaces the date dimension, the
						// only category is the focused key, and that dimension is used for both
						// grouping slots.
						if (targetCriteria.getColumnType().equals(ColumnType.DATE)) {
							dateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(targetCriteriaDimension);
							focusedValueKey = targetCriteria.getDateCriteriaValues()[0];
							categoryValues.add(focusedValueKey);
							categoryConfiguration = new CategoryConfiguration(dateDimension,
									categoryValues.toArray(categoryValues.toArray(new String[categoryValues.size()])),
									InsightConstants.MAX_CATEGORY_INSIGHTS,
									InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
							
							categoryAggregateParams = new CategoryAggregateParams(computationMeasure,
									dateDimension, dateDimension, computationCriterias,
									insightsOverallConfiguration.getcNEngineConfiguration(),
									categoryConfiguration);
						} else {
							// For a non-date target, the target column becomes the category
							// dimension with every criteria value as a category, grouped with the
							// date dimension, which may be null.
							nonDateDimension = ComputationEngineConversion
									.convertInsightDimToComputationDim(targetCriteriaDimension);
							categoryConfiguration = new CategoryConfiguration(nonDateDimension,
									targetCriteria.getCriteriaValues(),
									InsightConstants.MAX_CATEGORY_INSIGHTS,
									InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
							categoryAggregateParams = new CategoryAggregateParams(computationMeasure,
									dateDimension, nonDateDimension, computationCriterias,
									insightsOverallConfiguration.getcNEngineConfiguration(),
									categoryConfiguration);
						}
						
						// Per-category sums restricted to the target values; the second getSum
						// below gives the overall aggregate over the same criteria and date
						// dimension, with no category split.
						CategoryAggregate categoryAggregate = computationEngine.getSum(categoryAggregateParams);
						
						AggregateParams aggParams = new AggregateParams(computationMeasure, dateDimension, computationCriterias,
								insightsOverallConfiguration.getcNEngineConfiguration());
						Aggregate aggregate = computationEngine.getSum(aggParams);
						// Without a category result no insight is added for this measure. The
						// overall aggregate is passed along even if it is null.
						if (categoryAggregate != null) {
							Aggregate focusedCriteriaAggregate = categoryAggregate.getCategoryAggregateMap().get(focusedValueKey);
							
							ExplainDataSumInsight sumInsight = null;
							// Both constructions pass the target column, the focused key and the
							// raw first criteria value; for a DATE target, the key and that value
							// can differ.
							if (nonDateCols.length > 0) {
								sumInsight = new ExplainDataSumInsight(measureCol,
										targetCriteriaDimension, aggregate, categoryAggregate, focusedValueKey,
										targetCriteria.getCriteriaValues()[0],
										insightsOverallConfiguration);
							} else if (dateCols != null && dateCols.length > 0) {
								sumInsight = new ExplainDataSumInsight(measureCol,
										targetCriteriaDimension, aggregate, categoryAggregate, focusedValueKey,
										targetCriteria.getCriteriaValues()[0],
										insightsOverallConfiguration);
							}
							insightData.add(sumInsight);
						}
						
						
					} else {
						// Metas with child tables are not handled by this insight
						return;
					}
				} catch (NLPException ne) {
					// NLPExceptions pass through unchanged; any other failure is wrapped as
					// INSIGHT_FAILED with a descriptive message.
					throw ne;
				} catch (Exception e) {
					throw new NLPException(InsightExceptions.INSIGHT_FAILED, e,
							"Exception occured while handling only one date and non date col agg insights");
				}

			}
		}
	}

}
