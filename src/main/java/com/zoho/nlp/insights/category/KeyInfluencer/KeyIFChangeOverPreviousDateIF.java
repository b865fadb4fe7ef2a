/*
 * Finds how one key-influencer category's measure changed between a target date and a previous
 * date, and turns that change into diagnostic insights. getInsightData checks the report shape
 * with validate and builds one criterion holding both dates. It asks the computation engine for
 * the category's and the overall values on each date, then hands them to
 * getKeyIFContributionChangeData. That method compares the change with the requested direction. If
 * the category has a value on both dates it adds a KeyIFChangeOverPreviousDateInsight with an
 * impact percentage; if one value is missing it may add a ZeroCountFilterInsight instead. Results
 * collect in a list owned by the public getInsightData, and each step is traced under the key from
 * getTimeStatsKey.
 */
package com.zoho.nlp.insights.category.KeyInfluencer;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.configuration.CategoryWiseTargetDateGrowthConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.CategoryWiseGrowthForTargetDateParams;
import com.zoho.nlp.computationengine.params.ImpactPctComponents;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.function.WindowFunctionHolder;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.dataholder.ReportEntities;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.dataholder.AnalyzeColumn;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticCriteria;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticEntities;
import com.zoho.nlp.insights.diagnostic.finder.DiagnosticIF;
import com.zoho.nlp.insights.diagnostic.helper.DiagnosticUtil;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.insightdata.KeyIFChangeOverPreviousDateInsight;
import com.zoho.nlp.insights.insightdata.ZeroCountFilterInsight;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Diagnostic finder for the change-over-previous-date case; apart from the static logger it
 * declares no fields of its own and reads all context through what DiagnosticIF holds.
 */
public class KeyIFChangeOverPreviousDateIF extends DiagnosticIF {

    /**
     * Hands every argument to DiagnosticIF; the methods below read them back through
     * getReportEntities, getKeyInfluencers, getDiagnosticEntities and the dbProp field.
     */
    public KeyIFChangeOverPreviousDateIF(ReportEntities reportEntities, KeyInfluencer keyInfluencer, DiagnosticEntities diagnosticEntities, DBProp dbProp) {
        super(reportEntities, keyInfluencer, diagnosticEntities, dbProp);
    }

    private static final Logger LOGGER = Logger.getLogger(KeyIFChangeOverPreviousDateIF.class.getName());

