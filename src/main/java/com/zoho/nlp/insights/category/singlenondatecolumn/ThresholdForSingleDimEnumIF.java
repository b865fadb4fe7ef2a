/*
 * Finds threshold insights for measures charted against a single non-date category on the X axis.
 * getInsightData splits the dimensions into date and non-date columns and checks each measure with
 * validate. For each measure that passes, doThresholdAnalysis1 walks the measure's configured
 * thresholds. Each threshold that matches one of three function and scope rules goes to
 * getStaticThrsholdInsight1 with its static value. There the measure, the first non-date dimension
 * and the criteria are converted for the computation engine, and the resulting threshold line
 * becomes either an explain-data insight or a plain threshold insight, appended to the caller's
 * list. Failures other than NLPException are wrapped as INSIGHT_FAILED.
 */
package com.zoho.nlp.insights.category.singlenondatecolumn;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.ThresholdLine;
import com.zoho.nlp.computationengine.configuration.ThresholdConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.computationengine.params.ThresholdParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.ChartAxis;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ExplainDataThresholdForSingleEnumInsight;
import com.zoho.nlp.insights.insightdata.ThresholdForSingleDimEnumInsight;
import com.zoho.nlp.insights.threshold.Threshold;
import com.zoho.nlp.insights.threshold.Threshold.Scope;
import com.zoho.nlp.insights.threshold.ThresholdResult;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ThresholdForSingleDimEnumIF extends DescriptiveIF
{
	private final static Logger LOGGER = Logger.getLogger(ThresholdForSingleDimEnumIF.class.getName());
	
	public ThresholdForSingleDimEnumIF(InsightMeta insightPCMeta, DBProp cacheLoader)
	{
		super(insightPCMeta, cacheLoader);
	}
	
	/**
	 * Accepts a measure only when the chart shape and aggregation fit a threshold comparison.
	 * Because of the && short-circuit, nonDateCols[0] is never read when there is no non-date
	 * column; for example, zero non-date columns fails the first test, and the second line of that
	 * check is skipped.
	 */
	private boolean validate(InsightMeasure insightMeasure, InsightDimension[] datecols, InsightDimension[] nonDateCols, InsightMeta insightMeta)
	{
		QueryFunction meaFun = InsightFinderUtil.getSQLFunction(insightMeasure.getFunction());
		QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(insightMeasure, meaFun);
		WindowFunction wf = insightMeasure.getWindowFunction() != null ? insightMeasure.getWindowFunction().getWindowFunctionType() : null;

		// A missing window function and the NORMAL window type both count as no window; any other
		// window type rejects the measure.
		boolean noWindow = wf == null || wf.equals(WindowFunction.NORMAL);
		
		boolean notPercent = insightMeasure.getColumnType() != ColumnType.PERCENT;

		// A second non-date column is tolerated only with focused criteria set. For example, two
		// non-date columns with null focused criteria gives false here, and three columns is
		// always rejected.
		boolean thresholdDimensionAllowed = nonDateCols.length == 1 || (nonDateCols.length == 2 && insightMeta.getFocusedCriteria() != null);
		thresholdDimensionAllowed = thresholdDimensionAllowed && nonDateCols[0].getChartAxis() == ChartAxis.X_AXIS && 
				nonDateCols[0].getColumnType() != ColumnType.DATE;

		// Date columns pass when there are none or when the first one is not placed on a chart
		// axis (UNSET).
		boolean datecolCheck = datecols.length == 0 ? true : datecols[0].getChartAxis() == ChartAxis.UNSET;

		// A date column on an axis can still pass if focused criteria are non-empty. The
		// aggregated function must be non-null and one of SUM, COUNT, DISTINCT_COUNT, FORMULA or
		// AVG.
		return thresholdDimensionAllowed && (datecolCheck || (insightMeta.getFocusedCriteria() != null && insightMeta.getFocusedCriteria().length > 0)) && notPercent && noWindow
				&& grpMeaFun != null &&
				(grpMeaFun == QueryFunction.SUM ||
						grpMeaFun == QueryFunction.COUNT ||
						grpMeaFun == QueryFunction.DISTINCT_COUNT ||
						grpMeaFun == QueryFunction.FORMULA ||
						grpMeaFun == QueryFunction.AVG);
	}
	@Override
	public Boolean isThreadSafe() 
	{
		return true;
	}
	
	@Override
	public String getInsightCategoryLabel() {
		return "SINGLE_DIMENSION_INSIGHT_CATEGORY";
	}
	
	@Override
	public String getInsightSubCategoryLabel() {
		return "THRESHOLD";
	}
	
	
	@Override
	public String getDescriptiveNameForLog()
	{
		return "THRESHOLD_FOR_X_AXIS_DIM";
	}
	
	@Override
	public String getTimeStatsKey() 
	{
		return "THRESHOLD_FOR_SINGLE_DIM_ENUM_INSIGHT";
	}
	
	/**
	 * Builds a fresh output list on every call from the inherited insightPCMeta and insightConfig,
	 * then returns it as an array, which is empty when no measure validates.
	 */
	@Override
	public DescriptiveID[] getInsightData() throws NLPException 
	{
		List<DescriptiveID> insights = new ArrayList<DescriptiveID>();
		InsightMeta insightMeta=insightPCMeta;
			getInsightData(insightMeta, (DescriptiveIC) insightConfig, insights);
		return insights.toArray(new DescriptiveID[insights.size()]);
	}
	
	/**
	 * Dimensions are split once and shared by every measure in the loop. An NLPException is
	 * rethrown unchanged, so only other exceptions get wrapped.
	 */
	private void getInsightData(InsightMeta insightMeta, DescriptiveIC descriptiveIC, List<DescriptiveID> insightData) throws NLPException
	{
		try
		{
			InsightMeasure [] insightMeasures = insightMeta.getMeasures();
			Pair<InsightDimension[], InsightDimension[]> dateNonDateColumns = InsightFinderUtil.getDateAndNonDateDimIndeces(insightMeta.getDimensions());

			InsightDimension [] datecols = dateNonDateColumns.getFirst();
			InsightDimension [] nonDateCols = dateNonDateColumns.getSecond();
			
			for(InsightMeasure insightMeasure : insightMeasures)
			{
				LOGGER.log(Level.INFO, "validating...");
				if(validate(insightMeasure, datecols, nonDateCols, insightMeta))
				{
					insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
					LOGGER.log(Level.INFO, "validated");
					// Only the first non-date column is analysed, since validate has confirmed it
					// sits on the X axis and is not a date.
					doThresholdAnalysis1(insightMeasure, nonDateCols[0], insightData,  insightMeta);
				}
			}
		}
		catch(NLPException ne)
		{
			throw ne;
		}
		catch(Exception e)
		{
			throw new NLPException(InsightExceptions.INSIGHT_FAILED,e);
		}
	}
	
	/**
	 * A null threshold array yields nothing. All three rules lead to the same call with the
	 * threshold's static value. A threshold whose function is non-null and not CONSTANT, and whose
	 * scope is not ENTIRE_TABLE, matches no rule and is skipped.
	 */
	private void doThresholdAnalysis1(InsightMeasure insightMeasure,InsightDimension xAxisDimension, List<DescriptiveID> insights, InsightMeta insightMeta) throws Exception
	{
		Threshold [] thresholds = insightMeasure.getThresholds();
		if (thresholds != null) {
			for(Threshold threshold : thresholds) {

				Function thresholdFunction = threshold.getFunction();
				Scope thresholdScope = threshold.getScope();

				// Rules are tried in order, so CONSTANT with ENTIRE_TABLE scope satisfies rule1
				// and rule2 but is handled once, under rule1. A null function with another scope
				// matches none of the rules.
				boolean rule1 = (thresholdFunction == Function.CONSTANT);
				boolean rule2 = thresholdFunction != null && thresholdScope == Scope.ENTIRE_TABLE;
				boolean rule3 = thresholdFunction == null && thresholdScope == Scope.ENTIRE_TABLE;
				Double thresholdValue = null;

				if(rule1) {
					thresholdValue = threshold.getThesholdStaticValue();
					getStaticThrsholdInsight1(thresholdValue, 
							threshold, 
							insightMeasure, 
							xAxisDimension,
							insightMeta,
							insights);
				}
				else if(rule2) {
					thresholdValue=threshold.getThesholdStaticValue();
					getStaticThrsholdInsight1(thresholdValue, 
							threshold, 
							insightMeasure, 
							xAxisDimension, 
							insightMeta,
							insights);
				}
				else if(rule3) {
					thresholdValue=threshold.getThesholdStaticValue();
					getStaticThrsholdInsight1(thresholdValue, 
							threshold, 
							insightMeasure, 
							xAxisDimension, 
							insightMeta,
							insights);
				}
			}

		}
	}

	/**
	 * A null threshold value produces no engine call and no insight. The measure, the X-axis
	 * dimension and the full criteria (not only focused criteria) are converted before the engine
	 * is asked for a threshold line.
	 */
	private void getStaticThrsholdInsight1(Double thresholdValue, Threshold threshold, InsightMeasure insightMeasure, InsightDimension xAxisDimension, InsightMeta insightMeta,  List<DescriptiveID> insights) throws Exception{
		if(thresholdValue != null)
		{

			DescriptiveIOConf insightConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
			ComputationEngine computationEngine = insightConfiguration.getComputationEngine();

			ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(insightMeasure);

			ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(xAxisDimension);

			ComputationCriteria[] computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightMeta.getCriteria());

			ThresholdConfiguration thresholdConfiguration = new ThresholdConfiguration(thresholdValue, null);

			ThresholdParams thresholdParams = new ThresholdParams(computationMeasure, computationDimension, computationCriterias, 
					insightConfiguration.getcNEngineConfiguration(), thresholdConfiguration);


			// A null result from the engine ends processing for this threshold without adding
			// anything.
			ThresholdLine thresholdLine = computationEngine.getThreshold(thresholdParams);


			if(thresholdLine != null)
			{
				LOGGER.log(Level.INFO, "Computation Output is not null");

				Map<String, ComputationPair<String, Double>> exceedListMap = thresholdLine.getExceededList();
				Map<String, ComputationPair<String, Double>> equalListMap = thresholdLine.getEqualList();
				
				ArrayList<ThresholdResult> exceededValues = new ArrayList<>();
				ArrayList<ThresholdResult> equalValues = new ArrayList<>();
				
				// Each key is a category value. The pair's first element is parsed as a number
				// according to the measure's column type. The second element, a Double, is turned
				// into a string and parsed the same way as the percentage increase.
				for(String key : exceedListMap.keySet()) {
					ThresholdResult thresholdResult = new ThresholdResult(key);
					thresholdResult.setThresholdValue(thresholdValue);
					thresholdResult.setActualValue(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(),exceedListMap.get(key).getFirst()));
					thresholdResult.setPctIncrease(InsightSQLiteUtil.getNumericVal( insightMeasure.getColumnType(),String.valueOf(exceedListMap.get(key).getSecond())));
					exceededValues.add(thresholdResult);
				}
				
				for(String key : equalListMap.keySet()) {
					ThresholdResult thresholdResult = new ThresholdResult(key);
					thresholdResult.setThresholdValue(thresholdValue);
					thresholdResult.setActualValue(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), equalListMap.get(key).getFirst()));
					thresholdResult.setPctIncrease(InsightSQLiteUtil.getNumericVal( insightMeasure.getColumnType(),String.valueOf(equalListMap.get(key).getSecond())));
					equalValues.add(thresholdResult);
				}
				
				
				// The explain-data form needs both focused criteria and the EXPLAIN_DATA_NEW_FLOW
				// user property, which defaults to false when unset.
				if(insightMeta.getFocusedCriteria() != null && NLPUtil.getUserPropertyBooleanValue("EXPLAIN_DATA_NEW_FLOW", false))
				{

					InsightCriteria targetCriteria = insightConfiguration.getTargetCriteria();
					Map<String, ComputationPair<String, Double>> receedListMap = thresholdLine.getRecededList();
					
					// Looks up the first value of the target criteria. The exceeded map is checked
					// before the receded map, and the equal map is the fallback, so a value found
					// in both exceeded and receded is reported as exceeded.
					if(exceedListMap.containsKey(targetCriteria.getCriteriaValues()[0]))
					{
						ExplainDataThresholdForSingleEnumInsight explainDataThresholdForSingleEnumInsight = new  ExplainDataThresholdForSingleEnumInsight(insightMeasure, xAxisDimension, threshold.getThresholdName(), targetCriteria.getCriteriaValues()[0], targetCriteria.getCriteriaValues()[0], exceedListMap, insightConfiguration);
						insights.add(explainDataThresholdForSingleEnumInsight);
						
					}
					else if(receedListMap.containsKey(targetCriteria.getCriteriaValues()[0]))
					{
						ExplainDataThresholdForSingleEnumInsight explainDataThresholdForSingleEnumInsight = new  ExplainDataThresholdForSingleEnumInsight(insightMeasure, xAxisDimension, threshold.getThresholdName(), targetCriteria.getCriteriaValues()[0], targetCriteria.getCriteriaValues()[0], receedListMap, insightConfiguration);
						insights.add(explainDataThresholdForSingleEnumInsight);
					}
					else
					{
						ExplainDataThresholdForSingleEnumInsight explainDataThresholdForSingleEnumInsight = new  ExplainDataThresholdForSingleEnumInsight(insightMeasure, xAxisDimension, threshold.getThresholdName(), targetCriteria.getCriteriaValues()[0], targetCriteria.getCriteriaValues()[0], equalListMap, insightConfiguration);
						insights.add(explainDataThresholdForSingleEnumInsight);
					}
					
				}
				else
				{
					// Without the explain-data flow, the whole threshold and threshold line are
					// handed to the insight, which is built from them.
					ThresholdForSingleDimEnumInsight thresholdForSingleDimEnumInsight = new ThresholdForSingleDimEnumInsight(insightMeasure, xAxisDimension, threshold, thresholdLine,insightConfiguration);
					insights.add(thresholdForSingleDimEnumInsight);
				}
				
			}
		}
	}
}
