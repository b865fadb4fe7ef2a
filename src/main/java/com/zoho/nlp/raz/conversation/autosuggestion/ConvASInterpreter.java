/*
 * Conversation-mode autosuggestion interpreter built on the RAZ interpreter. It decides whether
 * the last typed word is still being completed, predicts the next templates from that, and marks
 * the request as an initial suggestion when prediction started from an empty prefix.
 * getNextTemplateForSuggestion runs before the suggestion and JSON steps and sets
 * isInitialSuggestion and asSpans. updateSuggestions, getSuggestionToJSONString and
 * getTemplateWiseSuggestions later read that state within the same request. The previous turn's
 * metadata holder and query details come from fields filled through the setters.
 */
package com.zoho.nlp.raz.conversation.autosuggestion;

import com.zoho.nlp.EntitiesGroupResult;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPCoreEngine;
import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.autosuggestion.ASUtil;
import com.zoho.nlp.autosuggestion.SuggestionHolder;
import com.zoho.nlp.autosuggestion.datastructure.ASMetaDataHolder;
import com.zoho.nlp.autosuggestion.datastructure.ASQueryDetails;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.datastructure.Suggestion;
import com.zoho.nlp.autosuggestion.jsonhanlder.ASJSONHandlerInterface;
import com.zoho.nlp.conversation.model.ConvActionFinder;
import com.zoho.nlp.conversation.model.ConversationDictionary;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.phrasepredictor.PhrasePredictor;
import com.zoho.nlp.phrasepredictor.PhrasePredictorUtil;
import com.zoho.nlp.phrasepredictor.markov.MarkovPhrasePredictor;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.autosuggestion.RAZASTemplateGenerator;
import com.zoho.nlp.raz.autosuggestion.interpretation.RAZASInterpreter;
import com.zoho.nlp.raz.autosuggestion.phrasepredictor.RAZPhrasePredictor;
import com.zoho.nlp.raz.autosuggestion.phrasepredictor.RAZTemplateConstants;
import com.zoho.nlp.raz.autosuggestion.phrasepredictor.ndfa.RAZNDFAPhrasePredictor;
import com.zoho.nlp.raz.conversation.ConvCoreEngine;
import com.zoho.nlp.raz.conversation.autosuggestion.suggester.ConvEntitySuggester;
import com.zoho.nlp.raz.conversation.autosuggestion.suggester.ConvEntitySuggestorFactory;
import com.zoho.nlp.raz.conversation.autosuggestion.util.ConvASUtil;
import com.zoho.nlp.raz.conversation.util.RAZConvUtil;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.trace.LogTextColor;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.wordprediction.datastructure.PredictedWord;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import opennlp.tools.util.Span;

import org.apache.commons.lang3.ArrayUtils;
import org.json.JSONException;

public class ConvASInterpreter extends RAZASInterpreter {

	/**
	 * Metadata of the previous conversation turn; handed to each ConvSuggestionGenerator and read
	 * to find column ids already used.
	 */
	private ASMetaDataHolder prevConvMetaDataHolder;

	/**
	 * Checked by RAZConvUtil.isFollowUp to decide whether a partial token is kept, and passed to
	 * the entity suggester in updateSuggestions.
	 */
	private RAZQueryDetails convQueryDetails;

	public RAZQueryDetails getConvQueryDetails() {
		return convQueryDetails;
	}

	public void setConvQueryDetails(RAZQueryDetails convQueryDetails) {
		this.convQueryDetails = convQueryDetails;
	}

	/**
	 * Boxed flag; updateSuggestions treats null the same as false.
	 */
	private Boolean isChitChat;
	/**
	 * Spans chosen during template prediction and later used for action detection in
	 * updateSuggestions; empty for an initial suggestion and left as before when the predictor
	 * reports no predicted words.
	 */
	private ASSpan[] asSpans;
	/**
	 * Written during template prediction, then read by the JSON step and passed to the suggestion
	 * generator.
	 */
	private boolean isInitialSuggestion;

	/**
	 * Default wiring: a RAZ phrase predictor that combines a Markov and an NDFA predictor, with
	 * the conversation core engine.
	 */
	public ConvASInterpreter(ASJSONHandlerInterface aSJSONHandler) {
		this(new RAZPhrasePredictor(true, new MarkovPhrasePredictor(), new RAZNDFAPhrasePredictor()),
				new ConvCoreEngine(), aSJSONHandler);
	}

	public ConvASInterpreter(PhrasePredictor phrasePredictor, NLPCoreEngine nlpCoreEngine,
			ASJSONHandlerInterface aSJSONHandler) {
		super(phrasePredictor, nlpCoreEngine, aSJSONHandler);
	}

	public ASMetaDataHolder getPrevConvMetaDataHolder() {
		return prevConvMetaDataHolder;
	}

