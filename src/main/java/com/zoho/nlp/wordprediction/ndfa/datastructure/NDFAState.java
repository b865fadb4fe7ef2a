/*
 * Wraps one state name. clone makes a new object with the same name, and with no equals override
 * each copy is a distinct set member.
 */
package com.zoho.nlp.wordprediction.ndfa.datastructure;

public class NDFAState {

    private String primaryState;

    public NDFAState(String primaryState) {
        this.primaryState = primaryState;
    }

    public String getPrimaryState() {
        return primaryState;
    }

    @Override
    public NDFAState clone() throws CloneNotSupportedException {
        return new NDFAState(primaryState);
    }

}
