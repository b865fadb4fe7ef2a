/*
 * Turns template strings into ordered state/symbol pairs and builds next-word suggestions from a
 * transition map that links each NDFASymbol to the NDFAState set it leads to, taking symbol and
 * state synonym maps into account. A state name may carry a "$" suffix, and only the text before
 * the first "$" is compared or shown. getTemplatesForTheTransistion joins the already-matched
 * symbol with the partially typed query. It then either keeps the transitions whose default symbol
 * or synonym fits that text, or lists every transition when nothing has been typed. Every method
 * is static and the class keeps no state between calls.
 */
package com.zoho.nlp.wordprediction.ndfa;

import com.zoho.nlp.wordprediction.QueryCursorPos;
import com.zoho.nlp.wordprediction.ndfa.datastructure.NDFAState;
import com.zoho.nlp.wordprediction.ndfa.datastructure.NDFASymbol;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

public class NDFAUtil {

	/**
	 * Splits on single spaces only, so consecutive spaces yield empty tokens; a null template
	 * gives null, not an empty array.
	 */
	public static String[] splitByWhiteSpace(String template) {
		if(template != null) {
			return template.split(" ");
		}
		return null;
	}

	/**
	 * Looks up synonyms by the state's base name, so "city$2" uses the key "city"; with no match
	 * it returns a fresh empty set, and the map must be non-null whenever state is.
	 */
	public static Set<String> getSynonymStates(String state, Map<String, Set<String>> stateCodeWiseSynonymStates){
		if(state != null) {
			String baseState = NDFAUtil.getValueAfterRemovingSeperator(state);
			if(stateCodeWiseSynonymStates.containsKey(baseState)) {
				return stateCodeWiseSynonymStates.get(baseState);
			}
		}
		return new LinkedHashSet<>();
	}

	/**
	 * Marks the wrapper valid when its original state, cut at the first "$", equals the base of a
	 * valid state or appears in that state's synonyms; the matching primary states, with their
	 * suffixes, become the refined set. For example, "city$2" against a valid state "city$1" gives
	 * refined {"city$1"}. The flag is only ever set to true here, and the refined set is replaced
	 * even when it ends up empty.
	 */
	public static void validateState(StateWrapper stateWrapper, Set<NDFAState> validStates, Map<String, Set<String>> symbolCodeWiseSynonymSymbols, Map<String, Set<String>> stateCodeWiseSynonymStates) {
		String orgState = stateWrapper.getOrgState();
		if(orgState.contains("$")) {
			String[] tempOrgStateTokens = orgState.split("\\$");
			orgState = tempOrgStateTokens[0];
		}
		Set<String> refinedStates = new HashSet<>();
		if(validStates != null) {
			for (NDFAState validState : validStates) {
				String primaryState = validState.getPrimaryState();
				Set<String> synonymsStates = NDFAUtil.getSynonymStates(primaryState, stateCodeWiseSynonymStates);
				String tempValidState = primaryState;
				if(synonymsStates.contains(orgState)){
					stateWrapper.setIsValidState(Boolean.TRUE);
					refinedStates.add(primaryState);
				}
				else {
					if(primaryState.contains("$")) {
						String[] tempValidStateTokens = primaryState.split("\\$");
						tempValidState = tempValidStateTokens[0];
					}
					if(orgState.equals(tempValidState)){
						stateWrapper.setIsValidState(Boolean.TRUE);
						refinedStates.add(primaryState);
					}
				}
			}
		}
		stateWrapper.setRefinedState(refinedStates);
	}

	private static Set<String> getTemplateUsingSymbolAndStates(Set<NDFAState> states){
		return getTemplateUsingSymbolAndStates(null, null,null, states);
	}
	
	/**
	 * When there is an existing symbol and a refined symbol, the first literal occurrence of the
	 * existing symbol is cut from the candidate. Pattern.quote keeps regex characters literal, so
	 * existing "in" and candidate "in the" give "the".
	 */
	private static String getRefinedSymbol(String existingSymbol, String nextSymbol, String refinedSymbol) {
		if(existingSymbol != null && refinedSymbol != null) {
			return nextSymbol.replaceFirst(Pattern.quote(existingSymbol), "").trim();
		}
		else {
			return nextSymbol;
		}
	}
	
