/*
 * Carries one candidate state through validation. It starts with the original token as its only
 * refined state and is marked invalid. Validation then replaces the refined set and the flag, and
 * callers read the refined states as an array in set order.
 */
package com.zoho.nlp.wordprediction.ndfa;

import java.util.LinkedHashSet;
import java.util.Set;

public class StateWrapper {

    private final String orgState;
    private Set<String> refinedStates;
    private Boolean isValidState;
    
    public StateWrapper(String orgState) {
        this.orgState = orgState;
        this.refinedStates = new LinkedHashSet();
        this.refinedStates.add(orgState);
        isValidState = Boolean.FALSE;
    }

    /**
     * Stores the given set by reference.
     */
    public void setRefinedState(Set<String> refinedStates) {
        this.refinedStates = refinedStates;
    }

    public void setIsValidState(Boolean isValidState) {
        this.isValidState = isValidState;
    }

    public String getOrgState() {
        return orgState;
    }
    
    public String[] getRefinedState(){
        return refinedStates.toArray(new String[refinedStates.size()]);
    }

    public Boolean isValidState() {
        return isValidState;
    }
    
}