	public void setPrevConvMetaDataHolder(ASMetaDataHolder prevConvMetaDataHolder) {
		this.prevConvMetaDataHolder = prevConvMetaDataHolder;
	}

	@Override
	public String[] getNextTemplateForSuggestion(String nextTemplateByClient, String query,
			String currentQueryTemplate, String suggestionsAfter, String partialEnteredQuery,
			ASSpan[] modifiedCurrentOrgASSpans, QueryDetails nlpQueryDetails, StringBuilder templatesMessage,
			Map<String, Set<Suggestion>> unstructuredSuggestions) throws JSONException, IOException,
			ClassNotFoundException {
		// The last tokens of template and query are compared below; for query "show sales" with
		// template "show column", origToken is "sales" and tplToken is "column".
		String[] tplTkns = currentQueryTemplate.split(" ");
		String[] qryTkns = query.split(" ");
		String tplToken = tplTkns.length > 0 ? tplTkns[tplTkns.length - 1] : "";
		String origToken = qryTkns.length > 0 ? qryTkns[qryTkns.length - 1] : "";
		// With no partial token and no metadata match on a trailing column entity, the last typed
		// word is treated as still being typed: the template "show column" becomes "show" and the
		// partial becomes "sales".
		if (partialEnteredQuery == null && !isMetaMatchPresent(unstructuredSuggestions, modifiedCurrentOrgASSpans)) {
			currentQueryTemplate = String.join(" ", Arrays.copyOf(tplTkns, Math.max(0, tplTkns.length - 1)));
			partialEnteredQuery = origToken;
			isInitialSuggestion = true;
		}
		// Outside a follow-up turn the partial is blanked, so prediction works from the full
		// template.
		partialEnteredQuery = RAZConvUtil.isFollowUp(convQueryDetails) ? partialEnteredQuery : "";

		// A trailing space on the query is carried onto the template, so the predictor sees that
		// the last word is finished.
		String[] nextTemplates = ASUtil.getPredictedPhrases(query, currentQueryTemplate
				+ (query.endsWith(" ") ? " " : ""), partialEnteredQuery, suggestionsAfter, modifiedCurrentOrgASSpans,
				ASUtil.containsPartialEnteredQuery(partialEnteredQuery), getQueryEndType(query, suggestionsAfter),
				phrasePredictor);

		List<PredictedWord> predictedWords = phrasePredictor.getPredictedWords();
		if (predictedWords != null) {
			// A predicted word made from an empty prefix marks the request as an initial
			// suggestion.
			isInitialSuggestion = predictedWords.stream().anyMatch(
					pw -> pw.getQueryBeforePrediction() != null && pw.getQueryBeforePrediction().isEmpty());
			// An initial request that has a partial and already has unstructured suggestions
			// returns no templates, and the flag is reset first.
			if (isInitialSuggestion && partialEnteredQuery != null && !unstructuredSuggestions.isEmpty()) {
				isInitialSuggestion = false;
				return new String[0];
			}
			// The initial flag survives only when the partial is null or equals the last typed
			// word; a blanked partial "" against "sales" clears it.
			isInitialSuggestion = partialEnteredQuery != null && isInitialSuggestion
					&& !Objects.equals(partialEnteredQuery, origToken) ? false : isInitialSuggestion;
			// If the last template token is not whitelisted and differs from the typed word, the
			// request is not initial, and the typed prefix is cut from the predictions: with
			// template "show", "show column by dimension" becomes "column by dimension".
			if (!PhrasePredictorUtil.getNextWordWhitelistedSet().contains(tplToken) && !origToken.equals(tplToken)) {
				final String cqt = currentQueryTemplate;
				isInitialSuggestion = false;
				// strip the already typed template prefix from each predicted template
				nextTemplates = Arrays.stream(nextTemplates)
						.map(t -> t.startsWith(cqt + " ") ? t.substring(cqt.length() + 1) : t).toArray(String[]::new);
			}
			// Initial suggestions drop the current spans, so actions later come from the chosen
			// template alone.
			asSpans = isInitialSuggestion ? new ASSpan[0] : modifiedCurrentOrgASSpans;
		}
		// When nothing was predicted, falls back to the parent's prediction with an empty partial.
		if (nextTemplates == null || nextTemplates.length == 0) {
			nextTemplates = super.getNextTemplateForSuggestion(nextTemplateByClient, query, currentQueryTemplate,
					suggestionsAfter, "", modifiedCurrentOrgASSpans, nlpQueryDetails, templatesMessage,
					unstructuredSuggestions);
		}
		return nextTemplates;
	}

