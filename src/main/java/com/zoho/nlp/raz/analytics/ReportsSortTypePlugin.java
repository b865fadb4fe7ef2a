/*
 * Maps sort wording in a query to a sort direction, "ascending" or "descending", and to one of
 * three sub-sort labels. A static initializer builds, once per class load, a regex finder and a
 * dictionary trie holder for each of the two label sets. Lookups pass the text plus both matchers
 * to EntityFunction.getDictionarySpans and keep the type of the longest resulting span. The
 * instance overload applies this to several token groups and falls back to "ascending".
 */
package com.zoho.nlp.raz.analytics;

import com.zoho.nlp.analytics.AnalyticsPatternConstants;
import com.zoho.nlp.analytics.AnalyticsTrieConstants;
import com.zoho.nlp.datamodel.dict.NLPConstantDictionaryUtil;
import com.zoho.nlp.datamodel.dict.constant.NLPConstantsDictionaryDataHolder;
import com.zoho.nlp.raz.function.EntityFunction;

import java.util.HashMap;
import java.util.regex.Pattern;

import opennlp.tools.namefind.RegexNameFinder;
import opennlp.tools.util.Span;

public class ReportsSortTypePlugin {
	
	/**
	 * These four static matchers are shared by every caller. They are assigned only in the static
	 * block, and each regex finder is paired in lookups with the trie holder built from the same
	 * keys.
	 */
	private static RegexNameFinder sortTypeFinder;
        private static RegexNameFinder subSortTypeFinder;
        private static NLPConstantsDictionaryDataHolder sortTypeFinderTrie;
        private static NLPConstantsDictionaryDataHolder subSortTypeFinderTrie;
        
        static {
        
            HashMap<String, Pattern[]> sortTypePatternMap = new HashMap<>();
            // The map keys become the span types that the lookups return. The trie map below uses
            // the same keys, so a match from either source carries the same label.
            sortTypePatternMap.put("ascending", AnalyticsPatternConstants.ASCENDINGSORT_PATTERNS);
            sortTypePatternMap.put("descending", AnalyticsPatternConstants.DESCENDINGSORT_PATTERNS);
            sortTypeFinder = new RegexNameFinder(sortTypePatternMap);

            HashMap<String, String[]> sortTypePatternTrieMap = new HashMap<>();
            sortTypePatternTrieMap.put("ascending", AnalyticsTrieConstants.ASCENDINGSORT_TRIE_PATTERNS);
            sortTypePatternTrieMap.put("descending", AnalyticsTrieConstants.DESCENDINGSORT_TRIE_PATTERNS);
            sortTypeFinderTrie = NLPConstantDictionaryUtil.getDictionaryTrieHolder(sortTypePatternTrieMap, "trie_key_sort");

            HashMap<String, Pattern[]> subSortTypePatternMap = new HashMap<>();
            subSortTypePatternMap.put("subSortType1", AnalyticsPatternConstants.SUB_SORTTYPE1_PATTERNS);
            subSortTypePatternMap.put("subSortType2", AnalyticsPatternConstants.SUB_SORTTYPE2_PATTERNS);
            subSortTypePatternMap.put("subSortType3", AnalyticsPatternConstants.SUB_SORTTYPE3_PATTERNS);

            subSortTypeFinder = new RegexNameFinder(subSortTypePatternMap);

            HashMap<String, String[]> subSortTypePatternTrieMap = new HashMap<>();
            subSortTypePatternTrieMap.put("subSortType1", AnalyticsTrieConstants.SUB_SORTTYPE1_TRIE_PATTERNS);
            subSortTypePatternTrieMap.put("subSortType2", AnalyticsTrieConstants.SUB_SORTTYPE2_TRIE_PATTERNS);
            subSortTypePatternTrieMap.put("subSortType3", AnalyticsTrieConstants.SUB_SORTTYPE3_TRIE_PATTERNS);

            subSortTypeFinderTrie = NLPConstantDictionaryUtil.getDictionaryTrieHolder(subSortTypePatternTrieMap, "trie_key_sub_sort");

        }

	public static String getSortType(String sortToken) {
		
                // The token is not lowercased here, unlike in getSubSortType. An empty span array
                // yields null rather than a default direction.
                Span[] sortTypeSpans = EntityFunction.getDictionarySpans(sortToken, sortTypeFinder, sortTypeFinderTrie);
		
		if(sortTypeSpans.length != 0) {
			Span sortBestSpan = getBestSpan(sortTypeSpans);
			return sortBestSpan.getType();
		}
		
		return null;
	}

	public static String getSubSortType(String sortToken) {
		// Lowercasing uses the default locale, and a null token throws NullPointerException before
		// any lookup.
		String lowerCasedSortToken = sortToken.toLowerCase();
		Span[] sortTypeSpans = EntityFunction.getDictionarySpans(lowerCasedSortToken, subSortTypeFinder, subSortTypeFinderTrie);
		
		if(sortTypeSpans.length != 0) {
			Span sortBestSpan = getBestSpan(sortTypeSpans);
			return sortBestSpan.getType();
		}
		
		return null;
	}
	
	/**
	 * Each group of tokens is joined with spaces and looked up in turn. The match of a later group
	 * overwrites earlier ones, while a later group that has no match keeps the earlier match.
	 */
	public String getSortType(String[][] sortTokens) {
                // Returned when sortTokens is null, has no groups, or no group matches either
                // direction.
                String defaultSortType = "ascending";
		String sortType = null;
		
		if(sortTokens != null) {
			for (String[] sortToken : sortTokens) {
				StringBuilder stringBuilder = new StringBuilder("");

				for (String sortIndvToken : sortToken) {
					// Each token is prefixed with a space, so {"high","to","low"} builds " high to
					// low" and the trim turns it into "high to low". A group holding only empty
					// strings builds " ", which passes the length check and is looked up as "".
					stringBuilder.append(" ").append(sortIndvToken);
				}

				if (stringBuilder.length() != 0) {
					String groupSortType = getSortType(stringBuilder.toString().trim());
					if (groupSortType != null)
						sortType = groupSortType;
				}
			}
		}
		
		if(sortType == null) {
                    return defaultSortType;
                }
		
		return sortType;
	}
	
	// Picks the longest span; on equal length the later one wins
	private static Span getBestSpan(Span[] spans) {
		Span bestSpan = null;
		int spanDiff = 0;
		for (int i = 0; i < spans.length; i++) {
			Span tempSpan = spans[i];
			int tempSpanDiff = tempSpan.getEnd() - tempSpan.getStart();
			// With >= the later of two equal-length spans wins: [0,3) and [2,5) both have length
			// 3, so [2,5) is kept. Because spanDiff starts at 0, even zero-length spans can be
			// chosen, and the result is null only for an empty array, which both callers rule out
			// first.
			if (tempSpanDiff >= spanDiff) {
				bestSpan = tempSpan;
				spanDiff = tempSpanDiff;
			}
		}

		return bestSpan;
	}
}
