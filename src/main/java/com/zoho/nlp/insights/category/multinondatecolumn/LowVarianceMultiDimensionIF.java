/*
 * Reports a measure whose spread is lowest across the values of one text dimension, broken down by
 * a second text dimension. getInsightData passes each measure of the meta through validate. For
 * each measure that passes, it picks a primary and a secondary non-date dimension and asks the
 * computation engine for a coefficient of variation per category. It then searches the returned
 * map for the smallest value below 15. A LowVarianceMultiDimensionInsightConfig can replace the
 * meta and choose the two dimension indices. The engine, the sorted category values and the engine
 * configuration all come from the DescriptiveIOConf held by dbProp.
 */
package com.zoho.nlp.insights.category.multinondatecolumn;

import com.zoho.nlp.computationengine.CategoryCoEffVariation;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.CategoryCoEffVariationParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.genericnumber.GenericDouble;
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
import com.zoho.nlp.insights.finder.LowVarianceMultiDimensionInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.LowVarianceMultiDimensionInsight;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LowVarianceMultiDimensionIF extends DescriptiveIF {

	private static final Logger LOGGER = Logger.getLogger(LowVarianceMultiDimensionIF.class.getName());
	/**
	 * This is the fixed upper bound on coefficient of variation. Only a minimum strictly below
	 * 15.0 produces an insight.
	 */
	private static final Double THRESHOLD_VARIANCE_PERCENTAGE= 15.0;

	public LowVarianceMultiDimensionIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(insightPCMeta, dbProp);
	}

	public LowVarianceMultiDimensionIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightPCMeta, insightConfiguration, dbProp);

	}

	/**
	 * Accepts a measure only when there are exactly two non-date dimensions, its aggregation
	 * resolves to SUM, and it has no window function or a NORMAL one.
	 */
	public boolean validate(InsightMeasure measureCol, InsightDimension[] dimensions) {

		InsightDimension[] nonDateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensions).getSecond();
		Function function = measureCol.getFunction();
		WindowFunction wf = measureCol.getWindowFunction() != null ? measureCol.getWindowFunction().getWindowFunctionType()
				: null;
		boolean noWindow = wf == null || wf.equals(WindowFunction.NORMAL);
		QueryFunction sqlMeaFun = InsightFinderUtil.getSQLFunction(function);
		QueryFunction sqlMeaAggFun = InsightFinderUtil.getAggMeasureFunction(measureCol, sqlMeaFun);

		return noWindow && nonDateCols.length == 2 && sqlMeaAggFun == QueryFunction.SUM;
	}

	@Override
	public Boolean isThreadSafe() {
		return Boolean.TRUE;
	}

	@Override
	public String getInsightCategoryLabel() {
		return "MULTI_DIMENSION_INSIGHT_CATEGORY";
	}
	
	@Override
	public String getInsightSubCategoryLabel() {
		return "VARIANCE";
	}
	
	@Override
	public String getDescriptiveNameForLog() {
		return "VARIANCE_ACROSS_TWO_TEXT_DIMENSION";
	}

	@Override
	public String getTimeStatsKey() {
		return "LOW_VARIANCE_MULTI_DIM_INSIGHT";
	}

	@Override
	public DescriptiveID[] getInsightData() throws NLPException {
		// The LinkedHashSet keeps insights in the order they are found and drops any that compare
		// equal.
		Set<DescriptiveID> insightData = new LinkedHashSet<>();
		InsightMeta insightMeta=this.insightPCMeta;
		getInsighData(insightMeta, this.insightConfig, insightData);
		return insightData.toArray(new DescriptiveID[insightData.size()]);
	}

	private void getInsighData(InsightMeta insightMeta ,InsightConf insightConf, Set<DescriptiveID> insightData) throws NLPException {

		try {
			Integer primaryDimIndex = null;
			Integer secondaryDimIndex = null;
			// The config's meta is used only when it is non-null. Its dimension indices are
			// applied even if no meta is supplied.
			if (insightConf != null && insightConf instanceof LowVarianceMultiDimensionInsightConfig) {
				LowVarianceMultiDimensionInsightConfig lowVarianceMultiDimensionInsightConfig  = (LowVarianceMultiDimensionInsightConfig) insightConf;
				if (lowVarianceMultiDimensionInsightConfig.getInsightMeta() != null) {
					insightMeta = lowVarianceMultiDimensionInsightConfig.getInsightMeta();
				}
				primaryDimIndex = lowVarianceMultiDimensionInsightConfig.getPrimiaryDimIndex();
				secondaryDimIndex = lowVarianceMultiDimensionInsightConfig.getSecondaryDimIndex();
			}

			if (insightMeta.isMetaBlackListed() == false) {
				InsightMeasure[] measureCols = insightMeta.getMeasures();
				// Only non-date dimensions are kept, so validate's own filtering returns the same
				// two columns and the configured indices address this filtered array.
				InsightDimension[] dimensionCols = InsightFinderUtil.getDateAndNonDateDimIndeces(insightMeta.getDimensions()).getSecond();
				InsightDimension primaryDimension = null;
				InsightDimension colorDimension = null;
				for (InsightMeasure measureCol : measureCols) {
					LOGGER.log(Level.INFO, "validating...");
					if (validate(measureCol, dimensionCols)) {
						insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()),
								new StringTrace("Validated"));
						LOGGER.log(Level.INFO, "validated");
						// Without configured indices, the first non-date dimension is primary and
						// the second is the colour dimension. validate guarantees exactly two
						// exist.
						if (primaryDimIndex != null) {
							primaryDimension = dimensionCols[primaryDimIndex];
						} else {
							primaryDimension = dimensionCols[0];
						}
						if (secondaryDimIndex != null) {
							colorDimension = dimensionCols[secondaryDimIndex];
						} else {
							colorDimension = dimensionCols[1];
						}

						DescriptiveIOConf insightOverallConfiguration = ((DescriptiveIOConf) dbProp
								.getInsightConfiguration());
						ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
						ComputationMeasure computationMeasure = ComputationEngineConversion
								.convertInsightMeasureToComputatoinMeasure(measureCol);
						// The computation uses the configured dimensions, the same ones that reach
						// the insight object as primaryDimension and colorDimension.
						ComputationDimension primaryDim = ComputationEngineConversion
								.convertInsightDimToComputationDim(primaryDimension);
						ComputationDimension secondaryDimension = ComputationEngineConversion
								.convertInsightDimToComputationDim(colorDimension);
						ComputationCriteria[] computationCriterias = null;
						InsightCriteria[] insightCriterias = insightMeta.getCriteria();
						// Missing or empty criteria leave computationCriterias null. Otherwise
						// each criterion is converted separately.
						if (insightCriterias != null && insightCriterias.length > 0) {
							List<ComputationCriteria> criteriaList = new ArrayList<>();
							for (InsightCriteria criteria : insightCriterias) {
								criteriaList.add(ComputationEngineConversion
										.convertInsightCriteriaToComputationCriteria(criteria));
							}
							computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
						}

						// The category configuration is keyed on the primary dimension and uses
						// the sorted category values from the overall configuration, capped by
						// MAX_CATEGORY_INSIGHTS.
						CategoryConfiguration categoryConfiguration = new CategoryConfiguration(primaryDim,
								((DescriptiveIOConf) dbProp.getInsightConfiguration()).getSortedCategoryValues(),
								InsightConstants.MAX_CATEGORY_INSIGHTS,
								InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);

						CategoryCoEffVariationParams categoryCoEffVariationParams = new CategoryCoEffVariationParams(
								computationMeasure, primaryDim, secondaryDimension, computationCriterias,
								insightOverallConfiguration.getcNEngineConfiguration(), categoryConfiguration);

						CategoryCoEffVariation categoryCoEffVariation = computationEngine
								.getCV(categoryCoEffVariationParams);

						if (categoryCoEffVariation != null) {
							LOGGER.log(Level.INFO, "Computation Output is not null");
							Map<String,Double> cvMap=categoryCoEffVariation.getCategoryCVMap();
							// The scan starts at the threshold and keeps every key tied for the
							// lowest value. For example, with A=12, B=9, C=9 and D=15 seen in that
							// order, A gives min 12 {A}, B gives min 9 {B}, C ties to give {B,C},
							// and D changes nothing.
							Double minCV=THRESHOLD_VARIANCE_PERCENTAGE;
							Set<String> steadyValues=new HashSet<>();
							for(String key:cvMap.keySet()){
								Double cv =cvMap.get(key);
								if(cv!=null) {
									// A key equal to 15.0 is added while the minimum is still at
									// the threshold. Any lower value clears it, and a set holding
									// only such keys fails the strict check below.
									if(cv.equals(minCV)){
										steadyValues.add(key);
									}
									if( cv<minCV){
										minCV=cv;
										steadyValues.clear();
										steadyValues.add(key);
									}
								}
							}
							Pair<Double, String[]> pair=new Pair<>(minCV,steadyValues.toArray(new String[steadyValues.size()]));
							// An insight needs a minimum strictly below the threshold and at least
							// one steady key. It is built from the full coefficient-of-variation
							// result rather than from this pair.
							if (pair != null && pair.getFirst().doubleValue() < THRESHOLD_VARIANCE_PERCENTAGE
									&& pair.getSecond().length > 0) {
								GenericDouble roundedPct = new GenericDouble(pair.getFirst().doubleValue());
								roundedPct.setFormatDigits(2);
								LowVarianceMultiDimensionInsight lowVarianceMultiDimensionInsight = new LowVarianceMultiDimensionInsight(measureCol, colorDimension,
										primaryDimension,categoryCoEffVariation,insightOverallConfiguration);
								insightData.add(lowVarianceMultiDimensionInsight);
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

}
