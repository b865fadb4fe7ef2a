/*
 * Turns a request's dimensions, measures and criteria into an InsightMeta: the reduced, ordered
 * set of columns that insight generation will chart. getInsightMeta and
 * getInsightParentChildrenMeta build the meta. Each groups columns by priority and limits them,
 * mostly to three dimensions and three measures. Each may add a related date or non-date column
 * found through the analytics data model, and then swaps in a cloned meta when window-function
 * measures are present. Each falls back to a COUNT over the first dimension when no measure is
 * left, and finally drops null and duplicate columns. The dbDetails and tracer fields are shared
 * by all steps, and several helpers mutate the column objects they receive: date functions, scalar
 * datatypes, synonyms, chart flags and rank scores.
 */
package com.zoho.nlp.insights.engine;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.datamodelapi.AnalyticsDataModelInterface;
import com.zoho.nlp.analytics.mapper.AnalyticsEntityInfo;
import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dataholder.RAZEntityType;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.NLPScalarIdentifierEngine;
import com.zoho.nlp.datamodel.meta.RAZDefaultType;
import com.zoho.nlp.datamodel.meta.RelationalInformation;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.DescriptiveInsightGenerator;
import com.zoho.nlp.insights.category.windowfunction.WindowFunctionValidator;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.DescriptivePreferredCategory;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnPriority;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;
import com.zoho.nlp.insights.datamodelapi.InsightsDataModelAPIFactory;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.group.InsightPriority;
import com.zoho.nlp.insights.threadlocal.InsightThreadLocalUtil;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.linguistic.api.LinguisticAPI;
import com.zoho.nlp.linguistic.api.LinguisticAPIFactory;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.scalarIdentifier.datamodel.PredictedScalarInfo;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.stats.Operation;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.datastructure.multidate.MultiDateCriteria;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Instance state is only the data-model details and the tracer given at construction, so one
 * preprocessor serves the database context it was built with.
 */
public class InsightMetaPreprocessor {

    /**
     * Receives start, end, message and timing actions for each refinement stage, so a request's
     * meta construction can be followed step by step.
     */
    InsightsTracer insightsTracer;

    /**
     * Passed to every data-model lookup (meta candidates, relational information, associated
     * columns) and to column ranking.
     */
    DBDetails dbDetails;

    int childIndex;

    /**
     * Shares the caller's tracer so this preprocessor's actions appear in the caller's trace.
     */
    public InsightMetaPreprocessor(DBDetails dbDetails, InsightsTracer insightsTracer) {
        this.dbDetails = dbDetails;
        this.insightsTracer = insightsTracer;
        this.childIndex = -1;
    }

    /**
     * Creates its own tracer, so actions recorded here stay apart from any caller's trace.
     */
    public InsightMetaPreprocessor(DBDetails dbDetails) {
        this.dbDetails = dbDetails;
        this.insightsTracer = new InsightsTracer();
        this.childIndex = -1;
    }

    private static final Logger LOGGER = Logger.getLogger(InsightMetaPreprocessor.class.getName());

    /**
     * Date slots used by the rank-based dimension refinement; the rest of the requested total goes
     * to non-date columns.
     */
    public static final int MAX_DATE_COUNT = 1;
    /**
     * Upper bound on dimensions used by the refinement paths and by the exception fallback in
     * getInsightMeta.
     */
    public static final int MAX_DIMENSION_COUNT = 3;
    /**
     * Upper bound on measures for the rank-based refinement and the exception fallback; the main
     * getInsightMeta path applies the same limit with a literal 3.
     */
    public static final int MAX_MEASURE_COUNT = 3;

    /**
     * Builds the meta by priority ordering, without scalar-type ranking. Dimensions and measures
     * are ordered HIGH, MEDIUM, LOW. Dimensions are then chosen by getRefinedInsightDimensions
     * under the effective priority, and at most three measures are kept. Any exception raised
     * while refining is logged, and the raw inputs cut to their first three dimensions and
     * measures are returned instead, so refinement errors are not passed on to the caller.
     */
    InsightMeta getInsightMeta(InsightDimension[] insightDimensions, InsightMeasure[] insightMeasures, InsightCriteria[] insightCriteria,
            boolean isExplainData, InsightCriteria[] focusedCriteria, DescriptiveIOConf insightConfiguration) {

        try {
            insightsTracer.startMethodAction("Insight Meta Construction", new StringTrace(""));
            // <editor-fold defaultstate="collapsed" desc="Refining Dimensions">
            ArrayList<InsightDimension> orderedDimensions = new ArrayList<>();
            // Dates come first so that, within each priority group below, date dimensions lead;
            // getPriorityWiseDimensions also places every DATE column in the HIGH group.
            Pair<InsightDimension[], InsightDimension[]> dateAndNonDateDimensions = InsightFinderUtil.getDateAndNonDateDimIndeces(insightDimensions);
            orderedDimensions.addAll(Arrays.asList(dateAndNonDateDimensions.getFirst()));
            orderedDimensions.addAll(Arrays.asList(dateAndNonDateDimensions.getSecond()));

            // A RANKING or RANKING_PCT criterion lowers the priority to LOW; otherwise the
            // configured priority is used. The priority decides whether related columns are looked
            // up and added.
            InsightPriority insightPriority = getInsightPriority(insightCriteria, insightConfiguration.getInsightPriority());

            // Grouping keeps input order inside each group. A group is absent from the map when no
            // column has that priority, hence the containsKey checks before each addAll.
            Map<InsightColumnPriority, List<InsightDimension>> priorityWiseDimensions = getPriorityWiseDimensions(orderedDimensions.toArray(new InsightDimension[0]));

            List<InsightDimension> priorityWiseOrderedDimensionsList = new ArrayList<InsightDimension>();

            if (priorityWiseDimensions.containsKey(InsightColumnPriority.HIGH)) {
                priorityWiseOrderedDimensionsList.addAll(priorityWiseDimensions.get(InsightColumnPriority.HIGH));
            }
            if (priorityWiseDimensions.containsKey(InsightColumnPriority.MEDIUM)) {
                priorityWiseOrderedDimensionsList.addAll(priorityWiseDimensions.get(InsightColumnPriority.MEDIUM));
            }
            if (priorityWiseDimensions.containsKey(InsightColumnPriority.LOW)) {
                priorityWiseOrderedDimensionsList.addAll(priorityWiseDimensions.get(InsightColumnPriority.LOW));
            }

            // </editor-fold>
            // <editor-fold defaultstate="collapsed" desc="Refining Measures">
            Map<InsightColumnPriority, List<InsightMeasure>> priorityWiseMeasures = getPriorityWiseMeasures(insightMeasures);

            List<InsightMeasure> priorityWiseOrderedMeasures = new ArrayList<InsightMeasure>();

            if (priorityWiseMeasures.containsKey(InsightColumnPriority.HIGH)) {
                priorityWiseOrderedMeasures.addAll(priorityWiseMeasures.get(InsightColumnPriority.HIGH));
            }
            if (priorityWiseMeasures.containsKey(InsightColumnPriority.MEDIUM)) {
                priorityWiseOrderedMeasures.addAll(priorityWiseMeasures.get(InsightColumnPriority.MEDIUM));
            }
            if (priorityWiseMeasures.containsKey(InsightColumnPriority.LOW)) {
                priorityWiseOrderedMeasures.addAll(priorityWiseMeasures.get(InsightColumnPriority.LOW));
            }

            // Scores run from the list size down to 1 in this order, e.g. four measures get 4, 3,
            // 2, 1, so the first three kept below carry the highest scores. The objects are
            // changed in place.
            rankMeasuresBasedOnChartOrder(priorityWiseOrderedMeasures);

            // Receives the full, unfiltered measure array, used only to find a common cluster and
            // as context for related-column lookups.
            InsightDimension[] refinedDimensions = getRefinedInsightDimensions(priorityWiseOrderedDimensionsList.toArray(new InsightDimension[0]), insightMeasures, insightCriteria, isExplainData, insightPriority, insightConfiguration);

            // Keeps the first three measures in priority order; a list of fewer than three is kept
            // whole.
            InsightMeasure[] refinedMeasures = (priorityWiseOrderedMeasures.size() < 3)
                    ? priorityWiseOrderedMeasures.toArray(new InsightMeasure[0])
                    : priorityWiseOrderedMeasures.subList(0, 3).toArray(new InsightMeasure[0]);
            InsightMeta insightMeta = new InsightMeta();
            insightMeta.setDimensions(refinedDimensions);
            insightMeta.setMeasures(refinedMeasures);
            // Criteria pass through unchanged; only dimensions and measures are reduced.
            insightMeta.setCriteria(insightCriteria);

            // Focused criteria are carried only in explain-data mode.
            if (isExplainData) {
                insightMeta.setFocusedCriteria(focusedCriteria);
            }

            // When the kept measures include a window-function column, the meta is replaced by one
            // built from clones with their window functions cleared. Focused criteria must
            // therefore be set again on the new object.
            boolean hasWindowFunction = WindowFunctionValidator.isWindowFunctionColumn(refinedMeasures);
            if (hasWindowFunction) {
                try {
                    insightMeta = getWindowFunctionParentMeta(refinedMeasures, refinedDimensions, insightCriteria);
                    if (isExplainData) {
                        insightMeta.setFocusedCriteria(focusedCriteria);
                    }
                } catch (Exception e) {
                    // The wrapped failure still reaches the outer catch, which logs it and returns
                    // the capped fallback meta.
                    throw new NLPException(InsightExceptions.INSIGHTS_PARENT_CHILD_GEN_EXCEPTION, e);
                }
            }
            //If no measure given use columns as measures
            if (insightMeta.getMeasures().length == 0) {
                // Only the first dimension becomes a COUNT measure; with no dimensions the meta
                // stays without measures and the warning below is logged.
                if (insightMeta.getDimensions().length > 0) {
                    getDimensionParentMeta(insightMeta);
                }
            }

            if (insightMeta.getMeasures().length == 0) {
                LOGGER.log(Level.WARNING, "No measures available");
                InsightThreadLocalUtil.logError(InsightMetaPreprocessor.class.getName(), "No measures available");
            }

            // Runs last so columns added by the steps above are also deduplicated, keeping the
            // first occurrence of each.
            removeNullAndDuplicateColumns(insightMeta);

            insightsTracer.endMethodAction("Insight Meta Construction", new StringTrace(""));
            return insightMeta;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while refining meta, So proceeding with the given meta", e);
            // Example: five dimensions give the first three by input order, with no priority or
            // date handling; two dimensions are kept as they are.
            InsightDimension[] limitedDimensions = (insightDimensions.length < MAX_DIMENSION_COUNT) ? insightDimensions : Arrays.copyOfRange(insightDimensions, 0, MAX_DIMENSION_COUNT);
            InsightMeasure[] limitedMeasures = (insightMeasures.length < MAX_MEASURE_COUNT) ? insightMeasures : Arrays.copyOfRange(insightMeasures, 0, MAX_MEASURE_COUNT);
            InsightMeta insightMeta = new InsightMeta();
            insightMeta.setDimensions(limitedDimensions);
            insightMeta.setMeasures(limitedMeasures);
            insightMeta.setCriteria(insightCriteria);

            if (isExplainData) {
                insightMeta.setFocusedCriteria(focusedCriteria);
            }

            return insightMeta;
        }
    }

