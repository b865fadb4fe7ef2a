package com.zoho.nlp.insights.finder.keyinfluencer;

import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticIC;

/**
 * Holds inputs required for the ChangeInCountOverPrevDateInsightFinder
 */
public class ChangeInCountOverPrevDateInsightConfig extends DiagnosticIC {
	
	/**
	 * This class adds nothing to DiagnosticIC and exists only to give the finder its own config
	 * type.
	 */
	public ChangeInCountOverPrevDateInsightConfig() {}

}
