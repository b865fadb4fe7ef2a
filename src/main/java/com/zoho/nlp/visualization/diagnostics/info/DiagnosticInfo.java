/*
 * Contract for diagnostic builders: one method turns an insight into diagnostic JSON, the other
 * into narration title data, and both may throw NLPException.
 */
package com.zoho.nlp.visualization.diagnostics.info;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.visualization.narration.InsightData;
import com.zoho.nlp.visualization.narration.NarrationInsightData;

import org.json.JSONObject;

public interface DiagnosticInfo {

	JSONObject getDiagnosticInfoJSON(InsightData insightData) throws NLPException;

	NarrationInsightData getDiagnosticTitleQuestion(InsightData insightData) throws NLPException;

}
