/*
 * Turns an unstructured query's tokens into a StrQryInfo that holds the original tokens, the
 * refined tokens and a two-way index map between them. It first checks that the query language is
 * enabled and picks the dictionary spans, recomputing them with partial matches when asked. It
 * then adds phrase-synonym spans and lets the NLP core resolve them. Only spans whose type is in
 * EXISTING_NER_TAGS_ARR are kept. The RefineSentenceInterface from RAZUtil builds the refined
 * tokens from those spans.
 */
package com.zoho.nlp.raz.unstructured;

import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.unstructured.RefineSentenceInterface;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.ner.NERAdditionalInformation;
import com.zoho.nlp.phrasesyn.PhraseSynUtil;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.unstructured.StrQryInfo;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class RAZUnStrQrySup {

	private static final Logger LOGGER = Logger.getLogger(RAZUnStrQrySup.class.getName());

	/**
	 * Returns null both when the language is not enabled and when any step throws, so callers must
	 * treat null as no result.
	 */
	public StrQryInfo getStrQryInfo( String[] tokens, Span[] dictSpans, Span[] autosuggestSpanArr, Boolean usePartialDictMatches, NERAdditionalInformation additionalInformation, DBDetails dBDetails) {
		
		Language language = NLPUtil.getQueryLanguage();
		if (!RAZUtil.isUnstructuredHandlingEnabledForLanguage(language)) {
			return null;
		}
		
	    try {
	    	NLPCoreAPI nlpCoreAPI = NLPCoreFactory.getNLPCoreImpl();
	    	Span[] targetDictSpansForSeperator = dictSpans;
	    	// Objects.equals treats a null flag as false. In that case dictSpans is used as given
	    	// and no date spans are computed.
	    	if( Objects.equals(usePartialDictMatches, Boolean.TRUE) ) {
	    		Span[] dateNERSpanArr = NLPUtil.getDateDictSpans(tokens);
	    		targetDictSpansForSeperator = NLPUtil.getDictSpans(tokens, dateNERSpanArr, dBDetails, usePartialDictMatches);
	    	}
    		List<Span> targetDictSpans = new ArrayList<Span>();
    		targetDictSpans.addAll(Arrays.asList(targetDictSpansForSeperator));
    		// Include the phrase synonym spans as well
    		Span[] phraseSynMatches = PhraseSynUtil.getPhraseSynMatches(tokens);
    		targetDictSpans.addAll(Arrays.asList(phraseSynMatches));
    		
	    	Span[] resolvedConflitDictSpans = nlpCoreAPI.resolveConfusions(tokens, targetDictSpans.toArray(new Span[targetDictSpans.size()]) , new Span[0], additionalInformation);
	        resolvedConflitDictSpans = removeConnectorSpans(resolvedConflitDictSpans);
	    	targetDictSpansForSeperator = resolvedConflitDictSpans;
	    	
	    	RefineSentenceInterface redefinitionImpl = RAZUtil.getRedefineSentenceImpl();
			Pair<String[], BidirectionalMap<Integer, Integer>> refinedTokenVSActualTokenIndexMapPair = 
					redefinitionImpl.getPreProcessedTokensAndStructuredPreProcessedTokensIndexMapPair(targetDictSpansForSeperator, tokens, additionalInformation, dBDetails);
			String[] refinedTokens = refinedTokenVSActualTokenIndexMapPair.getFirst();
			BidirectionalMap<Integer, Integer> refinedTokenVSActualTokenIndexMap = refinedTokenVSActualTokenIndexMapPair.getSecond();

			return new StrQryInfo(tokens, refinedTokens, refinedTokenVSActualTokenIndexMap);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured", e);
			return null;
		}
	}

	/**
	 * Keeps the spans whose type is listed in EXISTING_NER_TAGS_ARR, in their input order. For
	 * example, with three spans of which only the middle one's type is listed, the result holds
	 * one span. An empty input gives an empty array.
	 */
	private Span[] removeConnectorSpans(Span targetSpans[]) {
		List<Span> refinedTargetSpans = new ArrayList<>();
		for (Span targetSpan : targetSpans) {
			if (RAZConstants.EXISTING_NER_TAGS_ARR.contains(targetSpan.getType())) {
				refinedTargetSpans.add(targetSpan);
			}
		}
		return refinedTargetSpans.toArray(new Span[refinedTargetSpans.size()]);
	}

	/**
	 * Drops null spans and keeps only the first span for each start/end boundary pair.
	 */
	private Span[] mergeDimMeaSpans(Span[] spans) {
	    Set<Pair<Integer, Integer>> startEndIndexPairSet = new HashSet<>();
        List<Span> refinedSpans = new ArrayList<>();
		for (Span span : spans) {
			if( span!=null ) {
				Pair<Integer, Integer> startEndIndex = new Pair<>(span.getStart(), span.getEnd());
			    if( !startEndIndexPairSet.contains(startEndIndex) ) {
				    refinedSpans.add(span);	
				    startEndIndexPairSet.add(startEndIndex);
			    }
			}
		}
		// The set and the list grow together, so the set's size equals the list's size and fits
		// the result array exactly.
		return refinedSpans.toArray(new Span[startEndIndexPairSet.size()]);
	}

}
