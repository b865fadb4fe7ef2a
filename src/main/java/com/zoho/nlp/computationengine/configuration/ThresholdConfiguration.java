/*
 * Holds a fixed overall threshold and a per-category threshold map keyed by string.
 */
package com.zoho.nlp.computationengine.configuration;

import java.util.Map;

public class ThresholdConfiguration {

	private final Double thresholdValue;

	private final Map<String, Double> categoryThresholdMap;

	public ThresholdConfiguration(Double thresholdValue, Map<String, Double> categoryThresholdMap) {
		this.thresholdValue = thresholdValue;
		// The map reference is stored and returned as is, so changes through either reference are
		// seen by both.
		this.categoryThresholdMap = categoryThresholdMap;
	}

	public Double getThresholdValue() {
		return thresholdValue;
	}

	public Map<String, Double> getCategoryThresholdMap() {
		return categoryThresholdMap;
	}
}
