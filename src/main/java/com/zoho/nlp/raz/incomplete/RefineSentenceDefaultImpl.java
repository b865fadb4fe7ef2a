/*
 * Rebuilds the pre-processed tokens into a structured query by walking the span index pairs in the
 * key order of the map returned by RefineSentenceUtil.getStartEndIndexSpans. Tokens outside spans
 * are copied as they are. Each span's text is followed by a connector chosen from the entity types
 * of that span and the span right after it. While the text is built, a bidirectional map is filled
 * from structured-token index to pre-processed-token index, and its counter must advance in step
 * with every token appended. The text is then split on whitespace; any exception is logged and the
 * method returns whatever the array and map hold at that point.
 */
package com.zoho.nlp.raz.incomplete;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.AggregateNamedEntityRecognizer;
import com.zoho.nlp.engine.unstructured.Connectors;
import com.zoho.nlp.engine.unstructured.RefineSentenceInterface;
import com.zoho.nlp.engine.unstructured.RefineSentenceUtil;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaDictSpan;
import com.zoho.nlp.ner.NERAdditionalInformation;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * Default refinement of the base query: when two predicted spans are adjacent,
 * a connector (comma, "in" or whitespace) is placed between them depending on their entity types.
 */
public class RefineSentenceDefaultImpl implements RefineSentenceInterface
{
	/**
	 * Records are written under the AggregateNamedEntityRecognizer logger name, not this class's
	 * name.
	 */
	private static final Logger LOGGER = Logger.getLogger(AggregateNamedEntityRecognizer.class.getName());

