/*
 * Runs insight requests: it sets up per-request thread-local state, refines the requested
 * dimensions, measures and criteria into an InsightMeta, configures a ComputationEngine, preloads
 * data and hands all of it to a descriptive or diagnostic insight generator. The request flows
 * open the thread-locals and close them in a finally block. The descriptive flow keeps its
 * ComputationEngine on the inherited overall configuration, where preloading and closeInsights
 * find it; the diagnostic flows keep theirs on the DiagnosticIOConf and close it themselves. The
 * tracer, user properties and test and caching flags are shared by every call on one engine.
 * Summary, top-insight and prescriptive calls go straight to InsightsLLMEngine.
 */
package com.zoho.nlp.insights.engine;

import com.zoho.nlp.analytics.AnalyticsUtil;
import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.PreLoadDataStatus;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.params.TopDataFinderParams;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.SealMode;
import com.zoho.nlp.datamodel.meta.RAZDefaultType;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.DescriptiveInsightGenerator;
import com.zoho.nlp.insights.DescriptiveInsights;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.InsightGenerator;
import com.zoho.nlp.insights.InsightStatsUtil;
import com.zoho.nlp.insights.Insights;
import com.zoho.nlp.insights.config.InsightConfigurationTemp;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.WeekConfiguration;
import com.zoho.nlp.insights.dataholder.ChartAxis;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.dataholder.ReportEntities;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;
import com.zoho.nlp.insights.db.InsightUtil;
import com.zoho.nlp.insights.db.inmemory.sqlite.SQLiteDBProp;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.diagnostic.DiagnosticDefaultRangeNumericalFactor;
import com.zoho.nlp.insights.diagnostic.DiagnosticFactor;
import com.zoho.nlp.insights.diagnostic.DiagnosticFactorTopBot;
import com.zoho.nlp.insights.diagnostic.DiagnosticIndvCategoricalFactor;
import com.zoho.nlp.insights.diagnostic.DiagnosticInsightGenerator;
import com.zoho.nlp.insights.diagnostic.DiagnosticInsights;
import com.zoho.nlp.insights.diagnostic.DiagnosticNumericdefaultRangeType;
import com.zoho.nlp.insights.diagnostic.DiagnosticTopBotCategoricalFactor;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticCriteria;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticEntities;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticIC;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainBy;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainByColumn;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainByFactor;
import com.zoho.nlp.insights.diagnostic.explainbycols.ExplainByFinder;
import com.zoho.nlp.insights.diagnostic.helper.DiagnosticUtil;
import com.zoho.nlp.insights.diagnostic.keydriver.IndivExplainByKeyInfluencersProcessor;
import com.zoho.nlp.insights.diagnostic.keydriver.KeyInfluencersProcessor;
import com.zoho.nlp.insights.diagnostic.keydriver.KeyInfluencersProcessorFactory;
import com.zoho.nlp.insights.diagnostic.keydriver.OpenAIKeyInfProcessor;
import com.zoho.nlp.insights.diagnostic.meta.DiagnosticTopBottomValueType;
import com.zoho.nlp.insights.exception.DiagnosticExceptions;
import com.zoho.nlp.insights.exception.ErrorLog;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.group.InsightPriority;
import com.zoho.nlp.insights.openai.InsightsLLMEngine;
import com.zoho.nlp.insights.threadlocal.InsightThreadLocal;
import com.zoho.nlp.insights.threadlocal.InsightThreadLocalUtil;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.insights.trace.stats.InsightsRequestType;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.stats.IntegerStats;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.stats.Operation;
import com.zoho.nlp.stats.StringStats;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.visualization.narration.InsightData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Concrete engine over the abstract insight engine; dbDetails, serviceContext, serviceName and
 * insightsOverallConfiguration, used throughout, are not declared here but inherited, while the
 * fields below are per-engine switches copied into the thread-locals at the start of each request.
 */
public class InsightSQLiteEngine  extends InsightAbstractEngine{
    
	/** The Constant LOGGER. */
    private static final Logger LOGGER = Logger.getLogger(InsightSQLiteEngine.class.getName());
    
    /**
     * When TRUE, which only enableTesting sets, each request init writes INSIGHT_DEVELOPMENT_MODE
     * as the string "true" into InsightThreadLocal; when FALSE the attribute is simply not set.
     */
    Boolean testMode = Boolean.FALSE;
    
    /**
     * Copied into InsightThreadLocal under INSIGHT_CACHE_KEY on every request init; setChaching
     * can replace it, and whatever value it holds, null included, is stored as is.
     */
    Boolean enableCaching = Boolean.TRUE;
    
    /** The user props map. */
    public Map<String, Boolean> userPropsMap = new HashMap<>();
    
    /**
     * One tracer per engine instance, created in every constructor; all requests on this engine
     * add their stats and method actions to it, and getInsightsTracer exposes it to callers after
     * a run.
     */
    private InsightsTracer insightsTracer;
    
    /**
     * Instantiates a new insight SQLite engine.
     *
     * @param dbDetails the db details
     * @param insightConfiguration the insight configuration
     * @param serviceContext the service context
     */
    
    public InsightSQLiteEngine(DBDetails dbDetails, DescriptiveIOConf insightConfiguration,
            Object serviceContext) {
        // The request flows read dbDetails.getDbId() during init, so only engines built with
        // DBDetails can run them; without it that step fails and the flow reports
        // INSIGHT_ENGINE_EXCEPTION.
        super(dbDetails, insightConfiguration, serviceContext);
        insightsTracer = new InsightsTracer();
    }
    
    /**
     * Leaves serviceContext null, so the JSON-configured getInsights overload, which casts the
     * context to a Map and writes into it, needs a constructor that takes a service context.
     */
    public InsightSQLiteEngine(DBDetails dbDetails, DescriptiveIOConf insightConfiguration) {
        super(dbDetails, insightConfiguration, null);
        insightsTracer = new InsightsTracer();
    }
    
    public InsightSQLiteEngine(DescriptiveIOConf insightConfiguration) {
        super(null, insightConfiguration, null);
        insightsTracer = new InsightsTracer();
    }
    
    public InsightSQLiteEngine(DescriptiveIOConf insightConfiguration,
            Object serviceContext) {
        super(null, insightConfiguration, serviceContext);
        insightsTracer = new InsightsTracer();
    }
     
    /**
     * Returns the same tracer the request flows write to, so stats from the calls already made can
     * be read after they return.
     */
    public InsightsTracer getInsightsTracer(){
        return this.insightsTracer;
    }

    
    /**
     * Null values are stored as FALSE, so every stored property has a non-null Boolean; the map
     * object itself is placed in NLPThreadLocal on each request, so properties set before a call
     * apply to that call.
     */
    public void setUserProp(String property, Boolean propertyValue)
    {
        if(propertyValue != null)
            userPropsMap.put(property, propertyValue);
        else
            userPropsMap.put(property, Boolean.FALSE);
    }

    /**
     * Plain insights request: delegates with no focused measure, focused criteria or
     * configurations, which takes the unfocused request type in the six-argument overload.
     */
    @Override
	public DescriptiveInsights getInsights(InsightDimension[] insightDimensions, InsightMeasure[] insightMeasures,
			InsightCriteria[] insightCriteria) throws NLPException {
        return this.getInsights(insightDimensions, insightMeasures, insightCriteria, null, null, null);
    }
    
    /**
     * Focused request without explicit configurations; a non-null focused measure or focused
     * criteria switches the six-argument overload to the explain-data path.
     */
    @Override
	public DescriptiveInsights getInsights(InsightDimension[] insightDimensions, InsightMeasure[] insightMeasures,
			InsightCriteria[] insightCriteria, InsightMeasure focusedMeasure, InsightCriteria[] focusedCriteria)
					throws NLPException {

        return this.getInsights(insightDimensions, insightMeasures, insightCriteria, focusedMeasure, focusedCriteria,
                null);
        
    }
    
    /**
     * Unfocused request carrying explicit DescriptiveIC configurations; the generator uses them
     * only when one of the two user properties checked before building the generator is on.
     */
    @Override
	public DescriptiveInsights getInsights(InsightDimension[] insightDimensions, InsightMeasure[] insightMeasures,
			InsightCriteria[] insightCriteria, DescriptiveIC[] insightConfigurations) throws NLPException {
        return this.getInsights(insightDimensions, insightMeasures, insightCriteria, null, null, insightConfigurations);
    }

    /**
     * Per-request setup shared by the descriptive flow and both diagnostic flows: opens the
     * thread-locals, publishes the context, db id, user properties, service name, a fresh
     * exception queue and the light-weight seal mode, then records input counts and locale stats.
     * Every argument array must be non-null because its length is read, and any failure is
     * rethrown as INSIGHT_ENGINE_EXCEPTION; when it returns, it returns TRUE.
     */
    public Boolean initInsights(InsightDimension[] insightDimensions, InsightMeasure[] insightMeasures,
		InsightCriteria[] insightCriteria) throws NLPException {
        Long insightsStart = System.currentTimeMillis();
        try
        {
            // In the complex-queries flow the NLPThreadLocal is not initialised here and
            // closeInsights does not close it, so only the InsightThreadLocal is opened and
            // cleared per request in that flow.
            if(!NLPUtil.isComplexQueriesFlow())
            {
                NLPThreadLocal.init();
            }
            
            InsightThreadLocal.init();
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT", serviceContext);
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_DB_ID", dbDetails.getDbId());
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_USER_PROPERTY_MAP", this.userPropsMap);
             if(serviceName != null) {
                 NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", serviceName.toUpperCase());
            }
            // A new empty queue per request; closeInsights reads its size back as the EXCEPTIONS
            // stat.
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_NLPEXCEPTIONS",new LinkedList<>());
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_NLP_DATABASE_SEAL_MODE", SealMode.LIGHT_WEIGHT);
            if(testMode)
            {
                InsightThreadLocal.setAttribute("INSIGHT_DEVELOPMENT_MODE", testMode.toString());
            }
            InsightThreadLocal.setAttribute("INSIGHT_CACHE_KEY", this.enableCaching);
            this.insightsTracer.updateStats("TIME_STAMP",new LongStats(insightsStart));
            this.insightsTracer.updateStats("DIMENSIONS",new IntegerStats(insightDimensions.length));
            this.insightsTracer.updateStats("MEASURES",new IntegerStats(insightMeasures.length));
            this.insightsTracer.updateStats("CRITERIA",new IntegerStats(insightCriteria.length));
            // The country code is upper-cased for the stat, and a missing one is recorded as
            // UNKNOWN rather than as null.
            this.insightsTracer.updateStats("INSIGHTS_LANGUAGE", new StringStats(String.valueOf(insightsOverallConfiguration.getLanguage())));
            this.insightsTracer.updateStats("USER_COUNTRY", new StringStats(insightsOverallConfiguration.getCountryCode() != null? insightsOverallConfiguration.getCountryCode().toUpperCase():"UNKNOWN"));
        }
        catch(Exception ex)
        {
            throw new NLPException(InsightExceptions.INSIGHT_ENGINE_EXCEPTION, ex);
        }

        return Boolean.TRUE;
    }
    
