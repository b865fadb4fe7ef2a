/*
 * Wraps one TrendScope, fixed at construction and read through getTrendScope.
 */
package com.zoho.nlp.computationengine.configuration;

public class TrendConfiguration {
	
	private final TrendScope trendScope;
	
	public static enum TrendScope {
		OVERALL, RECENT, ZLABS, ZLABS_INSIGHTS, COMPLEX_QUERIES;
	}
	
	public TrendConfiguration(TrendScope trendScope) {
		this.trendScope = trendScope;
	}

	public TrendScope getTrendScope() {
		return trendScope;
	}
}
