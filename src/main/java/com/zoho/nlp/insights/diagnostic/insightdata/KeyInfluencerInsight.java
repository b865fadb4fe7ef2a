/*
 * Pairs an analysed column with a map from each influencing column to its KeyInfluencerData.
 * Unlike the other diagnostic holders, it gets its group from getCommonInsightGroup2 with fixed
 * category and key strings plus the configuration.
 */
package com.zoho.nlp.insights.diagnostic.insightdata;

import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencerData;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.Map;

public class KeyInfluencerInsight extends DiagnosticID {

    private Map<InsightColumn, KeyInfluencerData> diagnosticFactors;
    private InsightColumn analyzeColumn;

    public KeyInfluencerInsight(InsightColumn columnNameVal, Map<InsightColumn, KeyInfluencerData> diagnosticFactors, DiagnosticIOConf insightsOverallConfiguration) {
        super(insightsOverallConfiguration);
        this.analyzeColumn = columnNameVal;
        this.diagnosticFactors = diagnosticFactors;
    }

    public Map<InsightColumn, KeyInfluencerData> getDiagnosticFactors() {
        return diagnosticFactors;
    }

    public InsightColumn getAnalyzeColumn() {
        return analyzeColumn;
    }

    /**
     * The cast runs before the group lookup, so this method needs the analysed column to be an
     * InsightMeasure or null; any other column type throws ClassCastException here.
     */
    @Override
    public InsightGroup getInsightGroup() {
        InsightMeasure measure = (InsightMeasure) analyzeColumn;
        return new InsightsNarrationEngine().getCommonInsightGroup2("AGGREGATE_INSIGHT_CATEGORY", "CAUSALCOLUMNS", (DiagnosticIOConf) getInsightsOverallConfiguration());
    }
}
