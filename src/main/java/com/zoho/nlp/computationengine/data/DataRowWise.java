/*
 * Collects result rows as string arrays in insertion order and returns them as a two-dimensional
 * array.
 */
package com.zoho.nlp.computationengine.data;

import java.util.ArrayList;
import java.util.List;

public class DataRowWise extends Data {

    private final List<String[]> dataList = new ArrayList<>();

    public DataRowWise() {
        super();
    }

    /**
     * A null row is skipped, and the method returns false whether or not a row was added.
     */
    public Boolean addData(String[] insData) {
        if (insData != null) {
            this.dataList.add(insData);
        }
        return Boolean.FALSE;
    }

    /**
     * The forecast flag is ignored; this behaves exactly like the one-argument addData.
     */
    public Boolean addData(String[] insData, Boolean isForecastedData) {
        if (insData != null) {
            this.dataList.add(insData);
        }
        return Boolean.FALSE;
    }

    /**
     * Each call builds a new outer array, but the rows inside are the arrays that were passed in.
     */
    public String[][] getData() {
        return this.dataList.toArray(new String[this.dataList.size()][]);
    }

}
