/*
 * Produces comparative min-max insights by comparing, for each valid measure, the peak and valley
 * of that measure over a date column with the peak and valley of the same measure for one target
 * category value of a non-date column. The public getInsightData() fills a list through the
 * private overload. That overload can swap in the meta and date column given by a
 * ComparativeMinMaxInsightConfig. It then validates each measure and asks the computation engine
 * for two CategoryPeakValley results, one overall and one for the category. Both results go to
 * InsightNarrator, which appends DescriptiveID entries to the shared list. Target criteria and
 * engine settings come from the DescriptiveIOConf held by dbProp.
 */
package com.zoho.nlp.insights.category.explainData;

import com.zoho.nlp.computationengine.CategoryPeakValley;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.PeakValley;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.CategoryPeakValleyParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.genericnumber.GenericDouble;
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
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtilAPI;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.ComparativeMinMaxInsightConfig;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.finder.InsightConf;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDateFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares the peak and valley of a measure over the date column with the
 * peak and valley of the target category value of the non date column.
 */
public class ComparativeMinMaxIF extends DescriptiveIF {

    public ComparativeMinMaxIF(InsightMeta insightPCMeta, DBProp dbProp) {
        super(insightPCMeta, dbProp);
    }

    public ComparativeMinMaxIF(InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
        super(insightPCMeta, insightConfiguration, dbProp);
    }

    /**
     * Builds a narration holder for the unaccounted peak-valley info, with exactly one column, one
     * date function and one number each. The number is the parsed measValue shown in the measure
     * column's format.
     */
    private InsightNarrationHolder getUnaccountedInfo(InsightColumn measureColumn, InsightColumn dateColumn, String measValue) {

        InsightNarrationHolder info = new InsightNarrationHolder("INSIGHT_PEAK_VALLEY_CAT", "INFO_PEAK_VALLEY_UNACCOUNTED");
        InsNRCol insNRCol = new InsNRCol(measureColumn);
        InsNRDateFun insNRDateFun = new InsNRDateFun(dateColumn.getFunction());
        // A non-numeric measValue throws NumberFormatException here, before any holder fields are
        // set.
        Double measDouble = Double.parseDouble(measValue);
        InsNRNum insNRNum = new InsNRNum(measureColumn.getFormat(), new GenericDouble(measDouble), InsightNarrationType.NUMBER);
        info.setInsightCols(new InsNRCol[]{insNRCol});
        info.setInsightDateFuns(new InsNRDateFun[]{insNRDateFun});
        info.setInsightNumVals(new InsNRNum[]{insNRNum});
        return info;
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
        return "MINMAX";
    }

    @Override
    public String getDescriptiveNameForLog() {
        return "COMPARATIVE_MIN_MAX";
    }

    @Override
    public String getTimeStatsKey() {
        return "COMPARATIVE_MIN_MAX_INSIGHT";
    }

    /**
     * Returns an empty array when the meta is blacklisted or when no measure validates or yields a
     * focused peak-valley.
     */
    @Override
    public DescriptiveID[] getInsightData() throws NLPException {
        List<DescriptiveID> insights = new ArrayList<DescriptiveID>();
        InsightMeta insightMeta = insightPCMeta;
        getInsightData(insightMeta, insightConfig, insights);
        return insights.toArray(new DescriptiveID[insights.size()]);
    }

    /**
     * Only measures[0] is checked, so callers pass a one-element array per measure. Example: one
     * date dimension, a SUM measure with no window function and a non-date target criteria gives
     * true. Three date dimensions, or a target criteria on a date column, gives false.
     */
    public boolean validate(InsightMeasure[] measures, InsightDimension[] dimensions, InsightCriteria targetCriteria) {

        InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensions).getFirst();
        // Accepts only one or two date dimensions, and rejects target criteria on a date column.
        if (dateCols.length > 2 || dateCols.length == 0 || targetCriteria.getColumnType() == ColumnType.DATE) return false;

