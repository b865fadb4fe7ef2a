/*
 * Finds a diagnostic key-influencer insight by counting rows per key-influencer category for two
 * dates and comparing the two counts. The public getInsightData delegates to a private overload,
 * which first calls validate. On success it asks the configured computation engine twice for
 * per-category counts: once filtered by the first diagnostic criterion, read as the target date,
 * and once by the second, read as the previous date. When the chosen category's count moved in the
 * direction the diagnosis asks for, it builds one ChangeInCountOverPreviousDateInsight carrying
 * the category and overall changes, absolute and in percent. Every step reports progress to the
 * inherited tracer under the key from getTimeStatsKey.
 */
package com.zoho.nlp.insights.category.KeyInfluencer;

import com.zoho.nlp.computationengine.CategoryCount;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.CategoryAggregateParams;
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
import com.zoho.nlp.insights.insightdata.ChangeInCountOverPreviousDateInsight;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds no state of its own beyond the logger; report entities, key influencers, diagnostic
 * entities, database properties and the tracer all come from DiagnosticIF.
 */
public class ChangeInCountOverPreviousDateIF extends DiagnosticIF
{

    public ChangeInCountOverPreviousDateIF(ReportEntities reportEntites, KeyInfluencer keyInfluencers,
            DiagnosticEntities diagnosticEntities, DBProp dbProperties)
    {
        super(reportEntites, keyInfluencers,diagnosticEntities, dbProperties);
    }

    private static final Logger LOGGER = Logger.getLogger(ChangeInCountOverPreviousDateIF.class.getName());

    /**
     * Returns true only when the report has a date dimension, at least two diagnostic criteria,
     * and a non-seasonal date dimension. That date must not use a seasonal function or DATE_TIME.
     * There must be no window function other than NORMAL, the key influencer must use ACTUAL or
     * RANGE, and the aggregate must be SUM, COUNT, DISTINCT_COUNT, FORMULA or AVG.
     */
    public boolean validate(InsightDimension[] reportDimensions,AnalyzeColumn analyzeColumn,KeyInfluencer keyInfluencer,
            DiagnosticEntities diagnosticEntities)
    {
        /* Check if there is at-least 1 date-time insight dimension with any function and one date-time criteria present for them one is the current and one previous or target date.
          with any function except For seasonality, Forecasting or Function that remove the date (day,month, year etc)
          Assumption : User will only compare date-time of same type (absolute , relative ) and with the same function like day(current_date) {getting diff  for cur day and prev day }
         */
        Boolean isDateColPresent = (InsightFinderUtil.getDateAndNonDateDimIndeces(reportDimensions).getFirst()) != null;
        // The criteria come from the diagnosticEntities argument; at least two are required
        // because index 0 is later read as the target date and index 1 as the previous date.
        DiagnosticCriteria[] diagnosticCriteria = diagnosticEntities.getDiagnosticCriteria();
        if (isDateColPresent && reportDimensions.length>=1 && diagnosticCriteria.length >=2)
        {
            InsightDimension[] dateCols = InsightFinderUtil.getDateAndNonDateDimIndeces(reportDimensions).getFirst();
            // Takes the first non-seasonal date dimension; with none, the later null check fails.
            InsightDimension[] nonSeasonalDates = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateCols).getSecond();
            InsightDimension nonSeasonalDate = nonSeasonalDates.length > 0 ? nonSeasonalDates[0] : null;

            // meaFun maps the analysed column's function to a SQL function, and grpMeaFun is the
            // aggregate derived from it; only grpMeaFun is checked in the final condition.
            QueryFunction meaFun = InsightFinderUtil.getSQLFunction(analyzeColumn.getFunction());
            QueryFunction grpMeaFun = InsightFinderUtil.getAggMeasureFunction(analyzeColumn, meaFun);
            WindowFunctionHolder wfh = analyzeColumn.getWindowFunctionHolder();
            // A missing window-function holder is treated the same as having no window function.
            WindowFunction wf = wfh!=null ? wfh.getWindowFunctionType() : null;
            Function keyInfFun = keyInfluencer.getKeyInfluencerColumn().getFunction();


            if(nonSeasonalDate!=null)
            {
                boolean notSeasonal = !InsightFinderUtil.isSeasonalDateFunction(nonSeasonalDate.getFunction());
                boolean notDateTime = !nonSeasonalDate.getFunction().equals(Function.DATE_TIME);

                // A null window function counts as no window, so both null and NORMAL pass.
                boolean noWindow = wf ==null? true: wf.equals(WindowFunction.NORMAL);

                return noWindow && notSeasonal && notDateTime
                        && (keyInfFun == Function.ACTUAL || keyInfFun == Function.RANGE)
                        && (grpMeaFun == QueryFunction.SUM || grpMeaFun == QueryFunction.COUNT
                        || grpMeaFun == QueryFunction.DISTINCT_COUNT
                        || grpMeaFun == QueryFunction.FORMULA || grpMeaFun == QueryFunction.AVG);
            }
        }
        // Reached when there is no date dimension, fewer than two criteria, or no non-seasonal
        // date dimension.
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

