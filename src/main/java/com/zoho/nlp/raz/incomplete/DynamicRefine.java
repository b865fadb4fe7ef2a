/*
 * Rewrites a query's pre-processed tokens so the connector words between its dictionary spans
 * follow a path through the service's NDFA phrase grammar, and records how each rewritten token
 * maps back to a pre-processed token. The public entry builds modified dictionary spans and a raw
 * template, standardizes the template, then asks the NDFA for one connector per template state; a
 * failure at any of these stages gives an empty token array and an empty map. The NDFA walk
 * carries the target states chosen at each step into the next step, and a later pass replaces
 * granular connector types with a concrete word translated into the query language. The refining
 * step copies the leading tokens, each span's words and any inserted or kept connector symbols,
 * then re-indexes the double-quote spans in the NER additional information against the new
 * positions.
 */
package com.zoho.nlp.raz.incomplete;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.unstructured.RefineSentenceInterface;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.TranslatorType;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.ner.NERAdditionalInformation;
import com.zoho.nlp.phrasepredictor.ndfa.NDFAPhrasePredictor;
import com.zoho.nlp.phrasepredictor.ndfa.NDFAPhrasePredictorUtil;
import com.zoho.nlp.phrasepredictor.ndfa.TemplateTypePair;
import com.zoho.nlp.raz.autosuggestion.phrasepredictor.ndfa.RAZNDFAPhrasePredictor;
import com.zoho.nlp.raz.incomplete.util.MissingDictSpanGenerator;
import com.zoho.nlp.raz.incomplete.util.TemplateGenerator;
import com.zoho.nlp.raz.machinetranslation.reverse.ReverseTranslatorUtil;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.wordprediction.ndfa.NDFATransitionLoader;
import com.zoho.nlp.wordprediction.ndfa.NDFAUtil;
import com.zoho.nlp.wordprediction.ndfa.StateAndSymbol;
import com.zoho.nlp.wordprediction.ndfa.StateWrapper;
import com.zoho.nlp.wordprediction.ndfa.datastructure.NDFAHolder;
import com.zoho.nlp.wordprediction.ndfa.datastructure.NDFAState;
import com.zoho.nlp.wordprediction.ndfa.datastructure.NDFASymbol;
import com.zoho.nlp.wordprediction.ndfa.datastructure.NDFATransition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import opennlp.tools.util.Span;

import org.xml.sax.SAXException;

/**
 * Class to dynamically refine the Phrases of the given query. 
 *
 *@see RefineSentenceInterface
 */
public class DynamicRefine implements RefineSentenceInterface
{
	private static final Logger LOGGER = Logger.getLogger(DynamicRefine.class.getName());
	
	/**
	 * Template generation and the NDFA walk run first. The refining overload runs only when a
	 * standardized template and a non-empty connector queue exist, so it can poll one connector
	 * for each template entry.
	 */
	@Override
	public Pair<String[], BidirectionalMap<Integer, Integer>> getPreProcessedTokensAndStructuredPreProcessedTokensIndexMapPair(Span[] dictSpanArr, String[] preProcessedTokens, NERAdditionalInformation additionalInformation, DBDetails dBDetails) 
	{
		// The generated modified spans, not dictSpanArr, drive everything below; they become the
		// refining overload's span array.
		MissingDictSpanGenerator missingSpanGenerator = new MissingDictSpanGenerator(dictSpanArr, preProcessedTokens, additionalInformation, dBDetails);
		
		ModifiedDictSpan[] modifiedDictSpans = missingSpanGenerator.getDictionarySpans();
		// A null template skips standardization, which leaves both values null and leads to the
		// empty result.
		String currentQueryTemplate = TemplateGenerator.getRawASTemplateFromDictSpans(modifiedDictSpans, preProcessedTokens);
		
		TemplateTypePair standardTemplate = null;
		Queue<StateAndSymbol> connectors = null;
		
		try
		{
			if(currentQueryTemplate != null)
			{
				standardTemplate = NDFAPhrasePredictorUtil.getStandardizedTemplate(currentQueryTemplate, UnstructuredConstants.ALLOWED_STATES_FOR_QUERY_STANDARDIZATION);
				connectors = getConnectorsFromNDFA(standardTemplate);
			}
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Exception Occoured while getting connectors from NDFA", e);
		}
		
		// Exceptions above are only logged, so either value can still be null, or the queue empty,
		// here; this check turns that case into the empty result.
		if(standardTemplate == null || connectors == null || connectors.isEmpty())
		{
			return new Pair<String[], BidirectionalMap<Integer,Integer>>(new String[0], new BidirectionalMap<Integer, Integer>());
		}
		
		return getPreProcessedTokensAndStructuredPreProcessedTokensIndexMapPair(standardTemplate, connectors, modifiedDictSpans, preProcessedTokens, additionalInformation);
	}

