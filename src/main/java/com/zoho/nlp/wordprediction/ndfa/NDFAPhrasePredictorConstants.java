/*
 * Holds the XML tag and attribute names that the transition loader matches when reading an
 * automaton file, together with fixed phrase strings and an ordered list of connective words.
 * Every member is a public static final String or String array, so the class carries no state.
 */
package com.zoho.nlp.wordprediction.ndfa;

public class NDFAPhrasePredictorConstants {

    public static final String NODE_IDENTIFIER_SEPARATOR = "$";
    /**
     * The separator is a regex metacharacter, so this escaped form is the one to pass to
     * String.split or other regex calls; the plain form is for building or comparing identifiers.
     */
    public static final String NODE_IDENTIFIER_SEPARATOR_WITHESACPESEQ = "\\$";

    public static final String NDFA_NODE = "NDFA";
    public static final String NDFA_NODE_SYMBOL = "NDFA_SYMBOL";
    public static final String NDFA_NODE_STATES = "NDFA_STATES";
    /**
     * Attribute name read both on symbol-group elements and on each transition element for its
     * synonym code.
     */
    public static final String NDFA_NODE_SYMBOLCODE = "synonnymSymbolCode";
    public static final String NDFA_NODE_STATECODE = "stateCode";
    public static final String NDFA_NODE_SYMBOLS = "symbols";
    public static final String NDFA_STARTNODE = "startState";
    public static final String NDFA_MAINNDFA = "mainNDFA";
    public static final String NDFA_STARTSTATE_NAME = "stateName";
    public static final String NDFA_STATE_SYMBOL = "symbol";
    public static final String NDFA_SUB_TRANSITIONS = "subNDFATransitions";
    public static final String NDFA_STARTNODES = "ndfaStartNodes";
    /**
     * Only this exact value marks an automaton as main; any other value leaves it non-main.
     */
    public static final String NDFA_MAINNDFA_TRUE = "true";
    
    public static final String NDFA_DC_WITH_PREP_PHRASE = "dc_conn datecriteria";
    public static final String NDFA_NC_WITH_PREP_PHRASE = "nc_conn numericcriteria";
    public static final String NDFA_NCR_WITH_PREP_PHRASE = "nc_conn range";
    public static final String NDFA_SC_WITH_PREP_PHRASE = "sc_conn criteria";
    
    public static final String NDFA_SC_WITH_PARENT_PREP_PHRASE = "sc_conn criteria_withparent";
    
    
    public static final String NDFA_DC_WITHOUT_PREP_PHRASE = "datecriteria";
    public static final String NDFA_NC_WITHOUT_PREP_PHRASE = "numericcriteria";
    public static final String NDFA_NCR_WITHOUT_PREP_PHRASE = "range";
    public static final String NDFA_SC_WITHOUT_PREP_PHRASE = "criteria";
    
    public static final String NDFA_SC_PARENT_WITHOUT_PREP_PHRASE = "criteria_withparent";


    /**
     * The order of entries is kept as written, with multi-word "in the" placed before its prefix
     * "in".
     */
    public static final String ORDERED_SYMBOLS[] = {",", "and", "of", "by", "wise", "as", "where", "in the", "in", "on", "is", "are", ""};

}
