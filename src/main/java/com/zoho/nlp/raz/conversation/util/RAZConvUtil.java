/*
 * Static helpers for the conversation layer: rebuilding text from token spans, grouping and
 * filtering NER spans, standardizing tokens through the conversation synonym dictionary, small
 * array utilities, checks on queries and conversation history, and string or JSON dumps of
 * extracted entities. The methods keep no state of their own, but several change the arrays or
 * lists passed to them in place.
 */
package com.zoho.nlp.raz.conversation.util;

import com.zoho.nlp.conversation.model.ConvActionFinder;
import com.zoho.nlp.conversation.model.ConversationDictionary;
import com.zoho.nlp.conversation.resources.ConvUtil;
import com.zoho.nlp.conversation.response.ConvInterpretation;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.dictionary.DictionaryHandler;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.querydetails.QDCommonEntity;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.concepts.RAZConceptType;
import com.zoho.nlp.raz.conversation.RAZConversation;
import com.zoho.nlp.raz.conversation.narration.ConversationalNarration;
import com.zoho.nlp.raz.conversation.narration.dataholder.ConvInterpretedQuery;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.raz.dataholder.RAZQueryType;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.engine.RAZEngine;
import com.zoho.nlp.raz.function.EntityFunction;
import com.zoho.nlp.raz.util.DataModelProcessorUtil;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import opennlp.tools.namefind.RegexNameFinder;
import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class RAZConvUtil {

	private static final Logger LOGGER = Logger
			.getLogger(RAZConvUtil.class.getName());

	/**
	 * Rebuilds lowercase text from the tokens up to the end of the last span, with the spans in
	 * order. When a span starts where the previous one ended, ", " is inserted if both have the
	 * same type and "and " otherwise. Example: tokens "Sales Profit Region", spans [0,1) and [1,2)
	 * of type measure and [2,3) of another type give "sales , profit and region". Null or empty
	 * spans give "".
	 */
	public static String formSentence(Span[] spans, String[] tokens) {
		String sentence = new String();

		if (spans != null && spans.length > 0) {

			Span prev = spans[0];
			int lastIndex = prev.getEnd();

			sentence += String.join(" ", Arrays.copyOfRange(tokens, 0, lastIndex));

			for(int i = 1; i < spans.length; i++ ){

				Span span = spans[i];
				int start = span.getStart();
				int end = span.getEnd();
				String type = span.getType();

				sentence += " ";

				if (start == prev.getEnd()) {
					if ((type != null && prev.getType() != null) && type.equals(prev.getType())) {
						sentence += ", ";
					} else {
						sentence += "and ";
					}
				}
				// Copying from lastIndex rather than from start keeps any words lying between two
				// spans.
				sentence += String.join(" ", Arrays.copyOfRange(tokens, lastIndex, end));
				lastIndex = end;

				prev = span;
			}
		}

		return sentence.trim().toLowerCase();
	}

	/**
	 * Merges an ordered, non-null list of spans into ranges. A span joins the current range if it
	 * starts at the previous end or one token after it, so one-token gaps are bridged. Example:
	 * [0,2), [2,3), [4,5), [7,8) give [0,5) and [7,8), since 7 is neither 5 nor 6.
	 */
	public static List<Span> getRange(List<Span> spans){
		List<Span> entitySpans = new ArrayList<>();

		if(!spans.isEmpty()){
			int start = Integer.MAX_VALUE;
			int end = Integer.MIN_VALUE;
			int prev = -1;

			for(Span span:spans){

				int spanStart = span.getStart();
				int spanEnd = span.getEnd();

				if(prev != -1 && (spanStart != prev && spanStart != prev + 1)){
					entitySpans.add(new Span(start,end));
					start = spanStart;
					end = spanEnd;
					prev = end;
					continue;

				}
				if(spanStart < start){
					start = spanStart;
				}
				if(spanEnd > end){
					end = spanEnd;
				}
				prev = spanEnd;
			}
			entitySpans.add(new Span(start,end));
		}
		return entitySpans;
	}

	public static Span getFirstMeasureSpan(Span[] spans){
		// A null array gives null, because toList turns it into an empty list. Each span needs a
		// non-null type.
		return toList(spans).stream().filter( span -> span.getType().equals("measure")).findFirst().orElse(null);
	}

	/**
	 * Sorts the caller's array in place, then takes the end of the span that sorts last; null or
	 * empty input gives 0.
	 */
	public static int getLastIndex(Span[] nerTags) {
		if (nerTags != null) {
			Arrays.sort(nerTags);
		}
		return nerTags != null && nerTags.length > 0 ? nerTags[nerTags.length - 1].getEnd() : 0;
	}

	public static Boolean hasConcept(RAZConceptType conceptType) {
		return conceptType != null ? Boolean.TRUE : Boolean.FALSE;
	}

	/**
	 * A null array counts as empty.
	 */
	public static <T> Boolean isEmpty(T[] arr) {
		return arr != null ? arr.length == 0 : true;
	}
	
	/**
	 * Returns a fresh mutable list. A null array makes Arrays.asList throw, which is caught and
	 * turned into an empty list.
	 */
	public static <T> List<T> toList(T[] entries){
		try {
			List<T> listEntries = new ArrayList<T>();
			listEntries.addAll(Arrays.asList(entries));
			return listEntries;
		}
		catch(Exception e) {
			return new ArrayList<T>();
		}
	}

	/**
	 * Lowercases both arrays in place, so the caller's arrays change, then compares their stemmed
	 * forms position by position. If either is null, they are equal only when both are null.
	 */
	public static Boolean isEqual(String[] xEntries, String[] yEntries){
		if(xEntries != null && yEntries != null) {
			for (int i = 0; i < xEntries.length; i++) {
				xEntries[i] = xEntries[i].toLowerCase();
			}

			for (int i = 0; i < yEntries.length; i++) {
				yEntries[i] = yEntries[i].toLowerCase();
			}

			String[] xTokens = DataModelProcessorUtil.getStemmedTokens(xEntries);
			String[] yTokens = DataModelProcessorUtil.getStemmedTokens(yEntries);

			return !Arrays.equals(xTokens, yTokens) ? Boolean.FALSE : Boolean.TRUE;
		}
		else {
			return !Arrays.equals(xEntries, yEntries) ? Boolean.FALSE : Boolean.TRUE;
		}
	}

	/**
	 * A NER tag counts as used when any span reached by applyForAllEntities has the same start,
	 * whatever its end. For example, a used span [2,4) marks the tag [2,3) as used. The remaining
	 * tags keep their NER order.
	 */
	public static Span[] getUnusedSpans(QueryDetails qd){

		List<Span> usedSpans = new ArrayList<Span>();
		ConvUtil.applyForAllEntities(qd, span -> usedSpans.add(span));

		List<Span> allSpans = ConvUtil.toList(qd.getNERTags());

		Set<Integer> foundSpansSet = usedSpans.stream()
				.filter(t -> t != null)
				.map(Span::getStart)
				.collect(Collectors.toSet());
		Predicate<Span> p = e -> foundSpansSet
				.contains(e.getStart()) == false;

		List<Span> matched = allSpans.stream()
				.filter(p)
				.collect(Collectors.toList());

		Span[] unUsedSpans = new Span[matched.size()];
		return matched.toArray(unUsedSpans);
	}

	/**
	 * Joins the tokens of each NER span whose type equals spanType exactly, in NER order. Null qd
	 * or sentence gives an empty list.
	 */
	public static List<String> getSpanTypeTokens(String spanType, QueryDetails qd){

		if(qd != null && qd.getSentence() != null) {
			Span[] nerSpans = qd.getNERTags();
			String[] tokens = qd.getSentence().getTokensAfterTokenization();

			return Arrays.stream(nerSpans)
					.filter(sp -> sp != null && sp.getType() != null && sp.getType().equals(spanType))
					.map(sp -> String.join(" ", Arrays.copyOfRange(tokens, sp.getStart(), sp.getEnd())))
					.collect(Collectors.toList());
		}
		return new ArrayList<>();
	}

	/**
	 * Takes the first translated function name, or the token itself when there is none.
	 */
	public static String getStandardizedToken(String token){
		Iterator<String> it = EntityFunction.getTranslatedFunctions(token).iterator();
		return it.hasNext()  ? it.next() : token;
	}

	public static Set<String> getStandardizedFuncTokens(String[][] tokens) {
		return getStandardizedTokens(tokens, (t) -> RAZConvUtil.getStandardizedToken(t));
	}

	public static Set<String> getStandardizedWindowFuncTokens(String[][] tokens) {
		return getStandardizedTokens(tokens, (t) -> EntityFunction.getTranslatedWindowFunction(t));
	}

	/**
	 * Each token row is standardized with the conversation synonym dictionary in the current query
	 * language, joined with spaces and passed through fn. The LinkedHashSet keeps first-seen order
	 * and drops repeats, so two rows that normalize to one name yield one entry.
	 */
	private static Set<String> getStandardizedTokens(String[][] tokens, Function<String, String> fn) {
		Set<String> stdTokens = new LinkedHashSet<String>();

		if(tokens != null) {
			String s;
			for(int i=0;i<tokens.length;i++) {
				s = String.join(" ", ConvActionFinder.getStandardizedTokens(tokens[i], ConversationDictionary.CONVERSATION_SYNONYM, NLPUtil.getQueryLanguage()));
				stdTokens.add(fn.apply(s));
			}
		}
		return stdTokens;
	}

	/**
	 * When one input is null, the other array itself is returned, not a copy; both null gives
	 * null.
	 */
	public static <T> T[] concatArray(T[] a, T[] b, IntFunction<T[]> generator) {
		if(a == null) {
			return b;
		}
		else if(b == null) {
			return a;
		}
		else if(a != null && b !=null) {
			return Stream.concat(Arrays.stream(a), Arrays.stream(b)).toArray(generator);
		}
		else {
			return null;
		}
	}

	/**
	 * Where a token's standardized form differs from the token, that form replaces the tag at the
	 * same position. The passed tags array is changed and returned, and it must be at least as
	 * long as tokens.
	 */
	public static String[] getPOSTags(String[] tokens, String[] tags, Language language) {
		String[] tokensCopy = ConvActionFinder.getStandardizedTokens(tokens, ConversationDictionary.CONVERSATION_POS_SYNONYM, language);
		for(int i=0;i<tokens.length;i++) {
			if(!tokens[i].equals(tokensCopy[i])) {
				tags[i] = tokensCopy[i];
			}
		}
		return tags;
	}

	/**
	 * Counts as a follow-up only when the query already carries a non-empty entity info list.
	 */
	public static boolean isFollowUp(QueryDetails nlpQueryDetails) {
		return Objects.nonNull(nlpQueryDetails) && Objects.nonNull(nlpQueryDetails.getQdEntityInfoList())	&& !nlpQueryDetails.getQdEntityInfoList().isEmpty();
	}

	
	/**
	 * Finds conversation synonym phrases with the dictionary's regex finder and merges the spans.
	 * An absent finder, or any exception (which is logged), gives an empty array.
	 */
	public static Span[] getPhraseSynMatches(String[] preProcessedTokens) {
		try {
			RegexNameFinder templateRegexNameFinder = DictionaryHandler.getRegexNameFinder(ConversationDictionary.CONVERSATION_SYNONYM);
			if(templateRegexNameFinder != null) {
				Span[] templateDictionarySpans = templateRegexNameFinder.find(preProcessedTokens);
				return TranslatorsUtil.mergeSpans(templateDictionarySpans);
			}
		} catch (Exception ex) {
			Logger.getLogger(RAZConvUtil.class.getName()).log(Level.SEVERE, null, ex);
		}
		return new Span[0];
	}

	/**
	 * Text that is not a JSON object counts as empty history. A JSON object counts as empty when
	 * it lacks "qd" or its "qd" value prints as "{}".
	 */
	public static Boolean isConvHistoryEmpty(String sentence) {
			if(RAZEngine.isJSONObject(sentence)) {
				JSONObject obj = new JSONObject(sentence);
				return !obj.has("qd") || obj.get("qd").toString().equals("{}");
			}
			return true;
	}

	/**
	 * For a non-null query, the caller's list is cleared even when the method then returns false.
	 * The answer is simple only if the narration used real data and the query is not
	 * COMPLEX_QUERY; one interpretation is then added. The single-data flag is set on every path.
	 */
	public static boolean isSimpleAnswerQuery(RAZConversation conversation, RAZQuery razq, List<ConvInterpretation> interpretations, DBDetails dbDetails) {
		ConversationalNarration ne = new ConversationalNarration(dbDetails, conversation.getServiceContext());
		if (razq != null) {
			interpretations.clear();
			ConvInterpretedQuery intpQuery = (ConvInterpretedQuery) ne.getInterpretedQuery(razq.getMeasures(),
					razq.getDimensions(), razq.getCriteria(), razq.getVisualizationType(), Boolean.TRUE, dbDetails, "RAZ");

			if (intpQuery.isRealDataUsed() && !razq.getQueryType().equals(RAZQueryType.COMPLEX_QUERY)) {
				ConvInterpretation interpretation = conversation
						.getConvInterpretation(intpQuery.getNarratedQueryHtmlInString());
				interpretation.setIsSimpleResponse(Boolean.TRUE);
				interpretations.add(interpretation);
				conversation.setIsSingleDataResponse(Boolean.TRUE);
				return true;
			}
		}
		conversation.setIsSingleDataResponse(Boolean.FALSE);

		return false;
	}

	/**
	 * Labels each token "None" or by its dictionary span: DICT_<type>_START_END for one token,
	 * otherwise START, CONTINUE for inner tokens, and END. Example: four tokens with span [1,3) of
	 * type city give [None, DICT_city_START, DICT_city_END, None]. Later spans overwrite
	 * overlapping labels. Any exception is logged and gives null.
	 */
	public static String convertDictSpansToString(String tokens[], Span dictSpans[]) {
        try{
            ArrayList<String> dictFeaturesArr = new ArrayList<String>();
            for(int i=0; i<tokens.length; i++) {
                dictFeaturesArr.add("None");
            }
            for(Span dictSpan : dictSpans) {
                int start = dictSpan.getStart();//first index
                int end = dictSpan.getEnd();//exclusive end index
                String type = dictSpan.getType();
                String dictSpanStr = "";
                for(int i=start; i<end; i++) {
                    if(i == start) {
                        if(i == end-1) {
                            dictSpanStr = "DICT_" + type + "_START_END";
                        } else {
                            dictSpanStr = "DICT_" + type + "_START";
                        }
                    } else if(i > start && i < end-1) {
                        dictSpanStr = "DICT_" + type +  "_CONTINUE";
                    } else if( i == end-1) {
                        dictSpanStr = "DICT_" + type +  "_END";
                    }
                    dictFeaturesArr.set(i, dictSpanStr);
                }
            }
            return dictFeaturesArr.toString();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Unexpected exception occuurred in converting dict spans to string", e);
            return null;
        }
    }
	
	/**
	 * Copies each common entity's type keys into one JSON object, with later entities overwriting
	 * equal keys. Each criteria adds an entry keyed by its joined column tokens, or "" when it has
	 * none, holding its sub-holders' standardized tokens; equal keys overwrite each other. Null or
	 * empty input gives "{}".
	 */
	public static String logActionSkillEntities(List<QDEntityInfo> qdEntityInfoList) {
		JSONObject extractedInformation = new JSONObject();
		if (qdEntityInfoList != null && qdEntityInfoList.size() > 0) {
			for (QDEntityInfo qdEntityInfo : qdEntityInfoList) {
				if (qdEntityInfo instanceof QDCommonEntity) {
					QDCommonEntity qdCommonEntity = (QDCommonEntity) qdEntityInfo;
					if (qdCommonEntity.getCommonEntityType() != null) {
						JSONObject entityInfo = new JSONObject(qdCommonEntity.getCommonEntityType());
						for (String key : entityInfo.keySet()) {
							extractedInformation.put(key, entityInfo.get(key));
						}
					}
				}
				if (qdEntityInfo instanceof QDCriteria) {
					QDCriteria qdCriteria = (QDCriteria) qdEntityInfo;
					String columnTokens = "";
					JSONArray criteriaTokens = new JSONArray();
					if (qdCriteria.getTokens() != null && qdCriteria.getTokens().length > 0) {
						columnTokens = DataModelUtil.arrayToString(qdCriteria.getTokens());
					}
					if (qdCriteria.getQDCriteriaSubHolderList() != null && qdCriteria.getQDCriteriaSubHolderList().size() > 0) {
						for(QDCriteriaSubHolder qdCriteriaSubHolder : qdCriteria.getQDCriteriaSubHolderList()) {
							criteriaTokens.put(DataModelUtil.arrayToString(qdCriteriaSubHolder.getStandardizedTokens()));
						}
					}
					extractedInformation.put(columnTokens, criteriaTokens);
				}
			}
		}
		return extractedInformation.toString();
	}
}
