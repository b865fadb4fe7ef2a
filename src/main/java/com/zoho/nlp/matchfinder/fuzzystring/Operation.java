package com.zoho.nlp.matchfinder.fuzzystring;

/**
 * <p>Types of transformation operations of FuzzyStringMatch</p>
 */
public enum Operation {
    /**
     * NO_CHANGE marks a test token equal to a base token. DELETE never appears in the match list.
     */
    INSERT,DELETE,SUBSITUTE, NO_CHANGE
}
