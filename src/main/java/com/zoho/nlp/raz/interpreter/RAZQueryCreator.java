/*
 * Turns each sorted QueryInfo into a RAZQuery. For each one, a RulesEngine is run over the
 * measure, dimension and criteria sets and the visualization info. PopulateQuery then builds the
 * query from those sets, and RAZGraphEngine picks its visualization type. Queries are gathered in
 * input order, and a query equal to one already gathered is dropped. Any exception stops the loop,
 * and the queries built up to that point are still returned.
 */
package com.zoho.nlp.raz.interpreter;

import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.analytics.interpretation.VisualizationType;
import com.zoho.nlp.dataholder.CriteriaInfo;
import com.zoho.nlp.dataholder.DimensionInfo;
import com.zoho.nlp.dataholder.MeasureInfo;
import com.zoho.nlp.dataholder.QueryInfo;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.raz.RAZGraphEngine;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.raz.dataholder.interpreter.VisualizationTypeInfo;
import com.zoho.nlp.raz.interpretation.PopulateQuery;
import com.zoho.nlp.raz.interpretation.implicitentities.RulesEngine;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is responsible for creating queries from given sortedQueriesInfos.
 */
public class RAZQueryCreator {

    private static final Logger LOGGER = Logger.getLogger(RAZQueryCreator.class.getName());

    /**
     * This method is responsible for getting a list of RAZQuery from a list of
     * sorted QueryInfo objects. Queries in RAZQuery object format will be
     * returned
     */
    public static RAZQuery[] getQueries(QueryInfo[] sortedQueriesInfo, Boolean detectVisualization, VisualizationType visualizationType, DBDetails dBDetails) {
        // LinkedHashSet keeps queries in input order and skips any query equal, by RAZQuery's
        // equals and hashCode, to one already added.
        Set<RAZQuery> queriesSet = new LinkedHashSet<>();
        // A single try covers the whole loop, so a failure on one query ends processing of the
        // rest instead of skipping only that query, and nothing is thrown to the caller.
        try {

            // The index i also decides whether date-function start and end times may be used, and
            // it numbers the trace messages starting from 1.
            for (int i = 0; i < sortedQueriesInfo.length; ++i) {
                QueryInfo sortedQueryInfo = sortedQueriesInfo[i];
                Set<MeasureInfo> measureInfoSet = sortedQueryInfo.getMeasureInfoSet();
                Set<DimensionInfo> dimensionInfoSet = sortedQueryInfo.getDimensionInfoSet();
                Set<CriteriaInfo> criteriaInfoSet = sortedQueryInfo.getCriteriaInfoSet();
                // Each query gets its own VisualizationTypeInfo wrapping the requested type, so
                // the rules engine can work on it for this query alone; its type, read afterwards,
                // is what RAZGraphEngine receives.
                VisualizationTypeInfo visualizationTypeInfo = new VisualizationTypeInfo(visualizationType);

                NLPDetails razDetails = sortedQueryInfo.getRAZDetails();
                RulesEngine implicitEntitiesHandler = new RulesEngine();
                // Rules run before PopulateQuery.getQuery so that anything they change in this
                // query's entity sets or visualization info is seen when the query is built.
                implicitEntitiesHandler.applyRules(
                        sortedQueryInfo.getMeasureInfoSet(), sortedQueryInfo.getDimensionInfoSet(),
                        sortedQueryInfo.getCriteriaInfoSet(),
                        razDetails.getMapperCombination(),
                        razDetails.getIDVSQDEntityInfoMap(), visualizationTypeInfo, dBDetails);

                NLPTracer.addMessageAction("InterpretationEngine.interpret", new StringTrace("entities information after applying rules"));

                // canUseStartAndEndTimeForDateFun(i) is true only for the first
                // RAZUtil.getMaxColumnsStartEndDate() queries; if that limit is 2, indexes 0 and 1
                // get true and index 2 gets false.
                RAZQuery query = PopulateQuery.getQuery(
                        measureInfoSet, dimensionInfoSet,
                        criteriaInfoSet, canUseStartAndEndTimeForDateFun(i), razDetails, dBDetails);

                query.setThrashedEntities(razDetails.getThrashedEntityDetails());
                // The type is chosen from the built query's dimensions, measures and criteria,
                // plus detectVisualization and the visualization type as left by the rules engine.
                query.setVisualizationType(RAZGraphEngine.getVisualizationType(
                        query.getDimensions(),
                        query.getMeasures(), query.getCriteria(), detectVisualization,
                        visualizationTypeInfo.getVisualizationType()));
                query.setDBID(dBDetails.getDbId());
                NLPTracer.addMessageAction("InterpretationEngine.interpret", new StringTrace("Query " + (i + 1)));
                NLPTracer.addMessageAction("InterpretationEngine.interpret", new StringTrace(query.toString()));
                queriesSet.add(query);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured ", e);
        }
        // The array is empty when the input is empty or the first query fails.
        return queriesSet.toArray(new RAZQuery[queriesSet.size()]);

    }

    /**
     * Check whether startAndEndTime from DateFunEntity can be used for an
     * interpretation model.
     *
     * @param queryIndex to track most recent interpretation.
     * @return true, if it is one of the most recent interpretation; otherwise
     * false.
     */
    private static Boolean canUseStartAndEndTimeForDateFun(Integer queryIndex) {
        // The comparison is strict, so an index equal to the limit already gives false.
        if (queryIndex < RAZUtil.getMaxColumnsStartEndDate()) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

}
