/*
 * Decides whether two strings are near-misspellings by running FuzzyStringMatcher over their
 * characters. isFuzzyMatch returns true only when both strings have at least 4 characters, their
 * length difference is at most maxEdits, the weighted edit distance is at most maxEdits, and the
 * alignment holds fewer than two insert or substitute steps. Any exception during matching is
 * logged and yields false.
 */
package com.zoho.nlp.matchfinder.fuzzystring;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
* Utility for FuzzyString Matcher.
 * Ex : Spell Mistakes and var char matching
* */
public class FuzzyStringMatcherUtil {

    private static final Logger LOGGER = Logger.getLogger(FuzzyStringMatcherUtil.class.getName());
    /**
     * Check whether there are multiple edits
     *
     * @param stringMatches
     */
    private static Boolean areManyEdits(StringMatcher[] stringMatches) {
        // DELETE steps are never recorded in the match list, so counting INSERT and SUBSITUTE
        // covers every recorded edit.
        int editsCounter = 0;

        if (stringMatches != null) {
            for (StringMatcher stringMatcher : stringMatches) {
                if (stringMatcher.getOperation() != null) {
                    if (stringMatcher.getOperation() == Operation.INSERT || stringMatcher.getOperation() == Operation.SUBSITUTE) {
                        editsCounter++;
                    }
                }
            }
        }

        if (editsCounter >= 2) {
            return true;
        }
        return false;
    }

    public static Boolean isFuzzyMatch(String orgCandidate, String testCandidate, int maxEdits) {
        // A string shorter than 4 characters on either side never matches.
        if (!(orgCandidate.length() < 4 || testCandidate.length() < 4)) {
          // Each insert or delete costs 1, so the distance is at least the length difference; this
          // check skips hopeless pairs early.
          if (Math.abs(orgCandidate.length() - testCandidate.length()) <= maxEdits) {
            try {
                FuzzyStringMatcher fuzzyStringMatcher = new FuzzyStringMatcher();
                String[] baseData = getCharactersInStringArray(orgCandidate);
                String[] testData = getCharactersInStringArray(testCandidate);
                fuzzyStringMatcher.match(baseData, testData);
                int editDistance = fuzzyStringMatcher.getEditDistance();
                // Substitution costs 2, so "house" against "horse" has distance 2: it fails with
                // maxEdits 1 and passes with maxEdits 2, having a single SUBSITUTE.
                if (!(editDistance > maxEdits || areManyEdits(fuzzyStringMatcher.getStringMatches()))) {
                    return Boolean.TRUE;
                }
            } catch(Exception e) {
                LOGGER.log(Level.SEVERE, "Exception occured while doing fuzzy match", e);
            }
        }
        }
        return Boolean.FALSE;
    }

    /**
     * Returns the String array of individual Characters
     *
     * @param data
     * @return
     */
    private static String[] getCharactersInStringArray(String data) {
        // Each char becomes its own token, so the token-level matcher compares character by
        // character.
        List<String> stringList = new ArrayList<String>();
        for (int i = 0; i < data.length(); i++) {
            stringList.add(data.charAt(i) + "");
        }
        return stringList.toArray(new String[stringList.size()]);
    }

}
