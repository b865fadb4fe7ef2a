/*
 * Answers complex analytical questions over report data and attaches each answer to its RAZQuery,
 * either as HTML text or as chart and table JSON. processQueryFromReports sets up the thread-local
 * request context and then takes one of two paths, chosen by a user property: processComplexQuery
 * hands each query to a processor picked by its concept, while processQuery runs correlation or
 * trend itself on a ComputationEngine and formats the result with the private helpers further
 * down. Both paths first split the query's measures into considered and ignored ones, turn the
 * ignored ones into extra dimensions, and return only the queries that end up carrying some
 * output. The helpers keep no shared state; they pass NLPDetails, measures, dimensions and engine
 * results between them as arguments.
 */
package com.zoho.nlp.raz.complexqueries;

import com.adventnet.iam.xss.IAMEncoder;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.computationengine.CategoryCorrelation;
import com.zoho.nlp.computationengine.CategoryTrend;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.Correlation;
import com.zoho.nlp.computationengine.Finder.CorrelationAlgorithm;
import com.zoho.nlp.computationengine.Finder.CorrelationType;
import com.zoho.nlp.computationengine.Finder.TrendType;
import com.zoho.nlp.computationengine.Trend;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.CorrelationConfiguration;
import com.zoho.nlp.computationengine.configuration.CorrelationConfiguration.Period;
import com.zoho.nlp.computationengine.configuration.TrendConfiguration;
import com.zoho.nlp.computationengine.configuration.TrendConfiguration.TrendScope;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.computationengine.exception.ComputationEngineExceptions;
import com.zoho.nlp.computationengine.params.CategoryCorrelationParams;
import com.zoho.nlp.computationengine.params.CategoryTrendParams;
import com.zoho.nlp.computationengine.params.CorrelationParams;
import com.zoho.nlp.computationengine.params.TopDataFinderParams;
import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.dataholder.core.QDWhType;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.RankedFunction;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.configuration.FiscalYear;
import com.zoho.nlp.insights.configuration.WeekConfiguration;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.matchfinder.idholder.RankHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.complexqueries.computation.ComplexQueryData;
import com.zoho.nlp.raz.complexqueries.interpretation.ComplexQueryOutput;
import com.zoho.nlp.raz.complexqueries.processor.ComplexQueryProcessor;
import com.zoho.nlp.raz.complexqueries.processor.ComplexQueryProcessorConfiguration;
import com.zoho.nlp.raz.complexqueries.processor.ComplexQueryProcessorFactory;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.raz.dataholder.RAZQueryType;
import com.zoho.nlp.raz.dataholder.core.QDCorrelation;
import com.zoho.nlp.raz.dataholder.ranking.FunctionRank;
import com.zoho.nlp.raz.querysuggestion.suggestioncategorygenerator.QueryCategoryUtil;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.visualization.pictorialvisualization.chart.bar.SingleSeriesVerticalBar;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Axes;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.XAxis;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.finder.PictorialVizUtil;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;
import com.zoho.nlp.visualization.util.ValueFormatUtil;
import com.zoho.nlp.wh.WhType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members and a logger, so nothing carries over from one request to the next
 * except what the thread-local context and the RAZQuery objects themselves hold.
 */
public class ComplexQueryEngine {

    private static final Logger LOGGER = Logger.getLogger(ComplexQueryEngine.class.getName());
    
    /**
     * Entry point for a batch of queries. It returns the array from whichever path ran, or null if
     * any exception escapes that path. Callers must therefore treat null as a failure and an empty
     * array as "nothing answerable".
     */
    public static RAZQuery[] processQueryFromReports(String userquery, RAZQuery[] razQueriesArr, DBDetails dBDetails, Map<String, Object> userPropsMap, Map<String, Object> serviceContext, FiscalYear fYear, WeekConfiguration weekConfiguration, TimeZone timeZone) {
        
        // Records whether this call opened the thread-local context. The finally block closes the
        // context only in that case, so a context the caller opened stays open for the caller.
        Boolean isThreadLocalInitialised = Boolean.FALSE;
        try {
            // A new context is opened when none exists. It is also opened when the new
            // conversation flow is off, even if a context already exists. Only then are the
            // service name, request context and user properties stored.
            if( !NLPThreadLocal.isInitialized() || !NLPUtil.isConversationNewFlow()) {
                NLPThreadLocal.init();
                isThreadLocalInitialised = Boolean.TRUE;

                NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", "RAZ".toUpperCase());
                NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT", serviceContext);
                NLPThreadLocal.setAttribute("NLP_THREADLOCAL_USER_PROPERTY_MAP", userPropsMap);
            }
            // Language and the complex-flow flag are set on every call, including on a caller's
            // context. When this call did not open the context, both values remain there after the
            // method returns.
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE", Language.ENGLISH);
            NLPThreadLocal.setAttribute("THREADLOCAL_KEY_IS_COMPLEX_QUERIES_FLOW", Boolean.TRUE);
            
            // This boolean user property defaults to false. When it is false, the older
            // processQuery path runs. That path takes neither the user's text nor the time zone
            // argument.
            if(NLPUtil.getUserPropertyBooleanValue("ZA_ZIA_COPILOT_ENABLE_INFO", Boolean.FALSE)) {
                razQueriesArr = processComplexQuery(userquery, razQueriesArr, dBDetails, serviceContext, fYear, weekConfiguration, timeZone);
            } else {
                razQueriesArr = processQuery(razQueriesArr, dBDetails, serviceContext, fYear, weekConfiguration);
            }
        } catch (Exception e) {
            // Any exception from either path ends here. The method then returns null; the finally
            // block still runs first and closes the context if this call opened it.
            LOGGER.log(Level.SEVERE, "Exception occurred", e);
            return null;
        } finally {
            if(isThreadLocalInitialised) {
                NLPThreadLocal.close();
            }
        }
        return razQueriesArr;
    }
    
    /**
     * Concept-driven path. A null array fails on the length check and the exception reaches the
     * caller. Unlike processQuery, it never returns null: an empty input, or a source type without
     * complex support, gives an empty array.
     */
    public static RAZQuery[] processComplexQuery(String userQuery, RAZQuery[] razQueriesArr, DBDetails dBDetails,
            Map<String, Object> serviceContext, FiscalYear fYear, WeekConfiguration weekConfiguration, TimeZone timeZone)
            throws Exception {

        LOGGER.log(Level.INFO, "ComplexQueryEngine.processComplexQuery() call : Start");

        List<RAZQuery> allowedRazQueries = new ArrayList<>();

        // When the source type does not allow complex queries, the loop is skipped and the caller
        // gets an empty array.
        if (razQueriesArr.length > 0 && RAZUtil.isComplexAllowedForSourceType()) {
            for (RAZQuery razQuery : razQueriesArr) {
                try {
                    // Only COMPLEX_QUERY entries are processed. Entries of any other type are left
                    // out of the returned array altogether.
                    if (razQuery.getQueryType() == RAZQueryType.COMPLEX_QUERY) {
                        String htmlResponse = "";

                        // A fresh engine is made for every query. It is then shared through the
                        // processor configuration with both processor calls below.
                        ComputationEngine computationEngine = new ComputationEngine(dBDetails, serviceContext);

                        Measure[] measuresArr = razQuery.getMeasures();

                        Dimension[] dimensionArr = razQuery.getDimensions();

                        Criteria[] criteriaArr = razQuery.getCriteria();

                        ArrayList<Dimension> consideredDimensionsArr = new ArrayList<>();
                        // Starts from every dimension of the query. Dimensions derived from
                        // ignored measures are appended after these, so they come last.
                        consideredDimensionsArr.addAll(Arrays.asList(dimensionArr));

                        ArrayList<Measure> consideredMeasuresArr = new ArrayList<>();
                        ArrayList<Measure> ignoredMeasuresArr = new ArrayList<>();

                        // Measures whose ranked function carries a wh-type span go to the ignored
                        // list; all others are considered.
                        updateConsideredAndIgnoredMeasures(measuresArr, consideredMeasuresArr, ignoredMeasuresArr);

                        // Each ignored measure becomes a dimension on the local list only. The
                        // query's own dimension array is not changed here.
                        processIgnoredMeasures(ignoredMeasuresArr, consideredDimensionsArr, dBDetails);

                        // ABS_WEEK criterion values are rewritten in place on the query's own
                        // Criteria objects, so the change is visible to anything that later reads
                        // this query.
                        updatedCriteria(criteriaArr);

                        // Without an output object the type is NONE. NONE hits the default case,
                        // so no output is produced and the query is not returned.
                        ComplexQueryType complexQueryType = razQuery.getComplexQueryOutput() != null ? razQuery.getComplexQueryOutput().getType()
                                : ComplexQueryType.NONE;

                        LOGGER.log(Level.INFO, "ComplexQueryType : {0}", new String[] { complexQueryType.name() });
                        
                        // The arrays are rebuilt from the lists so that the meta sees only the
                        // considered measures and the extended dimension list.
                        measuresArr = consideredMeasuresArr.toArray(new Measure[consideredMeasuresArr.size()]);
                        dimensionArr = consideredDimensionsArr.toArray(new Dimension[consideredDimensionsArr.size()]);

                        ComplexQueryMeta complexQueryMeta = new ComplexQueryMeta(measuresArr, dimensionArr, criteriaArr);

                        // Engine, fiscal year, week setup, database details, time zone and service
                        // context are bundled once and passed to both processor calls.
                        ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration = new ComplexQueryProcessorConfiguration(computationEngine,
                                fYear, weekConfiguration, dBDetails, timeZone, serviceContext);

                        ComplexQueryProcessor complexQueryProcessor = null;

                        ComplexQueryData complexQueryData = null;
                        ComplexQueryOutput complexQueryOutput = null;

                        // Every case follows the same order. It asks the factory for the concept's
                        // processor, then calls getComplexQueryData, then getQueryOutput on the
                        // data it returned. A new ComplexQueryType value needs its own case here,
                        // or it falls into default and produces nothing.
                        switch (complexQueryType) {

                        case COMPLEX_QUERY_CORRELATION:

                            complexQueryProcessor = ComplexQueryProcessorFactory.getInstance(Concept.CORRELATION);

                            complexQueryData = complexQueryProcessor.getComplexQueryData(complexQueryMeta,
                                    razQuery.getComplexQueryConceptDetails(), complexQueryProcessorConfiguration);

                            complexQueryOutput = complexQueryProcessor.getQueryOutput(razQuery.getComplexQueryConceptDetails(), complexQueryData,
                                    complexQueryProcessorConfiguration);

                            break;

                        case COMPLEX_QUERY_CONTRIBUTION:

                            complexQueryProcessor = ComplexQueryProcessorFactory.getInstance(Concept.CONTRIBUTION);

                            complexQueryData = complexQueryProcessor.getComplexQueryData(complexQueryMeta,
                                    razQuery.getComplexQueryConceptDetails(), complexQueryProcessorConfiguration);

                            complexQueryOutput = complexQueryProcessor.getQueryOutput(razQuery.getComplexQueryConceptDetails(), complexQueryData,
                                    complexQueryProcessorConfiguration);

                            break;
                            
                        case COMPLEX_QUERY_OUTLIER:
                            
                            complexQueryProcessor = ComplexQueryProcessorFactory.getInstance(Concept.OUTLIER);

                            complexQueryData = complexQueryProcessor.getComplexQueryData(complexQueryMeta,
                                    razQuery.getComplexQueryConceptDetails(), complexQueryProcessorConfiguration);

                            complexQueryOutput = complexQueryProcessor.getQueryOutput(razQuery.getComplexQueryConceptDetails(), complexQueryData,
                                    complexQueryProcessorConfiguration);
                            
                            break;
                            
                        case COMPLEX_QUERY_TIME_OVER_TIME:
                            
                            complexQueryProcessor = ComplexQueryProcessorFactory.getInstance(Concept.TIME_OVER_TIME);

                            complexQueryData = complexQueryProcessor.getComplexQueryData(complexQueryMeta,
                                    razQuery.getComplexQueryConceptDetails(), complexQueryProcessorConfiguration);

                            complexQueryOutput = complexQueryProcessor.getQueryOutput(razQuery.getComplexQueryConceptDetails(), complexQueryData,
                                    complexQueryProcessorConfiguration);

                            break;
                            
                        case COMPLEX_QUERY_SKEWNESS:
                            
                            complexQueryProcessor = ComplexQueryProcessorFactory.getInstance(Concept.SKEWNESS);

                            complexQueryData = complexQueryProcessor.getComplexQueryData(complexQueryMeta,
                                    razQuery.getComplexQueryConceptDetails(), complexQueryProcessorConfiguration);

                            complexQueryOutput = complexQueryProcessor.getQueryOutput(razQuery.getComplexQueryConceptDetails(), complexQueryData,
                                    complexQueryProcessorConfiguration);

                            break;
                            
                        case COMPLEX_QUERY_STD_DEV:
                            complexQueryProcessor = ComplexQueryProcessorFactory.getInstance(Concept.STD_DEV);

                            complexQueryData = complexQueryProcessor.getComplexQueryData(complexQueryMeta,
                                    razQuery.getComplexQueryConceptDetails(), complexQueryProcessorConfiguration);

                            complexQueryOutput = complexQueryProcessor.getQueryOutput(razQuery.getComplexQueryConceptDetails(), complexQueryData,
                                    complexQueryProcessorConfiguration);

                            break;
                            
                        case COMPLEX_QUERY_COEFF_OF_VAR:
                            complexQueryProcessor = ComplexQueryProcessorFactory.getInstance(Concept.COEFF_OF_VAR);

                            complexQueryData = complexQueryProcessor.getComplexQueryData(complexQueryMeta,
                                    razQuery.getComplexQueryConceptDetails(), complexQueryProcessorConfiguration);

                            complexQueryOutput = complexQueryProcessor.getQueryOutput(razQuery.getComplexQueryConceptDetails(), complexQueryData,
                                    complexQueryProcessorConfiguration);

                            break;
                            
                        case COMPLEX_QUERY_MODE:
                            complexQueryProcessor = ComplexQueryProcessorFactory.getInstance(Concept.MODE);

                            complexQueryData = complexQueryProcessor.getComplexQueryData(complexQueryMeta,
                                    razQuery.getComplexQueryConceptDetails(), complexQueryProcessorConfiguration);

                            complexQueryOutput = complexQueryProcessor.getQueryOutput(razQuery.getComplexQueryConceptDetails(), complexQueryData,
                                    complexQueryProcessorConfiguration);

                            break;
                            
                        case COMPLEX_QUERY_FORECAST:
                            complexQueryProcessor = ComplexQueryProcessorFactory.getInstance(Concept.FORECAST);

                            complexQueryData = complexQueryProcessor.getComplexQueryData(complexQueryMeta,
                                    razQuery.getComplexQueryConceptDetails(), complexQueryProcessorConfiguration);

                            complexQueryOutput = complexQueryProcessor.getQueryOutput(razQuery.getComplexQueryConceptDetails(), complexQueryData,
                                    complexQueryProcessorConfiguration);

                            break;

                        case COMPLEX_QUERY_TREND:
                            
                            complexQueryProcessor = ComplexQueryProcessorFactory.getInstance(Concept.TREND);

                            complexQueryData = complexQueryProcessor.getComplexQueryData(complexQueryMeta,
                                    razQuery.getComplexQueryConceptDetails(), complexQueryProcessorConfiguration);

                            complexQueryOutput = complexQueryProcessor.getQueryOutput(razQuery.getComplexQueryConceptDetails(), complexQueryData,
                                    complexQueryProcessorConfiguration);

                            break;
                            
                        case COMPLEX_QUERY_DIAGNOSIS:
                            
                            complexQueryProcessor = ComplexQueryProcessorFactory.getInstance(Concept.DIAGNOSIS);

                            complexQueryData = complexQueryProcessor.getComplexQueryData(complexQueryMeta,
                                    razQuery.getComplexQueryConceptDetails(), complexQueryProcessorConfiguration);

                            complexQueryOutput = complexQueryProcessor.getQueryOutput(razQuery.getComplexQueryConceptDetails(), complexQueryData,
                                    complexQueryProcessorConfiguration);

                            break;
                            
                        case COMPLEX_QUERY_GENERAL_ANALYSIS:
                            
                            complexQueryProcessor = ComplexQueryProcessorFactory.getInstance(Concept.GENERAL_ANALYSIS);

                            complexQueryData = complexQueryProcessor.getComplexQueryData(complexQueryMeta,
                                    razQuery.getComplexQueryConceptDetails(), complexQueryProcessorConfiguration);

                            complexQueryOutput = complexQueryProcessor.getQueryOutput(razQuery.getComplexQueryConceptDetails(), complexQueryData,
                                    complexQueryProcessorConfiguration);

                            break;
                            
                        // Types without a case leave complexQueryOutput null, so the block below
                        // is skipped and the loop moves on.
                        default:
                            break;
                        }

                        // The results are copied into the query's existing ComplexQueryOutput.
                        // That object is known to be non-null here, because the type above was
                        // read from it.
                        if (complexQueryOutput != null) {
                            
                            LOGGER.log(Level.INFO, "complexQueryOutput is not null");
                            
                            if (complexQueryOutput.getHtmlResponse() != null) {
                                // Plain text result: the HTML is stored and the output type is
                                // simpleResponse.
                                razQuery.getComplexQueryOutput().setHtmlResponse(complexQueryOutput.getHtmlResponse());
                                razQuery.getComplexQueryOutput().setOutputType("simpleResponse");
                                
                                LOGGER.log(Level.INFO, "complex query response : {0}", new String[] { complexQueryOutput.getHtmlResponse() });
                            } 
                            // These three checks are not exclusive. When several outputs are
                            // present, each one overwrites the output type set before it; the
                            // query is added to the list once, after them.
                            if(complexQueryOutput.getPictorialJSON() != null) {
                                
                                // A single pictorial JSON replaces any HTML text with an empty
                                // string, so the client renders only the chart.
                                razQuery.getComplexQueryOutput().setHtmlResponse("");
                                razQuery.getComplexQueryOutput().setPictorialJSON(complexQueryOutput.getPictorialJSON());
                                razQuery.getComplexQueryOutput().setOutputType("pictorial");
                                
                                LOGGER.log(Level.INFO, "complex query response : {0}", new String[] { complexQueryOutput.getPictorialJSON().toString() });
                            }
                            if (complexQueryOutput.getPictorialJSONArray() != null) {
                                
                                LOGGER.log(Level.INFO, "Pictorial JSON is not null");
                                // A pictorial JSON array also clears the text. It marks the output
                                // as visual and carries the processor's insight data along.
                                razQuery.getComplexQueryOutput().setHtmlResponse("");
                                razQuery.getComplexQueryOutput().setPictorialJSONArray(complexQueryOutput.getPictorialJSONArray());
                                razQuery.getComplexQueryOutput().setOutputType("visual");
                                razQuery.getComplexQueryOutput().setInsightData(complexQueryOutput.getInsightData());
                                LOGGER.log(Level.INFO, "complex query response : {0}", new String[] { complexQueryOutput.getPictorialJSONArray().toString() });
                            }
                            // The query is returned only if the processor produced at least one of
                            // the three output forms.
                            if (complexQueryOutput.getHtmlResponse() != null || complexQueryOutput.getPictorialJSON() != null || complexQueryOutput.getPictorialJSONArray() != null) {
                                allowedRazQueries.add(razQuery);
                            }
                           
                            // This break leaves the for loop, not the switch, which has already
                            // closed. Once any query yields a non-null output object, the
                            // remaining queries are not looked at, so the result holds at most one
                            // query. It holds none if that output had no usable form.
                            break;
                        }
                    }

                } catch (Exception e) {
                    // A failure in one query is logged and the loop goes on to the next. The
                    // failing query is not added to the result.
                    LOGGER.log(Level.SEVERE, "Exception occurred while computing complex query", e);
                }
            }
        }

        LOGGER.log(Level.INFO, "ComplexQueryEngine.processComplexQuery() call : End");
        
        // Always an array, possibly empty, and never null.
        return allowedRazQueries.toArray(new RAZQuery[0]); 
    }

