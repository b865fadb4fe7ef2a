/*
 * Keeps the DescriptiveIC metadata plus two column indexes, one for a date column and one for a
 * non-date column, which callers set after construction. Being Integer objects, both read back as
 * null from their getters until the matching setter has run.
 */
package com.zoho.nlp.insights.finder;

import com.zoho.nlp.insights.db.meta.InsightMeta;

public class ExplainDataTimeSeriesInsightConfig extends DescriptiveIC{

    private Integer targetDateColIndex;
    private Integer targetNonDateColIndex;

    public ExplainDataTimeSeriesInsightConfig(InsightMeta insightMeta) {
        super(insightMeta);
    }

    public void setTargetDateColIndex(Integer targetDateColIndex) {
        this.targetDateColIndex = targetDateColIndex;
    }
    public void setTargetNonDateColIndex(Integer targetNonDateColIndex) {
        this.targetNonDateColIndex = targetNonDateColIndex;
    }

    public Integer getTargetDateColIndex() {
        return this.targetDateColIndex;
    }
    public Integer getTargetNonDateColIndex() {
        return this.targetNonDateColIndex;
    }

}