    /**
     * Chooses dimensions for getInsightMeta. For LOW or DEFAULT priority without explain data, it
     * keeps the first date plus all non-dates and cuts the result to three. Otherwise it takes a
     * date from the inputs or asks the data model for a related one, and for HIGH priority adds a
     * non-date column the same way. It then fills free slots from the remaining inputs with at
     * most one date overall. Chosen inputs are removed from the working list so the fill step
     * cannot add them twice.
     */
    private InsightDimension[] getRefinedInsightDimensions(InsightDimension[] insightDimensions, InsightMeasure[] insightMeasures, InsightCriteria[] insightCriteria, boolean isExplainData, InsightPriority insightPriority, DescriptiveIOConf insightsConfiguration) throws Exception {
        ArrayList<InsightDimension> existingDimensionsList = new ArrayList<>(Arrays.asList(insightDimensions));
        ArrayList<InsightDimension> refinedDimensionsList = new ArrayList<>();
        // Null when the measures span several clusters or there are none; the value is only handed
        // on to relational lookups.
        Long clusterID = getvalidatedClusterID(insightMeasures);
        // if no insight preferred category details are given (or) the passed insight preferred category detail is not of type DescriptivePreferredCategory
        // -> set the values to default value (i.e. pass null)
        DescriptivePreferredCategory descriptivePreferredCategory = null;
        if (insightsConfiguration != null && insightsConfiguration.getInsightsPreferredCategory() != null && insightsConfiguration.getInsightsPreferredCategory() instanceof DescriptivePreferredCategory) {
            descriptivePreferredCategory = (DescriptivePreferredCategory) insightsConfiguration.getInsightsPreferredCategory();
        }
        // if not explain data & insight priority is default or low 
        if (!isExplainData && (insightPriority == InsightPriority.LOW || insightPriority == InsightPriority.DEFAULT)) {
            // Recomputed on the priority-ordered list, so the one date kept is the first date in
            // that order.
            Pair<InsightDimension[], InsightDimension[]> dateAndNonDateDimensions = InsightFinderUtil.getDateAndNonDateDimIndeces(existingDimensionsList.toArray(new InsightDimension[0]));
            InsightDimension[] dateDimensions = dateAndNonDateDimensions.getFirst();
            if (dateDimensions.length > 0) {
                refinedDimensionsList.add(dateDimensions[0]);
            }
            // Non-dates follow the single date in priority order. Example: inputs [D1 date, D2
            // date, P1, P2] give [D1, P1, P2], with D2 dropped because only the first date is
            // taken.
            refinedDimensionsList.addAll(Arrays.asList(dateAndNonDateDimensions.getSecond()));
            //return refinedDimensionsList as it contains max 3 refined dimensionColumns.
            return (refinedDimensionsList.size() < MAX_DIMENSION_COUNT)
                    ? refinedDimensionsList.toArray(new InsightDimension[0])
                    : refinedDimensionsList.subList(0, MAX_DIMENSION_COUNT).toArray(new InsightDimension[0]);
        } else if (isExplainData || insightPriority == InsightPriority.MEDIUM || insightPriority == InsightPriority.HIGH) {
            //get best available date dimension from the existing dimensions 
            //get best available non-date(reqd for high priority only) dimension from the existing dimensions
            InsightDimension dateDimension = getInsightDimensionFromExisting(existingDimensionsList, RAZDefaultType.DATE);
            if (dateDimension != null) {
                // Removing the chosen input keeps the fill loop below from adding it a second
                // time.
                existingDimensionsList.remove(dateDimension);
            } else {
                //check if dev has specified to add or not add date dimension . if they have not specified (null) or they have specified an yes answer
                // then we get best date dimension related to all the columns (including criteria)
                if (descriptivePreferredCategory == null || descriptivePreferredCategory.isAddDateColumn()) {
                    // The lookup is given the original dimension array rather than the working
                    // list; it may return null, in which case no date is added.
                    dateDimension = (InsightDimension) getBestRelatedColumn(RAZDefaultType.DATE, dbDetails, clusterID, insightMeasures, insightDimensions, insightCriteria);
                }
            }
            if (dateDimension != null) {
                refinedDimensionsList.add(dateDimension);
            }
            if (insightPriority == InsightPriority.HIGH) {
                // A non-date here means ColumnType.PLAIN; numeric columns do not qualify.
                InsightDimension bestNonDateDimension = getInsightDimensionFromExisting(existingDimensionsList, RAZDefaultType.DIMENSION);
                if (bestNonDateDimension != null) {
                    existingDimensionsList.remove(bestNonDateDimension);
                } else {
                    if (descriptivePreferredCategory == null || descriptivePreferredCategory.isAddNonDateColumn()) {
                        bestNonDateDimension = (InsightDimension) getBestRelatedColumn(RAZDefaultType.DIMENSION, dbDetails, clusterID, insightMeasures, insightDimensions, insightCriteria);
                    }
                }
                if (bestNonDateDimension != null) {
                    refinedDimensionsList.add(bestNonDateDimension);
                }
            }
        }
        //if refinedDimensionsList.size is less than 3 then add any columns to fill the maximum available space.
        //Date can be added of there is no date in refined list. if there are 2 or more dates then they should'nt be added
        if (refinedDimensionsList.size() < MAX_DIMENSION_COUNT) {
            int dateDimensionsLength = InsightFinderUtil.getDateAndNonDateDimIndeces(refinedDimensionsList.toArray(new InsightDimension[0])).getFirst().length; //either zero or one
            // Example for MEDIUM priority with inputs [D1 date, P1, D2 date, P2]: D1 is chosen and
            // removed, then the loop adds P1, skips D2 because a date is already present, and adds
            // P2, giving [D1, P1, P2].
            for (InsightDimension existingDimension : existingDimensionsList) {
                if (refinedDimensionsList.size() == MAX_DIMENSION_COUNT) {
                    break;
                }
                // A date is skipped once one is present; the first date added here raises the
                // count, so any later dates are skipped as well.
                if ((existingDimension.getColumnType() == ColumnType.DATE) && dateDimensionsLength >= 1) {
                    continue;
                } else if (existingDimension.getColumnType() == ColumnType.DATE) {
                    dateDimensionsLength++;
                }
                refinedDimensionsList.add(existingDimension);
            }
        }

        // In explain-data mode the chosen date dimension takes the descendant date function
        // derived from the first criterion on the same column. The loop stops at that criterion
        // whether or not a function was found.
        if (isExplainData) {
            InsightDimension[] dateDimensions = InsightFinderUtil.getDateAndNonDateDimIndeces(refinedDimensionsList.toArray(new InsightDimension[0])).getFirst();
            if (dateDimensions.length > 0) {
                InsightDimension dateDimension = dateDimensions[0];
                for (InsightCriteria insightCriteriaElem : insightCriteria) {
                    if (isCriteriaAndDimensionEqual(insightCriteriaElem, dateDimension)) {
                        Function descendantDateFunction = InsightFinderUtil.getAllowedDescendantDateFunction(insightCriteriaElem.getCriteriaType(), dateDimension);
                        if (descendantDateFunction != null) {
                            // Mutates the dimension in place; when it came from the input
                            // dimensions, the caller's object changes too.
                            dateDimension.setFunction(descendantDateFunction);
                        }
                        break;
                    }
                }
            }
        }
        return refinedDimensionsList.toArray(new InsightDimension[0]);
    }