	private static Set<String> getTemplateUsingSymbolAndStates(String existingSymbol, String nextSymbol, String refinedSymbol, Set<NDFAState> ndfaStates){
		return getTemplateUsingSymbolAndStates(existingSymbol, nextSymbol, refinedSymbol, ndfaStates, null, Boolean.FALSE);
	}
		
	/**
	 * Builds one template per target state as "symbol base-state", trimmed, or just the base state
	 * when there is no symbol; for example, symbol "from" and state "city$1" give "from city". The
	 * LinkedHashSet drops duplicates and keeps the order in which states and synonyms were
	 * visited. Synonym templates are added only when useAllSynonymSmbols is TRUE.
	 */
	private static Set<String> getTemplateUsingSymbolAndStates(String existingSymbol, String nextSymbol, String refinedSymbol, Set<NDFAState> ndfaStates, Set<String> synonymSymbols, Boolean useAllSynonymSmbols){
		Set<String> templates 	= 	new LinkedHashSet<>();
		for (NDFAState ndfaState : ndfaStates) {
			String refinedValue = NDFAUtil.getValueAfterRemovingSeperator(ndfaState.getPrimaryState());
			String tempNextSymbol	=	getRefinedSymbol(existingSymbol, nextSymbol, refinedSymbol);
			if(tempNextSymbol != null) {
				String tempTemplate = tempNextSymbol+" "+refinedValue;
				tempTemplate = tempTemplate.trim();
				templates.add(tempTemplate);			
			}
			else {
				templates.add(refinedValue.trim());
			}
			if(Objects.equals(useAllSynonymSmbols, Boolean.TRUE) && synonymSymbols != null) {
				for (String synonym: synonymSymbols) {
					tempNextSymbol	=	getRefinedSymbol(existingSymbol, synonym, refinedSymbol);
					if(nextSymbol != null) {
						String tempTemplate = tempNextSymbol+" "+refinedValue;
						tempTemplate = tempTemplate.trim();
						templates.add(tempTemplate);			
					}
					else {
						templates.add(refinedValue.trim());
					}
				}
			}
		}
		return templates;
	}
	
	/**
	 * Returns the first set member, in iteration order, that starts with the typed text, or null
	 * when none does.
	 */
	private static String getSymbolMatchesFromSet(String partialEnteredQuery,
			Set<String> symbolSet) {
		for (String symbol: symbolSet) {
			if(symbol.startsWith(partialEnteredQuery)) {
				return symbol;						
			}
		}
		return null;
	}
	
	/**
	 * True when the default symbol or any of its synonyms is the empty string.
	 */
	private static Boolean containsEmptySymbol(String defaultSymbol, Set<String> synonymSymbols) {
		String emptySymbol = "";
		return (defaultSymbol.equals(emptySymbol) || synonymSymbols.contains(emptySymbol))? true:false;
	}
	
	/**
	 * Null-safe lookup: a null code, a null map or a missing key all give a fresh empty set.
	 */
	public static Set<String> getSynonymSymbols(String symbolCode, Map<String, Set<String>> symbolCodeWiseSynonymSymbols){
		if(symbolCode != null && symbolCodeWiseSynonymSymbols != null) {
			if(symbolCodeWiseSynonymSymbols.containsKey(symbolCode)) {
				return symbolCodeWiseSynonymSymbols.get(symbolCode);
			}
		}
		return new LinkedHashSet<>();
	}
	
