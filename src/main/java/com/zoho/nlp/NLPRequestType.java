package com.zoho.nlp;

/**
 * List of all the different requests/interaction using which we call NLP
 */
public enum NLPRequestType {
    /**
     * Kinds of request through which NLP is called; OTHER covers anything not listed.
     */
    ASK_ZIA,
    AUTOSUGGEST,
    QUERYSUGGESTION,
    INSIGHTS,
    OTHER
}
