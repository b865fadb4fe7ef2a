/*
 * Adds nothing to InsightConf and behaves identically; it only gives the diagnostic code its own
 * type.
 */
package com.zoho.nlp.insights.diagnostic.dataholder;

import com.zoho.nlp.insights.finder.InsightConf;

public class DiagnosticIC  extends InsightConf{
	
}
