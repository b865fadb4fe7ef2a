/*
 * Groups the data of a loaded automaton setup: symbol and state synonym maps keyed by code,
 * transitions keyed by string, and a set of states. Fields start as empty insertion-ordered
 * collections, so getters return non-null until a setter passes null. Setters keep the given
 * references and getters return them directly, so callers share the stored collections and can
 * change them.
 */
package com.zoho.nlp.wordprediction.ndfa.datastructure;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class NDFAHolder {
    private Map<String, Set<String>> symbolCodeWiseSynonymSymbols;
    private Map<String, Set<String>> stateCodeWiseSynonymStates;
    private Map<String, NDFATransition> ndfaTransitionMap;
    /**
     * Holds NDFAState objects, which compare by identity, so two states with the same name can
     * both be present.
     */
    private Set<NDFAState> ndfaStates;

    public NDFAHolder() {
        this.symbolCodeWiseSynonymSymbols = new LinkedHashMap();
        this.stateCodeWiseSynonymStates = new LinkedHashMap();
        this.ndfaTransitionMap = new LinkedHashMap();
        this.ndfaStates = new LinkedHashSet();
    }
    
    
    public void setSymbolCodeWiseSynonyms(Map<String, Set<String>> symbolCodeWiseSynonymSymbols){
        this.symbolCodeWiseSynonymSymbols = symbolCodeWiseSynonymSymbols;
    }

    public void setStateCodeWiseSynonymStates(Map<String, Set<String>> stateCodeWiseSynonymStates){
        this.stateCodeWiseSynonymStates = stateCodeWiseSynonymStates;
    }
    
    public void setNDFATransitionMap(Map<String, NDFATransition> ndfaTransitionMap){
        this.ndfaTransitionMap = ndfaTransitionMap;
    }
    
    public void setNDFAStates(Set<NDFAState> ndfaStates){
        this.ndfaStates = ndfaStates;
    }
    
    public Map<String, Set<String>> getSymbolCodeWiseSynonymSymbols() {
        return symbolCodeWiseSynonymSymbols;
    }

    public Map<String, Set<String>> getStateCodeWiseSynonymStates() {
        return stateCodeWiseSynonymStates;
    }

    public Map<String, NDFATransition> getNDFATransitionMap() {
        return ndfaTransitionMap;
    }

    public Set<NDFAState> getNDFAStates() {
        return ndfaStates;
    }
    
}
