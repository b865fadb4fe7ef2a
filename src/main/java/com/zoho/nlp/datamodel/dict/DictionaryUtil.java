/*
 * Converts named-entity spans between token indices of original text and of its preprocessed form,
 * where preprocessing may split one token into several or leave it blank, and offers small span
 * helpers plus fixed sets of match stages grouped as direct, fuzzy or partial. Both conversion
 * directions rest on one count per original token: the number of preprocessed tokens it became
 * minus one, so -1 marks a blanked token. buildSpanArr computes these counts inline and shifts
 * spans forward; getRebuidableTokensArr computes them alone so rebuildSpanArr can shift spans
 * back, and a caller may reuse one count list for several span arrays.
 */
package com.zoho.nlp.datamodel.dict;

import com.zoho.nlp.datamodel.DataModelConstants;
import com.zoho.nlp.matchfinder.DataMatchStage;
import com.zoho.nlp.matchfinder.MatchStage;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchSubStage;
import com.zoho.nlp.treedatastructure.TreeUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import opennlp.tools.util.Span;

public class DictionaryUtil 
{
	/**
	 * Returns the shared static set itself, so any change a caller makes is seen by every later
	 * caller.
	 */
	public static HashSet<MatchStage> getDirectMatchCategories() {
		return DIRECT_MATCH_CATEGORIES;
	}
	public static HashSet<MatchStage> getFuzzyMatchCategories() {
		return FUZZY_MATCH_CATEGORIES;
	}
	public static HashSet<MatchStage> getPartialMatchCategories() {
		return PARTIAL_MATCH_CATEGORIES;
	}
	
	/**
	 * Maps spans given in original-token indices to preprocessed-token indices; an empty input
	 * array is returned as is.
	 */
	public static Span[] buildSpanArr(String[] originalTokensArr, String[] preprocessedTokensArr, Span[] nerSpans) {
		if(nerSpans.length>0) {
			ArrayList<Span> newNERSpanArr = new ArrayList<Span>();
			// Spans are looked up by start index, so of two spans with the same start only the
			// later one is kept.
			HashMap<Integer, Span> nerSpanMap = new HashMap<Integer, Span>();
			for (int i = 0; i < nerSpans.length; i++) {
				Span span = nerSpans[i];
				nerSpanMap.put(span.getStart(), span);
			}
			// index walks preprocessedTokensArr in step with the original tokens; it is not
			// advanced for a blanked token because that token has no preprocessed counterpart.
			int index = 0;
			ArrayList<Integer> tokensMap = new ArrayList<Integer>();
			for (int i = 0; i < originalTokensArr.length; i++) {
				int standardLength = originalTokensArr[i].length();
				int processedLength = 0;
				if(preprocessedTokensArr.length > index) {
					processedLength = preprocessedTokensArr[index].length();
				}
				int count = 0;
				if(checkForSkipIndex(originalTokensArr[i])){
					count--;
				}else if(standardLength > processedLength) {
					String standardToken = originalTokensArr[i];
					String preprocessedToken = TreeUtil.preProcessValue(standardToken);
					preprocessedToken = NLPUtil.removeSpaces(preprocessedToken);
					int preprocessedTokenLength = preprocessedToken.length();
					// Adds following preprocessed tokens until their summed length equals the
					// original token's preprocessed, space-free length, raising count once per
					// extra token; a token split into three pieces ends with count 2.
					while(processedLength != preprocessedTokenLength) {
						count++;
						index++;
						processedLength = processedLength + preprocessedTokensArr[index].length();
					}
					index++;
				}else {
					index++;
				}
				tokensMap.add(count);
			}
			// change holds the summed counts of the tokens walked so far, i.e. the drift of
			// preprocessed indices from original ones. With counts [0, 2, 0] and span [1,3), the
			// start gets the drift before token 1 (0) and the end the drift through token 2 (2),
			// giving [1,5), which covers token 1's three pieces and token 2's one.
			int change = 0;
			for (int i = 0; i < originalTokensArr.length; i++) {
				if(nerSpanMap.containsKey(i)) {
					Span span = nerSpanMap.get(i);
					int spanStartChange = change;
					change = change + tokensMap.get(i);
					int endIndex;
					// Moves i to the span's last token, adding each inner token's count to change
					// so the end is shifted by the drift through the whole span.
					for (endIndex = i+1; endIndex < span.getEnd(); endIndex = i+1) {
						i++;
						change = change + tokensMap.get(i);
					}
					// Fails only when the span's end is not past its start, so such a span is
					// dropped.
					if(endIndex == span.getEnd()) {
						Span newSpan = null;
						if(span instanceof NERDictSpan) {
							NERDictSpan currNERDictSpan = (NERDictSpan)span;
							newSpan = new NERDictSpan(span.getStart()+spanStartChange, span.getEnd()+change, span.getType(), span.getProb(), currNERDictSpan.getMatchStage(),currNERDictSpan.getGeoType());
						}else {
							newSpan = new Span(span.getStart()+spanStartChange, span.getEnd()+change, span.getType(), span.getProb());
						}
						
						newNERSpanArr.add(newSpan);
					}
				}else {
					change = change + tokensMap.get(i);
				}
			}
			return newNERSpanArr.toArray(new Span[newNERSpanArr.size()]);
		}else {
			return nerSpans;
		}
		
	}

