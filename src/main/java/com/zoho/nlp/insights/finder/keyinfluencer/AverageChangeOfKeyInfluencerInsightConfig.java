/*
 * Adds no fields; its no-argument constructor leaves all state to DiagnosticIC.
 */
package com.zoho.nlp.insights.finder.keyinfluencer;

import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticIC;

/**
 * Holds inputs required for the AverageChangeOfKeyInfluencerInsightFinder
 */
public class AverageChangeOfKeyInfluencerInsightConfig extends DiagnosticIC {

	public AverageChangeOfKeyInfluencerInsightConfig() {}

}
