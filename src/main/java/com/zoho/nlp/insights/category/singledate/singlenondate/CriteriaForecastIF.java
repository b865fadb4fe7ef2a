/*
 * Builds per-category time-series forecast insights for each measure that passes validation.
 * getInsightData walks the measures of the finder's meta, or of the CriteriaForecastInsightConfig
 * meta when that config carries one. For each measure it picks a date dimension and a category
 * dimension, using the config's target column indexes when they are set.
 * handleCriteriaForecastInsight then converts these into computation-engine parameters, requests a
 * category forecast and wraps each per-category ForecastResult in a
 * CriteriaTimeSeriesForecastInsight. The insights are added to a list that getInsightData creates
 * and returns as an array; any non-NLPException failure is rethrown as INSIGHT_FAILED.
 */
package com.zoho.nlp.insights.category.singledate.singlenondate;

import com.zoho.nlp.computationengine.CategoryForecast;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.CategoryForecastParams;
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
import com.zoho.nlp.insights.finder.CriteriaForecastInsightConfig;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.insightdata.CriteriaTimeSeriesForecastInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.timeseries.ForecastResult;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.translation.datastructure.string.StringCriteria;
import com.zoho.nlp.translation.datastructure.string.StringIndvCriteria;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/***
 * 
 * Once validated,
 * Basic filter, date association
 */
public class CriteriaForecastIF extends DescriptiveIF{

	private static final Logger LOGGER = Logger.getLogger(CriteriaForecastIF.class.getName());
	
