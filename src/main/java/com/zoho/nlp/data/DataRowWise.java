/*
 * Collects result rows as string arrays in insertion order and records which rows were marked as
 * forecasted.
 */
package com.zoho.nlp.data;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DataRowWise extends RAZData {

    private List<String[]> dataList = new ArrayList();

    private Set<Integer> forecastedDataIndeces = new LinkedHashSet<Integer>();

    public Boolean addData(String[] insData) {
        if (insData != null) {
            dataList.add(insData);
            // Both overloads return false whether or not the row was added, and a null row is
            // skipped without error.
            return false;
        }
        return false;
    }

    public Boolean addData(String[] insData, Boolean isForecastedData) {
        if (insData != null) {
            dataList.add(insData);
            if (isForecastedData != null && isForecastedData) {
                // The list size is stored after the add, so indices are 1-based. For example, the
                // first row added as forecasted records 1, not 0.
                forecastedDataIndeces.add(dataList.size());
            }
            return false;
        }
        return false;
    }

    public Set<Integer> getForecastedDataIndeces() {
        return forecastedDataIndeces;
    }

    public String[][] getData() {
        // Copies the rows into a new outer array, but the inner row arrays are the same objects
        // that were added.
        return dataList.toArray(new String[dataList.size()][]);
    }

}
