/*
 * Predicts phrases that extend a query forward or backward using an NDFA loaded for the current
 * service and query language. The query is first reduced to a standardized template of state codes
 * plus a start state. For next phrases, the main transition that accepts the start state is chosen
 * and template generation is delegated to the creamy or non-creamy routine, with the result count
 * capped. For previous phrases, each configured start state's transitions are scanned for moves
 * into the template's first state, and the source state and symbol are prepended and validated.
 * Subclasses split the resulting phrases into granular pieces and, for next phrases, translate
 * them.
 */
package com.zoho.nlp.phrasepredictor.ndfa;

import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.phrasepredictor.ASApproach;
import com.zoho.nlp.phrasepredictor.PhrasePredictorInterface;
import com.zoho.nlp.phrasepredictor.PhrasePredictorUtil;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.wordprediction.QueryCursorPos;
import com.zoho.nlp.wordprediction.datastructure.PredictedWord;
import com.zoho.nlp.wordprediction.datastructure.WordPredictionType;
import com.zoho.nlp.wordprediction.ndfa.NDFATransitionLoader;
import com.zoho.nlp.wordprediction.ndfa.NDFAUtil;
import com.zoho.nlp.wordprediction.ndfa.NDFAWordPredictor;
import com.zoho.nlp.wordprediction.ndfa.StateWrapper;
import com.zoho.nlp.wordprediction.ndfa.datastructure.NDFAHolder;
import com.zoho.nlp.wordprediction.ndfa.datastructure.NDFAState;
import com.zoho.nlp.wordprediction.ndfa.datastructure.NDFASymbol;
import com.zoho.nlp.wordprediction.ndfa.datastructure.NDFATransition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Subclasses supply the two abstract hooks; all NDFA traversal, capping and result building stay
 * in this class.
 */
public abstract class NDFAPhrasePredictor implements PhrasePredictorInterface
{
	// This method will predict the Predicted Words for next/previous phrase(s) using NDFA depending upon the word prediction type (Either extension / prev phrase suggestion)
	@Override
	public PredictedWord[] getPredictedPhrases(ASApproach asApproach, ASSpan[] asSpan, String query, String partialEnteredQuery, WordPredictionType wordPredictionType, boolean useSupportingTag, Set<String> ndfaStates, Boolean useAllSynonymSymbols, QueryCursorPos queryCursorPos) throws IOException, ClassNotFoundException
	{
		// Passes a null phraseMap, so getGranularPhraseTokens implementations must accept null.
		return getPredictedPhrases(asApproach, asSpan, query, partialEnteredQuery, wordPredictionType, useSupportingTag, ndfaStates, useAllSynonymSymbols, queryCursorPos,null);
	}
	
