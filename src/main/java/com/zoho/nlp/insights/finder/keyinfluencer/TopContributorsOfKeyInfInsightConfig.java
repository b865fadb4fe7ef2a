package com.zoho.nlp.insights.finder.keyinfluencer;

import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticIC;

/**
 * Holds inputs required for the TopContributorsOfKeyInfInsightFinder
 */
public class TopContributorsOfKeyInfInsightConfig extends DiagnosticIC {
	
	/**
	 * This class has no fields and only gives the finder its own config type.
	 */
	public TopContributorsOfKeyInfInsightConfig() {}
}
