/*
 * Filters the NER spans of a temporal query and settles clashing entity types. The constructor
 * copies the spans and their types into parallel lists and keeps only non-empty tokens, which the
 * span indices are then read against. resolveConfict loads the rule and threshold maps and drops
 * spans with low probability or with text that does not fit their type. It then applies at most
 * one replacement rule, removing every span of a type that another present type outranks.
 */
package com.zoho.nlp.translation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import opennlp.tools.util.Span;

@SuppressWarnings("unchecked")
public class TemporalEntityConfilctResolver {

	ArrayList<String> allNerEntries = new ArrayList<>();

	ArrayList<String> allTokens = new ArrayList<>();

	ArrayList<Span> nerSpanList = new ArrayList<>();
	/**
	 * Keys are comma-separated types that must all be present, and the value names the types to
	 * remove; e.g. time and partsoftheday together remove every partsoftheday span.
	 */
	HashMap<String, String> replacementRules = new HashMap();

	HashMap<String, Double> tagProblityMinThresholdMap = new HashMap<>();

	public TemporalEntityConfilctResolver(Span nerSpanArr[], String tokens[]) {

		for (Span currNerSpan : nerSpanArr) {
			nerSpanList.add(currNerSpan);
			allNerEntries.add(currNerSpan.getType());
		}

		for (String currToken : tokens) {

			if (!(currToken.isEmpty())) {
				allTokens.add(currToken);
			}
		}
	}

	public void loadReplacementRules() {

		replacementRules.put("time,partsoftheday", "partsoftheday");
		replacementRules.put("relative,year", "relative");
		replacementRules.put("format,weekname", "format");

	}

	public void loadTagPblityThresholdMap() {

		tagProblityMinThresholdMap.put("day", 0.25);

		tagProblityMinThresholdMap.put("dt", 0.25);

		tagProblityMinThresholdMap.put("format", 0.25);
		tagProblityMinThresholdMap.put("relative", 0.25);

		tagProblityMinThresholdMap.put("time", 0.25);

		tagProblityMinThresholdMap.put("endinclude", 0.25);
		tagProblityMinThresholdMap.put("enddontinclude", 0.25);
		tagProblityMinThresholdMap.put("startinclude", 0.25);
		tagProblityMinThresholdMap.put("startdontinclude", 0.25);

		tagProblityMinThresholdMap.put("implicit", 0.25);

	}