	/**
	 * Builds the refined token list in one left-to-right pass. Index i of the template's
	 * state-and-symbol pairs, of the span array and of the connector queue is treated as the same
	 * slot, so each needs at least as many entries as the template has pairs. Structured indexes
	 * count output tokens and unstructured indexes count pre-processed tokens; the map ties the
	 * first to the second.
	 */
	private Pair<String[], BidirectionalMap<Integer, Integer>> getPreProcessedTokensAndStructuredPreProcessedTokensIndexMapPair(
			TemplateTypePair standardTemplate,
			Queue<StateAndSymbol> connectors, Span[] dictSpanArr,
			String[] preProcessedTokens, NERAdditionalInformation additionalInformation) 
	{
		String[] templateTokens = standardTemplate.getTemplate().split(" ");
		StringBuilder queryBuilder = new StringBuilder("");
		
		StateAndSymbol[] oldStateAndSymbols = NDFAUtil.getStateAndSymbols(templateTokens, UnstructuredConstants.ALLOWED_STATES_FOR_STATE_AND_SYMBOLS);
		
		BidirectionalMap<Integer, Integer> structuredTokenVSPreProcessedTokenIndexMap = new BidirectionalMap<Integer, Integer>();
		
		// Tokens before the first span are copied one to one. For example, with tokens show sales
		// by region and a first span starting at 1, only show is copied, and 0 maps to 0.
		int end = dictSpanArr[0].getStart();
		int structuredTokenIndexCounter = 0;
		int unStructuredTokenIndexCounter = 0;
		
		while(structuredTokenIndexCounter < end)
		{
			queryBuilder.append(preProcessedTokens[structuredTokenIndexCounter]).append(" ");
			structuredTokenVSPreProcessedTokenIndexMap.put(structuredTokenIndexCounter, unStructuredTokenIndexCounter);
			
			structuredTokenIndexCounter++;
			unStructuredTokenIndexCounter++;
		}
		
		// The pair carries both counters through updateTokensAndMap, which mutates and returns the
		// same pair. The local counter is resynced only where a symbol is inserted.
		Pair<Integer, Integer> strucCounterAndUnstrucCounter = new Pair<Integer, Integer>(structuredTokenIndexCounter, unStructuredTokenIndexCounter);
		for(int i = 0; i < oldStateAndSymbols.length; i++)
		{
			StateAndSymbol connector = connectors.poll();
			
			String state = connector.getState();
			String symbol = connector.getSymbol();
			// Span ends are exclusive, so end minus one gives the last token index. The returned
			// string is later split on spaces, giving one map entry per word.
			String token = RAZUtil.getTokenUsingStartAndEndIndex(dictSpanArr[i].getStart(), dictSpanArr[i].getEnd() - 1, preProcessedTokens);
			
			// A null symbol means the template entry has no connector, so only the span's words
			// are copied.
			if(oldStateAndSymbols[i].getSymbol() != null)
			{
				// The NDFA chose a different connector than the template had. A non-empty one is
				// inserted after the span's words and mapped to null, because no pre-processed
				// token backs it, and the unstructured counter does not advance. Example: span
				// words at structured 1 and 2 map to 1 and 2, the inserted symbol takes structured
				// 3 with null, and the next span's first word is structured 4 mapped to 3.
				if(!oldStateAndSymbols[i].equals(connector))
				{
					if(!symbol.equals(""))
					{
						strucCounterAndUnstrucCounter = updateTokensAndMap(queryBuilder, token, structuredTokenVSPreProcessedTokenIndexMap, strucCounterAndUnstrucCounter);
						
						structuredTokenIndexCounter = strucCounterAndUnstrucCounter.getFirst();
						
						queryBuilder.append(symbol).append(" ");
						structuredTokenVSPreProcessedTokenIndexMap.put(structuredTokenIndexCounter++, null);
						
						strucCounterAndUnstrucCounter.setFirst(structuredTokenIndexCounter);
					}
					else
					{
						strucCounterAndUnstrucCounter = updateTokensAndMap(queryBuilder, token, structuredTokenVSPreProcessedTokenIndexMap, strucCounterAndUnstrucCounter);
					}
				}
				else
				{
					// The connector matches the template, so its symbol counts as present in the
					// pre-processed tokens and consumes an unstructured index like any span word.
					if(!symbol.equals(""))
					{
						strucCounterAndUnstrucCounter = updateTokensAndMap(queryBuilder, token, structuredTokenVSPreProcessedTokenIndexMap, strucCounterAndUnstrucCounter);
						strucCounterAndUnstrucCounter = updateTokensAndMap(queryBuilder, symbol, structuredTokenVSPreProcessedTokenIndexMap, strucCounterAndUnstrucCounter);
					}
					else
					{
						strucCounterAndUnstrucCounter = updateTokensAndMap(queryBuilder, token, structuredTokenVSPreProcessedTokenIndexMap, strucCounterAndUnstrucCounter);
					}
				}
			}
			else
			{
				strucCounterAndUnstrucCounter = updateTokensAndMap(queryBuilder, token, structuredTokenVSPreProcessedTokenIndexMap, strucCounterAndUnstrucCounter);
			}
		}
		
		// Each appended word is followed by exactly one space, so after trimming, the positions
		// from the split line up with the structured indexes used as map keys.
		String[] refinedTokens = queryBuilder.toString().trim().split(" ");
		Pair<String[], BidirectionalMap<Integer, Integer>> preProcessedTokensAndStructuredPreProcessedTokensIndexMapPair = new Pair<String[], BidirectionalMap<Integer,Integer>>(refinedTokens, structuredTokenVSPreProcessedTokenIndexMap);
		
		// This runs after the map is complete, because the double-quote spans are re-indexed
		// through it.
		updateModifiedSpansAdditionalInformation(structuredTokenVSPreProcessedTokenIndexMap, additionalInformation);
		
		return preProcessedTokensAndStructuredPreProcessedTokensIndexMapPair;
	}