    /**
     * Returns true only if all of these hold: the first non-seasonal date dimension is neither a
     * seasonal function nor DATE_TIME, the analyze column has no window function or a NORMAL one,
     * the key influencer column uses ACTUAL or RANGE, and the grouped measure function is SUM,
     * ACTUAL, COUNT, DISTINCT_COUNT, FORMULA or AVG.
     */
    public boolean validate(InsightDimension[] reportDimensions, AnalyzeColumn analyzeColumn, KeyInfluencer keyInfluencer, DiagnosticEntities diagnosticEntities) {
        // The dimensions are split into date and non-date columns; the insight needs at least one
        // date column and at least two diagnostic criteria.
        Boolean isDateColPresent = InsightFinderUtil.getDateAndNonDateDimIndeces(reportDimensions).getFirst() != null;
        DiagnosticCriteria[] diagnosticCriteria = diagnosticEntities.getDiagnosticCriteria();
        // This early exit guarantees that getInsightData can read diagnostic criteria at indexes 0
        // and 1 and can find a date dimension.
        if (!isDateColPresent || reportDimensions.length < 1 || diagnosticCriteria.length < 2) return false;
        InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(reportDimensions).getFirst();
        InsightDimension[] nonSeasonalDates = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols).getSecond();
        // Only the first non-seasonal date is checked, and getInsightData later picks the same
        // element.
        InsightDimension nonSeasonalDate = nonSeasonalDates.length > 0 ? nonSeasonalDates[0] : null;
        QueryFunction meaFun = InsightFinderUtil.getSQLFunction(analyzeColumn.getFunction());
        QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(analyzeColumn, meaFun);
        WindowFunctionHolder wfh = analyzeColumn.getWindowFunctionHolder();
        WindowFunction wf = wfh != null ? wfh.getWindowFunctionType() : null;
        Function keyInfFun = keyInfluencer.getKeyInfluencerColumn().getFunction();
        if (nonSeasonalDate != null) {
            boolean notSeasonal = !InsightFinderUtil.isSeasonalDateFunction(nonSeasonalDate.getFunction());
            boolean notDateTime = !nonSeasonalDate.getFunction().equals(Function.DATE_TIME);
            // A missing window holder counts the same as a NORMAL window.
            boolean noWindow = wf == null || wf.equals(WindowFunction.NORMAL);
            return noWindow && notSeasonal && notDateTime && (keyInfFun == Function.ACTUAL || keyInfFun == Function.RANGE) &&
                    (grpMeaFun == QueryFunction.SUM || grpMeaFun == QueryFunction.ACTUAL || grpMeaFun == QueryFunction.COUNT ||
                            grpMeaFun == QueryFunction.DISTINCT_COUNT || grpMeaFun == QueryFunction.FORMULA || grpMeaFun == QueryFunction.AVG);
        }
        // Reached when every date dimension is seasonal, so no insight is produced.
        return false;
    }

    @Override
    public Boolean isThreadSafe() {
        // Each call keeps its results in local lists rather than in fields of this class.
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
        // Name used in log output for this finder.
        return "THRESHOLD_AVG_PCT_CHANGE";
    }

    @Override
    public String getTimeStatsKey() {
        // Passed to InsightStatsUtil.getDisplayStatsConstants on every trace call, so all trace
        // messages from this class are grouped under it.
        return "CHANGE_OVER_PREVIOUS_DATE_KEY_INF_INSIGHT";
    }

    @Override
    public DiagnosticID[] getInsightData() throws NLPException {
        InsightCriteria[] reportCriteria = this.getReportEntities().getInsightCriteria();
        InsightDimension[] reportDimensions = this.getReportEntities().getInsightDimensions();
        DiagnosticEntities diagnosticEntities = this.getDiagnosticEntities();
        AnalyzeColumn analyzeColumn = diagnosticEntities.getAnalyzeColumn();
        KeyInfluencer keyInfluencer = this.getKeyInfluencers();
        List<DiagnosticID> insights = new ArrayList<>();
        getInsightData(analyzeColumn, reportDimensions, diagnosticEntities, reportCriteria, keyInfluencer, insights);
        return insights.toArray(new DiagnosticID[insights.size()]);
    }


    /**
     * Rethrows an NLPException unchanged and wraps any other exception as INSIGHT_FAILED. Failures
     * inside getKeyIFContributionChangeData are caught there and never reach these handlers.
     */
    private void getInsightData(AnalyzeColumn analyzeColumn, InsightDimension[] reportDimensions, DiagnosticEntities diagnosticEntities, InsightCriteria[] reportCriteria, KeyInfluencer keyInfluencer,
                                List<DiagnosticID> insightData) throws NLPException {
        try {
            InsightDimension[] dateDimensions = InsightFinderUtil.getDateAndNonDateDimIndeces(reportDimensions).getFirst();
            insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(this.getTimeStatsKey()), new StringTrace(String.format("Validating")));
            if (validate(reportDimensions, analyzeColumn, keyInfluencer, diagnosticEntities)) {
                insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(this.getTimeStatsKey()), new StringTrace(String.format("Validated")));
                // Index 0 exists because validate only passes when a non-seasonal date dimension
                // is present.
                InsightDimension dateCol = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateDimensions).getSecond()[0];
                InsightCriteria[] targetCriteria = DiagnosticUtil.convertDiagnostiCriteriaToInsightCriteria(diagnosticEntities.getDiagnosticCriteria());
                InsightMeasure targetMeasure = DiagnosticUtil.convertToInsightMeasures(analyzeColumn);
                if (keyInfluencer != null) {
                    InsightDimension targetKeyInfDim = InsightColumnUtil.getInsightDimension(keyInfluencer.getKeyInfluencerColumn());
                    InsightCriteria targetKeyInfCriteria = InsightColumnUtil.getInsightCriteria(keyInfluencer.getKeyInfluencerColumn(), keyInfluencer.getKeyInfluencerData().getKeyInfluencerDataString());
                    LOGGER.log(Level.INFO, "validating...");
                    String[] crValues = new String[]{targetCriteria[0].getCriteriaValues()[0], targetCriteria[1].getCriteriaValues()[0]};
                    LOGGER.log(Level.INFO, "validated");
                    if (dateCol != null) {
                        DiagnosticIOConf insightOverallConfiguration = (DiagnosticIOConf) dbProp.getInsightConfiguration();
                        List<InsightCriteria> insightCriteriaList = new ArrayList<>();
                        InsightCriteria multiDateCriteria = new InsightCriteria(targetCriteria[0].getClusterID(), targetCriteria[0].getTableID(), targetCriteria[0].getColumnID(), targetCriteria[0].getTableName(), targetCriteria[0].getColumnName(), targetCriteria[0].getColumnType(), targetCriteria[0].getFunction(), targetCriteria[0].getCriteriaType(), null, true);
                        multiDateCriteria.setZiaCriteria(true);
                        multiDateCriteria.setCriteriaValues(crValues);
                        // The report's own criteria come first and the two-date criterion is
                        // appended, so the engine sees the report filters narrowed to those dates.
                        insightCriteriaList.addAll(Arrays.asList(reportCriteria));
                        insightCriteriaList.add(multiDateCriteria);
                        ComputationCriteria[] computationCriteria = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightCriteriaList.toArray(new InsightCriteria[0]));
                        ComputationMeasure targetCompMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(targetMeasure);
                        ComputationDimension targetDateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dateCol);
                        ComputationDimension targetKeyInfCompDim = ComputationEngineConversion.convertInsightDimToComputationDim(targetKeyInfDim);
                        CategoryWiseGrowthForTargetDateParams categoryWiseGrowthForTargetDateParams = new CategoryWiseGrowthForTargetDateParams(targetCompMeasure, null, null, targetKeyInfCompDim, targetDateDimension,
                                computationCriteria, dbProp.getInsightConfiguration().getcNEngineConfiguration(), new CategoryWiseTargetDateGrowthConfiguration(1, CategoryWiseTargetDateGrowthConfiguration.ORDER.TOP));
                        categoryWiseGrowthForTargetDateParams.setTargetDate(targetCriteria[0].getDateCriteriaValues()[0]);
                        categoryWiseGrowthForTargetDateParams.setPrevDate(targetCriteria[1].getDateCriteriaValues()[0]);
                        // Restricting the category to the key influencer's value makes the
                        // returned components describe that one category, next to the overall
                        // values.
                        categoryWiseGrowthForTargetDateParams.setFilterCatVal(keyInfluencer.getKeyInfluencerData().getKeyInfluencerDataString());
                        ComputationEngine computationEngine = dbProp.getInsightConfiguration().getComputationEngine();
                        // May return null; getKeyIFContributionChangeData then adds nothing.
                        ImpactPctComponents categoryChangeFromPrevDate = computationEngine.getChangeFromPrevDATE(categoryWiseGrowthForTargetDateParams);
                        DiagnosticEntities.Change insightChange = diagnosticEntities.getChange();
                        getKeyIFContributionChangeData(insightChange, keyInfluencer, keyInfluencer.getCausalEffectValue(), targetMeasure, dateCol, targetKeyInfDim, targetCriteria, targetKeyInfCriteria, categoryChangeFromPrevDate, insightData, insightOverallConfiguration);
                    }
                }
            }
        } catch (NLPException ne) {
            throw ne;
        } catch (Exception e) {
            throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
        }
    }

    /**
     * Adds at most one insight to insightData. Any exception is caught at the end, traced and
     * logged, so a failure here only drops this insight and never propagates to the caller.
     */
    void getKeyIFContributionChangeData(DiagnosticEntities.Change insightChange, KeyInfluencer keyInfluencer, Double causalVal, InsightMeasure measure, InsightDimension dateCol, InsightDimension targetKeyInfDim, InsightCriteria[] targetCriteria, InsightCriteria targetKeyInfCriteria, ImpactPctComponents impactPctComponents, List<DiagnosticID> insightData, DiagnosticIOConf insightOverallConfiguration)
            throws NLPException {
        try {
            if (impactPctComponents == null) return;

            // The previous date is read from the second criterion, matching setPrevDate in
            // getInsightData.
            String prevDateInMs = targetCriteria[1].getDateCriteriaValues()[0];

            Double focValueContForPrevYear, focValueContForTargetYear, changePercentage;
            double overallValueContForPrevYear, overallValueContForTargetYear, targetChange, overallChange;


            // Both category values present. Example: previous 40 and target 50 give targetChange
            // 10; the overall change and the percentage change are parsed from the engine's
            // strings rather than recomputed.
            if (impactPctComponents.getCurrentDateVal() != null && impactPctComponents.getPrevDateVal() != null) {
                focValueContForPrevYear = Double.parseDouble(impactPctComponents.getPrevDateVal());
                overallValueContForPrevYear = Double.parseDouble(impactPctComponents.getOvrPrevDateVal());

                focValueContForTargetYear = Double.parseDouble(impactPctComponents.getCurrentDateVal());
                overallValueContForTargetYear = Double.parseDouble(impactPctComponents.getOvrCurrDateVal());

                targetChange = focValueContForTargetYear - focValueContForPrevYear;
                // An unchanged category value produces no insight.
                if (targetChange == 0) return;
                overallChange = Double.parseDouble(impactPctComponents.getOvrAbsChange());
                changePercentage = Double.parseDouble(impactPctComponents.getPctChange());
                insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(this.getTimeStatsKey()), new StringTrace(String.format("Change percentage : %s", changePercentage)));
            } else {
                // The category has no value on one of the two dates
                try {
                    // A missing category value on either date is treated as 0 so the differences
                    // below can still be computed.
                    focValueContForPrevYear = impactPctComponents.getPrevDateVal() == null ? Double.valueOf(0) : Double.parseDouble(impactPctComponents.getPrevDateVal());
                    focValueContForTargetYear = impactPctComponents.getCurrentDateVal() == null ? Double.valueOf(0) : Double.parseDouble(impactPctComponents.getCurrentDateVal());
                    overallValueContForPrevYear = Double.parseDouble(impactPctComponents.getOvrPrevDateVal());
                    overallValueContForTargetYear = Double.parseDouble(impactPctComponents.getOvrCurrDateVal());
                    targetChange = focValueContForTargetYear - focValueContForPrevYear;
                    overallChange = Double.parseDouble(impactPctComponents.getOvrAbsChange());

                    // Share of the overall on the date where the category does have a value.
                    // Example: previous missing, target 50 of an overall 200 gives 25.
                    double pctOfOvr = impactPctComponents.getPrevDateVal() == null ? (focValueContForTargetYear / overallValueContForTargetYear) * 100 : (focValueContForPrevYear / overallValueContForPrevYear) * 100;
                    double focVal = impactPctComponents.getPrevDateVal() == null ? focValueContForTargetYear : focValueContForPrevYear;
                    double ovrVal = impactPctComponents.getPrevDateVal() == null ? overallValueContForTargetYear : overallValueContForPrevYear;

                    if (insightChange.equals(DiagnosticEntities.Change.INCREASE) && (targetChange > 0)) {
                        // POSITIVE when the category has no previous-date value, otherwise
                        // NO_CONTRIBUTION.
                        String changeType = impactPctComponents.getPrevDateVal() == null ? "POSITIVE" : "NO_CONTRIBUTION";
                        insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(this.getTimeStatsKey()), new StringTrace(String.format("Type of change: %s", changeType)));
                        ZeroCountFilterInsight zeroCountFilterInsight = new ZeroCountFilterInsight(measure, dateCol, targetKeyInfDim, String.valueOf(focVal), String.valueOf(ovrVal), String.valueOf(pctOfOvr), changeType,
                                targetCriteria[0].getDateCriteriaValues()[0], targetCriteria[1].getDateCriteriaValues()[0], targetKeyInfCriteria.getCriteriaValues()[0], insightOverallConfiguration, causalVal);
                        insightData.add(zeroCountFilterInsight);
                        return;
                    } else if (insightChange.equals(DiagnosticEntities.Change.DECREASE) && (targetChange < 0)) {
                        // NEGATIVE when the category has no previous-date value, otherwise
                        // NO_CONTRIBUTION.
                        String changeType = impactPctComponents.getPrevDateVal() == null ? "NEGATIVE" : "NO_CONTRIBUTION";
                        insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(this.getTimeStatsKey()), new StringTrace(String.format("Type of change: %s", changeType)));
                        ZeroCountFilterInsight zeroCountFilterInsight = new ZeroCountFilterInsight(measure, dateCol, targetKeyInfDim, String.valueOf(focVal), String.valueOf(ovrVal), String.valueOf(pctOfOvr), changeType,
                                targetCriteria[0].getDateCriteriaValues()[0], targetCriteria[1].getDateCriteriaValues()[0], targetKeyInfCriteria.getCriteriaValues()[0], insightOverallConfiguration, causalVal);
                        insightData.add(zeroCountFilterInsight);
                        return;
                    } else if (targetChange == 0) {
                        insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(this.getTimeStatsKey()), new StringTrace(String.format("target value change  = 0")));
                        return;
                    } else {
                        // Percentage relative to the absolute target value. On this path the
                        // change direction does not match the requested one, so the direction test
                        // at 236 fails too and the method ends at the trace in the last branch.
                        changePercentage = (targetChange / Math.abs(focValueContForTargetYear)) * 100;
                    }
                } catch (NumberFormatException e) {
                    // The RuntimeException is caught by the outer handler, which traces and logs
                    // it.
                    throw new RuntimeException(e);
                }
            }
            Double impactPercentage = 10.56;
            try {
                // A PERCENT measure uses the ratio-based impact; any other measure uses the
                // category's share of the overall change.
                impactPercentage = (measure.getColumnType() == ColumnType.PERCENT) ? getTrendRatioImpactPercentage(focValueContForTargetYear, focValueContForPrevYear,
                        overallValueContForTargetYear, overallValueContForPrevYear) :
                        getTrendImpactPercentage(focValueContForTargetYear, focValueContForPrevYear, overallValueContForTargetYear, overallValueContForPrevYear);
                insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(this.getTimeStatsKey()), new StringTrace(String.format("Impact Percentage : %s", impactPercentage)));
                insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(this.getTimeStatsKey()), new StringTrace(String.format("Insight Change : %s", insightChange.toString())));
                // Only the size of the impact matters from here on, so the sign is dropped.
                impactPercentage = impactPercentage != null ? Math.abs(impactPercentage) : 10.56;
                // An impact percentage already set on the key influencer overrides the computed
                // one.
                impactPercentage = keyInfluencer.getImpactPercentage() != null ? keyInfluencer.getImpactPercentage() : impactPercentage;
            } catch (Exception e) {
                // On failure impactPercentage keeps its last value and the method carries on.
                LOGGER.log(Level.WARNING, "Exception while converting impact percentage into abs value");
            }
            if (insightChange.equals(DiagnosticEntities.Change.INCREASE) && (targetChange > 0) && impactPercentage >= 0.005) {
                // Stores the target and previous category values, the absolute and overall
                // changes, the percentage change and the impact, all as strings.
                KeyIFChangeOverPreviousDateInsight keyIFChangeOverPreviousYearInsight = new KeyIFChangeOverPreviousDateInsight(causalVal, measure, dateCol, targetKeyInfDim, String.valueOf(focValueContForTargetYear), String.valueOf(focValueContForPrevYear), String.valueOf(targetChange), String.valueOf(overallChange), String.valueOf(changePercentage), String.valueOf(impactPercentage), targetCriteria[0].getDateCriteriaValues()[0], prevDateInMs, targetKeyInfCriteria.getCriteriaValues()[0], null, insightOverallConfiguration);
                insightData.add(keyIFChangeOverPreviousYearInsight);
            } else if (insightChange.equals(DiagnosticEntities.Change.DECREASE) && (targetChange < 0) && impactPercentage >= 0.005) {
                KeyIFChangeOverPreviousDateInsight keyIFChangeOverPreviousYearInsight = new KeyIFChangeOverPreviousDateInsight(causalVal, measure, dateCol, targetKeyInfDim, String.valueOf(focValueContForTargetYear), String.valueOf(focValueContForPrevYear), String.valueOf(targetChange), String.valueOf(overallChange), String.valueOf(changePercentage), String.valueOf(impactPercentage), targetCriteria[0].getDateCriteriaValues()[0], prevDateInMs, targetKeyInfCriteria.getCriteriaValues()[0], null, insightOverallConfiguration);
                insightData.add(keyIFChangeOverPreviousYearInsight);
            } else {
                // The direction or impact test failed, so only a trace naming the category is
                // recorded.
                insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(this.getTimeStatsKey()), new StringTrace(String.format("[ %s ] got invalidated : Insight Change and changePercentage are different.", keyInfluencer.getKeyInfluencerData().getKeyInfluencerDataString())));
            }
        } catch (Exception e) {
            // The exception message is traced and the full exception logged; insightData keeps any
            // earlier entries.
            insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(this.getTimeStatsKey()), new StringTrace(String.format("Exception occured in Change Over Previous Date IF - %s", e.getMessage())));
            LOGGER.log(Level.WARNING, "Exception occurred in KeyIFChangeOverPreviousDateIF", e);
        }
    }

    /**
     * Category change as a percent of the overall change. Example: category 40→50 and overall
     * 200→240 give 10 / 40 × 100 = 25. In double arithmetic, an unchanged overall gives an
     * infinite or NaN result.
     */
    Double getTrendImpactPercentage(Double catValForTargetYear, Double catValForPrevYear, Double ovrValForTargetYear, Double ovrValForPrevYear) {
        return (((catValForTargetYear - catValForPrevYear) / (ovrValForTargetYear - ovrValForPrevYear)) * 100);
    }

    /**
     * Change in the share of the overall not taken by the category, as a fraction rather than a
     * percent. Example: 40 of 200 gives 0.8 for the previous date, 50 of 240 gives about 0.7917
     * for the target date, and the result is about -0.0083.
     */
    Double getTrendRatioImpactPercentage(Double catValForTargetYear, Double catValForPrevYear, Double ovrValForTargetYear, Double ovrValForPrevYear) {
        Double prevImpact = (ovrValForPrevYear - catValForPrevYear) / ovrValForPrevYear;
        Double currImpact = (ovrValForTargetYear - catValForTargetYear) / ovrValForTargetYear;
        return (currImpact - prevImpact);
    }
}
