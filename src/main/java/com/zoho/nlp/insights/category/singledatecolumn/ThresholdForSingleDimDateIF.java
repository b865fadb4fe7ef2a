/*
 * Finds threshold insights for a measure plotted over a date column on the x axis. getInsightData
 * splits the dimensions into date and non-date columns and validates each measure. For each
 * measure that passes, doThresholdAnalysis1 runs against the first date column. For every
 * threshold with a static value, it asks the configured computation engine for a threshold line
 * over the measure, that date dimension and the meta criteria. It then appends either an
 * explain-data insight keyed on the focused date value or a general threshold insight to the
 * shared output list.
 */
package com.zoho.nlp.insights.category.singledatecolumn;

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
import com.zoho.nlp.insights.insightdata.ThresholdForSingleDimDateInsight;
import com.zoho.nlp.insights.threshold.Threshold;
import com.zoho.nlp.insights.threshold.ThresholdResult;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Descriptive insight finder whose only state is the meta and DB properties passed to the
 * superclass; each call to getInsightData builds a fresh result list.
 */
public class ThresholdForSingleDimDateIF extends DescriptiveIF {
	private static final Logger LOGGER = Logger.getLogger(ThresholdForSingleDimDateIF.class.getName());

	public ThresholdForSingleDimDateIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}

	/**
	 * True only if all of these hold: the first date column is on the x axis; focused criteria are
	 * non-empty or the first non-date column has an unset axis; the measure is not a percent
	 * column; it has no window or a NORMAL window; and its aggregate function is SUM, COUNT,
	 * DISTINCT_COUNT, FORMULA or AVG. For example, a SUM measure with a date on X and no text
	 * columns passes, but the same measure as PERCENT fails.
	 */
	private boolean validate(InsightMeasure insightMeasure, InsightDimension[] datecols, InsightDimension[] nonDateCols,
			InsightMeta insightMeta) {

		QueryFunction meaFun = InsightFinderUtil.getSQLFunction(insightMeasure.getFunction());
		// The aggregate function is derived from the measure and its SQL function; a null result
		// makes the final clause false, so the measure is rejected.
		QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(insightMeasure, meaFun);
		WindowFunction wf = insightMeasure.getWindowFunction() != null ? insightMeasure.getWindowFunction().getWindowFunctionType() : null;
		// A measure without a window function counts the same as one using NORMAL.
		boolean noWindow = wf == null || wf.equals(WindowFunction.NORMAL);
		boolean notPercent = insightMeasure.getColumnType() != ColumnType.PERCENT;

		// The length check short-circuits, so an empty date array is rejected before datecols[0]
		// is read.
		boolean thresholdDateAllowed = (datecols.length > 0 && datecols[0].getChartAxis() == ChartAxis.X_AXIS);
		// With no non-date columns this passes outright; otherwise only the first non-date
		// column's axis is checked, and it must be UNSET.
		boolean textColCheck = nonDateCols.length == 0 ? true : nonDateCols[0].getChartAxis() == ChartAxis.UNSET;
		return
				thresholdDateAllowed //check date column 0 is having x axis
				&&
				(
					(insightMeta.getFocusedCriteria() != null && insightMeta.getFocusedCriteria().length > 0) || //check focused has criteria
					textColCheck // check if no text are present
				)
				&&
				notPercent // col type should not be percent
				&&
				noWindow
				&&
				(grpMeaFun != null && 
				(
					grpMeaFun == QueryFunction.SUM // func should be sum
					|| grpMeaFun == QueryFunction.COUNT // func should be count
					|| grpMeaFun == QueryFunction.DISTINCT_COUNT // func should be distinct count
					|| grpMeaFun == QueryFunction.FORMULA // formula should be present
					|| grpMeaFun == QueryFunction.AVG // avg should be present
				));
	}

	@Override
	public Boolean isThreadSafe() {
		return Boolean.TRUE;
	}

	@Override
	public String getInsightCategoryLabel() {
		return "DATE_INSIGHT_CATEGORY";
	}

	@Override
	public String getInsightSubCategoryLabel() {
		return "THRESHOLD";
	}

	@Override
	public String getDescriptiveNameForLog() {
		return "THRESHOLD_FOR_X_AXIS_DATE";
	}

	@Override
	public String getTimeStatsKey() {
		return "THRESHOLD_FOR_SINGLE_DIM_DATE_INSIGHT";
	}
	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		List<DescriptiveID> insights = new ArrayList<>();
		InsightMeta insightMeta = insightPCMeta;

		getInsightData(insightMeta, (DescriptiveIC) insightConfig, insights);
		return insights.toArray(new DescriptiveID[insights.size()]);
	}
	private void getInsightData(InsightMeta insightMeta, DescriptiveIC descriptiveIC,
			List<DescriptiveID> insightData) throws NLPException {
		try {
			InsightMeasure[] insightMeasures = insightMeta.getMeasures();
			// The first element holds the date dimensions and the second the rest; both are read
			// on every pass through the measure loop below.
			Pair<InsightDimension[], InsightDimension[]> dateNonDateColumns = InsightFinderUtil
					.getDateAndNonDateDimIndeces(insightMeta.getDimensions());
			InsightDimension[] datecols = dateNonDateColumns.getFirst();
			InsightDimension[] nonDateCols = dateNonDateColumns.getSecond();
			for (InsightMeasure insightMeasure : insightMeasures) {
				LOGGER.log(Level.INFO, "validating...");
				// validate guarantees datecols has at least one entry, so datecols[0] below cannot
				// go out of bounds.
				if (validate(insightMeasure, datecols, nonDateCols, insightMeta)) {
					insightsTracer.addMessageAction(
							InsightStatsUtil.getDisplayStatsConstants(
									getTimeStatsKey()),
							new StringTrace("Validated"));
					LOGGER.log(Level.INFO, "validated");
					doThresholdAnalysis1(insightMeasure, datecols[0], insightData, insightMeta);
				}
			}
		} catch (NLPException ne) {
			throw ne;
		} catch (Exception e) {
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}
	}
	/**
	 * Adds zero or more insights to the given list per threshold of the measure; it adds nothing
	 * when the measure has no thresholds, a threshold has no static value, or the engine returns
	 * no line.
	 */
	private void doThresholdAnalysis1(InsightMeasure insightMeasure, InsightDimension xAxisDimension,
			List<DescriptiveID> insights, InsightMeta insightMeta) throws Exception {
		Threshold[] thresholds = insightMeasure.getThresholds();
		if(thresholds != null) {
			for (Threshold threshold : thresholds) {
				Double thresholdValue = threshold.getThesholdStaticValue();
				// Thresholds without a static value are skipped without error.
				if(thresholdValue != null) {
					// Assumes the DB properties hold a DescriptiveIOConf; any other type fails the
					// cast and is wrapped as INSIGHT_FAILED by the caller.
					DescriptiveIOConf insightConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
					ComputationEngine computationEngine = insightConfiguration.getComputationEngine();
					ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(insightMeasure);
					ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(xAxisDimension);
					// Uses the meta's full criteria, not only its focused criteria, to filter the
					// data the engine sees.
					ComputationCriteria[] computationCriterias = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightMeta.getCriteria());
					// Only the static threshold value is supplied; the second configuration
					// argument is left null.
					ThresholdConfiguration thresholdConfiguration = new ThresholdConfiguration(thresholdValue, null);
					ThresholdParams thresholdParams = new ThresholdParams(computationMeasure, computationDimension, computationCriterias, insightConfiguration.getcNEngineConfiguration(), thresholdConfiguration);

					ThresholdLine thresholdLine = computationEngine.getThreshold(thresholdParams);
					// A null line means the engine produced nothing for this threshold, so no
					// insight is added for it.
					if(thresholdLine != null) {
						LOGGER.log(Level.INFO, "Computation Output is not null");
						Map<String, ComputationPair<String, Double>> exceedListMap = thresholdLine.getExceededList();
						Map<String, ComputationPair<String, Double>> equalListMap = thresholdLine.getEqualList();
						
						ArrayList<ThresholdResult> exceededValues = new ArrayList<>();
						ArrayList<ThresholdResult> equalValues = new ArrayList<>();
						// Each key is one x-axis value. The pair's first element is the actual
						// value as text, parsed according to the measure's column type. The Double
						// second element is turned into text with String.valueOf, so 12.5 becomes
						// "12.5" and null becomes "null", before the same parse.
						for(String key:exceedListMap.keySet()) {
							ThresholdResult thresholdResult = new ThresholdResult(key);
							thresholdResult.setThresholdValue(thresholdValue);
							thresholdResult.setActualValue(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), exceedListMap.get(key).getFirst()));
							thresholdResult.setPctIncrease(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), String.valueOf(exceedListMap.get(key).getSecond())));
							exceededValues.add(thresholdResult);
						}
						// Same conversion as above, for points whose value equals the threshold.
						for(String key:equalListMap.keySet()) {
							ThresholdResult thresholdResult = new ThresholdResult(key);
							thresholdResult.setThresholdValue(thresholdValue);
							thresholdResult.setActualValue(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), equalListMap.get(key).getFirst()));
							thresholdResult.setPctIncrease(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(), String.valueOf(equalListMap.get(key).getSecond())));
							equalValues.add(thresholdResult);
						}
						
						// The explain-data flow runs only when focused criteria are non-null and
						// the EXPLAIN_DATA_NEW_FLOW user property is true; the property defaults
						// to false.
						if(insightMeta.getFocusedCriteria() != null && NLPUtil.getUserPropertyBooleanValue("EXPLAIN_DATA_NEW_FLOW", false)) {
							InsightCriteria targetCriteria = insightConfiguration.getTargetCriteria();
							// The focused value is the first date criteria value of the target
							// criteria; it must appear as a key in one of the engine's maps to
							// pick that map.
							String focusedValueKey = targetCriteria.getDateCriteriaValues()[0];
							Map<String, ComputationPair<String, Double>> receedListMap = thresholdLine.getRecededList();
							// The maps are checked in order: exceeded first, then receded. A key
							// present in both therefore uses the exceeded map.
							if(exceedListMap.containsKey(focusedValueKey)) {
								ExplainDataThresholdForSingleEnumInsight explainDataThresholdForSingleEnumInsight = new ExplainDataThresholdForSingleEnumInsight(insightMeasure, xAxisDimension, threshold.getThresholdName(), targetCriteria.getCriteriaValues()[0], focusedValueKey, exceedListMap, insightConfiguration);
								insights.add(explainDataThresholdForSingleEnumInsight);
							}
							else if(receedListMap.containsKey(focusedValueKey)) {
								ExplainDataThresholdForSingleEnumInsight explainDataThresholdForSingleEnumInsight = new ExplainDataThresholdForSingleEnumInsight(insightMeasure, xAxisDimension, threshold.getThresholdName(), targetCriteria.getCriteriaValues()[0], focusedValueKey, receedListMap, insightConfiguration);
								insights.add(explainDataThresholdForSingleEnumInsight);
							}
							else {
								ExplainDataThresholdForSingleEnumInsight explainDataThresholdForSingleEnumInsight = new ExplainDataThresholdForSingleEnumInsight(insightMeasure, xAxisDimension, threshold.getThresholdName(), targetCriteria.getCriteriaValues()[0], focusedValueKey, equalListMap, insightConfiguration);
								insights.add(explainDataThresholdForSingleEnumInsight);
							}
						}
						else {							
							// Outside the explain-data flow, the whole threshold object and line
							// are passed on instead of one selected map.
							ThresholdForSingleDimDateInsight thresholdForSingleDimDateInsight = new ThresholdForSingleDimDateInsight(insightMeasure, xAxisDimension, threshold, thresholdLine, insightConfiguration);
							insights.add(thresholdForSingleDimDateInsight);
						}
					}
				}
			}
		}
	}	
}
