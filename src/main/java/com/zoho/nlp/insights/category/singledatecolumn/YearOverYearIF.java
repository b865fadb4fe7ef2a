/*
 * Builds year-over-year growth insights that pair each measure with one non-seasonal date
 * dimension. getInsightData may take the meta and a target date column from a
 * YearOverYearInsightConfig. It then checks each measure with validate and converts the measure,
 * the date column and any criteria into computation-engine types. For absolute quarter, month and
 * week and for full-date grouping, it asks the engine for yearly growth ordered by growth
 * percentage. From the returned growth map it may drop the current date, collects narration
 * holders, and adds one YearOverYearInsight for each measure that has a first non-null growth
 * entry and a last entry.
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
import com.zoho.nlp.genericnumber.GenericDouble;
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
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.finder.YearOverYearInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.YearOverYearInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Insight finder for the year-over-year growth sub-insight, which reports under the date insight
 * category.
 */
public class YearOverYearIF extends DescriptiveIF {

	private static final Logger LOGGER = Logger.getLogger(YearOverYearIF.class.getName());

	/**
	 * Leaves the configuration unset, so getInsightData uses insightPCMeta and no target date
	 * column.
	 */
	public YearOverYearIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}

	/**
	 * A YearOverYearInsightConfig passed here can replace the meta and choose the date column used
	 * by getInsightData.
	 */
	public YearOverYearIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightPCMeta, insightConfiguration, dbProp);
	}

	//seasonal date dimension is not considered
	public boolean validate(InsightMeasure[] measureCols, InsightDimension[] dimensionCols) {

		// getFirst holds only the date dimensions, so a dimension list with no date column ends in
		// false below.
		InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols).getFirst();

		if (dateCols.length > 0) {

			// Only the first measure is checked, so callers pass a one-element array such as the
			// one built from getInsightMetaArr.
			InsightMeasure measureCol = measureCols[0];
			QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
			QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);
			// A measure with no window function counts as having no window type, just like the
			// NORMAL window type.
			WindowFunction wf = measureCol.getWindowFunction() != null ? measureCol.getWindowFunction().getWindowFunctionType() : null;

			// Needs at least one non-seasonal date dimension, because getInsightData later takes
			// element zero of that set.
			boolean notSeasonal = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols).getSecond().length > 0;
			// Only the first date column is tested for DATE_TIME, even when later date columns
			// differ.
			boolean notDateTime = !dateCols[0].getFunction().equals(Function.DATE_TIME);
			boolean noWindow = wf == null || wf.equals(WindowFunction.NORMAL);

			// For example, a SUM measure with no window over an ABS_MONTH column passes, while a
			// measure whose aggregate function is not in this list, or is null, fails.
			return noWindow && notSeasonal && notDateTime && (grpMeaFun != null && (grpMeaFun == QueryFunction.SUM || grpMeaFun == QueryFunction.COUNT || grpMeaFun == QueryFunction.DISTINCT_COUNT
					|| grpMeaFun == QueryFunction.FORMULA || grpMeaFun ==  QueryFunction.AVG || grpMeaFun == QueryFunction.MIN
					|| grpMeaFun ==  QueryFunction.MAX || grpMeaFun ==  QueryFunction.MEDIAN || grpMeaFun ==  QueryFunction.STANDARD_DEVIATION
					|| grpMeaFun ==  QueryFunction.MODE || grpMeaFun ==  QueryFunction.PERCENTILE || grpMeaFun ==  QueryFunction.VARIANCE));
		}

		return false;
	}

	/**
	 * Reports the finder as thread-safe; getInsightData keeps its results in a local list instead
	 * of in fields.
	 */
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
		return "MINMAX";
	}

	@Override
	public String getDescriptiveNameForLog() {
		return "YEAR_OVER_YEAR";
	}

	@Override
	public String getTimeStatsKey() {
		return "YEAR_OVER_YEAR_INSIGHT";
	}

	/**
	 * Collects the insights into a fresh list on each call and returns them as an array, which is
	 * empty when nothing qualifies.
	 */
	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		List<DescriptiveID> insights = new ArrayList<>();
		InsightMeta insightMeta = insightPCMeta;
			getInsightData(insightMeta,(DescriptiveIC) insightConfig, insights);
		return insights.toArray(new DescriptiveID[insights.size()]);
	}

	/**
	 * Adds at most one insight per measure to insightData and changes nothing when the meta is
	 * blacklisted.
	 */
	private void getInsightData(InsightMeta insightMeta, DescriptiveIC descriptiveIC, List<DescriptiveID> insightData) throws NLPException {
		try {

			Integer targetDateColIndex = null;

			// The meta from the config replaces the passed meta only when it is non-null, but the
			// target date column index is taken whenever the config has this type.
			if (descriptiveIC != null && descriptiveIC instanceof YearOverYearInsightConfig) {
				YearOverYearInsightConfig yearOverYearInsightConfig = (YearOverYearInsightConfig) descriptiveIC;
				if (yearOverYearInsightConfig.getInsightMeta() != null) {
					insightMeta = yearOverYearInsightConfig.getInsightMeta();
				}
				targetDateColIndex = yearOverYearInsightConfig.getTargetDateColIndex();
			}

			if (!insightMeta.isMetaBlackListed()) {
				InsightMeasure[] measureCols = insightMeta.getMeasures();
				InsightDimension[] dimensionCols = insightMeta.getDimensions();
				for (int i=0; i<measureCols.length; i++) {
					InsightMeasure measure = measureCols[i];
					LOGGER.log(Level.INFO, "validating...");
					// Each measure is validated alone against the full dimension list, so one
					// failing measure does not stop the others.
					if (validate(InsightFinderUtil.getInsightMetaArr(measure), dimensionCols)) {
						insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
						LOGGER.log(Level.INFO, "validated");
						List<InsightNarrationHolder> insightInfos = new ArrayList<>();
						InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols).getFirst();
						// The first non-seasonal date dimension is the default, and validate has
						// already ensured that one exists.
						InsightDimension dateCol = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols).getSecond()[0];
						if (targetDateColIndex != null) {
							// The target index points into the full dimension array, not into the
							// date subset, and the column it picks is not validated again.
							dateCol = dimensionCols[targetDateColIndex];
						}
						// Only the first grouping function is used, later, to set the insight's
						// date function.
						QueryFunction[] dateFuns = InsightFinderUtil.getDateGrpFunctions(dateCol, null, dbProp, insightMeta);

						DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
						ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
						ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measure);
						ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
						ComputationCriteria[] computationCriterias = null;
						InsightCriteria[] insightCriterias = insightMeta.getCriteria();
						// A null or empty criteria array leaves computationCriterias null, so the
						// engine receives no filter.
						if(insightCriterias != null && insightCriterias.length > 0) {
							List<ComputationCriteria> criteriaList = new ArrayList<>();
							for (InsightCriteria criteria : insightCriterias) {
								criteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(criteria));
							}
							computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
						}
						// Any other date function, such as a year grouping, yields no insight for
						// this measure.
						if(dateCol.getFunction().equals(Function.ABS_QUARTER) || dateCol.getFunction().equals(Function.ABS_MONTH) || dateCol.getFunction().equals(Function.ABS_WEEK) || dateCol.getFunction().equals(Function.FULLDATE)) {
							GrowthConfiguration config = new GrowthConfiguration(GrowthConfiguration.Period.YEAR, GrowthConfiguration.OrderBy.GROWTH_PERCENTAGE);
							CEConfiguration cNEngineConfiguration = insightOverallConfiguration.getcNEngineConfiguration();
							TimeOverTimeGrowthParams timeOverTimeGrowthParams = new TimeOverTimeGrowthParams(computationMeasure, computationDimension, computationCriterias, cNEngineConfiguration, config);
							// A null result from the engine skips the measure without an error.
							TimeOverTimeGrowth timeOverTimeGrowth = computationEngine.getTimeOverTimeGrowth(timeOverTimeGrowthParams);

							if(timeOverTimeGrowth != null) {
								LOGGER.log(Level.INFO,"Computation Output is not null");
								Map<String, ComputationPair<String, String>> categoryGrowthMap = timeOverTimeGrowth.getCategoryGrowthMap();
								// The current date is formatted by the dimension's function and
								// the configured time zone, so it can be compared with the map
								// keys.
								String currentDate = CEdatefunctions.getCurrentDateTime(computationDimension.getFunction() , cNEngineConfiguration.getTimeZone());
								QueryColumn dateQueryColumn = new QueryColumn(dateCol, QueryFunction.ACTUAL);
								// When ongoing dates are excluded, the entry for the current
								// period is removed from the engine's map, and a neglected-date
								// note is recorded.
								if (cNEngineConfiguration.isOngDateExcluded()) {
									boolean ongDateExists = categoryGrowthMap.containsKey(currentDate);
									if(ongDateExists) {
										categoryGrowthMap.remove(currentDate);
										InsightNarrationHolder info = InsightNarrator.getNeglectedDateInfo(dateQueryColumn.getInsightCol(), currentDate);
										insightInfos.add(info);
									}
								}

								// The low date is the first key in iteration order whose growth
								// value is non-null, so the map's ordering decides which entry is
								// chosen.
								String lowGrowthDate = null;
								for(String key :  categoryGrowthMap.keySet()) {
									if(categoryGrowthMap.get(key).getSecond() != null) {
										lowGrowthDate = key;
										break;
									}
								}
								// last entry of the growth map, or null when the map is empty
								String highGrowthDate = categoryGrowthMap.entrySet().stream().reduce((one, two) -> two).map(Map.Entry::getKey).orElse(null);

								// An empty map, or one with no non-null growth value, produces no
								// insight.
								if (lowGrowthDate != null && highGrowthDate != null) {

									Double lowGrowthValue = Double.parseDouble(categoryGrowthMap.get(lowGrowthDate).getSecond());
									// A null or non-numeric growth value for the last entry makes
									// parseDouble throw, and the outer catch turns this into
									// INSIGHT_FAILED.
									Double highGrowthValue = Double.parseDouble(categoryGrowthMap.get(highGrowthDate).getSecond());

									GenericDouble highGrowthNumeric = new GenericDouble(highGrowthValue);
									GenericDouble lowGrowthNumeric = new GenericDouble(lowGrowthValue);

									// Both values are set to format with two digits.
									highGrowthNumeric.setFormatDigits(2);
									lowGrowthNumeric.setFormatDigits(2);

									// Week and full-date grouping each add one narration holder
									// tied to the measure, while quarter and month add none here.
									if (dateCol.getFunction().equals(Function.ABS_WEEK)) {
										InsightNarrationHolder info = getYearOverYearWeekInfo(measure);
										insightInfos.add(info);
									}
									if (dateCol.getFunction().equals(Function.FULLDATE)) {
										InsightNarrationHolder info = getYearOverYearDayInfo(measure);
										insightInfos.add(info);
									}

									// The insight is built from the whole engine result, not from
									// the two dates picked above.
									YearOverYearInsight yearOverYearInsight = new YearOverYearInsight(insightMeta, measure, dateCol, timeOverTimeGrowth, insightOverallConfiguration);
									yearOverYearInsight.setDateFunction(InsightFinderUtil.getFunction(dateFuns[0]));

									insightData.add(yearOverYearInsight);
								}
							}
						}
					}
				}
			}
		} catch (NLPException ne){
			// NLPException is rethrown unchanged so that it is not wrapped a second time.
			throw ne;
		} catch (Exception e) {
			// Any other exception, including parse and index failures, is wrapped with the
			// INSIGHT_FAILED code and keeps its cause.
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}
	}

	/**
	 * Builds a holder with the week-over-week category and neglected-subcategory keys, naming only
	 * the measure column.
	 */
	private InsightNarrationHolder getYearOverYearWeekInfo(InsightColumn measureCol) {

		InsightNarrationHolder info = new InsightNarrationHolder("INSIGHT_MINMAX_WOW_CAT", "INSIGHT_MINMAX_WOW_NEGLECTED_SC");
		InsNRCol insNRCol = new InsNRCol(measureCol);
		info.setInsightCols(new InsNRCol[]{insNRCol});

		return info;
	}

	/**
	 * Same as the week holder, but with the day-over-day keys for full-date grouping.
	 */
	private InsightNarrationHolder getYearOverYearDayInfo(InsightColumn measureCol) {

		InsightNarrationHolder info = new InsightNarrationHolder("INSIGHT_MINMAX_DOD_CAT", "INSIGHT_MINMAX_DOD_NEGLECTED_SC");
		InsNRCol insNRCol = new InsNRCol(measureCol);
		info.setInsightCols(new InsNRCol[]{insNRCol});

		return info;
	}

}
