/*
 * Finds threshold insights for a chart with exactly two non-date dimensions, one on the X axis and
 * one on the color axis. For each measure that passes validate, getInsighData picks out those two
 * axis columns and passes them to doThresholdAnalysis1. For each threshold on the measure, that
 * method builds threshold and category settings and asks the computation engine for a per-category
 * threshold line. It then adds one insight per category to the output list that getInsightData
 * turns into an array. The engine and sorted category values come from the DescriptiveIOConf held
 * by dbProp, and any failure other than NLPException is wrapped as INSIGHT_FAILED.
 */
package com.zoho.nlp.insights.category.multinondatecolumn;

import com.zoho.nlp.computationengine.CategoryThresholdLine;
import com.zoho.nlp.computationengine.CategoryThresholdParams;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.ThresholdLine;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.ThresholdConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.ChartAxis;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ThresholdForMultiDimTwoEnumInsight;
import com.zoho.nlp.insights.threshold.Threshold;
import com.zoho.nlp.insights.threshold.ThresholdResult;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ThresholdForMultiDimTwoEnumIF extends DescriptiveIF {

	private static final Logger LOGGER = Logger.getLogger(ThresholdForMultiDimTwoEnumIF.class.getName());

	public ThresholdForMultiDimTwoEnumIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}

	/**
	 * Accepts a measure only when all of these hold: the non-date columns are exactly two, on the
	 * X and color axes; the measure column is not PERCENT; it has no window function or a NORMAL
	 * one; and its aggregated function is SUM, COUNT, DISTINCT_COUNT, FORMULA or AVG.
	 */
	private boolean validate(InsightMeasure insightMeasure, InsightDimension[] datecols,
			InsightDimension[] nonDateCols, InsightMeta insightMeta) {
		QueryFunction meaFun = InsightFinderUtil.getSQLFunction(insightMeasure.getFunction());
		QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(insightMeasure, meaFun);

		WindowFunction wf = insightMeasure.getWindowFunction() != null ? insightMeasure.getWindowFunction().getWindowFunctionType() : null;
		boolean noWindow = wf == null || wf.equals(WindowFunction.NORMAL);
		boolean notPercent = (insightMeasure.getColumnType() != ColumnType.PERCENT);
		// Axes are gathered in a set, so two columns both on X_AXIS give {X_AXIS}, which fails the
		// COLOR_AXIS check below.
		Set<ChartAxis> axis = new HashSet<>();
		for(InsightDimension nonDateCol : nonDateCols) {
			axis.add(nonDateCol.getChartAxis());
		}
		boolean thresholdCriteria = nonDateCols.length == 2 && axis.contains(ChartAxis.X_AXIS)
				&& axis.contains(ChartAxis.COLOR_AXIS) && !axis.contains(ChartAxis.UNSET);
		return thresholdCriteria && notPercent && noWindow && grpMeaFun != null && (grpMeaFun == QueryFunction.SUM
				|| grpMeaFun == QueryFunction.COUNT || grpMeaFun == QueryFunction.DISTINCT_COUNT
				|| grpMeaFun == QueryFunction.FORMULA || grpMeaFun == QueryFunction.AVG);

	}

	@Override
	public Boolean isThreadSafe() {
		return true;
	}

	@Override
	public String getInsightCategoryLabel() {
		return "MULTI_DIMENSION_INSIGHT_CATEGORY";
	}

	@Override
	public String getInsightSubCategoryLabel() {
		return "THRESHOLD";
	}

	@Override
	public String getDescriptiveNameForLog() {
		return "THRESHOLD_WITH_ENUM_FOR_CRITERIA";
	}

	@Override
	public String getTimeStatsKey() {
		return "THRESHOLD_FOR_MULTI_DIM_TWO_ENUM_INSIGHT";
	}

	@Override
	public DescriptiveID[] getInsightData() throws NLPException {

		// Results accumulate in this list through getInsighData. An empty array is returned when
		// no measure validates or no threshold yields output.
		List<DescriptiveID> insightData = new LinkedList<DescriptiveID>();
		InsightMeta insightMeta = insightPCMeta;
		
		getInsighData(insightMeta, insightConfig, insightData);
		
		return insightData.toArray(new DescriptiveID[insightData.size()]);
	}

	private void getInsighData(InsightMeta insightMeta, InsightConf insightConf, List<DescriptiveID> insightData)
			throws NLPException {
		try {
			InsightMeasure[] insightMeasures = insightMeta.getMeasures();
			// Splits the dimensions into date columns (first) and non-date columns (second);
			// validate checks only the non-date side.
			Pair<InsightDimension[], InsightDimension[]> dateNonDateColumns = InsightFinderUtil
					.getDateAndNonDateDimIndeces(insightMeta.getDimensions());
			InsightDimension[] datecols = dateNonDateColumns.getFirst();
			InsightDimension[] nonDateCols = dateNonDateColumns.getSecond();

			for (InsightMeasure insightMeasure : insightMeasures) {
				LOGGER.log(Level.INFO, "validating...");
				if (validate(insightMeasure, datecols, nonDateCols, insightMeta)) {

					insightsTracer.addMessageAction(
							InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()),
							new StringTrace("Validated"));
					LOGGER.log(Level.INFO, "validated");
					InsightDimension colorAxisColumn = null;
					InsightDimension xAxisColumn = null;
					// validate has already required both axes among exactly two columns, so both
					// variables are non-null after this loop.
					for(InsightDimension nonDateCol : nonDateCols) {
						if(nonDateCol.getChartAxis() == ChartAxis.COLOR_AXIS) {
							colorAxisColumn = nonDateCol;
						} else if(nonDateCol.getChartAxis() == ChartAxis.X_AXIS) {
							xAxisColumn = nonDateCol;
						}
					}
					// A date column is passed only when there is exactly one. With zero or two
					// date dimensions the argument is null.
					doThresholdAnalysis1(insightMeasure, colorAxisColumn, xAxisColumn,
							datecols.length == 1 ? datecols[0] : null, insightData, insightMeta);
				}
			}
		} catch (NLPException ne) {
			// NLPException is rethrown unchanged so its own code is kept rather than replaced by
			// INSIGHT_FAILED.
			throw ne;
		} catch (Exception e) {
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}
	}
	
	/**
	 * Runs one engine request per threshold defined on the measure, pairing the X-axis column as
	 * the computation dimension with the color-axis column as the category dimension.
	 */
	private void doThresholdAnalysis1(InsightMeasure insightMeasure, InsightDimension colorAxisColumn,
			InsightDimension xaxisColumn, InsightDimension datecol, List<DescriptiveID> insightData,
			InsightMeta insightMeta) throws Exception {
		Threshold[] thresholds = insightMeasure.getThresholds();
		// A measure with no thresholds adds nothing to insightData.
		if(thresholds != null) {
			for(Threshold threshold: thresholds) {
				Function thresholdFunction = threshold.getFunction();
				Threshold.Scope thresholdScope = threshold.getScope();
	
				//call the computation engine with these params and get a CategoryThresholdLine object
				DescriptiveIOConf insightConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
	
				ComputationEngine computationEngine = insightConfiguration.getComputationEngine();
				ComputationMeasure computationMeasure = ComputationEngineConversion
						.convertInsightMeasureToComputatoinMeasure(insightMeasure);
				ComputationDimension computationDimension = ComputationEngineConversion
						.convertInsightDimToComputationDim(xaxisColumn);
				ComputationDimension categoryDimension = ComputationEngineConversion.convertInsightDimToComputationDim(colorAxisColumn);
				ComputationCriteria[] computationCriterias = ComputationEngineConversion
						.convertInsightCriteriaToComputationCriteria(insightMeta.getCriteria());
				
				ThresholdConfiguration thresholdConfiguration = null;
				// ENTIRE_TABLE and PER_CELL with a CONSTANT function both use the single static
				// value. PER_CELL with any other function uses a map of category to value. Any
				// other scope leaves the configuration null.
				if (thresholdScope == Threshold.Scope.ENTIRE_TABLE) {
					thresholdConfiguration = new ThresholdConfiguration(threshold.getThesholdStaticValue(), null);
				} else if (thresholdScope == Threshold.Scope.PER_CELL) {
					if (thresholdFunction == Function.CONSTANT) {
						thresholdConfiguration = new ThresholdConfiguration(threshold.getThesholdStaticValue(), null);
					} else {
						// Copies each per-cell entry into a fresh HashMap, so the configuration
						// receives its own map rather than the threshold's.
						Map<String, Double> categoryThresholdMap = new HashMap<String, Double>();
						for (String key : threshold.getThresholdValuesPerCell().keySet()) {
							categoryThresholdMap.put(key, threshold.getThresholdValuesPerCell().get(key));
						}
						thresholdConfiguration = new ThresholdConfiguration(null, categoryThresholdMap);
					}
				}
				// The category settings take the sorted category values from the insight
				// configuration and cap categories at MAX_CATEGORY_INSIGHTS.
				CategoryConfiguration categoryConfiguration = new CategoryConfiguration(categoryDimension
						, ((DescriptiveIOConf) dbProp.getInsightConfiguration()).getSortedCategoryValues()
						, InsightConstants.MAX_CATEGORY_INSIGHTS
						, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
				CategoryThresholdParams categoryThresholdParams = new CategoryThresholdParams(computationMeasure,
						computationDimension, categoryDimension,
						computationCriterias, insightConfiguration.getcNEngineConfiguration(), thresholdConfiguration, categoryConfiguration);
				// A null result from the engine skips this threshold without adding an insight.
				CategoryThresholdLine categoryThresholdLine = computationEngine.getThreshold(categoryThresholdParams);
				
				if(categoryThresholdLine != null) {
					LOGGER.log(Level.INFO,"Computation Output is not null");
					Map<String, ThresholdLine> categoryThresholdLineMap = categoryThresholdLine.getCategoryThresholdLineMap();
					
					// Each category key in the engine's map becomes one insight, carrying that
					// category's ThresholdLine.
					for(String catVal: categoryThresholdLineMap.keySet()) {
						ThresholdLine thresholdLine = categoryThresholdLineMap.get(catVal);
						Map<String, ComputationPair<String,Double>> exceedListMap = thresholdLine.getExceededList();
						Map<String, ComputationPair<String,Double>> equalListMap = thresholdLine.getEqualList();
						ArrayList<ThresholdResult> exceededValues1 = new ArrayList<ThresholdResult>();
						ArrayList<ThresholdResult> equalValues1 = new ArrayList<ThresholdResult>();
						Double thresholdValue = null;
						// The static value wins whenever it is set; otherwise the value is looked
						// up by category. For example, with no static value and per-cell {"East":
						// 100.0}, category "East" gets 100.0, while a category missing from the
						// map gets null.
						if(threshold.getThesholdStaticValue() != null) {
							thresholdValue = threshold.getThesholdStaticValue();
						} else {
							thresholdValue = threshold.getThresholdValuesPerCell().get(catVal);
						}
						// In each exceeded entry the first pair element is the actual value as a
						// string and the second is the percent increase. Both are converted to
						// numbers according to the measure's column type.
						for(String key :exceedListMap.keySet()) {
							ThresholdResult thresholdResult = new ThresholdResult(key);
							thresholdResult.setThresholdValue(thresholdValue);
							thresholdResult.setActualValue(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(),exceedListMap.get(key).getFirst()));
							thresholdResult.setPctIncrease(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(),String.valueOf(exceedListMap.get(key).getSecond())));
							exceededValues1.add(thresholdResult);
						}
						// Cells that exactly equal the threshold are converted the same way as the
						// exceeded ones above.
						for(String key :equalListMap.keySet()) {
							ThresholdResult thresholdResult = new ThresholdResult(key);
							thresholdResult.setThresholdValue(thresholdValue);
							thresholdResult.setActualValue(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(),equalListMap.get(key).getFirst()));
							thresholdResult.setPctIncrease(InsightSQLiteUtil.getNumericVal(insightMeasure.getColumnType(),String.valueOf(equalListMap.get(key).getSecond())));
							equalValues1.add(thresholdResult);
						}
						// The insight is built from the threshold, the category value and its
						// ThresholdLine, together with both axis columns and the configuration.
						ThresholdForMultiDimTwoEnumInsight thresholdForMultiDimTwoEnumInsight = new ThresholdForMultiDimTwoEnumInsight(insightMeta, insightMeasure, colorAxisColumn, xaxisColumn, threshold, catVal, thresholdLine,insightConfiguration);
						insightData.add(thresholdForMultiDimTwoEnumInsight);
					}
				}
			}
		}
	}

}
