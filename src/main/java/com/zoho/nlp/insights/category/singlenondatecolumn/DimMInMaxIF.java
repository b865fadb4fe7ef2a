/*
 * Finds "highest and lowest category" insights: for each qualifying measure and each non-date
 * dimension it asks the computation engine for the categories holding the peak and valley
 * aggregate values. getInsightData() is the entry point; it passes the shared result list to the
 * private overload, which resolves the meta, filters measures through validate(), builds the
 * peak/valley parameters and keeps only complete results. Any non-NLPException failure is wrapped
 * as INSIGHT_FAILED. The helpers isMinMaxSame and getUnaccountedInfo are not called by the other
 * methods shown here.
 */
package com.zoho.nlp.insights.category.singlenondatecolumn;

import com.zoho.nlp.computationengine.CategoryPeakValley;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.CategoryPeakValleyParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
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
import com.zoho.nlp.insights.finder.DimMinMaxInsightConfig;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.DimMinMaxInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <code>DimMinMaxIF</code> represent insight finder searches for the insights of
 * Dimension_MinMax insight type.
 *
 *
 */
public class DimMInMaxIF extends DescriptiveIF {

    private static final Logger LOGGER = Logger.getLogger(DimMInMaxIF.class.getName());


    /**
     *
     * Constructs a insight finder for MinMax insight
     *
     * @param insightPCMeta insight meta for which insight finder constructs an
     * insight ranker
     * @param dbProp database properties
     */
    public DimMInMaxIF(InsightMeta insightPCMeta, DBProp dbProp) {
        super(insightPCMeta, dbProp);
    }

