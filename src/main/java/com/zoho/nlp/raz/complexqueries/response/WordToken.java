/*
 * Wraps one word as a map key; equals and hashCode are inherited, so equal words stay distinct
 * keys.
 */
package com.zoho.nlp.raz.complexqueries.response;

public class WordToken {
    String word;

    public WordToken(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }
}