    /**
     * Counterpart of initInsights that the request flows call from their finally blocks. With a
     * non-null result it first copies the thread-local timing stats, the error log and the overall
     * configuration into it, before the thread-locals are cleared; with null it only tears down
     * state. It then closes the ComputationEngine held on the overall configuration, while engines
     * held on a DiagnosticIOConf are closed by closeDiagnosticEngine.
     */
    public Boolean closeInsights(Insights insights) throws NLPException {
        
        try
        {
            if(insights != null) {
                insights.setTimeStats(InsightThreadLocalUtil.getInsightStats());
                insights.setErrorLog(InsightThreadLocalUtil.getInsightsErrorLog());
                insights.setInsightConfiguration(this.insightsOverallConfiguration);
                this.insightsTracer.updateStats("INSIGHTS",new IntegerStats(insights.getInsightDataCount()));
            }
            // The exception queue is captured before NLPThreadLocal.close so its size can still be
            // recorded afterwards; it is null if init never published it.
            Queue<NLPException> insightsExceptions =  (Queue<NLPException>)NLPThreadLocal.getAttribute("NLP_THREADLOCAL_NLPEXCEPTIONS");
            // Mirrors initInsights: the NLPThreadLocal is closed only outside the complex-queries
            // flow, the same case in which init opened it.
            if(!NLPUtil.isComplexQueriesFlow())
            {
                NLPThreadLocal.close();
            }
            InsightThreadLocal.cleanAll();
            if(this.insightsOverallConfiguration.getComputationEngine()!=null) {
                this.insightsOverallConfiguration.getComputationEngine().closeConnection();
            }
            if(insightsExceptions != null)
                this.insightsTracer.updateStats("EXCEPTIONS", new IntegerStats(insightsExceptions.size()));
        }
        catch(Exception ex)
        {
            // A cleanup failure is traced and wrapped as INSIGHT_ENGINE_EXCEPTION; because callers
            // run this from a finally block, that exception replaces whatever the request flow was
            // already throwing.
            this.insightsTracer.exceptionEndMethodAction("Get InsightData", new StringTrace(ex.getMessage()));
            throw new NLPException(InsightExceptions.INSIGHT_ENGINE_EXCEPTION, ex);
        }
        
        return Boolean.TRUE;
    }
    
    
	/**
	 * Main descriptive flow: init, refine the meta, configure and attach a ComputationEngine,
	 * preload data, rank category values, run DescriptiveInsightGenerator, then strip
	 * focused-criteria dimensions from the meta attached to the result. An NLPException passes
	 * through unchanged, other exceptions are wrapped as INSIGHT_ENGINE_EXCEPTION, and the finally
	 * block runs closeInsights followed by the zero-output check.
	 */
	@Override
	public DescriptiveInsights getInsights(InsightDimension[] insightDimensions, InsightMeasure[] insightMeasures,
			InsightCriteria[] insightCriteria, InsightMeasure focusedMeasure, InsightCriteria[] focusedCriteria,
			DescriptiveIC[] insightConfigurations) throws NLPException {
		
        DescriptiveInsights insights = null;
        DescriptiveIOConf descriptiveIOConf = null;
        
        SQLiteDBProp dbProp = null;
        try {
            this.insightsTracer.startMethodAction("Get InsightData", new StringTrace(""));
            initInsights(insightDimensions, insightMeasures, insightCriteria);
            this.insightsTracer.updateStats("REQ_ID",new StringStats(InsightStatsUtil.generateInsightsReqId()));
            InsightPriority insightPriority = this.insightsOverallConfiguration.getInsightPriority();
            this.insightsTracer.updateStats("INSIGHTS_VERBOSITY",new StringStats(insightPriority.name()));
            
            // Both focus arguments null marks the unfocused request type; any non-null focus, even
            // an array holding only nulls, is recorded as an explain-data request.
            if(focusedCriteria == null && focusedMeasure == null) {
            	//zia-insights
                this.insightsTracer.updateStats("REQUEST_TYPE", new StringStats(InsightsRequestType.ZIA_INSIGHTS.toString()));
            }else {
                LOGGER.log(Level.INFO, "ExplainData flow");
                // ExplainData
                this.insightsTracer.updateStats("REQUEST_TYPE", new StringStats(InsightsRequestType.EXPLAIN_DATA.toString()));
                // Null entries are dropped here, so a focused-criteria array holding only nulls
                // becomes empty and getRefindePCMeta then refines the request as unfocused.
                focusedCriteria = getNullRemovedFoucsedCriteria(focusedCriteria);
            }
     
            if (insightsOverallConfiguration instanceof DescriptiveIOConf) {
                descriptiveIOConf = insightsOverallConfiguration;
            }
            long metaPreprocessStart = System.currentTimeMillis();
            // Refinement uses the cleaned focused criteria and, in the new explain-data mode or
            // when unfocused, also sets or clears the target criteria on the overall
            // configuration, which the later steps read through the same object.
            InsightMeta insightMeta = this.getRefindePCMeta(insightDimensions, insightMeasures, insightCriteria, focusedMeasure, focusedCriteria, null, insightsOverallConfiguration);
            long metaPreprocessEnd = System.currentTimeMillis();
            this.insightsTracer.updateStats("INSIGHT META PREPROCESSOR",new LongStats((metaPreprocessEnd - metaPreprocessStart),true, Operation.UPDATE));
            LOGGER.log(Level.INFO, "InsightMeta has been constructed");
            this.insightsTracer.updateStats("REFINED_DIMENSIONS",new IntegerStats(insightMeta.getDimensions().length));
            this.insightsTracer.updateStats("REFINED_MEASURES",new IntegerStats(insightMeta.getMeasures().length));
            
            // SQLiteDBProp supplies the configuration that the ComputationEngine settings below
            // are built from, and the same object is handed to the generator.
            dbProp = new SQLiteDBProp(this.dbDetails, this.insightsOverallConfiguration, this.serviceContext);
            
                
                Long endInsertData = null;
                    
                    // A fresh ComputationEngine per request, sharing this engine's tracer;
                    // closeInsights closes it because it is stored on the overall configuration
                    // below.
                    ComputationEngine computationEngine = new ComputationEngine(dbDetails, serviceContext, insightsTracer);
                    DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
                    Language language = insightOverallConfiguration.getLanguage();
                    TimeZone timeZone = insightOverallConfiguration.getTimeZone();
                    CEConfiguration ceConfiguration = new CEConfiguration(language, timeZone);
                    // The descriptive flow sets the OngDateExcluded flag to true, as
                    // getDiagnosticInsights does, while getLLMDiagnosticInsights sets it to false.
                    ceConfiguration.setOngDateExcluded(true);
                    insightOverallConfiguration.setcNEngineConfiguration(ceConfiguration);
                    // The fiscal year is read from the overall configuration field, while
                    // language, time zone and week settings come from the configuration returned
                    // by SQLiteDBProp.
                    ceConfiguration.setComputationFiscalYear(descriptiveIOConf.getFiscalYear());
                    
                    //Setting Week configurations
                    WeekConfiguration weekconfiguration = insightOverallConfiguration.getWeekConfiguration();
                    ceConfiguration.setWeekConfiguration(ComputationEngineConversion.getCEWeekConfiguration(weekconfiguration));
                    
                    // preLoadMeta reads the ComputationEngine from insightsOverallConfiguration,
                    // the object held in descriptiveIOConf here, so this assignment must come
                    // before the preload call.
                    descriptiveIOConf.setComputationEngine(computationEngine);
                    descriptiveIOConf.setcNEngineConfiguration(ceConfiguration);
                    
                    // Preloading throws INSIGHTS_NO_DATA_EXCEPTION when nothing can be fetched,
                    // which ends the request before any generator runs; it may also retry through
                    // InsightUtil's drill-down or drill-up loaders.
                    preLoadMeta(insightMeta);
                    
                    // Category ranking needs at least one refined measure and one refined
                    // dimension, and only the first refined measure is used to rank values.
                    if (insightMeta.getMeasures().length > 0 && insightMeta.getDimensions().length > 0) {
                        ComputationMeasure computationMeasure = ComputationEngineConversion
                                .convertInsightMeasureToComputatoinMeasure(insightMeta.getMeasures()[0]);
                        Pair<InsightDimension[], InsightDimension[]> dateNonDateDimensions = InsightFinderUtil
                                .getDateAndNonDateDimIndeces(insightMeta.getDimensions());
                        
                        // Only the first non-date dimension is ranked, and with date dimensions
                        // alone no sorted category values are set. The query asks for at most
                        // MAX_CATEGORY_INSIGHTS values, and any failure is logged and skipped, so
                        // insights are still generated without the ordering.
                        if (dateNonDateDimensions.getSecond().length > 0) {
                            try {
                                InsightDimension nonDateDimension = dateNonDateDimensions.getSecond()[0];
                                ComputationDimension dimension = ComputationEngineConversion
                                        .convertInsightDimToComputationDim(nonDateDimension);
                                ComputationCriteria[] computationCriterias = ComputationEngineConversion
                                        .convertInsightCriteriaToComputationCriteria(insightMeta.getCriteria());
                                TopDataFinderParams topDataFinderParams = new TopDataFinderParams(computationMeasure,
                                        dimension, computationCriterias,
                                        insightOverallConfiguration.getcNEngineConfiguration(),
                                        InsightConstants.MAX_CATEGORY_INSIGHTS,
                                        InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
                                String[] values = computationEngine.getTopDataGroupByDimension(topDataFinderParams);
                                descriptiveIOConf.setSortedCategoryValues(values);
                                descriptiveIOConf.setCategoryDimension(nonDateDimension);
                            } catch (Exception e) {
                                LOGGER.log(Level.SEVERE, "Exception while calculating category values", e);
                            }
                        }
                        
                    }
                    
                    
                    InsightGenerator insightGenerator;
                    
                    // The explicit DescriptiveIC configurations reach the generator only when one
                    // of these two user properties is on; otherwise they are ignored and the
                    // generator is built with its default configuration.
                    if(NLPUtil.getUserPropertyBooleanValue("ZIA_INSIGHTS_CONFIG_ENABLE", false) || NLPUtil.getUserPropertyBooleanValue("USER_PROPERTY_DIAGNOSTIC_ENABLED", false)) {
                         insightGenerator = new DescriptiveInsightGenerator(insightMeta, insightConfigurations, dbProp, this.insightsTracer); //configuration
                    }
                    else {
                        insightGenerator = new DescriptiveInsightGenerator(insightMeta,dbProp, this.insightsTracer); //default configuration
                    }
                
                LOGGER.log(Level.INFO, "Insights generated");
                // The generator result is cast to DescriptiveInsights, so the descriptive
                // generator must return that type.
                insights = (DescriptiveInsights) insightGenerator.getInsights();
                insights.setDbDetails(dbDetails);
                // Dimensions whose table and column match a focused criterion are removed only
                // from the meta attached to the result, after generation has already used the full
                // meta. For example, focusing on Region in table Sales drops the Sales.Region
                // dimension from the returned meta.
                List<InsightDimension> fcRemovedDimensions = getDimensionsRemovingFC(insightMeta.getDimensions(), focusedCriteria);
                insightMeta.setDimensions(fcRemovedDimensions.toArray(new InsightDimension[fcRemovedDimensions.size()]));
                insights.setInsightMeta(insightMeta);
                insights.setDbDetails(dbDetails);
               
                Long endInsightsFinder = Long.valueOf(System.currentTimeMillis());
                if (endInsertData !=null) {
                    InsightThreadLocalUtil.addModuleWiseTimeLog("EXECUTION_TIME", endInsightsFinder - endInsertData);
                }
            
            this.insightsTracer.endMethodAction("Get InsightData", new StringTrace(""));
        } catch (NLPException nlpEx) {
            this.insightsTracer.exceptionEndMethodAction("Get InsightData",new StringTrace(nlpEx.getErrorMessage()));
            throw nlpEx;
        } catch (Exception ex) {
            this.insightsTracer.exceptionEndMethodAction("Get InsightData",new StringTrace(ex.toString()));
            throw new NLPException(InsightExceptions.INSIGHT_ENGINE_EXCEPTION, ex);
        } finally {
            // closeInsights runs first so the result already carries its error log, which
            // checkAndThrowException reads; a result with zero InsightData is turned into an
            // NLPException here even though the try block completed.
            this.closeInsights(insights);
            checkAndThrowException(insights);
        }
        this.insightsTracer.endMethodAction("Get InsightData", new StringTrace(""));
        return insights;
    }
    
    /**
     * This method is used to get the dimensions used by insights Engine.
     *
     * @param insightDimensions the insight dimensions
     * @param insightMeasures the insight measures
     * @param insightCriteria the insight criteria
     * @param insightConfiguration the insight configuration
     * @return InsightDimension[] 
     */
    public InsightDimension[] getDimensionsUsed(InsightDimension[] insightDimensions, InsightMeasure[] insightMeasures, InsightCriteria[] insightCriteria, DescriptiveIOConf insightConfiguration) {

        // Goes through getInsightMeta, which manages its own thread-locals, so any failure during
        // refinement surfaces only as a null return, never as an exception.
        InsightMeta insightMeta = this.getInsightMeta(insightDimensions, insightMeasures, insightCriteria, insightConfiguration);

        if (insightMeta != null) {
            return insightMeta.getDimensions();
        }

        return null;

    }

    /**
     * This method is used to get the measures used by insights Engine.
     *
     * @param insightDimensions the insight dimensions
     * @param insightMeasures the insight measures
     * @param insightCriteria the insight criteria
     * @param insightConfiguration the insight configuration
     * @return InsightMeasure[] 
     */
    public InsightMeasure[] getMeasuresUsed(InsightDimension[] insightDimensions, InsightMeasure[] insightMeasures, InsightCriteria[] insightCriteria, DescriptiveIOConf insightConfiguration) {

        // Same as getDimensionsUsed but returns the refined measures; null means that refinement
        // failed.
        InsightMeta insightMeta = this.getInsightMeta(insightDimensions, insightMeasures, insightCriteria, insightConfiguration);

        if (insightMeta != null) {
            return insightMeta.getMeasures();
        }

        return null;

    }

    /**
     * This method is used to get the meta data used by insights Engine.
     *
     * @param insightDimensions the insight dimensions
     * @param insightMeasures the insight measures
     * @param insightCriteria the insight criteria
     * @param insightConfiguration the insight configuration
     * @return InsightMeta 
     */
    private InsightMeta getInsightMeta(InsightDimension[] insightDimensions, InsightMeasure[] insightMeasures, InsightCriteria[] insightCriteria, DescriptiveIOConf insightConfiguration) {
        // Runs refinement standalone with its own thread-local lifecycle: unlike initInsights it
        // always initialises and closes NLPThreadLocal and records no stats, and with no focus
        // given it clears the target criteria on the passed configuration. Exceptions are logged
        // at INFO and turned into a null return.
        try {
            NLPThreadLocal.init();
            InsightThreadLocal.init();
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT", serviceContext);
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_DB_ID", dbDetails.getDbId());
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_USER_PROPERTY_MAP", this.userPropsMap);
            if(serviceName != null) {
                NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", serviceName.toUpperCase());
            }
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_NLPEXCEPTIONS",new LinkedList<>());
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_NLP_DATABASE_SEAL_MODE", SealMode.LIGHT_WEIGHT);
            
            if(testMode)
            {
                InsightThreadLocal.setAttribute("INSIGHT_DEVELOPMENT_MODE", testMode.toString());
            }
            InsightThreadLocal.setAttribute("INSIGHT_CACHE_KEY", this.enableCaching);
            return this.getRefindePCMeta(insightDimensions, insightMeasures, insightCriteria,null, null, null, insightConfiguration);
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception while getting Insight Meta", e);
            return null;
        } finally {
            NLPThreadLocal.close();
            InsightThreadLocal.cleanAll();
        }
    }
    
    /**
     * This method is used to get the Best column.
     *
     * @param targetType  RAZDefaultType
     * @param dbDetails   the DBDetails
     * @param clusterID   Long
     * @param measures  InsightMeasure[]
     * @param dimensions  InsightDimension[]
     * @param criterias   InsightCriteria[]
     * @return InsightColumn 
     */
    public InsightColumn getBestRelatedColumn(RAZDefaultType targetType, DBDetails dbDetails, Long clusterID, InsightMeasure[] measures, InsightDimension[] dimensions, InsightCriteria[] criterias) throws Exception {
        // The dbDetails parameter shadows the inherited field, so the db id published to the
        // thread-local and the preprocessor both come from the argument. Any failure yields null
        // and is logged without the exception itself.
        try {
        	NLPThreadLocal.init();
            InsightThreadLocal.init();
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT", serviceContext);
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_DB_ID", dbDetails.getDbId());
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_USER_PROPERTY_MAP", this.userPropsMap);
            if(serviceName != null) {
                NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", serviceName.toUpperCase());
            }
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_NLPEXCEPTIONS",new LinkedList<>());
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_NLP_DATABASE_SEAL_MODE", SealMode.LIGHT_WEIGHT);
            
            if(testMode)
            {
                InsightThreadLocal.setAttribute("INSIGHT_DEVELOPMENT_MODE", testMode.toString());
            }
            InsightThreadLocal.setAttribute("INSIGHT_CACHE_KEY", this.enableCaching);
            
            InsightMetaPreprocessor insightMetaPreprocessor = new InsightMetaPreprocessor(dbDetails);
            return insightMetaPreprocessor.getBestRelatedColumn(targetType,dbDetails, clusterID, measures, dimensions, criterias);
             
        } catch (Exception e) {
          LOGGER.log(Level.INFO, "Exception while getting best Related column");
          return null;
        } finally
        {
        NLPThreadLocal.close();
        InsightThreadLocal.cleanAll();
        }
    }
    
    /**
     * Builds the refined InsightMeta in one of three modes. With focused criteria and
     * EXPLAIN_DATA_NEW_FLOW off, the focused criteria are merged into the ordinary criteria; with
     * it on, one focused criterion becomes the target on the configuration and the others are
     * appended as criteria; with no focused criteria the target is cleared. The Boolean passed to
     * the preprocessor is TRUE in both focused modes and FALSE otherwise, and only the new mode
     * passes the focused criteria through.
     */
    private InsightMeta getRefindePCMeta(InsightDimension[] insightDimensions, InsightMeasure[] insightMeasures,
            InsightCriteria[] insightCriteria, InsightMeasure focusedMeasure, InsightCriteria[] focusedCriteria, KeyInfluencer[] keyInfluencers, DescriptiveIOConf insightConfiguration) throws NLPException {
        InsightMetaPreprocessor pcs = new InsightMetaPreprocessor(this.dbDetails,insightsTracer);
        InsightMeta insightMeta = null;
        // Legacy explain-data mode; it leaves the target criteria on the configuration untouched.
        if ((focusedCriteria != null && focusedCriteria.length > 0) && ( !NLPUtil.getUserPropertyBooleanValue("EXPLAIN_DATA_NEW_FLOW", false))) {
            List<InsightDimension> fcInsightDimensions = new ArrayList<>();
            List<InsightMeasure> fcInsightMeasures = new ArrayList<>();
            List<InsightCriteria> fcInsightCriteria = new ArrayList<>();
            populateFCDimMeaCri(insightDimensions, insightMeasures, insightCriteria, focusedMeasure, focusedCriteria,
                    fcInsightDimensions, fcInsightMeasures, fcInsightCriteria);

            // With a focused measure only that measure is analysed; without one the original
            // measures are used, and the list populateFCDimMeaCri filled with the focused measure
            // is not used.
            if (focusedMeasure != null) {
                insightMeta = pcs.getInsightMeta(
                        fcInsightDimensions.toArray(new InsightDimension[fcInsightDimensions.size()]),
                        fcInsightMeasures.toArray(new InsightMeasure[fcInsightMeasures.size()]),
                        fcInsightCriteria.toArray(new InsightCriteria[fcInsightCriteria.size()]), Boolean.TRUE, null, insightConfiguration);
            } else {
                insightMeta = pcs.getInsightMeta(
                        fcInsightDimensions.toArray(new InsightDimension[fcInsightDimensions.size()]), insightMeasures,
                        fcInsightCriteria.toArray(new InsightCriteria[fcInsightCriteria.size()]), Boolean.TRUE, null, insightConfiguration);
            }
        } else if((focusedCriteria != null && focusedCriteria.length > 0) && ( NLPUtil.getUserPropertyBooleanValue("EXPLAIN_DATA_NEW_FLOW", false))) {
            
            // With several focused criteria, the first one on the X or Y axis becomes the target.
            // If none is on either axis, the first focused criterion is the target.
            if((focusedCriteria.length > 1))
            {
                // Example of the selection: with [A on no axis, B on X_AXIS, C on Y_AXIS] the loop
                // stops at B, so B is the target and A and C become extra criteria below.
                insightConfiguration.setTargetCriteria(focusedCriteria[0]);
                for(InsightCriteria criteria : focusedCriteria)
                {
                   if(criteria.getChartAxis().equals(ChartAxis.X_AXIS) || criteria.getChartAxis().equals(ChartAxis.Y_AXIS))
                   {
                    insightConfiguration.setTargetCriteria(criteria);
                    break;
                   }
                }
            }
            else if(focusedCriteria.length == 1)
            {
                insightConfiguration.setTargetCriteria(focusedCriteria[0]);
            }

            // Starts from a mutable copy of the ordinary criteria, so the caller's array is not
            // modified.
            List<InsightCriteria> refinedCriteriaList = new ArrayList<InsightCriteria>(Arrays.asList(insightCriteria));
            for(InsightCriteria focusedCriterion : focusedCriteria)
            {
                // Compared by reference, so only the object chosen as target is skipped; an equal
                // but distinct criterion would still be appended.
                if(focusedCriterion!=insightConfiguration.getTargetCriteria())
                {
                    refinedCriteriaList.add(focusedCriterion);
                }
            }

            for(int i=0;i<insightDimensions.length;i++)
            {
                // The target column is the first dimension with the same column name, with table
                // names not compared; if no dimension matches, the configuration keeps whatever
                // target column it already held.
                if(Objects.equals(insightConfiguration.getTargetCriteria().getColumnName(),insightDimensions[i].getColumnName()))
                {
                    insightConfiguration.setTargetCriteriaColumn(insightDimensions[i]);
                    break;
                }
               
            }
            if (focusedMeasure != null) {
                List<InsightMeasure> fcInsightMeasures = new ArrayList<>();
                fcInsightMeasures.add(focusedMeasure);
                insightMeta = pcs.getInsightMeta(
                        insightDimensions,
                        fcInsightMeasures.toArray(new InsightMeasure[fcInsightMeasures.size()]),
                        refinedCriteriaList.toArray(new InsightCriteria[0]), Boolean.TRUE, focusedCriteria, insightConfiguration);
            } else {
                insightMeta = pcs.getInsightMeta(
                        insightDimensions, insightMeasures,
                        refinedCriteriaList.toArray(new InsightCriteria[0]), Boolean.TRUE, focusedCriteria, insightConfiguration);
            }
        } else {
            // Clearing the target here stops a target left on the shared configuration by an
            // earlier focused request from carrying into an unfocused one.
            insightConfiguration.setTargetCriteria(null);
            insightMeta = pcs.getInsightMeta(insightDimensions, insightMeasures, insightCriteria, Boolean.FALSE, null, insightConfiguration);
        }
        return insightMeta;
    }
    
    /**
     * Acts only on a non-null result with zero InsightData, and then always throws, choosing the
     * code from the error log set by closeInsights: an entry keyed by this class's name gives
     * INSIGHTS_DATA_EXCEPTION, an empty log gives INSIGHT_ZERO_OUTPUT_EXCEPTION, and any other
     * entries give INSIGHTS_EXECUTION_EXCEPTION. The serialized log is logged at SEVERE and
     * attached as the message in the first and last cases.
     */
    private void checkAndThrowException(Insights queryInsights) throws NLPException {
    	if (queryInsights != null && queryInsights.getInsightDataCount()==0) {
    		LOGGER.log(Level.INFO, "insights data is zero");
			ErrorLog errorLog = queryInsights.getErrorLog();
			JSONObject jSONObject = errorLog.toJSONObject();
			String logMessage = jSONObject.toString();
            LOGGER.log(Level.SEVERE, logMessage);
			if (errorLog.getExceptionsMap().containsKey(InsightSQLiteEngine.class.getName())) {
				this.insightsTracer.exceptionEndMethodAction("Get InsightData", new StringTrace(InsightExceptions.INSIGHTS_DATA_EXCEPTION.getErrorMessage()));
				throw new NLPException(InsightExceptions.INSIGHTS_DATA_EXCEPTION, null, logMessage);
			}
			else if (errorLog.getExceptionsMap().isEmpty()) {
			    this.insightsTracer.exceptionEndMethodAction("Get InsightData", new StringTrace(InsightExceptions.INSIGHT_ZERO_OUTPUT_EXCEPTION.getErrorMessage()));
				throw new NLPException(InsightExceptions.INSIGHT_ZERO_OUTPUT_EXCEPTION, null, "Need To identify the meta");
			}

			this.insightsTracer.exceptionEndMethodAction("Get InsightData", new StringTrace(InsightExceptions.INSIGHTS_EXECUTION_EXCEPTION.getErrorMessage()));
            throw new NLPException(InsightExceptions.INSIGHTS_EXECUTION_EXCEPTION, null, logMessage);
		}
    }
    
    /**
     * Returns a new array without null entries; a null input gives an empty array, never null.
     */
    private InsightCriteria[] getNullRemovedFoucsedCriteria(InsightCriteria[] focusedCriteria) {
        List<InsightCriteria> refinedFocusedCriteriaList = new ArrayList<>();
        if(focusedCriteria != null) {
            for(InsightCriteria focusedCriterion : focusedCriteria) {
                if(focusedCriterion != null) {
                    refinedFocusedCriteriaList.add(focusedCriterion);
                }
            }
        }
        return refinedFocusedCriteriaList.toArray(new InsightCriteria[refinedFocusedCriteriaList.size()]);
    }
    
    /**
     * Fills the caller's output lists for the legacy explain-data mode: all dimensions, just the
     * focused measure, and the criteria combined with the focused criteria by
     * InsightUtil.addInsightCriteria.
     */
    private void populateFCDimMeaCri(InsightDimension[] insightDimensions, InsightMeasure[] insightMeasures,
            InsightCriteria[] insightCriteria, InsightMeasure focusedMeasure, InsightCriteria[] focusedCriteria,
            List<InsightDimension> fcInsightDimensions, List<InsightMeasure> fcInsightMeasures, List<InsightCriteria> fcInsightCriteria) {
        
        fcInsightDimensions.addAll(Arrays.asList(insightDimensions));
        fcInsightMeasures.add(focusedMeasure);
        fcInsightCriteria.addAll(InsightUtil.addInsightCriteria(insightCriteria, focusedCriteria));
    }
        
    /**
     * Builds a set of (table, column) pairs from the non-null focused criteria and keeps each
     * non-null dimension whose pair is not in it; with no focused criteria all dimensions are
     * returned as given, nulls included. Example: focused criteria on (Orders, Status) and
     * (Orders, Region) with dimensions Orders.Status, Orders.Date and Customers.Region keep
     * Orders.Date and Customers.Region, because the table must match too.
     */
    private List<InsightDimension> getDimensionsRemovingFC(InsightDimension[] insightDimensions, InsightCriteria[] focusedCriteria) {
        List<InsightDimension> refinedDimensions = new ArrayList<>();
        if(focusedCriteria !=null && focusedCriteria.length > 0) {
            Set<Pair<String, String>> criteriaTblColName = new HashSet<>();
            for(InsightCriteria focusedCriterion : focusedCriteria) {
                if(focusedCriterion != null) {
                    String focusedCriteriaTblName = focusedCriterion.getTableName();
                    String focusedCriteriaColName = focusedCriterion.getColumnName();
                    Pair<String, String> criterionTblColName = new Pair<>(focusedCriteriaTblName, focusedCriteriaColName);
                    criteriaTblColName.add(criterionTblColName);
                }
            }
            for(int i=0; i<insightDimensions.length; i++) {
                InsightDimension targetInsightDimension = insightDimensions[i];
                if(targetInsightDimension != null) {
                    String targetDimTblName = targetInsightDimension.getTableName();
                    String targetDimColName = targetInsightDimension.getColumnName();
                    Pair<String, String> focusedDimTblColName = new Pair<>(targetDimTblName, targetDimColName);
                    if(!(criteriaTblColName.contains(focusedDimTblColName))) {
                        refinedDimensions.add(targetInsightDimension);
                    }
                }
            }
        } else {
            refinedDimensions.addAll(Arrays.asList(insightDimensions));
        }
        return refinedDimensions;
    }
    
    /**
     * Fetches the refined meta's data into the ComputationEngine before generation and reacts to
     * too little or too much data. One fetched row with dimensions present triggers a drill-down
     * retry, nothing fetched throws INSIGHTS_NO_DATA_EXCEPTION, and an INSIGHTS_EXCEED_MAXDATA
     * failure triggers a drill-up retry unless DRILL_UP_DATA_DISABLE is on. A single row after
     * either retry is only logged as insufficient and the run goes on; a null meta skips
     * preloading.
     */
    private void preLoadMeta(InsightMeta insightParentMeta) throws NLPException {
        if (insightParentMeta != null) {
        	this.insightsTracer.startMethodAction("Preload Data", new StringTrace(""));
        	PreLoadDataStatus preLoadDataStatus;
            // The engine must already be on insightsOverallConfiguration; getInsights stores it
            // there just before calling this.
            ComputationEngine computationEngine = this.insightsOverallConfiguration.getComputationEngine();
                ComputationMeasure[] computationMeasureArray = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(insightParentMeta.getMeasures());
                ComputationDimension[] computationDimensionArray = ComputationEngineConversion.convertInsightDimToComputationDim(insightParentMeta.getDimensions());
                ComputationCriteria[] computationCriteriasArray = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightParentMeta.getCriteria());
                try
                {
                	preLoadDataStatus = computationEngine.preLoadData(computationMeasureArray, computationDimensionArray, computationCriteriasArray);
                	// A single fetched row with non-null dimensions leads to
                	// InsightUtil.drillDownAndLoadData, whose status replaces the first one; one
                	// row after that is logged as insufficient data but does not fail the run.
                	if(preLoadDataStatus.isDataFetched() && preLoadDataStatus.getTotalRowFetched()==1 && computationDimensionArray != null)
                	{
                		insightsTracer.addMessageAction("Preload Data", new StringTrace("Only one data point if fetched. Trying to drill down the points"));
                		LOGGER.log(Level.INFO, "Single datapoint flow");
                		preLoadDataStatus = InsightUtil.drillDownAndLoadData(insightParentMeta,preLoadDataStatus,this.insightsOverallConfiguration);
                		if(preLoadDataStatus.isDataFetched() && preLoadDataStatus.getTotalRowFetched()==1)
                		{
                		    insightsTracer.addMessageAction("Preload Data", new StringTrace("Only one data point is fetched. So continuing with the same"));
                			LOGGER.log(Level.WARNING, InsightExceptions.INSIGHTS_DATA_INSUFFICIENT_EXCEPTION.getErrorMessage());
                		}
                	}
                	else if(!preLoadDataStatus.isDataFetched() || preLoadDataStatus.getTotalRowFetched()==0)
                	{
                		 	// This no-data exception is caught by the catch block below and,
                		 	// having a code other than INSIGHTS_EXCEED_MAXDATA, is traced and
                		 	// rethrown unchanged.
                		 	throw new NLPException(InsightExceptions.INSIGHTS_NO_DATA_EXCEPTION,null,"No user data available" );
                	}
                    // The row count is recorded only when data was fetched, including the
                    // single-row case after drill-down.
                    if(preLoadDataStatus.isDataFetched())
                    {
                    	this.insightsTracer.updateStats("ROWS_FETCHED",new IntegerStats(preLoadDataStatus.getTotalRowFetched()));
                    }
                    this.insightsTracer.endMethodAction("Preload Data", new StringTrace(""));
                }
                catch(NLPException e)
                {
                	// Only an INSIGHTS_EXCEED_MAXDATA error with drill-up allowed goes on to the
                	// retry; every other NLPException, including the no-data one above, is traced
                	// and rethrown.
                	if(NLPUtil.getUserPropertyBooleanValue("DRILL_UP_DATA_DISABLE", false) || e.getErrorCode()!= InsightExceptions.INSIGHTS_EXCEED_MAXDATA){
                		 this.insightsTracer.exceptionEndMethodAction("Preload Data", new StringTrace(e.getErrorMessage()));
                		 throw e;
                	}
                	try
                	{
                		insightsTracer.addMessageAction("Preload Data", new StringTrace("Drilling Up the date functions as the data points are more"));
                	  	// Drill-up reloads from the original meta and its status decides the
                	  	// outcome: one row continues with a warning, a fetched result of zero rows
                	  	// throws no-data, and any other fetched count is recorded as ROWS_FETCHED
                	  	// and traced.
                	  	preLoadDataStatus = InsightUtil.drillUpAndLoadData(insightParentMeta,this.insightsOverallConfiguration);
                      	if(preLoadDataStatus.isDataFetched() && preLoadDataStatus.getTotalRowFetched()==1)
                      	{
                      		insightsTracer.addMessageAction("Preload Data", new StringTrace("Only one data point is fetched, So continuing with the same"));
                      		LOGGER.log(Level.WARNING, InsightExceptions.INSIGHTS_DATA_INSUFFICIENT_EXCEPTION.getErrorMessage());
                      	}
                      	else if(preLoadDataStatus.isDataFetched() && preLoadDataStatus.getTotalRowFetched()==0)
                      	{
                      		 	throw new NLPException(InsightExceptions.INSIGHTS_NO_DATA_EXCEPTION,null,"No user data available" );
                      	}
                      	else if(preLoadDataStatus.isDataFetched())
                      	{
                        	this.insightsTracer.updateStats("ROWS_FETCHED",new IntegerStats(preLoadDataStatus.getTotalRowFetched()));
                        	insightsTracer.addMessageAction("Preload Data", new StringTrace(String.format("RazData Size: %s", preLoadDataStatus.getTotalRowFetched())));
                      	}
                    	this.insightsTracer.endMethodAction("Preload Data", new StringTrace(""));
                	}
                	catch(NLPException nlpEx)
                    {
                		this.insightsTracer.exceptionEndMethodAction("Preload Data", new StringTrace(e.getErrorMessage()));
                        throw e;
                    }

                }
          
        }
       
    }
    
