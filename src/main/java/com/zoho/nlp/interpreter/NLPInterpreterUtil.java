/*
 * Runs the interpretation stage in one or more passes. getNLPDetails makes a first pass through
 * InterpretationEngine, then runs further passes until totalIterations is reached. Each later pass
 * takes the top candidates, keeps their preferred span metadata and rebuilds NER spans, chunks and
 * query details. It then re-interprets them and re-ranks the merged candidates. Implicit entities
 * are handled only on the last pass. interpret hands the final details to the configured
 * NLPInterpreter to build queries, and it traces and logs the elapsed time.
 */
package com.zoho.nlp.interpreter;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPCoreEngine;
import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.PreProcessedInfo;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.query.NLPQuery;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.ranking.RankingEngineAPI;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class NLPInterpreterUtil 
{
	private static final Logger LOGGER = Logger.getLogger(NLPInterpreterUtil.class.getName());

	/**
	 * @param queryDetails
	 * @param numOfoutputsLimit 
	 * @param limitNoOfEntities 
	 * @param detectVisualization 
	 * @param _dbDetails 
	 * @return NLP Query
	 * @throws NLPException
	 * @throws IOException
	 */
	public static NLPQuery[] interpret(QueryDetails queryDetails, Integer numOfoutputsLimit, Boolean limitNoOfEntities, Boolean detectVisualization, DBDetails _dbDetails) throws NLPException, IOException
	{
		
		// The start time feeds both the trace message and the INFO log, so the figure covers
		// detail finding and query generation together.
		Long startInterpretationTime = System.currentTimeMillis();
		NLPTracer.startMethodAction("NLPInterpreter.interpret", new StringTrace(queryDetails.getSentence().getQueryFromStemmedTokens()));
				
		// Auto-suggest is off here, and the configured iteration count decides how many refinement
		// passes run.
		NLPDetails[] nlpDetails = getNLPDetails(queryDetails, numOfoutputsLimit, limitNoOfEntities, Boolean.FALSE, NLPUtil.getRAZEntityProcessingIterationsCount(), _dbDetails);
		
		NLPInterpreter nlpInterpreter = NLPUtil.getNLPInterpreterImpl();
		NLPQuery[] nlpQueries = nlpInterpreter.generateNLPQuery(queryDetails, nlpDetails, detectVisualization, _dbDetails);

		Long interpretEndTimeInMilliSecs = System.currentTimeMillis();		
		NLPTracer.endMethodAction("NLPInterpreter.interpret", new StringTrace("total taken by NLPInterpreter interpret is" + (interpretEndTimeInMilliSecs-startInterpretationTime) + "ms"));
		LOGGER.log(Level.INFO, "Module Time taken in interpretation stage: {0} ms", (interpretEndTimeInMilliSecs-startInterpretationTime));
		
		return nlpQueries;
	}

	
	/**
	 * This method will fetch NLP details (List of NLP details) for the given query details
	 * @param queryDetails
	 * @param numOfoutputsLimit
	 * @param totalIterations 
	 * @param isAutoSuggestFlow 
	 * @param limitNoOfEntities	
	 * @param _dbDetails 
	 * @return array containing NLPDetails
	 * @throws NLPException
	 * @throws IOException
	 */
	public static NLPDetails[] getNLPDetails(QueryDetails queryDetails, Integer numOfoutputsLimit, Boolean limitNoOfEntities, Boolean isAutoSuggestFlow, Integer totalIterations, DBDetails _dbDetails) throws NLPException, IOException
	{
				
		// The counter counts passes, and nlpDetailsSet is replaced by each pass's output, so only
		// the last pass's ranking is returned.
		Integer iterationCounter=0;
		List<NLPDetails> nlpDetailsSet=new LinkedList<>();

		InterpretationEngine interpretationEngine = new InterpretationEngine();

		Boolean handleImplicitEntities = Boolean.FALSE; 
		
		// The first pass always goes straight to the engine on the original query details, even
		// when totalIterations is below one. Later passes need its candidates as input.
		if (iterationCounter==0)
		{
			//If this is the last iteration then allow to have tables without explicitly given column info
			if (iterationCounter == (totalIterations-1)) {
				handleImplicitEntities = Boolean.TRUE;
			}

			// With totalIterations 1 this first pass is also the last, so implicit entities are
			// handled here. With 2 they are handled only in the second pass. A null
			// totalIterations fails at the unboxing above.
			nlpDetailsSet = Arrays.asList(interpretationEngine.getNLPDetails(queryDetails, numOfoutputsLimit, limitNoOfEntities, isAutoSuggestFlow, handleImplicitEntities, _dbDetails));
			iterationCounter++;
		}
	
		// Each loop turn feeds the previous pass's ranked details back in as the next pass's
		// seeds.
		while(iterationCounter < totalIterations) 
		{
			//If this is the last iteration then allow to have tables without explicitly given column info
			if (iterationCounter == (totalIterations-1)) {
				handleImplicitEntities = Boolean.TRUE;
			}
			
			nlpDetailsSet = getNLPDetailsForMorethanOneIteration(nlpDetailsSet, numOfoutputsLimit, limitNoOfEntities, isAutoSuggestFlow, handleImplicitEntities, _dbDetails);
			iterationCounter++;
		}
		
		return nlpDetailsSet.toArray(new NLPDetails[nlpDetailsSet.size()]);
	}
	
	/*
	 * Iterating over the preferred entities obtained from the result of the first iteration and perform second pass over the same
	 */
	private static List<NLPDetails> getNLPDetailsForMorethanOneIteration(List<NLPDetails> nlpDetailsList, Integer numOfoutputsLimit, Boolean limitNoOfEntities, Boolean isAutoSuggestFlow, Boolean handleImplicitEntities, DBDetails _dbDetails)
	{
			
		NLPTracer.startMethodAction("InterpretationEngine.getRAZDetailsForMorethanOneIteration", new StringTrace(""));
		
		NLPInterpreter nlpInterpreter = NLPUtil.getNLPInterpreterImpl();
		List<NLPDetails> aggRAZDetailsSet = new LinkedList<>();
		
		InterpretationEngine interpretationEngine = new InterpretationEngine();
		
		Long startTime = System.currentTimeMillis();	

		Integer maxRAZDetailsForNextPass = NLPUtil.getMaxRAZDetailsForNextPass();
		// In a conversation flow the candidates are returned unchanged, so no refinement pass
		// runs.
		Object isConv = NLPThreadLocal.getAttribute("NLP_THREADLOCAL_ISCONVERSATION");
		if(isConv != null && (Boolean) isConv) {
			return nlpDetailsList;
		}
		
		if (nlpDetailsList != null)
		{	
			try
			{
			
				// Only the top maxRAZDetailsForNextPass candidates are reprocessed. With 5
				// candidates and a limit of 2, indexes 0 and 1 are refined here, and 2 to 4 are
				// copied below.
				for(int i=0;i<nlpDetailsList.size() && i<maxRAZDetailsForNextPass;i++)
				{		
					NLPDetails nlpDetails = nlpDetailsList.get(i);
					
					QueryDetails queryDetails = nlpDetails.getQueryDetails();
					MapperCombination mapperCombination = nlpDetails.getMapperCombination();				
		
					// The spans keyed in this map are passed on as already identified, so their
					// chosen metadata is kept while the rest of the sentence is re-tagged.
					Map<Span, MetaDataInfo[]> spanVSMetaDataInfo = nlpInterpreter.getPreferredSpanMetaDataInfoForMultiPass(queryDetails.getSentence(), mapperCombination);
					Set<Span> alreadyIdentifiedSpans = spanVSMetaDataInfo.keySet(); 
									
					NLPCoreEngine nlpCoreEngine = new NLPCoreEngine();
					PreProcessedInfo preProcessedInfo= NLPCoreEngine.getPreProcessedInfo(queryDetails.getSentence().getStandardizedTokens(), Boolean.TRUE, _dbDetails);
					Span[] autoSuggestSpansAfterPreProcessing = NLPCoreEngine.getAutoSuggestSpansAfterPreProcessing(queryDetails.getSentence().getStemmedTokens(), alreadyIdentifiedSpans.toArray(new Span[alreadyIdentifiedSpans.size()]), preProcessedInfo);
					
					// NER is re-run on the standardized query with the auto-suggest spans that
					// were recomputed around the already identified spans.
					Span[] refinedNERSpans = nlpCoreEngine.getNERSpans(null, queryDetails.getSentence().getStandardizedQuery(), queryDetails.getSentence().getStandardizedTokens(), preProcessedInfo, queryDetails.getSentence().getStemmedTokens(), autoSuggestSpansAfterPreProcessing, Boolean.TRUE, _dbDetails);										
					
					// If the new spans add no start/end position the first pass lacked,
					// re-processing is skipped and the existing candidate is kept as is.
					Boolean twoSpansAreSameIgnoringType = twoSpansAreSameIgnoringType(queryDetails.getNERTags(), refinedNERSpans);
					if (!twoSpansAreSameIgnoringType) {
											
						// Chunking and sentence processing are redone with the refined NER spans,
						// which yields new query details for the engine.
						Span[] refinedChunkerSpans = nlpCoreEngine.getChunkSpans(null, refinedNERSpans, queryDetails.getSentence().getStandardizedTokens(), queryDetails.getSentence().getStemmedTokens(), _dbDetails);
						
						QueryDetails refinedQueryDetails = nlpCoreEngine.processSentence(queryDetails.getSentence().getUserQuery(), queryDetails.getSentence().getUserTokens(), queryDetails.getSentence().getStandardizedTokens(), queryDetails.getSentence().getStemmedTokens(), refinedNERSpans, refinedChunkerSpans, spanVSMetaDataInfo, alreadyIdentifiedSpans.toArray(new Span[alreadyIdentifiedSpans.size()]), Boolean.TRUE, _dbDetails);
												
						// One seed candidate can expand into several refined candidates, and all
						// of them join the merged list.
						NLPDetails[] refinedRAZDetails = interpretationEngine.getNLPDetails(refinedQueryDetails, numOfoutputsLimit, limitNoOfEntities, isAutoSuggestFlow, handleImplicitEntities, _dbDetails);
						aggRAZDetailsSet.addAll(Arrays.asList(refinedRAZDetails));
						
					}
					else {
						NLPTracer.addMessageAction("InterpretationEngine.getRAZDetailsForMorethanOneIteration", new StringTrace("Skipping second iteration because both firstiteration and seconditeration ner spans are equal"));
						aggRAZDetailsSet.add(nlpDetails);
					}
				}
												
				// Candidates beyond the limit pass through untouched. When the limit is at least
				// the list size, this loop does not run.
				for (int i=maxRAZDetailsForNextPass;i<nlpDetailsList.size();i++)
				{		
					aggRAZDetailsSet.add(nlpDetailsList.get(i));
				}
			
				NLPTracer.endMethodAction("InterpretationEngine.getRAZDetailsForMorethanOneIteration", new StringTrace(""), startTime, System.currentTimeMillis(), TimeNotation.MILLI_SECOND, Boolean.TRUE);
				
				// The refined and carried-over candidates are ranked together, so a refined result
				// can displace an original one.
				return RankingEngineAPI.getSortedNLPDetails(aggRAZDetailsSet.toArray(new NLPDetails[aggRAZDetailsSet.size()]), numOfoutputsLimit, _dbDetails);
				
			}
			catch(Exception e)
			{
				// On any failure within this pass the incoming list is returned, so the previous
				// pass's results survive.
				LOGGER.log(Level.SEVERE, "Exception occured while finding the RAZDetails", e);
				NLPTracer.endMethodAction("InterpretationEngine.getRAZDetailsForMorethanOneIteration", new StringTrace(""), startTime, System.currentTimeMillis(), TimeNotation.MILLI_SECOND, Boolean.TRUE);
				return nlpDetailsList;
			}
		}
			
		// This line is reached only when nlpDetailsList is null, and it yields an empty list.
		return aggRAZDetailsSet;
	}	
	
	
	/**
	 * @param firstSpans
	 * @param secondSpans
	 * @return Boolean value based on the assumption that span is same ignoring type
	 */
	private static Boolean twoSpansAreSameIgnoringType(Span[] firstSpans, Span[] secondSpans) {

		// Spans are compared only by their start/end key, so two spans over the same tokens match
		// even with different types.
		Set<String> firstSpanIndexSet = getSpanIndexKeySet(firstSpans);
		Set<String> secondSpanIndexSet = getSpanIndexKeySet(secondSpans);

		// The check runs one way only: true when every second span position already appears among
		// the first. First {0 2, 3 4} and second {0 2} gives true, while the reverse gives false.
		// An empty second set is always contained.
		if (firstSpanIndexSet.containsAll(secondSpanIndexSet))
			return Boolean.TRUE;
		else 
			return Boolean.FALSE; 
	}
	
	private static Set<String> getSpanIndexKeySet(Span[] spans) {
		Set<String> spanKeySet = new HashSet<>();
	
		// A null spans array throws NullPointerException here.
		for (Span span:spans) {
			spanKeySet.add(getSpanIndexKey(span));
		}	
		return spanKeySet;
	}

	private static String getSpanIndexKey(Span span) {
		// A span over tokens 3 to 5 gives the key "3 5". The type is left out on purpose to
		// support the type-blind comparison.
		return span.getStart() +" "+span.getEnd();
	}
}
