package com.zoho.nlp.autosuggestion.interpretation;

import com.zoho.nlp.EntitiesGroupResult;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPConstants;
import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreEngine;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.analytics.mapper.AnalyticsEntityInfo;
import com.zoho.nlp.autosuggestion.ASEngineAPI;
import com.zoho.nlp.autosuggestion.ASEngineAPIFactory;
import com.zoho.nlp.autosuggestion.ASUtil;
import com.zoho.nlp.autosuggestion.SuggestionHolder;
import com.zoho.nlp.autosuggestion.alternatesuggestions.AlternateSuggestionsGeneratorInterface;
import com.zoho.nlp.autosuggestion.datastructure.ASMetaDataHolder;
import com.zoho.nlp.autosuggestion.datastructure.ASQueryDetails;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.datastructure.GroupInfo;
import com.zoho.nlp.autosuggestion.datastructure.Suggestion;
import com.zoho.nlp.autosuggestion.jsonhanlder.ASJSONHandlerInterface;
import com.zoho.nlp.autosuggestion.suggester.column.OtherPossibleColumnsDataHolder;
import com.zoho.nlp.chunker.ChunkerUtil;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.dictionary.DictionaryHandler;
import com.zoho.nlp.engine.PreProcessedInfo;
import com.zoho.nlp.engine.PreprocessDoubleQuotes;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.interpreter.InterpretationEngine;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.matchfinder.fuzzystring.FuzzyStringMatcher;
import com.zoho.nlp.matchfinder.fuzzystring.StringMatcher;
import com.zoho.nlp.phrasepredictor.PhrasePredictor;
import com.zoho.nlp.phrasesyn.PhraseSynDictionary;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.trace.LogTextColor;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.wordprediction.QueryCursorPos;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import opennlp.tools.namefind.RegexNameFinder;
import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONException;
import org.xml.sax.SAXException;

/**
 * 
 * 
 * This is the main class for Auto-Suggestion which is responsible for
 * interpreting the given query with the partially entered information from the
 * client
 **/

public abstract class ASInterpreter {
	
	protected PhrasePredictor phrasePredictor;
	protected NLPCoreEngine nlpCoreEngine;
	protected ASJSONHandlerInterface jSONHandler;
	private static final Logger LOGGER = Logger.getLogger(ASInterpreter.class.getName());


	/**
	 * Initializes ASInterpreter with the following parameters
	 * 
	 * @param phrasePredictor
	 * @param nlpCoreEngine
	 * @param jSONHandler
	 */
	public ASInterpreter(PhrasePredictor phrasePredictor, NLPCoreEngine nlpCoreEngine,ASJSONHandlerInterface jSONHandler) {
		this.phrasePredictor = phrasePredictor;
		this.nlpCoreEngine = nlpCoreEngine;
		this.jSONHandler = jSONHandler;
	}
	
	/**
	 * Class for sorting requests based on Span
	 * 
	 */
	class SpanComparator implements Comparator{
		/**
		 * Compares the Span objects by their start index
		 * 
		 * @param category1 -- refers span1
		 * @param category2 -- refers span2
		 * @return result of comparing span1's start index with span2's start index
		 */
		 @Override
		public int compare(Object category1, Object category2)
		    {
			 // The comparator is raw and casts blindly, so it accepts only opennlp Span objects.
			 // Spans are ordered by start index only, so equal starts compare as equal.
			 Span span1 = (Span) category1;
			 Span span2 = (Span) category2;
	    	 Integer span1Start = (Integer) span1.getStart();
	    	 Integer span2Start = (Integer) span2.getStart();
		     return span1Start.compareTo(span2Start);
		    }

	}
	
	/**
	 * Returns NLPDetails[] for the given QueryDetails considering the 
	 * <code> partialEnteredQuery </code>
	 * @param partialEnteredQuery -- entered query from client
	 * @param nlpQueryDetails -- NLPQueryDetails for the query which is entered from client
	 * @param emptyMetaDataInformationSpans -- empty Span list that will be returned as empty
	 * @return NLPDetails list
	 * @throws Exception 
	 */
	public NLPDetails[] getRankedNLPDetails(String partialEnteredQuery,QueryDetails nlpQueryDetails,
			Set<Span> emptyMetaDataInformationSpans, DBDetails dBDetails) throws Exception  {
		NLPTracer.startMethodAction("ASInterpreter.getRankedMapperCombinations", new StringTrace(""), Boolean.TRUE, LogTextColor.BLUE);
		Long startTime = System.currentTimeMillis();
		NLPDetails[] nlpDetailsArr = new NLPDetails[0];
		// A null partial query asks for at most 2 combinations; otherwise up to 5 are kept.
		if (partialEnteredQuery==null) {
			nlpDetailsArr= getRefinedNLPDetails(nlpQueryDetails,
					emptyMetaDataInformationSpans, 2, dBDetails);
		} else {
			nlpDetailsArr= getRefinedNLPDetails(nlpQueryDetails,
					emptyMetaDataInformationSpans, 5, dBDetails);
		}
		Long endTime = System.currentTimeMillis();
		NLPTracer.endMethodAction("ASInterpreter.getRankedMapperCombinations", new StringTrace(""), startTime, endTime,
				TimeNotation.MILLI_SECOND, Boolean.TRUE, LogTextColor.BLUE);

		return nlpDetailsArr;
	}
	
	
	
	/**
	 * Appends the Span Information as <code>MetaDataInfo List</code> list to the given <code>Span</code>
	 * for the Column details which is having user entered values
	 * 
	 * @param nlpDetailsArr -- Required NLPDetails for the Span information which is available on target Entity
	 * @param topMostCombSpanWiseExistingColDetails -- Empty SpanWise Information of target entity
	 * @param spanWiseExistingColDetails -- Empty Span wise packed list containing the span Information of Other Entity 
	 */
	public void appendExistingSpanWiseMetaDataInformation(NLPDetails[] nlpDetailsArr, 
			Map<Span, List<MetaDataInfo>> topMostCombSpanWiseExistingColDetails, Map<Span, List<MetaDataInfo>> spanWiseExistingColDetails) {
		for(int i = 0; i < nlpDetailsArr.length; i++) {
			NLPDetails nlpDetails = nlpDetailsArr[i];
			MapperCombination mapperCombination = nlpDetails.getMapperCombination();
			Map<Span, MetaDataInfo> tempSpanWiseMetaDataInformation = getSpanWiseLocationUsingMapperComb(mapperCombination);
			// Only the first, highest-ranked combination is recorded in the top-most map.
			if(i==0) {
				appendSpanWiseMetaDataInformation(tempSpanWiseMetaDataInformation, topMostCombSpanWiseExistingColDetails);
			}
			appendSpanWiseMetaDataInformation(tempSpanWiseMetaDataInformation, spanWiseExistingColDetails);
		}
	}

	
	/**
	 * Appends SpanWise ColumnDetails of the child Span wise map to the given parent span wise map 
	 * 
	 * @param childSpanWiseMetaDataInformation -- Span wise MetaDataInformation to be appended
	 * @param parentSpanWiseMetaDataInformation -- Map to which Span Wise Details will be appended
	 */
	private static void appendSpanWiseMetaDataInformation(Map<Span,MetaDataInfo> childSpanWiseMetaDataInformation,
			Map<Span, List<MetaDataInfo>> parentSpanWiseMetaDataInformation) {
		for(Entry<Span, MetaDataInfo> entry : childSpanWiseMetaDataInformation.entrySet()) {
			Span span = entry.getKey();
			MetaDataInfo columnDetails = entry.getValue();
			// Spans are grouped by equality, so two equal spans from different combinations share
			// one list, in call order.
			if(parentSpanWiseMetaDataInformation.containsKey(span)){
				parentSpanWiseMetaDataInformation.get(span).add(columnDetails);
			} else {
				List<MetaDataInfo> tempMetaDataInformation = new ArrayList<>();
				tempMetaDataInformation.add(columnDetails);
				parentSpanWiseMetaDataInformation.put(span, tempMetaDataInformation);
			}
		}
	}
	

	/**
	 * updates Span Entity information map with EntityInformation Array
	 * 
	 * @param entityInformationArr -- holds Display Location information
	 * @param spanWiseEntityInformationMap -- map to be updated
	 */
	protected static void updateSpanLocationMapWithDisplayLocations(EntityInfo[] entityInformationArr, 
			Map<Span, MetaDataInfo> spanWiseEntityInformationMap) {
		for (EntityInfo entityInformation : entityInformationArr) {
			Span span = entityInformation.getSpan();
			updateSpanLocationMapWithDisplayLocation(entityInformation, span, spanWiseEntityInformationMap);
		}
	}
	
	/**
	 * updates Span Entity information map with EntityInformation Object
	 * 
	 * @param entityInformation -- holds Display Location information
	 * @param span -- converted span for NLP
	 * @param spanWiseEntityInformationMap -- map to be updated
	 */
	protected static void updateSpanLocationMapWithDisplayLocation(EntityInfo entityInformation, Span span,
			Map<Span, MetaDataInfo> spanWiseEntityInformationMap) {
		if(span != null) {
			spanWiseEntityInformationMap.put(span, entityInformation.getMetaDataInformation());
		}
	}

	/**
	 * updates Span Entity information map with AnalyticsEntityInfo Array
	 * In each AnalyticsEntityInfo, update its span and criteria key, criteria values
	 * 
	 * @param criteriaEntityInformationArr -- entity information that needs to be updated
	 * @param spanWiseEntityInformationMap -- map to be updated
	 */
	protected static void updateSpanLocationMapWithCriteriaLocations(
			AnalyticsEntityInfo[] criteriaEntityInformationArr, Map<Span, MetaDataInfo> spanWiseEntityInformationMap) {
		for(AnalyticsEntityInfo criteriaEntityInformation : criteriaEntityInformationArr) {
			Span span = criteriaEntityInformation.getSpan();
			updateSpanLocationMapWithCriteriaLocation(criteriaEntityInformation, span, spanWiseEntityInformationMap);
			Span[] valueSpans = criteriaEntityInformation.getCriteriaValueSpans();
			if(valueSpans != null) {
				for (Span valueSpan : valueSpans) {
					updateSpanLocationMapWithCriteriaLocation(criteriaEntityInformation, valueSpan, spanWiseEntityInformationMap);
				}
			}
		}
	}

	/**
	 * updates Span Entity information map with EntityInformation Array
	 * 
	 * @param criteriaEntityInformation -- holds EntityInfo of that value
	 * @param span -- value for which criteria is entered
	 * @param spanWiseEntityInformationMap -- map to be updated
	 */
	private static void updateSpanLocationMapWithCriteriaLocation(EntityInfo criteriaEntityInformation, Span span,
			Map<Span, MetaDataInfo> spanWiseEntityInformationMap) {
		if(span != null) {
			String spanType = span.getType();
			// The span is rebuilt from its start, end, type and probability alone, so the map key
			// holds only those fields.
			span = new Span(span.getStart(), span.getEnd(), spanType, span.getProb());
			spanWiseEntityInformationMap.put(span, 
					criteriaEntityInformation.getMetaDataInformation());
		}
	}
	
