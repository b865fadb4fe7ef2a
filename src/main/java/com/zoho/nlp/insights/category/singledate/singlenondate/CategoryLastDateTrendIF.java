/*
 * Produces recent-trend insights for each measure, split by one category dimension over one date
 * dimension. getInsightData starts from the inherited metadata and configuration, and a
 * CategoryLastDateTrendInsightConfig may replace the metadata and pin the date and category
 * columns by index. Each measure is first checked by validate; then the date and category columns
 * are chosen. handleCategoryLastDateTrendInsights1 then converts everything to computation-engine
 * types, asks the engine for a category date trend with RECENT scope, and appends a
 * CategoryLastDateTrendInsight when the engine returns one. Measures are handled one at a time, so
 * a skipped measure does not stop the rest.
 */
package com.zoho.nlp.insights.category.singledate.singlenondate;

import com.zoho.nlp.computationengine.CategoryDateTrend;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.TrendConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.CategoryDateTrendParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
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
import com.zoho.nlp.insights.finder.CategoryLastDateTrendInsightConfig;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.insightdata.CategoryLastDateTrendInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Trend finder for the criteria category. The label and key methods return fixed strings, and
 * getTimeStatsKey also keys the "Validated" trace entry.
 */
public class CategoryLastDateTrendIF extends DescriptiveIF{
	public static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger(CategoryLastDateTrendIF.class.getName());
	public CategoryLastDateTrendIF(InsightMeta insightMeta, DBProp dbProp) {
		super(insightMeta, dbProp);
	}
	
