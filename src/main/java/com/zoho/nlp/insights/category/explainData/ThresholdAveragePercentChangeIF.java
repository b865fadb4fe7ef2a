/*
 * Produces an explain-data insight that compares the period-over-period growth percentage of one
 * focused date value with the average growth over all date values. getInsightData walks each
 * measure of the meta and checks it with validate. For each measure that passes, it picks a date
 * dimension and has getTimeOverTimeForAvgPctGrowth ask the computation engine for a map from date
 * value to growth. The mean of the map's non-null growths is then compared with the focused
 * value's growth. The target criteria and the engine both come from the DescriptiveIOConf held by
 * dbProp, so that configuration has to be in place before getInsightData runs.
 */
package com.zoho.nlp.insights.category.explainData;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.TimeOverTimeGrowth;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.GrowthConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.computationengine.params.TimeOverTimeGrowthParams;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.category.singledatecolumn.TimeOverTimeIF;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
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
import com.zoho.nlp.insights.finder.TimeOverTimeInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ThresholdAveragePercentChangeInsight;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ThresholdAveragePercentChangeIF extends DescriptiveIF {

	/**
	 * The logger is named after TimeOverTimeIF, so this finder's messages appear under that class
	 * name.
	 */
	private static final Logger LOGGER = Logger.getLogger(TimeOverTimeIF.class.getName());

	public ThresholdAveragePercentChangeIF(InsightMeta insightsMeta, DBProp dbProp) {
		super(insightsMeta, dbProp);

	}
	
	public ThresholdAveragePercentChangeIF(InsightMeta insightsMeta,
			DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightsMeta, insightConfiguration, dbProp);

	}

	/**
	 * Accepts a measure only when there is at least one date dimension and the target criteria is
	 * a DATE column. The first date dimension must not use a seasonal function or DATE_TIME. The
	 * measure must have no window function, or a NORMAL one, and its group aggregation must be
	 * SUM, COUNT, DISTINCT_COUNT, FORMULA or AVG. A null aggregation is rejected.
	 */
	public boolean validate(InsightMeasure[] measureCols, InsightDimension[] dimensionCols,
			InsightCriteria targetCriteria) {

		InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols).getFirst();
		if (dateCols.length >= 1 && targetCriteria.getColumnType().equals(ColumnType.DATE)) {

			// Only the first element is examined, which is why the caller passes a single measure
			// at a time.
			InsightMeasure measureCol = measureCols[0];
			QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
			QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);
			WindowFunction wf = measureCol.getWindowFunction() != null
					? measureCol.getWindowFunction().getWindowFunctionType() : null;

			boolean notSeasonal = !InsightFinderUtil.isSeasonalDateFunction(dateCols[0].getFunction());
			boolean notDateTime = !dateCols[0].getFunction().equals(Function.DATE_TIME);
			boolean noWindow = wf == null || wf.equals(WindowFunction.NORMAL);

			return noWindow && notSeasonal && notDateTime && grpMeaFun != null && (grpMeaFun == QueryFunction.SUM
					|| grpMeaFun == QueryFunction.COUNT || grpMeaFun == QueryFunction.DISTINCT_COUNT
					|| grpMeaFun == QueryFunction.FORMULA || grpMeaFun == QueryFunction.AVG);
		} else {
			return false;
		}

	}

	@Override
	public Boolean isThreadSafe() {
		return Boolean.TRUE;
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
		return "THRESHOLD_AVG_PCT_CHANGE_INSIGHT";
	}

	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		List<DescriptiveID> insights = new ArrayList<>();
		InsightMeta insightMeta=this.insightPCMeta;
		// A fresh list is filled on each call and returned as an array, so an empty array means no
		// measure produced an insight.
		getInsightData(insightMeta, insightConfig, insights,null);
		return insights.toArray(new DescriptiveID[insights.size()]);
	}

	private void getInsightData(InsightMeta insightMeta, InsightConf insightConf, List<DescriptiveID> insightData, InsightCriteria[] filterCriteria)
			throws NLPException {
		try {
			Integer preferredDateColIndex = null;
			InsightDimension dateCol = null;
			GrowthConfiguration config = null;
			// A TimeOverTimeInsightConfig replaces the inherited meta, fixes which dimension is
			// the date column and supplies the growth configuration. Otherwise all three fall back
			// to defaults.
			if (insightConf != null && insightConf instanceof TimeOverTimeInsightConfig) {
				TimeOverTimeInsightConfig timeOverTimeInsightConfig = (TimeOverTimeInsightConfig) insightConf;
				insightMeta=timeOverTimeInsightConfig.getInsightMeta();
				preferredDateColIndex = timeOverTimeInsightConfig.getTargetDateDimIndex();
				config = timeOverTimeInsightConfig.getGrowthConfiguration();
			}
			// A null or blacklisted meta produces no insights at all.
			if (insightMeta != null && !insightMeta.isMetaBlackListed()) {
				InsightMeasure[] measureCols = insightMeta.getMeasures();
				InsightDimension[] dimensionCols = insightMeta.getDimensions();
				InsightCriteria targetCriteria=((DescriptiveIOConf)dbProp.getInsightConfiguration()).getTargetCriteria();
				// The first date criteria value is the key looked up in the growth map, so the
				// target criteria must carry at least one date value.
				String focusedValueKey=targetCriteria.getDateCriteriaValues()[0];
				for (int i = 0; i < measureCols.length; i++) {
					InsightMeasure measure = measureCols[i];
					/** Validation starts **/
					LOGGER.log(Level.INFO, "validating...");
					if (validate(InsightFinderUtil.getInsightMetaArr(measure), dimensionCols,targetCriteria)) {
						insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()),
								new StringTrace("Validated"));
						LOGGER.log(Level.INFO, "validated");
						// A preferred index addresses the full dimension array, date and non-date
						// alike. Without one, the first date dimension is used.
						if (preferredDateColIndex != null) {
							dateCol = dimensionCols[preferredDateColIndex];
						} else {
							InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols)
									.getFirst();
							dateCol = dateCols[0];
						}
						InsightFinderUtil.getDateGrpFunctions(dateCol, null, dbProp,
								insightMeta);
						DescriptiveIOConf insightOverallConfiguration = ((DescriptiveIOConf) dbProp
								.getInsightConfiguration());
						InsightCriteria[] insightCriterias = insightMeta.getCriteria();
						// A null result means no growth period could be set for this date
						// function, and the measure is skipped.
						TimeOverTimeGrowth timeOverTimeGrowth = getTimeOverTimeForAvgPctGrowth(measure, dateCol, insightCriterias,insightOverallConfiguration,config);
						
						if(timeOverTimeGrowth != null){
							Map<String, ComputationPair<String, String>> categoryGrowthMap = timeOverTimeGrowth.getCategoryGrowthMap();
							// If the focused value is missing from the map, the whole method
							// returns, so later measures in the loop are not examined either.
							if(!categoryGrowthMap.containsKey(focusedValueKey)){
								return;
							}
							Double sum=0.0;
							Double averagePctChange;
							Double diff=null;
							int size=0;
							Double focusedValueGrowth=null;
							// Null growths are left out of both the sum and the count. For
							// example, with growths "10", null, "20" and "30", sum is 60, size is
							// 3 and the average is 20.
							for(Map.Entry<String, ComputationPair<String, String>> entry : categoryGrowthMap.entrySet()){
								if (entry.getValue().getSecond() != null) {
									sum += Double.parseDouble(entry.getValue().getSecond());
									size++;
								}

							}
							// Division by size is reached only after the focused key was found. An
							// insight is built only when that key's growth is non-null, which
							// means at least one value was counted.
							averagePctChange = sum / size;
							
							String focusedValuePCT=categoryGrowthMap.get(focusedValueKey).getSecond();
							if (focusedValuePCT != null) {
								focusedValueGrowth=Double.parseDouble(focusedValuePCT);
								// Continuing the example, a focused growth of 30 gives diff = 30 -
								// 20 = 10.
								diff = focusedValueGrowth-averagePctChange;
								}
							if(focusedValueGrowth != null && diff !=null){
								if(averagePctChange != null){
									// The insight receives the first plain criteria value, while
									// the map lookup used the first date criteria value.
									ThresholdAveragePercentChangeInsight thresholdAveragePercentChangeInsight=
											new ThresholdAveragePercentChangeInsight(measure, dateCol,targetCriteria.getCriteriaValues()[0],focusedValueGrowth,averagePctChange,diff,insightOverallConfiguration);
									insightData.add(thresholdAveragePercentChangeInsight);
								}
									
							}
						}	
					}
				}
			}

		} catch (NLPException ne) {
			// NLPExceptions pass through unchanged, while any other failure is wrapped as
			// INSIGHT_FAILED.
			throw ne;
		} catch (Exception e) {
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}

	}

	/**
	 * Converts the measure, the date dimension and the criteria into computation-engine types,
	 * then requests time-over-time growth. It returns null when no GrowthConfiguration is supplied
	 * and none can be derived.
	 */
	TimeOverTimeGrowth getTimeOverTimeForAvgPctGrowth(InsightMeasure measure, InsightDimension dateCol,
			InsightCriteria[] filterCriteria,DescriptiveIOConf insightOverallConfiguration, GrowthConfiguration config) throws Exception {
		ComputationMeasure computationMeasure = ComputationEngineConversion
				.convertInsightMeasureToComputatoinMeasure(measure);
		ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
		ComputationCriteria[] computationCriterias = ComputationEngineConversion
				.convertInsightCriteriaToComputationCriteria(filterCriteria);
		// The growth period is derived from the date function only when the caller supplied none.
		// YEAR maps to a yearly period, ABS_QUARTER to quarterly, ABS_MONTH to monthly, ABS_WEEK
		// to weekly and FULLDATE to daily. Each derived configuration orders results by growth
		// percentage.
		if (config == null && dateCol.getFunction() != null) {
			switch (dateCol.getFunction()) {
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
			// Any other date function leaves config null, so the method returns null and no
			// insight is built.
			default:
				break;
			}
		}
		if (config != null) {
			CEConfiguration cNEngineConfiguration = insightOverallConfiguration
					.getcNEngineConfiguration();
			TimeOverTimeGrowthParams timeOverTimeGrowthParams = new TimeOverTimeGrowthParams(computationMeasure,
					computationDimension, computationCriterias, cNEngineConfiguration, config);
			ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
			return computationEngine
					.getTimeOverTimeGrowth(timeOverTimeGrowthParams);
		}

		return null;

	}

}