    private void preLoadMeta(InsightMeta[] insightMeta) throws NLPException {
        if (insightMeta != null && insightMeta.length > 0) {
            ComputationEngine computationEngine = this.insightsOverallConfiguration.getComputationEngine();
            for (InsightMeta meta : insightMeta) {
                ComputationMeasure[] computationMeasureArray = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(meta.getMeasures());
                ComputationDimension[] computationDimensionArray = ComputationEngineConversion.convertInsightDimToComputationDim(meta.getDimensions());
                ComputationCriteria[] computationCriteriasArray = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(meta.getCriteria());
                computationEngine.preLoadData(computationMeasureArray, computationDimensionArray, computationCriteriasArray);
            }
        }
    }
    
    /**
     * Builds a transient InsightMeta straight from the raw inputs, without refinement, so
     * InsightConfigurationTemp can resolve the JSON configuration array against it; any failure is
     * logged and yields null, which the caller passes on as no configurations.
     */
    private DescriptiveIC[] getInsightConf(JSONArray insightJSONArrConf, InsightDimension[] insightDimensions,
            InsightMeasure[] insightMeasures,
            InsightCriteria[] insightCriteria, InsightMeasure insightFocussedMeasure,
            InsightCriteria[] insightFocussedCriteria) {
         try {
                InsightMeta insightMeta = new InsightMeta();
                insightMeta.setDimensions(insightDimensions);
                insightMeta.setMeasures(insightMeasures);
                insightMeta.setCriteria(insightCriteria);
                insightMeta.setFocusedCriteria(insightFocussedCriteria);
                InsightConfigurationTemp insightConfigurationTemp = new InsightConfigurationTemp();
                return insightConfigurationTemp.getInsightConfigurations(insightMeta, insightJSONArrConf, dbDetails);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Issue while getting insight configuration from system properties");
            return null;
        }
    }
    
