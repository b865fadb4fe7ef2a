/*
 * Finds incline and decline insights for one date dimension split by one non-date category
 * dimension, for each measure that passes validate. The public getInsightData starts from the
 * instance meta and config, and the private overload may swap in the meta and target column
 * indexes from a CriteriaWiseInclineDeclineConfig. For each valid measure it picks a date column
 * and a category column, converts them and any criteria into computation-engine types, and asks
 * the engine for category growth. Each non-null result goes to InsightNarrator, which appends
 * insights to the shared list that is returned as an array.
 */
package com.zoho.nlp.insights.category.singledate.singlenondate;

import com.zoho.nlp.computationengine.CategoryGrowth;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.CategoryGrowthParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtilAPI;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.CriteriaWiseInclineDeclineConfig;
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
import java.util.logging.Logger;

/**
 * All working state of a run lives in locals, and only the inherited meta, config, dbProp and
 * tracer are read, which is what isThreadSafe reports on.
 */
public class CriteriaWiseInclineDeclineIF extends DescriptiveIF {

	private static final Logger LOGGER = java.util.logging.Logger.getLogger(CriteriaWiseInclineDeclineIF.class.getName());

	/**
	 * Builds a finder with no insight configuration, so getInsightData runs with the inherited
	 * insightConfig as set by the superclass.
	 */
	public CriteriaWiseInclineDeclineIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}

	public CriteriaWiseInclineDeclineIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightPCMeta, insightConfiguration, dbProp);
	}
	
	/**
	 * Decides whether one measure can yield this insight, given every dimension of the meta, and
	 * touches no state.
	 */
	public boolean validate(InsightMeasure measureCol, InsightDimension[] dimensionCols) {
		Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
		InsightDimension[] dateColIndeces = dimIndeces.getFirst();
		InsightDimension[] nonDateColIndeces = dimIndeces.getSecond();
	  	QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
	  	QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol,meaFun);
	  	// The aggregate must be one of these twelve functions, and a null aggregate always fails.
	  	boolean testMesure = (grpMeaFun != null && (grpMeaFun == QueryFunction.SUM || grpMeaFun == QueryFunction.COUNT || grpMeaFun == QueryFunction.DISTINCT_COUNT
	  			|| grpMeaFun == QueryFunction.FORMULA || grpMeaFun == QueryFunction.AVG || grpMeaFun == QueryFunction.MIN || grpMeaFun == QueryFunction.MAX 
			  	|| grpMeaFun == QueryFunction.MEDIAN || grpMeaFun == QueryFunction.STANDARD_DEVIATION || grpMeaFun == QueryFunction.MODE 
			  	|| grpMeaFun == QueryFunction.PERCENTILE || grpMeaFun == QueryFunction.VARIANCE));
	  	boolean window = InsightFinderUtil.isWindowPresent(measureCol);
	  	boolean notPercent = measureCol.getColumnType() != ColumnType.PERCENT;
		// All five checks must hold. For example, a SUM measure with dimensions [OrderDate,
		// Region] passes, while the same measure with only [OrderDate] fails because there is no
		// non-date dimension.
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
		return "CRITERIA_WISE_INCLINE_DECLINE";
	}

	@Override
	public String getTimeStatsKey() {
		return "CRITERIA_WISE_INC_DEC_INSIGHT";
	}

	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		List<com.zoho.nlp.insights.insightdata.DescriptiveID> insights = new ArrayList<>();
		InsightMeta insightMeta = this.insightPCMeta;
		getInsightData(insightMeta, insightConfig, insights);
		return insights.toArray(new DescriptiveID[insights.size()]);
	}

	/**
	 * Appends to insightData instead of returning a value. An NLPException keeps its own code, and
	 * any other exception becomes INSIGHT_FAILED.
	 */
	private void getInsightData(InsightMeta insightMeta, InsightConf insightConf,
			List<com.zoho.nlp.insights.insightdata.DescriptiveID> insightData) throws NLPException {
		try {
			// The blacklist is checked on the instance meta before any config override, so the
			// config's own meta is never checked here.
			if (insightMeta.isMetaBlackListed()) 
				return;
			Integer targetDateColIndex = null;
			Integer targetNonDateColIndex = null;
			// Only this config type can override the meta. Its target indexes are read even when
			// its meta is null, and then they apply to the instance meta.
			if(insightConf != null && insightConf instanceof CriteriaWiseInclineDeclineConfig){
				CriteriaWiseInclineDeclineConfig criteriaWiseInclineDeclineConfig = (CriteriaWiseInclineDeclineConfig) insightConf;
				if(criteriaWiseInclineDeclineConfig.getInsightMeta() != null){
					insightMeta = criteriaWiseInclineDeclineConfig.getInsightMeta();
				}
				targetDateColIndex = criteriaWiseInclineDeclineConfig.getTargetDateColIndex();
				targetNonDateColIndex = criteriaWiseInclineDeclineConfig.getTargetNonDateColIndex();
			}
			// One SQLite helper serves every measure in the loop.
			InsightSQLiteUtilAPI insightSQLiteUtilAPI = new InsightSQLiteUtilAPI();
			InsightMeasure[] measureCols = insightMeta.getMeasures();
			InsightDimension[] dimensionCols = insightMeta.getDimensions();
			for (InsightMeasure measureCol : measureCols) {
				LOGGER.log(java.util.logging.Level.INFO, "validating...");
				// Validation runs per measure against the same dimension array, so a meta with no
				// date or no category dimension yields no insights at all.
				if (validate(measureCol, dimensionCols)) {
					this.insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(this.getTimeStatsKey()), new StringTrace("Validated"));
					LOGGER.log(java.util.logging.Level.INFO, "validated");
					// The date and non-date split is repeated for each validated measure, and only
					// the date half is used below.
					Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
					InsightDimension[] dateCols = dimIndeces.getFirst();
					InsightDimension[] nonDateCols = dimIndeces.getSecond();
					InsightDimension dateCol = null;
					InsightDimension nonDateCol = null;
					// The target index points into the full dimensionCols array, not into
					// dateCols, so index 2 of [Region, Product, OrderDate] selects OrderDate.
					if(targetDateColIndex != null){
						dateCol = dimensionCols[targetDateColIndex];
					}else{
						Pair<InsightDimension[], InsightDimension[]> seasonaldateDims = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols);
						InsightDimension[] nonSeasonDateDim = seasonaldateDims.getSecond();
						// The first non-seasonal date dimension is used. If there is none, this
						// access throws, and the catch below turns that into INSIGHT_FAILED.
						dateCol = nonSeasonDateDim[0];
					}
					if(targetNonDateColIndex != null){
						nonDateCol = dimensionCols[targetNonDateColIndex];
					}else{
						// With no target index, the category comes from the overall configuration,
						// not from this meta's dimensions.
						DescriptiveIOConf insightConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
						nonDateCol = insightConfiguration.getCategoryDimension();
					}
					QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
					InsightFinderUtil.getAggMeasureFunction(measureCol,meaFun);
					Function refinedDateFun;
					// The best group-by date function for this column is kept only so that it can
					// be handed to the narrator.
					refinedDateFun = insightSQLiteUtilAPI.getBestGrpByDateFun(dateCol, dbProp, insightMeta );
					InsightFinderUtil.getSQLFunction(refinedDateFun);
					DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
					ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
					ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measureCol);
					ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
					ComputationDimension computationDimension2 = ComputationEngineConversion.convertInsightDimToComputationDim(nonDateCol);
					// Stays null when the meta has no criteria, so the engine gets null and not an
					// empty array.
					ComputationCriteria[] computationCriterias = null;
					InsightCriteria[] insightCriterias = insightMeta.getCriteria();
					if(insightCriterias != null && insightCriterias.length > 0){
						List<ComputationCriteria> criteriaList = new ArrayList<>();
						for(InsightCriteria criteria: insightCriterias){
							criteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(criteria));
						}
						computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
					}
					// Bounds the category breakdown by the configured sorted category values, at
					// most MAX_CATEGORY_INSIGHTS of them, with DEFAULT_VALUE_DATE_CATEGORY as the
					// fallback value.
					CategoryConfiguration categoryConfiguration = new CategoryConfiguration(computationDimension2, ((DescriptiveIOConf)dbProp.getInsightConfiguration()).getSortedCategoryValues(), InsightConstants.MAX_CATEGORY_INSIGHTS, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
					CategoryGrowthParams categoryGrowthParams = new CategoryGrowthParams(computationMeasure, computationDimension, computationDimension2, computationCriterias, insightOverallConfiguration.getcNEngineConfiguration(), categoryConfiguration);
					// Growth of the measure over the date dimension, broken down per category of
					// the second dimension.
					CategoryGrowth growthByCategoryDate = computationEngine.getGrowth(categoryGrowthParams);
					// A null result means no insight is narrated for this measure, and the loop
					// moves on.
					if(growthByCategoryDate != null){
						LOGGER.log(java.util.logging.Level.INFO, "Computation Output is not null");
						InsightNarrator.getOnlyOneNonDateColTrendInsightNarration2(measureCol,nonDateCol,dateCol,refinedDateFun,growthByCategoryDate,insightMeta,dbProp,insightData);
					}
				}
			}
		} catch (NLPException ne) {
			// Rethrown unchanged so that callers see the original error code and do not get a
			// second INSIGHT_FAILED wrapper.
			throw ne;
		} catch (Exception e) {
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}
	}
}