	/**
	 * Appends each space-separated word of token and maps its structured index to the next
	 * pre-processed index, advancing both counters by the word count. For example, counters (4,3)
	 * with token north east become (6,5), adding the entries 4 to 3 and 5 to 4. The given pair is
	 * updated in place and returned.
	 */
	private Pair<Integer, Integer> updateTokensAndMap(StringBuilder prevQuery,
			String token,
			BidirectionalMap<Integer, Integer> structuredTokenVSPreProcessedTokenIndexMap,
			Pair<Integer, Integer> strucCounterAndUnstrucCounter) 
	{
		String[] subTokens = token.split(" ");
		int structuredTokenIndexCounter = strucCounterAndUnstrucCounter.getFirst();
		int unStructuredTokenIndexCounter = strucCounterAndUnstrucCounter.getSecond();
		
		for(String sub : subTokens)
		{
			prevQuery.append(sub).append(" ");
			structuredTokenVSPreProcessedTokenIndexMap.put(structuredTokenIndexCounter++, unStructuredTokenIndexCounter++);
		}
		
		strucCounterAndUnstrucCounter.setFirst(structuredTokenIndexCounter);
		strucCounterAndUnstrucCounter.setSecond(unStructuredTokenIndexCounter);
		
		return strucCounterAndUnstrucCounter;
	}
	
	/**
	 * Moves each double-quote span from pre-processed positions to refined positions. getKey finds
	 * the structured index mapped to the span start, and the span length is kept, so a span [2,4)
	 * whose start is mapped from structured 3 becomes [3,5). This relies on the quoted words
	 * staying contiguous in the output. On any exception the error is logged and the modified
	 * spans are not set.
	 */
	private static void updateModifiedSpansAdditionalInformation(BidirectionalMap<Integer, Integer> structuredTokenVSPreProcessedTokenIndexMap, NERAdditionalInformation additionalInformation)
	{
		try
		{
			ArrayList<Span> processedTokensDoubleQuotesSpanArr = new ArrayList<Span>();
			
			for(Span doubleQuotes : additionalInformation.getDoubleQuotesSpans())
			{
				int start = structuredTokenVSPreProcessedTokenIndexMap.getKey(doubleQuotes.getStart());
				int end = start + (doubleQuotes.getEnd() - doubleQuotes.getStart());
				
				Span originalTokensDoubleQuotesSpan = new Span(start, end, "doubleQuotes");
				
				processedTokensDoubleQuotesSpanArr. add(originalTokensDoubleQuotesSpan);
			}
			
			additionalInformation.setModifieddoubleQuoteSpans(processedTokensDoubleQuotesSpanArr.toArray(new Span[processedTokensDoubleQuotesSpanArr.size()]));
		}
		catch(Exception ex)
		{
			LOGGER.log(Level.SEVERE, "Exception while updating the span index for processed double quotes spans", ex);
		}
	}