    /**
     * Converts a JSON configuration array into DescriptiveIC objects, then runs the six-argument
     * flow. serviceContext must be a Map, since implementationType is written into it: 0 while the
     * configurations are resolved and 1 afterwards, so the main flow runs with 1. The
     * thread-locals opened for the conversion are closed before delegating because the main flow
     * opens its own.
     */
    public DescriptiveInsights getInsights(InsightDimension[] insightDimensions, InsightMeasure[] insightMeasures, InsightCriteria[] insightCriteria, InsightMeasure focusedMeasure, InsightCriteria[] focusedCriteria, JSONArray insightConfJSONArr, Boolean useConf) throws NLPException {
        NLPThreadLocal.init();
        InsightThreadLocal.init();
        NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT", this.serviceContext);
        
        ((Map)this.serviceContext).put("implementationType", 0);
        DescriptiveIC[] insightConfArr = getInsightConf(insightConfJSONArr, insightDimensions, insightMeasures, insightCriteria, focusedMeasure, focusedCriteria);
        ((Map)this.serviceContext).put("implementationType", 1);
        NLPThreadLocal.close();
        InsightThreadLocal.cleanAll();
        return this.getInsights(insightDimensions, insightMeasures, insightCriteria, focusedMeasure, focusedCriteria, insightConfArr);
    }
    
