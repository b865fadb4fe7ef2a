/*
 * Finds the largest single incline or decline of a measure over one date dimension, seen against
 * one non-date category dimension. getInsightData may replace the meta and target column indexes
 * from a LargestSingleInclineDeclineInsightConfig, checks the blacklist, then validates each
 * measure. For each valid measure, handleGrowthByCategoryDate1 asks the computation engine for two
 * results: overall growth by date and growth by date per category. When the category result is
 * non-null, both results go to InsightNarrator, which appends insights to the list returned as an
 * array.
 */
package com.zoho.nlp.insights.category.singledate.singlenondate;

import com.zoho.nlp.computationengine.CategoryGrowth;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.Growth;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.CategoryGrowthParams;
import com.zoho.nlp.computationengine.params.GrowthParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtilAPI;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.finder.LargestSingleInclineDeclineInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Holds no per-run fields, and every intermediate value is a local of getInsightData or
 * handleGrowthByCategoryDate1.
 */
public class LargestSingleInclineDeclineIF extends DescriptiveIF {

	private static final Logger LOGGER = java.util.logging.Logger.getLogger(LargestSingleInclineDeclineIF.class.getName());

	public LargestSingleInclineDeclineIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}

	public LargestSingleInclineDeclineIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightPCMeta, insightConfiguration, dbProp);
	}
	
	/**
	 * Uses the same rules as the criteria-wise finder: a non-percent, non-window measure with one
	 * of the twelve listed aggregates, plus at least one date and one non-date dimension.
	 */
	public boolean validate(InsightMeasure measureCol, InsightDimension[] dimensionCols) {
		Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
		InsightDimension[] dateColIndeces = dimIndeces.getFirst();
		InsightDimension[] nonDateColIndeces = dimIndeces.getSecond();
	  	QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
	  	QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol,meaFun);
	  	boolean testMesure = (grpMeaFun != null && (grpMeaFun == QueryFunction.SUM || grpMeaFun == QueryFunction.COUNT || grpMeaFun == QueryFunction.DISTINCT_COUNT
	  			|| grpMeaFun == QueryFunction.FORMULA || grpMeaFun == QueryFunction.AVG || grpMeaFun == QueryFunction.MIN || grpMeaFun == QueryFunction.MAX 
			  	|| grpMeaFun == QueryFunction.MEDIAN || grpMeaFun == QueryFunction.STANDARD_DEVIATION || grpMeaFun == QueryFunction.MODE 
			  	|| grpMeaFun == QueryFunction.PERCENTILE || grpMeaFun == QueryFunction.VARIANCE));
	  	boolean window = InsightFinderUtil.isWindowPresent(measureCol);
	  	boolean notPercent = measureCol.getColumnType() != ColumnType.PERCENT;
		// For example, an AVG measure over [ShipDate, Channel] passes, and a PERCENT-typed measure
		// over the same dimensions fails.
		return notPercent && !window && dateColIndeces.length > 0
				&& nonDateColIndeces.length > 0 && testMesure;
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
		return "INCLINE_DECLINE";
	}

	@Override
	public String getDescriptiveNameForLog() {
		return "LARGEST_INCLINE_DECLINE";
	}

	@Override
	public String getTimeStatsKey() {
		return "LARGEST_SINGLE_INC_DEC_INSIGHT";
	}

	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		List<com.zoho.nlp.insights.insightdata.DescriptiveID> insights = new ArrayList<>();
		InsightMeta insightMeta = this.insightPCMeta;
		getInsightData(insightMeta, insightConfig, insights);
		return insights.toArray(new DescriptiveID[insights.size()]);
	}

	/**
	 * An NLPException passes through unchanged, and anything else is wrapped as INSIGHT_FAILED
	 * with a message about growth insights.
	 */
	private void getInsightData(InsightMeta insightMeta, InsightConf insightConf,
			List<com.zoho.nlp.insights.insightdata.DescriptiveID> insightData) throws NLPException {
		try {
			Integer targetDateColIndex = null;
			Integer targetNonDateColIndex = null;
			if(insightConf != null && insightConf instanceof LargestSingleInclineDeclineInsightConfig){
				LargestSingleInclineDeclineInsightConfig largestSingleInclineDeclineInsightConfig = (LargestSingleInclineDeclineInsightConfig) insightConf;
				// Target indexes are taken only when the config also carries its own meta, so
				// indexes always refer to that meta's dimensions.
				if(largestSingleInclineDeclineInsightConfig.getInsightMeta() != null){
					insightMeta = largestSingleInclineDeclineInsightConfig.getInsightMeta();
					targetDateColIndex = largestSingleInclineDeclineInsightConfig.getTargetDateColIndex();
					targetNonDateColIndex = largestSingleInclineDeclineInsightConfig.getTargetNonDateColIndex();
				}
			}
			// Checked after the override, so the blacklist flag of the config's meta decides here.
			if (insightMeta.isMetaBlackListed()) 
				return;
			InsightMeasure[] measureCols = insightMeta.getMeasures();
			InsightDimension[] dimensionCols = insightMeta.getDimensions();
			for (int i = 0; i < measureCols.length; i++) {
		  		InsightMeasure measureCol = measureCols[i];
				LOGGER.log(java.util.logging.Level.INFO, "validating");
				if (validate(measureCol, dimensionCols)) {
					this.insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(this.getTimeStatsKey()), new StringTrace("Validated"));
					LOGGER.log(java.util.logging.Level.INFO, "validated");
					Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil
							.getDateAndNonDateDimIndeces(dimensionCols);
					InsightDimension[] dateCols = dimIndeces.getFirst();
					InsightDimension[] nonDateCols = dimIndeces.getSecond();
					InsightDimension dateCol = null;
					InsightDimension nonDateCol = null;
					// The index refers to the full dimensionCols array. Without one, the first
					// non-seasonal date dimension is used, and an empty list of those throws and
					// ends up wrapped as INSIGHT_FAILED.
					if(targetDateColIndex != null){
						dateCol = dimensionCols[targetDateColIndex];
					}else{
						Pair<InsightDimension[], InsightDimension[]> seasonaldateDims = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols);
						InsightDimension[] nonSeasonDateDim = seasonaldateDims.getSecond();
						dateCol = nonSeasonDateDim[0];
					}
					if(targetNonDateColIndex != null){
						nonDateCol = dimensionCols[targetNonDateColIndex];
					}else{
						// The default category dimension is the first non-date dimension of this meta.
						nonDateCol = nonDateCols[0];
					}
					// Runs once per validated measure, and each call may add zero or more insights
					// to insightData.
					handleGrowthByCategoryDate1(measureCol, dateCol, nonDateCol, insightData, dbProp, insightMeta);
				}
			}
		} catch (NLPException ne) {
			throw ne;
		} catch (Exception e) {
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e, "Exception occured while handling growth insights");
		}
	}
	/**
	 * Computes both growths for one measure, date column and category column. It does nothing when
	 * the aggregate function resolves to null.
	 */
	private void handleGrowthByCategoryDate1(InsightMeasure measureCol, InsightDimension dateColumn, InsightDimension nonDateColumn, List<com.zoho.nlp.insights.insightdata.DescriptiveID> insights,
			DBProp dbProp, InsightMeta insightMeta) throws Exception
	{
		InsightSQLiteUtilAPI insightSQLiteUtilAPI = new InsightSQLiteUtilAPI();
		QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
		meaFun = InsightFinderUtil.getAggMeasureFunction(measureCol,meaFun);
		if(meaFun != null)
		{
			DescriptiveIOConf insightConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
			ComputationEngine computationEngine = insightConfiguration.getComputationEngine();
			ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measureCol);
			ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateColumn);
			ComputationDimension computationDimension2 = ComputationEngineConversion.convertInsightDimToComputationDim(nonDateColumn);
			// The whole criteria array is converted in one call.
			ComputationCriteria[] computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightMeta.getCriteria());
			GrowthParams growthParams = new GrowthParams(computationMeasure, computationDimension, computationCriterias, insightConfiguration.getcNEngineConfiguration());
			// Overall growth over the date dimension, used by the narrator next to the
			// per-category result.
			Growth growthByDate = computationEngine.getGrowth(growthParams);
			// No category configuration is passed here, unlike the criteria-wise finder.
			CategoryGrowthParams categoryGrowthParams = new CategoryGrowthParams(computationMeasure, computationDimension, computationDimension2, computationCriterias, insightConfiguration.getcNEngineConfiguration(), null);
			CategoryGrowth growthByCategoryDate = computationEngine.getGrowth(categoryGrowthParams);
			// Only a non-null category result leads to narration, and the best date grouping is
			// looked up only in that case.
			if(growthByCategoryDate != null){
				LOGGER.log(java.util.logging.Level.INFO, "Computation Output is not null");
				Function refinedDateFun = insightSQLiteUtilAPI.getBestGrpByDateFun(dateColumn, dbProp, insightMeta );
				// The narrator gets the SQL form of the date grouping, not the Function itself.
				QueryFunction refinedDateSQLFun = InsightFinderUtil.getSQLFunction(refinedDateFun);
				InsightNarrator.getGrowthInsightNarration2(growthByDate,growthByCategoryDate, measureCol, dateColumn, nonDateColumn, refinedDateSQLFun, insightConfiguration, insights);
			}
		}
	}
}