    /**
     * This key is passed to InsightStatsUtil.getDisplayStatsConstants for every tracer message in
     * this class, so all of its trace entries are grouped under it.
     */
    @Override
    public String getTimeStatsKey() {
        return "CHANGE_IN_COUNT_OVER_PREVIOUS_DATE_KEY_INF_INSIGHT";
    }

    /**
     * Returns an empty array when validation fails, a required object is null, or the count change
     * goes against the requested direction; otherwise it returns one insight.
     */
    @Override
    public DiagnosticID[] getInsightData() throws NLPException
    {
        List<DiagnosticID> insights = new ArrayList<>();
        getInsightData(getDiagnosticEntities().getAnalyzeColumn(),getReportEntities().getInsightDimensions(), getDiagnosticEntities(),
             getReportEntities().getInsightCriteria(),getKeyInfluencers(),insights);
        return insights.toArray(new DiagnosticID[insights.size()]);
    }
    /**
     * Appends to insightData instead of returning a value, so the caller's list collects whatever
     * is found; at most one insight is added per call.
     */
    private void getInsightData(AnalyzeColumn analyzeColumn,InsightDimension[] reportDimensions,DiagnosticEntities diagnosticEntities,
            InsightCriteria[] reportCriteria,KeyInfluencer keyInfluencer,List<DiagnosticID> insightData) throws NLPException
    {

        try
        {
            insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace(
                    String.format("Validating")));
            LOGGER.log(Level.INFO,"validating...");
            insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace(
                    String.format("Validating")));

            // Everything below relies on validate's checks, for example that a non-seasonal date
            // dimension exists and that at least two diagnostic criteria are present.
            if (validate(reportDimensions,analyzeColumn,keyInfluencer,diagnosticEntities))
            {
                LOGGER.log(Level.INFO,"validated");
                insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace(
                        String.format("Validated")));

                InsightDimension[] dateDimensions = InsightFinderUtil.getDateAndNonDateDimIndeces(reportDimensions).getFirst();
                DiagnosticCriteria[] diagnosticCriteria = getDiagnosticEntities().getDiagnosticCriteria();
                // The converted array keeps the criteria order, so element 0 drives the
                // target-date count and element 1 the previous-date count.
                InsightCriteria[] targetCriteria = DiagnosticUtil.convertDiagnostiCriteriaToInsightCriteria(diagnosticCriteria);