    /**
     * Switches the engine into development mode for all later requests; nothing in this class
     * switches it back.
     */
    public void enableTesting()
    {
        this.testMode = Boolean.TRUE;
    }
    
    /**
     * Takes effect from the next request on, when the value is copied into the thread-local cache
     * key.
     */
    public void setChaching(Boolean enableCaching)
    {
        this.enableCaching = enableCaching;
    }
    
    /*
     * Diagnostic flow that gets the key influencers through the LLM processor
     */
    public JSONObject getLLMDiagnosticInsights(ReportEntities reportEntities, DiagnosticEntities diagnosticEntities,
                                               DiagnosticIC[] diagnosticInsightConfigurations,
                                               DiagnosticIOConf dc) throws NLPException {
        // Diagnostic flow whose result is the JSON returned by the LLM key-influencer processor;
        // DiagnosticInsightGenerator is not run. It shares the setup of getDiagnosticInsights
        // (init, a ComputationEngine on the DiagnosticIOConf, explain-by resolution and stats) but
        // sets OngDateExcluded to false and records no request id. The diagnostic criteria are
        // only inspected for tracing here; the processor receives the entities as they are.
        LOGGER.log(Level.INFO, "getDiagnostic Insights LLM flow");
        ComputationEngine computationEngine = null;
        SQLiteDBProp dbProp = null;
       
        
        try {
           
            this.insightsTracer.startMethodAction("Get DiagnosticData", new StringTrace(""));
           
            initInsights(reportEntities.getInsightDimensions(), reportEntities.getInsightMeasures(), reportEntities.getInsightCriteria());

            // Held in a local so the finally block can close it, since it lives on dc rather than
            // on the overall configuration that closeInsights closes.
            computationEngine = new ComputationEngine(dbDetails, serviceContext, insightsTracer);
            Language language = dc.getLanguage();
            TimeZone timeZone = dc.getTimeZone();
            CEConfiguration ceConfiguration = new CEConfiguration(language, timeZone);
            
            //Setting Week configurations
            WeekConfiguration weekconfiguration = dc.getWeekConfiguration();
            ceConfiguration.setWeekConfiguration(ComputationEngineConversion.getCEWeekConfiguration(weekconfiguration));
            
            ceConfiguration.setOngDateExcluded(false);
            dc.setComputationEngine(computationEngine);
            dc.setcNEngineConfiguration(ceConfiguration);
            
            dbProp = new SQLiteDBProp(this.dbDetails,dc, this.serviceContext);
            
            // Explain-by columns are resolved when none are configured or when some dimension
            // column still lacks a factor; getExplainByColumns stores its result on
            // diagnosticEntities, and its return value is used only for the traced factor table.
            if (diagnosticEntities.getExplainByColumns() == null
                    || isExplainByFactorsToBeFetched(diagnosticEntities.getExplainByColumns())) {
                ExplainBy[] explainBy = getExplainByColumns(reportEntities, diagnosticEntities, dc);
                
                this.insightsTracer.addMessageAction("Get DiagnosticData", new StringTrace(String.format("Factors Used: %s", getFactorsUsedForAnalysis(explainBy))));
            }
            // From here the explain-by columns are read back from diagnosticEntities, so they must
            // be non-null by this point.
            this.insightsTracer.updateStats("KDA_COLUMNS", new IntegerStats(diagnosticEntities.getExplainByColumns().length));
            // The categorised result is read as three groups: index 0 feeds KDA_DIM_COLUMNS, 1
            // KDA_MEA_AS_DIM_COLUMNS and 2 KDA_MEA_COLUMNS.
            ExplainBy[][] categorisedExplainByColumns = DiagnosticUtil.categoriseExplainByColumns(diagnosticEntities.getExplainByColumns());
            

            this.insightsTracer.updateStats("KDA_DIM_COLUMNS", new IntegerStats(categorisedExplainByColumns[0].length));
            this.insightsTracer.updateStats("KDA_MEA_AS_DIM_COLUMNS", new IntegerStats(categorisedExplainByColumns[1].length));
            this.insightsTracer.updateStats("KDA_MEA_COLUMNS", new IntegerStats(categorisedExplainByColumns[2].length));
            
            DiagnosticCriteria targetDiagnosticCriteria = null;
            DiagnosticCriteria comparatorCriteria = null;
            // A null array and an empty array are traced differently, but both leave target and
            // comparator null.
            if (diagnosticEntities.getDiagnosticCriteria() == null) {
                LOGGER.log(Level.INFO, "Diagnostic Criteria is null");
                this.insightsTracer.addMessageAction("Get DiagnosticData", new StringTrace("Diagnostic Criteria is null"));
            }            
            
            else if (diagnosticEntities.getDiagnosticCriteria().length != 0) {
                // A non-empty diagnostic criteria array is read as a pair: target at index 0 and
                // comparator at index 1. A single-element array has no comparator.
                targetDiagnosticCriteria = diagnosticEntities.getDiagnosticCriteria()[0];
                // For example, criteria [Q1, Q2] trace Q1 as target and Q2 as comparator, and any
                // third element is ignored.
                comparatorCriteria = diagnosticEntities.getDiagnosticCriteria().length > 1 ? diagnosticEntities.getDiagnosticCriteria()[1] : null;

                if (targetDiagnosticCriteria != null) {
                    this.insightsTracer.addMessageAction("Get DiagnosticData", new StringTrace(String.format("Target Criteria : %s", Arrays.toString(targetDiagnosticCriteria.getCriteriaValues()))));
                }
                if (comparatorCriteria != null) {
                    this.insightsTracer.addMessageAction("Get DiagnosticData", new StringTrace(String.format("Comparator Criteria : %s", Arrays.toString(comparatorCriteria.getCriteriaValues()))));
                }

            } else {
                LOGGER.log(Level.INFO, "Diagnostic Criteria is empty");
                this.insightsTracer.addMessageAction("Get DiagnosticData", new StringTrace("Diagnostic Criteria is Empty"));
            }
            OpenAIKeyInfProcessor openAIKeyInfProcessor = new OpenAIKeyInfProcessor(this.insightsTracer);
            return openAIKeyInfProcessor.processKeyInfluencers(reportEntities, diagnosticEntities, dc, dbDetails, serviceContext);
        } catch (NLPException e) {
            this.insightsTracer.exceptionEndMethodAction("Get DiagnosticData", new StringTrace(e.getErrorMessage()));
            throw e;
        } catch (Exception ex) {
            this.insightsTracer.exceptionEndMethodAction("Get DiagnosticData", new StringTrace(ex.toString()));
            throw new NLPException(InsightExceptions.INSIGHT_ENGINE_EXCEPTION, ex);
        } finally {
            // The engine is closed first, then closeInsights runs with null, so only thread-local
            // cleanup and the overall configuration's engine close happen and no result is
            // decorated in this flow.
            closeDiagnosticEngine(computationEngine);
            this.closeInsights(null);
        }
    }
    