	/**
	 * Returns the Query end type by comparing the query string and <code>suggestionsAfter</code> index value as string
	 * @param query -- user entered query string
	 * @param suggestionAfter -- suggestionAfter Index as string
	 * @return QueryCursorPos -- Refer {@link QueryCursorPos}
	 */
	protected QueryCursorPos getQueryEndType(String query, String suggestionAfter) {
		if(query != null && suggestionAfter != null){
			// A trailing space wins over equality with suggestionAfter. A null query or null
			// suggestionAfter always gives NOT_EQUAL.
			if(query.endsWith(" ")) {
				return QueryCursorPos.QUERY_ENDS_WITH_SPACE;
			} else if(query.equals(suggestionAfter)) {
				return QueryCursorPos.QUERY_SUGGESTIONAFTER_EQUAL;
			}
		}
		
		return QueryCursorPos.QUERY_SUGGESTIONAFTER_NOT_EQUAL;
	}
	
	
	/**
	 * Returns the Next allowable queryTemplate list for the query pattern using <code>partialEnteredQuery</code>
	 * @param currentQueryTemplate is current top NLP details template value
	 * @param partialEnteredQuery -- entered query from client
	 * @return nextAllowableTemplateList -- list of next allowable templates
	 */
	public String[] getNextTemplateForSuggestion(String nextTemplateByClient, String query, String currentQueryTemplate, 
			String suggestionAfter, String partialEnteredQuery, ASSpan[] modifiedCurrentOrgASSpans, 
			QueryDetails nlpQueryDetails, StringBuilder templatesMessage, Map<String, Set<Suggestion>> unstructuredSuggestions) throws JSONException, IOException, ClassNotFoundException {
		Language language = NLPUtil.getQueryLanguage();
		if (!ASUtil.isAutoSuggestEnabledForLanguage(language)) {
			LOGGER.log(Level.WARNING, "Restricting Templates Suggestions for : {0}", language.getValue());
			return new String[0];
		}
		Long templateCreationStartTime = System.currentTimeMillis();
		QueryCursorPos queryEndType = getQueryEndType(query, suggestionAfter);
		NLPTracer.startMethodAction("ASInterpreter.getNextTemplateForSuggestion", new StringTrace(currentQueryTemplate),
				Boolean.TRUE, LogTextColor.BLUE);
		String[] nextTemplates = new String[0];
		if(nextTemplateByClient == null){
			
			if(currentQueryTemplate != null && currentQueryTemplate.length() > 0) {
					nextTemplates = ASUtil.getPredictedPhrases(query, currentQueryTemplate, 
							partialEnteredQuery, suggestionAfter, modifiedCurrentOrgASSpans, 
							ASUtil.containsPartialEnteredQuery(partialEnteredQuery), queryEndType, phrasePredictor); 
					
				// When the current template has no valid entity, only predicted templates that
				// have starters are kept.
				if(!isValidEntityPresentInTemplate(currentQueryTemplate)){
					nextTemplates = ASUtil.getTemplatesThatHaveStarters(nextTemplates);
				}
				if (nextTemplates.length == 0) {
					templatesMessage.append("Current template= ").append(currentQueryTemplate).append(" ").append("Unable to find next templates");
				}
			} else {
				nextTemplates = getInitialTemplates();
			}
		} else {
			// A template sent by the client overrides prediction entirely.
			nextTemplates = new String[] { nextTemplateByClient };
		}
		Long templateCreationEndTime = System.currentTimeMillis();
		NLPTracer.endMethodAction("ASInterpreter.getNextTemplateForSuggestion", new StringTrace(currentQueryTemplate),
				Boolean.TRUE, templateCreationStartTime, templateCreationEndTime,
				TimeNotation.MILLI_SECOND, Boolean.TRUE, LogTextColor.BLUE);
		NLPTracer.updateStats("ASInterpreter.getNextTemplateForSuggestion",
				new LongStats((templateCreationEndTime - templateCreationStartTime), Boolean.TRUE));
		return nextTemplates;
	}
	
	/**
	 * 
	 * ASSpan has the information of ValidTokens which are from ASAutomation and populated enteredQueryTokens.
	 * Here we form refined ASSpan list by replacing NER value confusing with white spaces such as "revenue by region" by updating revenue ->other for white-space
	 * 
	 * @param orgASSpans -- original ASSpan from the client
	 * @param tokenizedASSpans -- tokenized ASSpan before NERTagger is processed
	 * @return refinedASSpans -- refined ASSpans 
	 */
	public ASSpan[] getRefinedOrgSpans(ASSpan[] orgASSpans, ASSpan[] tokenizedASSpans) {
		NLPTracer.startMethodAction("ASInterpreter.getRefinedOrgSpans", new StringTrace(""));
		Long startTime = System.currentTimeMillis();
		ArrayList<ASSpan> refinedOrgASSpanList = new ArrayList<>();
		StringBuilder orgValueBuilder = ASUtil.getOrgValueBuilder(orgASSpans);
		String orgValue = orgValueBuilder.toString();
		String lowerCasedOrgValue = orgValue.toLowerCase();
		int orgValueIndex = 0;
		int safetyCounter = 0;
		// Bounds the scan in this method to five steps per character of the original text; for a
		// 20-character query the limit is 100, and reaching it returns an empty array instead of a
		// partial result.
		int safetyCounterThreshold = orgValue.length() * 5;
		// Walks the original text once, in step with the tokenized spans, so orgValueIndex only
		// moves forward and each character is used by at most one refined span.
		for (ASSpan tokenizedASSpan : tokenizedASSpans) {
			Integer asSpanStart = tokenizedASSpan.getStart();
			Integer asSpanEnd = tokenizedASSpan.getEnd();
			String asSpanType = tokenizedASSpan.getSpanType();
			Integer parentCriteriaKeyIndex = tokenizedASSpan.getParentCriteriaColumnIndex();
			MetaDataInfo[] columnDetails = tokenizedASSpan.getMetaInfo();
			String tokenizedASSpanValue = tokenizedASSpan.getSpanValue();
			Boolean isValidtoken = tokenizedASSpan.isValidToken();
			Boolean isSynonym = tokenizedASSpan.isSynonym();

			String lowerCasedTokenizedASSpanValue = tokenizedASSpanValue.toLowerCase();
			String trimedTokenizedASSpanValue = ASUtil.removeWhiteSpaces(lowerCasedTokenizedASSpanValue);

			Boolean initialCharacter = true;
			// Tokens that are empty after removing white space are skipped, and the original text
			// is not advanced for them.
			if (trimedTokenizedASSpanValue.length() > 0) {
				if (orgValueIndex < lowerCasedOrgValue.length()) {
					// Leading white space before a token becomes its own "other" span, so the
					// refined spans still cover every character of the original text.
					if (initialCharacter && ASUtil.isWhiteSpace(lowerCasedOrgValue.charAt(orgValueIndex) + "")) {
						StringBuilder spaceAppender = new StringBuilder("");
						while (orgValueIndex < lowerCasedOrgValue.length()
								&& ASUtil.isWhiteSpace(lowerCasedOrgValue.charAt(orgValueIndex) + "")) {
							spaceAppender.append(lowerCasedOrgValue.charAt(orgValueIndex));
							orgValueIndex++;
							safetyCounter++;
							if (safetyCounter >= safetyCounterThreshold) {
								NLPTracer.endMethodAction("ASInterpreter.getRefinedOrgSpans", new StringTrace(""),
										startTime, System.currentTimeMillis(), TimeNotation.MILLI_SECOND,
										Boolean.FALSE);
								return new ASSpan[0];
							}
						}
						if (spaceAppender.length() > 0) {
							// The white-space span takes the current list size for both start and
							// end, so it has zero length and does not line up with token indexes.
							ASSpan spaceASSpan = new ASSpan(refinedOrgASSpanList.size(),
									refinedOrgASSpanList.size(), "other", spaceAppender.toString());
							refinedOrgASSpanList.add(spaceASSpan);
						}
						initialCharacter = false;
					}

					int tokenizedASSpanValueLength = trimedTokenizedASSpanValue.length();
					StringBuilder spanValueBuilder = new StringBuilder("");
					int counter = 0;
					Boolean illegalMatches = false;
					// Matches the token's characters one by one against the original text,
					// ignoring case and skipping white space, so "Revenue  By" still matches the
					// token "revenue by".
					while (orgValueIndex < lowerCasedOrgValue.length()) {
						Character lowerCasedOrgChar = lowerCasedOrgValue.charAt(orgValueIndex);
						Character orgChar = orgValue.charAt(orgValueIndex);
						if (ASUtil.isWhiteSpace(lowerCasedOrgChar + "")) {
							// White space inside a token is kept in the span value, in lower case.
							spanValueBuilder.append(lowerCasedOrgChar);
							orgValueIndex++;
						} else if (lowerCasedOrgChar.equals(trimedTokenizedASSpanValue.charAt(counter))) {
							// The original character, with its case, is kept in the span value,
							// while matching uses the lower-cased copy.
							spanValueBuilder.append(orgChar);
							counter++;
							orgValueIndex++;
							if (counter == tokenizedASSpanValueLength) {
								break;
							}
						} else {
							// A mismatch drops this token and leaves orgValueIndex where the
							// mismatch was found, so the next token starts matching there.
							illegalMatches = true;
							break;
						}
						safetyCounter++;
						if (safetyCounter >= safetyCounterThreshold) {
							NLPTracer.endMethodAction("ASInterpreter.getRefinedOrgSpans", new StringTrace(""),
									startTime, System.currentTimeMillis(), TimeNotation.MILLI_SECOND, Boolean.FALSE);
							return new ASSpan[0];
						}
					}
					// Only a fully matched token becomes a refined span; it keeps the tokenized
					// span's indexes, type, metadata, criteria index and flags, but its value is
					// taken from the original text.
					if (!illegalMatches && spanValueBuilder.length() > 0) {
						ASSpan asSpan = new ASSpan(asSpanStart, asSpanEnd, asSpanType, spanValueBuilder.toString());
						asSpan.setMetaDataInfo(columnDetails);
						asSpan.setParentCriteriaColumnIndex(parentCriteriaKeyIndex);
						asSpan.setValidToken(isValidtoken);
						asSpan.setIsSynonym(isSynonym);
						refinedOrgASSpanList.add(asSpan);
					}
				}
				safetyCounter++;
				if (safetyCounter >= safetyCounterThreshold) {
					NLPTracer.endMethodAction("ASInterpreter.getRefinedOrgSpans", new StringTrace(""), startTime,
							System.currentTimeMillis(), TimeNotation.MILLI_SECOND, Boolean.FALSE);
					return new ASSpan[0];
				}
			}
		}
		StringBuilder spaceAtTheEndBuilder = new StringBuilder("");
		// Whatever original text is left after the last token, such as a trailing space, becomes a
		// final "other" span.
		while (orgValueIndex < orgValue.length()) {
			spaceAtTheEndBuilder.append(orgValue.charAt(orgValueIndex));
			orgValueIndex++;
		}
		if (spaceAtTheEndBuilder.length() > 0) {
			ASSpan asSpan = new ASSpan(0, 0, "other", spaceAtTheEndBuilder.toString());
			refinedOrgASSpanList.add(asSpan);
		}
		NLPTracer.endMethodAction("ASInterpreter.getRefinedOrgSpans", new StringTrace(""), startTime,
				System.currentTimeMillis(), TimeNotation.MILLI_SECOND, Boolean.FALSE);
		return refinedOrgASSpanList.toArray(new ASSpan[refinedOrgASSpanList.size()]);
	}

	/**
	 * Updates ASSpans array ColumnDetails based on span Wise MetaDataInformation
	 * 
	 * @param tokenizedOrgASSpans
	 * @param existingSpanWiseColDetails
	 */
	protected abstract void updateMetaDataInfoInTokenizedASSpans(ASSpan[] tokenizedOrgASSpans,
			Map<Span, List<MetaDataInfo>> topMostCombExistingSpanWiseColDetails,
			Map<Span, List<MetaDataInfo>> existingSpanWiseColDetails, Set<Span> emptyMetaDataInformationSpans);
	
	
	/**
	 * Returns SpanWise List of <MetaDataInfo>  by appending other MetaDataInformation details which is available for a Span
	 * 
	 * @param spanWiseLocations -- SpanWise MetaDataInfo Array list
	 * @return SpanWise-List of <MetaDataInfo> 
	 */
	private Map<Span,List<MetaDataInfo>> getSpanWiseMultipleColDetails(List<Map<Span,MetaDataInfo>> spanWiseLocations) {
		Map<Span, List<MetaDataInfo>> spanWiseColsDetail =  new HashMap<>();
		for(int i = 0; i < spanWiseLocations.size(); i++) {
			for(Entry<Span, MetaDataInfo> entry : spanWiseLocations.get(i).entrySet()) {
				Span span = entry.getKey();
				MetaDataInfo colDetails = entry.getValue();
				if(spanWiseColsDetail.containsKey(span)){
					spanWiseColsDetail.get(span).add(colDetails);
				} else {
					List<MetaDataInfo> tempColsDetail = new ArrayList<>();
					tempColsDetail.add(colDetails);
					spanWiseColsDetail.put(span, tempColsDetail);
				}
			}
		}
		return spanWiseColsDetail;
	}


	/**
	 * Returns NLPDetails by skipping candidate values for the token with the given index
	 * 
	 * @param asSpans -- ASSpan
	 * @param entityIndex -- entity Index
	 * @return NLPDetails for the given query with skipped token column details
	 * @throws Exception
	 */
	public abstract NLPDetails[] getASMapperCombinationsBySkippingTargetEntity(ASSpan[] asSpans, int entityIndex, DBDetails dBDetails) throws Exception;
	
