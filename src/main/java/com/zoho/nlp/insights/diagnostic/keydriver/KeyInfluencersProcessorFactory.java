/*
 * Picks the key influencer processor: a null DiagnosticCriteria yields DefaultKeyInfProcessor, any
 * other value ComparatorKeyInfProcessor, each given the caller's tracer.
 */
package com.zoho.nlp.insights.diagnostic.keydriver;

import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticCriteria;
import com.zoho.nlp.insights.trace.InsightsTracer;

public class KeyInfluencersProcessorFactory {

	public static KeyInfluencersProcessor getKeyInfluencers(DiagnosticCriteria comparatorCriteria,
		InsightsTracer insightsTracer) {

		if (comparatorCriteria == null) {
			return new DefaultKeyInfProcessor(insightsTracer);
		} else {
			return new ComparatorKeyInfProcessor(insightsTracer);
		}

	}
}
