/*
 * Contract that each diagnostic response implements: a title, a subtitle, a pictorial value and a
 * narration, each built as a JSONObject from one DiagnosticID. Implementations may return null, as
 * the count-change response does for its subtitle.
 */
package com.zoho.nlp.visualization.diagnostics.response;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.trace.InsightsTracer;

import org.json.JSONObject;

public abstract class DiagnosticResponse {

    public abstract JSONObject getTitle(DiagnosticID diagnosticID) throws NLPException;
    public abstract JSONObject getSubTitle(DiagnosticID diagnosticID) throws NLPException;

    public abstract JSONObject getPictorialVal(DiagnosticID diagnosticID) throws NLPException;
    public abstract JSONObject getNarration(DiagnosticID diagnosticID, InsightsTracer insightsTracer) throws NLPException;

}
