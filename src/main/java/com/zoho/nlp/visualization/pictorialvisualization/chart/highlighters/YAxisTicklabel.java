/*
 * Holds the minimum, maximum and optional average of a y-axis scale and writes them under "min",
 * "max" and "avg" for YAxis's "ticklabel" key.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters;

import java.math.BigDecimal;

import org.json.JSONObject;

public class YAxisTicklabel {
    private final BigDecimal minimum;
    private final BigDecimal maximum;
    private BigDecimal average;

    public YAxisTicklabel(BigDecimal minimum, BigDecimal maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }
    /**
     * The three-argument form also sets the average, while the two-argument form leaves it null so
     * that "avg" is left out.
     */
    public YAxisTicklabel(BigDecimal minimum, BigDecimal maximum ,BigDecimal average) {
        this.minimum = minimum;
        this.maximum = maximum;
        this.average = average;
    }

    public JSONObject toJSON() {
        // Minimum and maximum are both required or the result is null, and the average is added
        // only when it is set.
        if (minimum != null && maximum != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("max", maximum);
            jsonObject.put("min", minimum);
            if (average != null){
                jsonObject.put("avg",average);
            }
            return jsonObject;
        } else {
            return null;
        }
    }
}