	/**
	 * Looks up the transition for the standardized template's start state in the NDFA loaded for
	 * the current service and query language. A null template or start state yields an empty
	 * queue, which the caller turns into the empty result. Checked exceptions from loading
	 * propagate to the caller's catch.
	 */
	private Queue<StateAndSymbol> getConnectorsFromNDFA(TemplateTypePair standardTemplate) throws SAXException, IOException, ParserConfigurationException, CloneNotSupportedException, NLPException 
	{
		Language language = NLPUtil.getQueryLanguage();
		
		Queue<StateAndSymbol> connectors = null;
		Set<String> ndfaStates = UnstructuredConstants.ALLOWED_STATES_FOR_STATE_AND_SYMBOLS;
		
		if(standardTemplate != null)
		{
			String startState = standardTemplate.getStartState();
			String stdTemplate = standardTemplate.getTemplate();
			
			if(startState != null)
			{
				NDFAHolder ndfaHolder = NDFATransitionLoader.getNDFA(NLPUtil.getServiceName(), language);
				Map<String, NDFATransition> ndfaTransitionMap = ndfaHolder.getNDFATransitionMap();
				
				Map<String, Set<String>> symbolCodeWiseSynonymSymbols = UnstructuredConstants.getSymbol_code_wise_synonym_symbols(language);
				Map<String, Set<String>> stateCodeWiseSynonymStates = UnstructuredConstants.getState_code_wise_synonym_symbols(language);
				
				NDFATransition ndfaTransition = NDFAPhrasePredictor.getNDFATransition(ndfaTransitionMap, startState, symbolCodeWiseSynonymSymbols, stateCodeWiseSynonymStates);
				
				// Without a transition for the start state, the template's own state-and-symbol
				// pairs are returned unchanged, so refining keeps every connector and the granular
				// pass is skipped.
				if(ndfaTransition == null)
				{
					StateAndSymbol[] stateAndSymbols = NDFAUtil.getStateAndSymbols(stdTemplate.split(" "), ndfaStates);
					connectors = new LinkedList<StateAndSymbol>(Arrays.asList(stateAndSymbols));
					return connectors;
				}
				
				connectors = getConnectorsFromNDFA(stdTemplate, startState, ndfaTransition, ndfaStates, symbolCodeWiseSynonymSymbols, stateCodeWiseSynonymStates);
				connectors = getGranularConnectors(connectors);
				
				return connectors;
			}
		}
		return new LinkedList<StateAndSymbol>();
	}

