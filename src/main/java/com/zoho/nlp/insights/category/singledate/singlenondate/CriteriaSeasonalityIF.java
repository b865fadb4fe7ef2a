/*
 * Finds seasonality insights split by category: for each measure of the finder's meta it checks
 * that the measure's aggregate and type qualify and that the meta has both date and non-date
 * dimensions. It then picks one date column and one category column and asks the computation
 * engine for a seasonality per category value. Each category value with a non-null seasonality
 * becomes a CriteriaTimeSeriesSeasonalityInsight added to a shared result list. A
 * CriteriaSeasonalityInsightConfig can replace the meta and fix either column by its index in the
 * dimension array. A blacklisted meta yields no insights, and any failure other than NLPException
 * is rethrown as INSIGHT_FAILED.
 */
package com.zoho.nlp.insights.category.singledate.singlenondate;

import com.zoho.nlp.computationengine.CategorySeasonality;
import com.zoho.nlp.computationengine.CategorySeasonalityParams;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.Seasonality;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.criteria.CriteriaType;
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
import com.zoho.nlp.insights.finder.CriteriaSeasonalityInsightConfig;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.insightdata.CriteriaTimeSeriesSeasonalityInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.translation.datastructure.string.StringCriteria;
import com.zoho.nlp.translation.datastructure.string.StringIndvCriteria;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CriteriaSeasonalityIF extends DescriptiveIF {
	private static final Logger LOGGER = Logger.getLogger(CriteriaSeasonalityIF.class.getName());
	public CriteriaSeasonalityIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}

	public CriteriaSeasonalityIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightPCMeta, insightConfiguration, dbProp);
	}

	/**
	 * Accepts a measure only when its grouped aggregate is one of the listed functions, it has no
	 * window function, its type is not PERCENT, and the dimensions hold at least one date and one
	 * non-date column. For example, a SUM measure with a date and a text dimension passes, while
	 * the same measure with only the date dimension fails because the non-date array is empty.
	 */
	public boolean validate(InsightMeasure measureCol, InsightDimension[] dimensionCols){
		Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
		InsightDimension[] dateColIndeces = dimIndeces.getFirst();
		InsightDimension[] nonDateColIndeces = dimIndeces.getSecond();
		QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
		// The grouping aggregate is derived from the measure's SQL function; a null result fails
		// validation.
		QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);
		boolean testMesure = grpMeaFun!=null && (grpMeaFun == QueryFunction.SUM || grpMeaFun == QueryFunction.COUNT
				|| grpMeaFun == QueryFunction.DISTINCT_COUNT || grpMeaFun == QueryFunction.FORMULA
				|| grpMeaFun == QueryFunction.AVG || grpMeaFun == QueryFunction.MIN || grpMeaFun == QueryFunction.MAX
				|| grpMeaFun == QueryFunction.MEDIAN || grpMeaFun == QueryFunction.STANDARD_DEVIATION
				|| grpMeaFun == QueryFunction.MODE || grpMeaFun == QueryFunction.PERCENTILE
				|| grpMeaFun == QueryFunction.VARIANCE);
		// Testing for window function presence in measure
		boolean window = InsightFinderUtil.isWindowPresent(measureCol);
		boolean notPercent = measureCol.getColumnType() != ColumnType.PERCENT;
		return notPercent && !window && dateColIndeces.length>0 && nonDateColIndeces.length>0 && testMesure;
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
		return "TREND";
	}

	@Override
	public String getDescriptiveNameForLog() {
		return "SEASONALITY_FOR_CRITERIA";
	}

	@Override
	public String getTimeStatsKey() {
		return "CRITERIA_SEASONALITY_INSIGHT";
	}

	/**
	 * Fills a fresh list from the finder's own meta and configuration and returns it as an array,
	 * which is empty when no measure qualifies.
	 */
	@Override
	public DescriptiveID[] getInsightData() throws NLPException{
		List<DescriptiveID> insights = new ArrayList<>();
		InsightMeta insightMeta = this.insightPCMeta;
		getInsightData(insightMeta, insightConfig, insights);
		return insights.toArray(new DescriptiveID[insights.size()]);
	}

	private void getInsightData(InsightMeta insightMeta, InsightConf insightConfiguration, List<DescriptiveID> insights) throws NLPException {
		try {
			// The blacklist check uses the meta passed in, before any meta from the configuration
			// replaces it.
			if(!insightMeta.isMetaBlackListed()) {
				// Both indexes stay null unless the configuration sets them, and null means the
				// columns are chosen automatically below.
				Integer targetDateColIndex = null, targetNonDateColIndex = null;
				if (insightConfiguration != null && insightConfiguration instanceof CriteriaSeasonalityInsightConfig) {
					CriteriaSeasonalityInsightConfig criteriaSeasonalityInsightConfig = (CriteriaSeasonalityInsightConfig) insightConfiguration;
					if (criteriaSeasonalityInsightConfig.getInsightMeta() != null) {
						insightMeta = criteriaSeasonalityInsightConfig.getInsightMeta();
					}
					// These indexes point into the dimension array of whichever meta is in effect
					// after the override above.
					targetDateColIndex = criteriaSeasonalityInsightConfig.getTargetDateColIndex();
					targetNonDateColIndex = criteriaSeasonalityInsightConfig.getTargetNonDateColIndex();
				}
				InsightMeasure[] measureCols = insightMeta.getMeasures();
				InsightDimension[] dimensionCols = insightMeta.getDimensions();
				for (int i = 0; i < measureCols.length; i++) {
					InsightMeasure mc = measureCols[i];
					LOGGER.log(Level.INFO, "validating...");
					// Each measure is validated separately, so one meta can yield insights for
					// several measures.
					if (validate(mc, dimensionCols)) {
						insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
						LOGGER.log(Level.INFO, "validated");
						Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil
								.getDateAndNonDateDimIndeces(dimensionCols);
						InsightDimension[] dateCols = dimIndeces.getFirst();
						InsightDimension[] nonDateCols = dimIndeces.getSecond();
						InsightDimension dateCol = null, nonDateCol = null;
						// A configured date index is used as is, without the non-seasonal
						// filtering applied in the automatic case.
						if (targetDateColIndex != null) {
							dateCol = dimensionCols[targetDateColIndex];
						} else {
							// Takes the first non-seasonal date dimension. If every date column is
							// seasonal, the measure is skipped.
							InsightDimension[] nonSeasonalDateCols = InsightFinderUtil
									.getSeasonalAndNonSeasonalDateDims(dateCols).getSecond();
							if (nonSeasonalDateCols.length == 0) {
								continue;
							}
							dateCol = nonSeasonalDateCols[0];
						}
						if (targetNonDateColIndex != null) {
							nonDateCol = dimensionCols[targetNonDateColIndex];
						} else {
							// Without a configured index, the category column comes from the
							// overall configuration, so it is the same for every measure.
							nonDateCol = ((DescriptiveIOConf) dbProp.getInsightConfiguration())
									.getCategoryDimension();
						}
						handleCriteriaSeasonalityInsight(mc, dateCol, nonDateCol, null, insights, dbProp, insightMeta);
					}
				}
			}
		}catch (NLPException ne) {
			throw ne;
		}catch(Exception ex) {
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, ex);
		}
	}

	/**
	 * Converts the measure, both columns and the meta's criteria to engine types and builds a
	 * category configuration, then requests seasonality from the engine. Every category key whose
	 * seasonality is non-null adds one insight to the list, so a null engine result or all-null
	 * entries add nothing.
	 */
	private void handleCriteriaSeasonalityInsight(InsightMeasure measureCol, InsightDimension dateCol,
			InsightDimension nonDateCol, String[] nonDateValues, List<DescriptiveID> insights, DBProp dbProp, InsightMeta insightMeta) throws Exception {
		DescriptiveIOConf insightConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
		ComputationCriteria[] computationCriterias = ComputationEngineConversion
				.convertInsightCriteriaToComputationCriteria(insightMeta.getCriteria());
		ComputationEngine computationEngine = dbProp.getInsightConfiguration()
				.getComputationEngine();
		ComputationMeasure computationMeasure = ComputationEngineConversion
				.convertInsightMeasureToComputatoinMeasure(measureCol);
		ComputationDimension dateDim = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
		ComputationDimension nonDateDim = ComputationEngineConversion.convertInsightDimToComputationDim(nonDateCol);

		String[] values = null;

		insightConfiguration.getcNEngineConfiguration();
		// The category configuration gets a null value list and caps the categories at
		// MAX_CATEGORY_INSIGHTS.
		CategoryConfiguration categoryConfiguration = new CategoryConfiguration(nonDateDim, values,
				InsightConstants.MAX_CATEGORY_INSIGHTS, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
		CategorySeasonalityParams categorySeasonalityParams = new CategorySeasonalityParams(computationMeasure,
				dateDim, nonDateDim, computationCriterias,
				insightConfiguration.getcNEngineConfiguration(), categoryConfiguration);
		CategorySeasonality categorySeasonality = computationEngine.getSeasonality(categorySeasonalityParams);
		if (categorySeasonality != null) {
			LOGGER.log(Level.INFO, "Computation Output is not null");
			Map<String, Seasonality> categorySeasonalityMap = categorySeasonality.getCategorySeasonalityMap();
			for (String filterValue : categorySeasonalityMap.keySet()) {
				Seasonality seasonality = categorySeasonalityMap.get(filterValue);
				if (seasonality != null) {
					InsightSQLiteUtilAPI queryUtil = new InsightSQLiteUtilAPI();
					// The date grouping function is worked out for the date column and meta and
					// attached to each insight built in this loop.
					Function refinedDateFun = queryUtil.getBestGrpByDateFun(dateCol, dbProp, insightMeta);
					// The map key, which is the category value, is passed as the filter value of
					// the insight.
					CriteriaTimeSeriesSeasonalityInsight criteriaTimeSeriesSeasonalityInsight = new CriteriaTimeSeriesSeasonalityInsight(insightMeta, measureCol, nonDateCol, dateCol,
					filterValue, categorySeasonalityMap.get(filterValue), insightConfiguration);
					criteriaTimeSeriesSeasonalityInsight.setDateFunction(refinedDateFun);
					insights.add(criteriaTimeSeriesSeasonalityInsight);
				}
			}
		}
	}
	
	/**
	 * Builds an included INDIVIDUAL_VALUES criterion on the non-date column with a single EQUALS
	 * match on filterValue. It copies the column's cluster, table, column, type, function and
	 * allowed-function settings. For example, filterValue "A" gives one criterion whose only value
	 * is "A".
	 */
	private InsightCriteria constructInsightCriteria(InsightDimension nonDateCol, String filterValue) {
		Long clusterId = nonDateCol.getClusterID();
		Long tableID = nonDateCol.getTableID();
		Long columnId = nonDateCol.getColumnID();
		String tableName = nonDateCol.getTableName();
		String columnName = nonDateCol.getColumnName();
		ColumnType columnType = nonDateCol.getColumnType();
		Function function = nonDateCol.getFunction();
		CriteriaType criteriaType = CriteriaType.INDIVIDUAL_VALUES;
		StringCriteria standardCriteria = new StringCriteria();
		StringIndvCriteria stringIndvCriteria = new StringIndvCriteria();
		stringIndvCriteria.setStringValue(filterValue);
		stringIndvCriteria.setCriteriaIncluded(Boolean.TRUE);
		stringIndvCriteria.setStringIndvCriteriaType(StringIndvCriteria.StringIndvCriteriaType.EQUALS);
		standardCriteria.setStringCriteria(new StringIndvCriteria[] { stringIndvCriteria });
		Boolean isCriteriaIncluded = Boolean.TRUE;

		InsightCriteria insightCriteria = new InsightCriteria(clusterId, tableID, columnId, tableName,
				columnName, columnType, function, criteriaType, standardCriteria, isCriteriaIncluded);
		insightCriteria.setAllFunctionsAllowed(nonDateCol.isAllFunctionsAllowed());
		insightCriteria.setAllowedFunctions(nonDateCol.getAllowedFunctions());
		insightCriteria.setCriteriaValues(new String[]{filterValue});
		return insightCriteria;
	}
}