	public CriteriaForecastIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}
	
	public CriteriaForecastIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightPCMeta, insightConfiguration, dbProp);
	}

	/**
	 * A measure qualifies only when it is not a PERCENT column, has no window, its grouped
	 * aggregate is one of the twelve listed functions, and the dimensions hold at least one date
	 * and one non-date column. For example, an AVG measure with dimensions [order date, region]
	 * passes, while the same measure with only [region] fails because the date array is empty.
	 */
	public boolean validate(InsightMeasure measureCol, InsightDimension[] dimensionCols) {
		Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
		InsightDimension[] dateColIndeces = dimIndeces.getFirst();
		InsightDimension[] nonDateColIndeces = dimIndeces.getSecond();

		QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
		// The grouped aggregate is derived from both the measure and its SQL function; a null
		// result makes testMesure false, so the measure is rejected.
		QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);
		boolean testMesure = grpMeaFun != null && ( grpMeaFun == QueryFunction.SUM || grpMeaFun == QueryFunction.COUNT 
				|| grpMeaFun == QueryFunction.DISTINCT_COUNT || grpMeaFun == QueryFunction.FORMULA 
				|| grpMeaFun == QueryFunction.AVG || grpMeaFun == QueryFunction.MIN || grpMeaFun == QueryFunction.MAX 
				|| grpMeaFun == QueryFunction.MEDIAN || grpMeaFun == QueryFunction.STANDARD_DEVIATION 
				|| grpMeaFun == QueryFunction.MODE || grpMeaFun == QueryFunction.PERCENTILE 
				|| grpMeaFun == QueryFunction.VARIANCE);

		boolean window = InsightFinderUtil.isWindowPresent(measureCol);
		boolean notPercent = measureCol.getColumnType() != ColumnType.PERCENT;
		return notPercent && !window && dateColIndeces.length > 0 && nonDateColIndeces.length > 0 && testMesure;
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
		return "FORECAST_FOR_CRITERIA";
	}
	
	@Override
	public String getTimeStatsKey() {
		return "CRITERIA_FORECAST_INSIGHT";
	}

	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		List<DescriptiveID> insights = new ArrayList<DescriptiveID>();
		InsightMeta insightMeta = insightPCMeta;
		getInsightData(insightMeta, insightConfig, insights);
		return insights.toArray(new DescriptiveID[insights.size()]);
	}

	private void getInsightData(InsightMeta insightMeta, InsightConf insightConfiguration, List<DescriptiveID> insights) throws NLPException {
		try {
			// A blacklisted meta yields no insights at all, and the config override below is not
			// consulted.
			if (!insightMeta.isMetaBlackListed()) {

				Integer targetDateColIndex = null;
				Integer targetNonDateColIndex = null;
				// The config's meta replaces the constructor meta only when it is non-null. The
				// two target indexes stay null for any other config type, and a null index means
				// the column is chosen automatically.
				if (insightConfiguration != null &&  insightConfiguration instanceof CriteriaForecastInsightConfig) {
					CriteriaForecastInsightConfig criteriaForecastInsightConfig = (CriteriaForecastInsightConfig) insightConfiguration;
					if(criteriaForecastInsightConfig.getInsightMeta() != null) {
						insightMeta = criteriaForecastInsightConfig.getInsightMeta();
					}
					targetDateColIndex = criteriaForecastInsightConfig.getTargetDateColIndex();
					targetNonDateColIndex = criteriaForecastInsightConfig.getTargetNonDateColIndex();
				}

				InsightMeasure measureCols[] = insightMeta.getMeasures();
				InsightDimension dimensionCols[] = insightMeta.getDimensions();

				for(int i = 0; i < measureCols.length; i++) {
					InsightMeasure measureCol = measureCols[i];
					LOGGER.log(Level.INFO, "validating...");
					if(validate(measureCol, dimensionCols)) {
						insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated")); 
						LOGGER.log(Level.INFO, "validated");
						// Splits the dimensions again here; only the date half is used, to
						// separate seasonal from non-seasonal date dimensions.
						Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
						InsightDimension dateCols[] = dimIndeces.getFirst();
						InsightDimension nonDateCols[] = dimIndeces.getSecond();
						InsightDimension dateCol = null;
						InsightDimension nonDateCol = null;
						if(targetDateColIndex != null) {
							// The target index points into the full dimensionCols array, not into
							// the date-only subset. An out-of-range index throws, and the catch
							// below wraps that as INSIGHT_FAILED.
							dateCol = dimensionCols[targetDateColIndex];
						}
						else {
							Pair<InsightDimension[], InsightDimension[]> seasonalAndNonSeasonDateDims = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols);
							InsightDimension nonSeaDateDims[] = seasonalAndNonSeasonDateDims.getSecond();
							// Takes the first non-seasonal date dimension. If every date dimension
							// is seasonal, the array is empty and this measure is skipped.
							if(nonSeaDateDims.length == 0) {
								continue;
							}
							dateCol = nonSeaDateDims[0];
						}
						if(targetNonDateColIndex != null) {
							nonDateCol = dimensionCols[targetNonDateColIndex];
						}
						else {
							// Without a target index, the category dimension comes from the
							// overall insight configuration rather than from this meta's non-date
							// dimensions. The cast requires that configuration to be a
							// DescriptiveIOConf.
							nonDateCol = ((DescriptiveIOConf)dbProp.getInsightConfiguration()).getCategoryDimension();
						}
						// Passes null for the category values.
						handleCriteriaForecastInsight(measureCol, dateCol, nonDateCol, null, insights, dbProp, insightMeta);
					}
				}
			}
		} catch (NLPException ne) {
			// Rethrows NLPException unchanged so its specific error code reaches the caller; only
			// other exceptions are wrapped.
			throw ne;
		} catch (Exception ex) {
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, ex);
		}
	}

	/**
	 * Converts the measure, both dimensions and the meta's criteria into computation-engine types
	 * and builds a CategoryConfiguration capped at MAX_CATEGORY_INSIGHTS. It then calls
	 * getForecast on the configured engine. A null forecast adds nothing; otherwise each non-null
	 * per-category result becomes one insight appended to the caller's list.
	 */
	private void handleCriteriaForecastInsight(InsightMeasure measureCol, InsightDimension dateCol, InsightDimension nonDateCol, 
			String[] nonDateValues, List<DescriptiveID> insights, DBProp dbProp, InsightMeta insightMeta) throws Exception {
		DescriptiveIOConf insightConfiguration = (DescriptiveIOConf)dbProp.getInsightConfiguration();
		ComputationCriteria[] computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightMeta.getCriteria());
		ComputationEngine computationEngine = dbProp.getInsightConfiguration().getComputationEngine();
		ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measureCol);
		ComputationDimension dateDim = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
		ComputationDimension nonDateDim = ComputationEngineConversion.convertInsightDimToComputationDim(nonDateCol);
		CategoryConfiguration categoryConfiguration = null;
		String values[] = null;
		// values is null, so no explicit category list is handed to the configuration.
		// CriteriaMinMaxIF passes the configuration's sorted category values here instead.
		categoryConfiguration = new CategoryConfiguration( nonDateDim, values, InsightConstants.MAX_CATEGORY_INSIGHTS,
				InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
		CategoryForecastParams caregoryForecastParams = new CategoryForecastParams(computationMeasure, dateDim, nonDateDim, computationCriterias,
				insightConfiguration.getcNEngineConfiguration(), categoryConfiguration );
		CategoryForecast categoryForecast = computationEngine.getForecast(caregoryForecastParams);
		if(categoryForecast != null) {
			LOGGER.log(Level.INFO, "Computation Output is not null");
			Map<String, ForecastResult> categoryForecastMap = categoryForecast.getCategoryForecastMap();
			// Each key is a category value, and insights are appended in the map's key iteration
			// order. Null results are skipped, so three categories with one null forecast give two
			// insights.
			for(String val:categoryForecastMap.keySet()) {
				ForecastResult forecastResult = categoryForecastMap.get(val);
				if(forecastResult != null) {
					InsightSQLiteUtilAPI insightSQLiteUtilAPI = new InsightSQLiteUtilAPI();
					// The best group-by date function for the date column is recomputed for every
					// category with the same arguments, then attached to each insight through
					// setDateFunction.
					Function refinedDateFun = insightSQLiteUtilAPI.getBestGrpByDateFun(dateCol, dbProp, insightMeta);
					CriteriaTimeSeriesForecastInsight criteriaTimeSeriesForecastInsight = new CriteriaTimeSeriesForecastInsight(insightMeta, measureCol, nonDateCol,
							val, forecastResult, insightConfiguration);
					criteriaTimeSeriesForecastInsight.setDateFunction(refinedDateFun);
					insights.add(criteriaTimeSeriesForecastInsight);
				}
			}
		}	
	}
	
	@SuppressWarnings("unused")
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
		stringIndvCriteria.setCriteriaIncluded(true);
		stringIndvCriteria.setStringIndvCriteriaType(StringIndvCriteria.StringIndvCriteriaType.EQUALS);
		standardCriteria.setStringCriteria(new StringIndvCriteria[] {stringIndvCriteria});
		Boolean isCriteriaIncluded = true;
		InsightCriteria insightCriteria = new InsightCriteria(clusterId,
				tableID, columnId, tableName,  columnName,  columnType, function,  criteriaType,
				standardCriteria, isCriteriaIncluded);
		insightCriteria.setAllFunctionsAllowed(nonDateCol.isAllFunctionsAllowed());
		insightCriteria.setAllowedFunctions(nonDateCol.getAllowedFunctions());
		insightCriteria.setCriteriaValues(new String[] {filterValue});
		return  insightCriteria;
	}
}
