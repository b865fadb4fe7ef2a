package com.zoho.nlp.phrasepredictor.ndfa;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.phrasepredictor.PhrasePredictorUtil;
import com.zoho.nlp.wordprediction.QueryCursorPos;
import com.zoho.nlp.wordprediction.datastructure.PredictedWord;
import com.zoho.nlp.wordprediction.ndfa.NDFAPhrasePredictorConstants;
import com.zoho.nlp.wordprediction.ndfa.NDFAUtil;
import com.zoho.nlp.wordprediction.ndfa.NDFAWordPredictor;
import com.zoho.nlp.wordprediction.ndfa.StateAndSymbol;
import com.zoho.nlp.wordprediction.ndfa.StateWrapper;
import com.zoho.nlp.wordprediction.ndfa.datastructure.NDFAState;
import com.zoho.nlp.wordprediction.ndfa.datastructure.NDFASymbol;
import com.zoho.nlp.wordprediction.ndfa.datastructure.NDFATransition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.logging.Logger;

public class NDFAPhrasePredictorUtil {
	private static final Logger LOGGER = Logger.getLogger(NDFAPhrasePredictorUtil.class.getName());
	
	private static final HashSet<String> POSSIBLE_STATES_SET = new HashSet<>();
	
	static {
		POSSIBLE_STATES_SET.addAll(PhrasePredictorUtil.getStatesSet());
	}

	public static String[] splitByWhiteSpace(String token) {
		if (token != null) {
			// Splitting on a single space gives empty tokens for repeated spaces.
			return token.split(" ");
		}
		return new String[0];
	}

	/**
	 * This method should be passed before passing a string into an NDFA graph
	 */
	public static boolean isValidStateTemplate(String query, String stateName, NDFATransition ndfaTransition,
			Set<String> ndfaStates, Map<String, Set<String>> symbolCodeWiseSynonymSymbols,
			Map<String, Set<String>> stateCodeWiseSynonymStates) {

		try {
			String[] templateTokens = query.split(" ");
			// 1. Validate if the first token is valid
			Set<NDFAState> validStates = ndfaTransition.getNDFAStartNodes();
			String firstState = templateTokens[0];
			StateWrapper stateWrapper = new StateWrapper(firstState);

			// validateState fills the wrapper with validity and the refined state, read back on
			// the next lines.
			NDFAUtil.validateState(stateWrapper, validStates, symbolCodeWiseSynonymSymbols, stateCodeWiseSynonymStates);
			Boolean isValidTemplateStart = stateWrapper.isValidState();
			String refinedState = stateWrapper.getRefinedState()[0];
			firstState = refinedState;

			// 2. Validate if the rest of the tokens are valid in the NDFA graph
			Map<String, Map<NDFASymbol, Set<NDFAState>>> ndfaStateTransMap = ndfaTransition.getNDFATransitionMap();

			// process further
			if (isValidTemplateStart) {
				// Each state after the start is checked against the states reachable from the
				// previous refined state; validStates is only advanced when a refined state
				// exists.
				StateAndSymbol[] stateAndSymbols = NDFAUtil.getStateAndSymbols(templateTokens, ndfaStates);
				for (StateAndSymbol stateAndSymbol : stateAndSymbols) {
					StateWrapper tempStateWrapper = new StateWrapper(stateAndSymbol.getState());
					NDFAUtil.validateState(tempStateWrapper, validStates, symbolCodeWiseSynonymSymbols,
							stateCodeWiseSynonymStates);
					if (!tempStateWrapper.isValidState()) {
						return Boolean.FALSE;
					}
					if (tempStateWrapper.getRefinedState() != null && tempStateWrapper.getRefinedState().length > 0) {
						String state = tempStateWrapper.getRefinedState()[0];
						// Targets are merged across all symbols of the state, so the next token
						// may follow through any symbol.
						validStates = getStatesFromNDFAMap(ndfaStateTransMap, state);
					}
				}
			} else {
				return Boolean.FALSE;
			}
		} catch (Exception e) {
			return Boolean.FALSE;
		}

		return Boolean.TRUE;
	}