    /**
     * Full diagnostic flow producing DiagnosticInsights. Key influencers supplied on
     * diagnosticEntities are used as given; otherwise they are computed by a processor chosen from
     * the comparator criteria, optionally retried column by column, checked for emptiness and
     * capped by getMaxKeyInf. DiagnosticInsightGenerator then builds the result, and an empty
     * result is reported as ZERO_KEY_INFLUENCER_EXCEPTION.
     */
    @Override
    public DiagnosticInsights getDiagnosticInsights(ReportEntities reportEntities, DiagnosticEntities diagnosticEntities,
    		DiagnosticIC[] diagnosticInsightConfigurations,
    		DiagnosticIOConf dc) throws NLPException {
        LOGGER.log(Level.INFO, "getDiagnostic Insights flow");
        ComputationEngine computationEngine = null;
    	DiagnosticInsights insights = null; // Intitialization of Diagnostic Insights
    	SQLiteDBProp dbProp = null;
    	try {
            this.insightsTracer.startMethodAction("Get DiagnosticData", new StringTrace(""));
    	    initInsights(reportEntities.getInsightDimensions(), reportEntities.getInsightMeasures(), reportEntities.getInsightCriteria());
    		KeyInfluencer[] keyInfluencers = null;
    		// Supplied key influencers skip the whole computation block below, and the request id
    		// is generated as a why-type id instead of a what-type id.
    		if(diagnosticEntities != null && diagnosticEntities.getKeyInfluencers()!=null)
            {
                keyInfluencers= diagnosticEntities.getKeyInfluencers();
                this.insightsTracer.updateStats("REQ_ID",new StringStats(InsightStatsUtil.generateDiagnosticWhyRequestId()));
            }
    		else
            {
                this.insightsTracer.updateStats("REQ_ID",new StringStats(InsightStatsUtil.generateDiagnosticWhatRequestId()));
            }
    		// Held in a local so closeDiagnosticEngine can close it in the finally block.
    		computationEngine = new ComputationEngine(dbDetails, serviceContext, insightsTracer);
    		Language language = dc.getLanguage();
    		TimeZone timeZone = dc.getTimeZone();
    		CEConfiguration ceConfiguration = new CEConfiguration(language, timeZone);
    		
    		//Setting Week configurations
    		WeekConfiguration weekconfiguration = dc.getWeekConfiguration();
    		ceConfiguration.setWeekConfiguration(ComputationEngineConversion.getCEWeekConfiguration(weekconfiguration));
    		
    		// OngDateExcluded is true here, matching the descriptive flow and unlike the LLM
    		// diagnostic flow.
    		ceConfiguration.setOngDateExcluded(true);
    		dc.setComputationEngine(computationEngine);
            dc.setcNEngineConfiguration(ceConfiguration);
            
            dbProp = new SQLiteDBProp(this.dbDetails,dc, this.serviceContext);
    		
    		// Same explain-by resolution as the LLM flow; it also runs when key influencers were
    		// supplied, so the KDA column stats below are recorded in both cases.
    		if(diagnosticEntities.getExplainByColumns() == null || isExplainByFactorsToBeFetched(diagnosticEntities.getExplainByColumns()))
    		{
    		    ExplainBy[] explainBy = getExplainByColumns(reportEntities, diagnosticEntities, dc);
    		    
    			this.insightsTracer.addMessageAction("Get DiagnosticData", new StringTrace(String.format("Factors Used: %s", getFactorsUsedForAnalysis(explainBy))));
       		}
    		
    		this.insightsTracer.updateStats("KDA_COLUMNS", new IntegerStats(diagnosticEntities.getExplainByColumns().length));
    		ExplainBy[][] categorisedExplainByColumns = DiagnosticUtil.categoriseExplainByColumns(diagnosticEntities.getExplainByColumns());
    		this.insightsTracer.updateStats("KDA_DIM_COLUMNS", new IntegerStats(categorisedExplainByColumns[0].length));
    		this.insightsTracer.updateStats("KDA_MEA_AS_DIM_COLUMNS", new IntegerStats(categorisedExplainByColumns[1].length));
    		this.insightsTracer.updateStats("KDA_MEA_COLUMNS", new IntegerStats(categorisedExplainByColumns[2].length));

    		// Computation path, taken only when no key influencers were supplied.
    		if(keyInfluencers== null) {
    			
    			DiagnosticCriteria targetDiagnosticCriteria = null;
    			DiagnosticCriteria comparatorCriteria = null;

    			if (diagnosticEntities.getDiagnosticCriteria() == null) {
    			    LOGGER.log(Level.INFO, "Diagnostic Criteria is null");
                    this.insightsTracer.addMessageAction("Get DiagnosticData", new StringTrace("Diagnostic Criteria is null"));
    			}
    			else if (diagnosticEntities.getDiagnosticCriteria().length != 0) {
    				// Index 0 is the target and index 1, if present, the comparator; of the two,
    				// only the comparator is passed to the factory that picks the processor.
    				targetDiagnosticCriteria = diagnosticEntities.getDiagnosticCriteria()[0];
    				comparatorCriteria = diagnosticEntities.getDiagnosticCriteria().length > 1 ? diagnosticEntities.getDiagnosticCriteria()[1] : null;
    				
					if (targetDiagnosticCriteria != null) {
					    this.insightsTracer.addMessageAction("Get DiagnosticData", new StringTrace(String.format("Target Criteria : %s", Arrays.toString(targetDiagnosticCriteria.getCriteriaValues()))));
					}
					if (comparatorCriteria != null) {
					    this.insightsTracer.addMessageAction("Get DiagnosticData", new StringTrace(String.format("Comparator Criteria : %s", Arrays.toString(comparatorCriteria.getCriteriaValues()))));
					}

    			} else {
    			    LOGGER.log(Level.INFO, "Diagnostic Criteria is empty");
    				this.insightsTracer.addMessageAction("Get DiagnosticData", new StringTrace("Diagnostic Criteria is Empty"));
    			}

    			KeyInfluencersProcessor processor = KeyInfluencersProcessorFactory
    					.getKeyInfluencers(comparatorCriteria, this.insightsTracer);

    			// The processor computes influencers from the full explain-by set; its Python
    			// stats list is handed to the individual-column processor below if that fallback
    			// runs.
    			keyInfluencers = processor.processKeyInfluencers(reportEntities, diagnosticEntities, dc, dbDetails, serviceContext);
    			
    			// The one-column-at-a-time fallback runs only when this user property is on, the
    			// workspace passes canUseDiagnosticAnalysisForWorkspace, and the combined analysis
    			// returned no influencers.
    			if(NLPUtil.getUserPropertyBooleanValue("DIAGNOSTIC_INSIGHTS_USE_INDV_EXP_BY_COL_ENABLE", false)
    				    && NLPUtil.canUseDiagnosticAnalysisForWorkspace(String.valueOf(dbDetails.getDbId()))
    				    && keyInfluencers.length == 0) 
    			{
    			    LOGGER.log(Level.INFO, "Individual Column Analysis Flow");
    				this.insightsTracer.addMessageAction("Get DiagnosticData", new StringTrace("Individual ExplainBy Columns Approach"));
    				IndivExplainByKeyInfluencersProcessor indivProcessor = new IndivExplainByKeyInfluencersProcessor(this.insightsTracer, processor.getPythonStatsList());
    				keyInfluencers = indivProcessor.processKeyInfluencers(reportEntities, diagnosticEntities, dc, dbDetails, serviceContext);
    			}
    			
    			// No influencers after all attempts ends the request with
    			// ZERO_KEY_INFLUENCER_EXCEPTION before any generator runs.
    			if (keyInfluencers == null || keyInfluencers.length == 0) {
                    LOGGER.log(Level.WARNING, DiagnosticExceptions.ZERO_KEY_INFLUENCER_EXCEPTION.getLogMessage());
                    this.insightsTracer.addMessageAction("Get DiagnosticData", new StringTrace("No key Influencers Found"));
                    throw new NLPException(DiagnosticExceptions.ZERO_KEY_INFLUENCER_EXCEPTION);
                        }
    			
    			// Keeps only the first getMaxKeyInf influencers, in their existing order, when a
    			// limit is set and exceeded. For example, a limit of 3 with 7 influencers keeps
    			// entries 0 to 2, while a limit of 10 with 7 influencers leaves the array
    			// unchanged.
    			Integer maxKeyInf = dc.getMaxKeyInf();
    			int keyInfLen = keyInfluencers.length;
                if(keyInfluencers != null && dc.getMaxKeyInf() !=null && maxKeyInf < keyInfLen) {
                    KeyInfluencer[] newKeyInfluencers = new KeyInfluencer[maxKeyInf];
                    System.arraycopy(keyInfluencers, 0, newKeyInfluencers, 0, maxKeyInf);
                    keyInfluencers = newKeyInfluencers;
                }
                this.insightsTracer.addMessageAction("Get DiagnosticData", new StringTrace(String.format("Final Key Influencers: %s", Arrays.toString(keyInfluencers))));

    		}
            // The generator receives the supplied or computed influencers together with the
            // explain-by columns resolved above and dbProp.
            InsightGenerator diagnosticInsightGenerator = new DiagnosticInsightGenerator(diagnosticEntities, reportEntities, keyInfluencers, diagnosticInsightConfigurations, dbProp, this.insightsTracer);
    		insights = (DiagnosticInsights) diagnosticInsightGenerator.getInsights();
            this.insightsTracer.endMethodAction("Get DiagnosticData", new StringTrace(""));
    		// Influencers can still yield no InsightData if the generator builds none from them;
    		// that case is reported with the same zero-key-influencer error.
    		if(insights == null || insights.getInsightData().length == 0) {
                LOGGER.log(Level.WARNING, "KeyInf got invalidated while constructing insights");
                this.insightsTracer.addMessageAction("Get DiagnosticData", new StringTrace("No key Influencers Found :: KeyInf got invalidated while constructing insights"));
    			throw new NLPException(DiagnosticExceptions.ZERO_KEY_INFLUENCER_EXCEPTION);
    		}
    	} catch (NLPException e) {
            this.insightsTracer.exceptionEndMethodAction("Get DiagnosticData", new StringTrace(e.getErrorMessage()));
            throw e;
        } catch (Exception ex) {
            this.insightsTracer.exceptionEndMethodAction("Get DiagnosticData", new StringTrace(ex.toString()));
            throw new NLPException(InsightExceptions.INSIGHT_ENGINE_EXCEPTION, ex);
        } finally {
        	// closeInsights receives the result, which is still null after any failure, so stats
        	// and the error log are attached only to a successful result.
        	closeDiagnosticEngine(computationEngine);
        	this.closeInsights(insights);
        }
    	return insights;
	}