	/**
	 * Picks, for each transition, the first branch that applies, so their order matters. A
	 * trailing space with an exact symbol or synonym match yields the target states alone.
	 * Otherwise a prefix match on the default symbol, then on a synonym, yields "remaining-symbol
	 * state". This is skipped when nothing partial is typed and the cursor follows a space or an
	 * equals sign. Trace: symbol "in", partial "th", refined "in th", default "in the" gives "the
	 * city". refinedSymbol must be non-null.
	 */
	private static Set<String> getTemplatesByComparingPartialEnteredQuery(Map<NDFASymbol, Set<NDFAState>> symbolStateTransMap,
	Map<String, Set<String>> symbolCodeWiseSynonymSymbols, Map<String, Set<String>> stateCodeWiseSynonymStates,
	String symbol, String partialEnteredQuery,
	String refinedSymbol, QueryCursorPos queryCursorPos){
		Set<String> templates	=	new LinkedHashSet<>();
		if(symbolStateTransMap != null) {
			Iterator<Entry<NDFASymbol, Set<NDFAState>>> synonymStateIterator = symbolStateTransMap.entrySet().iterator();
			while(synonymStateIterator.hasNext()) {
				Entry<NDFASymbol, Set<NDFAState>> entry = synonymStateIterator.next();
				NDFASymbol ndfaSymbol	=	entry.getKey();
				Set<NDFAState> ndfaStates = entry.getValue();
				String defaultSymbol	=	ndfaSymbol.getDefaultSymbol();
				String symbolColde = ndfaSymbol.getSynonymCode();
				Set<String> synonymSymbols = getSynonymSymbols(symbolColde, symbolCodeWiseSynonymSymbols);
				if(defaultSymbol.equals(refinedSymbol.trim()) && partialEnteredQuery != null && partialEnteredQuery.endsWith(" ")) {
					/* Symbol fully entered: the templates are the reachable states alone */
					templates.addAll(getTemplateUsingSymbolAndStates(ndfaStates));
				}
				else if(synonymSymbols.contains(refinedSymbol.trim()) && partialEnteredQuery != null && partialEnteredQuery.endsWith(" ")) {
					/* Synonym fully entered: the templates are the reachable states alone */
					templates.addAll(getTemplateUsingSymbolAndStates(ndfaStates));
				}
				else if(defaultSymbol.startsWith(refinedSymbol) && !(((partialEnteredQuery == null) && (queryCursorPos == QueryCursorPos.QUERY_ENDS_WITH_SPACE || queryCursorPos == QueryCursorPos.QUERY_SUGGESTIONAFTER_EQUAL)))) {
					templates.addAll(getTemplateUsingSymbolAndStates(symbol, defaultSymbol, refinedSymbol, ndfaStates));
				}
				else if(getSymbolMatchesFromSet(refinedSymbol, synonymSymbols)!=null && !(((partialEnteredQuery == null) && (queryCursorPos == QueryCursorPos.QUERY_ENDS_WITH_SPACE || queryCursorPos == QueryCursorPos.QUERY_SUGGESTIONAFTER_EQUAL)))) {
					String tempSymbol	=	getSymbolMatchesFromSet(refinedSymbol, synonymSymbols);
					templates.addAll(getTemplateUsingSymbolAndStates(symbol, tempSymbol, refinedSymbol, ndfaStates));
				}
				else if(symbol == null && partialEnteredQuery != null  && partialEnteredQuery.length() > 0 && containsEmptySymbol(defaultSymbol, synonymSymbols)){
					templates.addAll(getTemplateUsingSymbolAndStates(ndfaStates));
				}
				else if(symbol != null && symbol.length() > 0) {
					if(defaultSymbol.equals(symbol)) {
						templates.addAll(getTemplateUsingSymbolAndStates(ndfaStates));
					}
					else if(synonymSymbols.contains(symbol)) {
						templates.addAll(getTemplateUsingSymbolAndStates(ndfaStates));
					}
				}
			}
		}
		
		return templates;
	}
	
	private static Set<String> getValidTemplates(Set<String> templateCandidates, String partialEnteredQuery){
		Set<String> validTemplates	=	new LinkedHashSet<>();
		for(String templateCandidate: templateCandidates) {
			String[] tokens = templateCandidate.split(" ");
			if(tokens.length == 1) {
				validTemplates.add(templateCandidate);
				continue;
			}
			else if(templateCandidate.startsWith(partialEnteredQuery)) {
				validTemplates.add(templateCandidate);
			}
		}
		return validTemplates;
	}
	
	/**
	 * Joins the matched symbol and typed text with a space ("in" + "th" gives "in th"), falls back
	 * to whichever is non-empty, and returns null when both are null or empty.
	 */
	private static String getRefinedSymbol(String symbol, String partialEnteredQuery) {
		if( symbol !=null && symbol.length() > 0 && partialEnteredQuery !=null && partialEnteredQuery.length() > 0){
			return symbol+" "+partialEnteredQuery;
		}
		else if(symbol!=null && symbol.length() > 0) {
			return symbol;
		}
		else if(partialEnteredQuery!=null && partialEnteredQuery.length() > 0) {
			return partialEnteredQuery;
		}
		return null;
	}
	
