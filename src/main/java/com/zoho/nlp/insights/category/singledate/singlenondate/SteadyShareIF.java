/*
 * Finds, for each eligible measure, the categories of the configured category dimension whose
 * values change least across a date dimension, and records a steady-share insight when any
 * category's coefficient of variation is 15.0 or less. validate screens each measure first.
 * getInsightData then picks the metadata to use and converts the measure, dimensions and criteria
 * into computation-engine types. It asks the engine for one coefficient of variation per category
 * and scans those values for the lowest ones. Failures other than NLPException are wrapped as
 * INSIGHT_FAILED.
 */
package com.zoho.nlp.insights.category.singledate.singlenondate;

import com.zoho.nlp.computationengine.CategoryCoEffVariation;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.CategoryCoEffVariationParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.InsightStatsUtil;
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
import com.zoho.nlp.insights.finder.SteadyShareInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.SteadyShareInsight;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SteadyShareIF extends DescriptiveIF {

	private static final Logger LOGGER = Logger.getLogger(SteadyShareIF.class.getName());
	/**
	 * Cap on the coefficient of variation for a steady category. The scan starts its running
	 * minimum at this value, so a category above 15.0 can never be selected.
	 */
	private static final Double THRESHOLD_LOW_VARIANCE_PERCENTAGE = 15.0;

	public SteadyShareIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}

	public SteadyShareIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightPCMeta, insightConfiguration, dbProp);
	}

	/**
	 * A measure qualifies only when four things hold: there is at least one date and one non-date
	 * dimension, the measure has no window, and its group aggregate is SUM, COUNT or
	 * DISTINCT_COUNT. If there are no dimensions at all, it is rejected because both split arrays
	 * are empty.
	 */
	public boolean validate(InsightMeasure measureCol, InsightDimension[] dimensionCols) {
		Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
		InsightDimension[] dateCols = dimIndeces.getFirst();
		InsightDimension[] nonDates = dimIndeces.getSecond();
		QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
		QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);
		// Any other aggregate, or a null one, makes the measure ineligible.
		boolean testMesure = grpMeaFun != null && (grpMeaFun == QueryFunction.SUM || grpMeaFun == QueryFunction.COUNT|| grpMeaFun == QueryFunction.DISTINCT_COUNT);
		boolean window = InsightFinderUtil.isWindowPresent(measureCol);
		return (!window && dateCols.length >0 && nonDates.length > 0 && testMesure);
	}

	@Override
	public Boolean isThreadSafe() {
		return true;
	}

	@Override
	public String getInsightCategoryLabel() {
		return "CRITERIA_INSIGHT_CATEGORY";
	}

	@Override
	public String getInsightSubCategoryLabel() {
		return "VARIANCE";
	}

	@Override()
	public String getDescriptiveNameForLog() {
		return "LOW_VARIANCE_FOR_DATE_ACROSS_DIMENSION";
	}

	@Override
	public String getTimeStatsKey() {
		return "STEADY_SHARE_INSIGHT";
	}

	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		List<DescriptiveID> insights = new ArrayList<DescriptiveID>();
		InsightMeta insightMeta = insightPCMeta;
		getInsightData(insightMeta, insightConfig, insights);
		return insights.toArray(new DescriptiveID[insights.size()]);
	}

	/**
	 * Appends at most one insight per measure to insightData. Measures that fail validation, have
	 * no non-seasonal date dimension or get a null engine result add nothing.
	 */
	private void getInsightData(InsightMeta insightMeta, InsightConf insightConf, List<DescriptiveID> insightData) throws NLPException {
		try {
			// A SteadyShareInsightConfig carrying its own metadata overrides the metadata passed
			// in; otherwise the argument is used.
			if (insightConf != null && insightConf instanceof SteadyShareInsightConfig) {
				SteadyShareInsightConfig steadyShareInsightConfig = (SteadyShareInsightConfig) insightConf;
				if (steadyShareInsightConfig.getInsightMeta() != null) {
					insightMeta = steadyShareInsightConfig.getInsightMeta();
				}
			}

			// Blacklisted metadata yields no insights and no engine calls.
			if (!insightMeta.isMetaBlackListed()) {
				InsightMeasure[] measureCols = insightMeta.getMeasures();
				InsightDimension[] dimensionCols = insightMeta.getDimensions();
				for (InsightMeasure measureCol : measureCols) {
					 LOGGER.log(Level.INFO, "validating...");
					if (validate(measureCol,dimensionCols)) {
						insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
						LOGGER.log(Level.INFO, "validated");
						InsightDimension[] nonDateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols).getSecond();
						// The category dimension comes from the overall configuration, not from
						// the metadata's non-date dimensions. Validation only ensures that some
						// non-date dimension exists.
						InsightDimension nonDateCol = ((DescriptiveIOConf) dbProp.getInsightConfiguration()).getCategoryDimension();
						InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols).getFirst();
						// The date column is the first non-seasonal date dimension; if there is
						// none, the measure is skipped.
						InsightDimension[] nonSeasonalDateCols = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols).getSecond();
						if (nonSeasonalDateCols.length == 0) {
							continue;
						}
						// Only the first non-seasonal date dimension is used, even when several
						// exist.
						InsightDimension dateCol = nonSeasonalDateCols[0];
						DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
						ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
						ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measureCol);
						ComputationDimension primaryDim = ComputationEngineConversion.convertInsightDimToComputationDim(nonDateCol);
						ComputationDimension secondaryDim = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
						insightOverallConfiguration.getcNEngineConfiguration();
						// Stays null when the metadata has no criteria, so the engine receives
						// null rather than an empty array.
						ComputationCriteria[] computationCriterias = null;
						InsightCriteria[] insightCriterias = insightMeta.getCriteria();
						if (insightCriterias != null && insightCriterias.length > 0) {
							List<ComputationCriteria> criteriaList = new ArrayList<ComputationCriteria>();

							for(InsightCriteria criteria : insightCriterias) {
								criteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(criteria));
							}
							computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
						}

						// Limits the engine to the configuration's sorted category values, bounded
						// by MAX_CATEGORY_INSIGHTS, with DEFAULT_VALUE_DATE_CATEGORY as the
						// default value.
						CategoryConfiguration categoryConfiguration = new CategoryConfiguration(primaryDim, ((DescriptiveIOConf)dbProp.getInsightConfiguration()).getSortedCategoryValues(), InsightConstants.MAX_CATEGORY_INSIGHTS, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);

						CategoryCoEffVariationParams categoryCoEffVariationParams = new CategoryCoEffVariationParams(computationMeasure, primaryDim, secondaryDim, computationCriterias, insightOverallConfiguration.getcNEngineConfiguration(), categoryConfiguration);

						// Returns per-category coefficients of variation of the measure across the
						// date dimension. A null result skips the measure.
						CategoryCoEffVariation categoryCoEffVariation = computationEngine.getCV(categoryCoEffVariationParams);

						if (categoryCoEffVariation != null) {
							LOGGER.log(Level.INFO, "Computation Output is not null");
							Map<String, Double> cvMap = categoryCoEffVariation.getCategoryCVMap();
							// Keep the categories sharing the lowest coefficient of variation at or below the threshold
					Double minCV = THRESHOLD_LOW_VARIANCE_PERCENTAGE;
							Set<String> steadyValues = new HashSet<String>() ;

							// The result is every key sharing the lowest value, whatever order the
							// map gives. For example, with {A=20, B=10, C=10}: A matches neither
							// test; B is below 15, so the minimum becomes 10 and the set becomes
							// {B}; C equals 10, so the set becomes {B, C}. Had C come first, the
							// set would be {C} and then reset to B before C could be re-added only
							// if equal, giving the same {B, C}. Null values are ignored.
							for (String key : cvMap.keySet()) {
								Double cv = cvMap.get(key);
								if(cv != null) {
								// The equality test runs before the less-than test, so a category
								// at exactly 15.0 is kept while no lower value has been seen.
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
							
							Pair<Double,String[]> pair = new Pair<Double, String[]>(minCV, steadyValues.toArray(new String[steadyValues.size()]));
							Double steadyPercent = pair.getFirst();
							String[] steadyValue = pair.getSecond();
							// An empty set means every category was above 15.0 or null, so no
							// insight is added.
							if (steadyValue != null && steadyValue.length > 0) {
						// The insight is built from the full engine result and the chosen
						// dimensions, not from the selected keys or the minimum.
						SteadyShareInsight steadyShareInsight = new SteadyShareInsight(measureCol, nonDateCol, dateCol, categoryCoEffVariation, insightOverallConfiguration);
						insightData.add(steadyShareInsight);
					}

				}

			}
		}
			}
		} catch (NLPException ne) {
			// Rethrown unchanged so callers see the original NLPException instead of a wrapped
			// one.
			throw ne;
		} catch (Exception e) {
			// Any other exception, including a ClassCastException from the configuration casts,
			// becomes an NLPException with INSIGHT_FAILED.
			throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
		}
	}
}
