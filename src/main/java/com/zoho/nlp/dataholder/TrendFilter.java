/*
 * Holds the requested trend type along with two optional flags, multiple output and rank, kept as
 * boxed Booleans. The one-argument constructor leaves both flags null, so readers must treat null
 * as unset and must not unbox the getter results directly.
 */
package com.zoho.nlp.dataholder;

import com.zoho.nlp.computationengine.Finder.TrendType;

public class TrendFilter {

   private TrendType trendType;

   private Boolean isMultipleOutput;

   private Boolean rank;

    public TrendFilter(TrendType trendType) {
        this.trendType = trendType;
    }

    public TrendFilter(TrendType trendType,Boolean isMultipleOutput,Boolean rank) {
        this.trendType = trendType;
        this.isMultipleOutput = isMultipleOutput;
        this.rank = rank;
    }

    public TrendType getTrendType() {
        return trendType;
    }

    public void setTrendType(TrendType trendType) {
        this.trendType = trendType;
    }

    public Boolean getIsMultipleOutput() {
        return isMultipleOutput;
    }

    public void setIsMultipleOutput(Boolean isMultipleOutput) {
        this.isMultipleOutput = isMultipleOutput;
    }

    public Boolean getRank() {
        return rank;
    }

    public void setRank(Boolean rank) {
        this.rank = rank;
    }
}
