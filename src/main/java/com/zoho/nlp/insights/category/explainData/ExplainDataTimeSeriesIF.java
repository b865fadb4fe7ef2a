/*
 * Finds time-series insights that explain one target category value of a measure against its peers
 * over a date dimension. getInsightData walks every measure and drops those that validate rejects.
 * For each remaining measure it picks a date and a non-date dimension, either from indices in the
 * config or from defaults. handleCriteriaTimeSeriesInsightsMultiThread1 then asks the computation
 * engine for the top category values and for trends and seasonality per category and overall. It
 * appends an ExplainDataTrendInsight and a PeerSeasonalityInsight to a list shared across
 * measures, which getInsightData returns as an array.
 */
package com.zoho.nlp.insights.category.explainData;

import com.zoho.nlp.computationengine.CategorySeasonality;
import com.zoho.nlp.computationengine.CategorySeasonalityParams;
import com.zoho.nlp.computationengine.CategoryTrend;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.Seasonality;
import com.zoho.nlp.computationengine.Trend;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.TrendConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.CategoryTrendParams;
import com.zoho.nlp.computationengine.params.SeasonalityParams;
import com.zoho.nlp.computationengine.params.TopDataFinderParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.InsightStatsUtil;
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
import com.zoho.nlp.insights.finder.ExplainDataTimeSeriesInsightConfig;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ExplainDataTrendInsight;
import com.zoho.nlp.insights.insightdata.PeerSeasonalityInsight;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExplainDataTimeSeriesIF extends DescriptiveIF {

	private final static Logger LOGGER = Logger.getLogger(ExplainDataTimeSeriesIF.class.getName());
	
	public ExplainDataTimeSeriesIF(InsightMeta insightPCMeta,DescriptiveIC insightConfiguration,DBProp dbProp) {
		super(insightPCMeta,insightConfiguration,dbProp);
	}
	
	public ExplainDataTimeSeriesIF(InsightMeta insightPCMeta,DBProp dbProp) {
		super(insightPCMeta,dbProp);
	}

	@Override
	public Boolean isThreadSafe() {
		return Boolean.TRUE;
	}

	
	/**
	 * Fixed labels identify this finder's category and subcategory, and its name in logs;
	 * getTimeStatsKey also keys the tracer message written in getInsightData.
	 */
	@Override
	public String getInsightCategoryLabel() {
		return "EXPLAINDATA_INSIGHT_CATEGORY";
	}
	

	@Override
	public String getInsightSubCategoryLabel() {
		return "TREND";
	}

	@Override
	public String getDescriptiveNameForLog() {
		return "EXPLAIN_DATA_TREND";
	}

	
	@Override
	public String getTimeStatsKey() {
		return "EXPLAIN_DATA_TIME_SERIES_INSIGHT";
	}

	/**
	 * Uses the inherited insightPCMeta and insightConfig and fills a fresh list, so an empty array
	 * comes back when the meta is blacklisted or no measure passes validate.
	 */
	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		List<DescriptiveID> insights = new ArrayList<DescriptiveID>();
		InsightMeta insightMeta = insightPCMeta;
		getInsightData(insightMeta,insightConfig,insights);
		return insights.toArray(new DescriptiveID[insights.size()]);
	}

	/**
	 * Returns true only when every check holds: the measure is not PERCENT and has no window, and
	 * there is at least one date and one non-date dimension. The aggregate function must be SUM,
	 * COUNT, DISTINCT_COUNT or FORMULA, the first date dimension's function must not be seasonal,
	 * and the target criteria must not be on a DATE column.
	 */
	@SuppressWarnings("unused")
	public boolean validate(InsightMeasure measureCol, InsightDimension[] dimensionCols,InsightCriteria targetCriteria) {
		Pair<InsightDimension[],InsightDimension[]> dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
		InsightDimension [] dateColIndeces = dimIndeces.getFirst();
		InsightDimension [] nonDateColIndeces = dimIndeces.getSecond();
		QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
		QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);
		// A null aggregate function fails the check, as does any aggregate other than the four
		// listed; for example, a measure whose grouped function resolves to something other than
		// SUM or COUNT makes validate return false.
		boolean testMesure = grpMeaFun!=null?(grpMeaFun==QueryFunction.SUM||grpMeaFun==QueryFunction.COUNT||grpMeaFun==QueryFunction.DISTINCT_COUNT||grpMeaFun==QueryFunction.FORMULA):false;
		// Only the first date dimension is tested; with no date dimensions this is false, which
		// the length check rejects anyway.
		boolean notSeasonal = dateColIndeces.length>0?!InsightFinderUtil.isSeasonalDateFunction(dateColIndeces[0].getFunction()):false;
		boolean window = InsightFinderUtil.isWindowPresent(measureCol);
		boolean notPercent = measureCol.getColumnType()!=ColumnType.PERCENT;
		// targetCriteria is dereferenced here, so callers must pass a non-null criteria.
		boolean isNonDateCriteria = targetCriteria.getColumnType() != ColumnType.DATE;
		return notPercent && !window && dateColIndeces.length>0&& nonDateColIndeces.length>0 && testMesure && notSeasonal && isNonDateCriteria;
	}

		
	private void getInsightData(InsightMeta insightMeta, InsightConf insightConf, List<DescriptiveID> insights) throws NLPException {
		
		// The blacklist check reads the meta passed in, before any override from the config below.
		if (insightMeta.isMetaBlackListed())
			return;
		
		Integer targetDateColIndex = null;
		Integer targetNonDateColIndex = null;
		// The instanceof test already rejects null, so only an ExplainDataTimeSeriesInsightConfig
		// can replace the meta and supply target indices.
		if(insightConf != null && insightConf instanceof ExplainDataTimeSeriesInsightConfig) {
			ExplainDataTimeSeriesInsightConfig explainDataTimeSeriesInsightConfig = (ExplainDataTimeSeriesInsightConfig) insightConf;
			if(explainDataTimeSeriesInsightConfig.getInsightMeta() != null) {
				insightMeta = explainDataTimeSeriesInsightConfig.getInsightMeta();
			}
			
			// These indices point into the full dimensionCols array, not into the date or non-date
			// subsets, and are used without a range check.
			targetDateColIndex = explainDataTimeSeriesInsightConfig.getTargetDateColIndex();
			targetNonDateColIndex = explainDataTimeSeriesInsightConfig.getTargetNonDateColIndex();
		}
		
		InsightMeasure[] measureCols = insightMeta.getMeasures();
		InsightDimension[] dimensionCols = insightMeta.getDimensions();
		
		for (int i = 0 ; i < measureCols.length ; i++){
			InsightMeasure measureCol = measureCols[i];
			LOGGER.log(Level.INFO,"validating...");
			// Measures that fail are skipped without a trace message; only those that pass log
			// "Validated".
			if (!validate(measureCol, dimensionCols,((DescriptiveIOConf)dbProp.getInsightConfiguration()).getTargetCriteria())) // the validate method checks whether the column and dimensions are suitable for insight computation
				continue;
			insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
			LOGGER.log(Level.INFO,"validated");
			
			// Recomputed for each measure, with the same dimensionCols each time, so every measure
			// gets the same defaults.
			Pair<InsightDimension[],InsightDimension[]> dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
			InsightDimension [] dateCols = dimIndeces.getFirst();
			InsightDimension [] nonDateCols = dimIndeces.getSecond();
			InsightDimension dateCol = null;
			InsightDimension nonDateCol = null;
			if(targetDateColIndex != null) {
				dateCol = dimensionCols[targetDateColIndex];
			} else {
				// validate has already required at least one date dimension, so index 0 exists
				// when no target index is given.
				dateCol = dateCols[0];
			}
			if(targetNonDateColIndex != null) {
				nonDateCol = dimensionCols[targetNonDateColIndex];
			} else {
				// Without a configured index, InsightColumnUtil chooses among the non-date
				// dimensions using the DB details.
				nonDateCol = (InsightDimension) InsightColumnUtil.getBestColumn(nonDateCols,dbProp.getdBDetails());
			}
			try {
				//trigger for multi dimension time series insights
				handleCriteriaTimeSeriesInsightsMultiThread1(measureCol, dateCol, nonDateCol, null,  insights,dbProp,insightMeta);
				
			} catch (NLPException ne) {
				// NLPException passes through unchanged; any other exception is wrapped with
				// INSIGHT_FAILED.
				throw ne;
			} catch (Exception ex) {
				NLPException nlpException = new NLPException(InsightExceptions.INSIGHT_FAILED, ex);
				throw nlpException;
			}
		}
	}
	
	
	
	
	
	/**
	 * Builds two category set-ups for the engine. The peer set is the top 20 values of the
	 * category dimension (categoryConfiguration1), and the focus set is the target criteria
	 * values. The first target value is the focused key in every comparison.
	 */
	private void handleCriteriaTimeSeriesInsightsMultiThread1(InsightMeasure measureCol, InsightDimension dateCol, InsightDimension nonDateCol, String[] nonDateValues, List<DescriptiveID> insights, DBProp dbProp,InsightMeta insightMeta) throws NLPException {
		try {
		    InsightFinderUtil.getDateGrpFunctions(dateCol, null,dbProp,insightMeta);
			DescriptiveIOConf insightConfiguration = (DescriptiveIOConf)dbProp.getInsightConfiguration();
			ComputationCriteria[] computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightMeta.getCriteria());
			
			ComputationEngine computationEngine =  dbProp.getInsightConfiguration().getComputationEngine();
			
			ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measureCol);
			ComputationDimension dateDim = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
			ComputationDimension nonDateDim = ComputationEngineConversion.convertInsightDimToComputationDim(nonDateCol);
			// Every trend request below shares this configuration with the ZLABS_INSIGHTS scope.
			TrendConfiguration trendConfiguration = new TrendConfiguration(TrendConfiguration.TrendScope.ZLABS_INSIGHTS);
			
			InsightCriteria targetCriteria = insightConfiguration.getTargetCriteria();
			// Ranks values of the non-date dimension by the measure under the meta's criteria and
			// keeps the top 20; these become the peers for trend and seasonality.
			TopDataFinderParams topDataFinderParams = new TopDataFinderParams(computationMeasure, nonDateDim,computationCriterias,  insightConfiguration.getcNEngineConfiguration(), 20,InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
			String[] values = computationEngine.getTopDataGroupByDimension(topDataFinderParams);
			CategoryConfiguration categoryConfiguration1 = new CategoryConfiguration(nonDateDim, values, InsightConstants.MAX_CATEGORY_INSIGHTS,InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
			CategoryTrendParams categoryTrendParams1 = new CategoryTrendParams(computationMeasure, dateDim, nonDateDim, computationCriterias, insightConfiguration.getcNEngineConfiguration(), trendConfiguration, categoryConfiguration1);
			// The focus set uses the criteria values themselves, so the category trend for the
			// insight covers only the target values, not the top 20.
			CategoryConfiguration categoryConfiguration = new CategoryConfiguration(nonDateDim, targetCriteria.getCriteriaValues(), InsightConstants.MAX_CATEGORY_INSIGHTS,InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
			CategoryTrendParams categoryTrendParams = new CategoryTrendParams(computationMeasure, dateDim, nonDateDim, computationCriterias, insightConfiguration.getcNEngineConfiguration(), trendConfiguration, categoryConfiguration);
			// When the target criteria is on a DATE column, both sets are rebuilt with the date
			// dimension as the category dimension, and the top values are fetched again from the
			// date dimension.
			if(targetCriteria.getColumnType().equals(ColumnType.DATE)) {
				categoryConfiguration = new CategoryConfiguration(dateDim, targetCriteria.getCriteriaValues(), InsightConstants.MAX_CATEGORY_INSIGHTS,InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
				categoryTrendParams = new CategoryTrendParams(computationMeasure, dateDim, dateDim, computationCriterias, insightConfiguration.getcNEngineConfiguration(), trendConfiguration, categoryConfiguration);
				topDataFinderParams = new TopDataFinderParams(computationMeasure, dateDim,computationCriterias,  insightConfiguration.getcNEngineConfiguration(), 20,InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
				values = computationEngine.getTopDataGroupByDimension(topDataFinderParams);
				categoryConfiguration1 = new CategoryConfiguration(dateDim, values, InsightConstants.MAX_CATEGORY_INSIGHTS,InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
				categoryTrendParams1 = new CategoryTrendParams(computationMeasure, dateDim, dateDim, computationCriterias, insightConfiguration.getcNEngineConfiguration(), trendConfiguration, categoryConfiguration1);
			}
			
			
			// Trends for each peer value, keyed by category value; a null result leaves
			// sameTrendKeys empty and focusedValueTrend null.
			CategoryTrend categoryTrend1 = computationEngine.getTrend(categoryTrendParams1);
			List<String> sameTrendKeys = new ArrayList<>();
			Trend focusedValueTrend = null;
			
			if(categoryTrend1!=null) {
				Map<String, Trend> trendMap = categoryTrend1.getCategoryTrendMap();   //Category-wise trend
				// Reads index 0 of the criteria values, so the target criteria must hold at least
				// one value.
				focusedValueTrend = categoryTrend1.getCategoryTrendMap().get(targetCriteria.getCriteriaValues()[0]);
				if(focusedValueTrend !=null ) //Getting focused value trend
				{
					// Collects peers whose trend type equals the focused one, excluding the focus
					// itself; e.g. focus East UP, West UP, North DOWN gives sameTrendKeys [West].
					for (Map.Entry<String, Trend> entry : trendMap.entrySet()) {
						if((entry.getValue().getTrendType()).equals(focusedValueTrend.getTrendType())&&!entry.getKey().equals(targetCriteria.getCriteriaValues()[0]))
						 {
							 sameTrendKeys.add(entry.getKey());
						 }
					}
				}
			}
			
			
			// Overall trend of the measure over the date dimension, with no category split, passed
			// to the insight as the baseline.
			Trend trendObj = computationEngine.getTrend(computationMeasure, dateDim, null, trendConfiguration, insightConfiguration.getcNEngineConfiguration());
			CategoryTrend categoryTrend = computationEngine.getTrend(categoryTrendParams);
			insightConfiguration.getcNEngineConfiguration();
			List<String> KeyList = new ArrayList<>();
			
			// The trend insight is added only when the engine returns a trend for the focus set;
			// it is added even if no peer shares the trend type.
			if(categoryTrend!=null) {
				ExplainDataTrendInsight explainDataTrendInsight = new ExplainDataTrendInsight(insightMeta, measureCol, nonDateCol, dateCol, targetCriteria.getCriteriaValues()[0], sameTrendKeys.toArray(new String[0]), trendObj, categoryTrend,insightConfiguration);
				insights.add(explainDataTrendInsight);
			}
			//here we check for the category wise seasonality for the selected criteria value
			
			CategorySeasonalityParams categorySeasonalityParams = new CategorySeasonalityParams(computationMeasure, dateDim, nonDateDim, computationCriterias, insightConfiguration.getcNEngineConfiguration(),categoryConfiguration1);
			// Seasonality per peer value from categoryConfiguration1; this request always uses
			// nonDateDim, even in the DATE branch above.
			CategorySeasonality categorySeasonality = computationEngine.getSeasonality(categorySeasonalityParams) ;
			SeasonalityParams seasonalityParams = new SeasonalityParams(computationMeasure, dateDim, computationCriterias, insightConfiguration.getcNEngineConfiguration());
			// Overall seasonality of the measure over the date dimension, used for comparison with
			// the focused value's periods.
			Seasonality seasonality = computationEngine.getSeasonality(seasonalityParams);
				
			if(categorySeasonality!=null) {
				Seasonality focusedSeasonality = categorySeasonality.getCategorySeasonalityMap().get(targetCriteria.getCriteriaValues()[0]);
				List<String> sameSeasonalFreqKeys = new ArrayList<>();
				boolean isReflectiveOverall = false;
				// Periods are compared with Objects.equals, so two null high or low periods count
				// as equal.
				if(seasonality!=null && focusedSeasonality!=null && Objects.equals(seasonality.getHighPeriod(),focusedSeasonality.getHighPeriod())&&Objects.equals(seasonality.getLowPeriod(),focusedSeasonality.getLowPeriod())) { 
					isReflectiveOverall = true;
				}
				if(focusedSeasonality!=null)
				{
					 for (Map.Entry<String, Seasonality> entry : categorySeasonality.getCategorySeasonalityMap().entrySet()) {
						 // Matches peers by season frequency alone, excluding the focus key; e.g.
						 // focus East with frequency WEEKLY and West WEEKLY gives [West].
						 if((entry.getValue().getSeasonFrequency()).equals(focusedSeasonality.getSeasonFrequency())&&!entry.getKey().equals(targetCriteria.getCriteriaValues()[0]))
						 {
							 sameSeasonalFreqKeys.add(entry.getKey());
						 }
					 }
					// Built only when the focused value has a seasonality entry; the list of peers
					// may be empty.
					PeerSeasonalityInsight peerSeasonalityInsight = new PeerSeasonalityInsight(insightMeta, measureCol, nonDateCol, dateCol, targetCriteria.getCriteriaValues()[0], sameSeasonalFreqKeys.toArray(new String[0]),focusedSeasonality,insightConfiguration);	
					insights.add(peerSeasonalityInsight);
				 }
			} 
		}
		catch (Exception ex) {
			// Every failure, including an NLPException from the engine, leaves this method wrapped
			// in a new NLPException with INSIGHT_FAILED.
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, ex);
		}
	}
	
	
}