	public CategoryLastDateTrendIF(InsightMeta insightMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightMeta, insightConfiguration, dbProp);
		
	}

	
	/**
	 * Accepts a measure only when all four checks hold: its column type is not PERCENT, it has no
	 * window, the dimensions include at least one date and one non-date column, and its aggregate
	 * function is one of the twelve listed below. The date/non-date check depends only on the
	 * dimensions, so it gives the same answer for every measure of one metadata.
	 */
	public boolean validate(InsightMeasure measureCol, InsightDimension[] dimensionCols) {
		InsightDimension[] dateColIndeces, nonDateColIndeces;
		Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
		dateColIndeces = dimIndeces.getFirst();
		nonDateColIndeces = dimIndeces.getSecond();
		QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
		QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);
		// A null aggregate function fails here before any comparison. Example: a measure resolving
		// to AVG passes, while one resolving to a function outside the list is rejected.
		boolean testMesure =  (grpMeaFun != null) && (grpMeaFun == QueryFunction.SUM || grpMeaFun == QueryFunction.COUNT || grpMeaFun == QueryFunction.DISTINCT_COUNT || grpMeaFun == QueryFunction.FORMULA || grpMeaFun == QueryFunction.AVG || grpMeaFun == QueryFunction.MIN || grpMeaFun == QueryFunction.MAX || grpMeaFun == QueryFunction.MEDIAN || grpMeaFun == QueryFunction.STANDARD_DEVIATION || grpMeaFun == QueryFunction.MODE || grpMeaFun == QueryFunction.PERCENTILE || grpMeaFun == QueryFunction.VARIANCE);
		boolean window = InsightFinderUtil.isWindowPresent(measureCol);
		boolean notPercent = measureCol.getColumnType() != ColumnType.PERCENT;

		// Example: a MAX measure over dimensions [Region, OrderDate] with no window and a
		// non-percent type returns true; drop Region and it returns false because no non-date
		// dimension remains.
		return notPercent && !window && (dateColIndeces.length > 0) && (nonDateColIndeces.length > 0) && testMesure;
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
		return "TREND";
	}
	
	@Override
	public String getDescriptiveNameForLog() {
		return "CRITERIA_LAST_DATE_TREND";
	}
	
	@Override
	public String getTimeStatsKey() {
		return "CAT_LAST_DATE_TREND_INSIGHT";
	}
	
	/**
	 * Builds a fresh list on each call from the inherited insightPCMeta and insightConfig, so no
	 * results are kept on the finder.
	 */
	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		List<DescriptiveID> insightData = new ArrayList<DescriptiveID>();
		InsightMeta insightMeta = insightPCMeta;
		getInsighData(insightMeta, insightConfig, insightData);
		return insightData.toArray(new DescriptiveID[insightData.size()]);
	}
	
	/**
	 * Appends to insightData in place. NLPExceptions propagate as is. Any other exception,
	 * including those thrown by the handler, is wrapped as INSIGHT_FAILED with a message.
	 */
	private void getInsighData(InsightMeta insightMeta, InsightConf insightConf, List<DescriptiveID> insightData) throws NLPException{
		try{
			InsightMeasure[] measureCols ;
			InsightDimension[] dimensionCols ;
			Integer targetDateColIndex =  null;
			Integer targetNonDateColIndex = null;
			// The config's metadata replaces the argument for all measures and for the criteria
			// passed to the engine.
			if(insightConf!=null && insightConf instanceof CategoryLastDateTrendInsightConfig){
				CategoryLastDateTrendInsightConfig categoryLastDateTrendInsightConfig = (CategoryLastDateTrendInsightConfig) insightConf;
				insightMeta = categoryLastDateTrendInsightConfig.getInsightMeta();
				targetDateColIndex = categoryLastDateTrendInsightConfig.getTargetDateColIndex();
				targetNonDateColIndex = categoryLastDateTrendInsightConfig.getTargetNonDateColIndex();
			}
			// Blacklisted metadata yields an empty result without any measure being examined.
			if (!insightMeta.isMetaBlackListed()) {
				measureCols = insightMeta.getMeasures();
				dimensionCols = insightMeta.getDimensions();

				for (int i=0; i< measureCols.length; i++) {
					InsightMeasure measureCol = measureCols[i];
					LOGGER.log(Level.INFO, "validating...");
					// A measure that fails validation is skipped with no trace entry.
					if(validate(measureCol, dimensionCols)) {
						insightsTracer.addMessageAction(InsightStatsUtil
								.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
						LOGGER.log(Level.INFO, "validated");
						InsightDimension dateCol = null;
						InsightDimension nonDateCol = null;
						InsightDimension[] dateCols, nonDateCols;
						Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
						dateCols = dimIndeces.getFirst();
						nonDateCols = dimIndeces.getSecond();
						// The target index counts positions in the full dimension array, not in
						// dateCols: with dimensions [Region, OrderDate], index 1 selects
						// OrderDate.
						if(targetDateColIndex!=null){
							dateCol = dimensionCols[targetDateColIndex];
						}else{
							// The first non-seasonal date dimension is the default. The measure is
							// skipped if all date dimensions are seasonal.
							InsightDimension[] nonSeasonalDateCols = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols).getSecond();
							if(nonSeasonalDateCols.length == 0){
								// continue moves on to the next measure rather than ending the
								// loop.
								continue;
							}
							dateCol = nonSeasonalDateCols[0];
						}
						
						if(targetNonDateColIndex!=null){
							nonDateCol =  dimensionCols[targetNonDateColIndex];
						}else{
							// Without a target index, the overall configuration's category
							// dimension is used.
							nonDateCol = ((DescriptiveIOConf)dbProp.getInsightConfiguration()).getCategoryDimension();
						}
						handleCategoryLastDateTrendInsights1(measureCol,dateCol, nonDateCol, insightData, dbProp, insightMeta);	
					}
				}
			}
		}catch(NLPException nlpEx){
			throw nlpEx;
		}catch(Exception e){
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e, "Exception occured while handling last date trend insights");
		}
	}

	/**
	 * Does nothing when the measure's function has no SQL mapping. Otherwise the measure, both
	 * columns and the metadata criteria are converted to computation-engine types, because the
	 * trend params are built only from those.
	 */
	private void handleCategoryLastDateTrendInsights1(InsightMeasure measureCol, InsightDimension dateColumn, InsightDimension nonDateColumn, List<DescriptiveID> insightData, DBProp dbProp, InsightMeta insightMeta) throws Exception {
		InsightSQLiteUtilAPI insightSQLiteUtilAPI = new InsightSQLiteUtilAPI();
		QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
		if(meaFun!=null){
			Function refinedDateFun = insightSQLiteUtilAPI.getBestGrpByDateFun(dateColumn, dbProp, insightMeta);
			InsightFinderUtil.getSQLFunction(refinedDateFun);
			ComputationEngine computaionEngine = dbProp.getInsightConfiguration().getComputationEngine();
			ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measureCol);
			ComputationDimension dateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateColumn);
			ComputationDimension nonDateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(nonDateColumn);
			// The trend scope is fixed to RECENT here; this finder offers no way to choose
			// another.
			TrendConfiguration trendConfiguration = new TrendConfiguration(TrendConfiguration.TrendScope.RECENT);
			ComputationCriteria[] computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightMeta.getCriteria());
			// Category settings combine the non-date dimension, the configuration's sorted
			// category values and the two constants MAX_CATEGORY_INSIGHTS and
			// DEFAULT_VALUE_DATE_CATEGORY.
			CategoryConfiguration categoryConfiguration = new CategoryConfiguration(nonDateDimension, ((DescriptiveIOConf)dbProp.getInsightConfiguration()).getSortedCategoryValues(), InsightConstants.MAX_CATEGORY_INSIGHTS, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
			CategoryDateTrendParams categoryDateTrendParams = new CategoryDateTrendParams(computationMeasure, nonDateDimension, dateDimension, computationCriterias, dbProp.getInsightConfiguration().getcNEngineConfiguration(), trendConfiguration, categoryConfiguration);
		    // The engine comes from the overall configuration. A null result means no insight is
		    // added for this measure.
		    CategoryDateTrend twoDatesTrend = computaionEngine.getDateTrend(categoryDateTrendParams);
		    if(twoDatesTrend != null) {
		    	LOGGER.log(Level.INFO, "Computation Output is not null");
		        // The insight keeps the original insight-layer measure and columns alongside the
		        // engine's trend result and the metadata.
		        CategoryLastDateTrendInsight categoryLastDateTrendInsight = new CategoryLastDateTrendInsight(measureCol, dateColumn, nonDateColumn, twoDatesTrend, (DescriptiveIOConf)dbProp.getInsightConfiguration(), insightMeta);
		        insightData.add(categoryLastDateTrendInsight);
		    }
		}
	}


}
