/*
 * Extends DescriptiveIC with two Integer indexes that stay null until set. setFirstMeaColIndex
 * fills the value that getPrimiaryDimIndex returns, and setSecondMeaColIndex fills the one that
 * getSecondaryDimIndex returns.
 */
package com.zoho.nlp.insights.finder;

import com.zoho.nlp.insights.db.meta.InsightMeta;

public class LowVarianceMultiDimensionInsightConfig extends DescriptiveIC {
    /**
     * Package-private, so code in the same package can read or assign these directly without the
     * accessors.
     */
    Integer primiaryDimIndex ;
    Integer secondaryDimIndex ;

    public LowVarianceMultiDimensionInsightConfig(InsightMeta insightMeta) {
        super(insightMeta);
    }

    public void setFirstMeaColIndex(Integer primiaryDimIndex) {
        this.primiaryDimIndex = primiaryDimIndex;
    }

    public void setSecondMeaColIndex(Integer secondaryDimIndex) {
        this.secondaryDimIndex = secondaryDimIndex;
    }

    public Integer getPrimiaryDimIndex() {
        return this.primiaryDimIndex;
    }
    public Integer getSecondaryDimIndex() {
        return this.secondaryDimIndex;
    }

}
