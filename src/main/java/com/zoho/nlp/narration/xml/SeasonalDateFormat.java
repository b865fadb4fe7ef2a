/*
 * Pulls one seasonal value out of a parsed map and keeps it with the Function passed in. Keys are
 * checked in the order quarter, week, day, weekname, month, and the last one present wins. A List
 * value is kept as a string array and anything else as its text, and getValue returns the first
 * array item or that text.
 */
package com.zoho.nlp.narration.xml;

import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SeasonalDateFormat {

    private com.zoho.nlp.function.Function function;
    private String value;
    private String[] values;

    public SeasonalDateFormat(HashMap map, com.zoho.nlp.function.Function fn) {
        try {
            this.function = fn;
            Object val = null;
            if (map.containsKey("quarter")) {
                // Concatenation turns these values into strings, so only a month value can reach
                // the List branch below.
                val = map.get("quarter") + "";
            }
            if (map.containsKey("week")) {
                val = map.get("week") + "";
            }
            if (map.containsKey("day")) {
                val = map.get("day") + "";
            }
             if (map.containsKey("weekname")) {
                val = map.get("weekname") + "";
            }
             
            if (map.containsKey("month")) {
                val = map.get("month");
            }

            if (val != null && val instanceof List) {
                this.values = getStringValues(val);
            } else {
                // With none of the keys present val is null, and value becomes the text "null".
                this.value = val + "";
            }
        } catch (Exception ex) {
            // A failure is logged and leaves the fields as far as they were set.
            Logger.getLogger(SeasonalDateFormat.class.getName()).log(Level.SEVERE, "Exception while converting Seasonal date for Narration", ex);
        }
    }

    public com.zoho.nlp.function.Function getFunction() {
        return function;
    }

    public String getValue() {
        // For a month list such as [3, 4], values holds "3" and "4", and this returns "3".
        if (values != null && values.length > 0) {
            return values[0];
        }
        return value;
    }

    public String[] getValues() {
        return values;
    }

    /**
     * Each item is converted by concatenation, so Integer 3 becomes "3" and a null item becomes
     * "null".
     */
    private String[] getStringValues(Object val) {
         List list = (List) val;
            String[] output = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                output[i] = list.get(i) + "";
            }
            return output;
    }

}
