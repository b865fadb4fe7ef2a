package com.zoho.nlp.insights.finder.keyinfluencer;

import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticIC;

/**
 * Holds inputs required for the OutlierDrillDownInsightFinder
 */
public class OutlierDrillDownInsightConfig extends DiagnosticIC {

	/**
	 * This class has no fields and only gives the finder its own config type.
	 */
	public OutlierDrillDownInsightConfig() {}
}
