/*
 * Rebuilds the pre-processed tokens into a structured query, walking the span index pairs in map
 * key order. Gaps between spans are copied verbatim, and each span's text is followed by a
 * connector picked from its entity types and those of the span directly after it. When a date
 * criteria follows, isDay chooses "on" or "in". When a criteria follows, getCriteriaConnector
 * looks up the column its text matches and chooses "in" or "of" from that column's scalar type. A
 * bidirectional map from structured index to pre-processed index is filled alongside the text.
 * Inserted connectors advance its counter through RefineSentenceUtil. Any exception is logged and
 * the partial result is returned.
 */
package com.zoho.nlp.raz.incomplete;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.data.ColumnDataAPIHandler;
import com.zoho.nlp.datamodel.data.ColumnDataAPIInterface;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.AggregateNamedEntityRecognizer;
import com.zoho.nlp.engine.unstructured.Connectors;
import com.zoho.nlp.engine.unstructured.RefineSentenceInterface;
import com.zoho.nlp.engine.unstructured.RefineSentenceUtil;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatch;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaDictSpan;
import com.zoho.nlp.ner.NERAdditionalInformation;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.translation.translator.date.util.DateTimeUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * Refines the base query by placing connectors (comma, "in", "on", "as", "of", "and")
 * between adjacent spans, chosen by the entity types of both spans.
 */
