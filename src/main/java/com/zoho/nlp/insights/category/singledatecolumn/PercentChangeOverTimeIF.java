/*
 * Finds percent-change-over-time insights by checking each measure in the insight metadata against
 * a non-seasonal date dimension and asking the computation engine for a period-over-period growth
 * series. The public getInsightData delegates to a private overload. That overload can swap in the
 * metadata and the target date column from a PercentChangeOverTimeInsightConfig. The growth period
 * follows the date column's grouping function. An insight is added only when the first and last
 * usable periods of the series give a non-null percent change. Results go into a list that the
 * public method returns as an array.
 */
package com.zoho.nlp.insights.category.singledatecolumn;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.TimeOverTimeGrowth;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.GrowthConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.dataprocessor.util.CEdatefunctions;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.computationengine.params.TimeOverTimeGrowthParams;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.genericnumber.GenericArithmeticUtil;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.QueryColumn;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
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
import com.zoho.nlp.insights.finder.PercentChangeOverTimeInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.PercentChangeOverTimeInsight;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PercentChangeOverTimeIF extends DescriptiveIF {
	private static final Logger LOGGER = Logger.getLogger(PercentChangeOverTimeIF.class.getName());

	public PercentChangeOverTimeIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}

	public PercentChangeOverTimeIF(InsightMeta insightMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightMeta, insightConfiguration, dbProp);
	}

	/**
	 * Returns true only when the dimensions hold at least one date dimension and the first measure
	 * passes every check: not a PERCENT column, no window function or a NORMAL one, at least one
	 * dimension in the second group from getSeasonalAndNonSeasonalDateDims, a first date column
	 * not grouped by DATE_TIME, and an aggregate function from the listed set. Only measureCols[0]
	 * is examined.
	 */
	public boolean validate(InsightMeasure[] measureCols, InsightDimension[] dimensionCols) {
		InsightDimension[] dateCols = InsightFinderUtil
				.getDateAndNonDateDimIndeces(dimensionCols).getFirst();
		if (dateCols.length > 0) {
			InsightMeasure measure = measureCols[0];
			Function measureFunction = measure.getFunction();
			WindowFunction wf = measure.getWindowFunction() != null ? measure.getWindowFunction().getWindowFunctionType() : null;
			// A measure with no window function at all counts the same as a NORMAL window.
			boolean noWindow = wf == null || wf.equals(WindowFunction.NORMAL);
			InsightDimension[] nonSeasonalDateDims = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols).getSecond();
			boolean notSeasonal = nonSeasonalDateDims.length > 0;
			boolean notDateTime = dateCols[0].getFunction().equals(Function.DATE_TIME) == false;
			boolean notPercent = measure.getColumnType() != ColumnType.PERCENT;
			// A null measure function fails validation rather than throwing.
			boolean isValid = (measureFunction != null && (measureFunction == Function.SUM || measureFunction == Function.COUNT
					|| measureFunction == Function.DISTINCT_COUNT || measureFunction == Function.AVERAGE
					|| measureFunction == Function.FORMULA || measureFunction == Function.MEDIAN
					|| measureFunction == Function.STANDARD_DEVIATION || measureFunction == Function.MODE
					|| measureFunction == Function.PERCENTILE || measureFunction == Function.VARIANCE));
			return (notPercent && noWindow && notSeasonal && notDateTime && isValid);
		}
		return false;
	}

	@Override
	public Boolean isThreadSafe() {
		return Boolean.TRUE;
	}

	/**
	 * Wraps one date in a narration holder with fixed message keys, formatting it through
	 * InsNRDate with the column's date function and the configuration held by dbProp.
	 */
	private InsightNarrationHolder getNeglectedDateInfo(InsightColumn dateCol, String neglectedDate) throws NLPException {
		InsightNarrationHolder info = new InsightNarrationHolder("INSIGHT_START_END_COMP_CAT", "INSIGHT_SUB_CATEGORY_INFO");
		InsNRDate insNRDate = new InsNRDate(((DescriptiveIOConf) dbProp.getInsightConfiguration()), dateCol.getFunction(), neglectedDate);
		info.setInsightDates(new InsNRDate[] { insNRDate });
		return info;
	}

	@Override
	public String getInsightCategoryLabel() {
		return "DATE_INSIGHT_CATEGORY";
	}

	@Override
	public String getInsightSubCategoryLabel() {
		return "MEASURE_COMPARISION";
	}

	@Override
	public String getDescriptiveNameForLog() {
		return "PERCENT_CHANGE_OVER_TIME";
	}

	@Override
	public String getTimeStatsKey() {
		return "PCT_CHANGE_OVER_TIME_INSIGHT";
	}

	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		List<DescriptiveID> insights = new ArrayList<DescriptiveID>();
		InsightMeta insightMeta = insightPCMeta;
		getInsightData(insightMeta, (DescriptiveIC) insightConfig, insights);
		return insights.toArray(new DescriptiveID[insights.size()]);
	}

	private void getInsightData(InsightMeta insightMeta, DescriptiveIC descriptiveIC, List<DescriptiveID> insightData)
			throws NLPException {
		try {
			// Stays null unless a PercentChangeOverTimeInsightConfig supplies an index, in which
			// case it overrides the default date column below.
			Integer targetDateColIndex = null;
			if (descriptiveIC != null && descriptiveIC instanceof PercentChangeOverTimeInsightConfig) {
				PercentChangeOverTimeInsightConfig percentChangeOverTimeInsightConfig = (PercentChangeOverTimeInsightConfig) descriptiveIC;
				if (percentChangeOverTimeInsightConfig.getInsightMeta() != null) {
					insightMeta = percentChangeOverTimeInsightConfig.getInsightMeta();
				}
				targetDateColIndex = percentChangeOverTimeInsightConfig.getTargetDateColIndex();
			}
			InsightMeasure[] measures = insightMeta.getMeasures();
			InsightDimension[] dimensions = insightMeta.getDimensions();
			for (int i = 0; i < measures.length; i++) {
				InsightMeasure measureCol = measures[i];
				LOGGER.log(Level.INFO, "validating...");
				// Each measure is validated alone by wrapping it in a one-element array, so
				// validate's measureCols[0] is always this measure.
				boolean validated = validate(InsightFinderUtil.getInsightMetaArr(measureCol), dimensions);
				if (validated) {
					insightsTracer.addMessageAction(
							InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()),
							new StringTrace("Validated"));
					LOGGER.log(Level.INFO, "validated");

					InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensions).getFirst();
					InsightDimension[] nonSeasonalDateDims = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols).getSecond();
					// Safe to index 0 here because validate already required at least one
					// dimension in this group.
					InsightDimension dateCol = nonSeasonalDateDims[0];
					if (targetDateColIndex != null) {
						// The target index points into the full dimensions array, not into the
						// date-only list, so the caller picks the exact dimension.
						dateCol = dimensions[targetDateColIndex];
					}
					QueryFunction[] dateFuns = InsightFinderUtil.getDateGrpFunctions(dateCol, null, dbProp, insightMeta);
					new QueryColumn(measureCol, InsightFinderUtil.getAggMeasureFunction(measureCol, QueryFunction.SUM));
					new QueryColumn(dateCol, dateFuns);
					DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
					ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
					ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measureCol);
					ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
					InsightCriteria[] insightCriterias = insightMeta.getCriteria();
					ComputationCriteria[] computationCriterias = null;
					// Criteria are converted one for one; with none, null is passed on to the
					// engine instead of an empty array.
					if (insightCriterias != null && insightCriterias.length > 0) {
						List<ComputationCriteria> criteriaList = new ArrayList<ComputationCriteria>();
						for (InsightCriteria criteria : insightCriterias) {
							criteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(criteria));
						}
						computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
					}
					GrowthConfiguration config = null;
					// Only YEAR, ABS_QUARTER, ABS_MONTH, ABS_WEEK and FULLDATE map to a growth
					// period; any other date function leaves config null and the measure yields no
					// insight.
					if (dateCol.getFunction() == Function.YEAR) {
						config = new GrowthConfiguration(GrowthConfiguration.Period.YEAR, GrowthConfiguration.OrderBy.DIMENSION); // For
																							// yoy
					}
					else if (dateCol.getFunction() == Function.ABS_QUARTER) {
						config = new GrowthConfiguration(GrowthConfiguration.Period.QUARTER, GrowthConfiguration.OrderBy.DIMENSION); //For qoq
					}
					else if (dateCol.getFunction() == Function.ABS_MONTH) {
						config = new GrowthConfiguration(GrowthConfiguration.Period.MONTH, GrowthConfiguration.OrderBy.DIMENSION); //For mom
					}
					else if (dateCol.getFunction() == Function.ABS_WEEK) {
						config = new GrowthConfiguration(GrowthConfiguration.Period.WEEK, GrowthConfiguration.OrderBy.DIMENSION); //For wow
					}
					else if (dateCol.getFunction() == Function.FULLDATE) {
						config = new GrowthConfiguration(GrowthConfiguration.Period.DAY, GrowthConfiguration.OrderBy.DIMENSION); //For dod
					}
					if (config != null) {
						CEConfiguration cNEngineConfiguration = insightOverallConfiguration.getcNEngineConfiguration();
						TimeOverTimeGrowthParams timeOverTimeGrowthParams = new TimeOverTimeGrowthParams(
								computationMeasure, computationDimension, computationCriterias,
								cNEngineConfiguration, config);
						TimeOverTimeGrowth timeOverTimeGrowth = computationEngine.getTimeOverTimeGrowth(timeOverTimeGrowthParams);
						if (timeOverTimeGrowth != null) {
							LOGGER.log(Level.INFO, "Computation Output is not null");
							// Copying into a LinkedHashMap keeps the engine's iteration order and
							// lets the ongoing period be removed without altering the engine's own
							// map.
							final Map<String, ComputationPair<String, String>> categoryGrowthMap = new LinkedHashMap<String, ComputationPair<String, String>>(
									timeOverTimeGrowth.getCategoryGrowthMap());
							String currentDateTime = CEdatefunctions.getCurrentDateTime(computationDimension.getFunction(), cNEngineConfiguration.getTimeZone());
							// The current period's key is built with the same date function and
							// time zone as the series keys, so a match means the latest,
							// still-incomplete period is dropped.
							if (cNEngineConfiguration.isOngDateExcluded()) {
								boolean ongDateExists = categoryGrowthMap.containsKey(currentDateTime);
								if (ongDateExists) {
									categoryGrowthMap.remove(currentDateTime);
								}
							}
							String firstDate = null;
							// The first date is the earliest key, in map order, whose measure
							// value is non-null. For keys 2019 (null value), 2020 (100) and 2021
							// (150), firstDate becomes 2020.
							for (String key : categoryGrowthMap.keySet()) {
								if (key != null && categoryGrowthMap.get(key).getFirst() != null) {
									firstDate = key;
									break;
								}
							}
							// Reducing to the second element of every pair leaves the last entry,
							// so lastDate is the final key whatever its value; an empty map gives
							// null. In the example above, lastDate is 2021.
							String lastDate = categoryGrowthMap.entrySet().stream().reduce((one, two) -> two)
									.isPresent()
											? categoryGrowthMap.entrySet().stream().reduce((one, two) -> two).get()
													.getKey()
											: null;
							if (firstDate != null && lastDate != null && categoryGrowthMap.get(firstDate) != null
									&& categoryGrowthMap.get(lastDate) != null) {
								String firstDateMeaValue = categoryGrowthMap.get(firstDate).getFirst();
								String lastDateMeaValue = categoryGrowthMap.get(lastDate).getFirst();
								// Keys are parsed as longs, so equal first and last dates, which
								// means one usable period, produce no insight. A non-numeric key
								// would throw here and be wrapped as INSIGHT_FAILED below.
								if (firstDateMeaValue != null && lastDateMeaValue != null && !Long.valueOf(firstDate).equals(Long.valueOf(lastDate))) {
									// Both values are parsed according to the measure's column
									// type before the percent change is taken.
									Numeric startValue = InsightSQLiteUtil.getNumericVal(measureCol.getColumnType(),
											firstDateMeaValue);
									Numeric endValue = InsightSQLiteUtil.getNumericVal(measureCol.getColumnType(),
											lastDateMeaValue);
									Double chgPct = GenericArithmeticUtil.changeInPercent(startValue, endValue);
									// A null result from changeInPercent skips the insight; the
									// stored insight carries the whole growth series, not just
									// this percentage.
									if (chgPct != null) {
										PercentChangeOverTimeInsight percentChangeOverTimeInsight = new PercentChangeOverTimeInsight(measureCol, dateCol, timeOverTimeGrowth, insightOverallConfiguration, insightMeta);
										// An explicitly supplied configuration marks the insight
										// as a diagnostic request.
										if(descriptiveIC!=null) {
											percentChangeOverTimeInsight.setDiagnosticRequest(true);
										}
										insightData.add(percentChangeOverTimeInsight);
									}
								}
							}
						}
					}
				}
			}
		} catch (NLPException ne) {
			// NLPExceptions are rethrown unchanged so they are not wrapped a second time.
			throw ne;
		} catch (Exception e) {
			// Any other failure, including parse errors and cast failures, is reported as
			// INSIGHT_FAILED with the cause attached.
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}
	}

}