    /**
     * Rewrites the values of ABS_WEEK criteria by replacing each capital W with "Week"; for
     * example "W12" becomes "Week12". A null array is ignored. Values of other criteria types are
     * left as they are.
     */
    private static void updatedCriteria(Criteria[] criteriaList) {
        if(criteriaList != null) {
            for(Criteria criteria : criteriaList) {
                if(criteria.getCriteriaType() == CriteriaType.ABS_WEEK) { 
                    String[] criteriaValues = criteria.getCriteriaValues();
                    ArrayList<String> newCriteriaValues = new ArrayList<>();
                    for(String criteriaValue : criteriaValues) {
                        newCriteriaValues.add(criteriaValue.replaceAll("W" , "Week"));
                    }
                    // The new values are written back into the same Criteria object, not into a
                    // copy.
                    criteria.setCriteriaValue(newCriteriaValues.toArray(new String[0]));
                }
            }
        }
    }

    /**
     * Returns true as soon as one dimension has DATE as its column type. It looks at column type
     * only, whereas processQuery's date/text split prefers the usage type.
     */
    private static boolean hasDateDimension(ArrayList<Dimension> consideredDimensionsArr) {
        
        for(Dimension dimension : consideredDimensionsArr) {
            if(dimension.getColumnType() == ColumnType.DATE) { 
                return true;
            }
        }
        return false;
    }

