/*
 * Stores the actual and expected values, their difference, the deviation percentage and a
 * contextual significance for one outlier.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters;

import org.json.JSONObject;

public class OutlierMark {

    private Double actualValue;
    private Double expectedValue;
    private Double difference;
    private Double deviationPercentage;
    private Double contextualSignificance;

    public OutlierMark(Double actualValue, Double expectedValue, Double difference, Double deviationPercentage, Double contextualSignificance) {
        this.actualValue = actualValue;
        this.expectedValue = expectedValue;
        this.difference = difference;
        this.deviationPercentage = deviationPercentage;
        this.contextualSignificance = contextualSignificance;
    }

    /**
     * None of the stored values are written here; each call returns a new empty JSONObject.
     */
    public JSONObject toJSON() {
        return new JSONObject();
    }
}
