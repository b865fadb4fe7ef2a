/*
 * Describes how a measure's total splits across categories. It holds the total sum as a string
 * and, per category, a pair whose first element is read as the actual value and whose second as
 * the percentage, both as numeric strings. getHighestContributorCategory scans that map for the
 * largest percentage.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;

import java.util.Map;

public class CategoryConcentration extends ComputationResult {

    private final String totalSum;
    private final Map<String, ComputationPair<String, String>> concentrationMap;

    public CategoryConcentration(Meta meta, OngoingDateDetails ongoingDateDetails, String totalSum,
            Map<String, ComputationPair<String, String>> concentrationMap) {
        super(meta, ongoingDateDetails);
        this.totalSum = totalSum;
        this.concentrationMap = concentrationMap;
    }

    public String getTotalSum() {
        return totalSum;
    }

    public Map<String, ComputationPair<String, String>> getConcentrationMap() {
        return concentrationMap;
    }

    public ComputationPair<String, ComputationPair<String, String>> getHighestContributorCategory() {
        String category = null;
        Double percentageValue = null;
        Double actualValue = null;
        // With a null or empty map, the result pairs a null category with the string "null" for
        // both values. This happens because String.valueOf on a null Double yields "null".
        if (this.concentrationMap != null) {
            for (Map.Entry<String, ComputationPair<String, String>> map : this.concentrationMap.entrySet()) {
                // The strict less-than keeps the first category seen on a tie, so map iteration
                // order decides. With A and B both at 40, whichever comes first wins. A
                // non-numeric string throws NumberFormatException.
                if (percentageValue == null
                        || percentageValue < Double.parseDouble(map.getValue().getSecond())) {
                    percentageValue = Double.parseDouble(map.getValue().getSecond());
                    actualValue = Double.parseDouble(map.getValue().getFirst());
                    category = map.getKey();
                }
            }
        }
        return new ComputationPair<>(category,
                new ComputationPair<>(String.valueOf(actualValue), String.valueOf(percentageValue)));
    }

}