    /**
     * Columns match on cluster, table and column ID and on column type. Objects.equals treats two
     * null IDs as equal, and a null argument gives false.
     */
    private boolean isCriteriaAndDimensionEqual(InsightCriteria insightCriteria, InsightDimension insightDimension) {
        if (insightCriteria == null || insightDimension == null) {
            return false;
        }
        return (Objects.equals(insightDimension.getClusterID(), insightCriteria.getClusterID())
                && Objects.equals(insightDimension.getTableID(), insightCriteria.getTableID())
                && Objects.equals(insightDimension.getColumnID(), insightCriteria.getColumnID())
                && Objects.equals(insightDimension.getColumnType(), insightCriteria.getColumnType()));
    }

    /**
     * Assigns descending scores in list order, from the size down to 1; a null list is ignored and
     * an empty one changes nothing.
     */
    private void rankMeasuresBasedOnChartOrder(List<InsightMeasure> insightMeasures) {
        if (insightMeasures != null) {
            double rankScore = insightMeasures.size();
            for (InsightMeasure insightMeasure : insightMeasures) {
                insightMeasure.setRankScore(rankScore--);
            }
        }
    }

    /**
     * Builds a parent meta by ranking columns through their predicted scalar datatypes. Except for
     * LOW or DEFAULT priority outside explain data, it then widens the meta through
     * getNewParentMeta. Ignored columns are gathered in local sets that the refinement calls fill.
     * NLPExceptions pass through after the tracer records the failure, and any other exception is
     * wrapped as INSIGHTS_PARENT_CHILD_GEN_EXCEPTION.
     */
    InsightMeta getInsightParentChildrenMeta(InsightDimension[] insightDimensions,
                                             InsightMeasure[] insightMeasures, InsightCriteria[] insightCriteria, DescriptiveIOConf insightConfiguration, boolean isExplainData, InsightCriteria[] focusedCriteria, KeyInfluencer[] keyInfluencers)
            throws NLPException {
        try {
            insightsTracer.startMethodAction("Insight Meta Construction", new StringTrace(""));
            // <editor-fold defaultstate="collapsed" desc="Refining Dimensions">
            Map<InsightColumnPriority, List<InsightDimension>> priorityWiseDimensions = getPriorityWiseDimensions(insightDimensions);
            // These sets collect columns left out by the refinement calls; the same sets are
            // handed to every call, so entries from each call are added together.
            Set<InsightDimension> ignrNonDateDimensions = new HashSet<>();
            Set<InsightDimension> ignrDateDimensions = new HashSet<>();
            Set<InsightMeasure> ignrMeasures = new HashSet<>();
            Set<InsightMeasure> formulaOrAverageMeasures = new HashSet<>();
            List<InsightMeasure> nonChartingCols = new ArrayList<>();
            List<KeyInfluencer> ignrKeyInfluencers = new ArrayList<>();

            List<InsightDimension> highPrioirtyDimensions = new ArrayList<InsightDimension>();
            List<InsightDimension> mediumPrioirtyDimensions = new ArrayList<InsightDimension>();
            List<InsightDimension> lowPrioirtyDimensions = new ArrayList<InsightDimension>();
            List<InsightDimension> allDimensionList = new ArrayList<InsightDimension>();

            if (priorityWiseDimensions.containsKey(InsightColumnPriority.HIGH)) {
                highPrioirtyDimensions.addAll(priorityWiseDimensions.get(InsightColumnPriority.HIGH));
                allDimensionList.addAll(priorityWiseDimensions.get(InsightColumnPriority.HIGH));
            }
            if (priorityWiseDimensions.containsKey(InsightColumnPriority.MEDIUM)) {
                mediumPrioirtyDimensions.addAll(priorityWiseDimensions.get(InsightColumnPriority.MEDIUM));
                allDimensionList.addAll(priorityWiseDimensions.get(InsightColumnPriority.MEDIUM));
            }
            if (priorityWiseDimensions.containsKey(InsightColumnPriority.LOW)) {
                lowPrioirtyDimensions.addAll(priorityWiseDimensions.get(InsightColumnPriority.LOW));
                allDimensionList.addAll(priorityWiseDimensions.get(InsightColumnPriority.LOW));
            }

            List<InsightDimension> highMediumPriorityDimensionList = new ArrayList<>();
            highMediumPriorityDimensionList.addAll(highPrioirtyDimensions);
            highMediumPriorityDimensionList.addAll(mediumPrioirtyDimensions);

            // Two views of the dimensions: HIGH plus MEDIUM for the first refinement, and all
            // priorities for the widened path.
            InsightDimension[] highMediumPriorityDimensions = highMediumPriorityDimensionList.toArray(new InsightDimension[highMediumPriorityDimensionList.size()]);
            InsightDimension[] allDimensions = allDimensionList.toArray(new InsightDimension[allDimensionList.size()]);

            List<InsightMeasure> highMediumPriorityMeasureList = new ArrayList<>();
            List<InsightMeasure> lowPriorityMeasureList = new ArrayList<>();
            // Measures with a null priority fall into neither list, so they take no part in this
            // path; HIGH and MEDIUM are pooled together.
            for (InsightMeasure insightMeasure : insightMeasures) {
                if (insightMeasure.getColPriority() != null && (insightMeasure.getColPriority().equals(InsightColumnPriority.HIGH) || insightMeasure.getColPriority().equals(InsightColumnPriority.MEDIUM))) {
                    highMediumPriorityMeasureList.add(insightMeasure);
                } else if (insightMeasure.getColPriority() != null && insightMeasure.getColPriority().equals(InsightColumnPriority.LOW)) {
                    lowPriorityMeasureList.add(insightMeasure);
                }
            }

            // Uses only HIGH and MEDIUM dimensions; LOW ones enter only through the widened path
            // and as candidates in getNewParentMeta.
            InsightDimension[] refineHighMediumPriorityInsightDimensions = getRefinedInsightDimensions(highMediumPriorityDimensions, ignrNonDateDimensions, ignrDateDimensions, MAX_DIMENSION_COUNT, insightConfiguration.isUseTableNamesForIDColumns());


            // Each of the three requested measure slots is filled by rank, so the order of the
            // result follows ranking, not input order.
            InsightMeasure[] refinedInsightMeasures = getRefinedInsightMeasures(highMediumPriorityMeasureList.toArray(new InsightMeasure[highMediumPriorityMeasureList.size()]), ignrMeasures, formulaOrAverageMeasures, MAX_MEASURE_COUNT, insightConfiguration.isUseTableNamesForIDColumns());

            LOGGER.log(Level.INFO, "refinedInsightMeasures - successful");

            // Low-priority measures are tried only when no HIGH or MEDIUM measure survived, for
            // example when all had a restricted scalar datatype.
            if (refinedInsightMeasures != null && refinedInsightMeasures.length == 0) {
                refinedInsightMeasures = getRefinedInsightMeasures(lowPriorityMeasureList.toArray(new InsightMeasure[lowPriorityMeasureList.size()]), ignrMeasures, formulaOrAverageMeasures, MAX_MEASURE_COUNT, insightConfiguration.isUseTableNamesForIDColumns());
            }

            InsightMeta insightParentMeta = null;

            InsightPriority insightPriority = getInsightPriority(insightCriteria, insightConfiguration.getInsightPriority());
            // Mirrors getInsightMeta: LOW or DEFAULT priority outside explain data takes the
            // high/medium refinement as it is, with no related-column lookup.
            if (!isExplainData && (insightPriority == InsightPriority.LOW || insightPriority == InsightPriority.DEFAULT)) {
                insightParentMeta = new InsightMeta();
                insightParentMeta.setMeasures(refinedInsightMeasures);
                insightParentMeta.setDimensions(refineHighMediumPriorityInsightDimensions);
                insightParentMeta.setCriteria(insightCriteria);
            } else {
// </editor-fold>
// <editor-fold defaultstate="collapsed" desc="Parent - Child Generation">

                InsightDimension[] refineAllInsightDimensions = getRefinedInsightDimensions(allDimensions, ignrNonDateDimensions, ignrDateDimensions, MAX_DIMENSION_COUNT, insightConfiguration.isUseTableNamesForIDColumns());

                // The flag is a user property that defaults to false. When it is set and focused
                // criteria exist, each focused criterion other than the target criterion is
                // appended to the criteria, comparing by reference. This happens only when there
                // are two or more focused criteria. getNewParentMeta then runs with its explain
                // flag false and the new-flow flag true.
                if (NLPUtil.getUserPropertyBooleanValue("EXPLAIN_DATA_NEW_FLOW", false) && focusedCriteria != null) {
                    List<InsightCriteria> criteriaList = new ArrayList<>();
                    for (InsightCriteria criteria : insightCriteria) {
                        criteriaList.add(criteria);
                    }
                    if (focusedCriteria.length > 1) {
                        int j = 0;
                        for (int i = 0; i < focusedCriteria.length; i++) {
                            if (focusedCriteria[i] != insightConfiguration.getTargetCriteria()) {
                                criteriaList.add(focusedCriteria[i]);
                            }
                        }
                    }
                    // The widened criteria replace the local array, so the window-function rebuild
                    // below receives them too.
                    insightCriteria = criteriaList.toArray(new InsightCriteria[0]);
                    insightParentMeta = getNewParentMeta(refinedInsightMeasures, refineAllInsightDimensions, insightCriteria, highPrioirtyDimensions, mediumPrioirtyDimensions, lowPrioirtyDimensions, insightPriority, Boolean.FALSE, NLPUtil.getUserPropertyBooleanValue("EXPLAIN_DATA_NEW_FLOW", false), focusedCriteria, insightConfiguration);
                    insightParentMeta.setFocusedCriteria(focusedCriteria);
                } else {
                    // Here the regular explain flag decides how getNewParentMeta adds a date
                    // column.
                    insightParentMeta = getNewParentMeta(refinedInsightMeasures, refineAllInsightDimensions, insightCriteria, highPrioirtyDimensions, mediumPrioirtyDimensions, lowPrioirtyDimensions, insightPriority, isExplainData, NLPUtil.getUserPropertyBooleanValue("EXPLAIN_DATA_NEW_FLOW", false), focusedCriteria, insightConfiguration);
                }
            }
            // </editor-fold>
            boolean hasWindowFunction = WindowFunctionValidator.isWindowFunctionColumn(refinedInsightMeasures);
            // Window-function detection runs before formula or average measures are appended, so
            // it reflects only the refined measures. A non-empty set appends those measures after
            // them and forces the cloned rebuild.
            if (formulaOrAverageMeasures.size() > 0) {
                insightsTracer.addMessageAction("Insight Meta Construction", new StringTrace("Formula or Average measures involved"));
                LOGGER.log(Level.INFO, "formula measures available");
                List<InsightMeasure> refinedMeasuresList = new ArrayList<>();
                for (InsightMeasure measure : refinedInsightMeasures) {
                    refinedMeasuresList.add(measure);
                }
                refinedMeasuresList.addAll(formulaOrAverageMeasures);
                refinedInsightMeasures = refinedMeasuresList.toArray(new InsightMeasure[refinedMeasuresList.size()]);
            }

            if (hasWindowFunction || formulaOrAverageMeasures.size() > 0) {
                try {
                    // Uses the dimensions already chosen for the parent. The rebuild replaces the
                    // parent with cloned columns, so focused criteria are set again, but only for
                    // the new explain flow.
                    insightParentMeta = getWindowFunctionParentMeta(refinedInsightMeasures, insightParentMeta.getDimensions(), insightCriteria);
                    if (NLPUtil.getUserPropertyBooleanValue("EXPLAIN_DATA_NEW_FLOW", false) && focusedCriteria != null) {
                        insightParentMeta.setFocusedCriteria(focusedCriteria);
                    }
                } catch (Exception e) {
                    throw new NLPException(InsightExceptions.INSIGHTS_PARENT_CHILD_GEN_EXCEPTION, e);
                }
            }

            //If no measure given use columns as measures
            if (insightParentMeta.getMeasures().length == 0) {
                // Same COUNT fallback as in getInsightMeta, built from the parent's first
                // dimension.
                if (insightParentMeta.getDimensions().length > 0) {
                    getDimensionParentMeta(insightParentMeta);
                }
            }

            if (insightParentMeta.getMeasures().length == 0) {
                LOGGER.log(Level.WARNING, "No measures available");
                InsightThreadLocalUtil.logError(InsightMetaPreprocessor.class.getName(), "No measures available");
            }

            removeNullAndDuplicateColumns(insightParentMeta);

            insightsTracer.endMethodAction("Insight Meta Construction", new StringTrace(""));
            return insightParentMeta;
        } catch (NLPException ne) {
            insightsTracer.exceptionEndMethodAction("Insight Meta Construction", new StringTrace(ne.getErrorMessage()));
            throw ne;
        } catch (Exception e) {
            insightsTracer.exceptionEndMethodAction("Insight Meta Construction", new StringTrace(e.toString()));
            throw new NLPException(InsightExceptions.INSIGHTS_PARENT_CHILD_GEN_EXCEPTION, e);
        }
    }

