/*
 * Pairs one main narration holder, fixed at construction, with an ordered list of info holders
 * that grows through the add methods. getInsightInfoHolders returns a fresh array in insertion
 * order, so later additions do not change an array already returned.
 */
package com.zoho.nlp.insights.narration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class InsightNarratorBuilder {

    private InsightNarrationHolder insightNarrationHolder;
    private List<InsightNarrationHolder> insightInfoHolders;

    public InsightNarratorBuilder(InsightNarrationHolder insightNarrationHolder) {
        this.insightNarrationHolder = insightNarrationHolder;
        this.insightInfoHolders = new ArrayList<>();
    }

    public void addInfoHolder(InsightNarrationHolder insightNarrationHolder) {
        this.insightInfoHolders.add(insightNarrationHolder);
    }

    /**
     * A null collection throws NullPointerException from addAll.
     */
    public void addAllInfoHolders(Collection<InsightNarrationHolder> insightNarrationHolders) {
        this.insightInfoHolders.addAll(insightNarrationHolders);
    }

    public InsightNarrationHolder getInsightNarrationHolder() {
        return this.insightNarrationHolder;
    }

    public InsightNarrationHolder[] getInsightInfoHolders() {
        return this.insightInfoHolders.toArray(new InsightNarrationHolder[insightInfoHolders.size()]);
    }
}