public class RefineSentenceImpl implements RefineSentenceInterface
{
	/**
	 * Logs under the AggregateNamedEntityRecognizer logger name.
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
				
		// Keys are structured-token positions; values are the pre-processed positions they came
		// from.
		BidirectionalMap<Integer, Integer> structuredTokenVSPreProcessedTokenIndexMap = new BidirectionalMap<Integer, Integer>();
		
		 // Returned empty if the walk throws before the final split.
		 String[] structuredQueryTokens = new String[0];

		try {
			Map<Pair<Integer,Integer>,List<Span>> startEndIndexSpansMap = RefineSentenceUtil.getStartEndIndexSpans(dictSpanArr);

			StringBuilder stringBuilder = new StringBuilder("");
			
			Map<Integer, String> tokensMap = new HashMap<>();
			
			for(int i = 0; i < preProcessedTokens.length; i++) {
				tokensMap.put(i,  preProcessedTokens[i]);
			}		
				
			Integer start = 0;
			Integer end = null;

			List<Pair<Integer, Integer>> startEndIndexPairs = new ArrayList<Pair<Integer, Integer>>(startEndIndexSpansMap.keySet());
			
			int structuredTokensIndexCounter = 0;
			
			// Each pass compares a pair with the next one. The last pair is never handled as a
			// span; its tokens are copied by the tail loop.
			for( int i = 0; i < startEndIndexPairs.size() - 1; i++) {
				
				Pair<Integer, Integer> firstStartEndIndexPair = startEndIndexPairs.get(i);
				Pair<Integer, Integer> secondStartEndIndexPair = startEndIndexPairs.get(i + 1);
				
				end = firstStartEndIndexPair.getFirst();
				
				List<Span> firstSpanList = startEndIndexSpansMap.get(firstStartEndIndexPair);
				List<Span> secondSpanList = startEndIndexSpansMap.get(secondStartEndIndexPair);
				
				// Copies the unspanned tokens between the previous span's end and this span's
				// start.
				for(int intermediate = start; intermediate < end; intermediate++) {
					
					structuredTokenVSPreProcessedTokenIndexMap.put(structuredTokensIndexCounter, intermediate);

					structuredTokensIndexCounter++;

					stringBuilder.append(tokensMap.get(intermediate)).append(Connectors.getWHITESPACE());
				}
				
				// Both ends are exclusive, as in every other index pair here.
				Integer firstSpanStartIndex = firstStartEndIndexPair.getFirst();										Integer firstSpanEndIndex = firstStartEndIndexPair.getSecond();						
				Integer secondSpanStartIndex = secondStartEndIndexPair.getFirst();									Integer secondSpanEndIndex = secondStartEndIndexPair.getSecond();	
				
				// -1 turns the exclusive end into the inclusive end the helper takes; pair (0,2)
				// gives tokens 0 and 1.
				String firstSpanToken = NLPUtil.getTokenUsingStartAndEndIndex(firstSpanStartIndex, firstSpanEndIndex - 1, preProcessedTokens);
				NLPUtil.getTokenUsingStartAndEndIndex(secondSpanStartIndex, secondSpanEndIndex - 1, preProcessedTokens);
				
				// Maps the span's own tokens before its text and connector are appended, and
				// carries the returned counter forward.
				structuredTokensIndexCounter = RefineSentenceUtil.updateStructuredTokenVSPreProcessedTokensIndexMap(structuredTokenVSPreProcessedTokenIndexMap, firstSpanStartIndex, firstSpanEndIndex, structuredTokensIndexCounter);
				
				// Branches are tried in order and the first match wins. If the second span list
				// holds both datecriteria and criteria, for example, "in" or "on" is used and no
				// column lookup happens.
				if(Objects.equals(firstSpanEndIndex, secondSpanStartIndex)) {
					// If the combined text of two adjacent column spans is a full dictionary
					// match, they keep a plain space; otherwise a comma splits them.
					if(RAZUtil.areFirstSecondSpansAreColumnEntities(firstSpanList, secondSpanList)) {
						String targetToken= NLPUtil.getTokenUsingStartAndEndIndex(firstSpanStartIndex, secondSpanEndIndex - 1, preProcessedTokens);
						
						DBMetaDictSpan dbMetaDictSpan = DataModelAPI.getDictionarySpans(RAZUtil.splitByWhiteSpace(targetToken), Boolean.FALSE, Boolean.TRUE, dBDetails);
						
						Integer refinedStartIndex = 0;
						
						// Relative end within the combined text; spans (4,6) and (6,7) give 0 to
						// 3.
						Integer refinedEndIndex = (secondSpanEndIndex - firstSpanStartIndex);
						
						if(!RefineSentenceUtil.isFullMatch(dbMetaDictSpan, refinedStartIndex, refinedEndIndex)) {
							
							stringBuilder.append(firstSpanToken).append(Connectors.getCOMMA());
							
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
						
						// Only the first span in the second list is tested; a day-level date takes
						// "on", anything else "in".
						if(isDay(secondSpanList.get(0), preProcessedTokens)) {
							stringBuilder.append(firstSpanToken).append(Connectors.getON());
						} else {
							stringBuilder.append(firstSpanToken).append(Connectors.getIN()); 
						}
						
						structuredTokensIndexCounter = RefineSentenceUtil.updateStructuredTokenVSPreProcessedTokensIndexMapForComma(structuredTokenVSPreProcessedTokenIndexMap, structuredTokensIndexCounter);
					}
					else if(RefineSentenceUtil.isTargetEntityPresent(secondSpanList, "datefunction")) {
						stringBuilder.append(firstSpanToken).append(Connectors.getCOMMA());
						structuredTokensIndexCounter = RefineSentenceUtil.updateStructuredTokenVSPreProcessedTokensIndexMapForComma(structuredTokenVSPreProcessedTokenIndexMap, structuredTokensIndexCounter);
					}
					else if(RAZUtil.areFirstSecondSpansAreFunctions(firstSpanList, secondSpanList)) {
						stringBuilder.append(firstSpanToken).append(Connectors.getCOMMA());
						structuredTokensIndexCounter = RefineSentenceUtil.updateStructuredTokenVSPreProcessedTokensIndexMapForComma(structuredTokenVSPreProcessedTokenIndexMap, structuredTokensIndexCounter);
					}
					else if(RefineSentenceUtil.isTargetEntityPresent(secondSpanList, "sort")) {
						stringBuilder.append(firstSpanToken).append(Connectors.getIN());
						structuredTokensIndexCounter = RefineSentenceUtil.updateStructuredTokenVSPreProcessedTokensIndexMapForComma(structuredTokenVSPreProcessedTokenIndexMap, structuredTokensIndexCounter);
					}
					else if(RefineSentenceUtil.isTargetEntityPresent(secondSpanList, "reporttype")) {
						stringBuilder.append(firstSpanToken).append(Connectors.getAS());
						structuredTokensIndexCounter = RefineSentenceUtil.updateStructuredTokenVSPreProcessedTokensIndexMapForComma(structuredTokenVSPreProcessedTokenIndexMap, structuredTokensIndexCounter);
					}
					else if(RefineSentenceUtil.isTargetEntityPresent(secondSpanList, "criteria")) {
						// The criteria value is the text of the first span in the second list; its
						// column's data type decides the connector.
						String data = NLPUtil.getTokenUsingStartAndEndIndex(secondSpanList.get(0).getStart(), secondSpanList.get(0).getEnd()-1, preProcessedTokens);
						String connector = getCriteriaConnector(data, dBDetails);
						// Without a connector the counter is left alone, since only whitespace is
						// added.
						if(connector!=null) {
							stringBuilder.append(firstSpanToken).append(connector);
							structuredTokensIndexCounter = RefineSentenceUtil.updateStructuredTokenVSPreProcessedTokensIndexMapForComma(structuredTokenVSPreProcessedTokenIndexMap, structuredTokensIndexCounter);
						} else {
							stringBuilder.append(firstSpanToken).append(Connectors.getWHITESPACE());
						}
					}
					else if(RefineSentenceUtil.isTargetEntityPresent(firstSpanList, "dimension") && RefineSentenceUtil.isTargetEntityPresent(secondSpanList, "function")) {
						stringBuilder.append(firstSpanToken).append(Connectors.getAND());
						structuredTokensIndexCounter = RefineSentenceUtil.updateStructuredTokenVSPreProcessedTokensIndexMapForComma(structuredTokenVSPreProcessedTokenIndexMap, structuredTokensIndexCounter);
					}
					else {
						stringBuilder.append(firstSpanToken).append(Connectors.getWHITESPACE());
					}
				}
				else {
					stringBuilder.append(firstSpanToken).append(Connectors.getWHITESPACE());
				}
				
				// Moves start to this span's exclusive end for the next gap copy.
				start = firstStartEndIndexPair.getSecond();
			}
			
			// Tail copy from the end of the second-to-last span, so the last span's tokens come
			// through unchanged.
			for(int intermediate = start; intermediate < preProcessedTokens.length; intermediate++) {
				structuredTokenVSPreProcessedTokenIndexMap.put(structuredTokensIndexCounter, intermediate);

				structuredTokensIndexCounter++;
				
				stringBuilder.append(tokensMap.get(intermediate)).append(Connectors.getWHITESPACE());
			}
			
			// The split must yield exactly as many tokens as the counter reached for the map to
			// line up.
			structuredQueryTokens = RAZUtil.splitByWhiteSpace(stringBuilder.toString().trim());
		}
		catch (Exception e) {
			// The exception is logged and swallowed; the partial pair is returned below.
			LOGGER.log(Level.SEVERE, "Exception occured while getting the refined base query", e);
		}
		
		return new Pair<String[], BidirectionalMap<Integer,Integer>>(structuredQueryTokens, structuredTokenVSPreProcessedTokenIndexMap);
	}

	/**
	 * Takes the span's text and splits it into date parts with DateTimeUtil.getDateFormat, and
	 * reports true if any part is typed "day". An empty result gives false.
	 */
	private Boolean isDay(Span dateSpan, String[] tokens) {
		String input = NLPUtil.getTokenUsingStartAndEndIndex(dateSpan.getStart(), dateSpan.getEnd() - 1, tokens);
		List<Span> dateSpans = DateTimeUtil.getDateFormat(input);
		
		for(Span sp : dateSpans) {
			if(sp.getType().equals("day")) {
				return Boolean.TRUE;
			}
		}
		
		return Boolean.FALSE;
	}
	
