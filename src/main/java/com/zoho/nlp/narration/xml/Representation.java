/*
 * Holds two strings, inShort and inNumber, through plain getters and setters; both stay null until
 * set.
 */
package com.zoho.nlp.narration.xml;

public class Representation {

    private String inShort;
    private String inNumber;

    public String getInShort() {
        return inShort;
    }

    public void setInShort(String inShort) {
        this.inShort = inShort;
    }

    public String getInNumber() {
        return inNumber;
    }

    public void setInNumber(String inNumber) {
        this.inNumber = inNumber;
    }

}
