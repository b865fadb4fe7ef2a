/*
 * Threshold comparison result. Three maps, set once in the constructor, hold the entries that
 * exceeded, equalled or receded, each mapping a key to a pair of a string and a Double. The second
 * constructor can also supply a list of ThresholdDataPoint, each matching an array of columns to
 * an array of string values. getSortedThresholdDataPoints returns a copy of that list, either
 * reordered by the first column's value or left in stored order.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.ColumnType;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;

public class ThresholdLine extends ComputationResult {
    private final Map<String, ComputationPair<String, Double>> exceededList;
    private final Map<String, ComputationPair<String, Double>> equalList;
    private final Map<String, ComputationPair<String, Double>> recededList;

    /**
     * The three-map constructor leaves this null, but getSortedThresholdDataPoints copies it with
     * new ArrayList, so it must be set before that method is called.
     */
    private ArrayList<ThresholdDataPoint> thresholdDataPoints;

    public ThresholdLine(Meta meta, OngoingDateDetails ongoingDateDetails, Map<String, ComputationPair<String, Double>> exceededList, Map<String, ComputationPair<String, Double>> equalList, Map<String, ComputationPair<String, Double>> recededList) {
        super(meta, ongoingDateDetails);
        this.exceededList = exceededList;
        this.equalList = equalList;
        this.recededList = recededList;
    }

    public ThresholdLine(Meta meta, OngoingDateDetails ongoingDateDetails, Map<String, ComputationPair<String, Double>> exceededList, Map<String, ComputationPair<String, Double>> equalList, Map<String, ComputationPair<String, Double>> recededList, ArrayList<ThresholdDataPoint> thresholdDataPoints) {
        super(meta, ongoingDateDetails);
        this.exceededList = exceededList;
        this.equalList = equalList;
        this.recededList = recededList;
        this.thresholdDataPoints = thresholdDataPoints;
    }


    public static class ThresholdDataPoint {
        private final ComputationColumn[] columns;
        private final String[] values;
        /**
         * Wraps one column and one value into one-element arrays, so both constructors give the
         * same shape; the comparator reads only index zero.
         */
        public ThresholdDataPoint(ComputationColumn column, String value) {
            this.columns = new ComputationColumn[]{column};
            this.values = new String[]{value};
        }

        /**
         * Both arrays are stored as passed, and columns and values are read together by index.
         */
        public ThresholdDataPoint(ComputationColumn[] columns, String[] values) {
            this.columns = columns;
            this.values = values;
        }

        public ComputationColumn[] getColumns() {
            return columns;
        }

        public String[] getValues() {
            return values;
        }
    }
    public Map<String, ComputationPair<String, Double>> getExceededList() {
        return exceededList;
    }

    public Map<String, ComputationPair<String, Double>> getEqualList() {
        return equalList;
    }

    public Map<String, ComputationPair<String, Double>> getRecededList() {
        return recededList;
    }

    public enum SortType {
        CATEGORY,
        DEVIATION_PCT
    }

    /**
     * Defaults to DEVIATION_PCT, which returns the list in its stored order.
     */
    public ArrayList<ThresholdDataPoint> getSortedThresholdDataPoints() {
        return getSortedThresholdDataPoints(SortType.DEVIATION_PCT);
    }

    /**
     * Returns a new ArrayList on every call, so callers can reorder it without touching the stored
     * list, although the ThresholdDataPoint objects inside are shared.
     */
    public ArrayList<ThresholdDataPoint> getSortedThresholdDataPoints(SortType sortType) {
        switch (sortType) {
            case CATEGORY: {
                Comparator<ThresholdDataPoint> categoryComparator = new Comparator<ThresholdDataPoint>() {
                    @Override
                    public int compare(ThresholdDataPoint td1, ThresholdDataPoint td2) {
                        // Two date points compare their first values parsed as long, so "900"
                        // sorts before "1000", and a value that is not a whole number makes
                        // Long.valueOf throw NumberFormatException. Two non-date points compare
                        // their first strings lexically, so "10" sorts before "9".
                        if (td1.getColumns()[0].getColumnType() == ColumnType.DATE && td2.getColumns()[0].getColumnType() == ColumnType.DATE) {
                            Long dateValue1 = Long.valueOf(td1.getValues()[0]);
                            Long dateValue2 = Long.valueOf(td2.getValues()[0]);
                            return dateValue1.compareTo(dateValue2);
                        } else if (td1.getColumns()[0].getColumnType() != ColumnType.DATE && td2.getColumns()[0].getColumnType() != ColumnType.DATE) {
                            return td1.getValues()[0].compareTo(td2.getValues()[0]);
                        }
                        // A date point compared with a non-date point counts as equal, so the
                        // comparator does not order the two kinds against each other.
                        return 0;
                    }
                };
                // Sorting a copy keeps thresholdDataPoints in its original order for later
                // DEVIATION_PCT calls.
                ArrayList<ThresholdDataPoint> sortedDataPoints = new ArrayList<>(thresholdDataPoints);
                sortedDataPoints.sort(categoryComparator);
                return sortedDataPoints;
            }
            // DEVIATION_PCT and any other value do no sorting and return a copy in stored order; a
            // null sortType makes the switch throw NullPointerException.
            case DEVIATION_PCT:
            default: {
                return new ArrayList<>(thresholdDataPoints);
            }
        }


    }

    /**
     * Returns the stored list itself rather than a copy, unlike the sorting methods, so changes
     * made through it alter this result.
     */
    public ArrayList<ThresholdDataPoint> getThresholdDataPoints() {
        return thresholdDataPoints;
    }
}
