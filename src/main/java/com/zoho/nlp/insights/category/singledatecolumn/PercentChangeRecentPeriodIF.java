/*
 * Builds percent-change-over-recent-period insights. For each measure that passes validate, it
 * picks a date dimension and turns that column's date function into a growth period. It then asks
 * the computation engine for time-over-time growth and compares the values of the last two
 * periods. The public getInsightData gathers results into a list through the private overload. A
 * specialised configuration can replace the meta and fix the date column. When the engine
 * configuration excludes the ongoing period, the current date key is dropped before the last two
 * keys are read.
 */
package com.zoho.nlp.insights.category.singledatecolumn;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.TimeOverTimeGrowth;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.GrowthConfiguration;
import com.zoho.nlp.computationengine.configuration.GrowthConfiguration.OrderBy;
import com.zoho.nlp.computationengine.configuration.GrowthConfiguration.Period;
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
import com.zoho.nlp.insights.finder.PercentChangeRecentPeriodInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.PercentChangeRecentPeriodInsight;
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

/**
 * Uses the inherited fields insightPCMeta, insightConfig, dbProp and insightsTracer, and keeps
 * per-call working data in local variables.
 */
public class PercentChangeRecentPeriodIF extends DescriptiveIF{
	
	private static final Logger LOGGER = Logger.getLogger(PercentChangeRecentPeriodIF.class.getName());
	