	/**
	 * Returns the MetaDataInfo array for the given EntityInfo array
	 * @param entityInformationArr -- refers the EntityInfo Array
	 * @return MetaDataInfo[] for the given EntityInfo array
	 */
	public MetaDataInfo[] getColumnDetailFromEntityInformationArray(EntityInfo[] entityInformationArr) {
		List<MetaDataInfo> metaDataInformationList = new ArrayList<>();
	
		for(EntityInfo entityInformation : entityInformationArr) {
			metaDataInformationList.add(entityInformation.getMetaDataInformation());
		}
		
		return metaDataInformationList.toArray(new MetaDataInfo[metaDataInformationList.size()]);
	}
		
	/**
	 * Returns all the date columnCandidates
	 * @param dBDetails
	 * @param clusterID
	 * @param tableID 
	 * @return all Analytics Date Column Candidates
	 * @throws Exception 
	 */
	public MetaDataInfo[] getAllDateMetaDataInformation(DBDetails dBDetails, Long clusterID, Long tableID) throws Exception, ClassNotFoundException {
		NLPTracer.startMethodAction("ASInterpreter.getAllDateMetaDataInformation", new StringTrace(""), Boolean.TRUE);
		Long startTime = System.currentTimeMillis();
		MetaDataInfo[] metaDataInfoList = new MetaDataInfo[0];
		if (tableID == null) {
			metaDataInfoList = DataModelAPI.getMetaCandidatesByType(DataModelUtil.getDateDimensionColumnTypes(),
					dBDetails, clusterID);
		} else {
			metaDataInfoList = DataModelAPI.getMetaCandidatesByType(DataModelUtil.getDateDimensionColumnTypes(),
					dBDetails, clusterID, tableID);
		}
		Long endTime = System.currentTimeMillis();
		NLPTracer.endMethodAction("ASInterpreter.getAllDateMetaDataInformation", new StringTrace(""), startTime,
				endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
		return metaDataInfoList;
	}
	
	/**
	 * Returns all columnCandidates
	 * @param dBDetails
	 * @return MetaDataInfo[]
	 * @throws Exception 
	 */
	public static MetaDataInfo[] getAllMetaDataInformation(DBDetails dBDetails) throws Exception, ClassNotFoundException {
		NLPTracer.startMethodAction("ASInterpreter.getAllMetaDataInformation", new StringTrace(""), Boolean.TRUE);
		Long startTime = System.currentTimeMillis();
		MetaDataInfo[] columnDetails = new MetaDataInfo[0];
		columnDetails = DataModelAPI.getAllColumns(dBDetails);
		Long endTime = System.currentTimeMillis();
		NLPTracer.endMethodAction("ASInterpreter.getAllMetaDataInformation", new StringTrace(""), startTime,
				endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
		return columnDetails;
	}
	
	/**
	 * Returns the refined NLPDetails by the given input {@linkplain QueryDetails} object
	 * @param nlpQueryDetails -- Refers {@linkplain QueryDetails} object
	 * @param emptyMetaDataInformationSpans -- refers the span list
	 * @param maxNofCombinations -- refers the maximum number of combinations
	 * @return NLPDetails[]
	 * @throws Exception 
	 */
	public NLPDetails[] getRefinedNLPDetails(QueryDetails nlpQueryDetails, Set<Span> emptyMetaDataInformationSpans, Integer maxNofCombinations, DBDetails dBDetails) throws Exception {
		return getNLPDetails(nlpQueryDetails, emptyMetaDataInformationSpans, maxNofCombinations, dBDetails);
	}
	
	/**
	 * Returns ASSpan information from the previous ASSpans 
	 * 
	 * @param currentSpans -- ASSpans which refers the current Entered Query
	 * @param prevSpans -- ASSpans which refer to the query which is subset of current entered query 
	 * @return ASSpans
	 */
	public ASSpan[] getModifiedASSpansUsingPrevASSpans(ASSpan[] currentSpans, ASSpan[] prevSpans) {
		// With no previous spans, the current spans are returned unchanged, as the same array.
		if(prevSpans.length > 0) {
			String[] orgTokens = new String[currentSpans.length];
			for(int i = 0; i<currentSpans.length; i++) {
				orgTokens[i] = currentSpans[i].getSpanValue();
			}
			
			List<ASSpan> prevSpansAfterRemovingWhiteSpaces = new ArrayList<>();
			List<String> prevTokens= new ArrayList<>();
			for(ASSpan prevSpan : prevSpans) {
				// White-space spans are left out of the previous tokens, so reference indexes from
				// the matcher point into the filtered list, not into prevSpans.
				if(!ASUtil.isWhiteSpace(prevSpan.getSpanValue())) {
					prevSpansAfterRemovingWhiteSpaces.add(prevSpan);
					prevTokens.add(prevSpan.getSpanValue());
				}
			}
			
			FuzzyStringMatcher fuzzyStringMatcher = new FuzzyStringMatcher();
			fuzzyStringMatcher.match(prevTokens.toArray(new String[prevTokens.size()]), orgTokens);
			StringMatcher[] stringMatches = fuzzyStringMatcher.getStringMatches();
			
			List<ASSpan> refinedOrgASSpanList = new ArrayList<>();
			Integer orgTempSpanIndex = 0;
			for (StringMatcher stringMatch : stringMatches) {
				Integer orgIndex = stringMatch.getOrgIndex();
				Integer referenceIndex = stringMatch.getReferenceIndex();

				/*
				 * Refines currentSpans using previousSpans 
				 * for non-empty spans 
				 * 
				 * Example:
				 * Let's say user entered "imposible" and received suggestions for column "impossible"
				 * Then User changed the "imposible" to "imposibl e" while using the column "impossible"
				 * Now in the mid of interpreting we would send the span of previous entry as "impossible" 
				 * which was selected and the type as ValidToken
				 */
				ASSpan orgASSpan = currentSpans[orgIndex];
				// A current span already marked valid is never overwritten. Only an invalid one
				// takes metadata, validity and type from a valid previous span it fuzzily matched.
				if(referenceIndex != null && !orgASSpan.isValidToken()) {
					ASSpan prevASSpan = prevSpansAfterRemovingWhiteSpaces.get(referenceIndex);
					if (prevASSpan.isValidToken()) {
						orgASSpan.setMetaDataInfo(prevASSpan.getMetaInfo());
						orgASSpan.setValidToken(prevASSpan.isValidToken());
						orgASSpan.setSpanType(prevASSpan.getSpanType());
						refinedOrgASSpanList.add(orgASSpan);
					} else {
						refinedOrgASSpanList.add(orgASSpan);
					}
				} else {
				 refinedOrgASSpanList.add(orgASSpan);

				}
			}
			// The result has one span per string match, so it can be shorter than currentSpans.
			// The caller falls back to the unmodified spans when the lengths differ.
			return refinedOrgASSpanList.toArray(new ASSpan[refinedOrgASSpanList.size()]);
		}
		return currentSpans;
	}


	/**
	 * Returns required ASSpan after interpreting the query 
	 * 
	 * @param metaDataHolder -- holds the query details and DB details of the request
	 * @param useExactlyMatchedColumns -- exclusively preferred for Using ExactlyMatchedColumns
	 * @return ASSpan[]
	 * @throws Exception 
	 */
	public ASSpan[] getModifiedOrgASSpans(ASMetaDataHolder metaDataHolder, Boolean useExactlyMatchedColumns) throws IOException, Exception
	{
		
		DBDetails dBDetails = metaDataHolder.getdBDetails();
		ASQueryDetails asQueryDetails = metaDataHolder.getASQueryDetails();
		String query = asQueryDetails.getCurrentQuery();
		String standardizedQuery = asQueryDetails.getStdQuery();
		String[] orgSentenceTokens = asQueryDetails.getOrgQueryTokens();
		String[] standardizedTokens = asQueryDetails.getStdQueryTokens();
		String[] preProcessedStdTokens = asQueryDetails.getPreProcessedStdQueryTokens();
		String[] stdStemmedTokens = asQueryDetails.getStemmedQueryTokens();
		String[] preProcessedStemmedTokens = asQueryDetails.getPreProcessedStemmedQueryTokens();
		ASSpan[] initialASSpans = asQueryDetails.getCurrentASSpans();
		ASSpan[] prevASSpans = asQueryDetails.getPrevASSpans();
		String preProcessCharacter = asQueryDetails.getPreProcessKey();	
		Span[] preProcessedHistoricalSpans = asQueryDetails.getPreProcessedHistoricalSpans();
		
		return getModifiedOrgASSpans(query, standardizedQuery, orgSentenceTokens, standardizedTokens, 
				preProcessedStdTokens, stdStemmedTokens, preProcessedStemmedTokens,initialASSpans, 
				prevASSpans, preProcessCharacter, useExactlyMatchedColumns, preProcessedHistoricalSpans, dBDetails);
	}

	/**
	 * Returns set with the start position of the ASSpan between the <code>start</code> and <code>end</code> value
	 * 
	 * @param start start position of the span
	 * @param end ending position of the span
	 * @param spanMap existing spanMap
	 * @return set with start position of the match
	 */
	private Set<Integer> getUsedStartValues(int start, int end, Map<Integer, Span> spanMap) {
		Set<Integer> usedStartValues = new HashSet<>();
		for (int i = start; i < end; i++) {
			if (spanMap.containsKey(i)) {
				usedStartValues.add(i);
			}
		}
		return usedStartValues;
	}

	/**
	 * Returns tokens for the given ASSpans and entered query
	 * 
	 * @param asSpans -- refers the given ASSpans
	 * @param query -- refers entered query from the client
	 * @return Spans tokens for the given entered query
	 * @throws IOException  
	 */
	public String[] getQueryTokens(ASSpan[] asSpans, String query) throws IOException {
		ArrayList<String> tokens = new ArrayList<>();
		for (ASSpan asSpan : asSpans) {
			String spanValue = asSpan.getSpanValue();
			if (asSpan.isValidToken()) {
				tokens.add(spanValue);
			} else {
				tokens.addAll(Arrays.asList(NLPUtil.tokenize(spanValue)));
			}
		}
		return tokens.toArray(new String[tokens.size()]);

	}

	/**
	 * Appends possible <code>MetaDataInfo </code> details  
	 * 
	 * @param mapperCombinations -- required Mapper combinations
	 * @param possibleSpanWiseLocation -- holds the possible column details
	 */
	public void processMapperSets(MapperCombination[] mapperCombinations,
			List<Map<Span, MetaDataInfo>> possibleSpanWiseLocation) {
		for (MapperCombination mapperCombination : mapperCombinations) {
			processMapperSet(mapperCombination, possibleSpanWiseLocation);
		}
	}

	/**
	 * Appends possible <code>MetaDataInfo </code> details for the given MapperCombination
	 * 
	 * @param mapperCombination -- required mapper combination
	 * @param possibleSpanWiseLocation -- holds the possible column details
	 */
	private void processMapperSet(MapperCombination mapperCombination, List<Map<Span, MetaDataInfo>> possibleSpanWiseLocation) {
		Map<Span,MetaDataInfo> spanWiseEntityInformationMap = getSpanWiseLocationUsingMapperComb(mapperCombination);
		possibleSpanWiseLocation.add(spanWiseEntityInformationMap);
	}

	/**
	 * Returns Mapper combinations which is valid and also refined
	 * 
	 * @param mapperCombinations -- existing mapper combinations 
	 * @param noOfEntitiesEntered -- entered no of entities
	 * @return list of Valid MapperCombinations
	 */
	private MapperCombination[] getRefinedMapperCombinations(MapperCombination[] mapperCombinations, int noOfEntitiesEntered) {
		// Keys are kept in descending order, so firstKey gives the largest entity count. An empty
		// input throws NoSuchElementException.
		TreeMap<Integer, ArrayList<MapperCombination>> noOfEntitiesWiseMapperCombinations = new TreeMap<>(Collections.reverseOrder());
		for(MapperCombination mapperCombination : mapperCombinations)  {
			Integer mapperCombLength = mapperCombination.getNumberOfEntities();
			if(noOfEntitiesWiseMapperCombinations.containsKey(mapperCombLength)) {
				noOfEntitiesWiseMapperCombinations.get(mapperCombLength).add(mapperCombination);
			} else{
				ArrayList<MapperCombination> mapperCombList = new ArrayList<> ();
				mapperCombList.add(mapperCombination);
				noOfEntitiesWiseMapperCombinations.put(mapperCombLength, mapperCombList);
			}
		}
		
		Integer maxEntitiesAfterValidatingRelation = noOfEntitiesWiseMapperCombinations.firstKey();
		ArrayList<MapperCombination> mapperCombList = new ArrayList<> ();
		mapperCombList = noOfEntitiesWiseMapperCombinations.get(maxEntitiesAfterValidatingRelation);
		return mapperCombList.toArray(new MapperCombination[mapperCombList.size()]);
	}
	
	/**
	 * updates spanWise MetaDataInformation with the <code>Span</code>
	 * 
	 * @param criteriaEntityInformation -- refers the requests entities
	 * @param span -- refers the span which is not includes white Spaces
	 * @param spanWiseEntityInformationMap -- updatable span wise entities from the column details
	 */
	private void updateSpanMetaDataInformationMapWithCriteriaMetaDataInformation(
			EntityInfo criteriaEntityInformation, Span span, Map<Span, MetaDataInfo> spanWiseEntityInformationMap) {
		
		if(span != null) {
			String spanType = span.getType();
			span = new Span(span.getStart(), span.getEnd(), spanType, span.getProb());
			spanWiseEntityInformationMap.put(span, criteriaEntityInformation.getMetaDataInformation());
		}
	}

	/**
	 * Returns suggestion JSON String
	 * @param metaDataHolder -- holds the query details and DB details of the request
	 * @param limitColumns -- variable for limiting the columns
	 * @param generateSuggestions -- variable used to get suggestions for a query
	 * @param partialEnteredQuery -- user entered partial query
	 * @param optionalMessage -- refers the optional message string which will be appended to template Messages
	 * @param passCount is used to track number of times the getSuggestion() has been called recursively
	 * @return user requested suggestion JSON String
	 * @throws JSONException 
	 * @throws Exception 
	 */
	public String getSuggestions(ASMetaDataHolder metaDataHolder, boolean limitColumns, boolean generateSuggestions,
			String partialEnteredQuery,	String optionalMessage, int passCount) throws JSONException, Exception {
		return getSuggestions(metaDataHolder, limitColumns, generateSuggestions, partialEnteredQuery, 
				optionalMessage, passCount, false);
	}
	
	/**
	 * Returns suggestion JSON String
	 * @param metaDataHolder -- holds the query details and DB details of the request
	 * @param limitColumns -- variable for limiting the columns
	 * @param generateSuggestions -- variable used to get suggestions for a query
	 * @param partialEnteredQuery -- user entered partial query
	 * @param optionalMessage -- refers the optional message string which will be appended to template Messages
	 * @param passCount is used to track number of times the getSuggestion() has been called recursively
	 * @param isCreateReportSkipSuggestionsCall -- check whether we need to skip the suggestions call
	 * @return user requested suggestion JSON String
	 * @throws JSONException 
	 * @throws Exception 
	 */
	public String getSuggestions(ASMetaDataHolder metaDataHolder, boolean limitColumns, boolean generateSuggestions,
			String partialEnteredQuery,	String optionalMessage, int passCount, boolean isCreateReportSkipSuggestionsCall) throws JSONException, Exception {
		
		// passCount is increased before the check, so with a caller's value of 0 only two passes
		// run: the first call and one retry through a rebuilt client request. The third pass
		// returns null.
		if(++passCount >= 3) {
			LOGGER.log(Level.SEVERE, "Number of passes exceed the limit");
			return null;
		}
		
		ASQueryDetails asQueryDetails = metaDataHolder.getASQueryDetails();
		DBDetails dBDetails = metaDataHolder.getdBDetails();
		String query = asQueryDetails.getCurrentQuery();
		ASSpan[] currentOrgASSpans = asQueryDetails.getCurrentASSpans();
		String suggestionsAfter = asQueryDetails.getSuggestionsAfter();
		JSONArray tokensJSONArray = asQueryDetails.getTokensJSONArray();
		String nextTemplateByClient = asQueryDetails.getNextTemplate();
		String[] stdQueryTokens = asQueryDetails.getStdQueryTokens();
		String[] stemmedQueryTokens = asQueryDetails.getStemmedQueryTokens();
		String[] orgQueryTokens = asQueryDetails.getOrgQueryTokens();
		String requestID = asQueryDetails.getRequestID();
		Integer targetPosition = asQueryDetails.getTargetPosition();
		Boolean useExactlyMatchedColumnNames = false;
		if (targetPosition != null) {
			useExactlyMatchedColumnNames = true;
		}
		Boolean editAtMid = true;

		if (partialEnteredQuery == null) {
			partialEnteredQuery = asQueryDetails.getPartialEnteredQuery();
		}

		try {
			// A create-report request skips interpretation and returns an empty suggestion holder.
			// Any exception here is logged and processing falls through to the normal path.
			if(isCreateReportSkipSuggestionsCall) {
				Map<String, Set<Suggestion>> categoryWiseSuggestions = new LinkedHashMap<>();
				ASSpan[] refinedOrgASSpans = new ASSpan[0];
				Map<Span, List<MetaDataInfo>> topMostCombExistingSpanWiseColDetails = new HashMap<>();
				boolean extraSpaceRequired = false;
				int suggestionStartIndex = suggestionsAfter.length();
				String standardizedTemplate = "";
				String[] nextTemplates = new String[0];
				StringBuilder templatesMessage = new StringBuilder();
				SuggestionHolder suggestionHolder = new SuggestionHolder(categoryWiseSuggestions, refinedOrgASSpans,
						topMostCombExistingSpanWiseColDetails, suggestionsAfter, extraSpaceRequired, suggestionStartIndex, requestID,
						standardizedTemplate, nextTemplates, templatesMessage, optionalMessage);
				
				suggestionHolder.setRequestID(requestID);
				return getSuggestionToJSONString(suggestionHolder, requestID, dBDetails);
			}
		} catch( Exception e) {
			LOGGER.log(Level.SEVERE,"Exception occured while finding suggestions for conv init request", e);
		}

		try {
			String asSpansValue = ASUtil.getStringValueFromASSpans(currentOrgASSpans);
			String lowerCasedQuery = ASUtil.convertToLowerCase(query);
			String lowerCasedASSpanValue = ASUtil.convertToLowerCase(asSpansValue);
			
			// If the query and the concatenated span values differ, ignoring case, the spans
			// cannot be trusted. A new request is built from the query text alone and the method
			// retries with the pass count raised.
			if (!lowerCasedQuery.equals(lowerCasedASSpanValue)) {
				String refinedClientRequest = createClientRequestUsingQuery(query, partialEnteredQuery, suggestionsAfter, requestID);
				return getSuggestions(refinedClientRequest, metaDataHolder,"Invalid Client request. Entered Query and EnteredQueryTokens are not equal", passCount);
			}

			// Reached only when the comparison above matched, so a null span array is handled as a
			// separate invalid request.
			if (currentOrgASSpans == null) {
				String refinedClientRequest = createClientRequestUsingQuery(query, partialEnteredQuery, suggestionsAfter, requestID);
				return getSuggestions(refinedClientRequest, metaDataHolder,"Invalid Client request. tokens are invalid", passCount);
			}

			/*
			 * Checks whether the request is intended for editing in the
			 * middle of the query or for appending text at the end.
			 */
			String lowerCasedSuggAfter = null;
			if (suggestionsAfter != null) {
				lowerCasedSuggAfter = ASUtil.convertToLowerCase(suggestionsAfter);
			}

			// When the text after which suggestions are wanted equals the whole query, ignoring
			// surrounding spaces, the user is typing at the end. Only then are template and phrase
			// suggestions produced.
			if (lowerCasedQuery != null && suggestionsAfter != null
					&& lowerCasedQuery.trim().equals(lowerCasedSuggAfter.trim())) {
				editAtMid = false;
			}

			ASSpan[] tokenizedOrgASSpans = getModifiedOrgASSpans(metaDataHolder, useExactlyMatchedColumnNames);
			ASUtil.updateClusterIDAndColumnDataHandler(metaDataHolder, Arrays.asList(tokenizedOrgASSpans));
			Long sTime = System.currentTimeMillis();
			QueryDetails nlpQueryDetails = getNLPQueryDetails(query, orgQueryTokens, stdQueryTokens, stemmedQueryTokens,
					tokenizedOrgASSpans, dBDetails);
			ASSpan[] refinedOrgASSpans = getRefinedOrgSpans(currentOrgASSpans, tokenizedOrgASSpans);
			Boolean phraseSuggPossible = true;
			int suggestionStartIndex = suggestionsAfter.length();
			StringBuilder templatesMessage = new StringBuilder();
			Map<String, Set<Suggestion>> categoryWiseSuggestions = new LinkedHashMap<>();
			Map<Span,List<MetaDataInfo>> topMostCombExistingSpanWiseColDetails = new HashMap<>();
			SuggestionHolder suggestionHolder;
			// A target position asks for alternates to one existing token, so template prediction
			// is skipped and metadata is filled without ranked combinations.
			if (targetPosition != null) {
				updateMetaDataInfoInTokenizedASSpans(tokenizedOrgASSpans, null, null, new HashSet<>());
				// Refined spans are rebuilt after the update above, so they carry the new
				// metadata.
				refinedOrgASSpans = getRefinedOrgSpans(currentOrgASSpans, tokenizedOrgASSpans);
				Map<String, Set<Suggestion>> alternateSuggestions = getAlternateSuggestions(currentOrgASSpans, targetPosition,
						refinedOrgASSpans, nlpQueryDetails.getNERTags(), stdQueryTokens, stemmedQueryTokens, partialEnteredQuery, this,
						requestID, dBDetails);

				if (alternateSuggestions != null) {
					categoryWiseSuggestions = alternateSuggestions;
					NLPTracer.endMethodAction("ASEngine.getAlternateSuggestions",
							new StringTrace(alternateSuggestions.toString()));
				}
				
				suggestionHolder = new SuggestionHolder(categoryWiseSuggestions, refinedOrgASSpans,
						topMostCombExistingSpanWiseColDetails, suggestionsAfter, Boolean.FALSE, suggestionStartIndex,
						requestID, templatesMessage, optionalMessage, targetPosition);
			} else {
				String currentQueryTemplate = getCurrentQueryTemplate(tokenizedOrgASSpans, nlpQueryDetails, dBDetails);
				String standardizedTemplate = getStandardTemplate(currentQueryTemplate, Boolean.FALSE, dBDetails);
				boolean extraSpaceRequired = false;
				String[] nextTemplates = new String[0];
				Map<String, Set<Suggestion>> unstructuredSuggestions = new LinkedHashMap<>();
				Map<String, Set<Suggestion>> phraseCategoryWiseSuggestions = new LinkedHashMap<>();

				if (Objects.equals(editAtMid, false)) {
					OtherPossibleColumnsDataHolder otherPossibleColumnsDataHolder = getSuggestionsForPreviouslyTypedTokens(
							nlpQueryDetails, currentOrgASSpans, tokenizedOrgASSpans.clone(), partialEnteredQuery,
							NLPConstants.MAX_COLUMNS_FOR_SUGGESTIONS, dBDetails);
					
					if (otherPossibleColumnsDataHolder != null) {
						unstructuredSuggestions = otherPossibleColumnsDataHolder.getCategoryWiseSuggestions();
						refinedOrgASSpans = otherPossibleColumnsDataHolder.getRefinedASSpans();
						String suggestionsAfterForOtherPossibleValues = otherPossibleColumnsDataHolder.getSuggestionsAfter();
						// If the other-columns step moved the point after which suggestions are
						// wanted, phrase suggestions would be anchored wrongly, so they are turned
						// off for this request.
						if (!suggestionsAfterForOtherPossibleValues.equals(suggestionsAfter)) {
							phraseSuggPossible = false;
							suggestionsAfter = suggestionsAfterForOtherPossibleValues;
						}
						extraSpaceRequired = false;
					}
				}
				
				if (phraseSuggPossible) {
					Span[] nerSpans = nlpQueryDetails.getNERTags();
					Set<Span> emptyMetaDataInformationSpans = new HashSet<>();
					NLPDetails[] rankedNLPDetailsArr = getRankedNLPDetails(partialEnteredQuery, nlpQueryDetails,
							emptyMetaDataInformationSpans, dBDetails);
					Map<Span, List<MetaDataInfo>> existingSpanWiseColDetails = new HashMap<>();
					
					// The first-ranked combination fills the top-most map, and every combination,
					// including the first, fills the full map.
					appendExistingSpanWiseMetaDataInformation(rankedNLPDetailsArr, topMostCombExistingSpanWiseColDetails,
							existingSpanWiseColDetails);
					
					updateMetaDataInfoInTokenizedASSpans(tokenizedOrgASSpans, topMostCombExistingSpanWiseColDetails,
							existingSpanWiseColDetails, emptyMetaDataInformationSpans);
					// Refined spans are rebuilt after the metadata update above, so they reflect
					// the ranked interpretation.
					refinedOrgASSpans = getRefinedOrgSpans(currentOrgASSpans, tokenizedOrgASSpans);
					if (Objects.equals(editAtMid, false)) {
						nextTemplates = getNextTemplateForSuggestion(nextTemplateByClient, query, standardizedTemplate,
								suggestionsAfter, partialEnteredQuery, tokenizedOrgASSpans, nlpQueryDetails,
								templatesMessage, unstructuredSuggestions);
						nextTemplates = getAllowedTemplates(standardizedTemplate, nextTemplates, partialEnteredQuery);
						Map<String, EntitiesGroupResult> templateWiseEntitiesGroupResult = getTemplateWiseEntitiesGroupResult(
								tokenizedOrgASSpans, nerSpans, orgQueryTokens, stemmedQueryTokens, nextTemplates,
								dBDetails);
						extraSpaceRequired = ASUtil.isExtraSpaceRequired(suggestionsAfter, currentOrgASSpans);
						phraseCategoryWiseSuggestions = getTemplateWiseSuggestions(nextTemplates, tokenizedOrgASSpans,
								refinedOrgASSpans, partialEnteredQuery, templateWiseEntitiesGroupResult, true,
								existingSpanWiseColDetails, rankedNLPDetailsArr, dBDetails);
						phraseCategoryWiseSuggestions = getPermittedSuggestion(phraseCategoryWiseSuggestions, asQueryDetails, dBDetails);
					}
				}
				// Phrase suggestions are merged first and unstructured ones second. The insertion
				// order of the LinkedHashMap keeps phrase categories ahead of new unstructured
				// categories.
				updateSuggestions(unstructuredSuggestions, phraseCategoryWiseSuggestions, categoryWiseSuggestions,
						nextTemplates);
				suggestionHolder = new SuggestionHolder(categoryWiseSuggestions, refinedOrgASSpans,
						topMostCombExistingSpanWiseColDetails, suggestionsAfter, extraSpaceRequired,
						suggestionStartIndex, requestID, standardizedTemplate, nextTemplates, templatesMessage,
						optionalMessage);

				suggestionHolder.setRequestID(requestID);
			}
			return getSuggestionToJSONString(suggestionHolder, requestID, dBDetails);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while finding suggestions", e);
			NLPTracer.exceptionEndMethodAction("ASEngine.getSuggestions", new StringTrace("Server Side Error"), null);
			return jSONHandler.getSuggestionJSONForError(tokensJSONArray, suggestionsAfter, requestID,"Server Side Error");
		}
	}
	
	protected String getSuggestionToJSONString(SuggestionHolder suggestionHolder, String requestID, DBDetails dBDetails) throws JSONException, Exception {
		return jSONHandler.getSuggestionJSON(suggestionHolder, requestID, dBDetails);
	}

	/**
	 * Returns SpanNHolder Map for standardizedTokens
	 * 
	 * @param standardizedTokens
	 * @return
	 */
	private Map<Integer, SpanHolder> getDefaultSpanHolderMap(String[] standardizedTokens) {
		Map<Integer, SpanHolder> spanHolderMap = new LinkedHashMap<>();
		for (int i = 0; i < standardizedTokens.length; i++) {
			SpanHolder spanHolder = getSpanHolder();
			spanHolderMap.put(i, spanHolder);
		}
		return spanHolderMap;
	}

	/**
	 * Returns ASSpans with MetaDataInfo details
	 * 
	 * @param asSpanList -- packedUp asSpan without valid Values
	 * @param valueWiseLocations -- EntityValueWise MetaDataInfo
	 * @param useExactlyMatchedColumns -- FLag to use exactlyMatchedColumns as NERSpans
	 * @return
	 * @throws IOException 
	 */
	private ASSpan[] getASSpansWithMetaDataInfo(List<ASSpan> asSpanList, HashMap<String, MetaDataInfo[]> valueWiseLocations, Boolean useExactlyMatchedColumns, DBDetails dBDetails) throws IOException, Exception {
		StringBuilder spanValueBuilder =  new StringBuilder("");
		ArrayList<ASSpan> refinedASSpans = new ArrayList<>();
		for (int i = 0; i < asSpanList.size(); i++) {
			ASSpan asSpan = asSpanList.get(i);
			String value = asSpan.getSpanValue();
			if(!ASUtil.isWhiteSpace(value)) {
				spanValueBuilder.append(value);
			}
			String lowerCasedValue = spanValueBuilder.toString().toLowerCase();
			String tempSpanValue = ASUtil.removeWhiteSpaces(lowerCasedValue);
			MetaDataInfo[] locationArr = new MetaDataInfo[0];
			// Lookup uses the running concatenation of all non-space span values so far,
			// lower-cased with white space removed, not only the current span's value.
			if(valueWiseLocations.containsKey(tempSpanValue)) {
				locationArr = valueWiseLocations.get(tempSpanValue);
				// The database is queried directly only when the value is known but has no
				// metadata and exact matching was requested.
				if(useExactlyMatchedColumns && locationArr.length == 0) {
					locationArr = getDirectMatchedMetaDataInfo(asSpan.getSpanType(), asSpan.getSpanValue(), dBDetails);
				} 
			} 
			
			asSpan.setMetaDataInfo(locationArr);
			refinedASSpans.add(asSpan);
		}
		
		return refinedASSpans.toArray(new ASSpan[refinedASSpans.size()]);
	}

	/**
	 * Returns preprocess spans based on the extra special characters that has been removed at the time of processing per tokens
	 * 
	 * @param preProcessedNERSpans spans array associated with this string array
	 * @param  standardizedTokens which is preprocessed for example: 20.6
	 * @param preProcessCharacter which is used to the split the tokens
	 * @return span which constitutes original value 
	 */
	private Span[] getRefinedSpansUsingSpecialCharacter(Span[] preProcessedNERSpans, String[] standardizedTokens, String preProcessCharacter) {
		// Maps NER spans over pre-processed tokens back to token indexes before the split. Each
		// token counts as the number of pieces it splits into; for example, with tokens
		// ["20.6","sales"], splitting on "\\." and a span <1,2>, the result is <2,3>.
		Integer start = 0;
		Integer end = null;
		HashMap<Integer, String> tokensMap = new HashMap<>();
		for (int i = 0; i < standardizedTokens.length; i++) {
			tokensMap.put(i, standardizedTokens[i]);
		}
		List<Span> spanList = new ArrayList<>();
		int tokenCount = 0;
		for (Span preProcessedNERSpan : preProcessedNERSpans) {
			end = preProcessedNERSpan.getStart();
			String spanType = preProcessedNERSpan.getType();
			// Tokens between the previous span and this one are counted first, so the gaps shift
			// the start index too.
			for (int intermediate = start; intermediate < end; intermediate++) {
				String token = tokensMap.get(intermediate);
				int tempTokenCount =  getTokensCountBySplittingPreProcessedChar(preProcessCharacter, token);
				tokenCount = tokenCount + tempTokenCount;
			}
			int tempStart = tokenCount;
			for (int i = preProcessedNERSpan.getStart() ; i < preProcessedNERSpan.getEnd(); i++) {
				String token = tokensMap.get(i);
				int tempTokenCount =  getTokensCountBySplittingPreProcessedChar(preProcessCharacter, token);
				tokenCount = tokenCount + tempTokenCount;
			}
			int tempEnd = tokenCount;
			start = preProcessedNERSpan.getEnd();
			Span span = new Span(tempStart, tempEnd, spanType);
			spanList.add(span);
		}
		return spanList.toArray(new Span[spanList.size()]);
	}

	private Map<String, Set<Suggestion>> getPermittedSuggestion(Map<String, Set<Suggestion>> phraseCategoryWiseSuggestions, ASQueryDetails aSQueryDetails, DBDetails dBDetails) {
		Map<String, Set<Suggestion>> categoryWisePermittedSuggestion = new LinkedHashMap<>();
		for (String phraseCategory : phraseCategoryWiseSuggestions.keySet()) {
			Set<Suggestion> suggestionsSet = phraseCategoryWiseSuggestions.get(phraseCategory);
			Set<Suggestion> permittedSuggestionSet = new LinkedHashSet<>(); 
			// Category order and suggestion order are kept. A category whose suggestions are all
			// rejected stays as an empty set.
			for (Suggestion suggestion : suggestionsSet) {
				if (isSuggestionPermitted(suggestion, aSQueryDetails, dBDetails)) {
					permittedSuggestionSet.add(suggestion);
				}
			}
			categoryWisePermittedSuggestion.put(phraseCategory, permittedSuggestionSet);
		}
		return categoryWisePermittedSuggestion;
	}
	
	private OtherPossibleColumnsDataHolder getSuggestionsForPreviouslyTypedTokens(QueryDetails nlpQueryDetails, ASSpan[] currentOrgASSpans, ASSpan[] tokenizedOrgASSpans, String partialEnteredQuery, Integer maxColumns, DBDetails dBDetails)  {
		OtherPossibleColumnsDataHolder otherPossibleColumnsDataHolder = null;
		try {
			ASSpan[] refinedOrgASSpans = getRefinedOrgSpans(currentOrgASSpans, tokenizedOrgASSpans);
			otherPossibleColumnsDataHolder = getOtherColumns(refinedOrgASSpans, partialEnteredQuery,maxColumns, dBDetails);
		} catch(Exception e) {
			LOGGER.log(Level.SEVERE,"Some exception occured while trying to find the other possible columns ",e);
		}
		return otherPossibleColumnsDataHolder;
	}
	 
	/**
	 * Update suggestions based on phraseCategoy and columnCategory
	 * @param unstructuredSuggestions
	 * @param phraseCategoryWiseSuggestions -- suggestions based on phrases
	 * @param categoryWiseSuggestions -- suggestions based on columns value
	 * @param nextTemplates -- nextTemplates
	 */
	protected void updateSuggestions(Map<String, Set<Suggestion>> unstructuredSuggestions,
			Map<String, Set<Suggestion>> phraseCategoryWiseSuggestions,
			Map<String, Set<Suggestion>> categoryWiseSuggestions, String[] nextTemplates) {
		for(Entry<String, Set<Suggestion>> entry: phraseCategoryWiseSuggestions.entrySet()) {
			String category = entry.getKey();
			Set<Suggestion> suggestions = entry.getValue();
			
			// Sets already in categoryWiseSuggestions are added to in place, and sets from the
			// inputs become shared with the output.
			if(categoryWiseSuggestions.containsKey(category)) {
				categoryWiseSuggestions.get(category).addAll(suggestions);
			} else {
				categoryWiseSuggestions.put(category, suggestions);
			}
		}
		
		for(Entry<String, Set<Suggestion>> entry: unstructuredSuggestions.entrySet()) {
			String category = entry.getKey();
			Set<Suggestion> suggestions = entry.getValue();
			
			if(categoryWiseSuggestions.containsKey(category)) {
				categoryWiseSuggestions.get(category).addAll(suggestions);
			} else {
				categoryWiseSuggestions.put(category, suggestions);
			}
		}
	}
	
	/**
	 * Validates the user entered information with respective suggestions that was provided for the entered tokens
	 * @param queryJSON -- refers the user entered JSON String
	 * @param metaDataHolder -- refers the {@linkplain ASMetaDataHolder} object
	 * @return suggestion JSON String
	 * @throws JSONException -- JSON Exception while creating JSON
	 */
	private String getSuggestions(String queryJSON, ASMetaDataHolder metaDataHolder, String optionalMessage, int passCount) throws JSONException, Exception {

		Integer targetPostion = jSONHandler.getTargetPosition(queryJSON);
		if (targetPostion != null) {
			// For TargetPosition request
			return getAlternateSuggestions(queryJSON, metaDataHolder);
		}

		metaDataHolder.setASQueryDetails(jSONHandler.getASQueryDetails(queryJSON, false, false, false, metaDataHolder.getdBDetails()));
		ASUtil.updateClusterIDAndColumnDataHandler(metaDataHolder, Arrays.asList(metaDataHolder.getASQueryDetails().getCurrentASSpans()));
		return getSuggestions(metaDataHolder, true, true, null, optionalMessage, passCount);
	}

	public String getAlternateSuggestions(String queryJSON, ASMetaDataHolder metaDataHolder) throws JSONException, Exception {
		// The handler is created lazily from the request JSON when none was supplied, and is then
		// kept for later calls.
		if (jSONHandler == null) {
			ASEngineAPI aSEngineAPI = ASEngineAPIFactory.getASEngineAPIImpl();
			jSONHandler = aSEngineAPI.getASJSONHandlerFactory().getInstance(queryJSON);
		}
		NLPTracer.startMethodAction("ASEngine.getAlternateSuggestions", new StringTrace(queryJSON));
		ASQueryDetails asQueryDetails = jSONHandler.getASQueryDetails(queryJSON, Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, metaDataHolder.getdBDetails());
		metaDataHolder.setASQueryDetails(asQueryDetails);
		DBDetails dBDetails = metaDataHolder.getdBDetails();
		String query = asQueryDetails.getCurrentQuery();
		ASSpan[] currentOrgASSpans = asQueryDetails.getCurrentASSpans();
		String[] orgQueryTokens = asQueryDetails.getOrgQueryTokens();
		String[] stdQueryTokens = asQueryDetails.getStdQueryTokens();
		String[] stemmedQueryTokens = asQueryDetails.getStemmedQueryTokens();
		String suggestionsAfter = asQueryDetails.getSuggestionsAfter();
		String partialEnteredQuery = asQueryDetails.getPartialEnteredQuery();
		String requestID = asQueryDetails.getRequestID();
		JSONArray tokensJSONArray = asQueryDetails.getTokensJSONArray();
		int orginalTargetPosition = jSONHandler.getTargetPosition(queryJSON);

		try {
			ASSpan[] tokenizedOrgASSpans = getModifiedOrgASSpans(metaDataHolder, true);
			QueryDetails nlpQueryDetails = getNLPQueryDetails(query, orgQueryTokens, stdQueryTokens, stemmedQueryTokens,
					tokenizedOrgASSpans, dBDetails);
			Span[] nerSpans = nlpQueryDetails.getNERTags();
			updateMetaDataInfoInTokenizedASSpans(tokenizedOrgASSpans, null, null, new HashSet<>());
			ASSpan[] refinedOrgASSpans = getRefinedOrgSpans(currentOrgASSpans, tokenizedOrgASSpans);
			AlternateSuggestionsGeneratorInterface alternateSuggestionsGenerator = getAlternateSuggestionsGeneratorInterface(
					jSONHandler);
			String alternateSuggestionsResponse = alternateSuggestionsGenerator.getAlternateSuggestions(currentOrgASSpans,
					orginalTargetPosition, refinedOrgASSpans, nlpQueryDetails, nerSpans, stdQueryTokens, stemmedQueryTokens,
					partialEnteredQuery, this, requestID, dBDetails);
			NLPTracer.endMethodAction("ASEngine.getAlternateSuggestions",
					new StringTrace(alternateSuggestionsResponse.toString()));
			return alternateSuggestionsResponse;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while finding alternate suggestions", e);
			NLPTracer.exceptionEndMethodAction("ASEngine.getAlternateSuggestions", new StringTrace("Server Side Error"),
					null);
			return jSONHandler.getSuggestionJSONForError(tokensJSONArray, suggestionsAfter, requestID,"Server Side Error");
		}
	}
	
	private SuggestionHolder getSuggestionHolderForError(JSONArray tokensJSONArray, String suggestionsAfter, String request, String optionalMessage) {
		return new SuggestionHolder(optionalMessage);
	}
	
	public ASJSONHandlerInterface getASJSONHandler() {
		return jSONHandler;
	}
	
	public QueryDetails getNLPQueryDetails(String query, String[] queryTokens, String[] stdQueryTokens, String[] stemmedQueryTokens, ASSpan[] asSpans, DBDetails dBDetails) throws Exception {
		NLPTracer.startMethodAction("ASInterpreter.getNLPQueryDetails", new StringTrace(query), Boolean.TRUE, LogTextColor.BLUE);
		Long startTime = System.currentTimeMillis();
		Span[] nerSpans = ASUtil.getNERSpansUsingASSpans(asSpans);
		Span[] chunkSpans =	null;
		Map<Span, MetaDataInfo[]> spanWiseMetaDataInformation = ASUtil.getSpanWiseLocationsUsingASpans(asSpans);
		QueryDetails queryDetails = nlpCoreEngine.processSentence(query, queryTokens, stdQueryTokens, stemmedQueryTokens, nerSpans, chunkSpans, 
				spanWiseMetaDataInformation, null, false, dBDetails);
		Long endTime = System.currentTimeMillis();
		NLPTracer.endMethodAction("ASInterpreter.getNLPQueryDetails", new StringTrace(query), Boolean.TRUE, startTime, endTime,
				TimeNotation.MILLI_SECOND, Boolean.TRUE, LogTextColor.BLUE);
		NLPTracer.updateStats("ASInterpreter.getNLPQueryDetails", new LongStats((endTime - startTime), true));
		LOGGER.log(Level.INFO,"Module Time taken for fetching NLPQueryDetails: {0} ms", (endTime - startTime));
		return queryDetails;
	}
	
	/**
	 * Returns the NLPDetails holder object
	 * @param nlpQueryDetails -- refers the QueryDetails object
	 * @param emptyMetaDataInformationSpans -- refers the empty Spans list
	 * @param maxNofCombinations -- refers the maximum number of combinations
	 * @return NLPDetails[] which refers the valid mapper combinations
	 * @throws Exception 
	 */
	protected NLPDetails[] getNLPDetails(QueryDetails nlpQueryDetails, Set<Span> emptyMetaDataInformationSpans, Integer maxNofCombinations, DBDetails dBDetails) throws Exception {
		InterpretationEngine interpretationEngine = new InterpretationEngine();
		NLPDetails[] nlpDetailsArr = interpretationEngine.getNLPDetails(nlpQueryDetails, maxNofCombinations, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, dBDetails);

		// The empty-metadata spans are returned through the caller's set, so the caller must pass
		// a mutable set.
		emptyMetaDataInformationSpans.addAll(interpretationEngine.getEmptyColumnDetailsSpans());
		return nlpDetailsArr;
	}
	
	/**
	 * Returns required ASSpan after interpreting the query 
	 * 
	 * @param query -- user entered query with whitespace
	 * @param standardizedQuery -- standardized query 
	 * @param orgSentenceTokens -- tokenized query without white spaces
	 * @param standardizedTokens -- tokenized query without white spaces after standardization
	 * @param stdStemmedTokens -- stem value of the standardized tokens
	 * @param initialASSpans -- Spans containing history information which was stored on the client
	 * @param prevASSpans -- ASSpans which refer to the query which is subset of current entered query 
	 * @param preProcessCharacter -- pre process character used to preprocess the standardInstance
	 * @param useExactlyMatchedColumns -- exclusively preferred for Using ExactlyMatchedColumns
	 * @param preProcessedHistoricalSpans --
	 * @return ASSpan[]
	 * @throws Exception 
	 */
	protected ASSpan[] getModifiedOrgASSpans(String query,String standardizedQuery, String[] orgSentenceTokens, String[] standardizedTokens,
			String[] preProcessedStdTokens, String[] stdStemmedTokens, String[] preProcessedStdStemmedTokens, ASSpan[] initialASSpans, ASSpan[] prevASSpans, String preProcessCharacter, Boolean useExactlyMatchedColumns, Span[] preProcessedHistoricalSpans, DBDetails dBDetails) throws IOException, Exception {
		
		NLPTracer.startMethodAction("ASInterpreter.getModifiedOrgASSpans", new StringTrace(""),Boolean.TRUE, LogTextColor.BLUE);
		Long startTime = System.currentTimeMillis();
		
		Map<Integer, SpanHolder> spanHolderMap = getDefaultSpanHolderMap(standardizedTokens);
		Span[] nerSpansUsingNLPEngine = getNERSpansUsingPartiallySelectedInfo(query, standardizedQuery, standardizedTokens,
				preProcessedStdTokens, stdStemmedTokens, preProcessedStdStemmedTokens, preProcessCharacter,
				preProcessedHistoricalSpans, dBDetails);

		populateNERSpansInfo(nerSpansUsingNLPEngine, spanHolderMap);

		//get Dictionaries that has been intervened previously
		Map<Integer, Span> indexWiseHistoricalSpan = ASUtil.getHistoricalNERSpansUsingASSpans(initialASSpans);
		Collection<Span> nerSpansUsignHistoricalInformation = indexWiseHistoricalSpan.values();
		
		populateHistoricalSpansInfo(nerSpansUsignHistoricalInformation, spanHolderMap);

		ArrayList<Span> refinedNERTagList = new ArrayList<>();
		ArrayList<Span> refinedNERTagWithOtherTagList = new ArrayList<>();

		appendAggregateSpans(spanHolderMap, refinedNERTagList, refinedNERTagWithOtherTagList);
		
		List<ASSpan> asSpanList = ASUtil.getASSpansUsingNERSpans(refinedNERTagWithOtherTagList, indexWiseHistoricalSpan, initialASSpans, orgSentenceTokens);

		HashMap<String, MetaDataInfo[]> entityValueWiseLocations = getValueWiseMetaDataInfo(initialASSpans);
		ASSpan[] currentASSpans = getASSpansWithMetaDataInfo(asSpanList, entityValueWiseLocations, 
				useExactlyMatchedColumns, dBDetails);
		ASSpan[] refinedOrgASSpans= getModifiedASSpansUsingPrevASSpans(currentASSpans, prevASSpans);
		
		Span[] chunkSpans = nlpCoreEngine.getChunkSpans(null, refinedNERTagList.toArray(new Span[refinedNERTagList.size()]), standardizedTokens, stdStemmedTokens, dBDetails);
		Map<String, Span> startEndSpanMap = ASUtil.getStartEndSpanMap(chunkSpans);
		setGroupInfo(refinedOrgASSpans, startEndSpanMap);
		
		validateCriteriaInASSpans(refinedOrgASSpans, dBDetails);
		
		Long endTime = System.currentTimeMillis();
		NLPTracer.endMethodAction("ASInterpreter.getModifiedOrgASSpans", new StringTrace(""), Boolean.TRUE, startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE, LogTextColor.BLUE);
		NLPTracer.updateStats("ASInterpreter.getModifiedOrgASSpans", new LongStats(endTime - startTime, Boolean.TRUE));
		LOGGER.log(Level.INFO,"Module Time taken to for ASInterpreter.getModifiedOrgASSpans: {0} ms",(endTime - startTime));

		// The adjusted spans are used only when they have one entry per current span; otherwise
		// the unadjusted spans are returned.
		return refinedOrgASSpans.length == currentASSpans.length ? refinedOrgASSpans : currentASSpans;
	}
	

	/**
	 * Returns NER spans using the samples that is already selected by the user
	 * 
	 * @param query -- user entered query with whitespace
	 * @param standardizedQuery -- standardized query
	 * @param standardizedTokens -- standardized tokens
	 * @param preProcessedStdTokens -- preprocessed stdTokens 
	 * @param stdStemmedTokens -- stemmed tokens
	 * @param preProcessedStdStemmedTokens -- preprocessed stemmedTokens
	 * @param preProcessCharacter -- preprocess character which may vary based UserRequest 
	 * @param preProcessedHistoricalSpans -- preprocessed Historical spans 
	 * @return -- Required NERSpans
	 * @throws Exception 
	 */
	private Span[] getNERSpansUsingPartiallySelectedInfo(String query, String standardizedQuery, String[] standardizedTokens,
			String[] preProcessedStdTokens, String[] stdStemmedTokens, String[] preProcessedStdStemmedTokens, String preProcessCharacter, Span[] preProcessedHistoricalSpans, DBDetails dBDetails) throws Exception {
		NLPTracer.startMethodAction("getNERSpansUsingPartiallySelectedInfo", new StringTrace(""), Boolean.TRUE);
		Long startTime = System.currentTimeMillis();
		Span[] nerSpans = new Span[0];
		
		// The pre-processed path is used only when a preprocess character and both pre-processed
		// token arrays exist. On any failure, tagging is repeated on the standard tokens using
		// dictionary spans only.
		if (preProcessCharacter != null && preProcessedStdTokens.length > 0
				&& preProcessedStdStemmedTokens.length > 0) {
			try {
				standardizedTokens = preProcessedStdTokens;
				PreProcessedInfo preProcessedInfo = NLPCoreEngine.getPreProcessedInfo(standardizedTokens, false, dBDetails);
				Span[] autoSuggestSpansAfterPreProcessing = NLPCoreEngine.getAutoSuggestSpansAfterPreProcessing(
						standardizedTokens, preProcessedHistoricalSpans, preProcessedInfo);
				Span[] preProcessedNERSpans = nlpCoreEngine.getNERSpans(null, standardizedQuery,
						preProcessedStdTokens, preProcessedInfo, preProcessedStdStemmedTokens, autoSuggestSpansAfterPreProcessing, false, dBDetails);
				Span[] refinedNERSpans = getRefinedSpansUsingSpecialCharacter(preProcessedNERSpans,
						preProcessedStdTokens, preProcessCharacter);
				nerSpans = refinedNERSpans;
			} catch (Exception e) {
				PreProcessedInfo preProcessedInfo = NLPCoreEngine.getPreProcessedInfo(standardizedTokens, false, dBDetails);
				nerSpans = nlpCoreEngine.getNERSpans(null, standardizedQuery, standardizedTokens, preProcessedInfo,
						stdStemmedTokens, preProcessedInfo.getPreProcessedDictSpans(), false, dBDetails);
			}
		} else {

			PreProcessedInfo preProcessedInfo = NLPCoreEngine.getPreProcessedInfo(standardizedTokens, false, dBDetails);
			Span[] autoSuggestSpansAfterPreProcessing = NLPCoreEngine.getAutoSuggestSpansAfterPreProcessing(
					standardizedTokens, preProcessedHistoricalSpans, preProcessedInfo);
			nerSpans = nlpCoreEngine.getNERSpans(null, standardizedQuery, standardizedTokens,
					preProcessedInfo, stdStemmedTokens,autoSuggestSpansAfterPreProcessing, false, dBDetails);
		}

		NLPTracer.endMethodAction("getNERSpansUsingPartiallySelectedInfo", new StringTrace(""), startTime,
				System.currentTimeMillis(), TimeNotation.MILLI_SECOND, Boolean.TRUE);
		return nerSpans;
	}
	
	/**
	 * Returns tokens count by spliting preProcessCharater
	 * 
	 * @param preProcessedKey -- preProcessed character
	 * @param token -- token that needs to be splited
	 * @return token count
	 */
	private int getTokensCountBySplittingPreProcessedChar(String preProcessedKey, String token) {
		// split takes a regular expression, so the preprocess key is read as a regex. Trailing
		// empty pieces are dropped, and a token with no match counts as 1.
		return token.split(preProcessedKey).length;
	}

	/**
	 * Updates NERSpansInfo to SpanHolderMap for each token
	 * 
	 * @param nerSpans -- Given Spans for the query
	 * @param spanHolderMap -- Existing HashMap <index, SpanHolder> for each tokens
	 */
	private void populateNERSpansInfo(Span[] nerSpans, Map<Integer, SpanHolder> spanHolderMap) {
		for(int i = 0; i < nerSpans.length; i++) {
			Span nerSpan = nerSpans[i];
			Integer nerStart = nerSpan.getStart();
			Integer nerEnd = nerSpan.getEnd();
			String nerSpanType = nerSpan.getType();
			for (int j = nerStart; j < nerEnd; j++) {
				String nerSpanInfo = getNERSpanInfo(nerSpanType, nerStart, j);
				try {
					// A NER span that reaches past the last token gives a null holder. The
					// resulting exception is logged and that index is skipped.
					spanHolderMap.get(j).setNERSpanInfo(nerSpanInfo);
				} catch(Exception e) {
					String logMessage = String.format(
							"Exception Occoured while populating NERSpanInfo. No of NER Spans = %d, No of SpanMapHolders = %d , EndIndex of Last Span = %d",
							nerSpans.length, spanHolderMap.size(), nerSpans[nerSpans.length - 1].getEnd());

					LOGGER.log(Level.INFO, logMessage, e);
				}
			}
		}
	}
	
	/**
	 * Updates Historical Span Info to SpanHolderMap for each token
	 * 
	 * @param historicalSpans -- Given Spans for the query
	 * @param spanHolderMap -- Existing HashMap <index, SpanHolder> for each tokens
	 */
	private void populateHistoricalSpansInfo(Collection<Span> historicalSpans, Map<Integer, SpanHolder> spanHolderMap) {
		for(Span nerSpan : historicalSpans) {
			Integer nerStart = nerSpan.getStart();
			Integer nerEnd = nerSpan.getEnd();
			String nerSpanType = nerSpan.getType();
			// Historical spans typed "unknown" are ignored. The others are written without a
			// guard, so an index out of range throws.
			if(!nerSpanType.equals("unknown")) {
				for (int j = nerStart; j < nerEnd; j++) {
					String nerSpanInfo = getNERSpanInfo(nerSpanType, nerStart, j);
					spanHolderMap.get(j).setHistoricalSpanInfo(nerSpanInfo);
				}
			}
		}
	}
	
	/**
	 * Updates <code>Span</code> List by aggregating other span details to the NERTagList <br>
	 * Example: 
	 *        Span details of ["0_other", "1_other", 2_ST.COLUMN, "3_ST.COLUMN", "4_other"].
	 *        
	 *        SpanList -> [<0,1,other>, <2,4,st.column>,<4:5,other>]
	 *        
	 * @param spanHolderMap -- Map containing detailed information about each span 
	 * @param spanList -- Aggregated Sublist of spans except other
	 * @param spanWithOtherTagList -- Aggregated Sublist of spans includes other
	 */
	private void appendAggregateSpans(Map<Integer, SpanHolder> spanHolderMap, ArrayList<Span> spanList, ArrayList<Span> spanWithOtherTagList) {
		Iterator<Entry<Integer, SpanHolder>> iterator = spanHolderMap.entrySet().iterator();
		List<String> spanListInString = new ArrayList<>(); 
		while(iterator.hasNext()) {
			Entry<Integer, SpanHolder> entry = iterator.next();
			SpanHolder spanHolder = entry.getValue();
			if(spanHolder.getSpanInfo() == null) {
				spanListInString.add("other");
			} else {
				spanListInString.add(spanHolder.getSpanInfo());
			}
		}

		for(int i = 0; i < spanListInString.size(); i++) {
			String spanInString = spanListInString.get(i);
			// Entries are "<type>_Start" or "<type>_Continue". A run ends at "other" or at the
			// next "Start", so two adjacent entities of the same type stay separate.
			if(spanInString.startsWith("other")) {
				Span span = new Span(i,i+1,"other");
				spanWithOtherTagList.add(span);
			} else {
				String[] spanInStringTokens = spanInString.split("_");
				// A type that itself contains an underscore splits into more than two parts and is
				// silently dropped.
				if(spanInStringTokens != null && spanInStringTokens.length == 2) {
					String nerSpanType = spanInStringTokens[0];
					Integer nerStartIndex = i;
					Integer nerEndIndex = i+1;
					int j;
					//Find length of the span
					for(j = nerEndIndex; j < spanListInString.size(); j++) {
						if(spanListInString.get(j).equals("other") || spanListInString.get(j).endsWith("Start")) {
							break;
						}
					}
					
					nerEndIndex = j;
					// Jumps the outer loop past the run just consumed; the loop increment then
					// moves it to j.
					i = j - 1;
					Span span = new Span(nerStartIndex, nerEndIndex, nerSpanType);
					spanList.add(span);
					spanWithOtherTagList.add(span);
				}
			}
		}
	}
	
	/**
	 * Returns NERSpan information in String format by appending underscore 
	 * @param nerSpanType -- given NERSpan type
	 * @param nerStart -- nerSpan start index
	 * @param testPos -- nerSpan contextual Position
	 * @return NERSpan Information as String
	 */
	private String getNERSpanInfo(String nerSpanType, Integer nerStart, int testPos) {
		String nerSpanInfo = nerSpanType + "_";
		
		// The first token of a span is marked "Start" and the rest "Continue"; for example, type
		// "c" starting at 2 gives "c_Start" at 2 and "c_Continue" at 3.
		if(nerStart == testPos) {
			nerSpanInfo = nerSpanInfo + "Start";
		} else {
			nerSpanInfo = nerSpanInfo + "Continue";
		}
		return nerSpanInfo;
	}

	/**
	 * Returns Entities group for each templates 
	 * @param asSpans -- refers the ASSpans
	 * @param nerSpans -- NERSpans for the standardized query tokens
	 * @param standardizedTokens -- standardized query string
	 * @param stemmedTokens -- refers the stemmedTokens of standardized tokens
	 * @param nextTemplates -- required query templates
	 * @return Entities group for each templates 
	 * @throws ExecutionException 
	 * @throws InterruptedException 
	 */
	protected Map<String,EntitiesGroupResult> getTemplateWiseEntitiesGroupResult(ASSpan[] asSpans, Span[] nerSpans, 
			String[] standardizedTokens, String[] stemmedTokens, String[] nextTemplates, DBDetails dBDetails) throws InterruptedException, ExecutionException, Exception {
		NLPTracer.startMethodAction("ASInterpreter.getTemplateWiseEntitiesGroupResult", new StringTrace(""));
		Long startTime = System.currentTimeMillis();
		Map<String,EntitiesGroupResult> entitiesGroupResultMap = new LinkedHashMap<>();
		for (String nextTemplate : nextTemplates) {
			EntitiesGroupResult entitiesGroupResult = getEntitiesGroupResult(asSpans, nerSpans, stemmedTokens,
					nextTemplate, dBDetails);
			if (entitiesGroupResult != null) {
				String template = entitiesGroupResult.getTemplate();
				// Results are keyed by the template reported by the result, not by the input
				// string.
				entitiesGroupResultMap.put(template, entitiesGroupResult);
			} else {
				LOGGER.log(Level.INFO, "entitiesGroupResult is null for template: {0} ", nextTemplate);
			}
		}
		Long endTime = System.currentTimeMillis();
		NLPTracer.endMethodAction("ASInterpreter.getTemplateWiseEntitiesGroupResult", new StringTrace(""), startTime,
				endTime, TimeNotation.MILLI_SECOND, Boolean.FALSE);
		return entitiesGroupResultMap;
	}


	/**
	 * Returns string template based on the available value in the selected ASSpans
	 * 
	 * @param asSpans -- Interpreted ASSpan with ColumnDetails or undefined texts 
	 * @param nlpQueryDetails -- NLPQueryDetails
	 * @return Interpreted Template
	 * @throws Exception 
	 */
	public abstract String getCurrentQueryTemplate(ASSpan[] asSpans, QueryDetails nlpQueryDetails, DBDetails dBDetails) throws Exception;
	
	/**
	 * Returns the standardized value of <code>template</code>
	 * 
	 * @param template - template which needs to be standardized
	 * @param usePartialMatches -- allow PartialMatches in Template
	 * @return standardized value of <code>template</code>
	 */
	protected String getStandardTemplate(String template, Boolean usePartialMatches, DBDetails dBDetails) {
		String standardizedTemplate = template;
		try {
			RegexNameFinder templateRegexNameFinder = DictionaryHandler.getRegexNameFinder(PhraseSynDictionary.PHRASE_SYNONYM);
			if (templateRegexNameFinder != null) {
				Span[] templateDictionarySpans = templateRegexNameFinder.find(template);
				Span[] refinedSpans = TranslatorsUtil.mergeSpans(templateDictionarySpans); 
				refinedSpans = TranslatorsUtil.getRefinedSpans(refinedSpans, template);
				standardizedTemplate = TranslatorsUtil.getRefinedValueUsingDictionarySpans(refinedSpans, template);
			}
			
			PreprocessDoubleQuotes doubleQuotePreprocessor = new PreprocessDoubleQuotes();
			// Splitting on runs of white space leaves a leading empty token when the template
			// begins with white space.
			PreProcessedInfo preProcessedInfo =  doubleQuotePreprocessor.getPreProcessedInfo(standardizedTemplate.split("\\s+"), usePartialMatches, dBDetails);
			standardizedTemplate = DataModelUtil.arrayToString(preProcessedInfo.getPreProcessedTokens());
		} catch (NLPException | IOException | ParserConfigurationException | SAXException e) {
			String log = "Exception occured while standardizing the template " + template;
			LOGGER.log(Level.SEVERE, log, e);
		}
		return standardizedTemplate;
	}
	
	/**
	 * Validates the criteria values by comparing the selected Entities 
	 * Example: revenue from (Aug 2017|Orange) young years
	 * @param asSpans -- holds Criteria key and values information
	 */
	protected abstract void validateCriteriaInASSpans(ASSpan[] asSpans, DBDetails dBDetails) throws Exception; 
	
	/**
	 * Returns String-List map <information, location[]> for all the asSpans informations
	 * 
	 * @param asSpans -- given ASSpans 
	 * @return Map<columnName, MetaDataInfo[]>
	 * @throws IOException 
	 */
	protected abstract HashMap<String, MetaDataInfo[]> getValueWiseMetaDataInfo(ASSpan[] asSpans) throws IOException, Exception;

	/**
	 * Returns MetaDataInfo[] which matches the <code>spanValue</code> value directly in the database
	 * @param spanType
	 * @param spanValue
	 * @return MetaDataInfo[] for the given value directly
	 * @throws Exception
	 */
	protected abstract MetaDataInfo[] getDirectMatchedMetaDataInfo(String spanType, String spanValue, DBDetails dBDetails) throws Exception;

	
	/**
	 * Sets Group information as spanHolder to the given <code>ASSpans</code> such as groupValue and Group Indexes
	 * 
	 * @param asSpans -- ASSpans which can have group values
	 * @param startEndSpanMap -- Group information for the <code> asSpans </code>
	 */
	protected abstract void setGroupInfo(ASSpan[] asSpans, Map<String, Span> startEndSpanMap);


	
	/**
	 * Returns boolean based on the containsValidEntity on the given template
	 * 
	 * @param template -- refers query template 
	 * @return returns true if template contains valid entity such as $VALID_VALUE otherwise false
	 */
	public abstract boolean isValidEntityPresentInTemplate(String template);
	
	/**
	 * Returns the list with the suggestions for all the tokens which starts with
	 * <code>partialEnteredValue</code> for the given <code>query</code>
	 * @param nextTemplates -- templates for which suggestions are generated
	 * @param tokens -- refers the asSpan tokens for the entered query
	 * @param refinedASSpans -- refers the ASSpan[]
	 * @param partialEnteredQuery -- refers text which need to be predicted
	 * @param templateWiseEntitiesGroupResult -- entities group result for the templates
	 * @param allowPartialEnteredQuery -- allows the partial entered query to be used
	 * @param existingSpanWiseColDetails -- Existing ColDetails that is available for each span
	 * @param rankedNLPDetailsArr -- rankedNLPDetailsArr 
	 * @return Map<category, Set<Suggestion>> for the enteredQueryTokens
	 * @throws ExecutionException 
	 * @throws InterruptedException 
	 */
	protected abstract Map<String, Set<Suggestion>> getTemplateWiseSuggestions(String[] nextTemplates, ASSpan[] tokens,
			ASSpan[] refinedASSpans, String partialEnteredQuery,
			Map<String, EntitiesGroupResult> templateWiseEntitiesGroupResult, boolean allowPartialEnteredQuery,
			Map<Span, List<MetaDataInfo>> existingSpanWiseColDetails, NLPDetails[] rankedNLPDetailsArr, DBDetails dBDetails) throws InterruptedException, ExecutionException, Exception;

	/**
	 * Returns the spanWise columnsDetail by appending <code>MetaDataInformation</code> details 
	 * 
	 * @param mapperCombination -- given mapper combination
	 * @return Span wise MetaDataInfo
	 */
	protected abstract Map<Span, MetaDataInfo> getSpanWiseLocationUsingMapperComb(MapperCombination mapperCombination);

	/**
	 * Returns the request JSON string using existing user query and partial entered query
	 * @param query -- given user query
	 * @param partialEnteredQuery -- given entered partial query 
	 * @throws JSONException
	 */
	public abstract String createClientRequestUsingQuery(String query, String partialEnteredQuery, String suggestionsAfter, String requestID) throws JSONException; 
	
	/**
	 * Returns only allowed templates from the given <code>nextTemplates</code>
	 * 
	 * @param currentQueryTemplate -- Current template that was identified using the suggestions
	 * @param nextTemplates -- list of templates which can be followed by previous value
	 * @param partialEnteredQuery -- holds the user entered query 
	 * @return new templates based on columnDetail value 
	 */
	protected abstract String[] getAllowedTemplates(String currentQueryTemplate, String[] nextTemplates, String partialEnteredQuery);
	

	/**
	 * Checks whether the suggestion is permitted
	 * @param suggestion
	 * @param queryDetails
	 * @return
	 */
	protected abstract boolean isSuggestionPermitted(Suggestion suggestion, ASQueryDetails queryDetails, DBDetails dBDetails);
	
	/**
	 * Returns the alternate suggestions for the <code>targetPosition</code> of ASSpans from <code>currentOrgASSpans</code>
	 * @param currentOrgASSpans -- Current query ASSpans
	 * @param targetPosition -- Span index for which we need to show alternate suggestions 
	 * @return categories with different alternate suggestions
	 */
	protected abstract Map<String, Set<Suggestion>> getAlternateSuggestions(ASSpan[] currentOrgASSpans, int targetPosition,
			ASSpan[] refinedOrgASSpans, Span[] nerSpans, String[] stdQueryTokens, String[] stemmedQueryTokens, String partialEnteredQuery, ASInterpreter interpreter, String requestID, DBDetails dBDetails);
	
	/**
	 * Returns the {@linkplain AlternateSuggestionsGeneratorInterface} instance for the given JSON handler
	 * @param jsonHandler
	 * @return
	 */
	protected abstract AlternateSuggestionsGeneratorInterface getAlternateSuggestionsGeneratorInterface(ASJSONHandlerInterface jsonHandler);
	
	/**
	 * Returns the additional columns using <code>refinedASSpans</code> and <code>partialEnteredQuery</code>
	 * @param refinedASSpans
	 * @param partialEnteredQuery
	 * @return
	 * @throws Exception 
	 */
	protected abstract OtherPossibleColumnsDataHolder getOtherColumns(ASSpan[] refinedASSpans, String partialEnteredQuery, Integer maxColumns, DBDetails dBDetails) throws Exception;
	
	/**
	 * Templates that are used when no query template has been identified yet
	 * @return
	 */
	protected abstract String[] getInitialTemplates();
	
	/**
	 * Number of templates that should be generated for a template request
	 * @return
	 */
	public abstract int getNextTemplateThreshold();
	
	/**
	 * Returns the <code>SpanHolder</code> instance for the language
	 * @return
	 */
	protected abstract SpanHolder getSpanHolder();
	
	/**
	 * Returns refined templateKey
	 * @param key -- refers the templateKey
	 * @return refined value of the given key 
	 */

	protected abstract String getRefinedTemplateKey(String key);
	

	/**
	 * Returns the {@linkplain EntitiesGroupResult} by appending input <strong>asSpans</strong> 
	 * and <strong>chunkSpans</strong>
	 * @param asSpans -- refers the ASSpans for the currentEnteredQuery which can have MetaDataInformation
	 * @param nerSpans -- refers the Spans for the currentEnteredQuery which can be NERSpans 
	 * @param stemmedTokens -- refers the stemmed tokens of the currentEnteredQuery
	 * @param template -- which refers the query template for generating suggestions for template
	 * @return entities Group Result for the given ASSpans and Nextpossible Templates
	 */
	public EntitiesGroupResult getEntitiesGroupResult(ASSpan[] asSpans, Span[] nerSpans, String[] stemmedTokens, String template, DBDetails dBDetails) {
		NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
		try {
			ArrayList<Span> nerSpanList = new ArrayList<>();
			nerSpanList.addAll(Arrays.asList(nerSpans));

			if (asSpans.length <= 0) {
				return null;
			}
			// Template placeholders are appended as synthetic tokens after the last AS span's end,
			// so the chunker sees the query followed by the template. An empty asSpans returns
			// null.
			int newStartSpanIndex = asSpans[asSpans.length - 1].getEnd();
			ArrayList<String> stemmedTokensList = new ArrayList<>();
			stemmedTokensList.addAll(Arrays.asList(stemmedTokens));
			Map<String, String> templateSpanMap = new HashMap<>();
			Map<String, String> defaultStemmedValueForTemplate = ASUtil.getDefaultStemmedValueForTemplate(template);
			
			for (Iterator<Entry<String, String>> iterator = defaultStemmedValueForTemplate.entrySet().iterator(); iterator.hasNext();) {
				Entry<String, String> entry = iterator.next();
				String key = entry.getKey();
				String refinedKey = getRefinedTemplateKey(key);
				String value = entry.getValue();
				int end;
				// A placeholder with a default stemmed value adds one token per word and a NER
				// span over them. One without a default value adds its stemmed key as a single
				// token and no span.
				if (value != null) {
					String[] tempTokens = value.split(" ");
					int tempSize = tempTokens.length;
					end = newStartSpanIndex + tempSize;
					Span span = new Span(newStartSpanIndex, end, refinedKey);
					nerSpanList.add(span);
					stemmedTokensList.addAll(Arrays.asList(tempTokens));
				} else {
					String stemmedKey = nlpCoreImpl.stem(key);
					end = newStartSpanIndex + 1;
					stemmedTokensList.add(stemmedKey);
				}
				// Keys are "start_end" strings, the same form used for AS spans and chunk spans
				// below, so a chunk counts only when its boundaries match exactly.
				templateSpanMap.put(newStartSpanIndex + "_" + end, key);
				newStartSpanIndex = end;
			}

			Long startChunkTime = System.nanoTime();
			Span[] groupSpans = ChunkerUtil.getChunkerSpans(stemmedTokensList.toArray(new String[stemmedTokensList.size()]), nerSpanList.toArray(new Span[nerSpanList.size()]), dBDetails);
			Long endChunkTime = System.nanoTime();
			NLPTracer.updatedModuleTimeLog("EntitiesGroupFinder chunk operation", endChunkTime - startChunkTime);

			Map<String, Integer> asSpanIndexMap = new HashMap<>();
			for (int i = 0; i < asSpans.length; i++) {
				String key = asSpans[i].getStart() + "_" + asSpans[i].getEnd();
				asSpanIndexMap.put(key, i);
			}

			HashMap<String, List<GroupInfo>> grouperMap = new HashMap<>();
			HashMap<String, String> templateWiseGroupName = new HashMap<>();
			HashMap<String, List<GroupInfo>> templateWiseGroupedData = new HashMap<>();

			for (Span groupSpan : groupSpans) {
				String key = groupSpan.getStart() + "_" + groupSpan.getEnd();
				String groupType = groupSpan.getType();
				boolean isValidGroup = true;
				GroupInfo groupInfo = null;
				// AS span boundaries are checked before template boundaries, so a chunk matching
				// both is treated as a query span.
				if (asSpanIndexMap.containsKey(key)) {
					Integer asSpanIndex = asSpanIndexMap.get(key);
					groupInfo = new GroupInfo(asSpans[asSpanIndex].getSpanValue(), false);
					groupInfo.setASSpanIndex(asSpanIndex);
				} else if (templateSpanMap.containsKey(key)) {
					String indvTemplate = templateSpanMap.get(key);
					groupInfo = new GroupInfo(templateSpanMap.get(key), true);
					templateWiseGroupName.put(indvTemplate, groupType);
				} else {
					isValidGroup = false;
				}

				if (isValidGroup) {
					if (grouperMap.containsKey(groupType)) {
						List<GroupInfo> groupInfoList = grouperMap.get(groupType);
						groupInfoList.add(groupInfo);
					} else {
						ArrayList<GroupInfo> groupInfoList = new ArrayList<>();
						groupInfoList.add(groupInfo);
						grouperMap.put(groupType, groupInfoList);
					}
				}
			}

			for (Iterator<Entry<String, String>> iterator = templateWiseGroupName.entrySet().iterator(); iterator.hasNext();) {
				Entry<String, String> entry = iterator.next();
				String tempalte = entry.getKey();
				String templateGroup = entry.getValue();
				// Each template placeholder gets every group member sharing its chunk type,
				// including query spans, which links placeholders to the entities typed so far.
				templateWiseGroupedData.put(tempalte, grouperMap.get(templateGroup));
			}
			
			return new EntitiesGroupResult(template, templateWiseGroupedData);
		} catch (Exception e) {
			// Any failure is logged and gives null. The caller then leaves that template out of
			// the result map.
			LOGGER.log(Level.SEVERE, "Failed unknown error... ", e);
		}

		return null;
	}
}
