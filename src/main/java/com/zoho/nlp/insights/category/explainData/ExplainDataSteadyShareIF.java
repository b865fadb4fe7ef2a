/*
 * Finds "steady share" insights, where the target category's share of a measure varies least over
 * time. For each measure that passes validate, the worker picks one non-date dimension and the
 * single date dimension. It converts them, the measure and the meta's criteria into
 * computation-engine objects and asks the engine's getCV for a coefficient of variation per
 * category. It collects the categories tied for the lowest CV, counting only those at or below
 * THRESHOLD_LOW_VARIANCE_PERCENTAGE. An insight is emitted only when the target criteria's first
 * value is in that set. The target criteria and the engine both come from the DescriptiveIOConf
 * held by dbProp.
 */
package com.zoho.nlp.insights.category.explainData;

import com.zoho.nlp.computationengine.CategoryCoEffVariation;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.CategoryCoEffVariationParams;
import com.zoho.nlp.computationengine.params.TopDataFinderParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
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
import com.zoho.nlp.insights.finder.SteadyShareInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ExplainDataSteadyShareInsight;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExplainDataSteadyShareIF extends DescriptiveIF {
	
	private static final Logger LOGGER = Logger.getLogger(ExplainDataSteadyShareIF.class.getName());
	/**
	 * Upper bound a category's CV may reach and still count as steady; a CV of exactly 15.0 is
	 * kept, anything above is never kept.
	 */
	private static final Double THRESHOLD_LOW_VARIANCE_PERCENTAGE = 15.0d;
	private static final Double MIN_THRESHOLD_LOW_VARIANCE_PERCENTAGE = 0.0d;
	private static final Double MAX_THRESHOLD_LOW_VARIANCE_PERCENTAGE = 15.0d;
	
	
	public ExplainDataSteadyShareIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
		
	}

	public ExplainDataSteadyShareIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightPCMeta, insightConfiguration, dbProp);
	}
	
	/**
	 * Returns true only when the measure has no window function, there is exactly one date
	 * dimension and at least one non-date dimension, the aggregate function is SUM, COUNT or
	 * DISTINCT_COUNT, and the target criteria is not on a DATE column. targetCriteria must be
	 * non-null because its column type is read without a check.
	 */
	public boolean validate(final InsightMeasure measureCol, final InsightDimension[] dimensionCols,
			InsightCriteria targetCriteria) {

		boolean validate = true;
		final Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil
				.getDateAndNonDateDimIndeces(dimensionCols);
		final InsightDimension[] dateCols = dimIndeces.getFirst();
		final InsightDimension[] nonDates = dimIndeces.getSecond();
		final boolean isNonDateCriteria = (targetCriteria.getColumnType() != ColumnType.DATE);
		final QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
		final QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);

		// A null aggregate function is rejected here rather than compared.
		final boolean testMesure = grpMeaFun != null && (grpMeaFun == QueryFunction.SUM || grpMeaFun == QueryFunction.COUNT || grpMeaFun == QueryFunction.DISTINCT_COUNT);
		final boolean window = InsightFinderUtil.isWindowPresent(measureCol);
		validate = (!window && dateCols.length == 1 && nonDates.length >= 1 && testMesure && isNonDateCriteria);
		return validate;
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
		return "VARIANCE";
	}

	@Override
	public String getDescriptiveNameForLog() {
		return "EXPLAIN_DATA_STEADY_SHARE";
	}

	@Override
	public String getTimeStatsKey() {
		return "EXPLAIN_DATA_STEADY_SHARE_INSIGHT";
	}

	/**
	 * Delegates to the private worker with the finder's own meta and config; returns an empty
	 * array when no measure yields an insight.
	 */
	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		List<DescriptiveID> insights = new ArrayList<>();
		InsightMeta insightMeta = super.insightPCMeta;
		getInsightData(insightMeta, insightConfig, insights);
		return insights.toArray(new DescriptiveID[insights.size()]);
	}
	
	/**
	 * A SteadyShareInsightConfig carrying its own meta replaces the meta passed in; any other
	 * config, or one whose meta is null, leaves the passed meta in use.
	 */
	private void getInsightData(InsightMeta insightMeta, InsightConf insightConf, List<DescriptiveID> insightData) throws NLPException {
		try {
			if (insightConf != null && insightConf instanceof SteadyShareInsightConfig) {
				SteadyShareInsightConfig steadyShareInsightConfig = (SteadyShareInsightConfig) insightConf;
				if (steadyShareInsightConfig.getInsightMeta() != null) {
					insightMeta = steadyShareInsightConfig.getInsightMeta();
				}
			}

			// A blacklisted meta produces no insights at all.
			if (!insightMeta.isMetaBlackListed()) {
				InsightMeasure[] measureCols = insightMeta.getMeasures();
				InsightDimension[] dimensionCols = insightMeta.getDimensions();
				for (InsightMeasure measureCol : measureCols) {
					LOGGER.log(Level.INFO, "validating...");
					// Each measure is checked against the overall target criteria; measures that
					// fail are skipped silently apart from the log line.
					if (validate(measureCol, dimensionCols, ((DescriptiveIOConf) dbProp.getInsightConfiguration()).getTargetCriteria())) {
						insightsTracer
								.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()),
										new StringTrace("Validated"));
						LOGGER.log(Level.INFO, "validated");
						// getBestColumn chooses one non-date dimension using the database details.
						// validate has already ensured that exactly one date dimension exists, so
						// index 0 below exists.
						InsightDimension[] nonDateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols).getSecond();
						InsightDimension nonDateCol = (InsightDimension) InsightColumnUtil.getBestColumn(nonDateCols, dbProp.getdBDetails());
						InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols).getFirst();
						InsightDimension dateCol = dateCols[0];
						DescriptiveIOConf insightOverallConfiguration = ((DescriptiveIOConf) dbProp.getInsightConfiguration());
						
						ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
						ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measureCol);
						ComputationDimension primaryDim = ComputationEngineConversion.convertInsightDimToComputationDim(nonDateCol);
						ComputationDimension secondaryDim = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
						insightOverallConfiguration.getcNEngineConfiguration();
						ComputationCriteria[] computationCriterias = null;
						// Meta criteria are converted one by one; with none, computationCriterias
						// stays null and is passed to the engine as null.
						InsightCriteria[] insightCriterias = insightMeta.getCriteria(); 
						if (insightCriterias != null && insightCriterias.length > 0) {
							List<ComputationCriteria> criteriaList = new ArrayList<>();
							for (InsightCriteria criteria : insightCriterias) {
								criteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(criteria));
							}
							computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
						}
						
						CategoryConfiguration categoryConfiguration = null;
						CategoryCoEffVariationParams categoryCoEffVariationParams = null;
						InsightCriteria targetCriteria = insightOverallConfiguration.getTargetCriteria();
						CategoryCoEffVariation categoryCoEffVariation = null;
						// For a DATE target, the categories are the values returned by
						// getTopDataGroupByDimension on the date dimension, and that dimension
						// serves as both grouping dimensions.
						if (targetCriteria.getColumnType().equals(ColumnType.DATE)) {
							TopDataFinderParams topDataFinderParams = new TopDataFinderParams(computationMeasure, secondaryDim, computationCriterias, insightOverallConfiguration.getcNEngineConfiguration(), 20, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
							String[] values = computationEngine.getTopDataGroupByDimension(topDataFinderParams);
							categoryConfiguration = new CategoryConfiguration(secondaryDim, values, InsightConstants.MAX_CATEGORY_INSIGHTS, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
							categoryCoEffVariationParams = new CategoryCoEffVariationParams(computationMeasure, secondaryDim, secondaryDim,
									computationCriterias, insightOverallConfiguration.getcNEngineConfiguration(), categoryConfiguration);
						} else {
							// For a non-date target, the categories are the overall config's
							// sorted category values on the chosen non-date column, and CV is
							// computed per category across the date dimension.
							categoryConfiguration = new CategoryConfiguration(primaryDim, ((DescriptiveIOConf) dbProp.getInsightConfiguration()).getSortedCategoryValues(),
									InsightConstants.MAX_CATEGORY_INSIGHTS, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
							categoryCoEffVariationParams = new CategoryCoEffVariationParams(computationMeasure, primaryDim, secondaryDim,
									computationCriterias, insightOverallConfiguration.getcNEngineConfiguration(), categoryConfiguration);
						}
						// A null result from the engine leaves this measure without an insight.
						categoryCoEffVariation = computationEngine.getCV(categoryCoEffVariationParams);
						if (categoryCoEffVariation != null) {
							Map<String, Double> cvMap = categoryCoEffVariation.getCategoryCVMap();
							
							// Keep the categories sharing the lowest coefficient of variation, starting from the threshold
							Double minCV = THRESHOLD_LOW_VARIANCE_PERCENTAGE;
							// Worked example: cvMap {A=12.0, B=8.5, C=8.5, D=20.0} gives A → {A},
							// min 12.0; B → {B}, min 8.5; C ties → {B, C}; D is above the
							// threshold and is ignored. The result does not depend on map
							// iteration order.
							Set<String> steadyValues = new HashSet<String>();
							for (String key : cvMap.keySet()) {
								Double cv = cvMap.get(key);
								if (cv != null && cv != null) {
									
									// The equality check adds ties at the current minimum, and the
									// strict less-than check restarts the set at a new minimum.
									if (cv.equals(minCV)) {
										steadyValues.add(key);
									}
									
									if (cv < minCV) {
										minCV = cv;
										steadyValues.clear();
										steadyValues.add(key);
									}
								}
							}
							
							// Only the first target criteria value is examined, and it must match
							// a cvMap key exactly.
							if (steadyValues.contains(targetCriteria.getCriteriaValues()[0])) {
								Double focusedSteadyValue = cvMap.get(targetCriteria.getCriteriaValues()[0]);
								if (focusedSteadyValue != null) {
									// The insight carries the focused value, its CV, the whole
									// tied steady set and the full engine result.
									ExplainDataSteadyShareInsight explainDataSteadyShareInsight = new ExplainDataSteadyShareInsight(measureCol, nonDateCol, dateCol, categoryCoEffVariation, targetCriteria.getCriteriaValues()[0], focusedSteadyValue, steadyValues, insightOverallConfiguration);
									insightData.add(explainDataSteadyShareInsight);
								}
							}
							
						}
						
					}
				}
			}
		} catch (NLPException nlpEx) {
			// NLPExceptions pass through unchanged; any other exception, including a failed cast
			// of the configuration, is wrapped as INSIGHT_FAILED.
			throw nlpEx;
		} catch (Exception e) {
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}
	}
}