    /**
     * Keeps the given configuration so that getInsightData can take its insight meta in place of
     * insightPCMeta when it is a DimMinMaxInsightConfig.
     */
    public DimMInMaxIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
        super(insightPCMeta, insightConfiguration, dbProp);
    }

    /**
     * Validates the first given measure against the given dimensions for the
     * min/max insight.
     *
     * @param measures insight measures, only the first one is checked
     * @param dimensions insight dimensions
     * @return true if the measure and dimensions qualify for the insight
     */
    public boolean validate(InsightMeasure[] measures, InsightDimension[] dimensions) {
        // Only the first element is read, so a caller with several measures must call once per
        // measure, as getInsightData does; an empty array throws ArrayIndexOutOfBoundsException.
        InsightMeasure measure = measures[0];
        WindowFunction wf = measure.getWindowFunction() != null ? measure.getWindowFunction().getWindowFunctionType() : null;
        // A missing window function and the NORMAL type are both treated as "no window"; any other
        // window type fails the main check.
        boolean noWindow = wf == null || wf.equals(WindowFunction.NORMAL);
        Pair<InsightDimension[], InsightDimension[]> dimIndcesSeperated = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensions);
        InsightDimension[] nonDateColIndeces = dimIndcesSeperated.getSecond();
        // At least one non-date dimension is required; with only date dimensions, or none, the
        // method falls through to false.
        if (nonDateColIndeces.length > 0) {
            QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measure.getFunction());
            QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measure, meaFun);
            // Because && binds tighter than ||, this reads as (noWindow && allowed function) ||
            // VARIANCE, so a VARIANCE aggregate returns true whatever the window type. For
            // example, SUM with no window and dimensions [date, region] gives true, while MODE
            // under a non-NORMAL window gives false.
            return noWindow && (grpMeaFun != null && (grpMeaFun == QueryFunction.SUM
                    || grpMeaFun == QueryFunction.COUNT
                    || grpMeaFun == QueryFunction.DISTINCT_COUNT
                    || grpMeaFun == QueryFunction.FORMULA
                    || grpMeaFun == QueryFunction.AVG
                    || grpMeaFun == QueryFunction.MIN
                    || grpMeaFun == QueryFunction.MAX
                    || grpMeaFun == QueryFunction.MEDIAN
                    || grpMeaFun == QueryFunction.STANDARD_DEVIATION
                    || grpMeaFun == QueryFunction.MODE
                    || grpMeaFun == QueryFunction.PERCENTILE))
                    || (grpMeaFun == QueryFunction.VARIANCE);
        }
        return false;
    }

    /**
     * {@inheritDoc }
     *
     */
    @Override
    public Boolean isThreadSafe() {
        // Reports TRUE; the class declares no instance fields of its own, only the static logger.
        return Boolean.TRUE;
    }

    /**
     * Verify whether the minumum value and maximum value are same.
     *
     * @param minValue minimum numeric value
     * @param maxValue maximum numeric value
     *
     * @return true if minimum value and maximum value are same else false.
     */
    private boolean isMinMaxSame(Numeric minValue, Numeric maxValue) {
        // Boxed Double.equals compares the bit patterns, so two NaN values count as equal while
        // 0.0 and -0.0 do not.
        Double min = minValue.toDouble();
        Double max = maxValue.toDouble();
        return min.equals(max);
    }

    /**
     * The unaccounted information contains the information for the column names
     * and the related values on which the given measure(group by) is unaccounted.
     *
     * @param measureCol represents INSNRCol of measure column.
     * @param dimColumn represents INSNRCol of dim column.
     * @param measValue represents measure value as a String object.
     * @return specific column and value related unaccounted by the given measure column.
     */
    private InsightNarrationHolder getUnaccountedInfo(InsightColumn measureCol, InsightColumn dimColumn, String measValue) {
        // Builds a narration holder that pairs the measure and dimension columns with one
        // formatted number and the measure's function.
        InsightNarrationHolder info = new InsightNarrationHolder("INSIGHT_ONLY_ONE_NONDATE_CAT",
                "INSIGHT_SUB_CATEGORY_INFO");

        InsNRCol insNRCol = new InsNRCol(measureCol);
        InsNRCol insNRCol2 = new InsNRCol(dimColumn);
        // measValue must be a numeric string; a non-numeric value throws NumberFormatException and
        // null throws NullPointerException.
        Double measDouble = Double.parseDouble(measValue);
        InsNRNum insNRNum = new InsNRNum(measureCol.getFormat(), new GenericDouble(measDouble), InsightNarrationType.NUMBER);
        // When the measure's axis label has been modified no function is narrated, so the single
        // slot set below holds null.
        InsNRFun insNRFun = !InsightColumnUtil.isAxisLabelModified(measureCol) ? new InsNRFun(measureCol.getFunction()) : null;
        // Add Condition Insight Columns
        info.setInsightCols(new InsNRCol[]{insNRCol, insNRCol2});
        info.setInsightNumVals(new InsNRNum[]{insNRNum});
        info.setInsightFuns(new InsNRFun[]{insNRFun});
        // Add Condition Insight Columns ends here
        return info;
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
        return "MINMAX";
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public String getDescriptiveNameForLog() {
        return "DIMENSION_MIN_MAX";
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public String getTimeStatsKey() {
        return "DIM_MIN_MAX_INSIGHT";
    }



    /**
     * {@inheritDoc }
     *
     */
    @Override
    public DescriptiveID[] getInsightData() throws NLPException {
        // The private overload fills this list in place, and it is converted to an array only
        // after all measures and dimensions are processed.
        List<DescriptiveID> insights = new ArrayList<>();
            InsightMeta insightMeta = insightPCMeta;
            getInsightData(insightMeta, (DescriptiveIC)insightConfig, insights);
        return insights.toArray(new DescriptiveID[insights.size()]);
    }

    /**
     * Gets the insights data calling this API
     *
     * @param insightMeta insight meta, replaced by the configuration's meta when it has one
     * @param descriptiveIC descriptive insight configuration which is set in high level
     * @param insightData list of min and max non date insight data
     * objects
     * @throws NLPException if failed to get the insight data for a given
     * specific measure and dimension.
     */
    private void getInsightData(
        InsightMeta insightMeta, DescriptiveIC descriptiveIC, List<DescriptiveID> insightData)
        throws NLPException {
        try {
            // A configuration of another type, or one without its own meta, leaves the passed
            // insightMeta in use.
            if (descriptiveIC != null && descriptiveIC instanceof DimMinMaxInsightConfig) {
               DimMinMaxInsightConfig dimMinMaxInsightConfig = (DimMinMaxInsightConfig)descriptiveIC;
               if (dimMinMaxInsightConfig.getInsightMeta() != null) {
                    insightMeta = dimMinMaxInsightConfig.getInsightMeta();
               }
            }

            // A blacklisted meta ends the search early, so the caller gets an empty array rather
            // than an error.
            if (insightMeta.isMetaBlackListed()) {
                return;
            }

            InsightMeasure[] measures = insightMeta.getMeasures();
            InsightDimension[] dimensions = insightMeta.getDimensions();

            for (InsightMeasure measure : measures) {
                LOGGER.log(Level.INFO, "validating...");
                // Each measure is validated against the full dimension list, and one that fails
                // produces no insight and no engine call.
                if (validate(InsightFinderUtil.getInsightMetaArr(measure), dimensions)) {
                    insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
                    LOGGER.log(Level.INFO, "validated");
                    // Every non-date dimension is tried separately against the same measure, so a
                    // measure and two category columns can yield up to two insights.
                    InsightDimension[] bestNonDateDimensions = InsightFinderUtil.getNonDateDimensions(dimensions);
                    for (InsightDimension nonDateDim : bestNonDateDimensions) {
                        // The configuration, engine and converted measure are looked up again on
                        // each dimension iteration; they come from dbProp, not from the loop
                        // variables.
                        DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
                        ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
                        ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measure);
                        ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(nonDateDim);

                        ComputationCriteria[] computationCriterias = null;
                        // Meta criteria are converted one by one in their original order; a null
                        // or empty criteria array leaves computationCriterias as null instead of
                        // an empty array.
                        InsightCriteria[] insightCriterias = insightMeta.getCriteria();
                        if (insightCriterias != null && insightCriterias.length > 0) {
                            List<ComputationCriteria> criteriaList = new ArrayList<>();
                            for (InsightCriteria criteria : insightCriterias) {
                                criteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(criteria));
                            }
                            computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
                        }

                        

                        CategoryConfiguration categoryConfiguration = new CategoryConfiguration(computationDimension, insightOverallConfiguration.getSortedCategoryValues(),
                                InsightConstants.MAX_CATEGORY_INSIGHTS, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
                        // Only the first date dimension, if any, is passed to the engine; when
                        // none exists, dateDimension stays null.
                        InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensions).getFirst();
                        ComputationDimension dateDimension = null;
                        InsightDimension dateCol = null;
                        if (dateCols.length != 0) {
                            dateCol = dateCols[0];
                            dateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol );
                        }
                        CategoryPeakValleyParams categoryPeakValleyParams = new CategoryPeakValleyParams(computationMeasure, computationDimension, null,
                                computationCriterias, insightOverallConfiguration.getcNEngineConfiguration(), categoryConfiguration);
                        categoryPeakValleyParams.setdateDimension(dateDimension);
                        // The engine may return null, which is treated as "no result" for this
                        // measure–dimension pair and produces no insight.
                        CategoryPeakValley peakValley = computationEngine.getPeakValley(categoryPeakValleyParams);
                        if (peakValley != null) {
                            LOGGER.log(Level.INFO, "Computation Output is not null");
                            List<String> minCat = peakValley.getMinCategories();
                            List<String> maxCat = peakValley.getMaxCategories();
                            // Raw peak and valley values are converted according to the measure's
                            // column type; a null conversion disqualifies the pair below.
                            Numeric maxCatVal = InsightSQLiteUtil.getNumericVal(measure.getColumnType(), peakValley.getMaxValue());
                            Numeric minCatVal = InsightSQLiteUtil.getNumericVal(measure.getColumnType(), peakValley.getMinValue());

                            // All four parts must be present: for example, max category ["West"]
                            // with a value, but an empty min list, adds nothing.
                            if (minCat.size() > 0 && minCatVal != null && maxCat.size() > 0 && maxCatVal != null) {
                                // The insight keeps the whole peakValley result together with the
                                // resolved meta, which may be the configuration's meta instead of
                                // insightPCMeta.
                                DimMinMaxInsight dimMinMaxInsight = new DimMinMaxInsight(measure, nonDateDim, peakValley, insightOverallConfiguration, insightMeta);
                                insightData.add(dimMinMaxInsight);
                            }
                        }
                    }
                    
                }
            }
        } catch (NLPException ne) {
            // NLPException passes through unchanged so its original code survives; only other
            // exceptions are wrapped below.
            throw ne;
        } catch (Exception ex) {

            // Any other failure, such as a runtime exception from conversion or the engine,
            // becomes an NLPException with INSIGHT_FAILED and keeps the original as its cause.
            throw new NLPException(InsightExceptions.INSIGHT_FAILED, ex);
        }

    }

}