	/**
	 * Returns false only when the last span's type is a column entity and it has neither a
	 * metadata-bearing valid or alternately selected token nor unstructured suggestions under that
	 * type. Null or empty spans count as a match, so the template is left unchanged.
	 */
	private boolean isMetaMatchPresent(Map<String, Set<Suggestion>> unstructuredSuggestions,
			ASSpan[] modifiedCurrentOrgASSpans) {
		if (!ArrayUtils.isEmpty(modifiedCurrentOrgASSpans)) {
			ASSpan asSpan = modifiedCurrentOrgASSpans[modifiedCurrentOrgASSpans.length - 1];
			String spanType = asSpan.getSpanType();
			if (Arrays.asList(RAZTemplateConstants.COLUMN_ENTITIES).contains(spanType)) {
				boolean isMetaPresent = (asSpan.isValidToken() || asSpan.isTokenSelectedByAlternateSuggestions())
						&& ArrayUtils.isNotEmpty(asSpan.getMetaInfo());
				return isMetaPresent || unstructuredSuggestions.containsKey(spanType);
			}
		}
		return true;
	}

	/**
	 * Chit-chat clears both maps and passes no templates on. Otherwise actions found from asSpans
	 * and the top phrase suggestion select an entity suggester, and columns already present in
	 * phrase suggestions are removed from the column category. Both paths then delegate to the
	 * parent.
	 */
	@Override
	protected void updateSuggestions(Map<String, Set<Suggestion>> categoryWiseSuggestions,
			Map<String, Set<Suggestion>> phraseCategoryWiseSuggestions,
			Map<String, Set<Suggestion>> refinedCategoryWiseSuggestions, String[] nextTemplates) {
		if (isChitChat != null && isChitChat) {
			categoryWiseSuggestions.clear();
			phraseCategoryWiseSuggestions.clear();
			nextTemplates = new String[0];
		} else {
			Span[] actionSpans = ConvASUtil.getConvActions(asSpans,
					getChoosenTemplate(phraseCategoryWiseSuggestions));
			ConvEntitySuggester entitySuggester = ConvEntitySuggestorFactory.getEntitySuggester(actionSpans);
			if (entitySuggester != null) {
				entitySuggester.getUpdatedSuggestions(categoryWiseSuggestions, phraseCategoryWiseSuggestions,
						getConvQueryDetails());
			}
			Set<Suggestion> columnSuggestions = categoryWiseSuggestions.get("column");
			ConvASUtil.removeMatchingSuggestions(ConvASUtil.getColumnIds(phraseCategoryWiseSuggestions),
					columnSuggestions);
		}
		super.updateSuggestions(categoryWiseSuggestions, phraseCategoryWiseSuggestions,
				refinedCategoryWiseSuggestions, nextTemplates);
	}

	@Override
	protected String getSuggestionToJSONString(SuggestionHolder suggestionHolder, String requestID, DBDetails dBDetails)
			throws JSONException, Exception {
		if (isInitialSuggestion) {
			// initial suggestions are sent without the trailing spans and template context
			ASSpan[] aSSpans = suggestionHolder.getAsSpans();
			// Math.max keeps the copy length non-negative: with one span the copy is empty instead
			// of failing.
			suggestionHolder.setAsSpans(Arrays.copyOf(aSSpans, Math.max(0, aSSpans.length - 2)));
			suggestionHolder.setStdTemplate("");
			suggestionHolder.setTemplate("");
			suggestionHolder.setSuggestionsAfter("");
			suggestionHolder.setExtraSpaceRequired(false);
		}
		return jSONHandler.getSuggestionJSON(suggestionHolder, requestID, dBDetails);
	}

	/**
	 * Builds NER spans and per-span metadata from the autosuggestion spans and runs the core
	 * engine without chunk spans, timing the call for tracer stats.
	 */
	@Override
	public QueryDetails getNLPQueryDetails(String query, String[] queryTokens, String[] stdQueryTokens,
			String[] stemmedQueryTokens, ASSpan[] asSpans, DBDetails dBDetails) throws Exception {
		NLPTracer.startMethodAction("ConvASInterpreter.getNLPQueryDetails", new StringTrace(query), true,
				LogTextColor.BLUE);
		Long startTime = System.currentTimeMillis();

		Span[] nerSpans = ASUtil.getNERSpansUsingASSpans(asSpans);
		Span[] chunkSpans = null;
		Map<Span, MetaDataInfo[]> spanWiseMetaDataInformation = ASUtil.getSpanWiseLocationsUsingASpans(asSpans);
		QueryDetails queryDetails = nlpCoreEngine.processSentence(query, queryTokens, stdQueryTokens,
				stemmedQueryTokens, nerSpans, chunkSpans, spanWiseMetaDataInformation, null, Boolean.FALSE, dBDetails);
		Long endTime = System.currentTimeMillis();
		NLPTracer.endMethodAction("ConvASInterpreter.getNLPQueryDetails", new StringTrace(query), true, startTime,
				endTime, TimeNotation.MILLI_SECOND, true, LogTextColor.BLUE);
		NLPTracer.updateStats("ConvASInterpreter.getNLPQueryDetails",
				new LongStats(endTime - startTime, Boolean.TRUE));
		return queryDetails;
	}

