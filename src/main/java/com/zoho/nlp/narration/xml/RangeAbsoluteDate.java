/*
 * Reads a week or quarter number and a year out of a raw map into fixed fields. The week and
 * quarter values must already be Integer and the year value a List of Integer, or the casts throw.
 */
package com.zoho.nlp.narration.xml;

import java.util.HashMap;
import java.util.List;

public class RangeAbsoluteDate {

    private int number;
    private Type type;
    private int year;

    public enum Type {
        WEEK, QUARTER
    }

    public RangeAbsoluteDate(HashMap map) {
        if (map.containsKey("week")) {
            int number = (Integer) map.get("week");
            if (number > 0) {
                this.type = Type.WEEK;
                this.number = number;
            }
        }
        // Quarter is read after week, so when both are positive the quarter wins: week 3 with
        // quarter 2 gives QUARTER and 2. A zero or negative value leaves type null and number 0.
        if (map.containsKey("quarter")) {
            int number = (Integer) map.get("quarter");
            if (number > 0) {
                this.type = Type.QUARTER;
                this.number = number;
            }
        }
        if (map.containsKey("year")) {
            List<Integer> list = (List) map.get("year");
            // Only the first year in the list is kept; an empty list throws, and a missing key
            // leaves year at 0.
            this.year = list.get(0);
        }
    }

    public int getNumber() {
        return number;
    }

    public Type getType() {
        return type;
    }

    public int getYear() {
        return year;
    }

}
