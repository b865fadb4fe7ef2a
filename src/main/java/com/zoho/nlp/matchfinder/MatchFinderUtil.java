package com.zoho.nlp.matchfinder;

import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreFactory;

/**
 * This class contains common methods which are used in NLP Entity Matchfinders
 */
public class MatchFinderUtil {

    /**
     * Method to get lower cased vlaue
     *
     * @param value
     * @return
     */
    public static String getLowerCasedValue(String value) {
        // Uses the default locale and throws on null.
        return value.toLowerCase();
    }

    /**
     * Method to split the trimmed value by space
     *
     * @param value
     * @return
     */
    public static String[] splitByWhiteSpace(String value) {
        if (value != null) {
            value = getTrimmedValue(value);
            // Splits on single spaces only, so repeated inner spaces produce empty tokens. For
            // example, "a  b" gives ["a", "", "b"]. A null input gives an empty array.
            return value.split(" ");
        }

        return new String[0];
    }

    /**
     * Trim white space from value
     *
     * @param value
     * @return
     */
    public static String getTrimmedValue(String value) {
        // Throws on null, unlike splitByWhiteSpace.
        value = value.trim();
        return value;
    }

    /**
     * Method to stem the given token array
     *
     * @param value
     * @return
     */
    public static String[] getStemmedTokens(String value) {
        // Each token is stemmed separately through getStemmedValue, which re-splits it. A single
        // token normally stays one token.
        String[] valueTokens = splitByWhiteSpace(value);
        for (int i = 0; i < valueTokens.length; i++) {
            valueTokens[i] = getStemmedValue(valueTokens[i]);
        }
        return valueTokens;
    }

    /**
     * Method to stem the given String
     *
     * @param value
     * @return
     */
    public static String getStemmedValue(String value) {
        // The core implementation is fetched on every call.
        NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
        String[] tokens = splitByWhiteSpace(value);
        StringBuilder stringBuilder = new StringBuilder("");

        for (String token : tokens) {
            String tempValue = nlpCoreImpl.stem(token);
            stringBuilder.append(tempValue).append(" ");
        }

        // Trimming removes the trailing space appended after the last stem.
        return stringBuilder.toString().trim();
    }

    /**
     *  Normalize obtained score based on score range(minscore to maxscore)
     *  NormalizedScore = |obtainedScore - minScore| / |maxScore - minScore|
     * @param maxScore
     * @param minScore
     * @param obtainedScore
     * @return
     */
    public static Double normalizer(Double maxScore,Double minScore,Double obtainedScore) {
        // For example, max 10, min 2 and obtained 6 give 4 / 8 = 0.5. Equal max and min divide by
        // zero and yield NaN or Infinity, with no exception. Any null argument throws on unboxing.
        Double numerator = Math.abs(obtainedScore - minScore);
        Double denominator = Math.abs(maxScore - minScore);
        return numerator  / denominator;
    }
    
    /**
     * Method to merge stringarray to string with space
     * @param tokens
     * @return
     */
    public static String mergeStringArrToString(String[] tokens) {
        if (tokens != null) {
            StringBuilder stringBuilder = new StringBuilder("");
            for (int i = 0; i < tokens.length; i++) {
                // The separator is added before each token and the leading one is removed by trim.
                // Empty tokens still add spaces between neighbours. A null array returns null.
                stringBuilder.append(" ").append(tokens[i]);
            }

            return stringBuilder.toString().trim();
        }
        return null;
    }
}