	/**
	 * Unions the target states of every transition in map order; a null map gives an empty set.
	 */
	public static Set<NDFAState> getAllStates(Map<NDFASymbol, Set<NDFAState>> symbolStateTransMap){
		Set<NDFAState> states	=	new LinkedHashSet<>();
		if(symbolStateTransMap != null) {
			Iterator<Entry<NDFASymbol, Set<NDFAState>>> iterator = symbolStateTransMap.entrySet().iterator();
			while(iterator.hasNext()) {
				Entry<NDFASymbol, Set<NDFAState>> entry = iterator.next();
				Set<NDFAState> tempStates = entry.getValue();
				states.addAll(tempStates);										
			}
		}
		return states;
	}
	
	/**
	 * Collects the states reachable on an exact match of symbol with a default symbol or one of
	 * its synonyms; prefixes do not count, and a null symbol or map gives an empty set.
	 */
	public static Set<NDFAState> getValidStates(Map<NDFASymbol, Set<NDFAState>> symbolStateTransMap, Map<String, Set<String>> symbolCodeWiseSynonymSymbols, Map<String, Set<String>> stateCodeWiseSynonymStates, String symbol){
		Set<NDFAState> validStates	=	new LinkedHashSet<>();
		if(symbol != null  && symbolStateTransMap != null) {
			Iterator<Entry<NDFASymbol, Set<NDFAState>>> iterator = symbolStateTransMap.entrySet().iterator();
			while(iterator.hasNext()) {
				Entry<NDFASymbol, Set<NDFAState>> entry = iterator.next();
				NDFASymbol ndfaSymbol	=	entry.getKey();
				Set<NDFAState> ndfaStates = entry.getValue();
				String defaultSymbol	=	ndfaSymbol.getDefaultSymbol();
				String synonymCode	=	ndfaSymbol.getSynonymCode();
				Set<String> synonymSymbols	= getSynonymSymbols(synonymCode, symbolCodeWiseSynonymSymbols);
				if(defaultSymbol.equals(symbol)) {
					validStates.addAll(ndfaStates);
				}
				else{
					for(String synonymSymbol : synonymSymbols) {
						if(synonymSymbol.equals(symbol)){
							validStates.addAll(ndfaStates); 
						}
					}
				}
			}
		}
		
		return validStates;	
	}
	
	/**
	 * Same as the overload below with no symbol matched yet.
	 */
	public static Set<String> getTemplatesForTheTransistion(Map<NDFASymbol, Set<NDFAState>> symbolStateTransMap, Map<String, Set<String>> symbolCodeWiseSynonymSymbols, Map<String, Set<String>> stateCodeWiseSynonymStates, String partialEnteredQuery, Boolean useAllSynonymSymbols, QueryCursorPos queryCursorPos){
		return getTemplatesForTheTransistion(symbolStateTransMap, symbolCodeWiseSynonymSymbols, stateCodeWiseSynonymStates, null, partialEnteredQuery, useAllSynonymSymbols, queryCursorPos);
	}
	
	public static Set<String> getTemplatesForTheTransistion(Map<NDFASymbol, Set<NDFAState>> symbolStateTransMap, Map<String, Set<String>> symbolCodeWiseSynonymSymbols, Map<String, Set<String>> stateCodeWiseSynonymStates, String symbol, String partialEnteredQuery, Boolean useAllSynonymSymbols, QueryCursorPos queryCursorPos){
		Set<String> templates	=	new LinkedHashSet<>();
		/* NDFA Requires The Format Like Symbol + State(Order) 
		 * So The Combination of Symbol + State Forms a template. So 
		 * Combining The both partial entered query and symbol and comparing
		 * with default symbol along with synonyms 
		*/
		String refinedSymbol = getRefinedSymbol(symbol, partialEnteredQuery);
		// Any typed or matched text narrows the result; only when both are empty are all
		// transitions listed.
		if(refinedSymbol != null && refinedSymbol.length() > 0) {
			return getTemplatesByComparingPartialEnteredQuery(symbolStateTransMap, 
					symbolCodeWiseSynonymSymbols, stateCodeWiseSynonymStates, symbol, 
					partialEnteredQuery, 
					refinedSymbol,queryCursorPos);
		}
		else if(symbolStateTransMap != null) {
			Iterator<Entry<NDFASymbol, Set<NDFAState>>> iterator = symbolStateTransMap.entrySet().iterator();
			while(iterator.hasNext()) {
				Entry<NDFASymbol, Set<NDFAState>> entry = iterator.next();
				NDFASymbol ndfaSymbol	=	entry.getKey();
				String defaultSymbol	=	ndfaSymbol.getDefaultSymbol();
				Set<NDFAState> ndfaStates = entry.getValue();
				String synonymCode	=	ndfaSymbol.getSynonymCode();
				Set<String> synonymSymbols	= new LinkedHashSet<>();
				// In this branch the symbol synonym map must be non-null, since containsKey is
				// called on it directly.
				if(symbolCodeWiseSynonymSymbols.containsKey(synonymCode)) {
					synonymSymbols = symbolCodeWiseSynonymSymbols.get(synonymCode);  
				}
				templates.addAll(getTemplateUsingSymbolAndStates(symbol, defaultSymbol,null, ndfaStates, synonymSymbols, useAllSynonymSymbols));
			}
		}
		
		return templates;
	}
	
