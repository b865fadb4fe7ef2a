/*
 * Picks the pie builder for an insight, returning a fresh Pareto builder for ParetoAnalysisInsight
 * and null for any other type.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.pie;

import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ParetoAnalysisInsight;

public class PiePictorialVizFactory {
	public static PiePictorialViz getInstance(DescriptiveID insightData) {
		if (insightData instanceof ParetoAnalysisInsight) {
			return new ParetoAnalyticsPiePictorialViz();
		}
		return null;
	}
}
