/*
 * Picks the area chart builder for an insight. Both time-series outlier insight types share one
 * builder, and any other insight type yields null, so callers must check for null.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.area;

import com.zoho.nlp.insights.insightdata.CriteriaTSOutlierInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.TimeSeriesOutliersInsight;

public class AreaPictorialVizFactory {

	public static AreaPictorialViz getInstance(DescriptiveID descriptiveID) {

		if (descriptiveID instanceof TimeSeriesOutliersInsight || descriptiveID instanceof CriteriaTSOutlierInsight) {
			return new TimeSeriesOutlierPictorialViz();
		}
		return null;
	}
}
