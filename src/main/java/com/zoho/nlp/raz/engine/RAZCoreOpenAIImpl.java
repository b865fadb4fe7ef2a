/*
 * Turns a natural-language analytics question into a RAZQueryDetails by mixing local token and
 * dictionary work with two LLM calls that subclasses supply through extractEntities and
 * getSimilaritySearchResultForDataModel. Both getNLPQueryDetails overloads, single-turn and
 * follow-up, run the same pipeline. They build a Sentence from standardized and stemmed tokens,
 * collect dictionary "criteria" spans as filter hints, and build a data-model prompt trimmed to a
 * table limit. They then send a chat array to extractEntities and convert the JSON reply into
 * entity infos. When the ZA_ZIA_COPILOT_ENABLE_INFO user property is on and the reply names a
 * concept other than "null" or "others", a second extraction replaces those entities with
 * criteria, measures, dimensions and one concept holder. Exceptions are logged, and a partly
 * filled or empty RAZQueryDetails is returned.
 */
package com.zoho.nlp.raz.engine;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.NLPDataModelUtil;
import com.zoho.nlp.datamodel.dict.NERDictMatcher;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.ner.MergeSpansInterface;
import com.zoho.nlp.ner.merge.NERMergeSpanImplBasedOnProbability;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.querydetails.Sentence;
import com.zoho.nlp.raz.RAZCoreImpl;
import com.zoho.nlp.raz.complexqueries.Concept;
import com.zoho.nlp.raz.complexqueries.engine.ComplexQueryExtractorFactory;
import com.zoho.nlp.raz.complexqueries.engine.ComplexQueryExtractorType;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;
import com.zoho.nlp.raz.complexqueries.extraction.DiagnosisConceptDetails;
import com.zoho.nlp.raz.complexqueries.processor.ComplexQueryProcessor;
import com.zoho.nlp.raz.complexqueries.processor.ComplexQueryProcessorFactory;
import com.zoho.nlp.raz.concepts.RAZConceptType;
import com.zoho.nlp.raz.conversation.util.JsonToQDConverter;
import com.zoho.nlp.raz.conversation.util.QDToJsonConverter;
import com.zoho.nlp.raz.dataholder.core.QDCoeffOfVar;
import com.zoho.nlp.raz.dataholder.core.QDContribution;
import com.zoho.nlp.raz.dataholder.core.QDCorrelation;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDDiagnosis;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDGeneralAnalysis;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.dataholder.core.QDMode;
import com.zoho.nlp.raz.dataholder.core.QDOutlier;
import com.zoho.nlp.raz.dataholder.core.QDQueryableForecast;
import com.zoho.nlp.raz.dataholder.core.QDQueryableTrend;
import com.zoho.nlp.raz.dataholder.core.QDSkewness;
import com.zoho.nlp.raz.dataholder.core.QDStdDev;
import com.zoho.nlp.raz.dataholder.core.QDTimeOverTime;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.raz.util.RAZLLMUtil;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class RAZCoreOpenAIImpl extends RAZCoreImpl {

	private static final Logger LOGGER = java.util.logging.Logger.getLogger(RAZCoreOpenAIImpl.class.getName());
  /**
   * Returns free text that parseMetaDataForTableNames scans for phrases of the form The table name
   * is "X". It is called only from getTableIdsBasedOnVectorEmbeddings, with the user tokens joined
   * by single spaces.
   */
  public abstract String getSimilaritySearchResultForDataModel(String searchText, Long dbId, Object serviceContext);
  
  /**
   * Receives the chat array as a JSON string and a prompt made of the data-model text followed
   * directly by "filters:[...]". The result is parsed with new JSONObject, so a reply that is not
   * a JSON object fails that parse and drops into the caller's catch.
   */
  public abstract String extractEntities(String inputJson, String prompt, Long dbId, Object serviceContext);

	/**
	 * Single-turn extraction. The returned object is always a fresh RAZQueryDetails. Failures
	 * inside the inner try still leave the Sentence and the entity list (possibly empty) set on
	 * it, because those setters run after the inner catch.
	 */
	@Override
	public QueryDetails getNLPQueryDetails(String userQuery, DBDetails dbDetails, Object serviceContext) {
		NLPTracer.startMethodAction("OpenAIQDExtraction.getNLPQueryDetails",new StringTrace(""),true);
		Long startTime = System.currentTimeMillis();
		QueryDetails queryDetails = new RAZQueryDetails();
		JSONObject jsonObject;
		JSONArray filterValues;
        // Starts empty so that an LLM or JSON failure still yields an empty list, not a null one,
        // at the setter below.
        List<QDEntityInfo> entityInfoList = new ArrayList<>();
		try{
			// A null or whitespace-only query returns the empty details at once, with no Sentence
			// set and no LLM call.
			if(userQuery == null || userQuery.trim().isEmpty()){
				return queryDetails;
			}
			// Tokenization runs first because both the filter hints and the data-model table
			// selection are computed from the user tokens it produces.
			Sentence sentenceObj = getSentenceInfo(userQuery, dbDetails);	
			filterValues = getFilterSpans(sentenceObj.getUserTokens(), dbDetails);	
			// JSONArray.toString gives, for instance, filters:["north region","2023"]. The string
			// is appended to the data-model prompt with no separator.
			String filter = "filters:"+filterValues;
			JSONArray inputJSONArr = getOpenAIInputArr(userQuery);
			String dataModel = getDataModelPrompt(sentenceObj.getUserTokens(),dbDetails,serviceContext);
			NLPTracer.addMessageAction("OpenAIQDExtraction.getNLPQueryDetails",new StringTrace("OpenAI meta data: "+filter));
			NLPTracer.addMessageAction("OpenAIQDExtraction.getNLPQueryDetails",new StringTrace("OpenAI data model input: "+dataModel));

			NLPTracer.addMessageAction("OpenAIQDExtraction.getNLPQueryDetails",new StringTrace("OpenAI QDExtraction Input: "+inputJSONArr));
			// The inner try isolates the LLM stage. If it throws, the code below still attaches
			// the sentence and whatever entity list was built so far.
			try{
				String output = extractEntities(inputJSONArr.toString(), dataModel+ filter,(Long)dbDetails.getDbId(), serviceContext);
				LOGGER.log(Level.INFO,"OpenAI QDExtraction Output: {0}", output);
				jsonObject = new JSONObject(output);
				NLPTracer.addMessageAction("OpenAIQDExtraction.getNLPQueryDetails",new StringTrace("OpenAI QDExtraction Output: "+jsonObject));
				entityInfoList = JsonToQDConverter.getEntityInfoList(jsonObject);
				// The concept path needs three conditions: the user property is true, the reply
				// has a "concept" key, and its value is neither the literal string "null" nor
				// "others". Otherwise the entities from JsonToQDConverter are kept as they are.
				if(NLPUtil.getUserPropertyBooleanValue("ZA_ZIA_COPILOT_ENABLE_INFO", false) && jsonObject.has("concept") && !jsonObject.getString("concept").equals("null") && !jsonObject.getString("concept").equals("others")) {
                    // Discards the first-pass entities entirely; from here the entity list comes
                    // only from the concept extraction.
                    entityInfoList = new ArrayList<>();
                    Concept concept = getConcept(jsonObject);
                    // In this overload the concept extractor sees only the current query text,
                    // unlike the follow-up overload, which passes the whole query history.
                    String queryExtractionFromOpenAI = ComplexQueryExtractorFactory.getComplexQueryExtractor(ComplexQueryExtractorType.OPENAI).extractQueryDetails(concept, userQuery, dataModel, serviceContext);
                    JSONObject queryExtractionDetailsJSON = new JSONObject(queryExtractionFromOpenAI);
                    LOGGER.log(Level.INFO,"Query Concept Extraction Details: {0}", queryExtractionDetailsJSON);
                    NLPTracer.addMessageAction("OpenAIQDExtraction.getNLPQueryDetails",new StringTrace("Query Extraction Details: "+queryExtractionDetailsJSON));
                    ComplexQueryProcessor complexQueryProcessor = ComplexQueryProcessorFactory.getInstance(concept);
                    // The concept-specific processor parses "concept_details"; its result is
                    // wrapped as the last entity in the list below.
                    ComplexQueryConceptDetails complexQueryConceptDetails = complexQueryProcessor.getQueryExtractionDetails(queryExtractionDetailsJSON.getJSONObject("concept_details"));
                    JSONArray jsonArray = queryExtractionDetailsJSON.getJSONArray("columns");
                    // The resulting order is criteria, then measures, then dimensions, then the
                    // single concept holder. All four read the same "columns" array.
                    List<QDCriteria> qdCriteriaList = getQDCriteria(jsonArray, concept);
                    entityInfoList.addAll(qdCriteriaList);
					entityInfoList.addAll(getQDMeasure(jsonArray, jsonObject.getString("concept")));	
					entityInfoList.addAll(getQDDimension(jsonArray));
                    entityInfoList.add(getConceptQDEntityInfo(complexQueryConceptDetails));
				}
				// The wh-type and report type come from the first LLM reply, even when the concept
				// path replaced the entities.
				queryDetails.setQdWhType(JsonToQDConverter.getQDWhtype(jsonObject));
				String[] reportType = JsonToQDConverter.getReportType(jsonObject);
				if(reportType != null){
					((RAZQueryDetails)queryDetails).setReportType(JsonToQDConverter.getReportType(jsonObject));
				}
			}catch (Exception e) {
				LOGGER.log(Level.SEVERE,"Exception occurred while output using OpenAI",e);
			}
			queryDetails.setSentence(sentenceObj);
			queryDetails.setQdEntityInfoList(entityInfoList);
			Long endTime = System.currentTimeMillis();
			NLPTracer.endMethodAction("OpenAIQDExtraction.getNLPQueryDetails",new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, true);
		}
		catch (Exception e){
			LOGGER.log(Level.SEVERE,"Exception occurred while extracting query details using OpenAI", e);
		}
		
		return queryDetails;
	}
	
	/**
	 * Collects every quoted name that follows The table name is, in order and with duplicates
	 * kept. For example, The table name is "Sales". The table name is "Orders" gives [Sales,
	 * Orders]. The lazy group stops at the first closing quote, the match is case-sensitive, and
	 * "." does not cross line breaks.
	 */
	private List<String> parseMetaDataForTableNames (String metaDataMatches){
			String regex = "The table name is \\\"(.*?)\\\"";
			Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(metaDataMatches);
 
        List<String> tableNames = new ArrayList<>();
 
        while (matcher.find()) {
            tableNames.add(matcher.group(1));
        
        }
		return tableNames;
	}

	/**
	 * Maps the reply's "concept" string to a Concept, ignoring case, so "Time_Over_Time" gives
	 * TIME_OVER_TIME. Any unlisted value gives null. The caller has already checked
	 * has("concept"), so getString does not fail on a missing key here.
	 */
	private Concept getConcept(JSONObject openAIExtractedJSON) {
	    Concept concept = null;
	    //1.Correlation 2.Outlier 3.Contribution 4.time over time 5.skewness
	    if(openAIExtractedJSON.getString("concept").equalsIgnoreCase("correlation")) {
	        concept = Concept.CORRELATION;
        }
	    else if(openAIExtractedJSON.getString("concept").equalsIgnoreCase("outlier")) {
	        concept = Concept.OUTLIER;
        }
	    else if(openAIExtractedJSON.getString("concept").equalsIgnoreCase("contribution")) {
	        concept = Concept.CONTRIBUTION;
        }
	    else if(openAIExtractedJSON.getString("concept").equalsIgnoreCase("time_over_time")) {
	        concept = Concept.TIME_OVER_TIME;
	    }
	    else if(openAIExtractedJSON.getString("concept").equalsIgnoreCase("skewness")) {
	        concept = Concept.SKEWNESS;
	    }
	    else if(openAIExtractedJSON.getString("concept").equalsIgnoreCase("std_dev")) {
	        concept = Concept.STD_DEV;
	    }
	    else if(openAIExtractedJSON.getString("concept").equalsIgnoreCase("mode")) {
	        concept = Concept.MODE;
	    }
	    else if(openAIExtractedJSON.getString("concept").equalsIgnoreCase("coeff_of_var")) {
	        concept = Concept.COEFF_OF_VAR;
	    }
	    else if(openAIExtractedJSON.getString("concept").equalsIgnoreCase("forecast")) {
	        concept = Concept.FORECAST;
	    }
	    else if(openAIExtractedJSON.getString("concept").equalsIgnoreCase("trend")) {
	    	concept = Concept.TREND;
	    }
	    else if(openAIExtractedJSON.getString("concept").equalsIgnoreCase("diagnosis")) {
	    	concept = Concept.DIAGNOSIS;
	    }
	    else if(openAIExtractedJSON.getString("concept").equalsIgnoreCase("general_analysis")) {
	    	concept = Concept.GENERAL_ANALYSIS;
	    }
	    return concept;
	}
	
    /**
     * Creates a new holder of the type matching the concept, attaches the parsed details and gives
     * it a fresh unique id. A concept outside the twelve listed branches returns null.
     */
    private QDEntityInfo getConceptQDEntityInfo(ComplexQueryConceptDetails complexQueryConceptDetails) {
        Concept concept = complexQueryConceptDetails.getConcept();
        if(concept == Concept.CORRELATION) {
            QDCorrelation qdCorrelation = new QDCorrelation();
            qdCorrelation.setComplexQueryConceptDetails(complexQueryConceptDetails);
            qdCorrelation.setId(NLPUtil.getUniqueID());
            return qdCorrelation;
        }
        else if(concept == Concept.OUTLIER) {
            QDOutlier qdOutlier = new QDOutlier();
            qdOutlier.setComplexQueryConceptDetails(complexQueryConceptDetails);
            qdOutlier.setId(NLPUtil.getUniqueID());
            return qdOutlier;
        }
        else if(concept == Concept.CONTRIBUTION) {
            QDContribution qdContribution = new QDContribution();
            qdContribution.setComplexQueryConceptDetails(complexQueryConceptDetails);
            qdContribution.setId(NLPUtil.getUniqueID());
            return qdContribution;
        }
        else if(concept == Concept.TIME_OVER_TIME) {
            QDTimeOverTime qdTimeOverTime = new QDTimeOverTime();
            qdTimeOverTime.setComplexQueryConceptDetails(complexQueryConceptDetails);
            qdTimeOverTime.setId(NLPUtil.getUniqueID());
            return qdTimeOverTime;
        }
        else if(concept == Concept.SKEWNESS) {
            QDSkewness qdSkewness = new QDSkewness();
            qdSkewness.setComplexQueryConceptDetails(complexQueryConceptDetails);
            qdSkewness.setId(NLPUtil.getUniqueID());
            return qdSkewness;
        }
        else if(concept == Concept.STD_DEV) {
            QDStdDev qdStdDev = new QDStdDev();
            qdStdDev.setComplexQueryConceptDetails(complexQueryConceptDetails);
            qdStdDev.setId(NLPUtil.getUniqueID());
            return qdStdDev;
        }
        else if(concept == Concept.COEFF_OF_VAR) {
            QDCoeffOfVar qdCoeffOfVar = new QDCoeffOfVar();
            qdCoeffOfVar.setComplexQueryConceptDetails(complexQueryConceptDetails);
            qdCoeffOfVar.setId(NLPUtil.getUniqueID());
            return qdCoeffOfVar;
        }
        else if(concept == Concept.MODE) {
            QDMode qdMode = new QDMode();
            qdMode.setComplexQueryConceptDetails(complexQueryConceptDetails);
            qdMode.setId(NLPUtil.getUniqueID());
            return qdMode;
        }
        else if(concept == Concept.FORECAST) {
            QDQueryableForecast queryableForecast = new QDQueryableForecast();
            queryableForecast.setComplexQueryConceptDetails(complexQueryConceptDetails);
            queryableForecast.setId(NLPUtil.getUniqueID());
            return queryableForecast;
        }
        else if(concept == Concept.TREND) {
        	QDQueryableTrend qdTrend = new QDQueryableTrend();
        	qdTrend.setComplexQueryConceptDetails(complexQueryConceptDetails);
        	qdTrend.setId(NLPUtil.getUniqueID());
            return qdTrend;
        }
        else if(concept == Concept.DIAGNOSIS) {
        	QDDiagnosis qdDiagnosis = new QDDiagnosis();
        	qdDiagnosis.setComplexQueryConceptDetails(complexQueryConceptDetails);
        	qdDiagnosis.setId(NLPUtil.getUniqueID());
            return qdDiagnosis;
        }
        else if(concept == Concept.GENERAL_ANALYSIS) {
        	QDGeneralAnalysis qdGeneralAnalysis = new QDGeneralAnalysis();
        	qdGeneralAnalysis.setComplexQueryConceptDetails(complexQueryConceptDetails);
        	qdGeneralAnalysis.setId(NLPUtil.getUniqueID());
            return qdGeneralAnalysis;
        }
        return null;
    }

    /**
     * Single-turn form; with no previous query details, only the current query's matches choose
     * the tables.
     */
    private String getDataModelPrompt(String[] userTokens, DBDetails dbDetails, Object serviceContext) {
		return getDataModelPrompt(userTokens, null, dbDetails, serviceContext);
    }

    /**
     * Returns the whole data model when its table count is within the configured limit. Otherwise
     * it builds a reduced model from filtered table and cluster ids gathered from several sources.
     * Those sources are previous-turn metadata, direct and partial token matches, vector-search
     * hits and, when matching is weak, priority tables.
     */
    private String getDataModelPrompt(String[] userTokens, QueryDetails previousQueryDetails, DBDetails dbDetails, Object serviceContext) {
        int allowedTablesCount = RAZUtil.getOverallTableIdsLimitForOpenAIQA();
        if(NLPDataModelUtil.getTotalTablesCount(dbDetails) <= allowedTablesCount) {
			return NLPDataModelUtil.getDataModelString(dbDetails);
        }

        // These two sets are passed through each RAZLLMUtil step and finally decide which tables
        // and clusters appear in the prompt.
        Set<Long> filteredClusterIds = new HashSet<>();
		Set<Long> filteredTableIds = new HashSet<>();
		Set<IDHolder> prevQdClusterIdHolders = new HashSet<>();
		// For follow-ups, every IDHolder found in the previous entities' metadata is collected so
		// that tables used in the last answer can stay in the prompt.
		if(previousQueryDetails != null) {
		    Set<IDHolder> previousQdIDHolders = new HashSet<>();
		    QDEntityInfo[] entityInfoArr = previousQueryDetails.getQDEntityInfo();
		    for(QDEntityInfo entityInfo : entityInfoArr) {
		        MetaDataInfo[] metaDataInfoArr = entityInfo.getMetaDataInformation();
		        if(metaDataInfoArr != null) {
		            for(MetaDataInfo metaDataInfo : metaDataInfoArr) {
		                IDHolder idHolder = metaDataInfo.getIDHolder();
		                if(idHolder != null) {
		                    previousQdIDHolders.add(idHolder);
		                }
		            }
		        }
		    }
            RAZLLMUtil.limitTableIdsByCount(previousQdIDHolders, allowedTablesCount, filteredTableIds, filteredClusterIds);

            // A failure here is only logged, and prevQdClusterIdHolders stays empty, so the prompt
            // is built from the current query alone.
            try {
                prevQdClusterIdHolders = DataModelAPI.getAllTables(dbDetails, filteredClusterIds);
            }
            catch (Exception e) {
                LOGGER.log(Level.SEVERE,"Exception occurred while fetching all table ids from the cluster ids",e);
            }
        }
        // Three candidate sources for the current query: exact token matches, partial token
        // matches and tables named by the similarity search.
        Set<AbstractIDHolder> directMatchIdHolders = RAZLLMUtil.getDirectMatchesTableIds(userTokens, dbDetails);
        Set<AbstractIDHolder> partialMatchIdHolders = RAZLLMUtil.getPartialMatchesTableIds(userTokens, dbDetails);
        HashSet<IDHolder> tableIdsBasedOnVectorEmbeddings = getTableIdsBasedOnVectorEmbeddings(userTokens, dbDetails, serviceContext);
		// Reassigns filteredTableIds from the merged candidates; the set passed in is one of the
		// inputs to that merge.
		filteredTableIds = RAZLLMUtil.getFilteredTableIds(directMatchIdHolders, partialMatchIdHolders, tableIdsBasedOnVectorEmbeddings, filteredTableIds, filteredClusterIds);
		// Tables from the previous turn's clusters are offered only after the current query's
		// matches have been merged in.
		RAZLLMUtil.limitTableIdsByCount(prevQdClusterIdHolders, allowedTablesCount, filteredTableIds, filteredClusterIds);
        // Fallback for weak matching, which needs no direct match, fewer than 5 partial matches
        // and fewer than 5 filtered tables. For example, 0 direct, 3 partial and 2 filtered
        // triggers priority tables, while a single direct match never does.
        if(directMatchIdHolders.isEmpty() && (partialMatchIdHolders.size() < 5) && (filteredTableIds.size() < 5)) {
            LinkedHashSet<IDHolder> initialTableIdHolders = RAZLLMUtil.getTablesBasedOnPriority(filteredTableIds.size(), allowedTablesCount, dbDetails);
            RAZLLMUtil.limitTableIdsByCount(initialTableIdHolders, allowedTablesCount, filteredTableIds, filteredClusterIds);
        }
		return NLPDataModelUtil.getDataModelString(dbDetails, filteredTableIds, filteredClusterIds);
    }

	/**
	 * Runs the similarity search only when the copilot property or vector search is enabled for
	 * this database. It maps the returned table names to IDHolders and yields an empty set when
	 * disabled or on any exception.
	 */
	private HashSet<IDHolder> getTableIdsBasedOnVectorEmbeddings (String userTokens[], DBDetails dbDetails, Object serviceContext){
		HashSet<IDHolder> idHolders = new HashSet<>();
		try {
		    boolean isAskZiaCopilotEnabled = NLPUtil.getUserPropertyBooleanValue("ZA_ZIA_COPILOT_ENABLE_INFO", false);
            if(isAskZiaCopilotEnabled || NLPUtil.isVectorBasedSimilaritySearchEnabled(dbDetails)) {
                String metaDataMatches = getSimilaritySearchResultForDataModel(String.join(" ", userTokens), (Long)dbDetails.getDbId(), serviceContext);
                List<String> tableNames = parseMetaDataForTableNames(metaDataMatches);
                idHolders = RAZLLMUtil.getIdHolders(tableNames, dbDetails);
            }
        }
		catch (Exception e) {
			LOGGER.log(Level.SEVERE,"Exception while fetching table Ids for vector results",e);
		}
		return idHolders;
	}

	/**
	 * Keeps only dictionary spans typed "criteria" and turns each into its token text. A span that
	 * throws is logged and skipped, so the other spans are still returned.
	 */
	private JSONArray getFilterSpans(String[] tokens, DBDetails dbDetails){
		JSONArray filterValues = new JSONArray();
		Span dictSpanArr[] = getDictSpans(tokens, dbDetails);
		for (Span dictSpan : dictSpanArr) {
			try {
				if (dictSpan.getType().equals("criteria")){
					// OpenNLP Span ends are exclusive, so end - 1 is the index of the last token
					// inside the span.
					filterValues.put(RAZUtil.getTokenUsingStartAndEndIndex(dictSpan.getStart(), dictSpan.getEnd() - 1, tokens));
				}
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE,"Exception occurred while fetching criteria spans",e);
			}
		}
		return filterValues;
	}
	
	/**
	 * Dictionary matching over the given tokens, with overlapping matches merged by the
	 * probability-based merge implementation.
	 */
	private Span[]  getDictSpans(String[] tokens, DBDetails dbDetails){
		MergeSpansInterface mergeSpanImpl = new NERMergeSpanImplBasedOnProbability();
		Span dictSpanArr[]=NERDictMatcher.getDictionaryMatches(tokens, true, false, mergeSpanImpl, dbDetails, true,false);
		return dictSpanArr;
	}

	/**
	 * Turns each span into text by treating its start and end as character offsets through
	 * getTokensInSpanAsString.
	 */
	private JSONArray getJSONStringForFilterValue(ArrayList<Span> filterValues, String[] tokens){
		JSONArray filterArray = new JSONArray();
		for (Span filter:
			 filterValues) {
			filterArray.put(getTokensInSpanAsString(filter.getStart(), filter.getEnd(), tokens));
		}
		return filterArray;
	}

	/**
	 * Treats the span as character offsets into the tokens joined by single spaces and returns
	 * every token whose characters overlap [spanStart, spanEnd). For tokens [total, sales, 2023],
	 * the offsets are total 0-5, sales 6-11 and 2023 12-16. Span 3..8 gives "total sales", while
	 * span 5..6 falls on the space and gives "".
	 */
	public static String getTokensInSpanAsString(int spanStart, int spanEnd, String[] tokens) {
		StringBuilder result = new StringBuilder();
		int currentPos = 0;

		for (String token : tokens) {
			int tokenStart = currentPos;
			int tokenEnd = tokenStart + token.length();

			// Check if token overlaps with span
			if (spanStart < tokenEnd && spanEnd > tokenStart) {
				if (result.length() > 0) result.append(" ");
				result.append(token);
			}
			// Skips the single space assumed between tokens, so offsets stay in line with a
			// space-joined sentence.
			currentPos = tokenEnd + 1; // +1 for space
		}

		return result.toString();
	}
	
	/**
	 * Standardizes the query, uses dictionary matches to drive tokenization, aligns tokens back to
	 * the original wording and stems them. The Sentence's user-entered query list holds only this
	 * query.
	 */
	private Sentence getSentenceInfo(String userQuery,DBDetails dbDetails){
		NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
		String standardizedQuery = nlpCoreImpl.standardize(userQuery);
		String tokens[] = NLPUtil.splitByWhiteSpace(standardizedQuery);
		Span dictSpanArr[]=NERDictMatcher.getDictionaryMatches(tokens, false, dbDetails,false);
		// Dictionary spans are found on a plain whitespace split first, then passed to tokenize so
		// the final tokens follow those matches.
		String[] standardizedTokens=NLPUtil.tokenize(standardizedQuery, dictSpanArr);
		
		// Gives tokens in the user's original spelling and case, aligned one-to-one with
		// standardizedTokens where tokenizeOrgSentence succeeds.
		String tokensAfterTokenization[] = tokenizeOrgSentence(userQuery.trim(),standardizedTokens);
		String[] stemmedTokens = NLPUtil.stemTokens(standardizedTokens,true);
		
		String queryFromStandardizedTokens = getQueryUsingTokens(standardizedTokens);
		String queryFromStemmedTokens = getQueryUsingTokens(stemmedTokens);
		Sentence qdSentence = new Sentence ( queryFromStandardizedTokens, standardizedQuery, queryFromStandardizedTokens, queryFromStemmedTokens, standardizedTokens,tokensAfterTokenization,stemmedTokens);
		List<String> userEnteredQueries = new ArrayList<>();
		userEnteredQueries.add(userQuery);
		qdSentence.setUserEnteredQueries(userEnteredQueries);
		return qdSentence;
	}

	/**
	 * Same as the single-query form, except that the Sentence's query list is a new list. It holds
	 * the previous queries first and the current query last, so the history accumulates across
	 * follow-ups.
	 */
	private Sentence getSentenceInfo(String userQuery, List<String> prevQueries, DBDetails dbDetails){
		NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
		String standardizedQuery = nlpCoreImpl.standardize(userQuery);
		String tokens[] = NLPUtil.splitByWhiteSpace(standardizedQuery);
		Span dictSpanArr[]=NERDictMatcher.getDictionaryMatches(tokens, false, dbDetails,false);
		String[] standardizedTokens=NLPUtil.tokenize(standardizedQuery, dictSpanArr);
		
		String tokensAfterTokenization[] = tokenizeOrgSentence(userQuery.trim(),standardizedTokens);
		String[] stemmedTokens = NLPUtil.stemTokens(standardizedTokens,true);
		
		String queryFromStandardizedTokens = getQueryUsingTokens(standardizedTokens);
		String queryFromStemmedTokens = getQueryUsingTokens(stemmedTokens);
		Sentence qdSentence = new Sentence ( queryFromStandardizedTokens, standardizedQuery, queryFromStandardizedTokens, queryFromStemmedTokens, standardizedTokens,tokensAfterTokenization,stemmedTokens);
		List<String> userEnteredQueries = new ArrayList<>();
		if(prevQueries != null) {
			userEnteredQueries.addAll(prevQueries);
		}
		userEnteredQueries.add(userQuery);
		qdSentence.setUserEnteredQueries(userEnteredQueries);
		return qdSentence;
	}

	/**
	 * Follow-up extraction that feeds the previous turn into the chat array and the table
	 * selection. Unlike the single-turn form, it has no inner try. Any failure in the LLM call,
	 * JSON parsing or concept handling skips all setters, and the method returns an empty
	 * RAZQueryDetails.
	 */
	@Override
	public QueryDetails getNLPQueryDetails(String userQuery, QueryDetails previousQueryDetails, DBDetails dbDetails, Object serviceContext) {
		NLPTracer.startMethodAction("OpenAIQDExtraction.getNLPQueryDetails",new StringTrace(""),true);
		Long startTime = System.currentTimeMillis();
		QueryDetails queryDetails = new RAZQueryDetails();
		try{
			if(userQuery == null || userQuery.trim().isEmpty()){
				return queryDetails;
			}
			// The chat holds the earlier queries and, if present, the earlier entities as an
			// assistant message before the current query.
			JSONArray inputJSONArr = getOpenAIInputArr(userQuery, previousQueryDetails);
            List<String> prevQueries = getUserEnteredQueries(previousQueryDetails);
            Sentence sentenceObj = getSentenceInfo(userQuery, prevQueries, dbDetails);
            // Here the data model is computed before the filter hints and uses
            // previousQueryDetails to keep last-turn tables.
            String dataModel = getDataModelPrompt(sentenceObj.getUserTokens(),previousQueryDetails, dbDetails, serviceContext);
            JSONArray filterValues = getFilterSpans(sentenceObj.getUserTokens(), dbDetails);
            String filter = "filters:"+filterValues;
            NLPTracer.addMessageAction("OpenAIQDExtraction.getNLPQueryDetails",new StringTrace("OpenAI meta data: "+filter));
            NLPTracer.addMessageAction("OpenAIQDExtraction.getNLPQueryDetails",new StringTrace("OpenAI data model input: "+dataModel));
			NLPTracer.addMessageAction("OpenAIQDExtraction.getNLPQueryDetails",new StringTrace("OpenAI QDExtraction Input: "+inputJSONArr));
			String output = extractEntities(inputJSONArr.toString(), dataModel+filter,(Long)dbDetails.getDbId(), serviceContext);
			JSONObject jsonObject = new JSONObject(output);
			NLPTracer.addMessageAction("OpenAIQDExtraction.getNLPQueryDetails",new StringTrace("OpenAI QDExtraction Output: "+jsonObject));
			List<QDEntityInfo> entityInfoList = JsonToQDConverter.getEntityInfoList(jsonObject);
			if(NLPUtil.getUserPropertyBooleanValue("ZA_ZIA_COPILOT_ENABLE_INFO", false) && jsonObject.has("concept") && !jsonObject.getString("concept").equals("null") && !jsonObject.getString("concept").equals("others")) {
                prevQueries = new ArrayList<>();
                // Replaces the history with the queries from getAllSentences and appends the
                // current query. For ["sales by region"] and "and profit?" the extractor gets
                // "[sales by region, and profit?]".
                prevQueries = getAllUserEnteredQueries(previousQueryDetails);
                prevQueries.add(userQuery);
                entityInfoList = new ArrayList<>();
                Concept concept = getConcept(jsonObject);
                // Sets a thread-local flag for diagnosis queries, which code running later on the
                // same thread can read.
                if(concept == Concept.DIAGNOSIS) {
                	NLPThreadLocal.setAttribute("IS_QUERYABLE_INSIGHTS_ENABLED_CRITERIA", true);
                }
                // prevQueries.toString() sends the history in Java list form, with brackets and
                // comma-separated entries.
                String queryExtractionFromOpenAI = ComplexQueryExtractorFactory.getComplexQueryExtractor(ComplexQueryExtractorType.OPENAI).extractQueryDetails(concept, prevQueries.toString(), dataModel, serviceContext);
                JSONObject queryExtractionDetailsJSON = new JSONObject(queryExtractionFromOpenAI);
                LOGGER.log(Level.INFO,"Query Extraction from OpenAI {0}", new String[]{String.valueOf(queryExtractionDetailsJSON)});
                ComplexQueryProcessor complexQueryProcessor = ComplexQueryProcessorFactory.getInstance(concept);
                ComplexQueryConceptDetails complexQueryConceptDetails = complexQueryProcessor.getQueryExtractionDetails(queryExtractionDetailsJSON.getJSONObject("concept_details"));
                // Diagnosis details also keep the "query" string from the extraction reply.
                // getString throws if that key is missing, which aborts the whole extraction.
                if(complexQueryConceptDetails instanceof DiagnosisConceptDetails) {
                	((DiagnosisConceptDetails)complexQueryConceptDetails).setUserQuery(queryExtractionDetailsJSON.getString("query"));
                }
                // The column-to-entity conversion matches the single-turn overload. The concept
                // string from the first reply, not the parsed enum, tags the measures.
                JSONArray jsonArray = queryExtractionDetailsJSON.getJSONArray("columns");
                List<QDCriteria> qdCriteriaList = getQDCriteria(jsonArray, concept);
				entityInfoList.addAll(qdCriteriaList);
                entityInfoList.addAll(getQDMeasure(jsonArray, jsonObject.getString("concept")));
                entityInfoList.addAll(getQDDimension(jsonArray));
                entityInfoList.add(getConceptQDEntityInfo(complexQueryConceptDetails));
            }
			queryDetails.setQdEntityInfoList(entityInfoList);
			queryDetails.setQdWhType(JsonToQDConverter.getQDWhtype(jsonObject));
			queryDetails.setSentence(sentenceObj);
			String[] reportType = JsonToQDConverter.getReportType(jsonObject);
			if(reportType != null){
				((RAZQueryDetails)queryDetails).setReportType(JsonToQDConverter.getReportType(jsonObject));
			}
			Long endTime = System.currentTimeMillis();
			NLPTracer.endMethodAction("OpenAIQDExtraction.getNLPQueryDetails",new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, true);
		}
		catch (Exception e){
			LOGGER.log(Level.SEVERE,"Exception occurred while extracting query details using OpenAI", e);
		}
		return queryDetails;
	}


	/**
	 * Single-turn chat: the array holds just one user message with the current query.
	 */
	private JSONArray getOpenAIInputArr(String userQuery) {
		return getOpenAIInputArr(userQuery, null);
	}

	/**
	 * Builds an OpenAI-style message array. If the previous Sentence has queries, the array starts
	 * with one user message joining them with ". ". An assistant message with the previous
	 * entities' JSON follows when there are any, and the current query comes last. For example,
	 * history [sales by region, only 2023] and current "and profit?" give [{user: "sales by
	 * region. only 2023"}, {assistant: entities}, {user: "and profit?"}].
	 */
	private JSONArray getOpenAIInputArr(String userQuery, QueryDetails previousQueryDetails) {
		JSONArray chat = new JSONArray();
		List<String> prevQueries = new ArrayList<>();
		if(previousQueryDetails != null) {
			Sentence sentence = previousQueryDetails.getSentence();
			if(sentence != null) {
				prevQueries = sentence.getUserEnteredQueries();
			}
			// Without earlier queries, the previous entities are not sent either, so the chat
			// falls back to the single current message.
			if(!prevQueries.isEmpty()) {
				JSONObject userJSON = new JSONObject();
				userJSON.put("role", "user");
				userJSON.put("content", String.join(". ", prevQueries));
				chat.put(userJSON);

				List<QDEntityInfo> entityInfoList= previousQueryDetails.getQdEntityInfoList();
				if(entityInfoList != null && !entityInfoList.isEmpty()) {
					JSONObject systemJSON = new JSONObject();
					systemJSON.put("role", "assistant");
					systemJSON.put("content", QDToJsonConverter.getJSON(previousQueryDetails.getQdEntityInfoList()));
					chat.put(systemJSON);
				}
			}
		}
		JSONObject userJSON = new JSONObject();
		userJSON.put("role", "user");
		userJSON.put("content",userQuery);
		chat.put(userJSON);
		return chat;
	}
	
	 /**
	  * Returns the previous Sentence's query list, or an empty list when the details or their
	  * Sentence are null. Exceptions are logged, and the list built so far is returned.
	  */
	 private List<String> getUserEnteredQueries(QueryDetails queryDetails){
	    List<String> prevQueries = new ArrayList<>();
	    try{
	        if(queryDetails == null){
	            return prevQueries;
	        }
	        Sentence sentence = queryDetails.getSentence();
	        if(sentence == null){
	            return prevQueries;
	        }
	        prevQueries = sentence.getUserEnteredQueries(); 
	    }
	    catch(Exception e){
	        LOGGER.log(Level.SEVERE, "Exception occurred", e);
	    }
	    return prevQueries;
	}
	 
	 /**
	  * Same as getUserEnteredQueries, but reads the Sentence from getAllSentences, which the
	  * concept path uses to pass the full history to the extractor.
	  */
	 private List<String> getAllUserEnteredQueries(QueryDetails queryDetails){
		    List<String> prevQueries = new ArrayList<>();
		    try{
		        if(queryDetails == null){
		            return prevQueries;
		        }
		        Sentence sentence = queryDetails.getAllSentences();
		        if(sentence == null){
		            return prevQueries;
		        }
		        prevQueries = sentence.getUserEnteredQueries(); 
		    }
		    catch(Exception e){
		        LOGGER.log(Level.SEVERE, "Exception occurred", e);
		    }
		    return prevQueries;
		}

	 /**
	  * Splits the original sentence into pieces the same length as each standardized token, after
	  * applying NLPUtil.removeSpaces to it. For "Sales  by Region" with [sales, by, region], the
	  * space-free text "SalesbyRegion" is cut into Sales, by and Region, keeping the original
	  * case. This relies on standardization keeping character counts.
	  */
	 public  String[] tokenizeOrgSentence (String orgSentence,String[] stdTokens){
			try {
				String spaceTrimmedOrgSentence = NLPUtil.removeSpaces(orgSentence);
				List<String> orgSentenceTokens = new ArrayList<String>();
				int counter = 0;
				for (String token : stdTokens) {
					int startIndex = counter;
					int endIndex = counter + token.length();
					counter = endIndex;
					// If standardization made the tokens longer than the original text, substring
					// throws. The catch below then falls back to NLPUtil.tokenize on the unaltered
					// sentence.
					String orgToken = spaceTrimmedOrgSentence.substring(startIndex, endIndex);
					orgSentenceTokens.add(orgToken);
				}
				return orgSentenceTokens.toArray(new String[orgSentenceTokens.size()]);
			} catch (Exception e) {
				return NLPUtil.tokenize(orgSentence);
			}

		} 
	 
	 /**
	  * Joins tokens with single spaces; trim drops the trailing space, and an empty array gives
	  * "".
	  */
	 public String getQueryUsingTokens(String[] tokens) {
			StringBuilder builder = new StringBuilder();
			for (String token : tokens) {
				builder.append(token).append(" ");
			}
			String sentence = builder.toString();
			sentence = sentence.trim();
			return sentence;
		}

	/**
	 * Turns the LLM "columns" entries into criteria. A "criteria" value that is not a JSON object
	 * (absent, JSON null or the literal string "null") is skipped. Only date_criteria with a
	 * non-null sub_type and string_criteria produce output.
	 */
	private List<QDCriteria> getQDCriteria(JSONArray columnJSONArray, Concept concept){
		List<QDCriteria> qdCriteriaList = new LinkedList<QDCriteria>();
		for(Object object : columnJSONArray) {
	        JSONObject col = (JSONObject) object;
	        // optJSONObject gives null for a missing or non-object "criteria", so such columns are
	        // skipped without error.
	        JSONObject criteriaJSON = col.optJSONObject("criteria");
	        if(criteriaJSON != null) {
	        	QDCriteria criteria = new QDCriteria();
	            // "type" is required inside criteria; getString throws if it is missing, and the
	            // exception abandons the whole list.
	            String criteriaType = col.getJSONObject("criteria").getString("type");
	            // A date_criteria whose sub_type is missing or the literal "null" fails this test
	            // and also fails the string_criteria test below, so it adds nothing.
	            if(criteriaType.equals("date_criteria") && (criteriaJSON.has("sub_type") && !criteriaJSON.getString("sub_type").equals("null"))) {
	            	// Diagnosis turns a date range into two criteria: a target holding the "to"
	            	// end and a comparator holding the "from" end, with the target added first.
	            	// For a quarter range from Q1 2022 to Q3 2023, the target is "Q3 2023" and the
	            	// comparator "Q1 2022". For months 1 to 3 of 2023, they are "March 2023" and
	            	// "January 2023".
	            	if(concept == Concept.DIAGNOSIS) {
	            		QDCriteriaType qdCriteriaType = QDCriteriaType.DATE_CRITERIA;
	            		String[] function = {criteriaJSON.getString("date_type")};
	            		String targetCriteriaValue = null;
	            		String comparatorCriteriaValue = null;
	            		// Only the range sub_type fills values here. For other sub_types both
	            		// values stay null and each criteria gets a sub-holder wrapping a null
	            		// string.
	            		if(criteriaJSON.getString("sub_type").equals("range")) {
	            			String fromYear = "";
	            			String toYear = "";
	            			if(criteriaJSON.getString("date_type").equals("year")) {
	            				fromYear = criteriaJSON.getJSONObject("range").getJSONObject("from").getString("year");
	        	                toYear = criteriaJSON.getJSONObject("range").getJSONObject("to").getString("year");
	        	                targetCriteriaValue = toYear;
	        	                comparatorCriteriaValue = fromYear;
	            	        }
	            	        if(criteriaJSON.getString("date_type").equals("quarter")) {
	            	        	fromYear = criteriaJSON.getJSONObject("range").getJSONObject("from").getString("year");
	        	                toYear = criteriaJSON.getJSONObject("range").getJSONObject("to").getString("year");
	        	                String fromQuarter = criteriaJSON.getJSONObject("range").getJSONObject("from").getString("quarter");
	        	                String toQuarter = criteriaJSON.getJSONObject("range").getJSONObject("to").getString("quarter");
	        	                targetCriteriaValue = "Q"+toQuarter+" "+toYear;
	        	                comparatorCriteriaValue = "Q"+fromQuarter+" "+fromYear;
	            	        }
	            	        if(criteriaJSON.getString("date_type").equals("month")) {
	            	        	fromYear = criteriaJSON.getJSONObject("range").getJSONObject("from").getString("year");
	        	                toYear = criteriaJSON.getJSONObject("range").getJSONObject("to").getString("year");
	        	                String fromMonth = criteriaJSON.getJSONObject("range").getJSONObject("from").getString("month");
	        	                String toMonth = criteriaJSON.getJSONObject("range").getJSONObject("to").getString("month");
	        	                targetCriteriaValue = getMonth(toMonth)+" "+toYear;
	        	                comparatorCriteriaValue = getMonth(fromMonth)+" "+fromYear;
	            	        }
	            	        if(criteriaJSON.getString("date_type").equals("week")) {
	            	        	fromYear = criteriaJSON.getJSONObject("range").getJSONObject("from").getString("year");
	        	                toYear = criteriaJSON.getJSONObject("range").getJSONObject("to").getString("year");
	        	                String fromWeek = criteriaJSON.getJSONObject("range").getJSONObject("from").getString("week");
	        	                String toWeek = criteriaJSON.getJSONObject("range").getJSONObject("to").getString("week");
	        	                targetCriteriaValue = "week "+toWeek+", "+toYear;
	        	                comparatorCriteriaValue = "week "+fromWeek+", "+fromYear;
	            	        }
	            		}
	            		String[] targetCriteriaValues = {targetCriteriaValue};
	            		String[] comparatorCriteriaValues = {comparatorCriteriaValue};
	            		List<QDCriteriaSubHolder> targetCriteriaSubHolderList = new ArrayList<>();
	    				QDCriteriaSubHolder targetCriteriaSubHolder = new QDCriteriaSubHolder(targetCriteriaValues, targetCriteriaValues, null);
	    				targetCriteriaSubHolderList.add(targetCriteriaSubHolder);
	    				
	    				List<QDCriteriaSubHolder> comparatorCriteriaSubHolderList = new ArrayList<>();
	    				QDCriteriaSubHolder comparatorCriteriaSubHolder = new QDCriteriaSubHolder(comparatorCriteriaValues, comparatorCriteriaValues, null);
	    				comparatorCriteriaSubHolderList.add(comparatorCriteriaSubHolder);
	    				
	    				QDCriteria targetCriteria = new QDCriteria();
	    				targetCriteria.setFunctionTokens(function);
	    				targetCriteria.setQDCriteriaType(qdCriteriaType);
	    				targetCriteria.setQDCriteriaSubHolderList(targetCriteriaSubHolderList);
	    				targetCriteria.setId(NLPUtil.getUniqueID());
	    				
	    				QDCriteria comparatorCriteria = new QDCriteria();
	    				comparatorCriteria.setFunctionTokens(function);
	    				comparatorCriteria.setQDCriteriaType(qdCriteriaType);
	    				comparatorCriteria.setQDCriteriaSubHolderList(comparatorCriteriaSubHolderList);
	    				comparatorCriteria.setId(NLPUtil.getUniqueID());
	    				
	    				qdCriteriaList.add(targetCriteria);
	    				qdCriteriaList.add(comparatorCriteria);
	            		// Skips the general date handling so a diagnosis column yields only the
	            		// target and comparator pair.
	            		continue;
	            	}
		    			
	            	// Outside diagnosis, the function token is the date_type for individual dates
	            	// and "range" for both range and seasonal sub_types. Date criteria get no
	            	// column tokens; only string criteria below record column_name.
	            	QDCriteriaType qdCriteriaType = QDCriteriaType.DATE_CRITERIA;
		    		String[] function = {criteriaJSON.getString("date_type")};
		    		String[] criteriaValues = null;
		    		String criteriaVal = null;
	                // An individual date renders as year "2023", quarter "Q2 2023", month "May
	                // 2023" (month "5") or week "week 7, 2023".
	                if(criteriaJSON.getString("sub_type").equals("individual")) {
	            		if(criteriaJSON.getString("date_type").equals("year")) {
	            			String year = criteriaJSON.getJSONObject("individual").getString("year");
	        		        criteriaVal = year;
	            	    }
	            	    if(criteriaJSON.getString("date_type").equals("quarter")) {
	            	        String year = criteriaJSON.getJSONObject("individual").getString("year");
	            	        String quarter = criteriaJSON.getJSONObject("individual").getString("quarter");
	            	        criteriaVal = "Q"+quarter+" "+year;
	            	    }
	            	    if(criteriaJSON.getString("date_type").equals("month")) {
	            	        String year = criteriaJSON.getJSONObject("individual").getString("year");
	            	        String month = criteriaJSON.getJSONObject("individual").getString("month");
	            	        criteriaVal = getMonth(month)+" "+year;
	            	    }
	            	    if(criteriaJSON.getString("date_type").equals("week")) {
	            	        String year = criteriaJSON.getJSONObject("individual").getString("year");
	            	        String week = criteriaJSON.getJSONObject("individual").getString("week");
	            	        criteriaVal = "week "+week+", "+year;
	            	    }
	            	    criteriaValues = new String[]{criteriaVal};
	            	}
	            	else if(criteriaJSON.getString("sub_type").equals("range")) {
	            		function = new String[]{criteriaJSON.getString("sub_type")};
	            		if(criteriaJSON.getString("date_type").equals("year")) {
	            			String fromYear = criteriaJSON.getJSONObject("range").getJSONObject("from").getString("year");
	            	        String toYear = criteriaJSON.getJSONObject("range").getJSONObject("to").getString("year");
	            	        criteriaVal = "from "+fromYear+" "+"to"+" "+toYear;
	            		}
	            		if(criteriaJSON.getString("date_type").equals("quarter")) {
	            	        String fromYear = criteriaJSON.getJSONObject("range").getJSONObject("from").getString("year");
	            	        String toYear = criteriaJSON.getJSONObject("range").getJSONObject("to").getString("year");
	            	        String fromQuarter = criteriaJSON.getJSONObject("range").getJSONObject("from").getString("quarter");
	            	        String toQuarter = criteriaJSON.getJSONObject("range").getJSONObject("to").getString("quarter");
	            	        criteriaVal = "from Q"+fromQuarter+" "+fromYear+" "+"to"+" "+"Q"+toQuarter+" "+toYear;
	            		}
	            		if(criteriaJSON.getString("date_type").equals("month")) {
	            		    String fromYear = criteriaJSON.getJSONObject("range").getJSONObject("from").getString("year");
	            		    String toYear = criteriaJSON.getJSONObject("range").getJSONObject("to").getString("year");
	            		    String fromMonth = criteriaJSON.getJSONObject("range").getJSONObject("from").getString("month");
	            		    String toMonth = criteriaJSON.getJSONObject("range").getJSONObject("to").getString("month");
	            		    criteriaVal = "from "+getMonth(fromMonth)+" "+fromYear+" "+"to"+" "+getMonth(toMonth)+" "+toYear;
	            		}
	            		if(criteriaJSON.getString("date_type").equals("week")) {
	            		    String fromYear = criteriaJSON.getJSONObject("range").getJSONObject("from").getString("year");
	            		    String toYear = criteriaJSON.getJSONObject("range").getJSONObject("to").getString("year");
	            		    String fromWeek = criteriaJSON.getJSONObject("range").getJSONObject("from").getString("week");
	            		    String toWeek = criteriaJSON.getJSONObject("range").getJSONObject("to").getString("week");
	            		    criteriaVal = "from week "+fromWeek+", "+fromYear+" "+"to"+" "+"week"+" "+toWeek+", "+toYear;
	            		}
	            		criteriaValues = new String[]{criteriaVal};
	            		
	            	}
	            	else if(criteriaJSON.getString("sub_type").equals("seasonal")) {
	            		function = new String[]{"range"};
	            		criteriaVal = criteriaJSON.getJSONObject("seasonal").getString("type") + " " + criteriaJSON.getJSONObject("seasonal").getString("value") + " ";
	    	            if(criteriaJSON.getString("date_type").equals("year")) {
	    	                criteriaVal = criteriaVal + "year";
	    	            }
	    	            if(criteriaJSON.getString("date_type").equals("quarter")) {
	    	               criteriaVal = criteriaVal + "quarter";
	    	            }
	    	            if(criteriaJSON.getString("date_type").equals("month")) {
	    	            	criteriaVal = criteriaVal + "month";
	    	            }
	    	            if(criteriaJSON.getString("date_type").equals("week")) {
	    	               criteriaVal = criteriaVal + "week";
	    	            }
	    	            criteriaValues = new String[]{criteriaVal};
	            	}
	                // Each value becomes its own sub-holder with the same array for both token
	                // arguments; the date paths always produce exactly one value.
	                List<QDCriteriaSubHolder> qdCriteriaSubHolderList = new ArrayList<>();
					for(String val : criteriaValues) {
						String[] criteriaTokensArr = {val};
						QDCriteriaSubHolder qdCriteriaSubHolder = new QDCriteriaSubHolder(criteriaTokensArr,criteriaTokensArr,null);
						qdCriteriaSubHolderList.add(qdCriteriaSubHolder);
	                }
	                criteria.setFunctionTokens(function);
	                criteria.setQDCriteriaType(qdCriteriaType);
	                criteria.setQDCriteriaSubHolderList(qdCriteriaSubHolderList);
	                criteria.setId(NLPUtil.getUniqueID());
	                qdCriteriaList.add(criteria);
	            } else if(criteriaType.equals("string_criteria")) {
	            	QDCriteriaType qdCriteriaType = QDCriteriaType.STRING_CRITERIA;
	    	        // String criteria always use the "actual" function; each value is stringified
	    	        // with String.valueOf, so a JSON number 5 becomes "5".
	    	        String[] function = {"actual"};
	    	        List<String> criteriaValList = new ArrayList<>();
	    	        // "values" that is absent, JSON null or the literal string "null" is skipped. An
	    	        // empty array gives a criteria with no sub-holders.
	    	        JSONArray valuesJSON = criteriaJSON.optJSONArray("values");
	    	        if(valuesJSON != null && valuesJSON.length() > 0) {
	    	            for(Object val : valuesJSON) {
	    	               criteriaValList.add(String.valueOf(val));
	    	            }
	    	        }
	    	        List<QDCriteriaSubHolder> qdCriteriaSubHolderList = new ArrayList<>();
					for(String val : criteriaValList) {
						String[] criteriaTokensArr = {val};
						QDCriteriaSubHolder qdCriteriaSubHolder = new QDCriteriaSubHolder(criteriaTokensArr,criteriaTokensArr,null);
						qdCriteriaSubHolderList.add(qdCriteriaSubHolder);
	                }
	    	        criteria.setFunctionTokens(function);
	    	        criteria.setQDCriteriaType(qdCriteriaType);
	    	        criteria.setQDCriteriaSubHolderList(qdCriteriaSubHolderList);
	    	        // column_name is required; getString throws if the column lacks it.
	    	        criteria.setTokens(new String[]{col.getString("column_name")});
	    	        criteria.setId(NLPUtil.getUniqueID());
	    	        qdCriteriaList.add(criteria);
	    	    }
	        }
		}
		return qdCriteriaList;
	}
	
	/**
	 * Builds one measure per column typed "measure", in column order. Each gets its column name as
	 * token, empty function, window and sort tokens, a new id and a concept tag. "type" is read
	 * from every column, so any column without it throws.
	 */
	private List<QDMeasure> getQDMeasure(JSONArray columnJSONArray, String concept) {
		List<QDMeasure> qdMeasureList = new LinkedList<QDMeasure>();
		 for(Object object : columnJSONArray) {
	        JSONObject col = (JSONObject) object;
	        String entityType = col.getString("type");
			if(entityType.equals("measure")) {
				QDMeasure measure = new QDMeasure();
				String[] token = {col.getString("column_name")};
	            measure.setFunctionTokens((String[][])null,null);
	            measure.setWindowFunctionTokens((String[][])null,null);
	            measure.setSortTokens((String[][])null);
	            measure.setId(NLPUtil.getUniqueID());
	            measure.setTokens(token);
	            // Tagging is skipped for "others". A concept string matching none of the branches
	            // leaves the measure untagged, though it is still added.
	            if(concept != null & !concept.equalsIgnoreCase("others")) {
                        //1.Correlation 2.Outlier 3.Contribution 4.time over time 5.skewness
                        if(concept.equalsIgnoreCase("correlation")) {
                            measure.setConcept(RAZConceptType.CORRELATION);
                        }
                        else if(concept.equalsIgnoreCase("outlier")) {
                            measure.setConcept(RAZConceptType.OUTLIER);
                        }
                        else if(concept.equalsIgnoreCase("contribution")) {
                            measure.setConcept(RAZConceptType.CONTRIBUTION);
                        }
                        else if(concept.equalsIgnoreCase("time_over_time")) {
                            measure.setConcept(RAZConceptType.TIME_OVER_TIME);
                        }
                        else if(concept.equalsIgnoreCase("skewness")) {
                            measure.setConcept(RAZConceptType.SKEWNESS);
                        }
                        else if(concept.equalsIgnoreCase("coeff_of_var")) {
                            measure.setConcept(RAZConceptType.COEFF_OF_VAR);
                        }
                        else if(concept.equalsIgnoreCase("mode")) {
                            measure.setConcept(RAZConceptType.MODE);
                        }
                        else if(concept.equalsIgnoreCase("std_dev")) {
                            measure.setConcept(RAZConceptType.STD_DEV);
                        }
                        else if(concept.equalsIgnoreCase("forecast")) {
                            measure.setConcept(RAZConceptType.FORECAST);
                        }
                        else if(concept.equalsIgnoreCase("trend")) {
                            measure.setConcept(RAZConceptType.TREND);
                        }
                        else if(concept.equalsIgnoreCase("diagnosis")) {
                            measure.setConcept(RAZConceptType.DIAGNOSIS);
                        }
                        else if(concept.equalsIgnoreCase("general_analysis")) {
                        	measure.setConcept(RAZConceptType.GENERAL_ANALYSIS);
                        }
                    }
	            qdMeasureList.add(measure);
			}
		}
		return qdMeasureList;
	}
	
	/**
	 * Builds one dimension per column typed "date_dimension" or "nonDate_dimension". Each gets the
	 * column name as token and a new id. "function" is required for these columns and is applied
	 * unless it is the literal string "null".
	 */
	private List<QDDimension> getQDDimension(JSONArray columnJSONArray){
		List<QDDimension> qdDimensionLinkedList = new LinkedList<QDDimension>();
		for(Object object : columnJSONArray) {
	        JSONObject col = (JSONObject) object;
	        String entityType = col.getString("type");
			if(entityType.equals("date_dimension") || entityType.equals("nonDate_dimension")) {
				QDDimension qdDimension = new QDDimension();
				String[] token = {col.getString("column_name")};
				if(entityType.equals("date_dimension") && !col.getString("function").equals("null")) {
					qdDimension.setFunctionTokens(new String[]{col.getString("function")}, "date", null);
				}
				if(entityType.equals("nonDate_dimension") && !col.getString("function").equals("null")) {
					qdDimension.setFunctionTokens(new String[]{col.getString("function")}, "date", null);
				}
				qdDimension.setTokens(token);
				qdDimension.setId(NLPUtil.getUniqueID());
				qdDimensionLinkedList.add(qdDimension);
			}
		}
		return qdDimensionLinkedList;
	}
	
	/**
	 * Maps "1" through "12" to English month names; any other text, including zero-padded "01",
	 * returns null. Callers then concatenate that null into the value string as "null".
	 */
	private String getMonth(String number) {
		switch (number) {
        case "1":
            return "January";
        case "2":
            return "February";
        case "3":
            return "March";
        case "4":
            return "April";
        case "5":
            return "May";
        case "6":
            return "June";
        case "7":
            return "July";
        case "8":
            return "August";
        case "9":
            return "September";
        case "10":
            return "October";
        case "11":
            return "November";
        case "12":
            return "December";
        default:
            return null;
		}
	}
}