    /**
     * Builds a separate meta from clones of the given columns and clears the window function on
     * each cloned measure, so the caller's measures keep theirs. A column whose clone fails is
     * logged and left out, so the result can hold fewer columns than the input.
     */
    private InsightMeta getWindowFunctionParentMeta(InsightMeasure[] measureCols, InsightDimension[] dimensionCols, InsightCriteria[] criterias) {
        insightsTracer.startMethodAction("Initialize Window Function Insight Meta", new StringTrace(""));
        InsightMeasure measureCol = measureCols[0];

        List<InsightDimension> refinedDimensionList = new ArrayList<>();
        List<InsightCriteria> refinedCriteriaList = new ArrayList<>();
        List<InsightMeasure> refinedMeasureColList = new ArrayList<>();

        for (InsightDimension dimensionCol : dimensionCols) {
            try {
                refinedDimensionList.add((InsightDimension) dimensionCol.clone());
            } catch (CloneNotSupportedException ex) {
                Logger.getLogger(InsightMetaPreprocessor.class.getName()).log(Level.SEVERE, "Exception while cloning dimension", ex);
            }
        }

        for (InsightCriteria criteria : criterias) {
            try {
                refinedCriteriaList.add((InsightCriteria) criteria.clone());
            } catch (CloneNotSupportedException ex) {
                Logger.getLogger(InsightMetaPreprocessor.class.getName()).log(Level.SEVERE, "Exception while cloning criteria", ex);
            }
        }

        for (InsightMeasure measure : measureCols) {
            try {
                InsightMeasure refinedMeasureCol = (InsightMeasure) measure.clone();
                refinedMeasureCol.setWindowFunction(null);
                refinedMeasureColList.add(refinedMeasureCol);
            } catch (CloneNotSupportedException ex) {
                Logger.getLogger(InsightMetaPreprocessor.class.getName()).log(Level.SEVERE, "Exception while cloning measure", ex);
            }
        }

        InsightMeta parentMeta = new InsightMeta();
        parentMeta.setMeasures(refinedMeasureColList.toArray(new InsightMeasure[refinedMeasureColList.size()]));
        parentMeta.setDimensions(refinedDimensionList.toArray(new InsightDimension[refinedDimensionList.size()]));
        parentMeta.setCriteria(refinedCriteriaList.toArray(new InsightCriteria[refinedCriteriaList.size()]));
        insightsTracer.endMethodAction("Initialize Window Function Insight Meta", new StringTrace(""));
        return parentMeta;
    }

