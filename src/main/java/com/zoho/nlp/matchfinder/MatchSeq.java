package com.zoho.nlp.matchfinder;

/**
 * This class is to denote in what sequence the query words are matched
 */
public enum MatchSeq {
    /**
     * Ascending is index 0 here, and getWordPosSeq uses it as the default.
     */
    ASCENDING_ORDER,//Exact match - Query words matched all words which exactly matched same spelled words in target word in ascending order
    UNORDERED,//unordered exact match(Word level Exact match) - Query words matched all words which exactly matched same spelled words in target word in unordered sequence - eg) query "Suite 111" dbMeata Value "111 Suite"
    /**
     * ASCENDING_ORDER_MISSING_FEW: Matched tokens stay in ascending order but some target tokens
     * were not matched or were skipped.
     */
    ASCENDING_ORDER_MISSING_FEW,
    /**
     * UNORDERED_MISSING_FEW: Target tokens were only partly matched and out of order.
     */
    UNORDERED_MISSING_FEW
}