        InsightMeasure measureCol = measures[0];
        QueryFunction meaFun = InsightFinderUtil.getSQLFunction(measureCol.getFunction());
        // The aggregate-level function, not the raw SQL function, decides eligibility. For
        // example, a measure whose aggregate function resolves to MAX is rejected.
        QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(measureCol, meaFun);
        WindowFunction wf = measureCol.getWindowFunction() != null ? measureCol.getWindowFunction().getWindowFunctionType() : null;

        // A missing window function and a NORMAL window count the same; any other window type
        // fails validation.
        boolean noWindow = wf == null || wf.equals(WindowFunction.NORMAL);
        return noWindow && (grpMeaFun == QueryFunction.SUM || grpMeaFun == QueryFunction.COUNT || grpMeaFun == QueryFunction.DISTINCT_COUNT || grpMeaFun == QueryFunction.FORMULA || grpMeaFun == QueryFunction.AVG);
    }

    /**
     * Compares numerically, so "10" and "10.0" count as the same. Unparseable input throws
     * NumberFormatException.
     */
    private boolean isMinMaxSame(String minValue, String maxValue) {
        Double min = Double.parseDouble(minValue);
        Double max = Double.parseDouble(maxValue);
        return min.equals(max);
    }

    private void getInsightData(InsightMeta insightMeta, InsightConf insightConf, List<DescriptiveID> insightData) throws NLPException {
        // Stays null unless a ComparativeMinMaxInsightConfig supplies an index, in which case that
        // index overrides the automatic date column choice.
        Integer targetDateColIndex = null;
        if (insightConf != null && insightConf instanceof ComparativeMinMaxInsightConfig) {
            ComparativeMinMaxInsightConfig comparativeMinMaxInsightConfig = (ComparativeMinMaxInsightConfig) insightConf;
            // The config's meta replaces the passed meta only when it is non-null; the date index
            // is read either way.
            if (comparativeMinMaxInsightConfig.getInsightMeta() != null) {
                insightMeta = comparativeMinMaxInsightConfig.getInsightMeta();
            }
            targetDateColIndex = comparativeMinMaxInsightConfig.getTargetDateColIndex();
        }
        // A blacklisted meta produces no insights and skips all engine calls.
        if (insightMeta.isMetaBlackListed()) return;
        try {
            InsightMeasure[] measureCols = insightMeta.getMeasures();
            InsightDimension[] dimensionCols = insightMeta.getDimensions();
            for (int i = 0; i < measureCols.length; i++) {
                InsightMeasure measure = measureCols[i];
                // Each measure is validated on its own against the full dimension set and the
                // overall target criteria.
                if (validate(InsightFinderUtil.getInsightMetaArr(measure), dimensionCols, ((DescriptiveIOConf) dbProp.getInsightConfiguration()).getTargetCriteria())) {
                    insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace("Validated"));
                    InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols).getFirst();
                    // With one date dimension that one is used. With two, the second is taken,
                    // e.g. dates [order, ship] pick ship.
                    InsightDimension dateCol = dateCols[0];
                    if (dateCols.length > 1) {
                        dateCol = dateCols[1];
                    }
                    // The configured index points into the full dimension array, not into the
                    // date-only array, so it can select any dimension.
                    if (targetDateColIndex != null) {
                        dateCol = dimensionCols[targetDateColIndex];
                    }
                    InsightFinderUtil.getDateGrpFunctions(dateCol, null, dbProp, insightMeta);
                    DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
                    InsightSQLiteUtilAPI insightSQLiteUtilAPI = new InsightSQLiteUtilAPI();

                    //OverallAnalysis
                    ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();
                    ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(measure);
                    ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
                    // This refined grouping function is passed only to the narrator; the engine
                    // calls below use computationDimension directly.
                    Function refinedDateFun = insightSQLiteUtilAPI.getBestGrpByDateFun(dateCol, dbProp, insightMeta);
                    ComputationCriteria[] computationCriterias = null;
                    InsightCriteria[] insightCriterias = insightMeta.getCriteria();
                    // Leaves computationCriterias null when the meta has no criteria, so the
                    // engine gets no filter rather than an empty array.
                    if (insightCriterias != null && insightCriterias.length > 0) {
                        List<ComputationCriteria> criteriaList = new ArrayList<ComputationCriteria>();
                        for (InsightCriteria criteria : insightCriterias) {
                            criteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(criteria));
                        }
                        computationCriterias = criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
                    }
                    InsightCriteria targetCriteria = insightOverallConfiguration.getTargetCriteria();
                    // The overall run groups by the date dimension, using the sorted category
                    // values from the configuration and the shared category limits and default.
                    CategoryConfiguration categoryConfiguration = new CategoryConfiguration(computationDimension, ((DescriptiveIOConf) dbProp.getInsightConfiguration()).getSortedCategoryValues(), InsightConstants.MAX_CATEGORY_INSIGHTS, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
                    CategoryPeakValleyParams categoryPeakValleyParams = new CategoryPeakValleyParams(computationMeasure, computationDimension, null, computationCriterias, insightOverallConfiguration.getcNEngineConfiguration(), categoryConfiguration);
                    categoryPeakValleyParams.setdateDimension(computationDimension);
                    // Overall peak and valley of the measure across the date grouping, used as the
                    // baseline in the narration.
                    CategoryPeakValley peakValley = computationEngine.getPeakValley(categoryPeakValleyParams);

                    Pair<InsightDimension[], InsightDimension[]> dimIndeces = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensionCols);
                    InsightDimension[] nonDateCols = dimIndeces.getSecond();
                    // Picks one non-date column as the category axis by
                    // InsightColumnUtil.getBestColumn using the database details. That column's
                    // values are filtered down to the target value below.
                    InsightDimension nonDateColumn = (InsightDimension) InsightColumnUtil.getBestColumn((InsightColumn[]) nonDateCols, dbProp.getdBDetails());
                    ComputationDimension nonDateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(nonDateColumn);
                    categoryPeakValleyParams.setdateDimension(computationDimension);
                    // Only the first target criteria value is used as the category. For criteria
                    // values [East, West], only East is compared.
                    CategoryConfiguration categoryConfiguration1 = new CategoryConfiguration(nonDateDimension, new String[]{targetCriteria.getCriteriaValues()[0]}, InsightConstants.MAX_CATEGORY_INSIGHTS, InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
                    // Unlike the overall params, this run passes the non-date dimension as the
                    // category dimension alongside the date dimension.
                    CategoryPeakValleyParams categoryPeakValleyParams1 = new CategoryPeakValleyParams(computationMeasure, computationDimension, nonDateDimension, computationCriterias, insightOverallConfiguration.getcNEngineConfiguration(), categoryConfiguration1);
                    categoryPeakValleyParams1.setdateDimension(computationDimension);
                    CategoryPeakValley categoryPeakValley = computationEngine.getPeakValley(categoryPeakValleyParams1);

                    // No insight is made for this measure when the category run returns null or
                    // the meta has no focused criteria; the loop moves to the next measure.
                    if (categoryPeakValley == null || insightMeta.getFocusedCriteria() == null) {
                        continue;
                    }
                    // The map is keyed by category value, so the lookup uses the same first target
                    // value that configured the run.
                    PeakValley focusedPeakValley = categoryPeakValley.getCategoryPeakValleyMap().get(targetCriteria.getCriteriaValues()[0]);
                    if (focusedPeakValley != null) {
                        // The narrator receives both the overall and the focused peak-valley and
                        // appends its results directly to insightData.
                        InsightNarrator.getComparativeMinMaxInsightNarration(measure, nonDateColumn, dateCol, refinedDateFun, peakValley, focusedPeakValley, dbProp, insightMeta, targetCriteria.getCriteriaValues()[0], insightData);
                    }
                }
            }
        } catch (NLPException ne) {
            // NLPExceptions pass through unchanged so their specific codes reach the caller.
            throw ne;
        } catch (Exception e) {
            // Any other failure, such as a parse or cast error above, is wrapped as
            // INSIGHT_FAILED. This aborts the whole call, including the remaining measures.
            throw new NLPException(InsightExceptions.INSIGHT_FAILED, (Throwable) e);
        }
    }
}