	/**
	 * Walks the template state by state. For each state, it merges the outgoing transitions of all
	 * its refined states and picks a connector that can reach the next state. The last entry is
	 * queued as is. Any exception is logged, and an empty queue is returned.
	 */
	private Queue<StateAndSymbol> getConnectorsFromNDFA(String query, String startState, NDFATransition ndfaTransition, Set<String> ndfaStates, Map<String, Set<String>> symbolCodeWiseSynonymSymbols, Map<String, Set<String>> stateCodeWiseSynonymStates) 
	{
		Queue<StateAndSymbol> connectorQueue = new LinkedList<StateAndSymbol>();
		
		try
		{
			String[] templateTokens = query.split(" ");
			Set<NDFAState> validStates = ndfaTransition.getNDFAStartNodes();
		
			String firstState = startState;
			StateWrapper stateWrapper = new StateWrapper(firstState);
			
			// Validation sets the wrapper's validity flag and refined states for the start state,
			// checked against the transition's start nodes.
			NDFAUtil.validateState(stateWrapper, validStates, symbolCodeWiseSynonymSymbols, stateCodeWiseSynonymStates);
			
			Boolean isValidTemplateStart = stateWrapper.isValidState();
			firstState = stateWrapper.getRefinedState()[0];
			
			Map<String, Map<NDFASymbol, Set<NDFAState>>> ndfaStateTransMap = ndfaTransition.getNDFATransitionMap();
			StateAndSymbol[] stateAndSymbols = NDFAUtil.getStateAndSymbols(templateTokens, ndfaStates);
			
			// An invalid start leaves the queue empty, which the caller turns into the empty
			// result.
			if(isValidTemplateStart)
			{
				Map<NDFASymbol, Set<NDFAState>> symbolStateTransMap = ndfaStateTransMap.get(firstState);
				Integer totalStateAndSymbols = stateAndSymbols.length;
			
				for(int i = 0; i < totalStateAndSymbols; i++)
				{
					StateAndSymbol stateAndSymbol = stateAndSymbols[i];
					String state = stateAndSymbol.getState();
					String symbol = stateAndSymbol.getSymbol();
					
					// Each state is validated against validStates. After the first step,
					// validStates holds the target states of the connector chosen for the previous
					// state, which chains the walk through the NDFA.
					StateWrapper tempStateWrapper = new StateWrapper(state);
					NDFAUtil.validateState(tempStateWrapper, validStates, symbolCodeWiseSynonymSymbols, stateCodeWiseSynonymStates);
					String[] refinedStates = tempStateWrapper.getRefinedState();
					
					Map<NDFASymbol, Set<NDFAState>> indvSymbolStateTransMap = new LinkedHashMap<NDFASymbol, Set<NDFAState>>();
					
					for(String refinedState : refinedStates)
					{
						Map<NDFASymbol, Set<NDFAState>> tempSymbolStateTransMap = ndfaStateTransMap.get(refinedState);
						
						if(tempSymbolStateTransMap != null)
						{
							for(Entry<NDFASymbol, Set<NDFAState>> entry : tempSymbolStateTransMap.entrySet())
							{
								// Transitions with the same symbol from different refined states
								// are unioned. addAll writes into a copy of a set taken from the NDFA map.
								if(indvSymbolStateTransMap.containsKey(entry.getKey()))
								{
									indvSymbolStateTransMap.get(entry.getKey()).addAll(entry.getValue());
								}
								else
								{
									indvSymbolStateTransMap.put(entry.getKey(), new LinkedHashSet<NDFAState>(entry.getValue()));
								}
							}
						}
					}
					
					// An empty merge becomes null. validateAndAddConnector then queues the current
					// pair unchanged and returns no valid states.
					if(indvSymbolStateTransMap.size() > 0)
					{
						symbolStateTransMap = indvSymbolStateTransMap;
					}
					else
					{
						symbolStateTransMap = null;
					}
					
					// Every iteration queues exactly one entry, either here or inside
					// validateAndAddConnector, so the queue length equals the number of
					// state-and-symbol pairs.
					if(i != totalStateAndSymbols - 1)
					{
						StateAndSymbol nextStateAndSymbol = stateAndSymbols[i + 1];
						validStates = validateAndAddConnector(symbolStateTransMap, symbolCodeWiseSynonymSymbols, stateCodeWiseSynonymStates, stateAndSymbol, nextStateAndSymbol.getState(), connectorQueue);
					}
					else
					{
						connectorQueue.offer(stateAndSymbols[i]);
					}
				}	
			}
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Exception Occoured while Traversing Knowledge Base", e);
			// Clearing means no partial queue is returned; the empty queue leads to the empty
			// result.
			connectorQueue.clear();
		}
		
		return connectorQueue;
	}