	/**
	 * One count per original token: 0 when it maps to a single preprocessed token, n-1 when split
	 * into n, and -1 when preprocessing leaves it blank; the walk is the same as in buildSpanArr.
	 */
	public static ArrayList<Integer> getRebuidableTokensArr(String[] originalTokensArr, String[] preprocessedTokensArr) {
		int index = 0;
		ArrayList<Integer> rebuildableTokensArr = new ArrayList<Integer>();
		for (int i = 0; i < originalTokensArr.length; i++) {
			int standardLength = originalTokensArr[i].length();
			int processedLength = 0;
			if(preprocessedTokensArr.length > index) {
				processedLength = preprocessedTokensArr[index].length();
			}
			int count = 0;
			if(checkForSkipIndex(originalTokensArr[i])){
				count--;
			}else if(standardLength > processedLength) {
				String standardToken = originalTokensArr[i];
				String preprocessedToken = TreeUtil.preProcessValue(standardToken);
				preprocessedToken = NLPUtil.removeSpaces(preprocessedToken);
				int preprocessedTokenLength = preprocessedToken.length();
				while(processedLength != preprocessedTokenLength) {
					count++;
					index++;
					processedLength = processedLength + preprocessedTokensArr[index].length();
				}
				index++;
			}else {
				index++;
			}
			rebuildableTokensArr.add(count);
		}
		return rebuildableTokensArr;
	}
	
	/**
	 * Computes the counts and delegates; the four-argument form lets a caller reuse counts across
	 * calls.
	 */
	public static Span[] rebuildSpanArr(String[] originalTokensArr, String[] preprocessedTokensArr, Span[] nerSpans) {
		ArrayList<Integer> rebuildableTokensArr = getRebuidableTokensArr(originalTokensArr, preprocessedTokensArr);
		return rebuildSpanArr(originalTokensArr, preprocessedTokensArr, nerSpans,rebuildableTokensArr);
	}
	
