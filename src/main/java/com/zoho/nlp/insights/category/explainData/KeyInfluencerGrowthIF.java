/*
 * Finds growth insights for measures under one key influencer. It picks one influencer value,
 * checks that each measure and the date column qualify, and asks ThresholdAveragePercentChangeIF
 * for period-over-period growth filtered to that influencer. It then compares the growth of the
 * target criterion's period with the mean growth of the other periods. Work happens only when the
 * insight configuration is a KeyInfluencerGrowthInsightConfig, and the target criterion and
 * overall settings come from the DescriptiveIOConf held by dbProp. Each qualifying measure with a
 * usable growth adds one PercentageChangeOverAverageInsight to the caller's list.
 */
package com.zoho.nlp.insights.category.explainData;

import com.zoho.nlp.computationengine.TimeOverTimeGrowth;
import com.zoho.nlp.computationengine.configuration.GrowthConfiguration;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.category.singledatecolumn.TimeOverTimeIF;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.finder.KeyInfluencerGrowthInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.PercentageChangeOverAverageInsight;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class KeyInfluencerGrowthIF extends DescriptiveIF {
	private static final Logger LOGGER = Logger.getLogger(TimeOverTimeIF.class.getName());

	public KeyInfluencerGrowthIF(InsightMeta insightsMeta, DBProp dbProp) {
		super(insightsMeta, dbProp);
	}

	public KeyInfluencerGrowthIF(InsightMeta insightsMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightsMeta, insightConfiguration, dbProp);
	}

	public KeyInfluencerGrowthIF(InsightMeta insightPCMeta, KeyInfluencer[] keyInfluencers, DBProp dbProp) {
		super(insightPCMeta, keyInfluencers, dbProp);
	}

	/**
	 * Fails unless there is a date dimension and a non-null target criterion, and then judges the
	 * first measure alone. Its aggregate must be SUM, COUNT, DISTINCT_COUNT, FORMULA or AVG, and
	 * it may have no window function other than NORMAL. The first date dimension must be neither
	 * seasonal nor DATE_TIME, and the first key influencer dimension must differ from the target
	 * criteria column. For example, a SUM measure over a yearly date passes, while any other
	 * window type fails.
	 */
	public boolean validate(InsightMeasure[] measureCols, InsightDimension[] dimensionCols,
			InsightCriteria targetCriteria, String[] drivingColumnValue, InsightDimension[] keyInfDimension) {
		InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols).getFirst();

		if (dateCols.length >= 1 && targetCriteria != null) {
			InsightMeasure measureCol = measureCols[0];

			QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());

			QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);

			WindowFunction wf = measureCol.getWindowFunction() != null
					? measureCol.getWindowFunction().getWindowFunctionType()
					: null;
			// A match rejects the measure, because the influencer would then filter the same
			// column that the target criterion already fixes.
			boolean isKeyInfColSameAsFocusedCriteriaCol = keyInfDimension[0].equals(((DescriptiveIOConf) dbProp.getInsightConfiguration()).getTargetCriteriaColumn());

			boolean notSeasonal = !InsightFinderUtil.isSeasonalDateFunction(dateCols[0].getFunction());
			boolean notDateTime =  !dateCols[0].getFunction().equals(Function.DATE_TIME);
			boolean noWindow = wf == null || wf.equals(WindowFunction.NORMAL);
			boolean drivingColumnPresent = drivingColumnValue != null;
			return noWindow && notSeasonal  && notDateTime && grpMeaFun != null && !isKeyInfColSameAsFocusedCriteriaCol 
					&& (grpMeaFun == QueryFunction.SUM || grpMeaFun == QueryFunction.COUNT || grpMeaFun == QueryFunction.DISTINCT_COUNT || grpMeaFun == QueryFunction.FORMULA || grpMeaFun == QueryFunction.AVG);
		}

		return false;
	}

	@Override
	public Boolean isThreadSafe() {
		return true;
	}

	@Override
	public String getInsightCategoryLabel() {
		return "EXPLAINDATA_INSIGHT_CATEGORY";
	}

	@Override
	public String getInsightSubCategoryLabel() {
		return "AVERAGE";
	}

	@Override
	public String getDescriptiveNameForLog() {
		return "THRESHOLD_AVG_PCT_CHANGE";
	}

	@Override
	public String getTimeStatsKey() {
		return "KEY_INF_GROWTH_INSIGHT";
	}

	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		List<DescriptiveID> insights = new ArrayList<>();

	
			InsightMeta insightMeta = this.insightPCMeta;

			// Results reach the list only through the private overload; when that overload returns
			// early, the array comes back empty.
			getInsightData(insightMeta, this.keyInfluencers, insights);
	

		return insights.toArray(new DescriptiveID[insights.size()]);
	}

	/**
	 * Reads insightConfig, dbProp and insightsTracer from the instance and appends at most one
	 * insight per measure of the resolved meta.
	 */
	private void getInsightData(InsightMeta insightMeta, KeyInfluencer[] keyInfluencers, List<DescriptiveID> insightData)
			throws NLPException {

		try {
			Integer preferredDateColIndex = null;
			InsightDimension dateCol = null;
			GrowthConfiguration config = null;

			// Any other configuration type, including null, leaves insightData unchanged.
			if ((this.insightConfig != null && this.insightConfig instanceof KeyInfluencerGrowthInsightConfig)) {
				KeyInfluencerGrowthInsightConfig keyInfluencerGrowthInsightConfig = (KeyInfluencerGrowthInsightConfig) this.insightConfig;

				if (keyInfluencerGrowthInsightConfig.getInsightMeta() != null) {
					// When the config holds a meta, it replaces the one passed in, and the null
					// and blacklist checks below apply to whichever meta results.
					insightMeta = keyInfluencerGrowthInsightConfig.getInsightMeta();
				}

				if (insightMeta == null || insightMeta.isMetaBlackListed() || keyInfluencers == null) {
					return;
				}

				InsightMeasure[] measureCols = insightMeta.getMeasures();
				InsightDimension[] dimensionCols = insightMeta.getDimensions();

				Double benchVal = null;
				int prefColIndex = 0;
				InsightCriteria targetCriteria = ((DescriptiveIOConf) this.dbProp.getInsightConfiguration())
						.getTargetCriteria();
				List<InsightCriteria> keyInfCriteria = new ArrayList<InsightCriteria>();
				List<InsightDimension> keyInfCol = new ArrayList<InsightDimension>();
				// Influencers on measure-type columns are skipped. Each kept influencer adds a
				// dimension and a criterion on its data string, in the same order, so the two
				// lists share indexes.
				for (KeyInfluencer keyInf : keyInfluencers) {
					if (!InsightFinderUtil.getMeasureColumnTypes()
							.contains(keyInf.getKeyInfluencerColumn().getColumnType())) {
						keyInfCol.add(InsightColumnUtil.getInsightDimension(keyInf.getKeyInfluencerColumn()));
						keyInfCriteria.add(InsightColumnUtil.getInsightCriteria(keyInf.getKeyInfluencerColumn(),
								keyInf.getKeyInfluencerData().getKeyInfluencerDataString()));

						// benchVal is the causal effect of the first kept influencer, and
						// prefColIndex counts later kept ones whose effect lies beyond it in the
						// same direction. For example, effects 0.5, 0.8, 0.3, 0.9 give benchVal
						// 0.5 and a count of 2, which selects the third kept influencer. A zero
						// benchVal counts nothing, and the count never exceeds the kept total
						// minus one, so it is a valid index.
						if (benchVal != null) {
							if (benchVal > 0d) {
								if (keyInf.getCausalEffectValue() > benchVal) {
									prefColIndex++;
								}
							} else if (benchVal < 0d) {
								if (keyInf.getCausalEffectValue() < benchVal) {
									prefColIndex++;
								}
							}
						}
						// This runs after the comparison, so the first kept influencer sets the
						// benchmark without being compared with itself.
						if (benchVal == null) {
							benchVal = keyInf.getCausalEffectValue();
						}
					}
				}
				InsightDimension[] keyInfDimension = keyInfCol.toArray(new InsightDimension[0]);
				InsightCriteria[] keyInfCriterias = keyInfCriteria.toArray(new InsightCriteria[0]);
				int keyInfIndex = prefColIndex;
				// With no kept influencer there is no criterion to filter by, so nothing is
				// produced.
				if (keyInfCriterias.length == 0) {
					return;
				}

				// Every measure is tried against the same selected influencer and is validated on
				// its own, so some measures may yield insights while others are skipped.
				for (int i = 0; i < measureCols.length; i++) {
					InsightMeasure measure = measureCols[i];

					LOGGER.log(Level.INFO, "validating...");
					InsightCriteria targetKeyInfCriteria = keyInfCriterias[keyInfIndex];
					InsightDimension targetKeyInfDim = keyInfDimension[keyInfIndex];
					insightMeta.getFocusedCriteria();
					String[] keyInfValue = targetKeyInfCriteria.getCriteriaValues();

					if (validate(InsightFinderUtil.getInsightMetaArr(measure), dimensionCols, targetCriteria,
							keyInfValue, new InsightDimension[] { targetKeyInfDim })) {
						this.insightsTracer.addMessageAction(
								InsightStatsUtil.getDisplayStatsConstants(this.getTimeStatsKey()),
								new StringTrace("Validated"));
						LOGGER.log(Level.INFO, "validated");
						InsightDimension descendantDateCol = null;
						// With no preferred index, the first date dimension is taken.
						if (preferredDateColIndex != null) {
							dateCol = dimensionCols[preferredDateColIndex];
						} else {
							InsightDimension[] dateCols = InsightFinderUtil
									.getDateAndNonDateDimIndeces(dimensionCols).getFirst();
							dateCol = dateCols[0];
						}

						// The clone takes the changed function, so dateCol keeps its own function.
						descendantDateCol = (InsightDimension) dateCol.clone();

						// For a date-typed target, the function becomes the allowed descendant of
						// the date column's function.
						if (targetCriteria.getColumnType().equals(ColumnType.DATE)) {
							descendantDateCol
									.setFunction(InsightFinderUtil.getAllowedDescendantDateFunction(dateCol.getFunction(),
											dateCol));
						}
						if (descendantDateCol != null && config == null) {
							if (descendantDateCol.getFunction() != null) {
								switch (descendantDateCol.getFunction()) {
								case YEAR:
									config = new GrowthConfiguration(GrowthConfiguration.Period.YEAR,
											GrowthConfiguration.OrderBy.GROWTH_PERCENTAGE);
									break;
								case ABS_QUARTER:
									config = new GrowthConfiguration(GrowthConfiguration.Period.QUARTER,
											GrowthConfiguration.OrderBy.GROWTH_PERCENTAGE);
									break;
								case ABS_MONTH:
									config = new GrowthConfiguration(GrowthConfiguration.Period.MONTH,
											GrowthConfiguration.OrderBy.GROWTH_PERCENTAGE);
									break;
								case ABS_WEEK:
									config = new GrowthConfiguration(GrowthConfiguration.Period.WEEK,
											GrowthConfiguration.OrderBy.GROWTH_PERCENTAGE);
									break;
								case FULLDATE:
									config = new GrowthConfiguration(GrowthConfiguration.Period.DAY,
											GrowthConfiguration.OrderBy.GROWTH_PERCENTAGE);
									break;
								default:
									break;
								}
							}
						}

						((DescriptiveIOConf) this.dbProp.getInsightConfiguration()).getTargetCriteriaColumn();
						InsightFinderUtil.getDateGrpFunctions(descendantDateCol, null, dbProp, insightMeta);

						DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf) dbProp
								.getInsightConfiguration();
						List<InsightCriteria> insightCriteriaList = null;

						insightCriteriaList = new ArrayList<>();
						for (InsightCriteria criteria : insightMeta.getCriteria()) {
							insightCriteriaList.add(criteria);
						}
						insightCriteriaList.add(insightOverallConfiguration.getTargetCriteria());
						insightCriteriaList.add(targetKeyInfCriteria);

						// Keeps the last dimension whose column ID matches the target criterion,
						// or null if none matches; it names the focused value in the insight.
						InsightDimension focusedValueDimension = null;
						InsightDimension[] insightDimensions = insightMeta.getDimensions();
						for (InsightDimension insightDimension : insightDimensions) {
							if (insightDimension.getColumnID().equals(targetCriteria.getColumnID())) {
								focusedValueDimension = insightDimension;
							}
						}
						ThresholdAveragePercentChangeIF thresholdAveragePercentChangeIF = new ThresholdAveragePercentChangeIF(
								insightMeta, keyInfluencerGrowthInsightConfig, dbProp);

						// The growth query filters by the meta's criteria and the chosen
						// influencer but not by the target criterion. The growth map therefore
						// spans every period, and the target's period is looked up in it
						// afterwards.
						insightCriteriaList = new ArrayList<>();
						for (InsightCriteria criteria : insightMeta.getCriteria()) {
							insightCriteriaList.add(criteria);
						}
						insightCriteriaList.add(targetKeyInfCriteria);

						// Growth is computed over dateCol, not the clone. The map is keyed by
						// period, and each pair's second element is used as that period's growth
						// string.
						TimeOverTimeGrowth timeOverTimeGrowthFromPrevDate = thresholdAveragePercentChangeIF
								.getTimeOverTimeForAvgPctGrowth(measure, dateCol,
										insightCriteriaList.toArray(new InsightCriteria[0]),
										insightOverallConfiguration, null);

						Map<String, ComputationPair<String, String>> yearWiseCatGrowthMap = timeOverTimeGrowthFromPrevDate
								.getCategoryGrowthMap();
						// The lookup key is the first date value of the target criteria; a missing
						// period, or one with no growth (such as the first), gives no insight for
						// this measure.
						ComputationPair<String, String> selectedGrowth = yearWiseCatGrowthMap
								.get(targetCriteria.getDateCriteriaValues()[0]);
						if (selectedGrowth == null || selectedGrowth.getSecond() == null) {
							continue;
						}
						String growthFromPrevYear = selectedGrowth.getSecond();
						double sum = 0d;
						double size = 0d;
						double averagePctChangeOfCausalValueforOverall = 0d;
						// Sums every non-null growth, including the selected period's, which is
						// subtracted again when the mean is taken.
						for (Map.Entry<String, ComputationPair<String, String>> entry : yearWiseCatGrowthMap
								.entrySet()) {
							if (entry.getValue().getSecond() != null) {
								sum += Double.parseDouble(entry.getValue().getSecond());
								size++;
							}
						}
						double growthForSelectedYear = (Double.parseDouble(growthFromPrevYear));
						// This is the mean of the other periods, excluding the selected one. For
						// example, growths 10, 20, 30 with 30 selected give (60-30)/2 = 15, so the
						// difference is 15. With no other non-null period there is no mean to
						// compare with, and no insight.
						if (size < 2) {
							continue;
						}
						averagePctChangeOfCausalValueforOverall = (sum - growthForSelectedYear) / (size - 1);
						double diffFromAverage = growthForSelectedYear
								- averagePctChangeOfCausalValueforOverall;

						// The insight carries the gap to the mean, the selected growth, the
						// target's first criteria value and the influencer's first value, labelled
						// GROWTH.
						PercentageChangeOverAverageInsight percentageChangeOverAverageInsight = new PercentageChangeOverAverageInsight(
								measure, measure.getFunction(), focusedValueDimension,
								targetCriteria.getCriteriaValues()[0], keyInfValue[0],diffFromAverage,
								 null,growthForSelectedYear, null,"GROWTH", insightOverallConfiguration);
						insightData.add(percentageChangeOverAverageInsight);
					}
				}
			}
		} catch (NLPException ne) {
			throw ne;
		} catch (Exception e) {
			// Any other failure, such as a growth string that will not parse as a number, is
			// wrapped as INSIGHT_FAILED, while NLPException passes through unchanged.
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}

	}

}