	/**
	 * Any tag at or below 0.10 is rejected, and tags listed in the threshold map also need at
	 * least their entry, 0.25 here. A time span at 0.2 is rejected, while a month span at 0.2 is
	 * kept because it has no entry.
	 */
	public Boolean isPblityBelowReqdThresholdForGivenTag(Span currSpan) {

		String currTag = currSpan.getType();
		Double currTagPblity = currSpan.getProb();

		if (currTagPblity <= 0.10) {
			return true;
		}

		Double minThreshold = tagProblityMinThresholdMap.get(currTag);

		if (minThreshold == null) {
			// Tags without a specific threshold only use the general minimum above
		} else {
			if (currTagPblity < minThreshold) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Checks one character at a time against the listed symbols; an empty string returns false.
	 */
	public Boolean containSpecialChars(String content) {

		ArrayList<String> specialChars = new ArrayList<>();
		specialChars.add(",");
		specialChars.add("(");
		specialChars.add(")");
		specialChars.add("!");
		specialChars.add("@");
		specialChars.add("#");
		specialChars.add("$");
		specialChars.add("/");
		specialChars.add("%");
		specialChars.add("*");
		specialChars.add("+");
		specialChars.add("-");

		for (int i = 0; i < content.length(); i++) {
			String currChar = content.substring(i, i + 1);
			if (specialChars.contains(currChar)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Joins allTokens from startIndex up to endIndex (exclusive) with spaces; an end past the
	 * token count throws IndexOutOfBoundsException.
	 */
	public String getTokensWithinIndices(int startIndex, int endIndex) {

		String tokensWithinIndices = "";

		for (int i = startIndex; i < endIndex; i++) {
			tokensWithinIndices = tokensWithinIndices + allTokens.get(i) + " ";
		}

		return tokensWithinIndices.trim();
	}

	/**
	 * Collects the indices of rejected spans first, then rebuilds both lists together so
	 * nerSpanList and allNerEntries stay aligned by position.
	 */
	public void resolveIncorrectTags() {

		ArrayList<Integer> tokenIndexesToRemove = new ArrayList<>();

		for (int i = 0; i < nerSpanList.size(); i++) {

			Span currSpan = nerSpanList.get(i);
			Boolean removeCurrSpan = false;
			String currSpanType = currSpan.getType().toString();
			int currSpanTokenBeginIndex = currSpan.getStart();
			int currSpanTokenEndIndex = currSpan.getEnd();
			String tokenOfCurrSpan = getTokensWithinIndices(currSpanTokenBeginIndex, currSpanTokenEndIndex);

			if (isPblityBelowReqdThresholdForGivenTag(currSpan)) {
				removeCurrSpan = true;
			}

			if (currSpanType.equals("number") || currSpanType.equals("year")) {

				// A number or year span is kept only if its text parses as a double, e.g. "2019"
				// passes and "twenty" does not; multi-token text fails because of the joining
				// space.
				try {
					Double.parseDouble(tokenOfCurrSpan);
				} catch (Exception numExp) {
					removeCurrSpan = true;
				}
			}

			if (currSpanType.equals("day") || currSpanType.equals("time") || currSpanType.equals("month")
					|| currSpanType.equals("relative")) {
				if (containSpecialChars(tokenOfCurrSpan)) {
					removeCurrSpan = true;
				}
			}

			if (removeCurrSpan) {
				tokenIndexesToRemove.add(i);
			}
		}

		ArrayList<Span> updatedNerSpanList = new ArrayList<>();
		ArrayList<String> updatedAllNerEntries = new ArrayList<>();

		for (int i = 0; i < nerSpanList.size(); i++) {
			if (!(tokenIndexesToRemove.contains(i))) {
				updatedNerSpanList.add(nerSpanList.get(i));
				updatedAllNerEntries.add(allNerEntries.get(i));
			}
		}

		nerSpanList = updatedNerSpanList;
		allNerEntries = updatedAllNerEntries;
	}

	public Span[] resolveConfict() {

		loadReplacementRules();
		loadTagPblityThresholdMap();

		resolveIncorrectTags();

		// The set is built from the types left after filtering, so rules check only surviving
		// spans.
		HashSet<String> nerEntriesSet = new HashSet<String>(allNerEntries);

		// Rules are tried in HashMap order and only the first whose types are all present is
		// applied. Each rule that does not match is removed from the map, which
		// loadReplacementRules refills on the next call.
		Iterator it = replacementRules.entrySet().iterator();
		while (it.hasNext()) {

			Map.Entry pair = (Map.Entry) it.next();
			String replacementRulesKey[] = pair.getKey().toString().split(",");
			HashSet<String> replacementRulesSet = new HashSet<String>(Arrays.asList(replacementRulesKey));

			boolean isSubset = isSubsetOf(replacementRulesSet, nerEntriesSet);
			if (isSubset) {
				ArrayList<String> replacementRulesValues = new ArrayList<String>(
						Arrays.asList(pair.getValue().toString().split(",")));

				for (int i = 0; i < nerSpanList.size(); i++) {
					Span currNerSpan = nerSpanList.get(i);
					if (replacementRulesValues.contains(currNerSpan.getType())) {
						// Stepping i back after a removal keeps the next span from being skipped.
						nerSpanList.remove(i);
						i--;
					}
				}

				return getSpanArrFromList(nerSpanList);
			}
			it.remove();
		}

		return getSpanArrFromList(nerSpanList);
	}

	public Span[] getSpanArrFromList(ArrayList<Span> spanList) {
		Span spanArr[] = new Span[spanList.size()];

		for (int i = 0; i < spanList.size(); i++) {
			spanArr[i] = spanList.get(i);
		}

		return spanArr;
	}

	/**
	 * Counts how many items of smallSet appear in bigSet; an empty smallSet gives true.
	 */
	public static boolean isSubsetOf(HashSet<String> smallSet, HashSet<String> bigSet) {
		boolean result = true;

		int count = 0;
		for (String item : smallSet) {
			if (bigSet.contains(item)) {
				count++;
			}
		}
		if (count != smallSet.size()) {
			result = false;
		}

		return result;
	}

}