    /**
     * Closes the engine a diagnostic flow stored on its DiagnosticIOConf, which closeInsights does
     * not close. A failure is only logged, so the rest of the cleanup still runs.
     */
    private void closeDiagnosticEngine(ComputationEngine computationEngine) {
        // The engine is null when the flow failed before creating it, for example inside
        // initInsights.
        if (computationEngine != null) {
            try {
                computationEngine.closeConnection();
            } catch (Exception closeEx) {
                LOGGER.log(Level.WARNING, "Exception while closing computation engine", closeEx);
            }
        }
    }

    /**
     * This method is used to refine insight meta data for a given criteria.
     *
     * @param insightDimensions the insight dimensions
     * @param insightMeasures the insight measures
     * @param insightCriteria the insight criteria
     * @return InsightMeta 
     */
    public InsightMeta getRefinedInsightMeta(InsightDimension[] insightDimensions, InsightMeasure[] insightMeasures, InsightCriteria[] insightCriteria) throws NLPException {
        // Same standalone thread-local lifecycle as getInsightMeta, but refines against the
        // engine's own overall configuration and clears its target criteria; failures are logged
        // at WARNING without the exception and give a null return.
        InsightMeta insightMeta = null;
        try {
            NLPThreadLocal.init();
            InsightThreadLocal.init();
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT", serviceContext);
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_DB_ID", dbDetails.getDbId());
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_USER_PROPERTY_MAP", this.userPropsMap);
            if(serviceName != null) {
                NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", serviceName.toUpperCase());
            }
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_NLPEXCEPTIONS",new LinkedList<>());
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_NLP_DATABASE_SEAL_MODE", SealMode.LIGHT_WEIGHT);
            
            if(testMode)
            {
                InsightThreadLocal.setAttribute("INSIGHT_DEVELOPMENT_MODE", testMode.toString());
            }
            InsightThreadLocal.setAttribute("INSIGHT_CACHE_KEY", this.enableCaching);
            insightMeta = this.getRefindePCMeta(insightDimensions, insightMeasures, insightCriteria, null, null, null,
                      insightsOverallConfiguration);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Exception occurred while generation Insight Meta");
        } finally {
            NLPThreadLocal.close();
            InsightThreadLocal.cleanAll();
        }
        return insightMeta;
    }
    
