/*
 * Looks for a standard-deviation insight over a pair of sum-aggregated measures. getInsightData
 * collects results in an ordered set and hands off to getInsighData. That method may take the meta
 * and the primary and secondary indices from a MeasureStandardDeviationInsightConfig, stops on
 * blacklisted meta, and then requires both the static validate check and getValidMeasures to find
 * exactly two measures. The chosen pair goes to handleStdDevInsight1, which asks the computation
 * engine for each measure's standard deviation under the meta's criteria and records one
 * MeasureStandardDeviationInsight when both come back. Failures other than NLPException are
 * rethrown as NLPException with INSIGHT_FAILED.
 */
package com.zoho.nlp.insights.category.aggregate;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.StandardDeviation;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.StandardDeviationParams;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.finder.MeasureStandardDeviationInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.MeasureStandardDeviationInsight;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MeasuresStandardDeviationIF extends DescriptiveIF {
	
	private static final Logger LOGGER = Logger.getLogger(MeasuresStandardDeviationIF.class.getName());
	
	public MeasuresStandardDeviationIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}

	public MeasuresStandardDeviationIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightPCMeta, insightConfiguration, dbProp);
	}

	/**
	 * Counts the qualifying measures and succeeds only when the count is exactly two, so one or
	 * three qualifying measures both return false. A measure qualifies when its window function is
	 * absent or NORMAL, it is not a PERCENT column, its aggregate function is SUM, and either
	 * dimensions exist or its SQL function is non-null and not SUM. Example: with zero dimensions,
	 * a measure whose SQL function is SUM fails even though it aggregates with SUM.
	 */
	public static boolean validate(InsightMeasure[] measureCols, InsightDimension[] dimensionCols) {
		// exactly two non-percent, non-window measures must aggregate with sum
		
		int sumMeasureColCount = 0;
		for (InsightMeasure measureCol : measureCols) {
			Function function = measureCol.getFunction();
			WindowFunction windowFunction = measureCol.getWindowFunction() != null ? measureCol.getWindowFunction().getWindowFunctionType() : null;
			QueryFunction sqlMeaFun = InsightFinderUtil.getSQLFunction(function);
			QueryFunction sqlMeaAggFun = InsightFinderUtil.getAggMeasureFunction(measureCol, sqlMeaFun);
			boolean notPercent = measureCol.getColumnType() != ColumnType.PERCENT;
			if((windowFunction == null || windowFunction.equals(WindowFunction.NORMAL)) && notPercent && (dimensionCols.length > 0 || (sqlMeaFun != null && sqlMeaFun != QueryFunction.SUM)) && sqlMeaAggFun == QueryFunction.SUM) {
				sumMeasureColCount++;
			}
		}
		return sumMeasureColCount == 2;
	}
	
	@Override
	public Boolean isThreadSafe() {
		return true;
	}
	
	/**
	 * Applies the same SUM-aggregation and dimension tests as validate but not the window or
	 * percent tests, so it can return more than the two measures validate counted. Membership is
	 * by InsightMeasure equality, and the set's iteration order comes from hashing, not from the
	 * order of measureCols.
	 */
	private Set<InsightMeasure> getValidMeasures(InsightMeasure[] measureCols, InsightDimension[] dimensionCols, DBProp dbProp) {
		Set<InsightMeasure> measureSet = new HashSet<>();
		for (InsightMeasure measureCol : measureCols) {
			Function function = measureCol.getFunction();
			QueryFunction sqlMeaFun = InsightFinderUtil.getSQLFunction(function);
			QueryFunction sqlMeaAggFun = InsightFinderUtil.getAggMeasureFunction(measureCol, sqlMeaFun);
			if((dimensionCols.length > 0 || (sqlMeaFun != null && sqlMeaFun != QueryFunction.SUM)) && sqlMeaAggFun == QueryFunction.SUM) {
				measureSet.add(measureCol);
			}
		}
		return measureSet;
	}
	
	@Override
	public String getInsightCategoryLabel() {
		return "AGGREGATE_INSIGHT_CATEGORY";
	}

	@Override
	public String getInsightSubCategoryLabel() {
		return "VARIANCE";
	}

	@Override
	public String getDescriptiveNameForLog() {
		return "AGGREGATE_MEASURE_STANDARD_DEVIATION";
	}

	/**
	 * The returned key also labels the tracer message written in getInsighData once validation
	 * passes.
	 */
	@Override
	public String getTimeStatsKey() {
		return "MEASURE_STD_DEV_INSIGHT";
	}

	/**
	 * A LinkedHashSet keeps insertion order and stores equal insights once. The array is empty
	 * when the meta is blacklisted, fails validation, or yields no deviation.
	 */
	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		Set<DescriptiveID> insightData = new LinkedHashSet<>();
		InsightMeta insightMeta = insightPCMeta;
		getInsighData(insightMeta, insightConfig, insightData);
		return insightData.toArray(new DescriptiveID[insightData.size()]);
	}
	
	private void getInsighData(InsightMeta insightMeta, InsightConf insightConfig, Set<DescriptiveID> insightData) throws NLPException{
		try{
			
			Integer primaryMeaColIndex = null;
			Integer secondaryMeaColIndex = null;
			// Config values replace the constructor's meta and the default pair only when the
			// config is a MeasureStandardDeviationInsightConfig. A null meta in that config leaves
			// the original meta in place.
			if(insightConfig != null && insightConfig instanceof MeasureStandardDeviationInsightConfig) {
				MeasureStandardDeviationInsightConfig measureStandardDeviationInsightConfig = (MeasureStandardDeviationInsightConfig) insightConfig;
				if(measureStandardDeviationInsightConfig.getInsightMeta() != null) {
					insightMeta = measureStandardDeviationInsightConfig.getInsightMeta();
				}
				primaryMeaColIndex = measureStandardDeviationInsightConfig.getPrimaryMeaColIndex();
				secondaryMeaColIndex = measureStandardDeviationInsightConfig.getSecondaryMeaColIndex();
			}
			
			if(insightMeta.isMetaBlackListed()){
				return;
			}
			InsightMeasure[] measureCols = insightMeta.getMeasures();
			InsightDimension[] dimensionCols = insightMeta.getDimensions();
			
			//validate
			LOGGER.log(Level.INFO, "validating...");
			if(validate(measureCols, dimensionCols))
			{
				insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
				LOGGER.log(Level.INFO, "validated");
				
				//get valid measures
				Set<InsightMeasure> sumInsightColsSet = getValidMeasures(measureCols, dimensionCols, dbProp);
				// This second size check is needed because getValidMeasures skips the window and
				// percent tests, so a meta that passed validate can still yield three or more
				// measures here.
				if(sumInsightColsSet.size() == 2) {

					// Positions 0 and 1 follow the HashSet's iteration order. The configured
					// indices select from this two-element array, so only 0 or 1 are in range; any
					// other value throws ArrayIndexOutOfBoundsException, which the generic catch
					// turns into an NLPException. Both indices may also name the same measure.
					InsightMeasure[] sumInsightColsArr = sumInsightColsSet.toArray(new InsightMeasure[sumInsightColsSet.size()]);
					InsightMeasure firstMeasureCol = sumInsightColsArr[0];
					InsightMeasure secondMeasureCol = sumInsightColsArr[1];

					if(primaryMeaColIndex != null) {
						firstMeasureCol = sumInsightColsArr[primaryMeaColIndex];
					}
					if(secondaryMeaColIndex != null) {
						secondMeasureCol = sumInsightColsArr[secondaryMeaColIndex];
					}

					handleStdDevInsight1(insightData, firstMeasureCol, secondMeasureCol, dbProp, insightMeta);

				}
			}

		}catch(NLPException nlpEx)
		{
			// The NLPException is rethrown as is, so the generic handler below does not wrap it a
			// second time.
			throw nlpEx;
		}
		catch(Exception e)
		{
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e, "Exception occured while handling standard deviation insights");
		}
	}

	/**
	 * Acts only when both measures carry Function.DIMENSION; for any other pair it adds nothing.
	 */
	private void handleStdDevInsight1(Set<DescriptiveID> insightData, InsightMeasure firstMeaCol, InsightMeasure secondMeaCol, DBProp dbProp, InsightMeta insightMeta) throws Exception {
		Function firstMeaFun = firstMeaCol.getFunction();
		Function secondMeaFun = secondMeaCol.getFunction();
		if(firstMeaFun != null && secondMeaFun != null && firstMeaFun == Function.DIMENSION && secondMeaFun == Function.DIMENSION) {
			// The cast expects the DBProp configuration to be a DescriptiveIOConf. Any other type
			// raises ClassCastException, which getInsighData wraps.
			DescriptiveIOConf insightConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
			ComputationEngine computationEngine = insightConfiguration.getComputationEngine();
			ComputationMeasure computationMeasure1 = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(firstMeaCol);
			ComputationMeasure computationMeasure2 = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(secondMeaCol);
			ComputationCriteria[] computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightMeta.getCriteria());
			// Both parameter objects share the same converted criteria array and engine
			// configuration, so the two deviations are computed under identical criteria.
			StandardDeviationParams firstStandardDeviationParams = new StandardDeviationParams(computationMeasure1, computationCriterias, insightConfiguration.getcNEngineConfiguration());
			StandardDeviationParams secondStandardDeviationParams = new StandardDeviationParams(computationMeasure2, computationCriterias, insightConfiguration.getcNEngineConfiguration());
			StandardDeviation standardDeviation1 = computationEngine.getStDev(firstStandardDeviationParams);
			StandardDeviation standardDeviation2 = computationEngine.getStDev(secondStandardDeviationParams);
			// A null result for either measure means no insight is added, so a pair with only one
			// deviation is never recorded.
			if(standardDeviation1 != null && standardDeviation2 != null) {
				LOGGER.log(Level.INFO, "Computation Output is not null");
				MeasureStandardDeviationInsight measureStandardDeviationInsight = new MeasureStandardDeviationInsight(firstMeaCol, secondMeaCol, standardDeviation1, standardDeviation2, insightConfiguration);
				insightData.add(measureStandardDeviationInsight);
			}
		}
	}
}
