/*
 * Adds nothing to DescriptiveIC, and unlike its DiagnosticIC neighbours it needs insight metadata
 * to construct.
 */
package com.zoho.nlp.insights.finder.keyinfluencer;

import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.finder.DescriptiveIC;

/**
 * Holds inputs required for the RegressionOverStdDevInsightFinder
 */
public class RegressionOverStdDevInsightConfig extends DescriptiveIC {
	
	public RegressionOverStdDevInsightConfig(InsightMeta insightPCMeta) {
		super(insightPCMeta);
	}
	
}
