/*
 * Finds which categories drove a key-influencer value's change in a measure between a target date
 * and a previous date. getInsightData first checks the report and diagnostic setup with validate.
 * It then builds one date filter from the first two diagnostic criteria and adds the
 * key-influencer value as a second filter. Each eligible explain-by dimension is sent to the
 * computation engine for category-wise growth against the previous date. Entries that move in the
 * diagnosed direction are merged across dimensions, sorted by magnitude and wrapped in at most one
 * TopContributorsOfKeyInfInsight.
 */
package com.zoho.nlp.insights.category.KeyInfluencer;

import com.zoho.nlp.computationengine.CategoryChangeFromPrevDate;
import com.zoho.nlp.computationengine.ChangeFromPrevDate;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.configuration.CategoryWiseTargetDateGrowthConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.CategoryWiseGrowthForTargetDateParams;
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
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainBy;
import com.zoho.nlp.insights.diagnostic.finder.DiagnosticIF;
import com.zoho.nlp.insights.diagnostic.helper.DiagnosticUtil;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.insightdata.TopContributorsOfKeyInfInsight;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Plugs into the diagnostic finder framework; the constructor only forwards its arguments to
 * DiagnosticIF, and the report, key-influencer and diagnostic data it stores are read back through
 * the inherited getters when getInsightData runs.
 */
public class TopContributorsOfKeyInfIF extends DiagnosticIF{

    private static final Logger LOGGER = Logger.getLogger( TopContributorsOfKeyInfIF.class.getName() );

    public TopContributorsOfKeyInfIF(ReportEntities reportEntities,KeyInfluencer keyInfluencer, DiagnosticEntities diagnosticEntities, DBProp dbProp) {
        super(reportEntities,keyInfluencer, diagnosticEntities, dbProp);
    }