    /**
     * Starts from the HIGH and MEDIUM dimensions as given. It may add one date and, for HIGH
     * priority, one non-date column, preferring LOW-priority inputs and otherwise asking
     * getBestRelatedColumn. allDimensions serves only as context for that lookup. With no
     * measures, or on any exception, it returns the high/medium dimensions without additions.
     */
    private InsightMeta getNewParentMeta(InsightMeasure[] measureCols, InsightDimension[] allDimensions, InsightCriteria[] criterias, List<InsightDimension> highPrioirtyDimensions, List<InsightDimension> mediumPrioirtyDimensions, List<InsightDimension> lowPrioirtyDimensions, InsightPriority insightPriority, boolean isExplainData, boolean isExplainDataNewFlow, InsightCriteria[] focusedCriteria, DescriptiveIOConf insightsOverallConfiguration) throws NLPException {

        insightsTracer.startMethodAction("Initializing Insight Meta", new StringTrace(""));
        List<InsightDimension> highMediumPriorityDimensionList = new ArrayList<>();
        highMediumPriorityDimensionList.addAll(highPrioirtyDimensions);
        highMediumPriorityDimensionList.addAll(mediumPrioirtyDimensions);
        InsightDimension[] highMediumPriorityDimensions = highMediumPriorityDimensionList.toArray(new InsightDimension[highMediumPriorityDimensionList.size()]);
        if (measureCols.length > 0) {
            try {

                List<InsightDimension> newInsightDimensions = new ArrayList<>();
                newInsightDimensions.addAll(Arrays.asList(highMediumPriorityDimensions));
                // Null when the measures span more than one cluster; passed through to the
                // related-column lookups.
                Long clusterID = getvalidatedClusterID(measureCols);
                Pair<InsightDimension[], InsightDimension[]> dateNonDateDimensions = InsightFinderUtil.getDateAndNonDateDimIndeces(highMediumPriorityDimensions);
                int dateDimensionsLength = dateNonDateDimensions.getFirst().length;
                int nonDateDimensionsLength = dateNonDateDimensions.getSecond().length;

                // if no insight preferred category details are given (or) the passed insight preferred category detail is not of type DescriptivePreferredCategory
                // -> set the values to default value (i.e. pass null)
                DescriptivePreferredCategory descriptivePreferredCategory = null;
                if (insightsOverallConfiguration != null && insightsOverallConfiguration.getInsightsPreferredCategory() != null && insightsOverallConfiguration.getInsightsPreferredCategory() instanceof DescriptivePreferredCategory) {
                    descriptivePreferredCategory = (DescriptivePreferredCategory) insightsOverallConfiguration.getInsightsPreferredCategory();
                }

                // Date handling applies for explain data or MEDIUM/HIGH priority. The first branch
                // runs when no date is present and there is room. The second, for the new explain
                // flow with focused criteria, runs when exactly one date is present and there is
                // room.
                if (isExplainData || insightPriority == InsightPriority.MEDIUM || insightPriority == InsightPriority.HIGH) {
                    // Example: high/medium dimensions [P1, P2] hold zero dates and two columns in
                    // all, so a date may be added as the third.
                    if (dateDimensionsLength < 1 && (dateDimensionsLength + nonDateDimensionsLength) < MAX_DIMENSION_COUNT) {
                        InsightDimension dateDimension = null;
                        dateDimension = getInsightDimensionFromExisting(lowPrioirtyDimensions, RAZDefaultType.DATE);
                        if (dateDimension == null) {
                            if (descriptivePreferredCategory == null || descriptivePreferredCategory.isAddDateColumn()) {
                                LOGGER.log(Level.INFO, "getting best related date column...");
                                dateDimension = (InsightDimension) getBestRelatedColumn(RAZDefaultType.DATE, dbDetails, clusterID, measureCols, allDimensions, criterias);
                                LOGGER.log(Level.INFO, "getting best related date column - successful");
                                if (dateDimension == null) {
                                    LOGGER.log(Level.INFO, "getting best related date column - successful (value null)");
                                }
                            }
                        }
                        // In explain mode the date is added with the descendant function of the
                        // first criterion that yields one. If none does, it is still added as long
                        // as any criteria exist; with no criteria at all it is not added.
                        if (isExplainData) {
                            for (InsightCriteria criteria : criterias) {
                                // The criterion itself, not a dimension, supplies the column
                                // context for the descendant function.
                                Function descendantDateFunction = InsightFinderUtil.getAllowedDescendantDateFunction(criteria.getCriteriaType(), criteria);
                                if (descendantDateFunction != null && dateDimension != null) {
                                    dateDimension.setFunction(descendantDateFunction);
                                    newInsightDimensions.add(dateDimension);
                                    dateDimensionsLength++;
                                    break;
                                }
                            }
                            // dateDimensionsLength is still 0 here only when the loop above added
                            // nothing.
                            if (criterias.length > 0 && dateDimension != null && dateDimensionsLength < 1) {
                                newInsightDimensions.add(dateDimension);
                                dateDimensionsLength++;
                            }
                        } else if (dateDimension != null) {
                            newInsightDimensions.add(dateDimension);
                            dateDimensionsLength++;
                        }
                    } else if (dateDimensionsLength == 1 && isExplainDataNewFlow && focusedCriteria != null && (dateDimensionsLength + nonDateDimensionsLength) < MAX_DIMENSION_COUNT) {
                        InsightDimension dateDimension = null;
                        dateDimension = getInsightDimensionFromExisting(lowPrioirtyDimensions, RAZDefaultType.DATE);
                        if (dateDimension == null) {
                            LOGGER.log(Level.INFO, "getting best related date column...");
                            dateDimension = (InsightDimension) getBestRelatedColumn(RAZDefaultType.DATE, dbDetails, clusterID, measureCols, allDimensions, criterias);
                            LOGGER.log(Level.INFO, "getting best related date column - successful");
                            if (dateDimension == null) {
                                LOGGER.log(Level.INFO, "getting best related date column - successful (value null)");
                            }
                        }
                        // The extra date is added together with the descendant function of the
                        // first criterion that yields one.
                        for (InsightCriteria criteria : criterias) {
                            Function descendantDateFunction = InsightFinderUtil.getAllowedDescendantDateFunction(criteria.getCriteriaType(), criteria);
                            if (descendantDateFunction != null && dateDimension != null) {
                                dateDimension.setFunction(descendantDateFunction);
                                newInsightDimensions.add(dateDimension);
                                break;
                            }
                        }
                        // && binds tighter than ||, so this adds the date when criteria exist, no
                        // dimension is held yet and a date was found, or when no date has been
                        // counted and a date was found.
                        if (criterias.length > 0 && (newInsightDimensions.size() == 0) && dateDimension != null || (dateDimensionsLength == 0) && dateDimension != null) {
                            newInsightDimensions.add(dateDimension);
                            dateDimensionsLength++;
                        }
                    }
                }
                if (insightPriority == InsightPriority.HIGH) {
                    // The guard tests isAddNonDateColumn, since this branch adds a non-date
                    // column. It applies only when the high/medium set has no non-date column and
                    // still has room.
                    if ((descriptivePreferredCategory == null || descriptivePreferredCategory.isAddNonDateColumn()) && nonDateDimensionsLength == 0 && (dateDimensionsLength + nonDateDimensionsLength) < MAX_DIMENSION_COUNT) {
                        InsightDimension dimension = null;
                        // LOW-priority inputs are checked first; the related-column lookup is the
                        // fallback, and nothing is added when both give null.
                        dimension = getInsightDimensionFromExisting(lowPrioirtyDimensions, RAZDefaultType.DIMENSION);
                        if (dimension == null) {
                            LOGGER.log(Level.INFO, "getting best related non date column...");
                            dimension = (InsightDimension) getBestRelatedColumn(RAZDefaultType.DIMENSION, dbDetails, clusterID, measureCols, allDimensions, criterias);
                            LOGGER.log(Level.INFO, "getting best related non date column - successful");
                        }
                        if (dimension != null) {
                            newInsightDimensions.add(dimension);
                        } else {
                            LOGGER.log(Level.INFO, "getting best related non date column - successful (value null)");
                        }
                    }
                }
                InsightMeta newParentMeta = new InsightMeta();
                newParentMeta.setMeasures(measureCols);
                newParentMeta.setDimensions(newInsightDimensions.toArray(new InsightDimension[newInsightDimensions.size()]));
                newParentMeta.setCriteria(criterias);
                insightsTracer.endMethodAction("Initializing Insight Meta", new StringTrace(""));
                return newParentMeta;
            } catch (Exception ex) {
                insightsTracer.exceptionEndMethodAction("Initializing Insight Meta", new StringTrace(ex.toString()));
                LOGGER.log(Level.WARNING, "Exception while generating new Parent Meta", ex);
            }
        }
        // Fallback for no measures or a failed attempt: the high/medium dimensions as given, with
        // no additions.
        InsightMeta newParentMeta = new InsightMeta();
        newParentMeta.setMeasures(measureCols);
        newParentMeta.setDimensions(highMediumPriorityDimensions);
        newParentMeta.setCriteria(criterias);
        insightsTracer.endMethodAction("Initializing Insight Meta", new StringTrace(""));
        return newParentMeta;
    }

    /**
     * Replaces the meta's measures with a single COUNT over the first dimension's column, reusing
     * its cluster, table and column IDs, names and type. Callers invoke it only when the meta has
     * at least one dimension, since index 0 is read.
     */
    private void getDimensionParentMeta(InsightMeta insightMeta) {
        insightsTracer.startMethodAction("Initialize Dimension Insight Meta", new StringTrace(""));
        InsightDimension insightDimension = insightMeta.getDimensions()[0];
        InsightMeasure insightMeasure = new InsightMeasure(insightDimension.getClusterID(), insightDimension.getTableID(), insightDimension.getColumnID(), insightDimension.getTableName(), insightDimension.getColumnName(), insightDimension.getColumnType(), Function.COUNT);

        InsightMeasure[] measureCols = {insightMeasure};
        insightMeta.setMeasures(measureCols);
        insightsTracer.endMethodAction("Initialize Dimension Insight Meta", new StringTrace(""));
    }