	private static Set<NDFAState> getStatesFromNDFAMap(Map<String, Map<NDFASymbol, Set<NDFAState>>> ndfaStateTransMap,
			String targetState) {
		// LinkedHashSet keeps the map's iteration order and drops states reachable through more
		// than one symbol.
		Set<NDFAState> ndfaStates = new LinkedHashSet<>();

		if (ndfaStateTransMap.containsKey(targetState)) {
			Map<NDFASymbol, Set<NDFAState>> ndfaSymbolStateMap = ndfaStateTransMap.get(targetState);
			Iterator iterator = ndfaSymbolStateMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<NDFASymbol, Set<NDFAState>> entry = (Entry<NDFASymbol, Set<NDFAState>>) iterator.next();
				Set<NDFAState> tempNDFAStates = entry.getValue();
				ndfaStates.addAll(tempNDFAStates);
			}
		}
		return ndfaStates;
	}

	public Set<NDFAState> getAllNDFAStates(Map<NDFASymbol, Set<NDFAState>> symbolStateTransMap) {
		Set<NDFAState> ndfaStates = new LinkedHashSet<>();
		if (symbolStateTransMap != null) {
			Iterator iterator = symbolStateTransMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<NDFASymbol, Set<NDFAState>> entry = (Entry<NDFASymbol, Set<NDFAState>>) iterator.next();
				ndfaStates.addAll(entry.getValue());
			}
		}
		return ndfaStates;
	}

	public static String getStateTemplate(String rawTemplate) {
		String[] templateTokens = rawTemplate.split(" ");
		StringBuilder stringBuilder = new StringBuilder("");

		boolean status = true;
		for (int i = 0; i< templateTokens.length; i++) {
			// Only tokens that are known states are kept; symbol words are dropped, so "from SAS
			// to" becomes "from to" when from and to are states.
			if(PhrasePredictorUtil.isStatePresentInStateSet(templateTokens[i])) {
				stringBuilder.append(" ").append(templateTokens[i]);
			}
		}

		// status is never set to false here, so null is never returned and the result is at worst
		// an empty string.
		if (!status) {
			return null;
		} else {
			return stringBuilder.toString().trim();
		}
	}

	
	/**
	 * This method is used to confirm if an NDFA works for this template.
	 */
	public static boolean isValidNDFATemplate(String stdTemplate, String stateName, String partialEnteredQuery,
			NDFATransition ndfaTransition, Set<String> ndfaStates,
			Map<String, Set<String>> symbolCodeWiseSynonymSymbols, Map<String, Set<String>> stateCodeWiseSynonymStates,
			Boolean useAllSynonymSymbols, QueryCursorPos queryCursorPos) {
		
		// The template counts as valid when at least one prediction comes back.
		PredictedWord[] predictedWords = NDFAWordPredictor.getCreamyTemplates(stdTemplate, partialEnteredQuery, stateName, ndfaTransition, ndfaStates, symbolCodeWiseSynonymSymbols, stateCodeWiseSynonymStates, useAllSynonymSymbols, queryCursorPos);
		return predictedWords.length > 0;
	}

	public static TemplateTypePair getStandardizedTemplate(String rawTemplate, String[] supportedTypes) {
		TemplateTypePair templateTypePair = null;

		String[] rawTemplateTokens = rawTemplate.split(" ");
		startPoint: for (String supportedType : supportedTypes) {
			
			/*
			 * 1. Get a state from the given string to validate if the state is valid and 
			 * 2. Starting point of the valid template.
			 */
			String firstTemplateToken = null;
			StringBuilder stringBuilder = new StringBuilder();
			Integer startIndex = null;
			// Finds the first token equal to any known state; it is used as the template start and
			// as its type.
			for (int i = 0; i < rawTemplateTokens.length; i++) {
				for (String state : PhrasePredictorUtil.getStatesSet()) {
					if (rawTemplateTokens[i].equals(state)) {
						firstTemplateToken = state;
						startIndex = i;
						break;
					}
				}
				if (startIndex != null) {
					break;
				}
			}

			// A type is only accepted when it equals that first state, so the outer loop at most
			// tries each supported type against the same start.
			if (firstTemplateToken != null && supportedType.equals(firstTemplateToken)) {
				// Tokens before the first state are cut off and the rest kept in order.
				for (int i = startIndex; i < rawTemplateTokens.length; i++) {
					stringBuilder.append(rawTemplateTokens[i]).append(" ");
				}
				templateTypePair = new TemplateTypePair();
				templateTypePair.setTemplate(stringBuilder.toString().trim());
				templateTypePair.setTemplateType(firstTemplateToken);
			}
			if (templateTypePair != null) {
				break startPoint;
			}
		}

		return templateTypePair;
	}

	private static String getString(int startIndex, String[] stdTemplateTokens) {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = startIndex; i < stdTemplateTokens.length; i++) {
			stringBuilder.append(" ").append(stdTemplateTokens[i]);
		}
		return stringBuilder.toString().trim();
	}
	
	/**
	 * This method converts the given raw template to a standardized query template. 
	 * 
	 * The generated template's symbols will have the basetype symbol associated to the symbol
	 * instead of the actual symbol which is present in the given template.
	 */
	public static String convertToStdTemplate(NDFATransition ndfaTransition, String rawTemplate, String stateTemplate,
			Map<String, Set<String>> symbolCodeWiseSynonymSymbols, Map<String, Set<String>> stateCodeWiseSynonymStates) throws NLPException {
		String[] stateTemplateTokens = stateTemplate.split(" ");

		String[] rawTemplateTokens = rawTemplate.split(" ");
		StringBuilder stdTemplateBuilder = new StringBuilder();
		String prevState = stateTemplateTokens[0];
		int rawTemplateTokensCounter = 0;
		int stateTemplateTokensCounter = 1;
		
		// Copies every raw token before the first state verbatim; if the raw template never
		// contains that state, the counter runs past the end and an ArrayIndexOutOfBoundsException
		// is thrown.
		while(!rawTemplateTokens[rawTemplateTokensCounter].equals(prevState)) {
			stdTemplateBuilder.append(rawTemplateTokens[rawTemplateTokensCounter]).append(" ");
			rawTemplateTokensCounter++;
		}
		// Move past the first state token
		rawTemplateTokensCounter++;
		stdTemplateBuilder.append(stateTemplateTokens[0]);

		while (rawTemplateTokensCounter < rawTemplateTokens.length
				&& stateTemplateTokensCounter < stateTemplateTokens.length) {
			
			StringBuilder symbolBuilder = new StringBuilder(" ");
			
			if(stateTemplateTokens.length > stateTemplateTokensCounter) {
				String nextState = stateTemplateTokens[stateTemplateTokensCounter];
				// Raw tokens between two consecutive states are gathered as the symbol, e.g. "from
				// SAS to" with states "from to" gives symbol "SAS" between from and to.
				while (!rawTemplateTokens[rawTemplateTokensCounter].equals(nextState)) {
					symbolBuilder.append(rawTemplateTokens[rawTemplateTokensCounter]).append(" ");
					rawTemplateTokensCounter++;
				}
				String symbol = symbolBuilder.toString().trim();
				
				// To move the counter to the next state
				rawTemplateTokensCounter++;
				stateTemplateTokensCounter++;
				// Get the primary symbol
				String stdSymbol = getStdSymbol(ndfaTransition, prevState, symbol, nextState,
						symbolCodeWiseSynonymSymbols, stateCodeWiseSynonymStates);
				// An empty standard symbol means no candidate could be chosen, so only the next
				// state is written and the symbol is dropped from the standardized template.
				if (stdSymbol.length() > 0) {
					stdTemplateBuilder.append(" ").append(stdSymbol).append(" ").append(nextState);
				} else {
					stdTemplateBuilder.append(" ").append(nextState);
				}
				prevState = nextState;
			}
		}
		return stdTemplateBuilder.toString().trim();
	}

	/**
	 * This is used to get the most primary symbol from a set of child symbol.
	 * 
	 * For example,
	 * 
	 * 1. If the query is found to be "SAS" for a state node (let us say "from" State node),
	 * the method goes through the parent symbols pointing to a next node state to check if any symbol matches "SAS". 
	 * 
	 * The primary symbol will be the parent symbol (which may have more than one child symbol).
	 * 
	 * 2. If such a primary symbol is not found, the ORDERED_SYMBOLS would be used to find a symbol.  
	 */
	private static String getStdSymbol(NDFATransition ndfaTransition, String prevState, String orgSymbol,
			String nextState, Map<String, Set<String>> symbolCodeWiseSynonymSymbols,
			Map<String, Set<String>> stateCodeWiseSynonymStates) throws NLPException {

		// A prevState with no entry in the transition map makes stateSymbolMap null and the
		// containsKey call throws.
		Map<NDFASymbol, Set<NDFAState>> stateSymbolMap = ndfaTransition.getNDFATransitionMap().get(prevState);
		ArrayList<String> symbolsList = new ArrayList<>();

		NDFASymbol ndfaSymbol = new NDFASymbol(orgSymbol);
		// Lookup uses a fresh NDFASymbol built from the raw text, so it relies on NDFASymbol
		// equality and hashing matching on that text.
		if (stateSymbolMap.containsKey(ndfaSymbol)) {
			Set<NDFAState> possibleNextStates = stateSymbolMap.get(ndfaSymbol);
			for (NDFAState possibleNextState : possibleNextStates) {
				String primaryState = possibleNextState.getPrimaryState();
				Set<String> synonymStates = NDFAUtil.getSynonymStates(nextState, stateCodeWiseSynonymStates);
				// The symbol is kept as is only when one of its target states is the expected next
				// state, either by primary state or by synonym membership.
				if (primaryState.equals(nextState) || synonymStates.contains(primaryState)) {
					return orgSymbol;
				}
			}
		}

		// If the orgSymbol is not directly implemented in NDFA, find a parentSymbol.
		Iterator iterator = stateSymbolMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<NDFASymbol, Set<NDFAState>> entry = (Entry<NDFASymbol, Set<NDFAState>>) iterator.next();
			NDFASymbol tempNDFASymbol = entry.getKey();
			Set<NDFAState> tempStates = entry.getValue();

			String tempSymbol = tempNDFASymbol.getDefaultSymbol();
			for (NDFAState tempState : tempStates) {
				String primaryState = tempState.getPrimaryState();
				Set<String> synonymStates = NDFAUtil.getSynonymStates(nextState, stateCodeWiseSynonymStates);
				if (primaryState.equals(nextState) || synonymStates.contains(primaryState)) {
					symbolsList.add(tempSymbol);
					break;
				}
			}
		}
		// With several candidate symbols, or none, the choice goes to pickBestSymbol; an empty
		// list there yields "".
		if (symbolsList.size() == 1) {
			return symbolsList.get(0);
		} else {
			// Otherwise, get the best symbol from the list.
			return pickBestSymbol(symbolsList, orgSymbol);
		}
	}

	private static String pickBestSymbol(ArrayList<String> symbolsList, String orgSymbol) {
		/* 1. Get the symbols which contain the actual symbol present in the query string.
		And/Or  2. Find a best match from the constant ORDERED_SYMBOLS if step 1 fails. */
		for (int i = 0; i < symbolsList.size(); i++) {
			//Step 1
			String tempSymbol = symbolsList.get(i);
			// Substring match runs both ways, so the first candidate that contains the query
			// symbol or is contained in it wins; list order therefore decides ties.
			if (tempSymbol.contains(orgSymbol)) {
				return tempSymbol;
			} else if (orgSymbol.contains(tempSymbol)) {
				return tempSymbol;
			}
		}

		// Fallback order comes from ORDERED_SYMBOLS, not from the candidate list, so earlier
		// constants take priority.
		for (int i = 0; i < NDFAPhrasePredictorConstants.ORDERED_SYMBOLS.length; i++) {
			for (int j = 0; j < symbolsList.size(); j++) {
				if (symbolsList.get(j).equals(NDFAPhrasePredictorConstants.ORDERED_SYMBOLS[i])) {
					return symbolsList.get(j);
				}
			}
		}
		return "";
	}
	
	public static Set<String> getPossiblesStates() {
		// A clone is returned so callers can change their copy without altering the shared static
		// set.
		return (Set<String>) POSSIBLE_STATES_SET.clone();
	}
	
}
