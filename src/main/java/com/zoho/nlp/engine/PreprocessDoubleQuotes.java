/*
 * Rewrites a tokenized query so each quoted phrase becomes one underscore-joined token without
 * quotes, then normalizes, stems and dictionary-tags the result into a PreProcessedInfo. While
 * rewriting it records, per phrase, how many tokens were removed before, inside and after it, in
 * one table keyed by rewritten index and one keyed by original index. Callers later pass these
 * tables to rebuildOutputSpanArr, which widens spans on rewritten tokens to original positions, or
 * getAutoSuggestSpanArr, which narrows spans on original tokens to rewritten positions; both go
 * through originalVsrebuildSpan.
 */
package com.zoho.nlp.engine;

import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.dict.GeoDictType;
import com.zoho.nlp.datamodel.dict.NERDictSpan;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.MatchStage;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class PreprocessDoubleQuotes {

	private PreProcessedInfo preProcessedInfo = null;
	private static final String DOUBLE_QUOTE_PATTERN="\"";
	private static final Logger LOGGER = Logger.getLogger(PreprocessDoubleQuotes.class.getName());

	/**
	 * doubleQuoteCount is 1 while a phrase is open and 2 once it closes; closing emits the merged
	 * token, records shifts and both span forms, then resets every per-phrase counter.
	 */
	public PreProcessedInfo getPreProcessedInfo(String[] tokens, Boolean usePartialDictMatches, DBDetails dBDetails) {
		String[] preProcessedTokens= tokens;
		HashMap<Integer, DoubleQuotesChangeInfo> autosuggestSpanRebuildMap = new HashMap<>();
		HashMap<Integer, DoubleQuotesChangeInfo> nerOutputSpanRebuildMap = new HashMap<>();
		ArrayList<Span> originalTokensDoubleQuotesSpanArr= new ArrayList<Span>();
		ArrayList<Span> preProcessedTokensDoubleQuotesSpanArr= new ArrayList<Span>();
		String query = DataModelUtil.arrayToString(tokens);
		Boolean hasDoubleQuotes = false;
		String preProcessedQuery= "";
		String stemmedPreProcessedQuery="";
		// Without any quote the tokens go straight to normalization, both tables stay empty and
		// hasDoubleQuotes stays false.
		if (query.contains(DOUBLE_QUOTE_PATTERN)) {

			String updatedSentence = "";
			hasDoubleQuotes=true;
			// prev and next count bare quote tokens around the phrase, currentChange counts merged
			// tokens minus one, currentIndex is the next rewritten index, and totalChange sums all
			// shifts so far.
			int prevChange = 0, currentChange= 0, nextChange= 0;
			int start = 0,end = 0;
			int doubleQuoteCount = 0;
			int currentIndex = 0;
			int totalChange= 0;

			String currentReplacableToken = "";

			for (int i = 0; i < tokens.length; i++) {

				String currenToken = tokens[i].trim();

				Boolean isTokenContainsDoubleQuotes = false;

				// A bare quote token never reaches the output: as opener it sets start past itself
				// and skips the rest, as closer it sets end to its own index so it is excluded.
				if (currenToken.equals(DOUBLE_QUOTE_PATTERN)) {

					if(doubleQuoteCount == 0) {
						prevChange= prevChange+1;
						start = i+1;
						doubleQuoteCount = doubleQuoteCount+1;
						continue;
					} else {
						nextChange = nextChange+1;
						end = i;
						doubleQuoteCount = doubleQuoteCount+1;
					}

				} else {
					// Both checks can fire on one token, so a one-word phrase such as "abc" opens
					// and closes at once with start=i, end=i+1 and a count of 2.
					if (currenToken.startsWith(DOUBLE_QUOTE_PATTERN)) {
						start = i;
						doubleQuoteCount++;
						isTokenContainsDoubleQuotes=true;
					}
					if (currenToken.endsWith(DOUBLE_QUOTE_PATTERN)) {
						end = i+1;
						doubleQuoteCount++;
						isTokenContainsDoubleQuotes=true;
					}
				}

				if(isTokenContainsDoubleQuotes && doubleQuoteCount == 1) {		
					currentReplacableToken = currentReplacableToken + getPreprocessedToken(tokens[i]) + " ";							
				}
				else if(doubleQuoteCount == 1)
				{
					currentReplacableToken = currentReplacableToken + tokens[i]+" ";
				}

				else if(doubleQuoteCount == 2) {
					if(isTokenContainsDoubleQuotes) {
						currentReplacableToken = currentReplacableToken + getPreprocessedToken(tokens[i]) + " ";
					}
					// Worked case: show " new york " deals gives start=2, end=4, prevChange=1,
					// nextChange=1, so currentChange=1 and new_york is emitted at rewritten index
					// 1.
					currentChange = (end - start)-1;

					updatedSentence = updatedSentence + currentReplacableToken.trim().replaceAll("\\s+", "_")+" ";

					// The NER table is keyed by rewritten index and the autosuggest table by
					// original start, matching the index space each kind of span uses.
					addToMap(currentIndex,prevChange,currentChange,nextChange,nerOutputSpanRebuildMap);
					addToAutoSuggestMap(start,prevChange,currentChange,nextChange,autosuggestSpanRebuildMap);

					currentIndex += 1;

					Span originalTokensDoubleQuotesSpan = new Span(start,end,"doubleQuotes");
					originalTokensDoubleQuotesSpanArr.add(originalTokensDoubleQuotesSpan);

					// Continuing the case, (2-0-1, 4-0-1-1) gives (1,2), the new_york token;
					// totalChange then becomes 3, the original tokens removed so far.
					Span preProcessedTokensDoubleQuotesSpan = new Span(start-totalChange-prevChange,end-totalChange-prevChange-currentChange,"doubleQuotes");
					preProcessedTokensDoubleQuotesSpanArr.add(preProcessedTokensDoubleQuotesSpan);

					totalChange= totalChange + prevChange + currentChange + nextChange;
					prevChange = 0;currentChange= 0;nextChange= 0;start = 0;end = 0;doubleQuoteCount = 0;currentReplacableToken="";										
				}else{
					updatedSentence = updatedSentence + tokens[i]+" ";
					currentIndex ++;
				}
			}

			// An unclosed quote leaves its buffered tokens separate, records only the opening
			// shift, and skips the autosuggest entry when a bare quote was the last token, since
			// start then equals tokens.length.
			if(doubleQuoteCount == 1) {
				updatedSentence = updatedSentence +currentReplacableToken.trim();
				addToMap(currentIndex,prevChange,currentChange,nextChange,nerOutputSpanRebuildMap);
				if(start < tokens.length) {
					addToAutoSuggestMap(start,prevChange,currentChange,nextChange,autosuggestSpanRebuildMap);
				}
			}

			preProcessedQuery = updatedSentence.trim();
			preProcessedTokens= preProcessedQuery.split("\\s+");
		}
		
		// normalize 
		NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
		// Runs even without quotes: the joined tokens go through normalizeAccents for the query
		// language and are re-split, and the query and stemmed query are rebuilt from that split.
		String tempSentence = nlpCoreImpl.normalizeAccents(String.join(" ",preProcessedTokens),NLPUtil.getQueryLanguage());
		preProcessedTokens = NLPUtil.splitByWhiteSpace(tempSentence);
		preProcessedQuery= String.join(" ",preProcessedTokens);
		stemmedPreProcessedQuery=DataModelUtil.getStemmedValue(preProcessedQuery);
		
		ArrayList<Span> existingDictSpanArr= new ArrayList<Span>();
	
		// Date and string-criteria spans are gathered first and passed to getDictSpans together as
		// its existing spans.
		Span[] dateNERSpanArr= NLPUtil.getDateDictSpans(preProcessedTokens);
		existingDictSpanArr.addAll(Arrays.asList(dateNERSpanArr));
		Span[] stringCriteriaNERSpanArr= NLPUtil.getStringCriteriaDictSpans(preProcessedTokens);
		existingDictSpanArr.addAll(Arrays.asList(stringCriteriaNERSpanArr));
		Span[] dictSpans = NLPUtil.getDictSpans(preProcessedTokens, existingDictSpanArr.toArray(new Span[existingDictSpanArr.size()]), dBDetails, usePartialDictMatches);
	
		return new PreProcessedInfo(preProcessedQuery,stemmedPreProcessedQuery, preProcessedTokens, autosuggestSpanRebuildMap, nerOutputSpanRebuildMap, hasDoubleQuotes,dictSpans,originalTokensDoubleQuotesSpanArr.toArray(new Span[originalTokensDoubleQuotesSpanArr.size()]),preProcessedTokensDoubleQuotesSpanArr.toArray(new Span[preProcessedTokensDoubleQuotesSpanArr.size()]));
	}

	private String getPreprocessedToken(String token) {
		return token.replaceAll(DOUBLE_QUOTE_PATTERN, "").trim();
	}

	private void addToMap(int currentIndex, int prevChange, int currentChange, int nextChange, HashMap<Integer, DoubleQuotesChangeInfo> nerOutputSpanRebuildMap) {

		if(prevChange >0||currentChange >0|| nextChange >0) {
			DoubleQuotesChangeInfo indexInfo= new DoubleQuotesChangeInfo(prevChange,currentChange,nextChange);
			nerOutputSpanRebuildMap.put(currentIndex,indexInfo);
		}
	}

	/**
	 * tokenLength receives the phrase's currentChange; an entry whose three counts are all zero is
	 * not stored.
	 */
	private void addToAutoSuggestMap(int start, int prevChange, int tokenLength, int nextChange, HashMap<Integer, DoubleQuotesChangeInfo> autosuggestSpanRebuildMap) {
		
		if(prevChange >0||tokenLength >0|| nextChange >0) {
			DoubleQuotesChangeInfo indexInfo= new DoubleQuotesChangeInfo(prevChange,tokenLength,nextChange);
			autosuggestSpanRebuildMap.put(start,indexInfo);
		}	
	}

	public Span[] getAutoSuggestSpanArr(String[] tokensArr, Span[] autoSuggestSpanArr, Boolean hasDoubleQuotes, HashMap<Integer, DoubleQuotesChangeInfo> autosuggestSpanRebuildMap) {
		return rebuildSpanArr(autosuggestSpanRebuildMap, tokensArr, autoSuggestSpanArr, false, hasDoubleQuotes);
	}

	public Span[] rebuildOutputSpanArr(String[] tokensArr, Span[] nerSpanArr, HashMap<Integer, DoubleQuotesChangeInfo> nerOutputSpanRebuildMap, Boolean hasDoubleQuotes) {
		return rebuildSpanArr(nerOutputSpanRebuildMap, tokensArr, nerSpanArr, true, hasDoubleQuotes);
	}


	/**
	 * Without quotes, or when rebuilding returns null, the input array itself comes back, already
	 * sorted in place if a rebuild was tried; otherwise rebuilt spans return in ascending start
	 * order.
	 */
	private Span[] rebuildSpanArr(HashMap<Integer, DoubleQuotesChangeInfo> rebuildingMap, String[] tokensArr, Span[] spanArr, Boolean isAddition, Boolean hasDoubleQuotes) {

		if(hasDoubleQuotes) {

			Map<Span, Span> originalVsrebuildSpan = originalVsrebuildSpan(rebuildingMap, tokensArr, spanArr, isAddition);

			if(originalVsrebuildSpan!= null) {

				Collection<Span> rebuildSpans = originalVsrebuildSpan.values();

				return rebuildSpans.toArray(new Span[rebuildSpans.size()]);

			}
		}

		return spanArr;

	}

	/**
	 * Sorts spanArr in place, then walks token indices once with indexChange holding the shift
	 * from earlier phrases; isAddition true adds shifts (rewritten to original), false subtracts
	 * them (original to rewritten).
	 */
	public Map<Span, Span> originalVsrebuildSpan(HashMap<Integer, DoubleQuotesChangeInfo> rebuildingMap, String[] tokensArr, Span[] spanArr, Boolean isAddition) {
		Arrays.sort(spanArr);

		int indexChange= 0, spanArrIndex = 0;
		try {
			Map<Span, Span> originalVsRebuildSpan = new LinkedHashMap<>();

			for(int i= 0; i<tokensArr.length; i++) {
				if(spanArrIndex < spanArr.length && spanArr[spanArrIndex].getStart() == i) {
					Span span = spanArr[spanArrIndex];
					int start = span.getStart();
					int end = span.getEnd();
					String type = span.getType();

					int prevChange=0, currChange=0, nextChange=0;

					for(int j = start; j<end; j++) {
						if(rebuildingMap.containsKey(j)) {
							DoubleQuotesChangeInfo indexChangeInfo = rebuildingMap.get(j);
							// On the span's first token, a one-token span or subtraction mode
							// takes the entry's counts as they are; inside multi-token spans,
							// counts fold into currChange so only the end moves.
							if(j == start && j == end-1 || j == start && !isAddition) {
								prevChange = indexChangeInfo.previousChange;
								currChange = indexChangeInfo.currentChange;
								nextChange = indexChangeInfo.nextChange;
							}
							else if(j == start) {
								prevChange = indexChangeInfo.previousChange;
								currChange = currChange+indexChangeInfo.currentChange+ indexChangeInfo.nextChange;
							}
							else if(j == end) {
								currChange = currChange+indexChangeInfo.currentChange+ indexChangeInfo.previousChange;
								nextChange = indexChangeInfo.nextChange;
							}else {
								currChange = currChange+indexChangeInfo.previousChange+indexChangeInfo.currentChange+ indexChangeInfo.nextChange;
							}
						} 
					}

					Span updatedSpan = null;
					if(isAddition) {
						if(span instanceof NERDictSpan) {		
							NERDictSpan tempSpan= (NERDictSpan) span;
							double probability = tempSpan.getProb();
							MatchStage matchStage=tempSpan.getMatchStage();
							GeoDictType geoType=tempSpan.getGeoType();
							// Worked case: NER span (1,2) on new_york with entry (1,1,1) and
							// indexChange 0 becomes (1+0+1, 2+0+1+1) = (2,4), the original new
							// york tokens.
							updatedSpan = new NERDictSpan(start + indexChange + prevChange, end + indexChange + prevChange + currChange, type,probability,matchStage,geoType);
						} else {

							updatedSpan = new Span(start + indexChange + prevChange, end + indexChange + prevChange + currChange, type);	
						}
					}
					else {
						if(span instanceof NERDictSpan) {		
							NERDictSpan tempSpan= (NERDictSpan) span;
							double probability = tempSpan.getProb();
							MatchStage matchStage=tempSpan.getMatchStage();
							GeoDictType geoType=tempSpan.getGeoType();
							updatedSpan = new NERDictSpan(start - indexChange - prevChange, end - indexChange - prevChange  - currChange, type,probability,matchStage,geoType);
						} else {

							updatedSpan = new Span(start - indexChange - prevChange, end - indexChange- prevChange - currChange, type);	
						}
					}

					// Later spans shift by everything this span absorbed, including quote tokens
					// after it.
					indexChange += prevChange + currChange + nextChange;
					originalVsRebuildSpan.put(span, updatedSpan);
					spanArrIndex += 1;
					// Spans starting inside this one are skipped and left out of the result, and i
					// jumps to end-1 so scanning resumes after the span.
					while(spanArrIndex < spanArr.length && spanArr[spanArrIndex].getStart() < end) {
						spanArrIndex += 1;
					}
					i = end - 1;
				}
				else {
					// A phrase covered by no span still adds its full shift so later spans land
					// correctly.
					if(rebuildingMap.containsKey(i)) {
						DoubleQuotesChangeInfo indexChangeInfo = rebuildingMap.get(i);
						indexChange += indexChangeInfo.previousChange + indexChangeInfo.currentChange + indexChangeInfo.nextChange;

					}
				}
			}

			return originalVsRebuildSpan;

		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Some error in double quotes preprocessing rebuilding span array, Exception: {0} , Span Array: {1}, Rebuild Map: {2}", new Object[] {ex, Arrays.toString(spanArr), Arrays.asList(rebuildingMap)});
		}

		return null;
	}
}
