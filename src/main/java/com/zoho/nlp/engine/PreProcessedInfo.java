/*
 * Carries the result of quote preprocessing: the rewritten query and tokens, a stemmed copy,
 * dictionary spans found on the rewritten tokens, and the span positions and shift tables used to
 * move spans between original and rewritten token indices. Values arrive through the constructor
 * and are read through getters; only the index map is created here, and it starts empty.
 */
package com.zoho.nlp.engine;

import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.util.NLPUtil;

import java.util.HashMap;

import opennlp.tools.util.Span;

public class PreProcessedInfo {
	/**
	 * Starts empty and has no setter, so it can only be filled through the reference its getter
	 * returns.
	 */
	private BidirectionalMap<Integer, Integer> structuredTokenVSPreProcessedTokenIndexMap;
	private String[] preProcessedTokens;
	private String preProcessedQuery;
	private String stemmedPreProcessedQuery;
	private Span[] preProcessedDictSpans;
	private Span[] originalTokensDoubleQuotesSpanArr;
	private Span[] preProcessedTokensDoubleQuotesSpanArr;
	private Boolean hasDoubleQuotes;
	/**
	 * Keyed by the original token index where a quoted phrase starts; used to shift spans from
	 * original toward rewritten positions.
	 */
	private HashMap<Integer, DoubleQuotesChangeInfo> autosuggestSpanRebuildMap;
	/**
	 * Keyed by the rewritten token index of each quoted phrase; used to shift spans back to
	 * original positions.
	 */
	private HashMap<Integer, DoubleQuotesChangeInfo> nerOutputSpanRebuildMap;

	public PreProcessedInfo(String preProcessedQuery,String stemmedPreProcessedQuery, String[] preProcessedTokens, HashMap<Integer, DoubleQuotesChangeInfo> autosuggestSpanRebuildMap, HashMap<Integer, DoubleQuotesChangeInfo> nerOutputSpanRebuildMap, Boolean hasDoubleQuotes,  Span[] dictSpans,Span[] originalTokensDoubleQuotesSpanArr,Span[] preProcessedTokensDoubleQuotesSpanArr) {
		this.structuredTokenVSPreProcessedTokenIndexMap = new BidirectionalMap<Integer, Integer>();
		// These defaults are overwritten by the constructor arguments below, so a null argument
		// leaves the field null.
		this.autosuggestSpanRebuildMap= new HashMap<Integer, DoubleQuotesChangeInfo>();
		this.nerOutputSpanRebuildMap= new HashMap<Integer, DoubleQuotesChangeInfo>();
		this.preProcessedDictSpans = new Span[0];
		this.preProcessedQuery = preProcessedQuery;
		this.stemmedPreProcessedQuery=stemmedPreProcessedQuery;
		this.preProcessedTokens = preProcessedTokens;
		this.autosuggestSpanRebuildMap = autosuggestSpanRebuildMap;
		this.nerOutputSpanRebuildMap = nerOutputSpanRebuildMap;
		this.hasDoubleQuotes = hasDoubleQuotes;
		this.preProcessedDictSpans = dictSpans;
		this.originalTokensDoubleQuotesSpanArr=originalTokensDoubleQuotesSpanArr;
		this.preProcessedTokensDoubleQuotesSpanArr=preProcessedTokensDoubleQuotesSpanArr;
	}

	public String[] getPreProcessedTokens() {
		return preProcessedTokens;
	}

	public HashMap<Integer, DoubleQuotesChangeInfo> getAutosuggestSpanRebuildMap() {
		return autosuggestSpanRebuildMap;
	}

	public HashMap<Integer, DoubleQuotesChangeInfo> getNEROutputSpanRebuildMap() {
		return nerOutputSpanRebuildMap;
	}

	public Boolean hasDoubleQuotes() {
		return hasDoubleQuotes;
	}

	public Span[] getPreProcessedDictSpans() {
		return preProcessedDictSpans;
	}

	public String getPreProcessedQuery() {
		return preProcessedQuery;
	}
	
	public String getStemmedPreProcessedQuery() {
		return stemmedPreProcessedQuery;
	}
	
	/**
	 * Splits on whitespace on every call and returns an empty array rather than null when no
	 * stemmed query was given.
	 */
	public String[] getStemmedPreProcessedQueryTokens() {
		if(stemmedPreProcessedQuery!=null) {
			return NLPUtil.splitByWhiteSpace(stemmedPreProcessedQuery);
		}
		else {
			return new String[0];
		}
	}

	public BidirectionalMap<Integer, Integer> getStructuredTokenVSorgTokenIndexMap() {
		return structuredTokenVSPreProcessedTokenIndexMap;
	}

	public Span[] getOriginalTokensDoubleQuotesSpanArr() {
		return originalTokensDoubleQuotesSpanArr;
}

	
	public Span[] getPreProcessedTokensDoubleQuotesSpanArr() {
		return preProcessedTokensDoubleQuotesSpanArr;
}
}
