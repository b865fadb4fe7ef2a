package com.zoho.nlp.matchfinder;

/**
 * This contains various type of matches A matchWord could be full Match or Partial Match to user query A match is a partial match when it is a prefix of any user query word.
 * a) In case PREFIX,  if actualTokensCount==matchedWords.count and positions of matchWords in target words follows same order as the positions of them in the user query
 * b) In case PARTIAL, all the other conditions of a) satisfies except ascending order of positions. For example, if DBValue is "Eawn McGregor" and starting with "mc" matches it, then the positions for the words match are 2, 1 (based on the user query) cannot be sorted as we need to denote 2 (PARTIAL) not 1(PREFIX)
 */
public enum MatchType {
    /**
     * These three states grade how fully and in what order the user words cover a dictionary word.
     * EXACT is the strictest.
     */
    EXACT,//all matchWords matched fully with words in dict word and any order
    STARTS_WITH,//all matchWords matched starting of some words in dict word in ascending order
    PARTIAL//not all matchWords matched or all matchWords matched not in ascending order
}
