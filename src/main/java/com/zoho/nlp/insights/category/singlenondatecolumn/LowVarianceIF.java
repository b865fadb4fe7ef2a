package com.zoho.nlp.insights.category.singlenondatecolumn;

import com.zoho.nlp.computationengine.CoEffVariation;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.CoEffVariationParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.insights.ComputationEngineConversion;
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
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.finder.LowVarianceInsightConfig;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.LowVarianceInsight;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <code>LowVarianceIF</code> represents Low Variance insight finder searches
 * for the insights of Dimension_VARIANCE insight sub category.
 *
 *
 */
public class LowVarianceIF extends DescriptiveIF {

    private static final Logger LOGGER = Logger.getLogger(LowVarianceIF.class.getName());


    //Minimum and maximum threshold value of insights coefficient of variation
    private static final Double MIN_THRESHOLD_LOW_VARIANCE_PERCENTAGE = 0.0;
    /**
     * The coefficient of variation must fall in (0, 15]. A value of exactly 0 is excluded, and 15
     * is included.
     */
    private static final Double MAX_THRESHOLD_LOW_VARIANCE_PERCENTAGE = 15.0;

    /**
     * Constructs a insight finder for low variance
     *
     * @param insightPCMeta insight meta for which insight finder constructs an
     *                      insight ranker
     * @param dbProp   data base service
     */
    public LowVarianceIF(InsightMeta insightPCMeta, DBProp dbProp) {
        super(insightPCMeta, dbProp);
    }
    
