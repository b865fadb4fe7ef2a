/*
 * Contract for narration builders of diagnostic insights: the full narration, its title and
 * description parts, and the key under which VisualizationEngine records the build time.
 */
package com.zoho.nlp.visualization.narration;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;

public interface DiagnosticNarrationVisualization {

	NarrationInsightData getDiagnosticNarrationInsightData(DiagnosticID insightData) throws NLPException;
	
	NarrationInsightData getInsightDataTitle(DiagnosticID insightData) throws NLPException;
	
	NarrationInsightData getInsightDataDescription(DiagnosticID insightData) throws NLPException;
	
	String getTimeStatsKey();
}