	/**
	 * Restructures the original input tokens
	 * based on the predicted spans. Produces the new set of tokens and also generates a map 
	 * which holds the linkage b/w indexes in the structured and original tokens
	 * @param dictSpanArr
	 * @param preProcessedTokens
	 * @param additionalInformation
	 * @param dBDetails
	 */
	@Override
	public Pair<String[], BidirectionalMap<Integer, Integer>> getPreProcessedTokensAndStructuredPreProcessedTokensIndexMapPair(Span[] dictSpanArr, String[] preProcessedTokens,
			NERAdditionalInformation additionalInformation, DBDetails dBDetails) {
				
		// Keys are positions in the returned structured tokens; values are positions in
		// preProcessedTokens.
		BidirectionalMap<Integer, Integer> structuredTokenVSPreProcessedTokenIndexMap = new BidirectionalMap<Integer, Integer>();
		
		 // Stays empty if an exception is thrown before the final split, so callers can get an
		 // empty array together with a partly filled map.
		 String[] structuredQueryTokens = new String[0];

		try {
			// Each key is a start/end index pair, with end exclusive, mapped to the spans recorded
			// for it; the walk below relies on the key order following token order.
			Map<Pair<Integer,Integer>,List<Span>> startEndIndexSpansMap = RefineSentenceUtil.getStartEndIndexSpans(dictSpanArr);

			StringBuilder stringBuilder = new StringBuilder("");
			
			Map<Integer, String> tokensMap = new HashMap<>();
			
			for(int i = 0; i < preProcessedTokens.length; i++) {
				tokensMap.put(i,  preProcessedTokens[i]);
			}		
				
			// First pre-processed index not yet written out; it becomes the exclusive end of the
			// previous span after each pass.
			Integer start = 0;
			Integer end = null;

			List<Pair<Integer, Integer>> startEndIndexPairs = new ArrayList<Pair<Integer, Integer>>(startEndIndexSpansMap.keySet());
			
			int structuredTokensIndexCounter = 0;
			
			// Stops one pair early so every pass has a following pair to compare against. With
			// zero or one pair, the loop is skipped and the tail loop copies every token from
			// index 0.
			for( int i = 0; i < startEndIndexPairs.size() - 1; i++) {
				
				Pair<Integer, Integer> firstStartEndIndexPair = startEndIndexPairs.get(i);
				Pair<Integer, Integer> secondStartEndIndexPair = startEndIndexPairs.get(i + 1);
				
				end = firstStartEndIndexPair.getFirst();
				
				List<Span> firstSpanList = startEndIndexSpansMap.get(firstStartEndIndexPair);
				List<Span> secondSpanList = startEndIndexSpansMap.get(secondStartEndIndexPair);
				
				// Copies the unspanned gap between the previous span's end and this span's start,
				// one structured index per token. If the span starts before start (overlap),
				// nothing is copied.
				for(int intermediate = start; intermediate < end; intermediate++) {
					
					structuredTokenVSPreProcessedTokenIndexMap.put(structuredTokensIndexCounter, intermediate);

					structuredTokensIndexCounter++;

					stringBuilder.append(tokensMap.get(intermediate)).append(Connectors.getWHITESPACE());
				}
				
				Integer firstSpanStartIndex = firstStartEndIndexPair.getFirst();
				Integer firstSpanEndIndex = firstStartEndIndexPair.getSecond();
				
				Integer secondSpanStartIndex = secondStartEndIndexPair.getFirst();
				Integer secondSpanEndIndex = secondStartEndIndexPair.getSecond();
				
				// The span end is exclusive, hence the -1; pair (2,4) yields the text of tokens 2
				// and 3.
				String firstSpanToken = NLPUtil.getTokenUsingStartAndEndIndex(firstSpanStartIndex, firstSpanEndIndex - 1, preProcessedTokens);
				
				// The span's tokens are mapped before its text is appended; the helper returns the
				// counter to continue from.
				structuredTokensIndexCounter = RefineSentenceUtil.updateStructuredTokenVSPreProcessedTokensIndexMap(structuredTokenVSPreProcessedTokenIndexMap, firstSpanStartIndex, firstSpanEndIndex, structuredTokensIndexCounter);
				
				// A connector other than whitespace is only considered when the next span begins
				// exactly where this one ends.
				if(Objects.equals(firstSpanEndIndex, secondSpanStartIndex)) {
					// For two adjacent column entities, the joined text of both spans is looked up
					// again; if it is a full dictionary match, they stay together as one phrase.
					if(RAZUtil.areFirstSecondSpansAreColumnEntities(firstSpanList, secondSpanList)) {
						String targetToken= NLPUtil.getTokenUsingStartAndEndIndex(firstSpanStartIndex, secondSpanEndIndex - 1, preProcessedTokens);
						
						DBMetaDictSpan dbMetaDictSpan = DataModelAPI.getDictionarySpans(RAZUtil.splitByWhiteSpace(targetToken), Boolean.FALSE, Boolean.TRUE, dBDetails);
						
						Integer refinedStartIndex = 0;
						
						// The end is relative to the joined text; spans (3,5) and (5,6) give the
						// range 0 to 3.
						Integer refinedEndIndex = (secondSpanEndIndex - firstSpanStartIndex);
						
						if(!RefineSentenceUtil.isFullMatch(dbMetaDictSpan, refinedStartIndex, refinedEndIndex)) {
							
							stringBuilder.append(firstSpanToken).append(Connectors.getCOMMA());
							
							// An inserted connector takes structured positions that have no
							// pre-processed token, so the counter is advanced through this helper
							// after each non-whitespace connector.
							structuredTokensIndexCounter = RefineSentenceUtil.updateStructuredTokenVSPreProcessedTokensIndexMapForComma(structuredTokenVSPreProcessedTokenIndexMap, structuredTokensIndexCounter);
						}
						else {
							stringBuilder.append(firstSpanToken).append(Connectors.getWHITESPACE());
						}
					}
					else if(RAZUtil.areFirstSecondSpansAreCriteria(firstSpanList, secondSpanList)) {
						stringBuilder.append(firstSpanToken).append(Connectors.getCOMMA());
						structuredTokensIndexCounter = RefineSentenceUtil.updateStructuredTokenVSPreProcessedTokensIndexMapForComma(structuredTokenVSPreProcessedTokenIndexMap, structuredTokensIndexCounter);
					}
					else if(RefineSentenceUtil.isTargetEntityPresent(secondSpanList, "datecriteria")) {
						stringBuilder.append(firstSpanToken).append(Connectors.getIN());
						structuredTokensIndexCounter = RefineSentenceUtil.updateStructuredTokenVSPreProcessedTokensIndexMapForComma(structuredTokenVSPreProcessedTokenIndexMap, structuredTokensIndexCounter);
					}
					else if(RefineSentenceUtil.isTargetEntityPresent(secondSpanList, "datefunction")) {
						// Before a date function, a comma is used only when the first span's text
						// is one of RAZConstants.EXISTING_NER_TAGS_ARR.
						if(RAZConstants.EXISTING_NER_TAGS_ARR.contains(firstSpanToken)) {
							stringBuilder.append(firstSpanToken).append(Connectors.getCOMMA());
							structuredTokensIndexCounter = RefineSentenceUtil.updateStructuredTokenVSPreProcessedTokensIndexMapForComma(structuredTokenVSPreProcessedTokenIndexMap, structuredTokensIndexCounter);
						}
						else {
							stringBuilder.append(firstSpanToken).append(Connectors.getWHITESPACE());
						}
					}
					else {
						stringBuilder.append(firstSpanToken).append(Connectors.getWHITESPACE());
					}
				}
				else {
					stringBuilder.append(firstSpanToken).append(Connectors.getWHITESPACE());
				}
				
				// Moves start past this span so the next gap copy begins after it.
				start = firstStartEndIndexPair.getSecond();
			}
			
			// Copies everything from the end of the second-to-last span to the end of the input.
			// This includes the last span's tokens, which get no connector handling.
			for(int intermediate = start; intermediate < preProcessedTokens.length; intermediate++) {
				structuredTokenVSPreProcessedTokenIndexMap.put(structuredTokensIndexCounter, intermediate);

				structuredTokensIndexCounter++;
				
				stringBuilder.append(tokensMap.get(intermediate)).append(Connectors.getWHITESPACE());
			}
			
			// Trimming drops the trailing whitespace; the split must produce as many tokens as the
			// counter advanced, or the index map falls out of step.
			structuredQueryTokens = RAZUtil.splitByWhiteSpace(stringBuilder.toString().trim());
		}
		catch (Exception e) {
			// The exception is swallowed, and the method still returns a pair.
			LOGGER.log(Level.SEVERE, "Exception occured while getting the refined base query", e);
		}
		
		return new Pair<String[], BidirectionalMap<Integer,Integer>>(structuredQueryTokens, structuredTokenVSPreProcessedTokenIndexMap);
	}
}
