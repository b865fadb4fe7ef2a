/*
 * Finds category sum insights: each measure of the finder's meta, or of the meta supplied by a
 * CriteriaSumInsightConfig, is validated and then summed per category by the computation engine.
 * The category column comes from the overall configuration, and the date column is the first
 * non-seasonal date dimension, or none. A non-null engine result is handed to InsightNarrator,
 * which writes insights into the shared list. Any failure other than NLPException is rethrown as
 * INSIGHT_FAILED with a message.
 */
package com.zoho.nlp.insights.category.singledate.singlenondate;

import com.zoho.nlp.computationengine.CategoryAggregate;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.CategoryAggregateParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtilAPI;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.CriteriaSumInsightConfig;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CriteriaSumIF extends DescriptiveIF {
	private static final Logger LOGGER = Logger.getLogger(CriteriaSumIF.class.getName());

	public CriteriaSumIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}

	public CriteriaSumIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightPCMeta, insightConfiguration, dbProp);
	}

	/**
	 * Needs a SUM or FORMULA grouped aggregate, no window function, a non-PERCENT type and at
	 * least one non-date dimension; no date dimension is required. For example, an AVG measure
	 * fails even when every other condition holds.
	 */
	public boolean validate(InsightMeasure measureCol, InsightDimension[] dimensionCols) {
		Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
		InsightDimension[] nonDateColIndeces = dimIndeces.getSecond();
		QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
		QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);
		boolean testMesure = grpMeaFun!=null && (grpMeaFun == QueryFunction.SUM || grpMeaFun == QueryFunction.FORMULA);
		boolean window = InsightFinderUtil.isWindowPresent(measureCol);
		boolean notPercent = measureCol.getColumnType() != ColumnType.PERCENT;
		return notPercent && !window && testMesure && nonDateColIndeces.length > 0;
	}

	@Override
	public Boolean isThreadSafe() {
		return Boolean.TRUE;
	}

	@Override
	public String getInsightCategoryLabel() {
		return "CRITERIA_INSIGHT_CATEGORY";
	}

	@Override
	public String getInsightSubCategoryLabel() {
		return "GRAND_TOTAL";
	}

	@Override
	public String getDescriptiveNameForLog() {
		return "CRITERIA_SUM";
	}
	
	@Override
	public String getTimeStatsKey() {
		return "CRITERIA_SUM_INSIGHT";
	}

	@Override
	public DescriptiveID[] getInsightData() throws NLPException{
		List<DescriptiveID> insights = new ArrayList<>();
		InsightMeta insightMeta = this.insightPCMeta;
		getInsightData(insightMeta, insightConfig, insights);
		return insights.toArray(new DescriptiveID[insights.size()]);
	}

	/**
	 * Unlike the seasonality finder, there is no blacklist check here, so only the configuration's
	 * meta can change which meta is read.
	 */
	private void getInsightData(InsightMeta insightMeta, InsightConf insightConfiguration, List<DescriptiveID> insightData) throws NLPException {
		try {
			if (insightConfiguration != null && insightConfiguration instanceof CriteriaSumInsightConfig) {
				CriteriaSumInsightConfig criteriaSumInsightConfig = (CriteriaSumInsightConfig) insightConfiguration;
				if (criteriaSumInsightConfig.getInsightMeta() != null) {
					insightMeta = criteriaSumInsightConfig.getInsightMeta();
				}
			}
			InsightMeasure[] measureCols = insightMeta.getMeasures();
			InsightDimension[] dimensionCols = insightMeta.getDimensions();
			for (InsightMeasure mc : measureCols) {
				LOGGER.log(Level.INFO, "validating...");
				if (this.validate(mc, dimensionCols)) {
					insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
					LOGGER.log(Level.INFO, "validated");
					Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil
							.getDateAndNonDateDimIndeces(dimensionCols);
					InsightDimension[] dateCols = dimIndeces.getFirst();
					InsightDimension[] nonDateCols = dimIndeces.getSecond();
					InsightSQLiteUtilAPI queryUtil = new InsightSQLiteUtilAPI();
					// The date column stays null when there are no date dimensions or all of them
					// are seasonal, and the measure is still summed with that null date.
					InsightDimension dateColumn = null;
					if (dateCols.length > 0) {
						InsightDimension[] nonSeasonalDates = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols).getSecond();
						if (nonSeasonalDates.length > 0) {
							dateColumn = nonSeasonalDates[0];
						}
					}
					DescriptiveIOConf insightsOverallConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
					// The category column is the same for every measure because it comes from the
					// overall configuration.
					InsightDimension nonDateColumn = insightsOverallConfiguration.getCategoryDimension();
					ComputationEngine computationEngine = dbProp.getInsightConfiguration()
							.getComputationEngine();
					ComputationMeasure computationMeasure = ComputationEngineConversion
							.convertInsightMeasureToComputatoinMeasure(mc);
					ComputationDimension dateDimension = ComputationEngineConversion
							.convertInsightDimToComputationDim(dateColumn);
					ComputationDimension nonDateDimension = ComputationEngineConversion
							.convertInsightDimToComputationDim(nonDateColumn);
					ComputationCriteria[] computationCriterias = ComputationEngineConversion
							.convertInsightCriteriaToComputationCriteria(insightMeta.getCriteria());

					// Sorted category values from the overall configuration set which categories
					// are summed, capped at MAX_CATEGORY_INSIGHTS.
					CategoryConfiguration categoryConfiguration = new CategoryConfiguration(nonDateDimension,
							insightsOverallConfiguration.getSortedCategoryValues(),
							InsightConstants.MAX_CATEGORY_INSIGHTS, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
					CategoryAggregateParams categoryAggregateParams = new CategoryAggregateParams(computationMeasure,
							dateDimension, nonDateDimension, computationCriterias,
							insightsOverallConfiguration.getcNEngineConfiguration(), categoryConfiguration);
					CategoryAggregate categoryAggregate = computationEngine.getSum(categoryAggregateParams);
					if (categoryAggregate != null) {
						LOGGER.log(Level.INFO, "Computation Output is not null");
						// The narrator adds the results to insightData, so a null aggregate leaves
						// the list unchanged for this measure.
						InsightNarrator.getCriteriaSumInsightNarration(mc, nonDateColumn, dateColumn,
								categoryAggregate, dbProp, insightMeta, insightData);
					}
				}
			}
		}catch (NLPException ne) {
			throw ne;
		}catch(Exception e){
			// Wraps any non-NLP failure together with the message, so callers only ever see
			// NLPException.
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e, "Exception occurred while handling criteria sum insights");
		}
	}
}