	/**
	 * Picks the first transition, in map order, whose target states accept nextState, and queues
	 * one connector for currentStateAndSymbol. That transition's target states are returned as the
	 * valid states for the next step. If no transition accepts nextState, the current pair is
	 * queued unchanged and an empty set is returned.
	 */
	private Set<NDFAState> validateAndAddConnector(Map<NDFASymbol, Set<NDFAState>> symbolStateTransMap, Map<String, Set<String>> symbolCodeWiseSynonymSymbols, Map<String, Set<String>> stateCodeWiseSynonymStates, StateAndSymbol currentStateAndSymbol, String nextState, Queue<StateAndSymbol> connectorQueue) 
	{
		Set<NDFAState> validStates = new LinkedHashSet<NDFAState>();
		
		String currentState = currentStateAndSymbol.getState();
		String currentSymbol = currentStateAndSymbol.getSymbol();
		
		Boolean isConnectorAdded = false;
		
		if(symbolStateTransMap != null)
		{
			for(Entry<NDFASymbol, Set<NDFAState>> entry : symbolStateTransMap.entrySet())
			{
				NDFASymbol ndfaSymbol = entry.getKey();
				Set<NDFAState> ndfaStates = entry.getValue();
				
				String defaultSymbol = ndfaSymbol.getDefaultSymbol();
				String symbolCode = ndfaSymbol.getSynonymCode();
				Set<String> synonymSymbols = NDFAUtil.getSynonymSymbols(symbolCode, symbolCodeWiseSynonymSymbols);
				
				StateWrapper stateWrapper = new StateWrapper(nextState);
				NDFAUtil.validateState(stateWrapper, ndfaStates, symbolCodeWiseSynonymSymbols, stateCodeWiseSynonymStates);
				
				Boolean isValidTemplateMiddle = stateWrapper.isValidState();
				
				if(isValidTemplateMiddle)
				{
					// A state pair listed in SKIP_NDFA_CONNECTORS, keyed as current_next, keeps
					// the template's connector.
					if(UnstructuredConstants.SKIP_NDFA_CONNECTORS.contains(currentState + "_" + nextState))
					{
						connectorQueue.offer(currentStateAndSymbol);
						
					} else if(currentSymbol.equals(""))
					{
						// An empty connector stays empty only when the transition allows that
						// through its default symbol or its synonyms. Otherwise the transition's
						// default symbol is filled in; for example, a default of by turns an empty
						// connector into by.
						if(defaultSymbol.equals(currentSymbol) || synonymSymbols.contains(currentSymbol))
						{
							connectorQueue.offer(currentStateAndSymbol);
						}
						else
						{
							StateAndSymbol connector = new StateAndSymbol(currentState, defaultSymbol);
							connectorQueue.offer(connector);
						}
					}
					else
					{
						// A non-empty template connector is kept even when it differs from this
						// transition's symbol.
						connectorQueue.offer(currentStateAndSymbol);
					}
					
					isConnectorAdded = true;
					validStates.addAll(ndfaStates);
					break;
				}
			}
		}
		if(!isConnectorAdded)
		{
			connectorQueue.add(currentStateAndSymbol);
		}
		return validStates;
	}
	
	/**
	 * Replaces each connector whose symbol is a granular type with a concrete word. The phrase
	 * made of the symbol and the next connector's state is expanded into granular templates, and
	 * the first word of the first template containing that state becomes the symbol; if none
	 * contains it, the granular symbol stays. Either way, the result is reverse translated into
	 * the query language as a connector entity.
	 */
	private Queue<StateAndSymbol> getGranularConnectors(Queue<StateAndSymbol> connectors) 
	{
		List<StateAndSymbol> connectorList = new LinkedList<StateAndSymbol>(connectors);
		
		for(int i = 0; i < connectorList.size(); i++)
		{
			StateAndSymbol con = connectorList.get(i);
			
			if(UnstructuredConstants.ALLOWED_GRANULAR_TYPES.contains(con.getSymbol()))
			{
				String symbol = con.getSymbol();
				
				// The following connector's state is the target the granular phrase must contain.
				// An exception here or below reaches the public method's catch and yields the
				// empty result.
				String nextSate = connectorList.get(i+1).getState();
				String phrase = symbol + " " + nextSate;
				
				String[] granularTemplates = new RAZNDFAPhrasePredictor().getGranularPhraseTokens(phrase, null, UnstructuredConstants.PHRASE_MAP);
				
				for(String grain : granularTemplates)
				{
					if(grain.contains(nextSate))
					{
						symbol = grain.split(" ")[0];
						break;
					}
				}
				
				// setSymbol changes the StateAndSymbol object that the incoming queue also holds,
				// so that queue sees the same change.
				con.setSymbol(ReverseTranslatorUtil.translateEntity(symbol, NLPUtil.getQueryLanguage(), TranslatorType.CONNECTOR_ENTITY));
				connectorList.set(i, con);
			}
		}
		
		// The cast holds because the list is a LinkedList, which implements Queue.
		return (Queue<StateAndSymbol>)connectorList;
	}
}
