/*
 * Mutable status of a data preload, holding a fetched flag and a count of fetched rows; these stay
 * false and zero until their setters run.
 */
package com.zoho.nlp.computationengine;

public class PreLoadDataStatus {
    private boolean dataFetched;
    private int totalRowFetched;

    public  boolean isDataFetched() {
        return dataFetched;
    }

    public void setDataFetched(boolean dataFetched) {
        this.dataFetched = dataFetched;
    }

    public int getTotalRowFetched() {
        return totalRowFetched;
    }

    public void setTotalRowFetched(int totalRowFetched) {
        this.totalRowFetched = totalRowFetched;
    }
}