	/**
	 * constructor for percent change over recent period insight.
	 */
	public PercentChangeRecentPeriodIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta,dbProp);
	}
	
	public PercentChangeRecentPeriodIF(InsightMeta insightPCMeta,
			DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightPCMeta, insightConfiguration, dbProp);
	}

	/**
	 * Only measures[0] is examined, so getInsightData passes one measure at a time wrapped in an
	 * array. With no date dimension the answer is false.
	 */
	public boolean validate(InsightMeasure[] measures,
			InsightDimension[] dimensions) {
		// The first element of the returned pair holds the date dimensions.
		InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensions).getFirst();
		if(dateCols.length > 0){
			InsightMeasure measure = measures[0];
			Function measureFunction = measure.getFunction();
			
			// A missing window function counts as no window, and so does the NORMAL type.
			WindowFunction wf = measure.getWindowFunction() != null ? measure.getWindowFunction().getWindowFunctionType() : null;
			boolean noWindow = (wf == null ||  wf.equals(WindowFunction.NORMAL));
					 
			// This is true when the second group from getSeasonalAndNonSeasonalDateDims is
			// non-empty. getInsightData later reads element 0 of that group, so this check keeps
			// that index in range.
			boolean notSeasonal = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols).getSecond().length > 0;
			// Only the first date column is checked against DATE_TIME.
			boolean notDateTime = !dateCols[0].getFunction().equals(Function.DATE_TIME);
			boolean notPercent = measure.getColumnType() != ColumnType.PERCENT;
			// All four flags must hold and the aggregate must be one of the ten listed functions.
			// A PERCENT column or any other function fails.
			return notPercent && noWindow && notSeasonal && notDateTime && 
					(measureFunction == Function.SUM || measureFunction == Function.COUNT ||
					measureFunction == Function.DISTINCT_COUNT || measureFunction == Function.AVERAGE ||
					measureFunction == Function.MEDIAN || measureFunction == Function.STANDARD_DEVIATION ||
					measureFunction == Function.MODE || measureFunction == Function.PERCENTILE ||
					measureFunction == Function.VARIANCE || measureFunction == Function.FORMULA);
		}
		return false;
	}

	@Override
	public Boolean isThreadSafe() {
		return true;
	}
	
	/**
	 * getNeglected date info as a seperate section for Percent change over recent period(ONG date which is 
	 * the current date of every dateformat is ignored and not taken into insight).
	 */
	private InsightNarrationHolder getNeglectedDateInfo(InsightColumn dateCol, String neglectedDate) throws NLPException{
		// Wraps the excluded date in a single InsNRDate, formatted with the date column's
		// function, under the final-date category labels.
		InsightNarrationHolder info = new InsightNarrationHolder("INSIGHT_FINAL_DATE_CAT",
				"INSIGHT_SUB_CATEGORY_INFO" );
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
		return"PERCENT_CHANGE_RECENT_PERIOD";
	}

	@Override
	public String getTimeStatsKey() {
		return "PCT_CHANGE_OVER_RECENT_PERIOD_INSIGHT";
	}

	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		// Results accumulate in this list, so an empty array comes back when no measure qualifies.
		List<DescriptiveID> insights = new ArrayList<DescriptiveID>();
		InsightMeta insightMeta = insightPCMeta;
			getInsightData(insightMeta,(DescriptiveIC) insightConfig,insights);
			
			return insights.toArray(new DescriptiveID[insights.size()]);

	}
	
	private void getInsightData(InsightMeta insightMeta, DescriptiveIC descriptiveIC, List<DescriptiveID> insightData) throws NLPException {
		try {
			Integer targetDateColIndex = null;
			// Only a PercentChangeRecentPeriodInsightConfig can override the meta and pin the date
			// column by index. Other configurations keep the instance meta and the default column
			// choice.
			if(descriptiveIC != null && descriptiveIC instanceof PercentChangeRecentPeriodInsightConfig) {
				PercentChangeRecentPeriodInsightConfig percentChangeRecentPeriodInsightConfig = (PercentChangeRecentPeriodInsightConfig) descriptiveIC;
				if(percentChangeRecentPeriodInsightConfig.getInsightMeta() != null) {
					insightMeta = percentChangeRecentPeriodInsightConfig.getInsightMeta();
				}
				targetDateColIndex = percentChangeRecentPeriodInsightConfig.getTargetDateColIndex();
			}
			// A blacklisted meta yields no insights at all.
			if (insightMeta.isMetaBlackListed()) {
				return; 
			}
			InsightMeasure[] measures = insightMeta.getMeasures();
			InsightDimension[] dimensions = insightMeta.getDimensions();
			for (int i = 0; i < measures.length; i++) {
				InsightMeasure measure = measures[i];
				LOGGER.log(Level.INFO,"validating...");
				// Each measure is validated alone against the full dimension list.
				if(this.validate(InsightFinderUtil.getInsightMetaArr(measure), dimensions)) {
					insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
					LOGGER.log(Level.INFO, "validated");
					
					InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensions).getFirst();
					// The default date column is the first of the second group, which validate has
					// already shown to be non-empty.
					InsightDimension dateCol = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols).getSecond()[0];
					// The target index replaces the default without being validated again. An
					// index outside dimensions throws, and the catch below wraps that as
					// INSIGHT_FAILED.
					if(targetDateColIndex != null)
					{
						dateCol = dimensions[targetDateColIndex];
						
					}
					QueryFunction[] dateFuns = InsightFinderUtil.getDateGrpFunctions(dateCol, null, dbProp, insightMeta);
					new QueryColumn(measure,
							InsightFinderUtil.getAggMeasureFunction(
									measure, QueryFunction.SUM));
					// The date function from dateQueryCol is later copied onto the insight.
					QueryColumn dateQueryCol = new QueryColumn(dateCol,
							dateFuns);
					DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf) dbProp
							.getInsightConfiguration();
					ComputationEngine computationEngine = insightOverallConfiguration
							.getComputationEngine();
					ComputationMeasure computationMeasure = ComputationEngineConversion
							.convertInsightMeasureToComputatoinMeasure(measure);
					ComputationDimension computationDimension = ComputationEngineConversion
							.convertInsightDimToComputationDim(dateCol);
					ComputationCriteria[] computationCriterias = null;
					InsightCriteria[] insightCriterias = insightMeta
							.getCriteria();
					// Criteria are converted one for one. When the meta has none, null is passed
					// to the engine.
					if (insightCriterias != null
							&& insightCriterias.length > 0) {
						List<ComputationCriteria> criteriaList = new ArrayList<ComputationCriteria>();
						for (InsightCriteria criteria : insightCriterias) {
							criteriaList
									.add(ComputationEngineConversion
											.convertInsightCriteriaToComputationCriteria(criteria));
						}
						computationCriterias = criteriaList
								.toArray(new ComputationCriteria[criteriaList
										.size()]);
					}
					GrowthConfiguration config = null;
					// Discontinuous data points are considered for every period type.
					Boolean considerDiscontinuousDataPoints = true;

					// YEAR maps to YEAR, ABS_QUARTER to QUARTER, ABS_MONTH to MONTH, ABS_WEEK to
					// WEEK and FULLDATE to DAY. Any other function leaves config null, and the
					// measure is skipped.
					if (dateCol.getFunction() == Function.YEAR) {
						config = new GrowthConfiguration(Period.YEAR,
								OrderBy.DIMENSION,
								considerDiscontinuousDataPoints);
					} else if (dateCol.getFunction() == Function.ABS_QUARTER) {
						config = new GrowthConfiguration(Period.QUARTER,
								OrderBy.DIMENSION,
								considerDiscontinuousDataPoints);
					} else if (dateCol.getFunction() == Function.ABS_MONTH) {
						config = new GrowthConfiguration(Period.MONTH,
								OrderBy.DIMENSION,
								considerDiscontinuousDataPoints);
					} else if (dateCol.getFunction() == Function.ABS_WEEK) {
						config = new GrowthConfiguration(Period.WEEK,
								OrderBy.DIMENSION,
								considerDiscontinuousDataPoints);
					} else if (dateCol.getFunction() == Function.FULLDATE) {
						config = new GrowthConfiguration(Period.DAY,
								OrderBy.DIMENSION,
								considerDiscontinuousDataPoints);
					}
					/*
					 * If the column's function does not match any of the above
					 * cases, we can not find this insight.
					 */
					if (config != null) {
						CEConfiguration cNEngineConfiguration = insightOverallConfiguration
								.getcNEngineConfiguration();
						TimeOverTimeGrowthParams timeOverTimeGrowthParams = new TimeOverTimeGrowthParams(
								computationMeasure, computationDimension,
								computationCriterias, cNEngineConfiguration,
								config);
						TimeOverTimeGrowth timeOverTimeGrowth = computationEngine
								.getTimeOverTimeGrowth(timeOverTimeGrowthParams);

						if (timeOverTimeGrowth != null) {
							LOGGER.log(Level.INFO,"Computation Output is not null");
							// Copying into a LinkedHashMap lets the removal below leave the
							// engine's map untouched. It keeps the iteration order of the engine's
							// map, whose last two entries are treated as the two most recent
							// periods.
							Map<String, ComputationPair<String, String>> categoryGrowthMap = 
									new LinkedHashMap<>(timeOverTimeGrowth.getCategoryGrowthMap());
							
							// insight will be calculated if the growth result
							// is not null and
							// the recent date of the dateCol is not current
							// date.
							String currentDateTime = CEdatefunctions
									.getCurrentDateTime(
											computationDimension
													.getFunction(),
											cNEngineConfiguration.getTimeZone());
							// The current-period key is built from the dimension's function and
							// the engine time zone. It is removed only when it matches a key
							// exactly.
							if (cNEngineConfiguration.isOngDateExcluded()) {

								boolean ongDateExists = categoryGrowthMap
										.containsKey(currentDateTime);
								if (ongDateExists)
									categoryGrowthMap.remove(currentDateTime);
							}
							// With fewer than two periods left there is nothing to compare. The
							// return leaves the whole method, so the measures after this one are
							// not examined.
							if (categoryGrowthMap.size() < 2)
								return;

							String[] keys = categoryGrowthMap.keySet()
									.toArray( new String[categoryGrowthMap.size()]);
							// For example, keys [2021, 2022, 2023] give size 3, lastDate at index
							// 2 (2023) and lastBeforeDate at index 1 (2022).
							String lastDate = keys[categoryGrowthMap.size() - 1];
							String lastBeforeDate = keys[categoryGrowthMap
									.size() - 2];

							// The first element of each pair holds the period's measure value as a
							// string. If either value is null, no insight is made for this
							// measure.
							if (categoryGrowthMap.get(lastDate).getFirst() != null
									&& categoryGrowthMap
											.get(lastBeforeDate).getFirst() != null) {
								// A value that is not numeric throws NumberFormatException, which
								// the generic catch wraps as INSIGHT_FAILED.
								Double lastDateMeaValue = Double
										.parseDouble(categoryGrowthMap.get(lastDate)
												.getFirst());
								Double lastDateBeforeMeaValue = Double
										.parseDouble(categoryGrowthMap.get(
												lastBeforeDate).getFirst());
								// The parsed doubles are turned back into strings so that the
								// Numeric type follows the measure's column type.
								Numeric startValue = InsightSQLiteUtil
										.getNumericVal(
												measure.getColumnType(),
												String.valueOf(lastDateBeforeMeaValue));
								Numeric endValue = InsightSQLiteUtil
										.getNumericVal(
												measure.getColumnType(),
												String.valueOf(lastDateMeaValue));

								// The earlier period is the start and the latest period is the
								// end, so the change is measured from lastBeforeDate to lastDate.
								Double lastDateChangePct = GenericArithmeticUtil
										.changeInPercent(startValue, endValue);

								// When changeInPercent returns null, the insight is dropped.
								if (lastDateChangePct != null
										&& lastDateMeaValue != null
										&& lastDate != null) {
									// The insight receives the whole growth result, not only the
									// two compared values.
									PercentChangeRecentPeriodInsight percentChangeRecentPeriodInsight = new PercentChangeRecentPeriodInsight(
											measure,
											dateCol,
											timeOverTimeGrowth,
											insightOverallConfiguration,
											insightMeta);
									percentChangeRecentPeriodInsight
											.setDateFunction(dateQueryCol
													.getFunction());
									// Any non-null configuration, of whatever type, marks the
									// insight as a diagnostic request.
									if(descriptiveIC != null) {
									    percentChangeRecentPeriodInsight.setDiagnosticRequest(true);
									}
									insightData.add(percentChangeRecentPeriodInsight);
								}

							}

						}
					}

				}

			}
		} catch (NLPException ne) {
			// An NLPException is rethrown unchanged. Every other exception is wrapped as
			// INSIGHT_FAILED with the original as its cause.
			throw ne;
		} catch (Exception e) {
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}

	}
	
}