	/**
	 * Looks up column data matching the criteria value and orders the matches in a priority queue
	 * by their natural ordering. It then reads the scalar type of the head match's column through
	 * its cluster, table and column IDs. Types in RAZConstants.WHERE_SCALAR_TYPE_SET map to "in"
	 * and NAME maps to "of"; any other type, a null match array or any exception gives null. An
	 * empty match array leaves peek() null, so the lookup throws and is caught.
	 */
	private String getCriteriaConnector( String data, DBDetails dBDetails) {
		ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
		DBDataMatch[] dataMatches = dataMatchFinderImpl.getDataMatches(dBDetails, data);
		
		if(dataMatches != null) {
			try {
				// The queue head is the least match under DBDataMatch's natural ordering, and it
				// alone decides the column.
				PriorityQueue<DBDataMatch> dataMatchesQueue = new PriorityQueue<>();
				Arrays.stream(dataMatches).forEach(dm -> dataMatchesQueue.add(dm));
				MetaDataInfo metadata = DataModelAPI.getMetaDataInfo(dBDetails, dataMatchesQueue.peek().getIDHolder().getClusterID(), dataMatchesQueue.peek().getIDHolder().getTableID(), dataMatchesQueue.peek().getIDHolder().getColumnID());
				Datatype dt = metadata.getScalarType();
				
				
				if(RAZConstants.WHERE_SCALAR_TYPE_SET.contains(dt)) {
					return Connectors.getIN();
				}
				else if(dt.equals(Datatype.NAME)) {
					return Connectors.getOF();
				}
				
				return null;
			}
			catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Exception occured while picking connector based on type of String Criteria", e);
				return null;
			}
		}
		return null;
	}
	
}
