/*
 * Picks the narration builder for a diagnostic insight by its runtime class and returns a new
 * builder on each call. VisualizationEngine calls it from the diagnostic branch of its narration
 * build, then asks the builder for its stats key and its narration data. Insights that match none
 * of the listed types get null.
 */
package com.zoho.nlp.visualization.narration;

import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticAverageInsight;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.diagnostic.insightdata.GrowthAnomalyInsight;
import com.zoho.nlp.insights.diagnostic.insightdata.MeasureGrowthAnomalyInsight;
import com.zoho.nlp.insights.diagnostic.insightdata.OutlierDrilledDownInsight;
import com.zoho.nlp.insights.insightdata.AvgChangeOverStdDevInsight;
import com.zoho.nlp.insights.insightdata.ChangeInCountOverPreviousDateInsight;
import com.zoho.nlp.insights.insightdata.KeyIFChangeOverPreviousDateInsight;
import com.zoho.nlp.insights.insightdata.KeyInfCausalValueInsight;
import com.zoho.nlp.insights.insightdata.TopContributorsOfKeyInfInsight;
import com.zoho.nlp.insights.insightdata.ZeroCountFilterInsight;
import com.zoho.nlp.visualization.narration.finder.AvgChangeOverStdDevNarration;
import com.zoho.nlp.visualization.narration.finder.ChangeInCountOverPrevDateNarration;
import com.zoho.nlp.visualization.narration.finder.DiagnosticAverageInsightNarration;
import com.zoho.nlp.visualization.narration.finder.DrilledDownOutlierNarration;
import com.zoho.nlp.visualization.narration.finder.GrowthAnomalyInsightNarration;
import com.zoho.nlp.visualization.narration.finder.KeyIFChangeOverPreviousDateNarration;
import com.zoho.nlp.visualization.narration.finder.KeyInfCausalValueNarration;
import com.zoho.nlp.visualization.narration.finder.MeasureGrowthAnomalyInsightNarration;
import com.zoho.nlp.visualization.narration.finder.TopContributorsForKeyInfNarration;
import com.zoho.nlp.visualization.narration.finder.ZeroCountFilterNarration;

public class DiagnosticNarrationVisualizationFactory {

	/**
	 * The checks run top to bottom and the first match wins, so an insight that passes two checks
	 * gets the builder of the earlier one. A subtype that needs its own builder must be tested
	 * above its parent type.
	 */
	public static DiagnosticNarrationVisualization getInstance(DiagnosticID diagnosticInsightData) {
		if (diagnosticInsightData instanceof KeyInfCausalValueInsight) {
			return new KeyInfCausalValueNarration();
		} else if (diagnosticInsightData instanceof DiagnosticAverageInsight) {
			return new DiagnosticAverageInsightNarration();
		} else if (diagnosticInsightData instanceof KeyIFChangeOverPreviousDateInsight) {
			return new KeyIFChangeOverPreviousDateNarration();
		} else if (diagnosticInsightData instanceof OutlierDrilledDownInsight) {
			return new DrilledDownOutlierNarration();
		} else if (diagnosticInsightData instanceof ChangeInCountOverPreviousDateInsight) {
			return new ChangeInCountOverPrevDateNarration();
		} else if (diagnosticInsightData instanceof GrowthAnomalyInsight) {
			return new GrowthAnomalyInsightNarration();
		} else if (diagnosticInsightData instanceof MeasureGrowthAnomalyInsight) {
			return new MeasureGrowthAnomalyInsightNarration();
		} else if (diagnosticInsightData instanceof AvgChangeOverStdDevInsight) {
			return new AvgChangeOverStdDevNarration();
		} else if (diagnosticInsightData instanceof TopContributorsOfKeyInfInsight) {
			return new TopContributorsForKeyInfNarration();
		} else if (diagnosticInsightData instanceof ZeroCountFilterInsight) {
			return new ZeroCountFilterNarration();
		} 
		// Any other DiagnosticID, and a null argument, fall through to here, because instanceof is
		// false for null.
		return null;
	}

}