	@Override
	public String getStandardTemplate(String template, Boolean usePartialMatches, DBDetails dBDetails) {
		// Each template token is standardized through the conversation synonym dictionary for the
		// query language and rejoined with single spaces.
		return String.join(" ", ConvActionFinder.getStandardizedTokens(
				template.split(" "), ConversationDictionary.CONVERSATION_SYNONYM, NLPUtil.getQueryLanguage()));
	}

	/**
	 * For every column entity type, drops metadata whose column was used in the previous turn; the
	 * map comes back unchanged when there are no previous columns.
	 */
	private Map<String, MetaDataInfo[]> updateRedundantSuggestions(Map<String, MetaDataInfo[]> columnEntityValues) {
		Set<Long> prevCols = getColumnIds();
		if (!prevCols.isEmpty()) {
			Map<String, MetaDataInfo[]> refinedVals = new HashMap<>();
			columnEntityValues.forEach((k, ms) -> refinedVals.put(k,
					ConvASUtil.removeRedundantMetaDataInfos(ms, prevCols)));
			return refinedVals;
		}
		return columnEntityValues;
	}

	private ASQueryDetails getASQueryDetails() {
		// Null when no previous turn holder is set.
		return prevConvMetaDataHolder != null ? prevConvMetaDataHolder.getASQueryDetails() : null;
	}

	private Set<Long> getColumnIds() {
		return ConvASUtil.getColumnIds(getASQueryDetails());
	}

	/**
	 * Maps "datefunction" to "dimension" and a template whose original key is "datecriteria" to
	 * "datecriteriakey"; all others pass through.
	 */
	private String getStandardTemplate(String template) {
		if (template.equals("datefunction")) {
			return "dimension";
		} else {
			String origTemplate = RAZASTemplateGenerator.getOriginalKey(template);
			if (origTemplate.equals("datecriteria")) {
				return "datecriteriakey";
			}
		}
		return template;
	}

	/**
	 * Takes the first entry and its first suggestion in the map's iteration order; an empty or
	 * null map gives an empty string.
	 */
	private String getChoosenTemplate(Map<String, Set<Suggestion>> suggestionsMap) {
		if (suggestionsMap != null && !suggestionsMap.isEmpty()) {
			Map.Entry<String, Set<Suggestion>> e = suggestionsMap.entrySet().iterator().next();
			Set<Suggestion> suggestions = e.getValue();
			Suggestion sugg = suggestions != null && !suggestions.isEmpty() ? suggestions.iterator().next() : null;
			return getSuggestionString(sugg, e.getKey());
		}
		return new String();
	}

	/**
	 * "other" fragments keep their typed value, "column" fragments become origColumnType, and
	 * other fragments become their type name. Fragments [other "by", column] under key "dimension"
	 * give "by dimension"; a null suggestion gives "".
	 */
	private String getSuggestionString(Suggestion suggestion, String origColumnType) {
		String[] sugFragments = new String[] {};
		if (suggestion != null) {
			sugFragments = suggestion.getSuggestionFragList().stream().map(f -> {
				if (!f.getTokenType().equals("other")) {
					return f.getTokenType().equals("column") ? origColumnType : f.getTokenType();
				} else {
					return f.getTokenValue();
				}
			}).toArray(String[]::new);
		}
		return String.join(" ", sugFragments);
	}

	@Override
	protected Map<String, Set<Suggestion>> getTemplateWiseSuggestions(String[] nextTemplates,
			ASSpan[] tokenizedASSpans, ASSpan[] refinedASSpans, String partialEnteredQuery,
			Map<String, EntitiesGroupResult> templateWiseEntitiesGroupResult, boolean onlyBestColumnsReq,
			Map<Span, List<MetaDataInfo>> spanWiseMetaDataInformation, NLPDetails[] razDetailsArr, DBDetails dBDetails)
			throws InterruptedException, ExecutionException, Exception {
		// A new generator is made for each call and carries the previous turn's metadata and the
		// current initial flag.
		return new ConvSuggestionGenerator(prevConvMetaDataHolder, isInitialSuggestion).getTemplateWiseSuggestions(
				nextTemplates, tokenizedASSpans, refinedASSpans, partialEnteredQuery, templateWiseEntitiesGroupResult,
				onlyBestColumnsReq, spanWiseMetaDataInformation, razDetailsArr, dBDetails);
	}
}
