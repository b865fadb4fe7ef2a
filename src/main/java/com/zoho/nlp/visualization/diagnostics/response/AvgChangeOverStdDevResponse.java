/*
 * Diagnostic response for average change over standard deviation, where only narration produces
 * output. Title, subtitle and pictorial value return null, and getNarration builds a
 * VisualizationEngine from the diagnostic ID and tracer and returns its narration JSON.
 */
package com.zoho.nlp.visualization.diagnostics.response;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.visualization.engine.VisualizationEngine;

import org.json.JSONObject;

public class AvgChangeOverStdDevResponse extends DiagnosticResponse 
{

	@Override
	public JSONObject getTitle(DiagnosticID diagnosticID)
			throws NLPException 
	{
		return null;
	}

	@Override
	public JSONObject getSubTitle(DiagnosticID diagnosticID)
			throws NLPException 
	{
		return null;
	}

	@Override
	public JSONObject getPictorialVal(DiagnosticID diagnosticID)
			throws NLPException 
	{
		return null;
	}

	@Override
	public JSONObject getNarration(DiagnosticID diagnosticID, InsightsTracer diagnosticInsightsTracer)
			throws NLPException 
	{
		// A new engine is built on every call; nothing is cached between calls.
		VisualizationEngine visualizationEngine = new VisualizationEngine(diagnosticID, diagnosticInsightsTracer);
		return visualizationEngine.getNarrationJSON();
	}
}
