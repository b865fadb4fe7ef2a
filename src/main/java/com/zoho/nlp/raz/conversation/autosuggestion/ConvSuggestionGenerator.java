/*
 * Conversation variant of the RAZ suggestion generator that shapes column entity suggestions.
 * Chit-chat queries without any metadata get no column values. Other queries have values removed
 * whose column id appeared in the previous turn's spans; those ids come from the getColumnIds
 * overload chain, which reads the stored holder. Initial suggestions ignore the current spans when
 * finding column values.
 */
package com.zoho.nlp.raz.conversation.autosuggestion;

import com.zoho.nlp.EntitiesGroupResult;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPConstants;
import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.autosuggestion.ASUtil;
import com.zoho.nlp.autosuggestion.datastructure.ASMetaDataHolder;
import com.zoho.nlp.autosuggestion.datastructure.ASQueryDetails;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.conversation.model.ConvActionFinder;
import com.zoho.nlp.conversation.model.ConvTypeFinder;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.raz.autosuggestion.suggester.RAZSuggestionGenerator;
import com.zoho.nlp.raz.autosuggestion.suggester.column.ColumnEntityValuesFinder;
import com.zoho.nlp.raz.conversation.util.RAZConvUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import opennlp.tools.util.Span;

import org.apache.commons.lang3.ArrayUtils;

public class ConvSuggestionGenerator extends RAZSuggestionGenerator {

	/**
	 * Previous turn's metadata; when null, no column values are pruned.
	 */
	private final ASMetaDataHolder prevConvMetaDataHolder;

	/**
	 * Set to true once a chit-chat query is detected.
	 */
	private boolean isChitChat;

	private boolean isInitialSuggestion;

	public ConvSuggestionGenerator(ASMetaDataHolder prevConvMetaDataHolder, boolean isInitialSuggestion) {
		this.prevConvMetaDataHolder = prevConvMetaDataHolder;
		this.isInitialSuggestion = isInitialSuggestion;
	}

	/**
	 * Only the exact token "column" counts as a column template.
	 */
	@Override
	protected Boolean isColumnTemplate(String templateToken) {
		return templateToken.equals("column");
	}

	@Override
	protected Map<String, MetaDataInfo[]> getColumnEntityValues(NLPDetails[] razDetailsArr, String[] nextTemplates,
			ASSpan[] asSpans, Map<String, EntitiesGroupResult> templateWiseEntitiesGroupResult,
			String partialEnteredQuery, Boolean alternateSuggestions, Integer columnsCount, DBDetails dBDetails)
			throws Exception {
		Map<String, MetaDataInfo[]> columnEntityValues = new HashMap<>();
		// Metadata presence is checked on the spans as passed, before an initial suggestion swaps
		// them for an empty array.
		boolean isMetaDataPresent = Arrays.stream(asSpans).anyMatch(sp -> !ArrayUtils.isEmpty(sp.getMetaInfo()));
		asSpans = isInitialSuggestion ? new ASSpan[0] : asSpans;
		// chit-chat queries without any metadata match get no column suggestions
		if (!isMetaDataPresent && isChitChat(asSpans)) {
			isChitChat = true;
			return columnEntityValues;
		}
		// The finder always runs with alternate suggestions off and the fixed column limit,
		// whatever the arguments say.
		columnEntityValues = ColumnEntityValuesFinder.getColumnEntityValues(razDetailsArr, nextTemplates, asSpans,
				templateWiseEntitiesGroupResult, partialEnteredQuery, false,
				NLPConstants.MAX_COLUMNS_FOR_SUGGESTIONS, dBDetails);

		columnEntityValues = updateRedundantSuggestions(columnEntityValues);

		return columnEntityValues;
	}

	/**
	 * Action tokens are the span values plus the standardized first next template, split on
	 * spaces.
	 */
	private Span[] getConvActions(ASSpan[] aSSpans, String[] nextTemplates) {
		List<String> tokens = getTokens(aSSpans);
		if (nextTemplates.length > 0) {
			tokens.addAll(Arrays.asList(getStandardTemplate(nextTemplates[0]).split(" ")));
		}
		return ConvActionFinder.getActionsAfterStandardization(tokens.toArray(new String[tokens.size()]),
				NLPUtil.getQueryLanguage());
	}

