/*
 * Finds minimum, maximum and average insights for single measures along a date dimension.
 * getInsightData gathers results in an ordered set through getInsighData. That method may take its
 * meta from a MinMaxInsightConfig, stops on blacklisted meta, and checks each measure on its own
 * with validate. A measure that passes goes to handleAGGForSingleRawMeaInsight1, which asks the
 * computation engine for a peak-valley result over the first date dimension under the meta's
 * criteria and adds up to two MinMaxInsight objects. Failures other than NLPException are rethrown
 * as NLPException with INSIGHT_FAILED.
 */
package com.zoho.nlp.insights.category.aggregate;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.PeakValley;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.PeakValleyParams;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.finder.MinMaxInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.MinMaxInsight;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MinMaxIF extends DescriptiveIF {
	
	private static final Logger LOGGER = Logger.getLogger(MinMaxIF.class.getName());

	public MinMaxIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}

	public MinMaxIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightPCMeta, insightConfiguration, dbProp);
	}

	/**
	 * Looks only at the first measure in the array. It passes when that column is not PERCENT, has
	 * no window function or a NORMAL one, and maps to SQL function ACTUAL or SUM. Example: a SUM
	 * measure with a non-NORMAL window function fails. An empty array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public boolean validate(InsightMeasure[] measureCols, InsightDimension[] dimensionCols) {
				
		InsightMeasure measureCol = measureCols[0];
		Function function = measureCol.getFunction();
		WindowFunction windowFunction = measureCol.getWindowFunction() != null ? measureCol.getWindowFunction().getWindowFunctionType() : null;
		boolean noWindow = windowFunction == null || windowFunction.equals(WindowFunction.NORMAL);
		QueryFunction sqlMeaFun = InsightFinderUtil.getSQLFunction(function);
		boolean notPercent = measureCol.getColumnType() != ColumnType.PERCENT;
		
		return (notPercent && noWindow) && (sqlMeaFun == QueryFunction.ACTUAL || sqlMeaFun == QueryFunction.SUM);
	}
	
	@Override
	public Boolean isThreadSafe() {
		return true;
	}
	
	@Override
	public String getInsightCategoryLabel() {
		return "AGGREGATE_INSIGHT_CATEGORY";
	}

	@Override
	public String getInsightSubCategoryLabel() {
		return "MINMAX";
	}

	@Override
	public String getDescriptiveNameForLog() {
		return "AGGREGATE_MIN_MAX";
	}

	@Override
	public String getTimeStatsKey() {
		return "MIN_MAX_INSIGHT";
	}

	/**
	 * Results keep insertion order and equal insights are stored once. The array is empty when the
	 * meta is blacklisted or no measure yields values.
	 */
	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		Set<DescriptiveID> insightData = new LinkedHashSet<>();
		InsightMeta insightMeta = insightPCMeta;
		getInsighData(insightMeta, insightConfig, insightData);
		return insightData.toArray(new DescriptiveID[insightData.size()]);
	}
	
	private void getInsighData(InsightMeta insightMeta, InsightConf insightConf, Set<DescriptiveID> insightData) throws NLPException{
		try
		{
			// The config supplies a replacement meta only when it is a MinMaxInsightConfig with a
			// non-null meta; otherwise the constructor's meta is used.
			if(insightConf != null && insightConf instanceof MinMaxInsightConfig) {
				MinMaxInsightConfig minMaxInsightConfig = (MinMaxInsightConfig) insightConf;
				if(minMaxInsightConfig.getInsightMeta() != null) {
					insightMeta = minMaxInsightConfig.getInsightMeta();
				}
			}
			if(insightMeta.isMetaBlackListed()){
				return;
			}			
			InsightMeasure[] measureCols = insightMeta.getMeasures();
			InsightDimension[] dimensionCols = insightMeta.getDimensions();
			// Each measure is validated and computed independently, so one meta can produce
			// insights for several measures, all added to the same set. The tracer gets a
			// Validated message for every measure that passes.
			for (InsightMeasure measureCol : measureCols) {
				//validate
				LOGGER.log(Level.INFO, "validating...");
				if (validate(InsightFinderUtil.getInsightMetaArr(measureCol), dimensionCols)) {
					insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
					LOGGER.log(Level.INFO, "validated");
					handleAGGForSingleRawMeaInsight1(measureCol, insightData, dbProp, insightMeta);
				}
			}
		} catch(NLPException nlpEx) {
			// The NLPException is passed on as is so that it is not wrapped again as
			// INSIGHT_FAILED.
			throw nlpEx;
		}
		catch(Exception e) {
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e, "Exception occured while handling single raw measure insights");
		}
	}
	
	/**
	 * Min/max and average are computed along the first date dimension. If the meta has no date
	 * dimension, the measure is skipped.
	 */
	private void handleAGGForSingleRawMeaInsight1(InsightMeasure measureCol, Set<DescriptiveID> insightData, DBProp dbProp, InsightMeta insightMeta) throws Exception {
		// The configuration cast runs before the date-dimension check, so a configuration of the
		// wrong type fails even for a measure that would have been skipped.
		DescriptiveIOConf insightConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
		ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measureCol);
		// Only the first element of the returned pair is used, and only its first dimension; with
		// two date dimensions the second one is ignored.
		InsightDimension[] dateDimensions = InsightFinderUtil.getDateAndNonDateDimIndeces(insightMeta.getDimensions()).getFirst();
		if(dateDimensions == null || dateDimensions.length == 0) {
			return;
		}
		ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateDimensions[0]);
		ComputationEngine computationEngine = insightConfiguration.getComputationEngine();
		ComputationCriteria[] computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightMeta.getCriteria());
		PeakValleyParams peakValleyParams = new PeakValleyParams(computationMeasure, computationDimension, computationCriterias, insightConfiguration.getcNEngineConfiguration());
		PeakValley peakValley = computationEngine.getPeakValley(peakValleyParams);
		if(peakValley != null) {
			LOGGER.log(Level.INFO, "Computation Output is not null");
			// The Numeric conversions serve only as presence checks, because the insights are
			// built from the raw peak-valley values, not from these converted numbers.
			Numeric minValue = InsightSQLiteUtil.getNumericVal(measureCol.getColumnType(), peakValley.getMinValue());
			Numeric maxValue = InsightSQLiteUtil.getNumericVal(measureCol.getColumnType(), peakValley.getMaxValue());
			Numeric avgValue = InsightSQLiteUtil.getNumericVal(measureCol.getColumnType(), peakValley.getAvgValue());
			// Minimum and maximum are recorded together, and only when both convert to non-null.
			// The average goes into its own MinMaxInsight with null min and max, so one
			// peak-valley result can add zero, one or two insights.
			if(minValue != null && maxValue != null) {
				MinMaxInsight minMaxInsight = new MinMaxInsight(measureCol, peakValley.getMinValue(), peakValley.getMaxValue(), null, insightConfiguration);
				insightData.add(minMaxInsight);
			}
			if(avgValue != null){
				MinMaxInsight minMaxInsight = new MinMaxInsight(measureCol, null, null, peakValley.getAvgValue(), insightConfiguration);
				insightData.add(minMaxInsight);
			}
				
		}
	}
}