	/**
	 * Treats tokens[0] as the first state, then alternates symbol and state; a symbol runs until
	 * the next token found in ndfaStates. With states {A,B,C}, "A in the B to C" gives (A,"in
	 * the"), (B,"to"), (C,null). tokens must have at least one element.
	 */
	public static StateAndSymbol[] getStateAndSymbols(String[] tokens, Set<String> ndfaStates) {
		int i 				= 1;
		String state 		= tokens[0];
		String symbol		=	null;
		List<StateAndSymbol> stateAndSymbolList = new ArrayList<>(); 
		StateAndSymbol stateAndSymbol;
		while(i < tokens.length) {
			StringBuilder currentSymbolBuilder 	= new StringBuilder();
			symbol 					= getNextSymbol(tokens, i, currentSymbolBuilder, ndfaStates);

			if(symbol!=null) {
	 	    	String[] symbolTokens 	= splitByWhiteSpace(symbol);
				int symbolLength 		= symbolTokens.length;
				// An empty symbol, as when two states are adjacent, consumes no tokens, so i stays
				// on the next state. "A B" thus gives (A,"") and then (B,null).
				if(symbol.length() != 0) {
					i	=	i+symbolLength;	//NDFARequires the first element to be state
				}
				stateAndSymbol	=	new StateAndSymbol();
				stateAndSymbol.setState(state);
				stateAndSymbol.setSymbol(symbol);
				stateAndSymbolList.add(stateAndSymbol);
				state 		= null;
				// Reading past the last token leaves state null, so no trailing state-only pair is
				// added.
				try {state = tokens[i];} catch(Exception e) {};
				i++;
			}
		}
		// The final state, which has no outgoing symbol, is stored without one.
		if(state != null) {
			stateAndSymbol	=	new StateAndSymbol();
			stateAndSymbol.setState(state);
			stateAndSymbolList.add(stateAndSymbol);
		}
		return stateAndSymbolList.toArray(new StateAndSymbol[stateAndSymbolList.size()]);	
	}
	
	/**
	 * Returns the text before the first "$": "city$2" gives "city", and a leading "$" gives an
	 * empty string. The argument must be non-null.
	 */
	public static String getValueAfterRemovingSeperator(String primaryState) {
		if(primaryState.contains("$")) {
			return primaryState.split("\\$")[0];
		}
		return primaryState;
	}
	
	/**
	 * Recursively appends tokens, each with a leading space that substring(1) removes, until
	 * reaching a known state or the last token. A state is not included, but the last token is.
	 * The result is never null, and is empty when the token at index is already a state.
	 */
	public static String getNextSymbol(String[] tokens, int index, StringBuilder nextSymbol, Set<String> ndfaStates){
		if(ndfaStates.contains(tokens[index])) {
			if(nextSymbol.length() > 1) {
				return nextSymbol.toString().substring(1);
			}
			else {
				return "";
			}
		}
		else if(index == tokens.length-1) {
			nextSymbol.append(" ").append(tokens[index]);
			if(nextSymbol.length() > 1) {
				return nextSymbol.toString().substring(1);
			}
			else {
				return "";
			}
		}
		else {
			nextSymbol.append(" ").append(tokens[index]);
			return getNextSymbol(tokens, index+1, nextSymbol, ndfaStates);
		}
	}
	
	/**
	 * Each state becomes a template on its own, in the set's iteration order.
	 */
	public static List<String> getTemplatesForTheSymbolAndStates(String symbol, Set<String> states){
		List<String> templateList	=	new ArrayList<>();
		for(String state: states) {
			templateList.add(state);
		}
		return templateList;
	}
}
