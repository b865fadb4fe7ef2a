/*
 * Finds percent-change-over-time insights for a summed measure across a date dimension, working
 * one measure at a time. Each measure must pass validate; the insight configuration can swap in
 * its own meta and pick the date column. The date column is moved to an allowed finer date
 * function and mapped to a growth period. The computation engine then returns per-bucket growth
 * values. The first bucket holding a value is compared with the last bucket, and an insight is
 * added when a percent change comes out; any failure other than NLPException is wrapped as
 * INSIGHT_FAILED.
 */
package com.zoho.nlp.insights.category.explainData;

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
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.finder.PercentChangeOverTimeInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.PercentChangeOverTimeInsight;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Descriptive insight finder comparing a measure's value in its earliest and latest date buckets;
 * isThreadSafe reports true for every instance.
 */
public class ExplainDataPercentChangeOverTimeIF extends DescriptiveIF {
	private static final Logger LOGGER = Logger.getLogger(ExplainDataPercentChangeOverTimeIF.class.getName());

	public ExplainDataPercentChangeOverTimeIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}

	public ExplainDataPercentChangeOverTimeIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration,
			DBProp dbProp) {
		super(insightPCMeta, insightConfiguration, dbProp);
	}

	/**
	 * Validates against the instance's own insightPCMeta, so callers supply only the columns.
	 */
	public boolean validate(InsightMeasure[] measureCols, InsightDimension[] dimensionCols) {
		return validate(insightPCMeta, measureCols, dimensionCols);
	}

	/**
	 * Returns false unless focused criteria exist and at least one date dimension is present. Only
	 * measureCols[0] and the first date dimension are checked, so callers pass one-measure arrays;
	 * measureCols must be non-empty once those two conditions hold.
	 */
	private boolean validate(InsightMeta insightMeta, InsightMeasure[] measureCols, InsightDimension[] dimensionCols) {
		InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols).getFirst();
		if (insightMeta.getFocusedCriteria() != null && dateCols.length >= 1) {
			InsightMeasure measure = measureCols[0];
			Function measureFunction = measure.getFunction();
			// A measure without a window function yields null here, and NORMAL is accepted the
			// same as null.
			WindowFunction wf = (measure.getWindowFunction() != null) ? measure.getWindowFunction().getWindowFunctionType() : null;
			boolean noWindow = wf == null || wf.equals(WindowFunction.NORMAL);
			boolean notSeasonal = !InsightFinderUtil.isSeasonalDateFunction(dateCols[0].getFunction());
			// Seasonal date functions and DATE_TIME are rejected, since the growth period switch
			// below has no case for them.
			boolean notDateTime = !dateCols[0].getFunction().equals(Function.DATE_TIME);
			boolean notPercent = measure.getColumnType() != ColumnType.PERCENT;
			// Only SUM aggregates on non-percent columns qualify, because summed values can be
			// compared across buckets.
			return notPercent && noWindow && notSeasonal && notDateTime
					&& measureFunction != null && measureFunction == Function.SUM;
		}

		return false;
	}

	@Override
	public Boolean isThreadSafe() {
	    return true;
	}

	/**
	 * Builds a narration holder with one InsNRDate for a date bucket left out of the comparison,
	 * using the date column's function and the shared descriptive configuration.
	 */
	private InsightNarrationHolder getNeglectedDateInfo(InsightColumn dateCol, String neglectedDate) throws NLPException {
		InsightNarrationHolder info = new InsightNarrationHolder("INSIGHT_START_END_COMP_CAT", "INSIGHT_SUB_CATEGORY_INFO");
		InsNRDate insNRDate = new InsNRDate((DescriptiveIOConf) dbProp.getInsightConfiguration(), dateCol.getFunction(), neglectedDate);
		info.setInsightDates(new InsNRDate[]{insNRDate});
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
		return "EXPLAIN_DATA_PCT_CHANGE_OVER_TIME_INSIGHT";
	}

	/**
	 * Collects insights into a list and returns them as an array; the array is empty when no
	 * measure qualifies.
	 */
	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		List<DescriptiveID> insights = new ArrayList<DescriptiveID>();
		InsightMeta insightMeta = insightPCMeta;
		getInsightData(insightMeta, insightConfig, insights);
		return insights.toArray(new DescriptiveID[insights.size()]);
	}

	private void getInsightData(InsightMeta insightMeta, InsightConf insightConf, List<DescriptiveID> insightData) throws NLPException {
		try {
			Integer targetDateColIndex = null;
			// The instanceof check already fails for null. A PercentChangeOverTimeInsightConfig
			// may replace the meta and fix which dimension is the date column.
			if (insightConf != null && insightConf instanceof PercentChangeOverTimeInsightConfig) {
				PercentChangeOverTimeInsightConfig percentChangeOverTimeInsightConfig = (PercentChangeOverTimeInsightConfig) insightConf;
				if (percentChangeOverTimeInsightConfig.getInsightMeta() != null) {
					insightMeta = percentChangeOverTimeInsightConfig.getInsightMeta();
				}
				targetDateColIndex = percentChangeOverTimeInsightConfig.getTargetDateColIndex();
			}

			InsightMeasure[] measures = insightMeta.getMeasures();
			InsightDimension[] dimensions = insightMeta.getDimensions();
			// Every measure is validated alone as a one-element array against the shared
			// dimensions, so several insights can come from one meta.
			for(int i = 0; i < measures.length; i++) {
				InsightMeasure measureCol = measures[i];
				LOGGER.log(Level.INFO, "validating...");
				if(validate(insightMeta, InsightFinderUtil.getInsightMetaArr(measureCol), dimensions)) {
					insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
					LOGGER.log(Level.INFO, "validated");
					// Validation guaranteed at least one date dimension, so index 0 exists.
					InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensions).getFirst();
					InsightDimension dateDim = dateCols[0];
					// targetDateColIndex indexes the full dimensions array, not the date-only
					// subset.
					if (targetDateColIndex != null) {
//						For target date column, taking corresponding dimension from insightMeta.getDimensions()
						dateDim = dimensions[targetDateColIndex];
					}
					// cloned so the original dimension is left unchanged
					InsightDimension dateCol = (InsightDimension) dateDim.clone();
					// The function is set on the clone, so later code sees the finer granularity
					// while the meta's dimension stays unchanged.
					Function dateFunction = InsightFinderUtil.getAllowedDescendantDateFunction(dateCol.getFunction(), dateCol);
					dateCol.setFunction(dateFunction);

					QueryFunction[] dateFuns = InsightFinderUtil.getDateGrpFunctions(dateCol, null, dbProp, insightMeta);

					new QueryColumn(measureCol, InsightFinderUtil.getAggMeasureFunction(measureCol, com.zoho.nlp.insights.db.QueryFunction.SUM));
					new QueryColumn(dateCol, dateFuns);
					
					List<InsightNarrationHolder> infoHolders = new ArrayList<>();
//					ComputationEngine Start
					DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
					ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
					ComputationMeasure computationMeasure =  ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measureCol);
					ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
					ComputationCriteria [] computationCriterias = null;
					InsightCriteria[] focusedInsightCriterias = insightMeta.getFocusedCriteria();
					// With no criteria, or an empty array, computationCriterias stays null and
					// growth is computed without filters.
					if (focusedInsightCriterias != null && focusedInsightCriterias.length > 0) {
						List<ComputationCriteria> criteriaList = new ArrayList<>();
						for (InsightCriteria criteria : focusedInsightCriterias) {
							criteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(criteria));
						}
						computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
					}
					GrowthConfiguration config = null;
					if (config == null && dateCol.getFunction() != null) {
						// Only YEAR, ABS_QUARTER, ABS_MONTH, ABS_WEEK and FULLDATE map to a
						// period, each ordered by dimension value; any other function leaves
						// config null and the measure yields no insight.
						switch (dateCol.getFunction()) {
							case YEAR:
								config = new GrowthConfiguration(GrowthConfiguration.Period.YEAR, GrowthConfiguration.OrderBy.DIMENSION);
								break;
							case ABS_QUARTER:
								config = new GrowthConfiguration(GrowthConfiguration.Period.QUARTER, GrowthConfiguration.OrderBy.DIMENSION);
								break;
							case ABS_MONTH:
								config = new GrowthConfiguration(GrowthConfiguration.Period.MONTH, GrowthConfiguration.OrderBy.DIMENSION);
								break;
							case ABS_WEEK:
								config = new GrowthConfiguration(GrowthConfiguration.Period.WEEK, GrowthConfiguration.OrderBy.DIMENSION);
								break;
							case FULLDATE:
								config = new GrowthConfiguration(GrowthConfiguration.Period.DAY, GrowthConfiguration.OrderBy.DIMENSION);
								break;
						}
					}
					if (config != null) {
						CEConfiguration cNEngineConfiguration = insightOverallConfiguration.getcNEngineConfiguration();
						TimeOverTimeGrowthParams timeOverTimeGrowthParams = new TimeOverTimeGrowthParams(computationMeasure, computationDimension, computationCriterias, cNEngineConfiguration, config);
						// A null growth result ends work for this measure without an error.
						TimeOverTimeGrowth timeOverTimeGrowth = computationEngine.getTimeOverTimeGrowth(timeOverTimeGrowthParams);
						if (timeOverTimeGrowth != null) {
							// Keys are date bucket strings; getFirst of each pair is the measure
							// value read below.
							Map<String, ComputationPair<String, String>> categoryGrowthMap = timeOverTimeGrowth.getCategoryGrowthMap();

							// The current bucket is formatted with the dimension's own date
							// function and the configured time zone, so it can match a map key
							// directly.
							String currentDateTime = CEdatefunctions.getCurrentDateTime(computationDimension.getFunction(), cNEngineConfiguration.getTimeZone());
							QueryColumn dateQueryColumn = new QueryColumn(dateCol, QueryFunction.ACTUAL);
							// When ongoing dates are excluded, the still-open current bucket is
							// dropped so a partial period is not compared; a narration holder
							// records the dropped date.
							if(cNEngineConfiguration.isOngDateExcluded()) {
								boolean ongDateExists = categoryGrowthMap.containsKey(currentDateTime);
								if(ongDateExists) {
									categoryGrowthMap.remove(currentDateTime);
									InsightNarrationHolder info = InsightNarrator.getNeglectedDateInfo(dateQueryColumn.getInsightCol(), currentDateTime);
									infoHolders.add(info);
								}
							}
							String firstDate = null;
							// Buckets with a null key or null value are skipped, so firstDate is
							// the earliest usable bucket in map iteration order.
							for(String key : categoryGrowthMap.keySet()) {
								if(key != null && categoryGrowthMap.get(key).getFirst() != null) {
									firstDate = key;
									break;
								}
							}
							// The reduce keeps the second element of each pair, so it ends at the
							// map's last entry whatever its value; for keys 2021, 2022, 2023 this
							// gives 2023. An empty map gives null.
							String lastDate = categoryGrowthMap.entrySet().stream().reduce((one, two) -> two).isPresent() ? categoryGrowthMap.entrySet().stream().reduce((one, two) -> two).get().getKey() : null;
							// A null first or last bucket, or a missing entry for either, means no
							// insight.
							if(!(firstDate == null || lastDate == null || categoryGrowthMap.get(firstDate) == null || categoryGrowthMap.get(lastDate) == null)) {
								String firstDateMeaValue = categoryGrowthMap.get(firstDate).getFirst();
								String lastDateMeaValue = categoryGrowthMap.get(lastDate).getFirst();
								// Keys are parsed as longs; equal keys mean only one usable
								// bucket, so no change exists. A key that does not parse throws
								// NumberFormatException, which the catch below wraps.
								if (!(firstDateMeaValue == null || lastDateMeaValue == null || Long.valueOf(firstDate).equals(Long.valueOf(lastDate)))) {
									// Values are read as the measure's column type before the
									// percent change is computed.
									Numeric startValue = InsightSQLiteUtil.getNumericVal(measureCol.getColumnType(), firstDateMeaValue);
									Numeric endValue = InsightSQLiteUtil.getNumericVal(measureCol.getColumnType(), lastDateMeaValue);
									Double chgPct = GenericArithmeticUtil.changeInPercent(startValue, endValue);
									// A null change ends work for this measure, so only a
									// computable percentage yields an insight.
									if (chgPct != null) {
										// The insight receives the whole growth result and the
										// modified date column, not just the two compared values.
										PercentChangeOverTimeInsight percentChangeOverTimeInsight = new PercentChangeOverTimeInsight(measureCol, dateCol, timeOverTimeGrowth, insightOverallConfiguration, insightMeta);
										insightData.add(percentChangeOverTimeInsight);
									}
								}
							}
						}
					}
//					ComputationEngine End
				}
			}

		} catch (NLPException ne) {
			// NLPException passes through unchanged, while any other exception is wrapped below as
			// INSIGHT_FAILED with its cause.
			throw ne;
		} catch (Exception e) {
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}
	}
}