	/**
	 * Inverse of buildSpanArr: maps spans in preprocessed-token indices back to original-token
	 * indices. Original token i begins at preprocessed index i+change, so a span is picked up only
	 * where it starts exactly at such a boundary on a token that is not blanked.
	 */
	public static Span[] rebuildSpanArr(String[] originalTokensArr, String[] preprocessedTokensArr, Span[] nerSpans, ArrayList<Integer> rebuildableTokensArr) {
		ArrayList<Span> newNERSpanArr = new ArrayList<Span>();
		HashMap<Integer, Span> nerSpanMap = new HashMap<Integer, Span>();
		for (int i = 0; i < nerSpans.length; i++) {
			Span span = nerSpans[i];
			nerSpanMap.put(span.getStart(), span);
		}
		int change = 0;
		for (int i = 0; i < originalTokensArr.length; i++) {
			if(nerSpanMap.containsKey(i+change) && rebuildableTokensArr.get(i) >= 0) {
				Span span = nerSpanMap.get(i+change);
				int spanStartChange = change;
				change = change + rebuildableTokensArr.get(i);
				// endIndex is the preprocessed index just past the last piece of token i; the loop
				// extends through further original tokens while the span reaches beyond it.
				int endIndex = i+change+1;
				while(endIndex < span.getEnd()) {
					i++;
					change = change + rebuildableTokensArr.get(i);
					endIndex = i+change+1;
				}
				// Only spans ending on an original-token boundary survive. With counts [0, 2, 0],
				// span [1,5) reaches endIndex 5 and becomes [1,3), while span [1,3), covering only
				// two of token 1's three pieces, gives endIndex 4 and is dropped.
				if(endIndex == span.getEnd()) {
					Span newSpan = null;
					if(span instanceof NERDictSpan) {
						NERDictSpan currNERDictSpan = (NERDictSpan)span;
						newSpan = new NERDictSpan(span.getStart()-spanStartChange, span.getEnd()-change, span.getType(), span.getProb(), currNERDictSpan.getMatchStage(),currNERDictSpan.getGeoType());
					}else {
						newSpan = new Span(span.getStart()-spanStartChange, span.getEnd()-change, span.getType(), span.getProb());
					}
					
					newNERSpanArr.add(newSpan);
				}
			}else {
				change = change + rebuildableTokensArr.get(i);
			}
		}
		return newNERSpanArr.toArray(new Span[newNERSpanArr.size()]);
	}
	
	/**
	 * True when preprocessing leaves the token empty or only whitespace, which the count walks
	 * treat as a blanked token.
	 */
	private static Boolean checkForSkipIndex(String token) {
		token = TreeUtil.preProcessValue(token);
		if(token.trim().equals("")) {
			return true;
		}
		return false;
	}
	
	/**
	 * True when preprocessing changes the sentence at all; false when the result is identical.
	 */
	public static Boolean preProcessCheck(String sentence) {
		String preprocessedSentence = TreeUtil.preProcessValue(sentence);
		if(preprocessedSentence.equals(sentence)) {
			return false;
		}else {
			return true;
		}
	}
	
	/**
	 * Keeps only spans whose text, fetched with an inclusive end index, is longer than one
	 * character; when usePartialMatches is false the result is an empty array, not the input.
	 */
	static Span[] refineSpans(String[] tokens, Span[] nerSpanArr, boolean usePartialMatches) {
		ArrayList<Span> refinedSpans = new ArrayList<Span>();
		if(usePartialMatches == true) {
			for (Span span : nerSpanArr) {
				String token = NLPUtil.getTokenUsingStartAndEndIndex(span.getStart(), span.getEnd()-1, tokens);
				if(token.length()>1) {
					refinedSpans.add(span);
				}
			}
		}
		return refinedSpans.toArray(new Span[refinedSpans.size()]);
	}
	