    /**
     * Older path that computes correlation or trend directly on the engine. It returns null when
     * the array is empty or the source type does not allow complex queries; otherwise it returns
     * the queries that ended with an error note, HTML text or pictorial JSON.
     */
    public static RAZQuery[] processQuery(RAZQuery[] razQueriesArr, DBDetails dBDetails, Map<String, Object> serviceContext, FiscalYear fYear, WeekConfiguration weekConfiguration) {
        
        List<RAZQuery> allowedRazQueries = new ArrayList<>();

        if (razQueriesArr.length > 0 && RAZUtil.isComplexAllowedForSourceType()) {

            // Every COMPLEX_QUERY entry is processed; unlike processComplexQuery, this loop does
            // not stop after the first answered query.
            for (int i = 0; i < razQueriesArr.length; i++) {
                RAZQuery razQuery = razQueriesArr[i];

                if (razQuery.getQueryType() == RAZQueryType.COMPLEX_QUERY) {

                    // Holds the text finally attached to the query. It is set at the end of the
                    // try block, or by the NLPException handler for no-data errors.
                    String htmlResponse = "";

                    // A new engine is made for each query. Both the top-category lookup and the
                    // correlation or trend call use it.
                    ComputationEngine computationEngine = new ComputationEngine(dBDetails, serviceContext);

                    Measure[] measuresArr = razQuery.getMeasures();

                    Dimension[] dimensionArr = razQuery.getDimensions();
                    
                    Criteria[] criteriaArr = razQuery.getCriteria();
                    
                    ArrayList<Dimension> consideredDimensionsArr = new ArrayList<>();
                    consideredDimensionsArr.addAll(Arrays.asList(dimensionArr));
                    
                    ArrayList<Measure> consideredMeasuresArr = new ArrayList<>();
                    ArrayList<Measure> ignoredMeasuresArr = new ArrayList<>();
                    
                    updateConsideredAndIgnoredMeasures(measuresArr, consideredMeasuresArr, ignoredMeasuresArr);
                    
                    processIgnoredMeasures(ignoredMeasuresArr, consideredDimensionsArr, dBDetails);
                    
                    // isDateCriteria becomes true once a date criterion with several values is
                    // found. It then decides whether the per-period correlation groups by the date
                    // dimension.
                    Boolean isDateCriteria = Boolean.FALSE;
                    Dimension complexQueryDateDimension = null;
                    Dimension complexQueryTextDimension = null;
                    Measure complexQueryMeasure1 = null;
                    Measure complexQueryMeasure2 = null;
                    
                    // The date granularity that the per-period correlation uses as its Period. It
                    // comes from a date dimension or from a multi-value date criterion, and the
                    // criterion wins when both exist.
                    Function explicitDateFunction = null;
                    Boolean isErrorResponse = Boolean.FALSE;

                    ComplexQueryType complexQueryType = razQuery.getComplexQueryOutput() != null ? razQuery.getComplexQueryOutput().getType()
                            : ComplexQueryType.NONE;
                    // This word only appears in user-facing notes. Every type other than trend,
                    // including types this method does not compute, is labelled correlation.
                    String queryType = complexQueryType.equals(ComplexQueryType.COMPLEX_QUERY_TREND)?"trend":"correlation";

                    measuresArr = consideredMeasuresArr.toArray(new Measure[consideredMeasuresArr.size()]);
                    dimensionArr = consideredDimensionsArr.toArray(new Dimension[consideredDimensionsArr.size()]);
                    
                    try {
                        // With no considered measure, all picks stay null. Both computed types
                        // then report that the date column is missing, because the date dimension
                        // is null.
                        if(measuresArr.length > 0){
                            complexQueryMeasure1 = measuresArr[0];
                        
                            ArrayList<Dimension> dateDimensionsArr = new ArrayList<>();
                            ArrayList<Dimension> textDimensionsArr = new ArrayList<>();
                            
                            for(Dimension eachDimension : dimensionArr) {
                                
                                // A dimension whose ignoreNarration flag is TRUE is not used as a
                                // source of the explicit date function.
                                Boolean isCorrelation = (eachDimension.getIgnoreNarration() != null && eachDimension.getIgnoreNarration().equals(Boolean.TRUE))?Boolean.TRUE:Boolean.FALSE; 

                                // Only for non-trend queries. The function is taken from a
                                // dimension whose column type is DATE, and when several qualify,
                                // the last one wins.
                                if(eachDimension.getColumnType() == ColumnType.DATE && !isCorrelation && !complexQueryType.equals(ComplexQueryType.COMPLEX_QUERY_TREND)) {
                                    explicitDateFunction = eachDimension.getFunction();
                                }
                                
                                // The usage type decides when it is set. The column type decides
                                // only when the usage type is null, so a DATE column with a
                                // non-date usage counts as text.
                                if(eachDimension.getUsageType() == ColumnType.DATE || (eachDimension.getUsageType() == null && eachDimension.getColumnType() == ColumnType.DATE)) {
                                    dateDimensionsArr.add(eachDimension);
                                } else {
                                    textDimensionsArr.add(eachDimension);
                                }
                            }
                            
                            // The second measure is optional. Correlation needs it, and without it
                            // correlation answers with the numeric-column note.
                            if(measuresArr.length > 1) {
                                complexQueryMeasure2  = measuresArr[1];
                            }
                            
                            if(dateDimensionsArr.size() > 0) {
                                // The first date dimension is cloned. Changing its function below
                                // then alters only the copy used for computation, not the query's
                                // own dimension.
                                complexQueryDateDimension = (Dimension) dateDimensionsArr.get(0).clone(); 
                                if(explicitDateFunction != null) {
                                    // The copy is grouped one step finer, while
                                    // explicitDateFunction keeps the original grain to serve as
                                    // the correlation period. For example, a YEAR dimension is
                                    // computed by ABS_MONTH with Period YEAR.
                                    changeDateFunction(complexQueryDateDimension);
                                }
                            }
                            
                            if(textDimensionsArr.size() > 0) {
                                // The first non-date dimension is used as it is, without a copy.
                                // It drives the per-category correlation or trend.
                                complexQueryTextDimension = textDimensionsArr.get(0);
                            }                            
                        }
                        
                        ArrayList<ComputationCriteria> computationCriteriaArr = new ArrayList<>();

                        for (Criteria criteria : criteriaArr) {
                            
                        	// Each criterion is flagged through setZiaCriteria before conversion.
                        	// This changes the query's own Criteria objects.
                        	criteria.setZiaCriteria(true);
                            // Criteria are converted with a fixed GMT zone. The engine
                            // configuration below takes its zone from NLPUtil instead.
                            computationCriteriaArr.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(InsightColumnUtil.getInsightCriteria(criteria, TimeZone.getTimeZone("GMT"))));
                            
                            // A date criterion with more than one value overrides
                            // explicitDateFunction with the matching function; for example, a YEAR
                            // criterion listing two years gives Function.YEAR. For date types that
                            // changeToFunction does not map, this sets the function to null.
                            if(isDateCriteria(criteria.getCriteriaType())) { 
                                if(isCategoricalDateCriteria(criteria)) {
                                    
                                    explicitDateFunction = changeToFunction(criteria.getCriteriaType());
                                    isDateCriteria = Boolean.TRUE;
                                }
                            }
                        }
                        // The same converted criteria serve as the filter for every engine call
                        // below. The category branches rebuild equal arrays from the list.
                        ComputationCriteria[] filterCriteria = computationCriteriaArr.toArray(new ComputationCriteria[computationCriteriaArr.size()]);
                        
                        String complexQueryOutput = "";
                        
                        // Reset again inside each computed case just before the engine work
                        // starts, so the traced time covers that work.
                        long complexQueryStartTime = System.currentTimeMillis();

                        // Engine settings: query language and time zone from NLPUtil, the
                        // converted week configuration and the fiscal year.
                        CEConfiguration ceConfiguration = new CEConfiguration(NLPUtil.getQueryLanguage(), NLPUtil.getTimeZone());
                        ceConfiguration.setWeekConfiguration(ComputationEngineConversion.getCEWeekConfiguration(weekConfiguration));
                        ceConfiguration.setComputationFiscalYear(fYear);
                        
                        // If either picked measure is a formula column, nothing is computed. The
                        // answer is then an error note naming the query type.
                        if(complexQueryMeasure1 != null && complexQueryMeasure1.getMetaDataInformation().getColumnProperty().equals(ColumnProperty.FORMULA_COLUMN) 
                                || (complexQueryMeasure2 != null && complexQueryMeasure2.getMetaDataInformation().getColumnProperty().equals(ColumnProperty.FORMULA_COLUMN))) {
                            String output = "";
                            output = "Note: Aggregate formula column is not supported in " + queryType + " analysis";
                            
                            complexQueryOutput = getHTMLResponse(output);
                            
                            isErrorResponse = Boolean.TRUE;
                            
                        } else {
                                
                            // Only correlation and trend are computed here. For any other type the
                            // output stays empty and is not an error, so the query is returned
                            // only if its output object already held a pictorial JSON or non-empty
                            // HTML.
                            switch (complexQueryType) {
        
                                case COMPLEX_QUERY_CORRELATION:
                                    {
                                        // Correlation needs a date dimension as its axis, and then
                                        // a second measure. Each missing part produces its own
                                        // note.
                                        if(complexQueryDateDimension != null) {
                                            complexQueryStartTime = System.currentTimeMillis();
                                            ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(InsightColumnUtil.getInsightMeasure(complexQueryMeasure1));
                                            ComputationDimension computationDateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(InsightColumnUtil.getInsightDimension(complexQueryDateDimension));
                                            
                                            if(complexQueryMeasure2 != null) {
                                                ComputationMeasure computationMeasure2 = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(InsightColumnUtil.getInsightMeasure(complexQueryMeasure2));
                                                
                                                // normalise the aggregate functions of both measures before correlating them
                                                updateFunctionForCorrelationMeasure(computationMeasure);                                      
                                                updateFunctionForCorrelationMeasure(computationMeasure2);
                                                
                                                ComputationPair<ComputationMeasure, ComputationMeasure> measures = new ComputationPair<>(computationMeasure, computationMeasure2);
                                                
                                                CorrelationConfiguration configCorrelation = new CorrelationConfiguration();
                                                // Pearson's coefficient is used for all three
                                                // correlation variants below.
                                                configCorrelation.setCorrelationAlgorithm(CorrelationAlgorithm.PEARSONS);
                                                
                                                // Three variants. With a text dimension, a
                                                // correlation is computed per top category.
                                                // Otherwise, with an explicit date function, one is
                                                // computed per period. Otherwise a single
                                                // correlation is computed over the date axis.
                                                if(complexQueryTextDimension != null) {
                                                   
                                                	ComputationDimension computationTextDimension = ComputationEngineConversion.convertInsightDimToComputationDim(InsightColumnUtil.getInsightDimension(complexQueryTextDimension));
                                                    // Finds the top categories of the text dimension by
                                                    // the first measure under the current filters. How
                                                    // many come back is set by
                                                    // RAZUtil.getComplexQueryCategoryValue; no engine
                                                    // configuration is passed here.
                                                    TopDataFinderParams topDataFinderParams = new TopDataFinderParams(computationMeasure, computationTextDimension, computationCriteriaArr.toArray(new ComputationCriteria[computationCriteriaArr.size()]), null, RAZUtil.getComplexQueryCategoryValue(),InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
                                                    
                                                    String[] categoryValues = computationEngine.getTopDataGroupByDimension(topDataFinderParams);
                                                    
                                                    // Limits the per-category correlation to exactly
                                                    // those top category values.
                                                    CategoryConfiguration categoryConfiguration = new CategoryConfiguration(null, categoryValues, RAZUtil.getComplexQueryCategoryValue(), true);
                                                    
                                                    CategoryCorrelationParams categoryCorrelationParams = new CategoryCorrelationParams(measures, computationDateDimension, computationTextDimension, filterCriteria, configCorrelation, ceConfiguration, categoryConfiguration);
                                                    
                                                    CategoryCorrelation correlation = computationEngine.getCorrelation(categoryCorrelationParams);
                                                    
                                                    if(correlation == null) {
                                                        complexQueryOutput = getHTMLResponse("Note: No Data Available for " + queryType + " analysis. Please ensure sufficient data is available.");
                                                        isErrorResponse = Boolean.TRUE;
                                                        // This break leaves the switch from inside the case
                                                        // block; the braces do not matter. Tracing and
                                                        // attaching still run with the no-data note as the
                                                        // error text.
                                                        break;
                                                    }
                                                    
                                                    // Keeps only the categories whose coefficient fits
                                                    // the direction the question asked for. See
                                                    // getCorrelatedCategories for the ±0.2 thresholds.
                                                    LinkedList<Object[]> correlatedCategories = getCorrelatedCategories(correlation, razQuery.getNLPDetails(), computationTextDimension);
                                                    
                                                    if(correlatedCategories.size() > 0) {
                                                        
                                                        // Matching categories give a bar chart plus a table.
                                                        // htmlResponse stays empty, so the pictorial JSON
                                                        // decides whether the query is returned.
                                                        JSONObject pictorialJSON = getComplexQueryCategoryCorrelationOutputJSON(correlation, razQuery.getNLPDetails(), computationTextDimension, correlatedCategories, RAZUtil.getComplexQueriesVizType(), Boolean.TRUE);
                                                        razQuery.getComplexQueryOutput().setPictorialJSON(pictorialJSON);
                                                        razQuery.getComplexQueryOutput().setOutputType("pictorial");
                                                        
                                                    } else {
                                                        
                                                        // No matching category and no requested direction is
                                                        // treated as no data. With a requested direction,
                                                        // the answer is a sentence saying that no category
                                                        // shows it.
                                                        if(getCorrelationType(razQuery.getNLPDetails()) == null) {
                                                            complexQueryOutput = getHTMLResponse("Note: No Data Available for " + queryType + " analysis. Please ensure sufficient data is available.");
                                                            isErrorResponse = Boolean.TRUE;
                                                            break;
                                                        }
                                                        else {
                                                            complexQueryOutput = getComplexQueryCategoryCorrelationOutput(razQuery.getNLPDetails(), computationTextDimension, computationMeasure, computationMeasure2);
                                                        }
                                                    }
                                                }
                                                else if(explicitDateFunction != null){
                                                    
                                                    // The original date grain becomes the period; for
                                                    // example, FULLDATE gives Period.DAILY.
                                                    Period period = getPeriodConfiguration(explicitDateFunction);
                                                    configCorrelation.setPeriod(period);
                                                    
                                                    CategoryConfiguration categoryConfiguration = null;
                                                    // Only when a multi-value date criterion was found
                                                    // does the category configuration carry the date
                                                    // dimension itself. Otherwise it carries neither a
                                                    // dimension nor values.
                                                    if(isDateCriteria) {
                                                        categoryConfiguration = new CategoryConfiguration(computationDateDimension, null, RAZUtil.getComplexQueryCategoryValue(), true);
                                                    } else {
                                                        categoryConfiguration = new CategoryConfiguration(null, null, RAZUtil.getComplexQueryCategoryValue(), true);
                                                    }
                                                    
                                                    CategoryCorrelationParams categoryCorrelationParams = new CategoryCorrelationParams(measures, computationDateDimension, null, filterCriteria, configCorrelation, ceConfiguration, categoryConfiguration);
                                                    
                                                    CategoryCorrelation correlation = computationEngine.getCorrelation(categoryCorrelationParams);
                                                    
                                                    if(correlation == null) {
                                                        complexQueryOutput = getHTMLResponse("Note: No Data Available for " + queryType + " analysis. Please ensure sufficient data is available.");
                                                        isErrorResponse = Boolean.TRUE;
                                                        break;
                                                    }
                                                    
                                                    LinkedList<Object[]> correlatedCategories = getCorrelatedCategories(correlation, razQuery.getNLPDetails(), null);
                                                    
                                                    // An HTML table is built as well, with the date
                                                    // dimension as its first column. It is attached only
                                                    // if no pictorial JSON is set later.
                                                    complexQueryOutput = getComplexQueryCategoryCorrelationOutput(correlation, razQuery.getNLPDetails(), computationDateDimension);
    
                                                    // Set after the HTML text and before the chart JSON.
                                                    // The chart and table metadata then treat the period
                                                    // labels as a plain column, and the table header
                                                    // reports its type as PLAIN.
                                                    computationDateDimension.setColumnType(com.zoho.nlp.computationengine.data.ColumnType.PLAIN);
                                                   
                                                    if(correlatedCategories.size() > 0) {
                                                    JSONObject pictorialJSON = getComplexQueryCategoryCorrelationOutputJSON(correlation, razQuery.getNLPDetails(), computationDateDimension, correlatedCategories, RAZUtil.getComplexQueriesVizType(), Boolean.FALSE);
                                                    razQuery.getComplexQueryOutput().setPictorialJSON(pictorialJSON);
                                                    razQuery.getComplexQueryOutput().setOutputType("pictorial");
                                                    }
                                                    
                                                    // Puts the original grain back on the cloned
                                                    // dimension, which is then passed to
                                                    // removeExtraColumnsFromRazQuery.
                                                    complexQueryDateDimension.setFunction(explicitDateFunction);
                                                } 
                                                else {
                                                    
                                                    // No category and no period: a single coefficient is
                                                    // computed for the two measures over the date axis.
                                                    CorrelationParams correlationParams = new CorrelationParams(measures, computationDateDimension, filterCriteria, ceConfiguration, configCorrelation);

                                                    Correlation correlation = computationEngine.getCorrelation(correlationParams);
                                            
                                                    if(correlation == null) {
                                                        complexQueryOutput = getHTMLResponse("Note: No Data Available for " + queryType + " analysis. Please ensure sufficient data is available.");
                                                        isErrorResponse = Boolean.TRUE;
                                                        break;
                                                    }
                                                    
                                                    // A single correlation always yields HTML text,
                                                    // never a chart.
                                                    complexQueryOutput = getComplexQueryCorrelationOutput(correlation, razQuery.getNLPDetails());
                                                }
                                            } else {
                                                complexQueryOutput = getHTMLResponse("Note: Numeric column doesn't exist for us to proceed with " + queryType + " analysis.");
                                                isErrorResponse = Boolean.TRUE;
                                                break;
                                            }
                                        } else {
                                            complexQueryOutput = getHTMLResponse("Note: Date column doesn't exist for us to proceed with " + queryType + " analysis.");
                                            isErrorResponse = Boolean.TRUE;
                                            break;
                                        }
        
                                        break;
                                    }
                                case COMPLEX_QUERY_TREND:
                                    {
                                        // Trend needs a date dimension, and the trend type to look
                                        // for is read from the first measure's trend filter. That
                                        // measure therefore has to carry one.
                                        if(complexQueryDateDimension != null) {
                                        
                                            complexQueryStartTime = System.currentTimeMillis();
                                            ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(InsightColumnUtil.getInsightMeasure(complexQueryMeasure1));
                                            ComputationDimension computationDateDimension = ComputationEngineConversion.convertInsightDimToComputationDim(InsightColumnUtil.getInsightDimension(complexQueryDateDimension));
                                            
                                            // The trend scope marks these results as computed for
                                            // complex queries.
                                            TrendConfiguration trendConfiguration = new TrendConfiguration(TrendScope.COMPLEX_QUERIES);
                                            
                                            if(complexQueryTextDimension != null) {
                                                ComputationDimension computationTextDimension = ComputationEngineConversion.convertInsightDimToComputationDim(InsightColumnUtil.getInsightDimension(complexQueryTextDimension));
                                                // Unlike the correlation branch, this top-category
                                                // lookup passes the engine configuration.
                                                TopDataFinderParams topDataFinderParams = new TopDataFinderParams(computationMeasure, computationTextDimension, computationCriteriaArr.toArray(new ComputationCriteria[computationCriteriaArr.size()]), ceConfiguration, RAZUtil.getComplexQueryCategoryValue(), InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);

                                                String[] categoryValues = computationEngine.getTopDataGroupByDimension(topDataFinderParams);
                                                
                                                CategoryConfiguration categoryConfiguration = new CategoryConfiguration(null, categoryValues, RAZUtil.getComplexQueryCategoryValue(), true);
                                                
                                                CategoryTrendParams categoryTrendParams = new CategoryTrendParams(computationMeasure, computationDateDimension, computationTextDimension, computationCriteriaArr.toArray(new ComputationCriteria[computationCriteriaArr.size()]), ceConfiguration, trendConfiguration, categoryConfiguration);
                                                CategoryTrend trend = computationEngine.getTrend(categoryTrendParams);
                                                
                                                if(trend != null) {
        
                                                    // With ignored measures present, the text is a count
                                                    // of matching categories; otherwise it is a table of
                                                    // their names.
                                                    complexQueryOutput = getComplexQueryTrendCategoryOutput(trend, complexQueryMeasure1.getTrend().getTrendFilter().getTrendType(), ignoredMeasuresArr, computationTextDimension);
                                                    
                                                    // The table JSON is tried only when some category
                                                    // has a trend. It is null when no category matches
                                                    // the requested type, and in that case only the HTML
                                                    // text remains.
                                                    if(trend.getCategoryTrendMap() != null && trend.getCategoryTrendMap().size() > 0){
                                                    
                                                    JSONObject pictorialJSON = getComplexQueryCategoryTrendOutputJSON(trend, complexQueryMeasure1.getTrend().getTrendFilter().getTrendType(), ignoredMeasuresArr, computationTextDimension, RAZUtil.getComplexQueriesVizType());
                                                    
                                                    if (pictorialJSON != null) {
                                                            razQuery.getComplexQueryOutput().setPictorialJSON(pictorialJSON);
                                                            razQuery.getComplexQueryOutput().setOutputType("pictorial");
                                                        }
                                                    }
                                                }
                                                else {
                                                    complexQueryOutput = getHTMLResponse("Note: No Data Available for " + queryType + " analysis. Please ensure sufficient data is available.");
                                                    isErrorResponse = Boolean.TRUE;
                                                    break;
                                                }
                                            } else {
                                                
                                                // Without a text dimension, one trend is computed
                                                // for the measure over the date axis.
                                                Trend trend = computationEngine.getTrend(computationMeasure, computationDateDimension, filterCriteria, trendConfiguration, ceConfiguration);
                                                if(trend == null) {
                                                    complexQueryOutput = getHTMLResponse("Note: No Data Available for " + queryType + " analysis. Please ensure sufficient data is available.");
                                                    isErrorResponse = Boolean.TRUE;
                                                    break;
                                                }
                                                // Compares the computed trend type with the
                                                // requested one and reports the strength next to it.
                                                complexQueryOutput = getComplexQueryTrendOutput(trend, complexQueryMeasure1.getTrend().getTrendFilter().getTrendType(), computationMeasure);
                                            }
                                        } else {
                                            complexQueryOutput = getHTMLResponse("Note: Date column doesn't exist for us to proceed with " + queryType + " analysis.");
                                            isErrorResponse = Boolean.TRUE;
                                            break;
                                        } 
                                        break;
                                
                                    }
                                default:
                                    break;
                            }
                        }
                        // Traces the final output text. The timing runs from the last reset of the
                        // start time.
                        long complexQueryEndTime = System.currentTimeMillis();
                        NLPTracer.endMethodAction("ComplexQueryEngine.process", new StringTrace("Output : " + complexQueryOutput), Boolean.TRUE, complexQueryStartTime, complexQueryEndTime, TimeNotation.MILLI_SECOND, true);
                        htmlResponse = complexQueryOutput; 
                    } catch(NLPException ex) {
                        
                        // && binds tighter than ||, so error code 812 always counts as no data,
                        // while 815 counts only when its name matches NO_DATA_EXCEPTION. Any other
                        // NLPException is only logged; the text stays empty and the query is
                        // returned only if it already has output.
                        if(ex.getErrorCode().getErrorCode() == 812 || ex.getErrorCode().getErrorCode() == 815 && (ex.getErrorCode().getErrorName().equals(ComputationEngineExceptions.NO_DATA_EXCEPTION.getErrorName()))) { 
                            htmlResponse = getHTMLResponse("Note: No Data Available for " + queryType + " analysis. Please ensure sufficient data is available.");
                            isErrorResponse = Boolean.TRUE;
                        }
                        Logger.getLogger(ComplexQueryEngine.class.getName()).log(Level.SEVERE, null, ex);
                    } catch(Exception ex) {
                        Logger.getLogger(ComplexQueryEngine.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    // Runs on success and on failure alike, before the output is attached. It
                    // trims the query's dimensions and measures to the ones actually used.
                    removeExtraColumnsFromRazQuery(razQuery, complexQueryDateDimension, complexQueryTextDimension, complexQueryMeasure1, complexQueryMeasure2);
                    
                    // An error note is attached as errorResponse. The query is returned only when
                    // that note is non-empty.
                    if (isErrorResponse) {
                        
                        if (htmlResponse != null && !htmlResponse.equals("")) {
                            razQuery.getComplexQueryOutput().setHtmlResponse(htmlResponse);
                            razQuery.getComplexQueryOutput().setOutputType("errorResponse");
                            
                            allowedRazQueries.add(razQuery);
                        }
                    } else {
                        
                        // A pictorial JSON takes priority: HTML text is attached and marked
                        // simpleResponse only when no chart was set.
                        if(razQuery.getComplexQueryOutput().getPictorialJSON() == null) {
                            if (htmlResponse != null && !htmlResponse.equals("")) {
                                razQuery.getComplexQueryOutput().setHtmlResponse(htmlResponse);
                                razQuery.getComplexQueryOutput().setOutputType("simpleResponse");
                            }
                        }
                        // A null HTML value becomes an empty string, so clients always receive a
                        // string.
                        if(razQuery.getComplexQueryOutput().getHtmlResponse() == null) {
                            razQuery.getComplexQueryOutput().setHtmlResponse("");
                        }
                        // The query is returned when it has a chart or non-empty text; otherwise
                        // it is silently dropped.
                        if(razQuery.getComplexQueryOutput().getPictorialJSON() != null || (razQuery.getComplexQueryOutput().getHtmlResponse() != null && !razQuery.getComplexQueryOutput().getHtmlResponse().equals(""))) {
                            allowedRazQueries.add(razQuery);
                        }
                    }
                }
            }
            return allowedRazQueries.toArray(new RAZQuery[0]);
        }
        return null;
    }

    /**
     * Keeps in the query only the dimensions that equal the date or text pick and the measures
     * that equal the first or second pick. Measures moved into the ignored list are never picks,
     * so they are removed. When a pick is null, equals with null is false, so nothing is kept for
     * that slot.
     */
    private static void removeExtraColumnsFromRazQuery(RAZQuery razQuery, Dimension complexQueryDateDimension, Dimension complexQueryTextDimension, Measure complexQueryMeasure1, Measure complexQueryMeasure2) {
        
        Dimension[] dimensions = razQuery.getDimensions();
        // Loops over the array returned before any removal, so removing from the query does not
        // disturb this loop.
        for(Dimension dimension : dimensions) {
            if(!dimension.equals(complexQueryDateDimension) && !dimension.equals(complexQueryTextDimension)) {
                razQuery.removeDimension(dimension);
            }  
        }
        
        Measure[] measures = razQuery.getMeasures();
        for(Measure measure : measures) {
            if(!measure.equals(complexQueryMeasure1) && !measure.equals(complexQueryMeasure2)) {
                razQuery.removeMeasure(measure);
            }  
        }
        
        // The narrated query is re-synced from the trimmed query, so it must exist for every
        // complex query reaching this point.
        razQuery.getNarratedQuery().setDimensions(razQuery.getDimensions());
        razQuery.getNarratedQuery().setMeasures(razQuery.getMeasures());
    }

    /**
     * A date criterion counts as categorical when it lists more than one value: two years give
     * true, one year gives false.
     */
    private static boolean isCategoricalDateCriteria(Criteria criteria) {
        if(criteria.getCriteriaValues().length > 1) { 
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * Maps a date criterion type to the function of the same grain. Types not listed here return
     * null, and the caller then stores that null.
     */
    private static Function changeToFunction(CriteriaType criteriaType) {
        switch(criteriaType) {
            case YEAR : 
                return Function.YEAR;

            case ABS_MONTH : 
                return Function.ABS_MONTH;

            case ABS_QUARTER : 
                return Function.ABS_QUARTER;
                
            case ABS_WEEK :
                return Function.ABS_WEEK;
                
            case HOUR :
                return Function.HOUR;
                
            case FULLDATE : 
                return Function.FULLDATE;
        }
        return null;
    }

    /**
     * Builds a one-table JSON, keyed TABLE, of the categories whose computed trend type equals the
     * requested one. Each row holds the category and its strength at two decimals. The result is
     * null when no category matches, so callers must check it. Unlike the text variant, UNKNOWN
     * here matches only categories whose own trend is UNKNOWN.
     */
    private static JSONObject getComplexQueryCategoryTrendOutputJSON(CategoryTrend trend, TrendType trendType, ArrayList<Measure> ignoredMeasuresArr, ComputationDimension computationTextDimension, VizType complexQueriesVizTypeForUser) {
        
        Map<String, Trend> categoryTrendMap = trend.getCategoryTrendMap();

        HashSet<TrendType> outputTrendTypes = new HashSet<>();
        Map<TrendType, LinkedList<String>> trendTypeOutputMap = new HashMap<>();

        ArrayList<String[]> rows = new ArrayList<>();

        // Rows follow the iteration order of the map the engine returned.
        for (Map.Entry eachTrendMap : categoryTrendMap.entrySet()) {
            String key = (String) eachTrendMap.getKey();
            Trend eachTrend = (Trend) eachTrendMap.getValue();
            outputTrendTypes.add(trendType);

            if (trendType == eachTrend.getTrendType()) {
                // Strength goes through ValueFormatUtil.formatToPrecision with two places and is
                // then turned into a string for the cell.
                String trendValueStr = String.valueOf(ValueFormatUtil.formatToPrecision(eachTrend.getTrendStrength(), 2));
                String[] currEachOutput = { key, trendValueStr };
                rows.add(currEachOutput);
            }
        }

        if (rows.size() > 0) {

            JSONObject outputJSON = new JSONObject();

            JSONArray colHeader = new JSONArray();

            JSONArray columnNameType = new JSONArray();
            // The first header cell pairs the encoded, capitalized column name with the
            // dimension's column type name; the second is a fixed NUMBER column.
            columnNameType.put(getColumnName(computationTextDimension));
            columnNameType.put(computationTextDimension.getColumnType().name());
            colHeader.put(columnNameType);

            columnNameType = new JSONArray();
            columnNameType.put("Trend Strength");
            columnNameType.put("NUMBER");
            colHeader.put(columnNameType);

            outputJSON.put("colHead", colHeader);

            String[][] tableRowsArr = rows.toArray(new String[rows.size()][]);

            JSONArray jsonRows = new JSONArray();
            
            for (String[] row : tableRowsArr) {
                JSONArray jsonRow = new JSONArray();
                
                for(String cell : row) {
                    jsonRow.put(cell);
                }
                jsonRows.put(jsonRow);
            }
            // Rows go under refreshRows beside colHead, the same layout the correlation table JSON
            // uses.
            outputJSON.put("refreshRows", jsonRows);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(VizType.TABLE.name(), outputJSON);
            return jsonObject;
        }
        return null;
    }

    /**
     * Checks membership in QueryCategoryUtil.DATE_CRITERIA_TYPES; only such criteria can set the
     * explicit date function.
     */
    private static boolean isDateCriteria(CriteriaType criteriaType) {
        
        if(Arrays.asList(QueryCategoryUtil.DATE_CRITERIA_TYPES).contains(criteriaType)) {
            return true;
        }
        return false;
    }
    
    /**
     * Maps the date function to the correlation period. FULLDATE becomes DAILY, and unlisted
     * functions give null. The caller only reaches this with a non-null function.
     */
    private static Period getPeriodConfiguration(Function explicitDateFunction) {
       
        switch (explicitDateFunction) {

            case ABS_QUARTER :
                return Period.ABS_QUARTER;

            case YEAR :
                return Period.YEAR;

            case ABS_MONTH:
                return Period.ABS_MONTH;
                
            case ABS_WEEK:
                return Period.ABS_WEEK;
                
            case HOUR :
                return Period.HOUR;
                
            case FULLDATE :
                return Period.DAILY;
        }
        return null;
    }

    /**
     * Moves the dimension one grain finer: ABS_QUARTER goes to ABS_WEEK (not month), YEAR to
     * ABS_MONTH, ABS_MONTH and ABS_WEEK to FULLDATE, FULLDATE to HOUR, and anything else to
     * ABS_WEEK. The switch needs a non-null function.
     */
    private static void changeDateFunction(Dimension eachDimension) {
        
        Function dateFunction = eachDimension.getFunction();
            
        switch(dateFunction) {
            
            
            case ABS_QUARTER :
                eachDimension.setFunction(Function.ABS_WEEK);
                break;

            case YEAR :
                eachDimension.setFunction(Function.ABS_MONTH);
                break;

            case ABS_MONTH :
            case ABS_WEEK :
                eachDimension.setFunction(Function.FULLDATE);
                break;
                
            case FULLDATE :
                eachDimension.setFunction(Function.HOUR);
                break;

            default :
                eachDimension.setFunction(Function.ABS_WEEK);
                break;                  
        }
    }

    /**
     * Renders rows as a fixed-width HTML table. Each header column gets 160px, so two headers give
     * 320px. Body cells are HTML-encoded here. Header strings go in as given, so callers build
     * them from already encoded names.
     */
    private static String getHTMLTableResponse(String[][] rows, String[] header) {
        
        Boolean doNeedScroll = Boolean.TRUE;
        int remainingPixel = 0; 
        // The scroll box is skipped only for fewer than 20 rows that also take fewer than 20
        // estimated text lines.
        if(rows.length < 20) {
            
            int actualRowCount = 0;
            
            for(int i=0; i < rows.length; i++) {
                
                int higherRowCount = 0;
                for(String eachRow : rows[i]) {
                    int charLen = eachRow.toCharArray().length;
                    
                    // Estimates wrapped lines at 20 characters per line: a 45-character cell
                    // counts as 45/20+1 = 3 lines. The tallest cell sets the row's height.
                    int currActRowCount = (charLen/20)+1;
                    if(currActRowCount > higherRowCount) {
                        higherRowCount = currActRowCount;
                    }
                }
                actualRowCount = actualRowCount + higherRowCount;
            }
            if(actualRowCount < 20) {
                doNeedScroll = Boolean.FALSE;
                // Pads the unused height. Three rows of two lines each make 6 lines, which leaves
                // (20-6)*20 = 280px of spacer below the table.
                remainingPixel = (20 - actualRowCount)*20;
            }
        }
        
        int width = header.length*160;
        String output = "<div style=\"height: 10px;\"></div>\n<div style=\"width: "+ width +"px; ";
        
        if(doNeedScroll) {
            // Long tables are shown in a 400px box with a vertical scrollbar and no spacer.
            output = output + "height: 400px; overflow-x: hidden; overflow-y: scroll; border: 1px solid black;";
        }
        
        output = output + "\">\n<table style=\"width: 100%; table-layout: fixed;border-collapse: collapse;\">\n<thead>\n<tr style=\"border: 2px solid black;\">\n";
        
        for(int i=0;i < header.length; i++) {
         
            output = output + "<th  style=\"border: 1px solid black;\">"+header[i]+"</th>\n";
        }
        output = output+"</tr>\n</thead>\n<tbody>\n";
        
        for(int i=0; i <rows.length; i++) {
            
            output = output+"<tr style=\"border: 1px solid black;\">\n";
            
            for(String eachRow : rows[i]) {
                
               output = output + "<td  style=\"border: 1px solid black;\">"+getEncodedStr(eachRow)+"</td>\n";
            }
            output = output +"</tr>\n";
        }
        
        output = output + "</tbody>\n";
        output = output + "</table>\n";
        output = output + "</div>\n";
        
        if(remainingPixel > 0) {
            output = output + "<div style=\"height: " + remainingPixel + "px;\"></div>\n";
        }
        
        return output; 
    }
    
    /**
     * Wraps a message in the simple-response block. The text is inserted as given, so column names
     * must be encoded before they reach here.
     */
    private static String getHTMLResponse(String response) {
       
        return getHTMLResponse(response, null);
    }
    
    private static String getHTMLResponse(String response, String value) {
       
        String output = "";
        
        // A non-empty value, such as the bold correlation or strength label, goes above the
        // message paragraph. A null or empty value gives the plain variant.
        if(value != null && !value.isEmpty()) {
            output = "<div style=\"height: 10px;\"></div>\n<div class=\"za-complex-simp-res\"> <div class=\"za-complex-simp-res-val zaFont16\"> <label class=\"bold zaFont16\">" + value + "</div><p>"+response+"</p></div>\n<div style=\"height: 20px;\"></div>\n";
        }
        else {
            output = "<div style=\"height: 10px;\"></div>\n<div class=\"za-complex-simp-res\"><p>"+response+"</p></div>\n<div style=\"height: 20px;\"></div>\n";
        }
        return output;
    }

    /**
     * Turns each ignored measure into a dimension through RAZUtil.getDimension on the measure's
     * metadata and appends it in order. Because the date/text picks take the first match, these
     * come after the query's own dimensions.
     */
    private static void processIgnoredMeasures(ArrayList<Measure> ignoredMeasuresArr, ArrayList<Dimension> consideredDimensionsArr, DBDetails dBDetails) {
        
        for(Measure measure : ignoredMeasuresArr) {
            Dimension dimension= RAZUtil.getDimension(measure.getMetaDataInformation(), dBDetails);   
            consideredDimensionsArr.add(dimension);
        }
    }

    /**
     * Normalises the aggregate for correlation. SUM and COUNT stay. MAXIMUM, MINIMUM and AVERAGE
     * become SUM, so an average of sales is correlated as a sum. DISTINCT_COUNT becomes COUNT, and
     * any other function is left unchanged.
     */
    private static void updateFunctionForCorrelationMeasure(ComputationMeasure computationMeasure) {
        
        com.zoho.nlp.computationengine.data.Function function = computationMeasure.getFunction();
            
        if(function != com.zoho.nlp.computationengine.data.Function.SUM && function != com.zoho.nlp.computationengine.data.Function.COUNT) {
        
            com.zoho.nlp.computationengine.data.Function updatedFunction = null;
            if(function == com.zoho.nlp.computationengine.data.Function.MAXIMUM || function == com.zoho.nlp.computationengine.data.Function.MINIMUM || function == com.zoho.nlp.computationengine.data.Function.AVERAGE || function == com.zoho.nlp.computationengine.data.Function.MAXIMUM) {
                updatedFunction = com.zoho.nlp.computationengine.data.Function.SUM;
            } 
            else if(function == com.zoho.nlp.computationengine.data.Function.DISTINCT_COUNT) {
                updatedFunction = com.zoho.nlp.computationengine.data.Function.COUNT;
            }

            if(updatedFunction != null) {
                computationMeasure.setFunction(updatedFunction);
            }
        }
    }

    /**
     * Sorts each measure into one of the lists by its function-stage rank. A measure with a ranked
     * function whose span type is "whType" is ignored; all others are considered. A measure is
     * added to the ignored list once per matching span, so two such spans add it twice.
     */
    private static void updateConsideredAndIgnoredMeasures(Measure[] measuresArr, ArrayList<Measure> consideredMeasuresArr, ArrayList<Measure> ignoredMeasuresArr) {
        
        for (Measure measure : measuresArr) {
            RankHolder rankHolder = measure.getMetaDataInformation().getRank(RankStage.Function);
            Boolean isConsidered = Boolean.TRUE;
                               
            // Only a FunctionRank carries ranked functions; any other rank holder, or none, leaves
            // the measure considered.
            if(rankHolder != null && rankHolder instanceof FunctionRank) {
                
                FunctionRank functionRank = (FunctionRank) rankHolder;
                List<RankedFunction> rankedFunctionArr = functionRank.getFunctionRank();
              
                for (RankedFunction rankedFunction : rankedFunctionArr) {
                    if (rankedFunction.getFunctionSpan() != null) {
                        
                        Span functionSpan = rankedFunction.getFunctionSpan();
                        if (functionSpan != null && functionSpan.getType().equals("whType")) {
                            ignoredMeasuresArr.add(measure);
                            isConsidered = Boolean.FALSE;
                        }
                    }
                }
            }
            if(isConsidered) {
                consideredMeasuresArr.add(measure);
            }
        }
    }
    
    /**
     * Builds the trend answer for per-category results. Requesting UNKNOWN selects every category;
     * any other type selects only the categories whose trend matches. The set drops duplicate keys
     * and has no defined order.
     */
    private static String getComplexQueryTrendCategoryOutput(CategoryTrend trend, TrendType trendType, ArrayList<Measure> ignoredMeasuresArr, ComputationDimension computationTextDimension) {
        
        String output = "";
        
        Map<String, Trend> categoryTrendMap = trend.getCategoryTrendMap();

        HashSet<TrendType> outputTrendTypes = new HashSet<>();
        HashSet<String> outputArr = new HashSet<>();
        
        for(Map.Entry eachTrendMap : categoryTrendMap.entrySet()) {
            String key = (String) eachTrendMap.getKey();
            Trend eachTrend = (Trend) eachTrendMap.getValue();
            outputTrendTypes.add(trendType);

            if(trendType == TrendType.UNKNOWN) {
                outputArr.add(key);
            } else {
                
                if(trendType == eachTrend.getTrendType()) {
                    outputArr.add(key);
                }
            }
        }
        
        Boolean isTableOutput = Boolean.FALSE;
                
        ComplexQueryOutputType outputType =  getOutputType(ignoredMeasuresArr);
        
        // With ignored measures present, the answer is a count sentence; for example, three
        // matching regions give "3 Region shows upward trend".
        if(outputType == ComplexQueryOutputType.COUNT) {
            output = ""+outputArr.size()+" " + getColumnName(computationTextDimension)+" shows <span class=\"bold\">"+getEncodedStr(getTrendTypeStr(trendType))+"</span>";
        
        } else if(outputArr.size() > 0) {
            
            // A one-column table headed by the column name and the capitalized trend type, for
            // example "Region (Uptrend)" when the type's string form is UPTREND.
            String[] header = new String[]{""+getColumnName(computationTextDimension)+" ("+getCaptitalizedEncodedStr(trendType.toString())+")"};
            
            ArrayList<String[]> rows = new ArrayList<>();
            
            for(String eachOutput : outputArr) {
                
                 String[] currEachOutput = new String[]{eachOutput};
                 rows.add(currEachOutput);
            }
            
            output = getHTMLTableResponse(rows.toArray(new String[rows.size()][]), header);
            isTableOutput = Boolean.TRUE;
            
        } else if(output.equals("") && outputTrendTypes.size() > 0) {
            // Reached only when nothing matched. outputTrendTypes is non-empty exactly when the
            // map had at least one entry, so an empty map skips this sentence.
            output = output + "None of the "+getColumnName(computationTextDimension)+" show <span class=\"bold\">"+getEncodedStr(getTrendTypeStr(trendType))+"</span>";
        }
        
        output = output.trim();
        
        // Tables already carry their own wrapper; only sentences are wrapped in the
        // simple-response block.
        if(!isTableOutput) {
            output = getHTMLResponse(output);
        }
        return output;
    }

    /**
     * Readable phrase for a trend type. Every type other than up, down or flat reads "Unknown".
     */
    private static String getTrendTypeStr(TrendType trendType) {
    
        if(trendType == TrendType.UPTREND) {
            return "upward trend";
        }
        else if(trendType == TrendType.DOWNTREND) {
            return "downward trend";
        }
        else if(trendType == TrendType.FLAT) {
            return "flat line";
        }
        else {
            return "Unknown";
        }
    }

    /**
     * Single-series trend text. A trend matching the request gets "shows <type>". An UNKNOWN trend
     * gets "doesn't show any trend". Any other trend reports the type actually found rather than
     * the requested one. In all three cases the strength shows its first three characters, so
     * 0.8765 appears as "0.8".
     */
    private static String getComplexQueryTrendOutput(Trend trend, TrendType trendType, ComputationMeasure computationMeasure) {
        
        String output = "";
        String value = "";

        if (trend.getTrendType() == trendType) { 
            
            value = value + "<label class=\"bold zaFont16\"> Trend Strength:</label> " + "<b>"+getEncodedStr(String.valueOf(trend.getTrendStrength()).substring(0,3))+"</b>";
            output = output +getColumnName(computationMeasure)+" shows <span class=\"bold\">"+getEncodedStr(getTrendTypeStr(trend.getTrendType()))+"</span>";
        
        } else if(trend.getTrendType() == TrendType.UNKNOWN) {
            
            value = value + "<label class=\"bold zaFont16\"> Trend Strength:</label> " + "<b>"+getEncodedStr(String.valueOf(trend.getTrendStrength()).substring(0,3))+"</b>";
            output = getColumnName(computationMeasure)+" doesn't show <span class=\"bold\"> any trend </span>";
        } else {
            
            value = value + "<label class=\"bold zaFont16\"> Trend Strength:</label> " + "<b>"+getEncodedStr(String.valueOf(trend.getTrendStrength()).substring(0,3))+"</b>";
            output = getColumnName(computationMeasure)+" shows <span class=\"bold\">"+getEncodedStr(getTrendTypeStr(trend.getTrendType()))+"</span>";
        }
        
        output = getHTMLResponse(output, value);
        
        return output;
    }

    /**
     * Encodes the column name for HTML and then capitalizes each word, so "order date" becomes
     * "Order Date".
     */
    private static String getColumnName(ComputationColumn column) {
        
        String columnName = column.getColumnName();
        columnName = getEncodedStr(columnName);
        columnName = capitalizeWord(columnName);
        
        return columnName;
    }
    
    private static String getEncodedStr(String str) {
        str = IAMEncoder.encodeHTML(str);
        return str;
    }
    
    private static String getCaptitalizedEncodedStr(String str) {
        str = IAMEncoder.encodeHTML(str);
        str = capitalizeWord(str);
        return str;
    }
    
    /**
     * Splits on whitespace, lowercases each token and uppercases its first character, then joins
     * the tokens with single spaces, so "USA sales" becomes "Usa Sales". An empty token makes
     * substring throw; the catch then returns the input unchanged.
     */
    private static String capitalizeWord(String word) {
        try
        {
            String[] wordsArr = NLPUtil.splitByWhiteSpace(word);

            StringBuilder capitalizeWord = new StringBuilder();

            for(String token : wordsArr)
            {
                token = token.toLowerCase();
                
                String firstChar = token.substring(0, 1);
                String afterFirstChar = token.substring(1);
                capitalizeWord.append(firstChar.toUpperCase()).append(afterFirstChar).append(" ");
            }
            return capitalizeWord.toString().trim();
        }
        catch(Exception e)
        {
            LOGGER.log(Level.SEVERE, "Some exception occurred while capitalizing the word",e);
            return word;
        }
    }

    /**
     * Finds the parsed correlation entity of the question. If several exist, the last one in the
     * list wins; with none, it returns null, which the callers treat as "no direction known".
     */
    private static QDCorrelation getCorrelation(NLPDetails nlpDetails) {
        
        QueryDetails queryDetails = nlpDetails.getQueryDetails();

        QDCorrelation qdCorrelation = null;
        
        for (QDEntityInfo qDEntityInfo : queryDetails.getQdEntityInfoList()) {
            if (qDEntityInfo instanceof QDCorrelation) {
                qdCorrelation = (QDCorrelation) qDEntityInfo;
            }
        }
        return qdCorrelation;
    }
    
    /**
     * True when a wh-type entity is YES_OR_NO or WHICH. Those questions list only the categories
     * that satisfy the asked condition instead of every category.
     */
    private static Boolean isYesOrNoQuery(NLPDetails nlpDetails) {
        
        QueryDetails queryDetails = nlpDetails.getQueryDetails();
        
        Boolean isYesOrNOOutput = Boolean.FALSE;

        for (QDEntityInfo qDEntityInfo : queryDetails.getQdEntityInfoList()) {
            if (qDEntityInfo instanceof QDWhType) {
                
                QDWhType qdWhType = (QDWhType)qDEntityInfo;
                
                if(qdWhType.getWhType() == WhType.YES_OR_NO || qdWhType.getWhType() == WhType.WHICH) {
                    isYesOrNOOutput = Boolean.TRUE; // yes/no or which questions, e.g. "are ab and bc correlated?"
                    break;
                }
            }
        }
        return isYesOrNOOutput;
    }
    
    /**
     * Table JSON for per-category correlation. It starts with empty colHead and refreshRows, so
     * even without a correlation entity it returns a valid but empty table. The row filtering
     * matches the HTML variant, but values here go through ValueFormatUtil.formatToPrecision with
     * two places.
     */
    private static JSONObject getComplexQueryTabularOutputJSON(CategoryCorrelation categoryCorrelation, NLPDetails nlpDetails, ComputationDimension computationTextDimension, Boolean sortCorrelationValue) {
       
        QDCorrelation qdCorrelation = getCorrelation(nlpDetails);

        JSONObject outputJSON = new JSONObject();
        outputJSON.put("colHead", new JSONArray());
        outputJSON.put("refreshRows", new JSONArray());

        if (qdCorrelation != null) {
            
            CorrelationType correlationType = qdCorrelation.getCorrelationType();
            Boolean hasNegation = qdCorrelation.getHasNegation();
            
            Boolean isYesOrNOOutput = isYesOrNoQuery(nlpDetails);

            Map<String, Correlation> categoryCorrelationMap = categoryCorrelation.getCorrelation();
            
            String[] headerArr = null;

            int correlationValueIndex = -1;
            // Descending by default. When the displayed direction is negative, rows sort
            // ascending, so -0.9 comes before -0.3 and the strongest negative leads.
            Boolean correlationValueSortDesc = Boolean.TRUE;
            
            // No requested direction gives three columns: category, type label and value, with the
            // value at index 2. A requested direction gives two columns, with the value at index
            // 1.
            if(correlationType == null) {
               
                headerArr = new String[] { getColumnName(computationTextDimension) , "Correlation Type", "Correlation Value" };
                correlationValueIndex = 2;
            } else if(correlationType == CorrelationType.MODERATE_POSITIVE || correlationType == CorrelationType.STRONG_POSITIVE) {
                
                if(hasNegation) { 
                    headerArr = new String[] { getColumnName(computationTextDimension) + " (Negative Correlation)", "Correlation Value" };
                    correlationValueSortDesc = Boolean.FALSE;
                } else {
                    headerArr = new String[] { getColumnName(computationTextDimension) + " (Positive Correlation)", "Correlation Value" };
                }
                correlationValueIndex = 1;
            } else if(correlationType == CorrelationType.MODERATE_NEGATIVE || correlationType == CorrelationType.STRONG_NEGATIVE) {
                
                if(hasNegation) {
                    headerArr = new String[] { getColumnName(computationTextDimension) + " (Positive Correlation)", "Correlation Value" };
                } else {
                    headerArr = new String[] { getColumnName(computationTextDimension) + " (Negative Correlation)", "Correlation Value" };
                    correlationValueSortDesc = Boolean.FALSE;
                }                
                correlationValueIndex = 1;
            }
            
            JSONArray colHeader = new JSONArray();

            for (int i = 0; i < headerArr.length; i++) {
                
                JSONArray columnNameType = new JSONArray();
                // The first column always uses the plain column name and the dimension's type, not
                // the suffixed header text. The second column is typed PLAIN and the third NUMBER.
                if (i == 0) {
                    columnNameType.put(getColumnName(computationTextDimension));
                    columnNameType.put(computationTextDimension.getColumnType().name());
                    colHeader.put(columnNameType);
                } else if(i == 1) {
                    columnNameType.put(headerArr[i]);
                    columnNameType.put("PLAIN");
                    colHeader.put(columnNameType);
                } else {
                    columnNameType.put(headerArr[i]);
                    columnNameType.put("NUMBER");
                    colHeader.put(columnNameType);
                }
            }
            outputJSON.put("colHead", colHeader);

            LinkedList<String[]> rows = new LinkedList<String[]>();

            for (Map.Entry eachCorrelation : categoryCorrelationMap.entrySet()) {
                String category = (String) eachCorrelation.getKey();
                Correlation correlation = (Correlation) eachCorrelation.getValue();

                Boolean isPositiveCorrelated = Boolean.FALSE;
                Boolean isNegativeCorrelated = Boolean.FALSE;

                // The thresholds are strict: 0.2 and -0.2 themselves count as no correlation, 0.25
                // is positive and -0.3 is negative.
                if (correlation.getCorrelationValue() > 0.2) {
                    isPositiveCorrelated = Boolean.TRUE;
                } else if (correlation.getCorrelationValue() < -0.2) {
                    isNegativeCorrelated = Boolean.TRUE;
                }
                Double correlationValue = ValueFormatUtil.formatToPrecision(correlation.getCorrelationValue(), 2);
                String correlationValueStr = String.valueOf(correlationValue);
                String columnsStr = correlation.getMeasurePair().getFirst() + " and " + correlation.getMeasurePair().getSecond() + " ";
                
                String[] currentRow = null;

                if (isYesOrNOOutput) {
                    
                    // For a yes/no or which question with no direction, a negated question keeps
                    // only the uncorrelated categories. Otherwise it keeps only the positively or
                    // negatively correlated ones, each with its label.
                    if(correlationType == null) {
                        
                        if(hasNegation != null && hasNegation) {
                            
                            if (!isPositiveCorrelated && !isNegativeCorrelated) {
                               currentRow = new String[] {category, "No Correlation", correlationValueStr};
                            }
                        } else {
                            if (isPositiveCorrelated) {
                                currentRow = new String[] {category, "Positive", correlationValueStr};
                            }
                            else if (isNegativeCorrelated) {
                                currentRow = new String[] {category, "Negative", correlationValueStr};
                            }
                        }
                        
                    } else if(correlationType == CorrelationType.MODERATE_POSITIVE || correlationType == CorrelationType.STRONG_POSITIVE) {
                        
                        if (isPositiveCorrelated) {
                            currentRow = new String[] { category, correlationValueStr };
                        }
                    } else if(correlationType == CorrelationType.MODERATE_NEGATIVE || correlationType == CorrelationType.STRONG_NEGATIVE) {
                        
                        if (isNegativeCorrelated) {
                            currentRow = new String[] { category, correlationValueStr };
                        }
                    }
                } else {
                    // For an open question with no direction, every category is listed with its
                    // label.
                    if(correlationType == null) {
                        
                        if (isPositiveCorrelated) {
                            currentRow = new String[] {category, "Positive", correlationValueStr};
                        } else if (isNegativeCorrelated) {
                            currentRow = new String[] {category, "Negative", correlationValueStr};
                        } else {
                            currentRow = new String[] {category, "No Correlation", correlationValueStr};
                        }
                    } else {
                        // a negation inverts the requested correlation direction
                        if(hasNegation) {
                            if(correlationType == CorrelationType.MODERATE_POSITIVE || correlationType == CorrelationType.STRONG_POSITIVE) {
                                correlationType = CorrelationType.STRONG_NEGATIVE;
                            } else {
                                correlationType = CorrelationType.STRONG_POSITIVE;
                            }
                        }
                        if(correlationType == CorrelationType.MODERATE_POSITIVE || correlationType == CorrelationType.STRONG_POSITIVE) {
                            
                            if (isPositiveCorrelated) {
                                currentRow = new String[] { category, correlationValueStr }; 
                            }
                        } else if(correlationType == CorrelationType.MODERATE_NEGATIVE || correlationType == CorrelationType.STRONG_NEGATIVE) {
                            
                            if (isNegativeCorrelated) {
                                currentRow = new String[] { category, correlationValueStr };
                            }
                        }
                    }
                }
                if(currentRow != null) {
                    rows.add(currentRow);
                }
            }   
            
            if (rows.size() > 0) {

                String[][] tableRowsArr = rows.toArray(new String[rows.size()][]);
                
                // Sorting is optional here. The chart path passes true for the category case and
                // false for the per-period case, which keeps the periods in map order.
                if (sortCorrelationValue) {
                    tableRowsArr = sortCorrelationOutput(tableRowsArr, correlationValueIndex, correlationValueSortDesc);
                }

                JSONArray jsonRows = new JSONArray();

                for (String[] row : tableRowsArr) {
                    JSONArray jsonRow = new JSONArray();

                    for(String cell : row) {
                        jsonRow.put(cell);
                    }
                    jsonRows.put(jsonRow);
                }
                outputJSON.put("refreshRows", jsonRows);
            }
        }
        return outputJSON;
    }
    
    /**
     * HTML variant of the per-category table. Values are cut to four characters and rows are
     * always sorted by value. Without a correlation entity the result is an empty string, not a
     * wrapped message.
     */
    private static String getComplexQueryCategoryCorrelationOutput(CategoryCorrelation categoryCorrelation,NLPDetails nlpDetails, ComputationDimension computationTextDimension) {

        QDCorrelation qdCorrelation = getCorrelation(nlpDetails);

        String output = "";
        if (qdCorrelation != null) {
            
            CorrelationType correlationType = qdCorrelation.getCorrelationType();
            Boolean hasNegation = qdCorrelation.getHasNegation();
            
            Boolean isYesOrNOOutput = isYesOrNoQuery(nlpDetails);

            Map<String, Correlation> categoryCorrelationMap = categoryCorrelation.getCorrelation();
            
            String[] headerArr = null;

            int correlationValueIndex = -1;
            Boolean correlationValueSortDesc = Boolean.TRUE;
            
            if(correlationType == null) {
               
                headerArr = new String[] { getColumnName(computationTextDimension) , "Correlation Type", "Correlation Value" };
                correlationValueIndex = 2;
            } else if(correlationType == CorrelationType.MODERATE_POSITIVE || correlationType == CorrelationType.STRONG_POSITIVE) {
                
                if(hasNegation != null && hasNegation) { 
                    headerArr = new String[] { getColumnName(computationTextDimension) + " (Negative Correlation)", "Correlation Value" };
                    correlationValueSortDesc = Boolean.FALSE;
                } else {
                    headerArr = new String[] { getColumnName(computationTextDimension) + " (Positive Correlation)", "Correlation Value" };
                }
                correlationValueIndex = 1;
            } else if(correlationType == CorrelationType.MODERATE_NEGATIVE || correlationType == CorrelationType.STRONG_NEGATIVE) {
                
                if(hasNegation != null && hasNegation) {
                    headerArr = new String[] { getColumnName(computationTextDimension) + " (Positive Correlation)", "Correlation Value" };
                } else {
                    headerArr = new String[] { getColumnName(computationTextDimension) + " (Negative Correlation)", "Correlation Value" };
                    correlationValueSortDesc = Boolean.FALSE;
                }                
                correlationValueIndex = 1;
            }
            
            ArrayList<String[]> rows = new ArrayList<>();

            for (Map.Entry eachCorrelation : categoryCorrelationMap.entrySet()) {
                String category = (String) eachCorrelation.getKey();
                Correlation correlation = (Correlation) eachCorrelation.getValue();

                Boolean isPositiveCorrelated = Boolean.FALSE;
                Boolean isNegativeCorrelated = Boolean.FALSE;

                if (correlation.getCorrelationValue() > 0.2) {
                    isPositiveCorrelated = Boolean.TRUE;
                } else if (correlation.getCorrelationValue() < -0.2) {
                    isNegativeCorrelated = Boolean.TRUE;
                }
                String correlationValueStr = getShortCorrelationValueStr(correlation.getCorrelationValue());
                String columnsStr = correlation.getMeasurePair().getFirst() + " and " + correlation.getMeasurePair().getSecond() + " ";
                String[] currentRow = null;

                if (isYesOrNOOutput) {
                    
                    if(correlationType == null) {
                        
                        if(hasNegation != null && hasNegation) {
                            
                            if (!isPositiveCorrelated && !isNegativeCorrelated) {
                               currentRow = new String[] {category, "No Correlation", correlationValueStr};
                            }
                        } else {
                            if (isPositiveCorrelated) {
                                currentRow = new String[] {category, "Positive", correlationValueStr};
                            }
                            else if (isNegativeCorrelated) {
                                currentRow = new String[] {category, "Negative", correlationValueStr};
                            }
                        }
                        
                    } else if(correlationType == CorrelationType.MODERATE_POSITIVE || correlationType == CorrelationType.STRONG_POSITIVE) {
                        
                        if (isPositiveCorrelated) {
                            currentRow = new String[] { category, correlationValueStr };
                        }
                    } else if(correlationType == CorrelationType.MODERATE_NEGATIVE || correlationType == CorrelationType.STRONG_NEGATIVE) {
                        
                        if (isNegativeCorrelated) {
                            currentRow = new String[] { category, correlationValueStr };
                        }
                    }
                } else {
                    if(correlationType == null) {
                        
                        if (isPositiveCorrelated) {
                            currentRow = new String[] {category, "Positive", correlationValueStr};
                        } else if (isNegativeCorrelated) {
                            currentRow = new String[] {category, "Negative", correlationValueStr};
                        } else {
                            currentRow = new String[] {category, "No Correlation", correlationValueStr};
                        }
                    } else {
                        // a negation inverts the requested correlation direction
                        if(hasNegation != null && hasNegation) {
                            if(correlationType == CorrelationType.MODERATE_POSITIVE || correlationType == CorrelationType.STRONG_POSITIVE) {
                                correlationType = CorrelationType.STRONG_NEGATIVE;
                            } else {
                                correlationType = CorrelationType.STRONG_POSITIVE;
                            }
                        }
                        if(correlationType == CorrelationType.MODERATE_POSITIVE || correlationType == CorrelationType.STRONG_POSITIVE) {
                            
                            if (isPositiveCorrelated) {
                                currentRow = new String[] { category, correlationValueStr }; 
                            }
                        } else if(correlationType == CorrelationType.MODERATE_NEGATIVE || correlationType == CorrelationType.STRONG_NEGATIVE) {
                            
                            if (isNegativeCorrelated) {
                                currentRow = new String[] { category, correlationValueStr };
                            }
                        }
                    }
                }
                if(currentRow != null) {
                    rows.add(currentRow);
                }
            }   
            // When no row is left, a sentence names the direction that was asked for instead of
            // showing an empty table.
            if(rows.size() == 0) {
                if(correlationType == null) {
                    
                    output = "None of them are correlated";
                } else if(correlationType == CorrelationType.MODERATE_POSITIVE || correlationType == CorrelationType.STRONG_POSITIVE) {
                    
                    output = "None of them are <span class=\"bold\">positively correlated. </span>";
                } else if(correlationType == CorrelationType.MODERATE_NEGATIVE || correlationType == CorrelationType.STRONG_NEGATIVE) {
                    
                    output = "None of them are <span class=\"bold\">negatively correlated. </span>";
                }
            output = getHTMLResponse(output);
                
            } else {
                String[][] tableRowsArr = rows.toArray(new String[rows.size()][]);
                
                // Sorts by the value column chosen above, descending unless the displayed
                // direction is negative.
                tableRowsArr = sortCorrelationOutput(tableRowsArr, correlationValueIndex, correlationValueSortDesc);
                
                output = getHTMLTableResponse(tableRowsArr, headerArr);
            }
        }
        return output;
    }
    
    /**
     * Sentence for per-category correlation when no category matched a requested direction; for
     * example, "No Region has positive correlation between Sales and Profit". The caller calls it
     * only when a direction exists.
     */
    private static String getComplexQueryCategoryCorrelationOutput(NLPDetails nlpDetails, ComputationDimension complexQueryTextDimension, ComputationMeasure complexQueryMeasure1, ComputationMeasure complexQueryMeasure2) {
        
        CorrelationType correlationType = getCorrelationType(nlpDetails);
        String output = "";
        
        if(correlationType == CorrelationType.MODERATE_POSITIVE || correlationType == CorrelationType.STRONG_POSITIVE) {
        
            output = "No "+getColumnName(complexQueryTextDimension)+" has <span class=\"bold\">positive correlation</span> between "+getColumnName(complexQueryMeasure1)+" and "+getColumnName(complexQueryMeasure2);
        } else if(correlationType == CorrelationType.MODERATE_NEGATIVE || correlationType == CorrelationType.STRONG_NEGATIVE) {
            
            output = "No "+getColumnName(complexQueryTextDimension)+" has <span class=\"bold\">negative correlation</span> between "+getColumnName(complexQueryMeasure1)+" and "+getColumnName(complexQueryMeasure2);
        }
        return getHTMLResponse(output);
    }

    /**
     * Returns the requested direction with negation applied: a positive type asked with "not"
     * becomes STRONG_NEGATIVE, and a negative one becomes STRONG_POSITIVE. Without a correlation
     * entity the result is null.
     */
    private static CorrelationType getCorrelationType(NLPDetails nlpDetails) {
       
        QDCorrelation qdCorrelation = getCorrelation(nlpDetails);
        if (qdCorrelation != null) {
            
            CorrelationType correlationType = qdCorrelation.getCorrelationType();
            Boolean hasNegation = qdCorrelation.getHasNegation();
            if(correlationType != null && hasNegation != null && hasNegation) {
                
                if(correlationType == CorrelationType.MODERATE_POSITIVE || correlationType == CorrelationType.STRONG_POSITIVE) {
                    correlationType = CorrelationType.STRONG_NEGATIVE;
                } else {
                    correlationType = CorrelationType.STRONG_POSITIVE;
                }
            }
            return correlationType;
        }
        return null;
    }
    
    /**
     * Returns [category, value] pairs for the chart, filtered by the same direction and yes/no
     * rules as the tables. The value is the four-character string parsed back, so 0.8765 becomes
     * 0.87. For an open question with no direction, every category is included.
     */
    private static LinkedList<Object[]> getCorrelatedCategories(CategoryCorrelation categoryCorrelation,NLPDetails nlpDetails, ComputationDimension computationTextDimension) {
       
        LinkedList<Object[]> rows = new LinkedList<>();
        
        QDCorrelation qdCorrelation = getCorrelation(nlpDetails);
        if (qdCorrelation != null) {
            
            CorrelationType correlationType = qdCorrelation.getCorrelationType();
            Boolean hasNegation = qdCorrelation.getHasNegation();
            
            Boolean isYesOrNOOutput = isYesOrNoQuery(nlpDetails);

            Map<String, Correlation> categoryCorrelationMap = categoryCorrelation.getCorrelation();
            
            for (Map.Entry eachCorrelation : categoryCorrelationMap.entrySet()) {
                String category = (String) eachCorrelation.getKey();
                Correlation correlation = (Correlation) eachCorrelation.getValue();

                Boolean isPositiveCorrelated = Boolean.FALSE;
                Boolean isNegativeCorrelated = Boolean.FALSE;

                if (correlation.getCorrelationValue() > 0.2) {
                    isPositiveCorrelated = Boolean.TRUE;
                } else if (correlation.getCorrelationValue() < -0.2) {
                    isNegativeCorrelated = Boolean.TRUE;
                }
                String correlationValueStr = getShortCorrelationValueStr(correlation.getCorrelationValue());
                String columnsStr = correlation.getMeasurePair().getFirst() + " and " + correlation.getMeasurePair().getSecond() + " ";
                Object[] currentRow = null;

                if (isYesOrNOOutput) {
                    
                    if(correlationType == null) {
                        
                        if(hasNegation != null && hasNegation) {
                            
                            if (!isPositiveCorrelated && !isNegativeCorrelated) {
                               currentRow = new Object[] {category, Double.parseDouble(correlationValueStr)};
                            }
                        } else {
                            if (isPositiveCorrelated) {
                                currentRow = new Object[] {category, Double.parseDouble(correlationValueStr)};
                            }
                            else if (isNegativeCorrelated) {
                                currentRow = new Object[] {category, Double.parseDouble(correlationValueStr)};
                            }
                        }
                        
                    } else if(correlationType == CorrelationType.MODERATE_POSITIVE || correlationType == CorrelationType.STRONG_POSITIVE) {
                        
                        if (isPositiveCorrelated) {
                            currentRow = new Object[] { category, Double.parseDouble(correlationValueStr) };
                        }
                    } else if(correlationType == CorrelationType.MODERATE_NEGATIVE || correlationType == CorrelationType.STRONG_NEGATIVE) {
                        
                        if (isNegativeCorrelated) {
                            currentRow = new Object[] { category, Double.parseDouble(correlationValueStr) };
                        }
                    }
                } else {
                    if(correlationType == null) {
                        
                        if (isPositiveCorrelated) {
                            currentRow = new Object[] {category, Double.parseDouble(correlationValueStr)};
                        } else if (isNegativeCorrelated) {
                            currentRow = new Object[] {category, Double.parseDouble(correlationValueStr)};
                        } else {
                            currentRow = new Object[] {category, Double.parseDouble(correlationValueStr)};
                        }
                    } else {
                        // a negation inverts the requested correlation direction
                        if(hasNegation != null && hasNegation) {
                            if(correlationType == CorrelationType.MODERATE_POSITIVE || correlationType == CorrelationType.STRONG_POSITIVE) {
                                correlationType = CorrelationType.STRONG_NEGATIVE;
                            } else {
                                correlationType = CorrelationType.STRONG_POSITIVE;
                            }
                        }
                        if(correlationType == CorrelationType.MODERATE_POSITIVE || correlationType == CorrelationType.STRONG_POSITIVE) {
                            
                            if (isPositiveCorrelated) {
                                currentRow = new Object[] { category, Double.parseDouble(correlationValueStr) }; 
                            }
                        } else if(correlationType == CorrelationType.MODERATE_NEGATIVE || correlationType == CorrelationType.STRONG_NEGATIVE) {
                            
                            if (isNegativeCorrelated) {
                                currentRow = new Object[] { category, Double.parseDouble(correlationValueStr)  };
                            }
                        }
                    }
                }
                if(currentRow != null) {
                    rows.add(currentRow);
                }
            }  
        }
        return rows;
    }
    
    /**
     * Builds a JSON holding a BAR chart of the given rows and the TABLE JSON side by side, both
     * from the same correlation. The chart's rows are sorted in place, so the caller's list is
     * reordered.
     */
    private static JSONObject getComplexQueryCategoryCorrelationOutputJSON(CategoryCorrelation categoryCorrelation,NLPDetails nlpDetails, ComputationDimension computationTextDimension, LinkedList<Object[]> rows, VizType vizType, Boolean sortCorrelationValue) {
       
        ChartData[] chartData = getChartData(rows, VizType.BAR.name());
        Highlighters highlighters = getHighLighters();
        
        // A measure made only so the chart metadata has a numeric Correlation column beside the
        // text dimension.
        ComputationMeasure computationMeasure = new ComputationMeasure(1L, 1L, 1L, "Correlation", "correlation co-eff", com.zoho.nlp.computationengine.data.ColumnType.DECIMAL_NUMBER,  com.zoho.nlp.computationengine.data.Function.SUM, null, null);
       
        LinkedHashSet<ComputationColumn> computationColumnSet = new LinkedHashSet<ComputationColumn>();
        computationColumnSet.add(computationTextDimension);
        computationColumnSet.add(computationMeasure);
        
        MetaData metaData = PictorialVizUtil.getDefaultMetaData(null, computationColumnSet);
        
        SingleSeriesVerticalBar singleSeriesVerticalBar = new SingleSeriesVerticalBar(chartData, metaData, highlighters);
        
        JSONObject tableAndBarJson = new JSONObject();
        tableAndBarJson.put(VizType.BAR.name(), singleSeriesVerticalBar.toPictorialJSON());
        
        JSONObject tabularJSON = getComplexQueryTabularOutputJSON(categoryCorrelation, nlpDetails, computationTextDimension, sortCorrelationValue);
        tableAndBarJson.put(VizType.TABLE.name(), tabularJSON);
        
        return tableAndBarJson;
    }
    
    /**
     * Exchange sort on the value column, parsed as double each time it is compared. For descending
     * order, [0.3, 0.9, 0.5] becomes [0.9, 0.3, 0.5] and then [0.9, 0.5, 0.3]. The array is sorted
     * in place and also returned.
     */
    private static String[][] sortCorrelationOutput(String[][] tableRowsArr, int valueIndex, boolean isDesc) {
        
        for(int i=0; i < tableRowsArr.length; i++) {
                
            for(int j=i+1; j < tableRowsArr.length; j++){
                
                if(isDesc && (Double.parseDouble(tableRowsArr[j][valueIndex]) > Double.parseDouble(tableRowsArr[i][valueIndex])) || !isDesc && (Double.parseDouble(tableRowsArr[j][valueIndex]) < Double.parseDouble(tableRowsArr[i][valueIndex]))) {
                    String[] temp = tableRowsArr[j];
                    tableRowsArr[j] = tableRowsArr[i];
                    tableRowsArr[i] = temp;
                }
            }
        }
        
        return tableRowsArr;
    }
    
    private static String getShortCorrelationValueStr(double correlationValue) {
        // Keeps the first 4 characters: 0.8765 gives "0.87", but -0.456 gives "-0.4".
        // Values printed in exponent form are written out in plain form first.
        String correlationValueStr = String.valueOf(correlationValue);
        if (correlationValueStr.contains("E")) {
            correlationValueStr = new BigDecimal(correlationValueStr).toPlainString();
        }
        return correlationValueStr.substring(0, Math.min(4, correlationValueStr.length()));
    }

    /**
     * Sentence answer for one correlation, with the coefficient shown above it in green when
     * positive and red when negative. Yes/no questions get "Yes" or "No" depending on whether the
     * result matches the asked direction and its negation. Open questions simply state the found
     * direction. For example, 0.65 on a plain yes/no question reads "Yes, A and B are positively
     * correlated."
     */
    private static String getComplexQueryCorrelationOutput(Correlation correlation, NLPDetails nlpDetails) {
       
        String output = "";
        String value = "";

        QDCorrelation qdCorrelation = getCorrelation(nlpDetails);
        if (qdCorrelation != null) {
            
            CorrelationType correlationType = qdCorrelation.getCorrelationType();
            Boolean hasNegation = qdCorrelation.getHasNegation();
            
            Boolean isYesOrNOOutput = isYesOrNoQuery(nlpDetails);
            
            Boolean isPositiveCorrelated = Boolean.FALSE;
            Boolean isNegativeCorrelated = Boolean.FALSE;
            if(correlation.getCorrelationValue() > 0.2) {
                isPositiveCorrelated = Boolean.TRUE;
            }
            else if(correlation.getCorrelationValue() < -0.2) {
                isNegativeCorrelated = Boolean.TRUE;
            }
            // The measure names are encoded here because getHTMLResponse inserts the text as
            // given.
            String columnsStr = getEncodedStr(correlation.getMeasurePair().getFirst()+" and "+correlation.getMeasurePair().getSecond())+" ";
            String correlationValueStr = getShortCorrelationValueStr(correlation.getCorrelationValue());

            if(isYesOrNOOutput) {

                if(correlationType == null) {
                       
                    if(hasNegation != null && hasNegation) {

                        if(isPositiveCorrelated) {

                            value = value + "<label class=\"bold zaFont16\"> Correlation:</label> " + "<span><b style='color:green;'>"+correlationValueStr+"</b></span>";
                            output = output + "No, "+columnsStr+"are <span class=\"bold\">positively correlated.</span>";
                        } else if(isNegativeCorrelated) {

                            value = value + "<label class=\"bold zaFont16\"> Correlation:</label> " + "<span><b style='color:red;'>"+correlationValueStr+"</b></span>";
                            output = output + "No, "+columnsStr+"are <span class=\"bold\">negatively correlated.</span>";
                        } else {

                            value = value + "<label class=\"bold zaFont16\"> Correlation:</label> " + "<b>"+correlationValueStr+"</b>";
                            output = output +"Yes, "+columnsStr+ " are not correlated. ";
                        }
                    } else {

                        if(isPositiveCorrelated) {

                            value = value + "<label class=\"bold zaFont16\"> Correlation:</label> " + "<span><b style='color:green;'>"+correlationValueStr+"</b></span>";
                            output = output + "Yes, "+columnsStr+"are <span class=\"bold\">positively correlated.</span>";
                        } else if(isNegativeCorrelated) {

                            value = value + "<label class=\"bold zaFont16\"> Correlation:</label> " + "<span><b style='color:red;'>"+correlationValueStr+"</b></span>";
                            output = output + "Yes, "+columnsStr+"are <span class=\"bold\">negatively correlated.</span>";
                        } else {

                            value = value + "<label class=\"bold zaFont16\"> Correlation:</label> " + "<b>"+correlationValueStr+"</b>";
                            output = output + columnsStr + " are not correlated ";
                        }
                    }
                } else if(correlationType == CorrelationType.MODERATE_POSITIVE || correlationType == CorrelationType.STRONG_POSITIVE) {
                   
                    if(hasNegation != null && hasNegation) {

                        if(isPositiveCorrelated) {

                            value = value + "<label class=\"bold zaFont16\"> Correlation:</label> " + "<span><b style='color:green;'>"+correlationValueStr+"</b></span>";
                            output = output + "No, "+columnsStr+"are <span class=\"bold\">positively correlated.</span>";
                        }
                        else {

                            value = value + "<label class=\"bold zaFont16\"> Correlation:</label> " + "<b>"+correlationValueStr+"</b>";
                            output = output+ "Yes, "+columnsStr+"are <span class=\"bold\">not positively correlated.</span>";
                        }
                    } else {

                        if(isPositiveCorrelated) {

                            value = value + "<label class=\"bold zaFont16\"> Correlation:</label> " + "<span><b style='color:green;'>"+correlationValueStr+"</b></span>";
                            output = output + "Yes, "+columnsStr+"are <span class=\"bold\">positively correlated.</span>";
                        } else {

                            value = value + "<label class=\"bold zaFont16\"> Correlation:</label> " + "<b>"+correlationValueStr+"</b>";
                            output = output + "No, "+columnsStr+"are <span class=\"bold\">not positively correlated.</span>";
                        }
                    }
                } else if(correlationType == CorrelationType.MODERATE_NEGATIVE || correlationType == CorrelationType.STRONG_NEGATIVE) {
                   
                    if(hasNegation != null && hasNegation) {

                        if(isNegativeCorrelated) {

                            value = value + "<label class=\"bold zaFont16\"> Correlation:</label> " + "<span><b style='color:red;'>"+correlationValueStr+"</b></span>";
                            output = output + "No, "+columnsStr+"are <span class=\"bold\">negatively correlated.</span>";
                        } else {

                            value = value + "<label class=\"bold zaFont16\"> Correlation:</label> " + "<b>"+correlationValueStr+"</b>";
                            output = output + "Yes, "+columnsStr+"are <span class=\"bold\">not negatively correlated.</span>";
                        }
                    } else {

                        if(isNegativeCorrelated) {

                            value = value + "<label class=\"bold zaFont16\"> Correlation:</label> " + "<span><b style='color:red;'>"+correlationValueStr+"</b></span>";
                            output = output + "Yes, "+columnsStr+"are <span class=\"bold\">negatively correlated.</span>";
                        } else {

                            value = value + "<label class=\"bold zaFont16\"> Correlation:</label> " + "<b>"+correlationValueStr+"</b>";
                            output = output + "No, "+columnsStr+"are <span class=\"bold\">not negatively correlated.</span>";
                        }
                    }
                } else {
                    // A yes/no question whose requested type is none of the handled directions
                    // answers a bare "No" with no value shown.
                    output = "No";
                }
            } else {

                // Open questions start with the measure names and append the found direction; the
                // requested direction does not change the sentence.
                output = columnsStr;

                if(hasNegation != null && hasNegation) {

                    if(correlationType == CorrelationType.MODERATE_POSITIVE || correlationType == CorrelationType.STRONG_POSITIVE) {
                        correlationType = CorrelationType.STRONG_NEGATIVE;
                    } else {
                        correlationType = CorrelationType.STRONG_POSITIVE;
                    }
                }

                if(isPositiveCorrelated) {

                    value = value + "<label class=\"bold zaFont16\"> Correlation:</label> " + "<span><b style='color:green;'>"+correlationValueStr+"</b></span>";
                    output = output + "are <span class=\"bold\">positively correlated.</span>";
                } else if(isNegativeCorrelated) {

                    value = value + "<label class=\"bold zaFont16\"> Correlation:</label> " + "<span><b style='color:red;'>"+correlationValueStr+"</b></span>";
                    output = output + "are <span class=\"bold\">negatively correlated.</span>";
                } else {

                    value = value + "<label class=\"bold zaFont16\"> Correlation:</label> " + "<span><b style='color:red;'>"+correlationValueStr+"</b></span>";
                    output = output + "have no correlation ";
                }
            }
        } else {
            // Without a correlation entity no sentence can be formed, and this fixed message is
            // wrapped instead.
            output = "Unable to parse output";
        }
        
        output = getHTMLResponse(output, value);
        return output;
    }

    /**
     * True when any MEASURE entity in the parsed question maps to a formula column in its
     * metadata.
     */
    private static Boolean hasAggregateFormulaColumn(NLPDetails nlpDetails) {
        
        QDEntityInfo[] qdEntityInfos = nlpDetails.getQueryDetails().getQDEntityInfo();
        
        for(QDEntityInfo qdEntityInfo : qdEntityInfos) {
            if(qdEntityInfo.getEntityType().equals(RAZQDEntityType.MEASURE)) {
                
                MetaDataInfo[] metaDataInfos = qdEntityInfo.getMetaDataInformation();
                
                for(MetaDataInfo metaDataInfo : metaDataInfos) {
                    if(metaDataInfo.getColumnProperty().equals(ColumnProperty.FORMULA_COLUMN)) {
                        return Boolean.TRUE;
                    }
                }   
            }
        }
        return Boolean.FALSE;
    }
    
    /**
     * Shape of the per-category trend answer: a list of names, or a count sentence.
     */
    private enum ComplexQueryOutputType {
        LIST,
        COUNT
    }

    /**
     * Any ignored measure switches the trend answer to the count form; otherwise names are listed.
     */
    private static ComplexQueryOutputType getOutputType(ArrayList<Measure> ignoredMeasuresArr) {
        
        if(ignoredMeasuresArr.size() > 0) {
            return ComplexQueryOutputType.COUNT;
        }
        return ComplexQueryOutputType.LIST;
    }
    
    /**
     * Sorts the rows by value in descending order, mutating the list passed in. It then wraps them
     * as the data points of one series, at index 0, of the given chart type.
     */
    private static ChartData[] getChartData(LinkedList<Object[]> rows, String vizType) {
        
        rows = sortCorrelationOutput(rows, 1, Boolean.TRUE);
        List<List <Object[]>> dataPointsListOfListOfArray = new ArrayList<List <Object[]>>();
        List <Object[]>dataPointsListOfArray = new ArrayList<Object[]>();
        
        for (Object[] row : rows) {
            dataPointsListOfArray.add(row);
        }
        dataPointsListOfListOfArray.add(dataPointsListOfArray);
        ChartData chartData = new ChartData(vizType, Integer.valueOf(0), dataPointsListOfListOfArray);
        
        ChartData[] chartData2 = {chartData}; 
        return chartData2;
    }
    
    /**
     * Exchange sort on a LinkedList of [label, Double] rows, in place. Each value is unboxed by a
     * cast to double, so it must be a Double. For descending order, [0.3, 0.9] swaps to [0.9,
     * 0.3].
     */
    public static LinkedList<Object[]> sortCorrelationOutput(LinkedList<Object[]> tableRowsArr, int valueIndex, boolean isDesc) {
        
        for(int i=0; i < tableRowsArr.size(); i++) {
                
            for(int j=i+1; j < tableRowsArr.size(); j++){
                
                if(isDesc && ((double)tableRowsArr.get(i)[valueIndex] < (double)tableRowsArr.get(j)[valueIndex]) || !isDesc && ((double)tableRowsArr.get(j)[valueIndex] < (double)tableRowsArr.get(i)[valueIndex])) {
                    Object[] temp = tableRowsArr.get(j);
                    tableRowsArr.set(j, tableRowsArr.get(i));
                    tableRowsArr.set(i, temp);
                }
            }
        }
        
        return tableRowsArr;
    }
    
    /**
     * Chart highlighters with only an x-axis configured; the second Axes argument is left null.
     */
    private static Highlighters getHighLighters() {
        XAxis xAxis = new XAxis(true,null,true,null);
        Axes axes = new Axes(xAxis, null);
        return new Highlighters(axes);
    }
}