	/**
	 * Classifies the span values as chit-chat in the query language.
	 */
	private Boolean isChitChat(ASSpan[] aSSpans) throws NLPException {
		List<String> tokens = getTokens(aSSpans);
		ConvTypeFinder convTypeFinder = new ConvTypeFinder(tokens.toArray(new String[tokens.size()]),
				NLPUtil.getQueryLanguage());
		return convTypeFinder.isChitChat();
	}

	private List<String> getTokens(ASSpan[] aSSpans) {
		List<String> tokens = Arrays.stream(aSSpans).map(asSpan -> asSpan.getSpanValue()).collect(Collectors.toList());
		// Spans whose value is a single space are dropped so they do not count as tokens.
		tokens.removeAll(Collections.singleton(" "));
		return tokens;
	}

	private Map<String, MetaDataInfo[]> updateRedundantSuggestions(Map<String, MetaDataInfo[]> columnEntityValues) {
		Set<Long> prevCols = getColumnIds();
		if (!prevCols.isEmpty()) {
			Map<String, MetaDataInfo[]> refinedVals = new HashMap<>();
			columnEntityValues.forEach((k, ms) -> refinedVals.put(k, removeRedundantMetaDataInfos(ms, prevCols)));
			return refinedVals;
		}
		return columnEntityValues;
	}

	private MetaDataInfo[] removeRedundantMetaDataInfos(MetaDataInfo[] metaDataInfos) {
		Set<Long> prevCols = getColumnIds();
		return removeRedundantMetaDataInfos(metaDataInfos, prevCols);
	}

	/**
	 * Removes metadata whose column id is in prevCols; entries that are null or have no column id
	 * are kept.
	 */
	private MetaDataInfo[] removeRedundantMetaDataInfos(MetaDataInfo[] metaDataInfos, Set<Long> prevCols) {
		List<MetaDataInfo> metas = RAZConvUtil.toList(metaDataInfos);
		List<MetaDataInfo> redundantmetas = metas.stream()
				.filter(m -> m != null && m.getColumnID() != null && prevCols.contains(m.getColumnID()))
				.collect(Collectors.toList());
		metas.removeAll(redundantmetas);
		return metas.toArray(new MetaDataInfo[metas.size()]);
	}

	private Set<Long> getColumnIds() {
		return getColumnIds(getASQueryDetails());
	}

	private Set<Long> getColumnIds(ASQueryDetails asqd) {
		return getColumnIds(asqd != null ? asqd.getCurrentASSpans() : null);
	}

	/**
	 * Collects distinct column ids from the metadata of non-null spans that carry metadata; null
	 * spans give an empty set.
	 */
	private Set<Long> getColumnIds(ASSpan[] currentConvSpans) {
		if (currentConvSpans != null) {
			Predicate<ASSpan> p = sp -> sp != null && sp.getMetaInfo() != null;
			Set<MetaDataInfo> prevMetas = new HashSet<MetaDataInfo>(getMetaDataInfos(currentConvSpans, p));
			return prevMetas.stream().map(m -> m.getColumnID()).collect(Collectors.toSet());
		}
		return new HashSet<>();
	}

	private ASQueryDetails getASQueryDetails() {
		return prevConvMetaDataHolder != null ? prevConvMetaDataHolder.getASQueryDetails() : null;
	}

	/**
	 * Maps "datefunction" to "dimension" and any date-criteria category to "datecriteria".
	 */
	private String getStandardTemplate(String template) {
		if (template.equals("datefunction")) {
			return "dimension";
		} else {
			if (ASUtil.isDateCriteriaCategory(template)) {
				return "datecriteria";
			}
		}
		return template;
	}

	private List<MetaDataInfo> getMetaDataInfos(ASSpan[] currentConvSpans, Predicate<ASSpan> p) {
		// Flattens the metadata arrays of the spans that pass the filter into one list.
		return Arrays.stream(currentConvSpans).filter(p)
				.flatMap(asSpan -> Arrays.asList(asSpan.getMetaInfo()).stream()).collect(Collectors.toList());
	}
}