    /**
     * Returns the first non-null dimension whose column type fits the target: DATE for DATE, PLAIN
     * for DIMENSION, and currency or number types for MEASURE. A null list or no match gives null.
     */
    private InsightDimension getInsightDimensionFromExisting(List<InsightDimension> existingInsightDimensions, RAZDefaultType targetType) {
        if (existingInsightDimensions != null) {
            for (InsightDimension insightDimension : existingInsightDimensions) {
                if (insightDimension != null) {
                    ColumnType columnType = insightDimension.getColumnType();
                    if ((targetType == RAZDefaultType.DATE && columnType == ColumnType.DATE)
                            || (targetType == RAZDefaultType.DIMENSION && columnType == ColumnType.PLAIN)
                            || (targetType == RAZDefaultType.MEASURE && (columnType == ColumnType.CURRENCY
                            || columnType == ColumnType.DECIMAL_NUMBER || columnType == ColumnType.NUMBER
                            || columnType == ColumnType.POSITIVE_NUMBER))) {
                        return insightDimension;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds a column of the target type related to all given measures, dimensions and criteria.
     * Each is turned into an entity of its role from its meta candidate, the data model scores how
     * they relate, and the combination carries the mean relation score and table count. Both are 0
     * when no relational information is returned. DIMENSION and DATE are handled; any other target
     * gives null. Exceptions are traced and rethrown.
     */
    public InsightColumn getBestRelatedColumn(RAZDefaultType targetType, DBDetails dbDetails, Long clusterID, InsightMeasure[] measures, InsightDimension[] dimensions, InsightCriteria[] criterias) throws Exception {
        insightsTracer.startMethodAction("Get Best Related Column", new StringTrace("Target Type : " + targetType.toString()));
        try {
            AnalyticsDataModelInterface analyticsDataModelImpl = InsightsDataModelAPIFactory.getAnalyticsDataModelImpl();
            List<EntityInfo> entityInfoList = new ArrayList<EntityInfo>();
            EntityInfo entityInfo;
            MetaDataInfo mdi;
            for (InsightMeasure measure : measures) {
                LOGGER.log(Level.INFO, "getting metaCandidate of measure");
                mdi = analyticsDataModelImpl.getMetaCandidate(dbDetails, measure.getClusterID(), measure.getTableID(), measure.getColumnID());
                LOGGER.log(Level.INFO, "getting metaCandidate of measure - successful");
                entityInfo = new AnalyticsEntityInfo(null, null, null, mdi, RAZQDEntityType.MEASURE, Boolean.TRUE, Boolean.FALSE);
                entityInfoList.add(entityInfo);
            }

            for (InsightDimension dimension : dimensions) {
                LOGGER.log(Level.INFO, "getting metaCandidate of dimension");
                mdi = analyticsDataModelImpl.getMetaCandidate(dbDetails, dimension.getClusterID(), dimension.getTableID(), dimension.getColumnID());
                LOGGER.log(Level.INFO, "getting metaCandidate of dimension - successful");
                entityInfo = new AnalyticsEntityInfo(null, null, null, mdi, RAZQDEntityType.DIMENSION, Boolean.TRUE, Boolean.FALSE);
                entityInfoList.add(entityInfo);
            }

            for (InsightCriteria criteria : criterias) {
                LOGGER.log(Level.INFO, "getting metaCandidate of criteria");
                mdi = analyticsDataModelImpl.getMetaCandidate(dbDetails, criteria.getClusterID(), criteria.getTableID(), criteria.getColumnID());
                LOGGER.log(Level.INFO, "getting metaCandidate of criteria - successful");
                entityInfo = new AnalyticsEntityInfo(null, null, null, mdi, RAZQDEntityType.CRITERIA, Boolean.TRUE, Boolean.FALSE);
                entityInfoList.add(entityInfo);
            }

            EntityInfo[] entityInfoArray = entityInfoList.toArray(new EntityInfo[entityInfoList.size()]);
            // The cluster ID may be null when the measures span several clusters; it is passed as
            // given.
            RelationalInformation relInfo = analyticsDataModelImpl.getRelationalInformation(entityInfoArray, dbDetails, clusterID);
            MapperCombination mapperCombination = new MapperCombination(entityInfoArray, (relInfo != null) ? relInfo.getMeanRelScore().doubleValue() : 0D, (relInfo != null) ? relInfo.getNumberOfTablesInvolved().intValue() : 0);

            // The first pass asks with the geo column-type set and keeps only columns that allow
            // the ACTUAL function. If that leaves nothing, the text types are added to the set and
            // the associated columns are taken without the ACTUAL filter. The first result wins.
            if (targetType.equals(RAZDefaultType.DIMENSION)) {
                Set<ColumnType> restrictedTypes = new HashSet<>();
                restrictedTypes.addAll(DataModelUtil.getGeoDimensionColumnTypes());
                List<MetaDataInfo> associatedDimensions = analyticsDataModelImpl.getAssociatedColumns(mapperCombination, restrictedTypes, Boolean.FALSE, RAZEntityType.DIMENSION, dbDetails);
                List<MetaDataInfo> bestDimensions = analyticsDataModelImpl.getRestrictedMetaDataInfos(Function.ACTUAL, associatedDimensions);

                if (bestDimensions.isEmpty()) {
                    restrictedTypes.addAll(DataModelUtil.getTextDimensionColumnTypes());
                    bestDimensions = analyticsDataModelImpl.getAssociatedColumns(mapperCombination, restrictedTypes, Boolean.FALSE, RAZEntityType.DIMENSION, dbDetails);
                }
                if (bestDimensions.size() > 0) {
                    MetaDataInfo dimensionMDI = bestDimensions.get(0);
                    // The new dimension uses ACTUAL and copies the candidate's allowed-function
                    // details.
                    InsightDimension bestDimension = new InsightDimension(dimensionMDI.getClusterID(), dimensionMDI.getTableID(), dimensionMDI.getColumnID(), dimensionMDI.getTableName(), dimensionMDI.getColumnName(), dimensionMDI.getColumnType(), Function.ACTUAL);
                    bestDimension.setAllFunctionsAllowed(dimensionMDI.isAllowedForAllOperations());
                    bestDimension.setAllowedFunctions(dimensionMDI.getAllowedFunctions());
                    return bestDimension;
                }
                return null;
            } else if (targetType.equals(RAZDefaultType.DATE)) {
                // Date candidates are tried in the order returned; the first that allows the
                // chosen function is returned.
                Set<ColumnType> restrictedTypes = DataModelUtil.getDateDimensionColumnTypes();
                Function dateFunction;
                AnalyticsDataModelInterface analyticsDataModelInterface = InsightsDataModelAPIFactory.getAnalyticsDataModelImpl();
                List<MetaDataInfo> bestDateColumns = analyticsDataModelInterface.getAssociatedColumns(mapperCombination, restrictedTypes, Boolean.TRUE, RAZEntityType.DATE_CRITERIA, dbDetails);
                for (MetaDataInfo dateMDI : bestDateColumns) {
                    dateFunction = null;
                    // The date criterion and function depend only on the criteria, so every
                    // iteration computes the same pair.
                    Pair<InsightCriteria, Function> dateCriteriaAndDateFunction = getBestDateCriteriaAndFunction(criterias);
                    if (dateCriteriaAndDateFunction.getFirst() != null && dateCriteriaAndDateFunction.getSecond() != null) {
                        // The function is the descendant one derived from the last date criterion,
                        // falling back to YEAR when that gives null or no date criterion exists.
                        // Example: with no criteria each candidate is tested with YEAR.
                        Function descendantDateFunction = InsightFinderUtil.getAllowedDescendantDateFunction(dateCriteriaAndDateFunction.getSecond(), dateCriteriaAndDateFunction.getFirst());
                        dateFunction = descendantDateFunction != null ? descendantDateFunction
                                : (dateFunction != null ? dateFunction : Function.YEAR);
                    } else {
                        dateFunction = (dateFunction != null) ? dateFunction : Function.YEAR;
                    }
                    if (analyticsDataModelImpl.isOperationAllowedOnMetadataInfo(dateFunction, dateMDI)) {
                        InsightDimension bestDateDimension = new InsightDimension(dateMDI.getClusterID(), dateMDI.getTableID(), dateMDI.getColumnID(), dateMDI.getTableName(), dateMDI.getColumnName(), dateMDI.getColumnType(), dateFunction);
                        bestDateDimension.setAllFunctionsAllowed(dateMDI.isAllowedForAllOperations());
                        bestDateDimension.setAllowedFunctions(dateMDI.getAllowedFunctions());
                        insightsTracer.endMethodAction("Get Best Related Column", new StringTrace(""));
                        return bestDateDimension;
                    } else {
                        // A rejected candidate is only noted in the trace and the loop moves on;
                        // when none qualifies, null is returned.
                        insightsTracer.addMessageAction("Get Best Related Column", new StringTrace(String.format("Function %s is not allowed for the column %s", dateFunction, dateMDI.getColumnName())));
                    }
                }
                return null;
            }
            return null;
        } catch (Exception ex) {
            insightsTracer.exceptionEndMethodAction("Get Best Related Column", new StringTrace(ex.toString()));
            throw ex;
        }
    }

    /**
     * True when every column shares the first column's cluster ID. Index 0 is read, so the array
     * must be non-empty, and a null first ID makes the equals call throw NullPointerException.
     */
    private boolean validateCluster(InsightColumn[] cols) {
        Long clusterID = cols[0].getClusterID();

        for (InsightColumn measureCol : cols) {
            Long tempClusterID = measureCol.getClusterID();
            if (!clusterID.equals(tempClusterID)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the shared cluster ID, or null when the IDs differ or the array is empty. Example:
     * IDs 5, 5, 7 give null; 5, 5 give 5.
     */
    private Long getvalidatedClusterID(InsightColumn[] cols) {
        Long invalid = null;
        Long clusterID = (cols.length > 0) ? cols[0].getClusterID() : null;

        for (InsightColumn measureCol : cols) {
            Long tempClusterID = measureCol.getClusterID();
            if (!clusterID.equals(tempClusterID)) {
                return invalid;
            }
        }
        return clusterID;
    }

    /**
     * Maps a column to its query-entity role by runtime class; any other class gives null.
     */
    private RAZQDEntityType getEntityType(InsightColumn column) {
        if (column instanceof InsightMeasure) {
            return RAZQDEntityType.MEASURE;
        } else if (column instanceof InsightDimension) {
            return RAZQDEntityType.DIMENSION;
        } else if (column instanceof InsightCriteria) {
            return RAZQDEntityType.CRITERIA;
        }

        return null;
    }

    /**
     * Scans all criteria and keeps the last one whose standard criteria is a date or multi-date
     * criteria, with the date function for its criteria type. Example: date criteria C1 then C2
     * give C2; no date criteria give a pair of nulls.
     */
    private Pair<InsightCriteria, Function> getBestDateCriteriaAndFunction(InsightCriteria[] criteria) {
        InsightCriteria bestDateCriteria = null;
        Function bestDateFunction = null;

        for (InsightCriteria criterion : criteria) {
            StandardCriteria standardCriteria = criterion.getStandardCriteria();

            if (standardCriteria instanceof DateCriteria || standardCriteria instanceof MultiDateCriteria) {
                bestDateCriteria = criterion;
                bestDateFunction = InsightFinderUtil.getDateFunctionFromCriteriaType(criterion.getCriteriaType());
            }
        }

        return new Pair<>(bestDateCriteria, bestDateFunction);
    }

    /**
     * Clones each column into a new array; the first failed clone ends the call with
     * CloneNotSupportedException.
     */
    private InsightColumn[] getClonedColumns(InsightColumn[] insightColumns) throws CloneNotSupportedException {
        List<InsightColumn> insightColumnList = new ArrayList<>();

        for (InsightColumn insightColumn : insightColumns) {
            insightColumnList.add((InsightColumn) insightColumn.clone());
        }

        return insightColumnList.toArray(new InsightColumn[insightColumnList.size()]);
    }

    /**
     * Deduplicates, predicts scalar datatypes, ranks, then fills slots in rank order.
     * MAX_DATE_COUNT slots go to priority date datatypes and the rest of totalDimensions to
     * priority non-date datatypes. Surplus dates go to ignrDateDimensions and never fill gaps.
     * Surplus and non-priority columns wait in a queue and fill any slots still free, and what
     * remains joins ignrNonDateDimensions. The result keeps rank order, with backfilled columns at
     * the end.
     */
    private InsightDimension[] getRefinedInsightDimensions(InsightDimension[] insightDimensions, Set<InsightDimension> ignrNonDateDimensions, Set<InsightDimension> ignrDateDimensions, int totalDimensions, boolean useTableNamesForIDColumns) throws NLPException {
        insightsTracer.startMethodAction("Refining Dimensions", new StringTrace("Insight Dimensions : " + insightDimensions.length));
        long start = System.currentTimeMillis();

        List<InsightDimension> refinedInsightDimMeta = new ArrayList<>();

        if (insightDimensions.length > 0) {
            // Duplicates collapse by the dimensions' own equality, keeping first occurrence and
            // input order before ranking.
            Set<InsightDimension> uniqueDimensions = new LinkedHashSet<>(Arrays.asList(insightDimensions));
            // Must run before classification, since the loop below reads the scalar datatype set
            // here.
            identifyDimesnionScalarType(uniqueDimensions, useTableNamesForIDColumns);
            InsightDimension[] uniqueDimensionsArray = uniqueDimensions.toArray(new InsightDimension[uniqueDimensions.size()]);
            LOGGER.log(Level.INFO, "Ranking refined dimensions...");
            insightsTracer.startMethodAction("Ranking Columns", new StringTrace(""));
            InsightColumn[] rankedColumns = InsightColumnUtil.getRankedInsightColumns(uniqueDimensionsArray, uniqueDimensionsArray.length, dbDetails, true);
            insightsTracer.endMethodAction("Ranking Columns", new StringTrace(""));
            LOGGER.log(Level.INFO, "Ranking refined dimensions - successful");
            Deque<InsightDimension> ignrNonDateQueue = new ArrayDeque<>();
            // Example with totalDimensions 3 and ranked [date A, date B, priority non-date C,
            // other D]: A takes the date slot, B is ignored, C takes one of two non-date slots,
            // and D is queued. One slot is left, so D is backfilled, giving [A, C, D].
            int dateColLimit = MAX_DATE_COUNT, nonDateColLimit = totalDimensions - dateColLimit;
            for (InsightColumn rankedColumn : rankedColumns) {
                InsightDimension uniqueDimension = (InsightDimension) rankedColumn;
                // Every ranked dimension is flagged as a chart column, including ones later
                // ignored.
                uniqueDimension.setIsChartColumn(true);
                Datatype datatype = uniqueDimension.getScalarDatatype();
                if (DescriptiveInsightGenerator.PRIORITY_DATE_DIM_DATATYPES.contains(datatype)) {
                    if (dateColLimit > 0) {
                        refinedInsightDimMeta.add(uniqueDimension);
                        dateColLimit--;
                    } else {
                        ignrDateDimensions.add(uniqueDimension);
                    }
                } else if (DescriptiveInsightGenerator.PRIORITY_NON_DATE_DIM_DATATYPES.contains(datatype)) {
                    if (nonDateColLimit > 0) {
                        refinedInsightDimMeta.add(uniqueDimension);
                        nonDateColLimit--;
                    } else {
                        ignrNonDateQueue.add(uniqueDimension);
                    }
                } else {
                    ignrNonDateQueue.add(uniqueDimension);
                }
            }
            // Unused date slots count here too, so a free date slot can be filled by a queued
            // non-date column.
            int totalAdditionalDimensions = dateColLimit + nonDateColLimit;
            while (totalAdditionalDimensions != 0 && totalAdditionalDimensions > 0) {
                totalAdditionalDimensions--;
                if (ignrNonDateQueue.isEmpty()) {
                    break;
                }
                refinedInsightDimMeta.add(ignrNonDateQueue.poll());
            }
            ignrNonDateDimensions.addAll(ignrNonDateQueue);
        }

        long end = System.currentTimeMillis();
        // Elapsed milliseconds go into the tracer's stats under this name.
        insightsTracer.updateStats("PREPROCESSING DIMENSION", new LongStats(end - start, true, Operation.UPDATE));
        insightsTracer.endMethodAction("Refining Dimensions", new StringTrace("Refined Dimensions: " + refinedInsightDimMeta.size()));
        return refinedInsightDimMeta.toArray(new InsightDimension[refinedInsightDimMeta.size()]);
    }

    /**
     * Same pattern for measures, with one pool of totalMeasure slots. Restricted datatypes are
     * dropped outright and never reach the ignored set. Priority datatypes take slots in rank
     * order, and other or surplus measures are queued to backfill remaining slots.
     */
    private InsightMeasure[] getRefinedInsightMeasures(InsightMeasure[] insightMeasures, Set<InsightMeasure> ignoredInsightMeasures, Set<InsightMeasure> formulaOrAverageMeasures, int totalMeasure, boolean useTableNamesForIDColumns) throws NLPException {
        insightsTracer.startMethodAction("Refining Measures", new StringTrace("Insight Measures : " + insightMeasures.length));
        long start = System.currentTimeMillis();
        List<InsightMeasure> refinedInsightMeaMeta = new ArrayList<>();
        if (insightMeasures.length > 0) {
            Set<InsightMeasure> uniqueMeasures = new LinkedHashSet<>(Arrays.asList(insightMeasures));
            identifyMeasureScalarType(uniqueMeasures, useTableNamesForIDColumns);
            InsightMeasure[] uniqueMeasuresArray = uniqueMeasures.toArray(new InsightMeasure[uniqueMeasures.size()]);
            LOGGER.log(Level.INFO, "Ranking refined measures...");
            insightsTracer.startMethodAction("Ranking Columns", new StringTrace(""));
            InsightColumn[] rankedColumns = InsightColumnUtil.getRankedInsightColumns(uniqueMeasuresArray, uniqueMeasuresArray.length, dbDetails, true);
            insightsTracer.endMethodAction("Ranking Columns", new StringTrace(""));
            LOGGER.log(Level.INFO, "Ranking refined measures - successful");
            Deque<InsightMeasure> ignoredMeasureQueue = new ArrayDeque<>();
            for (InsightColumn rankedColumn : rankedColumns) {
                InsightMeasure uniqueMeasure = (InsightMeasure) rankedColumn;
                uniqueMeasure.setIsChartColumn(true);
                Datatype datatype = uniqueMeasure.getScalarDatatype();
                // Example with totalMeasure 3 and ranked [M1 priority, M2 restricted, M3 other, M4
                // priority]: M1 and M4 take slots, M2 is skipped, and M3 is queued and backfills
                // the last slot, giving [M1, M4, M3].
                if (DescriptiveInsightGenerator.RESTRICTED_SCALAR_MEA_DATATYPES.contains(datatype)) {
                    continue;
                }
                if (DescriptiveInsightGenerator.PRIORITY_SCALAR_MEA_DATATYPES.contains(datatype)) {
                    if (totalMeasure > 0) {
                        refinedInsightMeaMeta.add(uniqueMeasure);
                        totalMeasure--;
                    } else {
                        ignoredMeasureQueue.add(uniqueMeasure);
                    }
                } else {
                    ignoredMeasureQueue.add(uniqueMeasure);
                }
            }
            while (totalMeasure != 0 && totalMeasure > 0) {
                totalMeasure--;
                if (ignoredMeasureQueue.isEmpty()) {
                    break;
                }
                refinedInsightMeaMeta.add(ignoredMeasureQueue.poll());
            }
            // Only queued leftovers are reported as ignored; restricted measures are not.
            ignoredInsightMeasures.addAll(ignoredMeasureQueue);
        }
        long end = System.currentTimeMillis();
        insightsTracer.updateStats("PREPROCESSING MEASURE", new LongStats(end - start, true, Operation.UPDATE));
        insightsTracer.endMethodAction("Refining Measures", new StringTrace("Refined Measures : " + refinedInsightMeaMeta.size()));
        return refinedInsightMeaMeta.toArray(new InsightMeasure[refinedInsightMeaMeta.size()]);
    }

    /**
     * For each dimension with both a name and a column type, stores the datatype the scalar
     * identifier engine predicts from those two for the current service and query language, then
     * sets its synonym. Columns missing either keep whatever scalar datatype they had.
     */
    private void identifyDimesnionScalarType(Set<InsightDimension> insightColumns, boolean useTableNamesForIDColumns) throws NLPException {
        PredictedScalarInfo predictedScalarInfo;
        Datatype dataType;
        for (InsightColumn insightColumn : insightColumns) {
            String columnName = insightColumn.getColumnName();
            ColumnType columnType = insightColumn.getColumnType();
            if (columnName != null && columnType != null) {
                predictedScalarInfo = NLPScalarIdentifierEngine.getColumnScalarInfo(columnName, columnType, Boolean.TRUE.booleanValue(), NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
                dataType = predictedScalarInfo.getDatatype();
                insightColumn.setScalarDatatype(dataType);

                setSynonym(insightColumn, predictedScalarInfo, useTableNamesForIDColumns);
            }
        }
    }

    /**
     * Same steps as the dimension version, applied to measures.
     */
    private void identifyMeasureScalarType(Set<InsightMeasure> insightColumns, boolean useTableNamesForIDColumns) throws NLPException {
        PredictedScalarInfo predictedScalarInfo;
        Datatype dataType;
        for (InsightColumn insightColumn : insightColumns) {
            String columnName = insightColumn.getColumnName();
            ColumnType columnType = insightColumn.getColumnType();
            if (columnName != null && columnType != null) {
                predictedScalarInfo = NLPScalarIdentifierEngine.getColumnScalarInfo(columnName, columnType, Boolean.TRUE.booleanValue(), NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
                dataType = predictedScalarInfo.getDatatype();
                insightColumn.setScalarDatatype(dataType);
                setSynonym(insightColumn, predictedScalarInfo, useTableNamesForIDColumns);
            }
        }
    }

    /**
     * Only primary or lookup columns, or those predicted as PLAIN, get a synonym: the first
     * synonym of their meta candidate, with its first letter capitalized for the query language.
     * No candidate or no synonyms leaves the column unchanged. NLPExceptions propagate, while
     * other failures are logged and ignored.
     */
    private void setSynonym(InsightColumn insightColumn, PredictedScalarInfo predictedScalarInfo, boolean useTableNamesForIDColumns) throws NLPException {
        try {
            if (predictedScalarInfo.isPrimaryOrLookupColumn() || predictedScalarInfo.getDatatype() == Datatype.PLAIN) {
                AnalyticsDataModelInterface admi = InsightsDataModelAPIFactory.getAnalyticsDataModelImpl();
                MetaDataInfo mdi = admi.getMetaCandidate(dbDetails, insightColumn.getClusterID(), insightColumn.getTableID(), insightColumn.getColumnID());
                if (mdi != null) {
                    String[] synonyms = mdi.getSynonyms();
                    String synonymUsed = (synonyms != null && synonyms.length > 0) ? synonyms[0] : null;
                    if (synonymUsed != null) {
                        LinguisticAPI api = LinguisticAPIFactory.getInstance(NLPUtil.getQueryLanguage());
                        insightColumn.setSynonymUsed(api.capitalizeFirstLetter(synonymUsed));
                    }
                }
            }
        } catch (NLPException ne) {
            throw ne;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Cannot Identify Synonym for the column", e);
        }
    }

    /**
     * Groups measures by priority, treating a null priority as HIGH and keeping input order in
     * each list. A null array gives an empty map, and a priority with no measure has no key.
     */
    private Map<InsightColumnPriority, List<InsightMeasure>> getPriorityWiseMeasures(InsightMeasure[] insightMeasures) {
        Map<InsightColumnPriority, List<InsightMeasure>> priorityWiseMeasures = new HashMap<>();
        if (insightMeasures != null) {
            for (InsightMeasure insightMeasure : insightMeasures) {
                InsightColumnPriority insightColumnPriority = insightMeasure.getColPriority();
                if (insightColumnPriority == null) {
                    insightColumnPriority = InsightColumnPriority.HIGH;
                }
                if (priorityWiseMeasures.containsKey(insightColumnPriority)) {
                    priorityWiseMeasures.get(insightColumnPriority).add(insightMeasure);
                } else {
                    List<InsightMeasure> tempInsightMeasures = new ArrayList<InsightMeasure>();
                    tempInsightMeasures.add(insightMeasure);
                    priorityWiseMeasures.put(insightColumnPriority, tempInsightMeasures);
                }
            }
        }
        return priorityWiseMeasures;
    }

    private Map<InsightColumnPriority, List<InsightDimension>> getPriorityWiseDimensions(InsightDimension[] insightDimensions) {
        Map<InsightColumnPriority, List<InsightDimension>> priorityWiseDimensions = new HashMap<>();
        if (insightDimensions != null) {
            for (InsightDimension insightDimension : insightDimensions) {
                InsightColumnPriority insightColumnPriority = insightDimension.getColPriority();
                // DATE columns are placed in HIGH whatever their own priority, as are columns with
                // none, so dates are never grouped as MEDIUM or LOW.
                if (insightColumnPriority == null || insightDimension.getColumnType() == ColumnType.DATE)//igonore priority for date 
                {
                    insightColumnPriority = InsightColumnPriority.HIGH;
                }
                if (priorityWiseDimensions.containsKey(insightColumnPriority)) {
                    priorityWiseDimensions.get(insightColumnPriority).add(insightDimension);
                } else {
                    List<InsightDimension> tempInsightDimensions = new ArrayList<InsightDimension>();
                    tempInsightDimensions.add(insightDimension);
                    priorityWiseDimensions.put(insightColumnPriority, tempInsightDimensions);
                }
            }
        }
        return priorityWiseDimensions;
    }

    /**
     * Rebuilds both arrays without nulls and without repeats, by the columns' own equality,
     * keeping first occurrences in order. A null meta is left alone.
     */
    private void removeNullAndDuplicateColumns(InsightMeta insightMeta) {
        if (insightMeta != null) {
            Set<InsightMeasure> insightMeasures = new LinkedHashSet<InsightMeasure>();
            Set<InsightDimension> insightDimensions = new LinkedHashSet<InsightDimension>();
            for (InsightMeasure insightMeasure : insightMeta.getMeasures()) {
                if (insightMeasure != null) {
                    insightMeasures.add(insightMeasure);
                } else {
                    LOGGER.log(Level.INFO, "removed null measure");
                }
            }
            for (InsightDimension insightDimension : insightMeta.getDimensions()) {
                if (insightDimension != null) {
                    insightDimensions.add(insightDimension);
                } else {
                    LOGGER.log(Level.INFO, "removed null dimension");
                }
            }
            insightMeta.setMeasures(insightMeasures.toArray(new InsightMeasure[insightMeasures.size()]));
            insightMeta.setDimensions(insightDimensions.toArray(new InsightDimension[insightDimensions.size()]));
        }
    }

    /**
     * Returns LOW as soon as one criterion is of RANKING or RANKING_PCT type; otherwise, including
     * for a null or empty array, returns the given default, which may itself be null.
     */
    private static InsightPriority getInsightPriority(InsightCriteria[] insightCriteriaArray, InsightPriority defaultInsightPriority) {
        if (insightCriteriaArray != null && insightCriteriaArray.length > 0) {
            for (InsightCriteria insightCriteria : insightCriteriaArray) {
                if (insightCriteria.getCriteriaType() == CriteriaType.RANKING || insightCriteria.getCriteriaType() == CriteriaType.RANKING_PCT) {
                    return InsightPriority.LOW;
                }
            }
        }
        return defaultInsightPriority;
    }

}
