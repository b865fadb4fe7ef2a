/*
 * Holds one optional date column index on top of the DescriptiveIC metadata; getTargetDateColIndex
 * returns null until setTargetDateColIndex has been called.
 */
package com.zoho.nlp.insights.finder;

import com.zoho.nlp.insights.db.meta.InsightMeta;

public class ForecastInsightConfig extends DescriptiveIC {
    private Integer targetDateColIndex;

    public ForecastInsightConfig(InsightMeta insightMeta) {
        super(insightMeta);
    }

    public void setTargetDateColIndex(Integer targetDateColIndex) {
        this.targetDateColIndex = targetDateColIndex;
    }

    public Integer getTargetDateColIndex() {
        return targetDateColIndex;
    }
}
