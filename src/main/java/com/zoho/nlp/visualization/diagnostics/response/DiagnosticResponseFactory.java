/*
 * Maps a DiagnosticID to the response class that renders it. It tests the concrete type with
 * instanceof in a fixed order, so the first match wins, and a type that extended two listed
 * classes would get the earlier one. Each call creates a new response instance.
 */
package com.zoho.nlp.visualization.diagnostics.response;

import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.diagnostic.insightdata.MeasureGrowthAnomalyInsight;
import com.zoho.nlp.insights.diagnostic.insightdata.OutlierDrilledDownInsight;
import com.zoho.nlp.insights.insightdata.AvgChangeOverStdDevInsight;
import com.zoho.nlp.insights.insightdata.ChangeInCountOverPreviousDateInsight;
import com.zoho.nlp.insights.insightdata.TopContributorsOfKeyInfInsight;

public class DiagnosticResponseFactory {
    public static DiagnosticResponse getDiagnosticResponse(DiagnosticID diagnosticID) {
        if (diagnosticID instanceof ChangeInCountOverPreviousDateInsight) {
            return (new ChangeInCountOverPreviousDateResponse());
        }
        else if (diagnosticID instanceof TopContributorsOfKeyInfInsight) {
            return (new TopContributorsOfKeyInfInsightResponse());
        }
        else if (diagnosticID instanceof OutlierDrilledDownInsight) {
            return (new OutlierDrillDownResponse());
        }
        else if (diagnosticID instanceof MeasureGrowthAnomalyInsight) {
            return (new GrowthAnamolyResponse());
        }
        else if (diagnosticID instanceof AvgChangeOverStdDevInsight) {
            return (new AvgChangeOverStdDevResponse());
        }
        // Any unmatched type, and null, since instanceof is false for null, yields null; callers
        // must check the result before calling its methods.
        return null;
    }
}
