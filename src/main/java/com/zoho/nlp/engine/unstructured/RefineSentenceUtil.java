package com.zoho.nlp.engine.unstructured;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.matchfinder.DBMetaDictSpanCategory;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaDictSpan;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import opennlp.tools.util.Span;

/**
 * Utility class for RefineSentenceInterface.
 */
public class RefineSentenceUtil {

	/**
	 * Gets the start end index spans.
	 * <p>
	 * Gets the map which contains start offset and end offset of each span as key and the span object as value.
	 * <p>
	 * Ignores the spans which share the same start and end offsets with other spans.
	 *
	 * @param dictSpanArr the dict span arr
	 * @return the start end index spans
	 */
	public static Map<Pair<Integer, Integer>, List<Span>> getStartEndIndexSpans(Span[] dictSpanArr) {

		// A LinkedHashMap keeps the remaining keys in the order of their first span in the input.
		Map<Pair<Integer, Integer>, List<Span>> startEndIndexSpansMap = new LinkedHashMap<>();
		Set<Pair<Integer, Integer>> ambiguousIndeces = new HashSet<>();

		for (Span dictSpan : dictSpanArr) {
			// The Pair key must implement equals and hashCode for duplicate offsets to be
			// detected.
			Pair<Integer, Integer> startEndIndexPair = new Pair<>(dictSpan.getStart(), dictSpan.getEnd());
			if (startEndIndexSpansMap.containsKey(startEndIndexPair)) {
				ambiguousIndeces.add(startEndIndexPair);
				startEndIndexSpansMap.get(startEndIndexPair).add(dictSpan);
			} else {
				List<Span> spanList = new ArrayList<Span>();
				spanList.add(dictSpan);
				startEndIndexSpansMap.put(startEndIndexPair, spanList);
			}
		}

		// Removes the ambiguous spans i.e spans with identical start and end offsets
		for (Pair<Integer, Integer> ambiguousIndex : ambiguousIndeces) {
			if (startEndIndexSpansMap.containsKey(ambiguousIndex)) {
				startEndIndexSpansMap.remove(ambiguousIndex);
			}
		}

		return startEndIndexSpansMap;
	}

	/**
	 * Update structured token vs pre processed tokens index map.
	 * <p>
	 * Maps consecutive structured query indices to the pre processed token indices from start index to end index.
	 *
	 * @param structuredTokenVSPreProcessedTokensIndexMap the structured token vs pre processed tokens index map
	 * @param startIndex                                  the start index
	 * @param endIndex                                    the end index
	 * @param structuredQueryCounter                      the structured query counter
	 * @return the integer
	 */
	public static Integer updateStructuredTokenVSPreProcessedTokensIndexMap(BidirectionalMap<Integer, Integer> structuredTokenVSPreProcessedTokensIndexMap, Integer startIndex, Integer endIndex, Integer structuredQueryCounter) {
		// The end index is exclusive. Start 3, end 6 and counter 10 map 10→3, 11→4 and 12→5, and
		// the method returns 13; if end is not greater than start, nothing is added.
		for (int i = startIndex; i < endIndex; i++) {
			structuredTokenVSPreProcessedTokensIndexMap.put(structuredQueryCounter++, i);
		}
		// Integer arguments are passed by value, so callers must use this returned counter to
		// continue numbering.
		return structuredQueryCounter;
	}

	/**
	 * Checks if is full match.
	 * <p>
	 * Checks whether the span start offset and end offset is present in the dict span start offset and end offset.
	 *
	 * @param dbMetaDictSpan the db meta dict span
	 * @param startIndex     the start index
	 * @param endIndex       the end index
	 * @return the boolean
	 */
	public static Boolean isFullMatch(DBMetaDictSpan dbMetaDictSpan, Integer startIndex, Integer endIndex) {
		DBMetaDictSpanCategory[] dbMetaDictSpanCategories = dbMetaDictSpan.getDictSpanCategories();
		for (DBMetaDictSpanCategory dbMetaDictSpanCategory : dbMetaDictSpanCategories) {
			Span span = dbMetaDictSpanCategory.getSpan();
			// The comparison unboxes startIndex and endIndex, so a null bound throws a
			// NullPointerException.
			if (span.getStart() == startIndex && span.getEnd() == endIndex) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Update structured token vs pre processed tokens index map for comma.
	 * <p>
	 * Adds a entry in structuredTokenVSPreProcessedTokensIndexMap for comma with no index map in preprocessed tokens.
	 *
	 * @param structuredTokenVSPreProcessedTokensIndexMap the structured token vs pre processed tokens index map
	 * @param structuredQueryCounter                      the structured query counter
	 * @return the integer
	 */
	public static Integer updateStructuredTokenVSPreProcessedTokensIndexMapForComma(BidirectionalMap<Integer, Integer> structuredTokenVSPreProcessedTokensIndexMap, Integer structuredQueryCounter) {

		// The comma takes one structured position that maps to no preprocessed token, so lookups
		// for it yield null.
		structuredTokenVSPreProcessedTokensIndexMap.put(structuredQueryCounter++, null);
		return structuredQueryCounter;
	}

	/**
	 * Checks if is target entity is present.
	 *
	 * @param spanList     the span list
	 * @param targetEntity the target entity
	 * @return the boolean
	 */
	public static Boolean isTargetEntityPresent(List<Span> spanList, String targetEntity) {
		for (Span span : spanList) {
			String spanType = span.getType();
			// A span with a null type throws here.
			if (spanType.equals(targetEntity)) {
				return true;
			}
		}
		return false;
	}
}