                if (targetCriteria != null)
                {
                    // validate returned true only if this list had at least one element, so index
                    // 0 exists here.
                    InsightDimension dateCol = InsightFinderUtil.getSeasonalAndNonSeasonalDateDims(dateDimensions).getSecond()[0];
                    // Creating insight measure
                    InsightMeasure targetMeasure = DiagnosticUtil.convertToInsightMeasures(analyzeColumn);
                    // Without a key influencer no counts are requested and no insight is produced.
                    if(keyInfluencer != null)
                    {
                        // The key-influencer column becomes both the grouping dimension for the
                        // counts and the dimension reported in the insight.
                        InsightDimension targetKeyInfDim = InsightColumnUtil.getInsightDimension(keyInfluencer
                                .getKeyInfluencerColumn());
                        // The first value of this criteria is the category whose count is looked
                        // up in both count maps.
                        InsightCriteria targetKeyInfCriteria = InsightColumnUtil.getInsightCriteria(keyInfluencer.getKeyInfluencerColumn(),
                                keyInfluencer.getKeyInfluencerData().getKeyInfluencerDataString());
                        InsightDimension descendantDateCol = null;

                        descendantDateCol = (InsightDimension) dateCol.clone();

                        // Creating descendant date dimension
                        if(targetCriteria[0].getColumnType().equals(ColumnType.DATE))
                        {
                            descendantDateCol.setFunction(InsightFinderUtil.getAllowedDescendantDateFunction(
                                    dateCol.getFunction(), dateCol));
                        }
                            if (descendantDateCol != null)
                            {
                                // The cast assumes the database properties carry a
                                // DiagnosticIOConf; if they do not, the ClassCastException is
                                // wrapped into INSIGHT_FAILED by the outer catch.
                                DiagnosticIOConf insightOverallConfiguration = (DiagnosticIOConf)dbProp.getInsightConfiguration();
                                ComputationDimension targetKeyDim = ComputationEngineConversion.convertInsightDimToComputationDim(targetKeyInfDim);
                                ComputationEngine computationEngine = insightOverallConfiguration.getComputationEngine();

                                // Counts rows of the key-influencer column itself, grouped by that
                                // same column and filtered only by the target-date criterion, so
                                // the result maps each category to its row count on that date and
                                // also carries an overall count.
                                CategoryAggregateParams categoryAggregateParams = new CategoryAggregateParams(new ComputationMeasure(
                                        targetKeyInfDim.getClusterID(), targetKeyInfDim.getTableID(), targetKeyInfDim
                                                .getColumnID(), targetKeyInfDim.getTableName(), targetKeyInfDim.getColumnName(),
                                        targetKeyDim.getColumnType(), com.zoho.nlp.computationengine.data.Function.COUNT, null, null), null, targetKeyDim,
                                        ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(new InsightCriteria[] { targetCriteria[0] }),
                                        insightOverallConfiguration.getcNEngineConfiguration(), null);
                                CategoryCount categoryCountTargetDate = computationEngine
                                        .getCountForAggregateFormula(categoryAggregateParams);

                                 // Reuses the variable with the same measure and grouping,
                                 // changing only the filter to the previous-date criterion, so the
                                 // two results can be compared category by category.
                                 categoryAggregateParams = new CategoryAggregateParams(new ComputationMeasure(
                                        targetKeyInfDim.getClusterID(), targetKeyInfDim.getTableID(), targetKeyInfDim
                                                .getColumnID(), targetKeyInfDim.getTableName(), targetKeyInfDim.getColumnName(),
                                        targetKeyDim.getColumnType(), com.zoho.nlp.computationengine.data.Function.COUNT, null, null), null, targetKeyDim,
                                        ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(new InsightCriteria[] { targetCriteria[1] }),
                                        insightOverallConfiguration.getcNEngineConfiguration(), null);
                                CategoryCount  categoryCountPrevDate = computationEngine
                                        .getCountForAggregateFormula(categoryAggregateParams);


                                // If the engine returns null for either date, nothing is traced or
                                // added.
                                if (categoryCountTargetDate != null && categoryCountPrevDate!=null)
                                {
                                    // Looks up the count for the first key-influencer value. If
                                    // that value is absent from either map, its count is taken
                                    // as zero.
                                    int targetCount =  categoryCountTargetDate.getCategoryCountMap()
                                            .containsKey(targetKeyInfCriteria.getCriteriaValues()[0]) ? categoryCountTargetDate.getCategoryCountMap()
                                            .get(targetKeyInfCriteria.getCriteriaValues()[0]).getValue() : 0;

                                    int prevDateCount = categoryCountPrevDate.getCategoryCountMap()
                                            .containsKey(targetKeyInfCriteria.getCriteriaValues()[0]) ? categoryCountPrevDate.getCategoryCountMap()
                                            .get(targetKeyInfCriteria.getCriteriaValues()[0]).getValue() : 0;

                                    // Overall counts cover every category under each date filter
                                    // and give the baseline against which the category change is
                                    // shown.
                                    int overallTargetCount = categoryCountTargetDate.getOverallCount();

                                    int overallPrevCount = categoryCountPrevDate.getOverallCount();

                                    // For example, a target count of 12 and a previous count of 8
                                    // give a change of 4; a category absent on the target date and
                                    // present 5 times before gives -5.
                                    int catChange = targetCount - prevDateCount;

                                    insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()), new StringTrace(
                                            String.format("Change in keyinf count: %s",
                                                    (catChange))));

                                    // Keeps the change only when it matches the diagnosis:
                                    // DECREASE needs a negative change and INCREASE a positive
                                    // one. A change of 0, or any other Change value, goes to the
                                    // else branch; for example, INCREASE with a change of -3 is
                                    // rejected.
                                    if(catChange!=0 && (diagnosticEntities.getChange().equals(DiagnosticEntities.Change.DECREASE) && catChange <0  ||
                                            diagnosticEntities.getChange().equals(DiagnosticEntities.Change.INCREASE) && catChange >0))
                                    {
                                        // With counts 12 and 8 this is 4/8*100 = 50.0; because the
                                        // division is done in double, a previous count of 0 gives
                                        // positive or negative infinity instead of throwing.
                                        double catChangePct = ((double)catChange/prevDateCount)*100;

                                        // For example, overall counts of 100 and 80 give a change
                                        // of 20.
                                        int ovrChange = overallTargetCount - overallPrevCount;

                                        // With the numbers above this is 20/80*100 = 25.0; a
                                        // previous overall count of 0 gives infinity, or NaN when
                                        // the overall change is also 0.
                                        double overallChangePct = ((double)ovrChange/overallPrevCount)*100;



                                        // The changes are passed as strings along with the first
                                        // date value of each criterion, so the insight can name
                                        // both compared dates, the category and the requested
                                        // direction.
                                        ChangeInCountOverPreviousDateInsight keyIFCountChangeOverPreviousYearInsight = new ChangeInCountOverPreviousDateInsight(targetMeasure, dateCol,
                                                targetKeyInfDim, String.valueOf(catChange), String.valueOf(ovrChange),String.valueOf(catChangePct),
                                                String.valueOf(overallChangePct), targetCriteria[0].getDateCriteriaValues()[0],
                                                targetCriteria[1].getDateCriteriaValues()[0], targetKeyInfCriteria.getCriteriaValues()[0],
                                                diagnosticEntities.getChange(),
                                                insightOverallConfiguration);

                                        // The raw counts are traced only for accepted insights;
                                        // rejected ones record just the contradiction message.
                                        insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()),
                                                new StringTrace(String.format("Target date key inf Count: %s", (targetCount))));
                                        insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()),
                                                new StringTrace(String.format("Prev date key inf Count : %s", (prevDateCount))));
                                        insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()),
                                                new StringTrace(String.format("Target date overall count : %s",
                                                        (overallTargetCount))));
                                        insightsTracer.addMessageAction(InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()),
                                                new StringTrace(String.format("Prev date overall count : %s",
                                                        (overallPrevCount))));

                                        // The raw counts behind the percentages are stored on the
                                        // insight as strings, next to the changes given to the
                                        // constructor.
                                        keyIFCountChangeOverPreviousYearInsight.setActualKeyInfCountPrev(String.valueOf(prevDateCount));
                                        keyIFCountChangeOverPreviousYearInsight.setActualKeyInfCountTarget(String.valueOf(targetCount));
                                        keyIFCountChangeOverPreviousYearInsight.setActualOverallCountPrev(String.valueOf(overallPrevCount));
                                        keyIFCountChangeOverPreviousYearInsight.setActualOverallCountTarget(String.valueOf(overallTargetCount));
                                        insightData.add(keyIFCountChangeOverPreviousYearInsight);
                                    }
                                    else
                                    {
                                        // Also reached when the change is zero, which neither
                                        // direction accepts.
                                        insightsTracer.addMessageAction(
                                                InsightStatsUtil.getDisplayStatsConstants(getTimeStatsKey()),
                                                new StringTrace(String.format("Key Influencer Count change contradicts the intent of diagnosis")));
                                    }

                                }
                            }
                        }
                    }
                }
        }
        catch(NLPException ne)
        {
            // Rethrown as is, so errors already raised as NLPException are not wrapped a second
            // time by the generic handler below.
            throw ne;
        }
        catch (Exception e)
        {
            // Any other failure, such as a bad cast or an out-of-range array index, is reported as
            // INSIGHT_FAILED with the original exception as the cause.
            throw new NLPException(InsightExceptions.INSIGHT_FAILED, e);
        }
    }


}