	/**
	 * True when newSpan overlaps any span in the array, ends exclusive. Against [2,5), a new span
	 * [4,7) overlaps since 4 lies inside, while [0,2) does not since it ends where [2,5) starts;
	 * an empty span counts when its start lies inside an existing one.
	 */
	public static Boolean containsSpan(Span[] nerSpanArr, Span newSpan) {
		Boolean flag = false;
		int start = newSpan.getStart();
		int end = newSpan.getEnd();
		int nerSpanArrLen = nerSpanArr.length;
		for (int i=0;i<nerSpanArrLen;i++) {
			Span currSpan = nerSpanArr[i];
			int currSpanStart = currSpan.getStart();
			int currSpanEnd = currSpan.getEnd();
			if((start>=currSpanStart || end > currSpanStart) && start<currSpanEnd) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Copies the entries from the span's start up to but not including its end, so it suits any
	 * array indexed like the tokens the span refers to.
	 */
	public static String[] getTokensUsingSpan(String[] posTagsArr, Span span) {
		ArrayList<String> partPosTagsArr = new ArrayList<String>();
		for (int i=span.getStart();i<span.getEnd();i++) {
			partPosTagsArr.add(posTagsArr[i]);
		}
		return partPosTagsArr.toArray(new String[partPosTagsArr.size()]);
	}
	
	/**
	 * Returns a new array of the same length and order; each span above the low direct-match
	 * threshold becomes a plain Span with the default dictionary probability, so a NERDictSpan
	 * replaced this way loses its match stage and geo type, while spans at or below the threshold
	 * are kept unchanged.
	 */
	public static Span[] getProbabilityUpdatedSpanArr(Span[] outputSpanArr){
		Span[] updatedOutputSpanArr = new Span[outputSpanArr.length];
		for(int i=0;i<outputSpanArr.length;i++) {
			Span currSpan = outputSpanArr[i];
			if(currSpan.getProb()>DataModelConstants.LOW_THRESHOLD_PROBABILITY_FOR_DICT_DIRECT_MATCH) {
				Span updatedSpan = new Span(currSpan.getStart(), currSpan.getEnd(), currSpan.getType(), DataModelConstants.DEFAULT_DICTIONARY_PROB);
				updatedOutputSpanArr[i] = updatedSpan;
			}else {
				updatedOutputSpanArr[i] = currSpan;
			}
		}
		return updatedOutputSpanArr;
	}
	
	/**
	 * Direct stages: exact, synonym and stemmed matches across the DB metadata, DB data and data
	 * matchers.
	 */
	private static final HashSet<MatchStage> DIRECT_MATCH_CATEGORIES = new HashSet<MatchStage>(){{
		/*DB Meta*/
		add(DBMetaMatchSubStage.COLUMN_ACTUAL_DIRECT);
		add(DBMetaMatchSubStage.COLUMN_SYNONYM_DIRECT);
		add(DBMetaMatchSubStage.TABLE_ACTUAL_DIRECT);
		add(DBMetaMatchSubStage.TABLE_SYNONYM_DIRECT);
		add(DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_DIRECT);
		add(DBMetaMatchSubStage.TABLE_COLUMN_SYNONYM_DIRECT);
		add(DBMetaMatchSubStage.COLUMN_ACTUAL_STEMMED);
		add(DBMetaMatchSubStage.COLUMN_SYNONYM_STEMMED);
		add(DBMetaMatchSubStage.TABLE_ACTUAL_STEMMED);
		add(DBMetaMatchSubStage.TABLE_SYNONYM_STEMMED);
		add(DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_STEMMED);
		add(DBMetaMatchSubStage.TABLE_COLUMN_SYNONYM_STEMMED);
		/*DBData*/
		add(DBDataMatchStage.DATA_ACTUAL_DIRECT);
		add(DBDataMatchStage.DATA_ACTUAL_STEMMED);
		/*Data*/
		add(DataMatchStage.DATA_ACTUAL_DIRECT);
		add(DataMatchStage.DATA_ACTUAL_SYNONYM);
		add(DataMatchStage.DATA_ACTUAL_STEMMED);
		add(DataMatchStage.DATA_ACTUAL_SYNONYM_STEMMED);
	}};
	
	/**
	 * Fuzzy stages from the same three matcher families.
	 */
	private static final HashSet<MatchStage> FUZZY_MATCH_CATEGORIES = new HashSet<MatchStage>(){{
		add(DBMetaMatchSubStage.COLUMN_FUZZY);
		add(DBMetaMatchSubStage.TABLE_FUZZY);
		add(DataMatchStage.DATA_FUZZY);
		add(DBDataMatchStage.DATA_ACTUAL_FUZZY);
	}};
	
	/**
	 * Partial stages for columns, tables, table-column pairs and data values.
	 */
	private static final HashSet<MatchStage> PARTIAL_MATCH_CATEGORIES = new HashSet<MatchStage>(){{
		add(DBMetaMatchSubStage.COLUMN_ACTUAL_PARTIAL);
		add(DBMetaMatchSubStage.COLUMN_SYNOYM_PARTIAL);
		add(DBMetaMatchSubStage.TABLE_ACTUAL_PARTIAL);
		add(DBMetaMatchSubStage.TABLE_SYNOYM_PARTIAL);
		add(DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_PARTIAL);
		add(DBMetaMatchSubStage.TABLE_COLUMN_SYNOYM_PARTIAL);
		add(DataMatchStage.DATA_ACTUAL_PARTIAL);
		add(DBDataMatchStage.DATA_ACTUAL_PARTIAL);
	}};
}