    public LowVarianceIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
        super(insightPCMeta, insightConfiguration, dbProp);
    }


    /**
     * Validates given measure and dimension object for low variance insight
     * sub category
     *
     * @param measureCol    insight meta measure object
     * @param dimensionCols insight meta dimension objects
     * @return true or false based on whether given measure and dimension object
     * qualifies to generate an insight.
     */
    private boolean validate(
        InsightMeasure measureCol, InsightDimension[] dimensionCols) {
        // Collecting non date dimemsion columns
        Pair<InsightDimension[], InsightDimension[]> dateAndNonDateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
        InsightDimension[] nonDateCols = dateAndNonDateCols.getSecond();

        Function function = measureCol.getFunction();

        WindowFunction wf = measureCol.getWindowFunction() != null ? measureCol.getWindowFunction().getWindowFunctionType() : null;
        boolean noWindow = wf == null || wf.equals(WindowFunction.NORMAL);

        QueryFunction sqlMeaFun = InsightFinderUtil.getSQLFunction(function);
        QueryFunction sqlMeaAggFun = InsightFinderUtil.getAggMeasureFunction(measureCol, sqlMeaFun);

        // Validation conditions basis on sub category
        return noWindow
            && nonDateCols.length == 1
            && (sqlMeaAggFun == QueryFunction.SUM || sqlMeaAggFun == QueryFunction.COUNT || sqlMeaAggFun == QueryFunction.DISTINCT_COUNT);
    }
    
     /**
     * {@inheritDoc }
     *
     */
    @Override
    public Boolean isThreadSafe() {
        return Boolean.TRUE;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public String getInsightCategoryLabel() {
        return "SINGLE_DIMENSION_INSIGHT_CATEGORY";
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public String getInsightSubCategoryLabel() {
        return "VARIANCE";
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public String getDescriptiveNameForLog() {
        return "LOW_VARIANCE_SINGLE_DIMENSION";
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public String getTimeStatsKey() {
        return "LOW_VARIANCE_INSIGHT";
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public DescriptiveID[] getInsightData() throws NLPException {
        List<DescriptiveID> insights = new ArrayList<>();
            InsightMeta insightMeta = insightPCMeta;
            // The cast expects insightConfig to be a DescriptiveIC or null; any other type throws
            // ClassCastException here.
            getInsightData(insightMeta, (DescriptiveIC)insightConfig, insights);
        return insights.toArray(new DescriptiveID[insights.size()]);
    }

    /**
     * Gets the insights data calling this API
     * 
     * @param insightMeta           insight meta, replaced by the configuration's meta when it has one
     * @param descriptiveIC         descriptive insight configuration which is set in high level
     * @param insightData           list of low variance insight data objects
     * @throws NLPException         if failed to get the insight data for a given
     *                              specific measure and dimension.
     */
    private void getInsightData(InsightMeta insightMeta, DescriptiveIC descriptiveIC, List<DescriptiveID> insightData) 
            throws NLPException {
        try {
            // Only a LowVarianceInsightConfig that carries its own meta replaces the meta passed
            // in. Any other configuration leaves it unchanged.
            if (descriptiveIC != null && descriptiveIC instanceof LowVarianceInsightConfig) {
               LowVarianceInsightConfig lowVarianceInsightConfig = (LowVarianceInsightConfig)descriptiveIC;
               if (lowVarianceInsightConfig.getInsightMeta() != null) {
                    insightMeta = lowVarianceInsightConfig.getInsightMeta();
               }
            }
            
            // A blacklisted meta yields no insights, and the caller still gets an empty array.
            if (insightMeta.isMetaBlackListed()) {
                return;
            }

            InsightMeasure[] measureCols = insightMeta.getMeasures();
            InsightDimension[] dimensionCols = insightMeta.getDimensions();
       
            for (InsightMeasure measureCol : measureCols) {
                LOGGER.log(Level.INFO, "validating");
                // validating each combination of insight metadata
                if (validate(measureCol, dimensionCols)) {

                    insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
                    LOGGER.log(Level.INFO, "validated");


                    // This recomputes the split that validate already did; the single non-date
                    // column is the one that is used.
                    InsightDimension[] nonDateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols).getSecond();



                    DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
                    ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
                    ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measureCol);
                    ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(nonDateCols[0]);

                    ComputationCriteria[] computationCriterias = null;
                    InsightCriteria[] insightCriterias = insightMeta.getCriteria();
                    // A null or empty criteria array is passed on as null rather than as an empty
                    // array.
                    if (insightCriterias != null && insightCriterias.length > 0) {
                        List<ComputationCriteria> criteriaList = new ArrayList<>();
                        for (InsightCriteria criteria : insightCriterias) {
                            criteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(criteria));
                        }
                        computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
                    }

                    CoEffVariationParams coEffVariationParams = new CoEffVariationParams(computationMeasure, computationDimension, computationCriterias, insightOverallConfiguration.getcNEngineConfiguration());

                    //for simple insights computing variation using computation engine
                    CoEffVariation coEffVariation = computationEngine.getCV(coEffVariationParams);
                    // if the given insightData satisfies the threshold range then
                    // consider that combination for generating an insight
                    if (coEffVariation != null) {
                        LOGGER.log(Level.INFO, "Computation Output is not null");
                        Double coEffcientOfVariation=coEffVariation.getCv();
                        // A null cv would throw NullPointerException on unboxing here. That
                        // exception is wrapped as INSIGHT_FAILED below. For example, a cv of 12.5
                        // is kept, while 0.0 and 15.01 are dropped.
                        if (coEffcientOfVariation > MIN_THRESHOLD_LOW_VARIANCE_PERCENTAGE 
                                    && coEffcientOfVariation <= MAX_THRESHOLD_LOW_VARIANCE_PERCENTAGE ) {
                            // This rounded value is built but never handed to the insight, which
                            // receives the raw coEffVariation instead.
                            GenericDouble roundOffPCT = new GenericDouble(coEffcientOfVariation);
                            roundOffPCT.setFormatDigits(2);
                            LowVarianceInsight lowVarianceInsight = new LowVarianceInsight(measureCol, nonDateCols[0], coEffVariation, insightOverallConfiguration);
                            insightData.add(lowVarianceInsight);
                        }
                    }

                }
            }

        } catch (NLPException nlpEx) {
            // An NLPException is rethrown as it is, so only non-NLP failures get wrapped.
            throw nlpEx;

        } catch (Exception e) {

            // Any other failure, including a runtime exception from the engine or the conversions,
            // is reported as INSIGHT_FAILED with the cause attached.
            throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
        }

    }

}
