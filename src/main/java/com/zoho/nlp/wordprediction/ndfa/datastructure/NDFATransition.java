/*
 * Holds one automaton: a category, its start nodes, a main flag, and a map from each state name to
 * its outgoing transitions, where each symbol maps to target states. Readers get the transitions
 * through getNDFATransitionMap. It rebuilds the whole structure with new maps, cloned symbols and
 * cloned states in the source's iteration order, so a caller can change its copy freely. Start
 * nodes are returned as the stored set, not a copy.
 */
package com.zoho.nlp.wordprediction.ndfa.datastructure;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.resource.NLPResourceExceptions;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class NDFATransition {

    private String ndfaCategory;
    private Set<NDFAState> ndfaStartNodes;
    private Boolean mainNDFA;
    private Map<String, Map<NDFASymbol, Set<NDFAState>>> ndfaDefaultSymbolTransitionMap;

    /**
     * The given map is kept by reference, so addNDFATransitionMap later writes into the caller's
     * map too. Start nodes stay empty until they are set.
     */
    public NDFATransition(String ndfaCategory, Map<String, Map<NDFASymbol, Set<NDFAState>>> ndfaDefaultSymbolTransitionMap) {
        this.ndfaCategory = ndfaCategory;
        this.ndfaDefaultSymbolTransitionMap = ndfaDefaultSymbolTransitionMap;
        this.ndfaStartNodes = new HashSet();
        mainNDFA = Boolean.FALSE;
    }

    public void setIsMainNDFA(Boolean isMainNDFA) {
        this.mainNDFA = isMainNDFA;
    }

    /**
     * putAll replaces the whole transition table of any state name already present rather than
     * merging symbols into it.
     */
    public void addNDFATransitionMap(Map<String, Map<NDFASymbol, Set<NDFAState>>> ndfaTransitionMap) {
        this.ndfaDefaultSymbolTransitionMap.putAll(ndfaTransitionMap);
    }

    public void setNDFAStartNodes(Set<NDFAState> ndfaStartNodes) {
        this.ndfaStartNodes = ndfaStartNodes;
    }

    public String getNDFACategory() {
        return ndfaCategory;
    }

    public Set<NDFAState> getNDFAStartNodes() {
        return ndfaStartNodes;
    }

    public Boolean isMainNDFA() {
        return mainNDFA;
    }

    /**
     * Copying on each call costs time in proportion to all transitions. In return, callers that
     * union target sets never change the held automaton.
     */
    public Map<String, Map<NDFASymbol, Set<NDFAState>>> getNDFATransitionMap() throws NLPException {
        return getClonedNDFATransitionMap(ndfaDefaultSymbolTransitionMap);
    }

    private Map<String, Map<NDFASymbol, Set<NDFAState>>> getClonedNDFATransitionMap(Map<String, Map<NDFASymbol, Set<NDFAState>>> ndfaDefaultSymbolTransitionMap) throws NLPException {
        Map<String, Map<NDFASymbol, Set<NDFAState>>> tempNDFADefaultSymbolTransitionMap = new LinkedHashMap();
        Iterator<Map.Entry<String, Map<NDFASymbol, Set<NDFAState>>>> iterator = ndfaDefaultSymbolTransitionMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Map<NDFASymbol, Set<NDFAState>>> entry = iterator.next();
            String key = entry.getKey();
            Map<NDFASymbol, Set<NDFAState>> value = entry.getValue();
            tempNDFADefaultSymbolTransitionMap.put(key, getClonedNDFASymbolStatesMap(value));
        }
        return tempNDFADefaultSymbolTransitionMap;
    }

    private Map<NDFASymbol, Set<NDFAState>> getClonedNDFASymbolStatesMap(Map<NDFASymbol, Set<NDFAState>> ndfaSymbolStateMap) throws NLPException {
        Map<NDFASymbol, Set<NDFAState>> tempNDFASymbolStateMap = new LinkedHashMap();
        Iterator<Map.Entry<NDFASymbol, Set<NDFAState>>> iterator = ndfaSymbolStateMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<NDFASymbol, Set<NDFAState>> entry = iterator.next();
            NDFASymbol ndfaSymbol = entry.getKey().clone();
            Set<NDFAState> ndfaStates = getClonedNDFAStates(entry.getValue());
            tempNDFASymbolStateMap.put(ndfaSymbol, ndfaStates);
        }
        return tempNDFASymbolStateMap;
    }

    /**
     * A clone failure is wrapped in an NLPException with the NDFA_EXCEPTION resource and stops the
     * whole copy.
     */
    private Set<NDFAState> getClonedNDFAStates(Set<NDFAState> ndfaStates) throws NLPException {
        Set<NDFAState> clonedNDFAStates = new LinkedHashSet();
        for (NDFAState ndfaState : ndfaStates) {
            try {
                clonedNDFAStates.add(ndfaState.clone());
            } catch (CloneNotSupportedException ex) {
                NLPException nlpEx = new NLPException(NLPResourceExceptions.NDFA_EXCEPTION, ex);
                throw nlpEx;
            }
        }
        return clonedNDFAStates;
    }

}