    /**
     * Returns true only when the report has a date dimension, there are at least two diagnostic
     * criteria and a non-seasonal date dimension exists. It also requires no window function other
     * than NORMAL, a date function other than DATE_TIME, a key-influencer function of ACTUAL or
     * RANGE, and a grouped measure function of SUM, ACTUAL, COUNT, DISTINCT_COUNT, FORMULA or AVG;
     * every other case falls through to false.
     */
    public boolean validate(InsightDimension[] reportDimensions, AnalyzeColumn analyzeColumn,KeyInfluencer keyInfluencer, DiagnosticEntities diagnosticEntities) {
        Boolean isDateColPresent = InsightFinderUtil.getDateAndNonDateDimIndeces(reportDimensions).getFirst() != null;
        DiagnosticCriteria[] diagnosticCriteria = diagnosticEntities.getDiagnosticCriteria();
        if (isDateColPresent && reportDimensions.length >= 1 && diagnosticCriteria.length >= 2) {             // checking for dimensions and criteria In Insight Data
            InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(reportDimensions).getFirst();
            InsightDimension[] nonSeasonalDates = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols).getSecond();
            // Only the first non-seasonal date is examined, the same one getInsightData later uses
            // as the target date dimension.
            InsightDimension nonSeasonalDate = nonSeasonalDates.length > 0 ? nonSeasonalDates[0] : null;
            QueryFunction meaFun = InsightFinderUtil.getSQLFunction(analyzeColumn.getFunction());
            // The aggregate function is derived from both the analyze column and its plain SQL
            // function, so the allowed-function check below applies to the grouped form.
            QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(analyzeColumn, meaFun);
            WindowFunctionHolder wfh = analyzeColumn.getWindowFunctionHolder();
            WindowFunction wf = wfh!=null?wfh.getWindowFunctionType():null;
            Function keyInfFun = keyInfluencer.getKeyInfluencerColumn().getFunction();
            if(nonSeasonalDate != null){
                boolean notSeasonal = !InsightFinderUtil.isSeasonalDateFunction(nonSeasonalDate.getFunction());
                boolean notDateTime = !nonSeasonalDate.getFunction().equals(Function.DATE_TIME);
                boolean noWindow = wf == null || wf.equals(WindowFunction.NORMAL);
                return noWindow && notSeasonal && notDateTime && (keyInfFun == Function.ACTUAL || keyInfFun == Function.RANGE) && (grpMeaFun == QueryFunction.SUM || grpMeaFun == QueryFunction.ACTUAL || grpMeaFun == QueryFunction.COUNT || grpMeaFun == QueryFunction.DISTINCT_COUNT || grpMeaFun== QueryFunction.FORMULA || grpMeaFun == QueryFunction.AVG);
            }
        }
        return false;
    }
    @Override
    public Boolean isThreadSafe() {
        return Boolean.TRUE;
    }

    @Override
    public String getInsightCategoryLabel() {
        return "AGGREGATE_INSIGHT_CATEGORY";
    }

    @Override
    public String getInsightSubCategoryLabel() {
        return "CAUSALFACTORS";
    }

    @Override
    public String getDescriptiveNameForLog() {
        return "CAUSALFACTORS_FOR_MEASURES";
    }

    /**
     * This key also tags every trace message the finder writes, so the validation, dimension and
     * contributor messages are grouped under it.
     */
    @Override
    public String getTimeStatsKey() {
        return "TOP_BOT_CONTRIBUTORS_KEY_INF_INSIGHT";
    }

    /**
     * Collects results into a list and converts it to an array, so the caller gets an empty array
     * rather than null when validation fails or no contributor qualifies.
     */
    @Override
    public DiagnosticID[] getInsightData() throws NLPException {
        List<DiagnosticID> insights = new ArrayList<>();
        getInsightData(getDiagnosticEntities().getAnalyzeColumn(), getReportEntities().getInsightDimensions(), getDiagnosticEntities(),getDiagnosticEntities().getExplainByColumns(), getKeyInfluencers(), insights);
        return insights.toArray(new DiagnosticID[insights.size()]);
    }
    /**
     * Every exception in the body, including the unchecked wrapper thrown around translation
     * failures, is caught at the end and rethrown as an NLPException with INSIGHT_FAILED.
     */
    private void getInsightData( AnalyzeColumn analyzeColumn, InsightDimension[] reportDimensions, DiagnosticEntities diagnosticEntities,ExplainBy[] explainByColumn, KeyInfluencer keyInfluencer,List<DiagnosticID> insightData) throws NLPException {
        try{
            insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace(String.format("Validating")));
            if(validate(reportDimensions, analyzeColumn, keyInfluencer, diagnosticEntities)){
                LOGGER.log(Level.INFO, "validated");
                insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace(String.format("Validated")));
                DiagnosticCriteria[] diagnosticCriteria = diagnosticEntities.getDiagnosticCriteria();
                InsightMeasure targetMeasure = DiagnosticUtil.convertToInsightMeasures(analyzeColumn);
                // Index 0 is read as the target-date criteria and index 1 as the previous-date
                // criteria; validate already guaranteed at least two entries.
                InsightCriteria targetCriteria = DiagnosticUtil.convertDiagnosticCriteriaToInsightCriteria(diagnosticCriteria[0]);
                InsightCriteria prevDateCriteria = DiagnosticUtil.convertDiagnosticCriteriaToInsightCriteria(diagnosticCriteria[1]);
                // Only the first value of each criteria is used, so a criteria that carries
                // several values contributes just its first one to the date filter.
                String[] crValues = new String[]{targetCriteria.getCriteriaValues()[0], prevDateCriteria.getCriteriaValues()[0]};
                StandardCriteria stdCriteria = null;
                // Each value is translated as a date criteria in English. Every pass replaces
                // stdCriteria, so after the loop it holds the translation of the previous-date
                // value, while a failure on either value aborts the insight.
                for(String crValue:crValues){
                    TranslationEngine.TranslationType tlType = TranslationEngine.TranslationType.DATE_CRITERIA;
                    TranslationEngine transEngine = new TranslationEngine();
                    TranslationQueryDetails tqd = null;
                    try {
                        tqd = transEngine.translate(crValue, tlType, Boolean.valueOf(true), "RAZ", Language.ENGLISH);
                    } catch (Exception e){
                        throw new RuntimeException(e);
                    }
                    stdCriteria = tqd.getCriteria();
                }
                // Reuses the target criteria's cluster, table, column, type and function, so the
                // combined filter targets the same date column with the translated criteria.
                InsightCriteria multiDateCriteria = new InsightCriteria(targetCriteria.getClusterID(),targetCriteria.getTableID(),targetCriteria.getColumnID(),targetCriteria.getTableName(),targetCriteria.getColumnName(),targetCriteria.getColumnType(),targetCriteria.getFunction(),targetCriteria.getCriteriaType(),stdCriteria,true);
                multiDateCriteria.setZiaCriteria(true);
                // Both raw date values are stored, which makes the single filter cover the target
                // date and the previous date together.
                multiDateCriteria.setCriteriaValues(crValues);

			/*------------------------Common attributes for TopBotDate Insight ------------*/
                InsightCriteria targetKeyInfCriteria = InsightColumnUtil.getInsightCriteria(keyInfluencer.getKeyInfluencerColumn(),keyInfluencer.getKeyInfluencerData().getKeyInfluencerDataString());
                // Data passed to the engine is restricted to the key-influencer value and to the
                // two dates at once.
                InsightCriteria[] filterCriteria = new InsightCriteria[]{targetKeyInfCriteria,multiDateCriteria};
                InsightDimension[] dateDimensions   = InsightFinderUtil.getDateAndNonDateDimIndeces(reportDimensions).getFirst();        // getting Dates[]
                // Taking index 0 relies on validate having found at least one non-seasonal date
                // dimension.
                InsightDimension targetDateDimension    = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateDimensions).getSecond()[0];
                // A clone is drilled down so the target date dimension passed to the engine keeps
                // its original function.
                InsightDimension descendantDateCol = (InsightDimension) targetDateDimension.clone();

                // For a DATE-typed criteria column, the date function is moved down two levels:
                // first to the allowed descendant of the target's function, then to the descendant
                // of that result.
                if(targetCriteria.getColumnType().equals(ColumnType.DATE)){
                    Function singleDrillDownDate = InsightFinderUtil.getAllowedDescendantDateFunction(targetDateDimension.getFunction(),targetDateDimension);
                    // The intermediate function is set before the second lookup because that
                    // lookup receives the partly drilled clone as its dimension argument.
                    descendantDateCol.setFunction(InsightFinderUtil.getAllowedDescendantDateFunction(targetDateDimension.getFunction(),targetDateDimension));
                    Function doubleDrillDownDate = InsightFinderUtil.getAllowedDescendantDateFunction(singleDrillDownDate,descendantDateCol);
                    descendantDateCol.setFunction(doubleDrillDownDate);
                }
                // Keyed by column ID with insertion order kept, so an explain-by column repeated
                // under the same ID takes its first position but its last converted dimension.
                Map<Long,InsightDimension> topBotDimensions = new LinkedHashMap<>();

                // When the drill-down yields no function, no dimension is evaluated and no insight
                // or trace message is produced; for non-DATE criteria the clone keeps the target's
                // function.
                if(descendantDateCol.getFunction() != null){
                    for(ExplainBy explainBy: explainByColumn) {
                        // Skips measure-typed columns, RANGE-bucketed columns and the
                        // key-influencer column itself, matched by column name, so a column is not
                        // explained by its own values.
                        if (!InsightFinderUtil.getMeasureColumnTypes().contains(explainBy.getExplainByColumn().getColumnType()) && explainBy.getExplainByColumn().getFunction() != Function.RANGE && !Objects.equals(explainBy.getExplainByColumn().getColumnName(), keyInfluencer.getKeyInfluencerColumn().getColumnName())) {
                            topBotDimensions.put(explainBy.getExplainByColumn().getColumnID(), DiagnosticUtil.convertToInsightDimension(explainBy.getExplainByColumn()));
                        }
                    }
                    if(!topBotDimensions.isEmpty()){

                        List<ChangeFromPrevDate> categoryChangeFromPrevDateList = new ArrayList<>();
                        List<InsightDimension> topBotDimensionsList = new ArrayList<>(topBotDimensions.values());

                        // The change direction is passed as text, and the target date dimension is
                        // used rather than the drilled-down clone.
                        categoryChangeFromPrevDateList = getTopChangeFromPrevDate(targetMeasure,targetDateDimension, getDiagnosticEntities().getChange().toString(), topBotDimensionsList, filterCriteria, dbProp, insightData);
                        // An empty result means no dimension produced an entry matching the
                        // diagnosed direction, so no insight is added.
                        if(!categoryChangeFromPrevDateList.isEmpty()) {
                            // The insight carries the key-influencer value and the first date
                            // criteria values of the target and previous criteria for display
                            // alongside the sorted contributors.
                            TopContributorsOfKeyInfInsight topContributorsOfKeyInfInsight = new TopContributorsOfKeyInfInsight(targetMeasure, categoryChangeFromPrevDateList, targetKeyInfCriteria.getCriteriaValues()[0], targetCriteria.getDateCriteriaValues()[0], prevDateCriteria.getDateCriteriaValues()[0], diagnosticEntities.getChange(), (DiagnosticIOConf) dbProp.getInsightConfiguration());
                            topContributorsOfKeyInfInsight.setDateDimension(targetDateDimension);
                            insightData.add(topContributorsOfKeyInfInsight);
                        }
                    } else {
                        insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace(String.format("There are no sufficient Dimensions in ExplainByColumns to compute TOPBOT insight")));
                    }
                }
            }
        }catch (Exception e){
            throw new NLPException(InsightExceptions.INSIGHT_FAILED,e);
        }
    }

    /**
     * Builds three engine measures from one target: the plain measure, a DIFFERENCE window over
     * one step and a DIFFERENCE_PERCENTAGE window over one step. It then runs the same growth
     * configuration per dimension, filters each result by direction and returns all kept entries
     * sorted by magnitude; the insightData parameter is not read here.
     */
    private List<ChangeFromPrevDate> getTopChangeFromPrevDate(InsightMeasure targetMeasure, InsightDimension dateDimension, String diagnosisIntent, List<InsightDimension> topBotDimensions ,InsightCriteria[] filterCriteria, DBProp dbProp, List<DiagnosticID> insightData) throws Exception {
        ComputationMeasure measure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(targetMeasure);
        ComputationDimension dateDim = ComputationEngineConversion.convertInsightDimToComputationDim(dateDimension);
        // Clones are used so the window functions set below never change the plain measure
        // converted above.
        InsightMeasure pctChangeWfApplMeasure = (InsightMeasure)targetMeasure.clone();
        pctChangeWfApplMeasure.setWindowFunction(new WindowFunctionHolder(WindowFunction.DIFFERENCE_PERCENTAGE,1));
        InsightMeasure asbDiffWfApplMeasure = (InsightMeasure)targetMeasure.clone();
        asbDiffWfApplMeasure.setWindowFunction(new WindowFunctionHolder(WindowFunction.DIFFERENCE,1));
        ComputationMeasure asbDiffApplMeasure =  ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(asbDiffWfApplMeasure);
        ComputationMeasure pctChangeWfMeasure =  ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(pctChangeWfApplMeasure);
        ComputationCriteria[] computationCriteria = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(filterCriteria);
        List<ChangeFromPrevDate> topDimValList = new ArrayList<>();
        ComputationEngine computationEngine = dbProp.getInsightConfiguration().getComputationEngine();
        // Any intent other than exactly "INCREASE" asks for the BOTTOM order, including
        // "DECREASE".
        CategoryWiseTargetDateGrowthConfiguration.ORDER order = Objects.equals(diagnosisIntent,"INCREASE")? CategoryWiseTargetDateGrowthConfiguration.ORDER.TOP : CategoryWiseTargetDateGrowthConfiguration.ORDER.BOTTOM;
        for(InsightDimension dimension:topBotDimensions){
            ComputationDimension categoryDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dimension);
            CategoryWiseGrowthForTargetDateParams categoryWiseGrowthForTargetDateParams = new CategoryWiseGrowthForTargetDateParams(measure,asbDiffApplMeasure,pctChangeWfMeasure,categoryDimension,dateDim,computationCriteria,dbProp.getInsightConfiguration().getcNEngineConfiguration(),new CategoryWiseTargetDateGrowthConfiguration(2,order));
            CategoryChangeFromPrevDate categoryChangeFromPrevDate = computationEngine.getCatWiseGrowthFromPrevYear(categoryWiseGrowthForTargetDateParams);
            List<ChangeFromPrevDate> changeFromPrevDateList = categoryChangeFromPrevDate.getChangeFromPrevDateList();
            List<ChangeFromPrevDate> refinedList = new ArrayList<>();
            if (!changeFromPrevDateList.isEmpty()) {
                // With two or more entries, the whole list is kept when the second entry agrees
                // with the intent. For example, under INCREASE, absolute changes 120 and 30 are
                // all kept. Changes 120 and -5 fall to the else branch, which keeps only 120, and
                // entries after the second are never checked individually.
                if(changeFromPrevDateList.size() > 1) {
                    // keep only the first entry when the second one moves against the diagnosed direction
                    if(!(Double.parseDouble(changeFromPrevDateList.get(1).getAbsChange()) <= 0D && Objects.equals(diagnosisIntent,"INCREASE") || Double.parseDouble(changeFromPrevDateList.get(1).getAbsChange()) >= 0D && Objects.equals(diagnosisIntent,"DECREASE"))){
                        topDimValList.addAll(changeFromPrevDateList);
                    } else {
                        // The first entry must strictly match the direction: positive for
                        // INCREASE, negative for DECREASE; a zero change is dropped.
                        if (Double.parseDouble(changeFromPrevDateList.get(0).getAbsChange()) > 0D && Objects.equals(diagnosisIntent, "INCREASE") || Double.parseDouble(changeFromPrevDateList.get(0).getAbsChange()) < 0D && Objects.equals(diagnosisIntent, "DECREASE")) {
                            refinedList.add(changeFromPrevDateList.get(0));
                            topDimValList.addAll(refinedList);
                        }
                    }
                } else {
                    // A single entry is kept only when it strictly matches the direction, so for
                    // an intent other than INCREASE or DECREASE nothing is kept in this branch.
                    if (Double.parseDouble(changeFromPrevDateList.get(0).getAbsChange()) > 0D && Objects.equals(diagnosisIntent, "INCREASE") || Double.parseDouble(changeFromPrevDateList.get(0).getAbsChange()) < 0D && Objects.equals(diagnosisIntent, "DECREASE")) {
                        topDimValList.addAll(changeFromPrevDateList);
                    }
                }
            } else {
                // Recorded only when the engine returns no entries at all; entries dropped by the
                // direction checks leave no trace message.
                insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace(String.format("No contributor/offsetter found for %s", dimension.getColumnName())));
            }
        }
        // Entries from all dimensions are merged before sorting, so the order ranks contributors
        // across dimensions rather than within each one.
        topDimValList.sort(new absChangeComparator());
        return topDimValList;
    }

    /**
     * Orders entries by the absolute value of their absolute change, largest first. For example,
     * -80 sorts before 50, and equal magnitudes keep their merged order because List.sort is
     * stable. A change string that is not numeric makes Double.parseDouble throw
     * NumberFormatException.
     */
    public class absChangeComparator implements Comparator<ChangeFromPrevDate> {

        @Override
        public int compare(ChangeFromPrevDate change1, ChangeFromPrevDate change2) {
            double pctChange1 = Math.abs(Double.parseDouble(change1.getAbsChange()));
            double pctChange2 = Math.abs(Double.parseDouble(change2.getAbsChange()));
            // Passing the second value first reverses the natural order, which gives descending
            // magnitude.
            return Double .compare(pctChange2,pctChange1);
        }
    }

}