    /**
     * Asks InsightsLLMEngine to summarise already generated insights in the language from the
     * configuration returned by SQLiteDBProp; no thread-locals are set up. Any exception is logged
     * without detail and null is returned, so callers must handle a null summary.
     */
    public JSONObject getInsightSummary(DescriptiveInsights descriptiveInsights, InsightDimension[] insightDimension,
            InsightMeasure[] insightMeasure, InsightCriteria[] insightCriteria, Boolean needTabularOutput) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        try {
            SQLiteDBProp dbProp = null;
            dbProp = new SQLiteDBProp(this.dbDetails, this.insightsOverallConfiguration, this.serviceContext);
            DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
            Language language = insightOverallConfiguration.getLanguage();
            InsightsLLMEngine engine = new InsightsLLMEngine(this.dbDetails);
            return engine.getInsightSummaries(descriptiveInsights, insightMeasure, insightDimension, insightCriteria, language,
                    serviceContext, this.dbDetails, needTabularOutput);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Exception occurred while generating Insight Summary");
        }
        return null;
    }

    /**
     * Same pattern as getInsightSummary, passing the given InsightData to InsightsLLMEngine for
     * top-insight selection; any exception gives null.
     */
    public JSONObject getTopInsights(InsightData[] insightData, int topCount, InsightDimension[] insightDimension, InsightMeasure[] insightMeasure,
            InsightCriteria[] insightCriteria, DescriptiveIC[] insightConfigurations) {
        try {
            SQLiteDBProp dbProp = null;
            dbProp = new SQLiteDBProp(this.dbDetails, this.insightsOverallConfiguration, this.serviceContext);
            DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
            Language language = insightOverallConfiguration.getLanguage();
            InsightsLLMEngine engine = new InsightsLLMEngine(this.dbDetails);
            return engine.getTopInsights(insightData, insightMeasure, insightDimension, insightCriteria, language,
                    serviceContext, this.dbDetails);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Exception occurred while generating Top Insights");
        }
        return null;
    }

    /**
     * Same pattern again for prescriptive insights, passing the conversation history and data JSON
     * through to InsightsLLMEngine; any exception gives null.
     */
    public JSONObject getPrescriptiveInsights(JSONObject conversationHistory, InsightData[] insightData,
            JSONObject data, InsightDimension[] insightDimension, InsightMeasure[] insightMeasure, InsightCriteria[] insightCriteria,
            DescriptiveIC[] insightConfigurations) {
        try { 
            SQLiteDBProp dbProp = null;
            dbProp = new SQLiteDBProp(this.dbDetails, this.insightsOverallConfiguration, this.serviceContext);
            DescriptiveIOConf insightOverallConfiguration = (DescriptiveIOConf) dbProp.getInsightConfiguration();
            Language language = insightOverallConfiguration.getLanguage();
            InsightsLLMEngine engine = new InsightsLLMEngine(this.dbDetails);
            return engine.getPrescriptiveInsights(conversationHistory, insightData, data, insightMeasure, insightDimension, insightCriteria, 
                    language, serviceContext, this.dbDetails);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Exception occurred while generating Prescriptive Insights");
        }
        return null;
    }
    
    /**
     * Gets the first five key influencers.
     * @param keyInfluencers the key influencers
     * @return KeyInfluencer array of max length five
     */
    private KeyInfluencer[] getTopKeyInfluencersBasedOnCausalEffect(KeyInfluencer[] keyInfluencers) {
    	int keyInfluencersLimit = 5;
    	KeyInfluencer[] top5KeyInf;
    	int keyInfSize = keyInfluencers.length;
    	if(keyInfSize <= keyInfluencersLimit) {
    		return keyInfluencers;
    	}
    	top5KeyInf = Arrays.copyOfRange(keyInfluencers, 0, Math.min(keyInfluencersLimit, keyInfSize));
    	return top5KeyInf;
    }
    
    /**
	 * Fills in missing factors of the configured explain-by columns, or picks the columns automatically when none are configured.
	 */
    private ExplainBy[] getExplainByColumns(ReportEntities reportEntities,
            DiagnosticEntities diagnosticEntities, DiagnosticIOConf diagnosticIOConf) throws NLPException {
        // Changes the ExplainBy objects in diagnosticEntities in place when columns are
        // configured, and returns the entity's columns either way. Only columns without a factor
        // are touched: measure columns using ACTUAL or RANGE get a default-range numeric factor,
        // and dimension columns not aggregated by COUNT or DISTINCT_COUNT get a categorical
        // factor. Any other column is left without a factor.
        long expByEngStart = System.currentTimeMillis();
        this.insightsTracer.startMethodAction("ExplainBy Engine", new StringTrace(""));
        if (diagnosticEntities.getExplainByColumns() != null) {
            for (ExplainBy explainByColumn : diagnosticEntities.getExplainByColumns()) {
                if (explainByColumn.getExplainByFactor() == null) {
                    if (AnalyticsUtil.isEntityTypeMeasure(explainByColumn.getExplainByColumn().getColumnType())
                            && (explainByColumn.getExplainByColumn().getFunction() == Function.ACTUAL || explainByColumn.getExplainByColumn().getFunction() == Function.RANGE)) {
                        DiagnosticDefaultRangeNumericalFactor defaultRangeNumericalFactor = new DiagnosticDefaultRangeNumericalFactor(
                                DiagnosticNumericdefaultRangeType.DEFAULT_RANGE);
                        ExplainByFactor explainByFactor = new ExplainByFactor(defaultRangeNumericalFactor);
                        explainByColumn.setExplainByFactor(explainByFactor);
                    } else if (AnalyticsUtil
                            .isEntityTypeDimension(explainByColumn.getExplainByColumn().getColumnType())
                    	&& explainByColumn.getExplainByColumn().getFunction() != Function.COUNT
                        && explainByColumn.getExplainByColumn().getFunction() != Function.DISTINCT_COUNT
                        && explainByColumn.getExplainByFactor() == null) {
                        // The top-five-by-value rule is ranked by the analyse column converted to
                        // a diagnostic measure; DiagnosticUtil then turns it, together with the
                        // target and comparator criteria, into the individual categorical factor
                        // stored on the column.
                        DiagnosticTopBotCategoricalFactor topBotCategoricalFactor = new DiagnosticTopBotCategoricalFactor(
                                DiagnosticFactorTopBot.TOP, DiagnosticTopBottomValueType.VALUE, 5, DiagnosticUtil
                                        .convertAnalyzeColumnToDiagnosticMeasure(diagnosticEntities.getAnalyzeColumn()));
                        DiagnosticIndvCategoricalFactor diagnosticIndvCategoricalFactor = DiagnosticUtil
                                .getDiagnosticIndvCategoricalFactor(explainByColumn.getExplainByColumn(),
                                        topBotCategoricalFactor, diagnosticEntities.getTargetDiagnosticCriteria(),
                                        diagnosticEntities.getComparatorCriteria(), diagnosticIOConf);
                        ExplainByFactor explainByFactor = new ExplainByFactor(diagnosticIndvCategoricalFactor);
                        explainByColumn.setExplainByFactor(explainByFactor);
                    } else if (explainByColumn.getExplainByFactor() != null
                            && explainByColumn.getExplainByFactor()
                                    .getDiagnosticFactor() instanceof DiagnosticTopBotCategoricalFactor) {
                        DiagnosticIndvCategoricalFactor diagnosticIndvCategoricalFactor = DiagnosticUtil
                                .getDiagnosticIndvCategoricalFactor(explainByColumn.getExplainByColumn(),
                                        (DiagnosticTopBotCategoricalFactor) explainByColumn.getExplainByFactor()
                                                .getDiagnosticFactor(),
                                        diagnosticEntities.getTargetDiagnosticCriteria(),
                                        diagnosticEntities.getComparatorCriteria(), diagnosticIOConf);
                        explainByColumn.setExplainByFactor(new ExplainByFactor(diagnosticIndvCategoricalFactor));
                    }
                }
            }
            this.insightsTracer.addMessageAction("ExplainBy Engine", new StringTrace("ExplainBy Columns are picked from configurations"));
        } 
        else {
            // No configured columns: ExplainByFinder picks them from the report and diagnostic
            // entities, and the result is stored on diagnosticEntities so the callers' later reads
            // see it.
            ExplainByFinder explainByFinder = new ExplainByFinder(this.serviceContext, this.insightsTracer);
            ExplainBy[] explainBy = explainByFinder.getBestExplainBy(reportEntities, diagnosticEntities,
                    this.dbDetails, diagnosticIOConf);
            LOGGER.log(Level.INFO, "Length of explainBy : {0}", explainBy.length);
            diagnosticEntities.setExplainBy(explainBy);
            this.insightsTracer.addMessageAction("ExplainBy Engine", new StringTrace("ExplainBy Columns are auto picked"));
        }
        // The elapsed milliseconds for this step are recorded under EXPLAINBY ENGINE.
        this.insightsTracer.updateStats("EXPLAINBY ENGINE",new LongStats(System.currentTimeMillis()-expByEngStart, true, Operation.UPDATE));
        this.insightsTracer.addMessageAction("ExplainBy Engine", new StringTrace(String.format("ExplainBy Columns: %s", Arrays.toString(diagnosticEntities.getExplainByColumns()))));
        this.insightsTracer.endMethodAction("ExplainBy Engine", new StringTrace(""));
        return diagnosticEntities.getExplainByColumns();
    }
    
    /**
     * Renders the explain-by factors as an HTML table for a tracer message. A row is added only
     * when both the factor and its diagnostic factor are non-null: individual categorical factors
     * list their data values joined by a comma and space, default-range numeric factors show their
     * range type, and any other factor type gets an empty cell. For example, a Region column with
     * values East and West gives the cells Region and East, West.
     */
    private String getFactorsUsedForAnalysis(ExplainBy[] explainBy) {
        StringBuilder htmlBuilder = new StringBuilder();

        htmlBuilder.append("\t<table border=\"1\">\n");
        htmlBuilder.append("\t\t<thead>\n");
        htmlBuilder.append("\t\t\t<tr>\n");
        htmlBuilder.append("\t\t\t\t<th>Column Name</th>\n");
        htmlBuilder.append("\t\t\t\t<th>Factors</th>\n");
        htmlBuilder.append("\t\t\t</tr>\n");
        htmlBuilder.append("\t\t</thead>\n");
        htmlBuilder.append("\t\t<tbody>\n");

        for (ExplainBy explby : explainBy) {
            ExplainByColumn explainByColumn = explby.getExplainByColumn();
            ExplainByFactor explainByFactor = explby.getExplainByFactor();
            if (explainByFactor != null) {
                DiagnosticFactor diagnosticFactor = explainByFactor.getDiagnosticFactor();
                if (diagnosticFactor != null) {
                    String columnName = explainByColumn.getColumnName();
                    String[] data = new String[0];

                    if (diagnosticFactor instanceof DiagnosticIndvCategoricalFactor) {
                        data = ((DiagnosticIndvCategoricalFactor) diagnosticFactor).getData();
                    } else if (diagnosticFactor instanceof DiagnosticDefaultRangeNumericalFactor) {
                        DiagnosticNumericdefaultRangeType range = ((DiagnosticDefaultRangeNumericalFactor) diagnosticFactor).getRangeType();
                        data = new String[] { String.valueOf(range) };
                    }

                    htmlBuilder.append("\t\t\t<tr>\n");
                    htmlBuilder.append("\t\t\t\t<td>").append(columnName).append("</td>\n");
                    htmlBuilder.append("\t\t\t\t<td>").append(String.join(", ", data)).append("</td>\n");
                    htmlBuilder.append("\t\t\t</tr>\n");
                }
            }
        }
        htmlBuilder.append("\t\t</tbody>\n");
        htmlBuilder.append("\t</table>");

        return htmlBuilder.toString();
    }
    
    
    /**
	 * Checks whether any dimension explain-by column still has no factor.
	 */
    private Boolean isExplainByFactorsToBeFetched(ExplainBy[] explainBy) {
        // A null array returns false here; the callers test for null separately and resolve the
        // columns in that case. Measure columns without a factor never trigger resolution on their
        // own; for example, a Sales measure without a factor next to a Region dimension that has
        // one returns false.
        if (explainBy == null) {
            return false;
        }
        for (ExplainBy indvExplainBy : explainBy) {
            if (AnalyticsUtil.isEntityTypeDimension(indvExplainBy.getExplainByColumn().getColumnType())
                    && indvExplainBy.getExplainByColumn().getFunction() != Function.COUNT
                    && indvExplainBy.getExplainByColumn().getFunction() != Function.DISTINCT_COUNT
                    && indvExplainBy.getExplainByFactor() == null) {
                return true;
            }
        }
        return false;
    }
}