	// This method will predict the Predicted Words for next/previous phrase(s) using NDFA depending upon the word prediction type (Either extension / prev phrase suggestion)
	@Override
	public PredictedWord[] getPredictedPhrases(ASApproach asApproach, ASSpan[] asSpan, String query, String partialEnteredQuery, WordPredictionType wordPredictionType, boolean useSupportingTag, Set<String> ndfaStates, Boolean useAllSynonymSymbols, QueryCursorPos queryCursorPos,HashMap<String, String[]> phraseMap) throws IOException, ClassNotFoundException
	{
		PredictedWord[] predictedPhrases = new PredictedWord[0]; 
		// The states used for standardizing come from PhrasePredictorUtil, not from the ndfaStates
		// argument; ndfaStates is only forwarded to template generation and validation.
		Set<String> ndfa_States = PhrasePredictorUtil.getStatesSet();
		TemplateTypePair standardTemplate = NDFAPhrasePredictorUtil.getStandardizedTemplate(query, ndfa_States.toArray(new String[ndfa_States.size()]));
		// When the query cannot be standardized, the empty array from above is returned unchanged.
		if (standardTemplate != null)
		{
			String startState = standardTemplate.getStartState();
			String stdTemplate = standardTemplate.getTemplate();
			if (wordPredictionType == WordPredictionType.NEXT_WORD_PREDICTION)
			{
				try
				{
					predictedPhrases = getPredictedNextPhrases(asSpan, stdTemplate, startState, partialEnteredQuery, asApproach, ndfaStates, useAllSynonymSymbols, queryCursorPos,phraseMap);
				}
				catch (CloneNotSupportedException ex)
				{
					// Each checked failure from the next-phrase path is logged at SEVERE level and
					// swallowed, so the caller gets an empty array; IOException and
					// ClassNotFoundException still propagate to the caller.
					Logger.getLogger(NDFAPhrasePredictor.class.getName()).log(Level.SEVERE, null, ex);
				}
				catch (SAXException ex)
				{
					Logger.getLogger(NDFAPhrasePredictor.class.getName()).log(Level.SEVERE, null, ex);
				}
				catch (ParserConfigurationException ex)
				{
					Logger.getLogger(NDFAPhrasePredictor.class.getName()).log(Level.SEVERE, null, ex);
				}
				catch (NLPException ex)
				{
					Logger.getLogger(NDFAPhrasePredictor.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
			else if (wordPredictionType == WordPredictionType.PREV_WORD_PREDICTION)
			{
				try
				{
					// Previous-phrase prediction works from stdTemplate
					// and does not use startState; it tries every configured NDFA start state
					// itself.
					predictedPhrases = getPredictedPrevPhrases(asSpan, stdTemplate, partialEnteredQuery, ndfaStates, useAllSynonymSymbols, queryCursorPos,phraseMap);
				}
				catch (NLPException ex)
				{
					Logger.getLogger(NDFAPhrasePredictor.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}
		// Any prediction type other than next or previous also ends here with the empty array.
		return predictedPhrases;
	}
	
	// This method will predict the Predicted Words for previous phrase(s) using NDFA
	private PredictedWord[] getPredictedPrevPhrases(ASSpan[] asSpan, String stdTemplate, String partialEnteredQuery, Set<String> ndfaStates, Boolean useAllSynonymSymbols, QueryCursorPos queryCursorPos) throws NLPException, IOException
	{
		// Passes a null phraseMap through to getGranularPhraseTokens.
		return getPredictedPrevPhrases(asSpan, stdTemplate, partialEnteredQuery, ndfaStates, useAllSynonymSymbols, queryCursorPos,null);
	}
	
	// This method will predict the Predicted Words for previous phrase(s) using NDFA
	private PredictedWord[] getPredictedPrevPhrases(ASSpan[] asSpan, String stdTemplate, String partialEnteredQuery, Set<String> ndfaStates, Boolean useAllSynonymSymbols, QueryCursorPos queryCursorPos,HashMap<String, String[]> phraseMap) throws NLPException, IOException
	{
		// Results from every start state accumulate in this one list, so the same phrase can
		// appear more than once.
		ArrayList<PredictedWord> predictedWordList = new ArrayList<>();
		for(String startState : PhrasePredictorUtil.getNDFAStartStates())
		{
			// Template tokens are split on single spaces; only the first token matters here,
			// because a prepended phrase must end in that state. For example, with stdTemplate "B
			// C", only transitions whose target primary state is "B" are used.
			String[] standardizedTemplateTokens = stdTemplate.split(" ");
			String startToken = standardizedTemplateTokens[0];
			// The holder is looked up again for each start state, keyed by service name and query
			// language.
			NDFAHolder ndfaHolder = NDFATransitionLoader.getNDFA(NLPUtil.getServiceName(),NLPUtil.getQueryLanguage());
			Map<String, NDFATransition> ndfaTree = ndfaHolder.getNDFATransitionMap();
			NDFATransition ndfaTransition = ndfaTree.get(startState);
			// This map is keyed by source state; each value maps a symbol to the set of states it
			// leads to.
			Map<String, Map<NDFASymbol, Set<NDFAState>>> ndfaTransitionMap = ndfaTransition.getNDFATransitionMap();
			Map<String, Set<String>> symbolCodeWiseSynonymSymbols = ndfaHolder.getSymbolCodeWiseSynonymSymbols();
			Map<String, Set<String>> stateCodeWiseSynonymStates = ndfaHolder.getStateCodeWiseSynonymStates();
			
			Iterator iterator = ndfaTransitionMap.entrySet().iterator();
			ArrayList<String> possibleTemplates = new ArrayList<>();
			int failSafeCounter = 0;
			while (iterator.hasNext())
			{
				Map.Entry<String, Map<NDFASymbol, Set<NDFAState>>> entry = (Map.Entry<String, Map<NDFASymbol, Set<NDFAState>>>) iterator.next();
				String key = entry.getKey();
				Map<NDFASymbol, Set<NDFAState>> values = entry.getValue();
				failSafeCounter++;
				Iterator internalIterator = values.entrySet().iterator();
				while (internalIterator.hasNext())
				{
					failSafeCounter++;
					Map.Entry<NDFASymbol, Set<NDFAState>> internalEntry = (Map.Entry<NDFASymbol, Set<NDFAState>>) internalIterator.next();
					NDFASymbol ndfaSymbol = internalEntry.getKey();
					String symbol = ndfaSymbol.getDefaultSymbol();
					Set<NDFAState> states = internalEntry.getValue();
					for (NDFAState state : states)
					{
						String primaryState = state.getPrimaryState();
						failSafeCounter++;
						// The outer key is the source state of the move; only sources in the
						// previous-phrase whitelist may be prepended.
						if (PhrasePredictorUtil.isEntityPresentInPrevWhiteListedSet(key))
						{
							if (startToken.equals(primaryState))
							{
								// Builds "source symbol template"; for example, source "A", symbol
								// "of" and template "B C" give "A of B C". An empty default symbol
								// gives "A B C" instead.
								StringBuilder templateBuilder = new StringBuilder();
								templateBuilder.append(key).append(" ");
								if (symbol.length() > 0)
								{
									templateBuilder.append(symbol).append(" ");
								}
								templateBuilder.append(stdTemplate);
								possibleTemplates.add(templateBuilder.toString());
							}
						}
						// failSafeCounter counts outer entries, symbol entries and target states
						// together, so once more than 100 transitions have been visited the search
						// stops and only the templates gathered so far are validated.
						if (failSafeCounter > 100)
						{
							break;
						}
					}
					if (failSafeCounter > 100)
					{
						break;
					}
				}
				if (failSafeCounter > 100)
				{
					break;
				}
			}
			// Each candidate is checked against the whole NDFA for this start state, so a single
			// matching move is not enough to be emitted.
			for (int k = 0; k < possibleTemplates.size(); k++)
			{
				String possibleTemplate = possibleTemplates.get(k);
				Boolean isVaildTemplate = NDFAPhrasePredictorUtil.isValidNDFATemplate(possibleTemplate, startState, partialEnteredQuery, ndfaTransition, ndfaStates, symbolCodeWiseSynonymSymbols, stateCodeWiseSynonymStates, useAllSynonymSymbols, queryCursorPos);
				if (isVaildTemplate)
				{
					// Strips the original template from the end to leave only the prepended part.
					// For example, "A of B C" has length 8 and "B C" has length 3, so substring(0,
					// 5) is "A of ", which trims to "A of".
					String predictedPhrase = possibleTemplate.substring(0, (possibleTemplate.length() - stdTemplate.length())).trim();
					String[] granularPredictedPhrases = getGranularPhraseTokens(predictedPhrase,stdTemplate,phraseMap);
					for(String granularPredictedPhrase : granularPredictedPhrases)
					{	
						String[] phraseTokens = NDFAPhrasePredictorUtil.splitByWhiteSpace(granularPredictedPhrase);
						// Every granular piece yields one result with stdTemplate as the query
						// before prediction and the whole prepended phrase as the predicted text.
						// The piece's token count becomes the gram count and its last token the
						// category. The probability is fixed at 1.0 and the input query count is
						// null.
						PredictedWord finalPredictedPhrase = new PredictedWord(stdTemplate, predictedPhrase, phraseTokens.length, true, 1.0, phraseTokens[phraseTokens.length - 1], null);
						predictedWordList.add(finalPredictedPhrase);
					}
				}
			}
		}
		return predictedWordList.toArray(new PredictedWord[predictedWordList.size()]);
	}
	
	/**
	 * Returns the phrase broken into one or more pieces. Each returned element becomes its own
	 * PredictedWord, and phraseMap may be null when called through the shorter overloads.
	 */
	public abstract String[] getGranularPhraseTokens(String predictedPhrase, String stdTemplate, HashMap<String, String[]> phraseMap);
	/**
	 * Applied only to next-phrase results, with the current query language passed as the source
	 * language.
	 */
	public abstract String[] translateTemplates(String[] template, Language fromLanguage) throws NLPException;
	
	// This method will predict the Predicted Words for next phrase(s) using NDFA based on the Approach (Either Predict Creamy / NonCreamy Templates)
	private PredictedWord[] getPredictedNextPhrasesBasedOnApporach(String stdTemplate, String startState, String partialEnteredQuery, NDFATransition ndfaTransition, ASApproach asApproach, Set<String> ndfaStates, Map<String, Set<String>> symbolCodeWiseSynonymSymbols, Map<String, Set<String>> stateCodeWiseSynonymStates, Boolean useAllSynonymSymbols, QueryCursorPos queryCursorPos)
	{
		// The approach value selects which NDFAWordPredictor generator builds the completions from
		// the same transition and synonym maps.
		if (asApproach == ASApproach.CREAMY_APPROACH)
		{
			return NDFAWordPredictor.getCreamyTemplates(stdTemplate, partialEnteredQuery, startState, ndfaTransition, ndfaStates, symbolCodeWiseSynonymSymbols, stateCodeWiseSynonymStates, useAllSynonymSymbols, queryCursorPos);
		}
		else if (asApproach == ASApproach.NONCREAMY_APPROACH)
		{
			return NDFAWordPredictor.getNonCreamyTemplates(stdTemplate, partialEnteredQuery, startState, ndfaTransition, ndfaStates, symbolCodeWiseSynonymSymbols, stateCodeWiseSynonymStates, useAllSynonymSymbols, queryCursorPos);
		}
		// A null approach or any other value gives no predictions.
		return new PredictedWord[0];
	}

	/**
	 * Finds the transition tree whose start nodes accept startState, counting synonym states and
	 * symbols, and which is flagged as the main NDFA.
	 */
	public static NDFATransition getNDFATransition(Map<String, NDFATransition> ndfaTransMap, String startState, Map<String, Set<String>> symbolCodeWiseSynonymSymbols, Map<String, Set<String>> stateCodeWiseSynonymStates)
	{
		Iterator iterator = ndfaTransMap.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry<String, NDFATransition> entry = (Map.Entry<String, NDFATransition>) iterator.next();
			String startNode = entry.getKey();
			NDFATransition ndfaTrans = entry.getValue();
			Boolean isMainNDFA = ndfaTrans.isMainNDFA();
			Set<NDFAState> startNodes = ndfaTrans.getNDFAStartNodes();
			// A new wrapper is made for each tree so that a validity result from one tree cannot
			// carry over to the next.
			StateWrapper stateWrapper = new StateWrapper(startState);
			NDFAUtil.validateState(stateWrapper, startNodes, symbolCodeWiseSynonymSymbols, stateCodeWiseSynonymStates);
			// The first tree in the map's iteration order that meets both conditions wins; a tree
			// that accepts the state but is not main is skipped.
			if (stateWrapper.isValidState() && isMainNDFA)
			{
				return ndfaTrans;
			}
		}
		// Null tells the caller that no main tree accepts this start state.
		return null;
	}
	
	// This method will predict the Predicted Words for next phrase(s) using NDFA
	private PredictedWord[] getPredictedNextPhrases(ASSpan[] asSpan, String stdTemplate, String startState, String partialEnteredQuery, ASApproach asApproach, Set<String> ndfaStates, Boolean useAllSynonymSymbols, QueryCursorPos queryCursorPos) throws IOException, CloneNotSupportedException, SAXException, ParserConfigurationException, NLPException
	{		
		// Passes a null phraseMap through to getGranularPhraseTokens.
		return getPredictedNextPhrases(asSpan, stdTemplate, startState, partialEnteredQuery, asApproach, ndfaStates, useAllSynonymSymbols, queryCursorPos,null);
	}
	// This method will predict the Predicted Words for next phrase(s) using NDFA
		private PredictedWord[] getPredictedNextPhrases(ASSpan[] asSpan, String stdTemplate, String startState, String partialEnteredQuery, ASApproach asApproach, Set<String> ndfaStates, Boolean useAllSynonymSymbols, QueryCursorPos queryCursorPos,HashMap<String, String[]> phraseMap) throws IOException, CloneNotSupportedException, SAXException, ParserConfigurationException, NLPException
		{
			List<PredictedWord> predictedNextTemplates = new ArrayList<>();
			// A null start state skips generation, so the method returns an empty array.
			if (startState != null)
			{
				NDFAHolder ndfaHolder = NDFATransitionLoader.getNDFA(NLPUtil.getServiceName(),NLPUtil.getQueryLanguage());
				Map<String, NDFATransition> ndfaTransitionMap = ndfaHolder.getNDFATransitionMap();
				Map<String, Set<String>> symbolCodeWiseSynonymSymbols = ndfaHolder.getSymbolCodeWiseSynonymSymbols();
				Map<String, Set<String>> stateCodeWiseSynonymStates = ndfaHolder.getStateCodeWiseSynonymStates();
				
				NDFATransition ndfaTransition = getNDFATransition(ndfaTransitionMap, startState, symbolCodeWiseSynonymSymbols, stateCodeWiseSynonymStates);
				// With no matching main tree, nothing is generated and the result stays empty.
				if (ndfaTransition != null)
				{
					Queue<PredictedWord> predictedWordList = new LinkedList<>();
					predictedWordList.addAll(Arrays.asList(getPredictedNextPhrasesBasedOnApporach(stdTemplate, startState, partialEnteredQuery, ndfaTransition, asApproach, ndfaStates, symbolCodeWiseSynonymSymbols, stateCodeWiseSynonymStates, useAllSynonymSymbols, queryCursorPos)));
					int failSafeCounter = 0;
					PredictedWord predictedWord;
					// The counter is incremented and the item added before the check, so at most
					// 101 generated templates are kept; for example, the 101st poll sets the
					// counter to 101, adds that item, then stops.
					while ((predictedWord = predictedWordList.poll()) != null)
					{
						failSafeCounter++;
						predictedWord.getPredictedWord();
						predictedNextTemplates.add(predictedWord);
						if (failSafeCounter > 100)
						{
							break;
						}
					}
				}
			}
			List<PredictedWord> granularPredictedPhrases = new ArrayList<>();
			for (PredictedWord predictedNextTemplate : predictedNextTemplates)
			{
				String queryBeforePrediction = predictedNextTemplate.getQueryBeforePrediction();
				Integer noOfGrams = predictedNextTemplate.getNoOfGramsUsed();
				boolean isNgramsUsed = predictedNextTemplate.isNgramsUsed();
				double probabality = predictedNextTemplate.getPredictedWordProb();
				String category = predictedNextTemplate.getPredictedWordCategory();
				Integer inputQueryCount = predictedNextTemplate.getInputQueryCount();
				
				String predictedTemplate = predictedNextTemplate.getPredictedWord();
				String[] granularPredictedTemplates = getGranularPhraseTokens(predictedTemplate, stdTemplate,phraseMap);
				// Granular pieces are translated as a batch before results are built, so the
				// returned text is in the translated form.
				granularPredictedTemplates = translateTemplates(granularPredictedTemplates, NLPUtil.getQueryLanguage());
				for(String granularPredictedTemplate : granularPredictedTemplates)
				{
					// Each translated piece copies the source template's metadata: prior query,
					// gram count, n-gram flag, probability, category and input count. Only the
					// predicted text differs.
					PredictedWord predictedWord = new PredictedWord(queryBeforePrediction, granularPredictedTemplate, noOfGrams, isNgramsUsed, probabality, category, inputQueryCount);
					granularPredictedPhrases.add(predictedWord);
				}
			}
			// The order follows the generator's output, with each template's granular pieces kept
			// together in sequence.
			return granularPredictedPhrases.toArray(new PredictedWord[granularPredictedPhrases.size()]);
		}
}
