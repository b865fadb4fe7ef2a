/*
 * Builds per-category peak and valley (min/max) insights for each measure that passes validation.
 * getInsightData takes the meta from CriteriaMinMaxInsightConfig when that config carries one,
 * otherwise the finder's own meta. For each valid measure it uses the first non-seasonal date
 * dimension and the category dimension from the overall configuration. It converts these, with the
 * configuration's sorted category values, into CategoryPeakValleyParams and asks the computation
 * engine for a CategoryPeakValley. A non-null result is handed to InsightNarrator together with
 * the output list. NLPException propagates unchanged, and any other exception is wrapped as
 * INSIGHT_FAILED with a message.
 */
package com.zoho.nlp.insights.category.singledate.singlenondate;

import com.zoho.nlp.computationengine.CategoryPeakValley;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.CategoryPeakValleyParams;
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
import com.zoho.nlp.insights.finder.CriteriaMinMaxInsightConfig;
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

/***
 * 
 * Once validated,
 * Basic filter, date association
 */
public class CriteriaMinMaxIF extends DescriptiveIF{

	private static final Logger LOGGER = Logger.getLogger(CriteriaMinMaxIF.class.getName());

	public CriteriaMinMaxIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}
	
	public CriteriaMinMaxIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightPCMeta, insightConfiguration, dbProp);
	}

	/**
	 * Applies the same checks as the forecast finder: not PERCENT, no window, one of the twelve
	 * listed aggregates, and at least one date and one non-date dimension. For example, a MEDIAN
	 * measure on a PERCENT column fails on notPercent alone, even when the dimensions qualify.
	 */
	public boolean validate(InsightMeasure measureCol, InsightDimension[] dimensionCols) {
		Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
		InsightDimension[] dateColIndeces = dimIndeces.getFirst();
		InsightDimension[] nonDateColIndeces = dimIndeces.getSecond();
		
		QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
		QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);
		boolean testMesure = grpMeaFun != null && ( grpMeaFun == QueryFunction.SUM || grpMeaFun == QueryFunction.COUNT 
				|| grpMeaFun == QueryFunction.DISTINCT_COUNT || grpMeaFun == QueryFunction.FORMULA 
				|| grpMeaFun == QueryFunction.AVG || grpMeaFun == QueryFunction.MIN || grpMeaFun == QueryFunction.MAX 
				|| grpMeaFun == QueryFunction.MEDIAN || grpMeaFun == QueryFunction.STANDARD_DEVIATION 
				|| grpMeaFun == QueryFunction.MODE || grpMeaFun == QueryFunction.PERCENTILE 
				|| grpMeaFun == QueryFunction.VARIANCE);
		
		boolean window = InsightFinderUtil.isWindowPresent(measureCol);
		boolean notPercent = measureCol.getColumnType() != ColumnType.PERCENT;
		return  notPercent && !window && testMesure && dateColIndeces.length > 0 && nonDateColIndeces.length > 0;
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
		return "CRITERIA_MIN_MAX";
	}

	@Override
	public String getTimeStatsKey() {
		return "CRITERIA_MIN_MAX_INSIGHT";
	}

	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		List<DescriptiveID> insights = new ArrayList<DescriptiveID>();
		InsightMeta insightMeta = insightPCMeta;
		getInsightData(insightMeta, insightConfig, insights);
		return insights.toArray(new DescriptiveID[insights.size()]);
	}

	/**
	 * Unlike the forecast finder, the config contributes only a replacement meta; there are no
	 * target column indexes, so the date and category columns are always chosen automatically.
	 */
	private void getInsightData(InsightMeta insightMeta, InsightConf insightConf, List<DescriptiveID>  insightData) throws NLPException {
		try {
			if (insightConf != null &&  insightConf instanceof CriteriaMinMaxInsightConfig) {
				CriteriaMinMaxInsightConfig criteriaMinMaxInsightConfig = (CriteriaMinMaxInsightConfig) insightConf;
				if(criteriaMinMaxInsightConfig.getInsightMeta() != null) {
					insightMeta = criteriaMinMaxInsightConfig.getInsightMeta();
				}
			}
			InsightMeasure measureCols[] = insightMeta.getMeasures();
			InsightDimension dimensionCols[] = insightMeta.getDimensions();
			for (InsightMeasure measureCol : measureCols) {
				LOGGER.log(Level.INFO, "validating...");
				if (validate(measureCol, dimensionCols)) {
					
					insightsTracer.addMessageAction( InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated")); 
					LOGGER.log(Level.INFO, "validated");

					Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols); 
					InsightDimension dateCols[] = dimIndeces.getFirst();
					InsightDimension nonDateCols[] = dimIndeces.getSecond();

					// A new InsightSQLiteUtilAPI is created for each validated measure and used
					// only to pick the best date grouping function.
					InsightSQLiteUtilAPI insightSQLiteUtilAPI = new InsightSQLiteUtilAPI();
					DescriptiveIOConf insightsOverallConfiguration = (DescriptiveIOConf)dbProp.getInsightConfiguration();

					Pair<InsightDimension[], InsightDimension[]> seasonalAndNonSeasonDateDims = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols);

					InsightDimension nonSeaDateDims[] = seasonalAndNonSeasonDateDims.getSecond();
					// The first non-seasonal date dimension is the one analysed; the others are
					// ignored.
					InsightDimension dateColumn = nonSeaDateDims[0];
					// The category dimension always comes from the overall configuration, never
					// from this meta's non-date dimensions.
					InsightDimension nonDateColumn = insightsOverallConfiguration.getCategoryDimension();
					// Picks the best group-by date function for this date column within the
					// current meta.
					Function refinedDateFun = insightSQLiteUtilAPI.getBestGrpByDateFun(dateColumn, dbProp, insightMeta);
					InsightFinderUtil.getSQLFunction(refinedDateFun);
					ComputationEngine computationEngine = dbProp.getInsightConfiguration().getComputationEngine();
					ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measureCol);
					ComputationDimension dateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateColumn);		
					ComputationDimension nonDateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(nonDateColumn);
					ComputationCriteria[] computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightMeta.getCriteria());
					// Unlike the forecast finder, the category list passed here is the
					// configuration's sorted category values. It is capped at
					// MAX_CATEGORY_INSIGHTS, with DEFAULT_VALUE_DATE_CATEGORY as the default
					// value.
					CategoryConfiguration categoryConfiguration = new CategoryConfiguration( nonDateDimension, insightsOverallConfiguration.getSortedCategoryValues(),
							InsightConstants.MAX_CATEGORY_INSIGHTS, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
					CategoryPeakValleyParams categoryPeakValleyParams = new CategoryPeakValleyParams(computationMeasure, dateDimension, nonDateDimension, computationCriterias,
							insightsOverallConfiguration.getcNEngineConfiguration(), categoryConfiguration );
					categoryPeakValleyParams.setdateDimension(dateDimension);
					// Peak and valley detection is delegated to the engine from the configuration;
					// a null result produces no insight for this measure.
					CategoryPeakValley categoryPeakValley = computationEngine.getPeakValley(categoryPeakValleyParams);
					if(categoryPeakValley != null) {
						LOGGER.log(Level.INFO, "Computation Output is not null");
						// The narrator receives the date column's own function, not
						// refinedDateFun. It also receives the output list, so any insight for
						// this measure is added there rather than by this method.
						InsightNarrator.getCriteriaMinMaxInsightNarration( measureCol, nonDateColumn, dateColumn, 
								dateColumn.getFunction(), categoryPeakValley, dbProp, insightMeta, insightData);
					}
				}
			}
		} catch (NLPException ne) {
			throw ne;
		} catch (Exception e) {
			// Wraps any non-NLPException, such as a cast or index failure, as INSIGHT_FAILED with
			// the original exception as its cause.
			throw new NLPException( InsightExceptions.INSIGHT_FAILED, e, "Exception occured while handling criteria min max insights");
		}
	}
}
