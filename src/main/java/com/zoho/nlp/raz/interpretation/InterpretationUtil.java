/*
 * Decides whether function names resolve to aggregate functions usable on measures, for a single
 * name or for any name in an array.
 */
package com.zoho.nlp.raz.interpretation;

import com.zoho.nlp.raz.function.EntityFunction;

import java.util.Objects;
import java.util.Set;

public class InterpretationUtil {

    /**
     * Method to check entity function is valid measure aggregate function
     *
     * @param function
     * @return
     */
    public static Boolean isMeasureAggregateFunction(String function) {
        if (function != null) {
            // The name is translated by EntityFunction first, and a match on any translated form
            // among the eight listed aggregates counts; a null name yields false.
            Set<String> functionTypes = EntityFunction.getTranslatedFunctions(function);
            if (functionTypes.contains("sum") || functionTypes.contains("max") || functionTypes.contains("min")
                    || functionTypes.contains("avg") || functionTypes.contains("stddev") || functionTypes.contains("variance")
                    || functionTypes.contains("count") || functionTypes.contains("dc")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Method to check whether valid aggregate function exist in the functions
     *
     * @param functions
     * @return
     */
    public static Boolean isAggFunctionPresent(String[] functions) {
        Boolean isAggFunctionPresent = false;
        if (functions != null) {
            // Stops at the first aggregate function found; a null or empty array, or one with no
            // match, returns false.
            for (String function : functions) {
                isAggFunctionPresent = isMeasureAggregateFunction(function);
                if (Objects.equals(isAggFunctionPresent, true)) {
                    return true;
                }
            }
            return false;
        }

        return false;
    }

}
