/*
 * Holds a fixed forecast period and a choice of API implementation.
 */
package com.zoho.nlp.computationengine.configuration;

public class ForecastConfiguration {
	
	private final Integer forecastPeriod;

	private final ForecastConfiguration.ForecastAPIImplementation apiImplementation;
	
	public enum ForecastAPIImplementation {
		DEFAULT, CUSTOM;
	}
	
	/**
	 * With no arguments the period defaults to 3 and the implementation to CUSTOM.
	 */
	public ForecastConfiguration() {
		forecastPeriod = 3;
		apiImplementation = ForecastAPIImplementation.CUSTOM;
	}

	/**
	 * Both arguments are stored as given, so either may be null.
	 */
	public ForecastConfiguration(ForecastAPIImplementation apiImplementation, Integer forecastPeriod) {
		this.forecastPeriod = forecastPeriod;
		this.apiImplementation = apiImplementation;
	}

	public Integer getForecastPeriod() {
		return forecastPeriod;
	}

	public ForecastConfiguration.ForecastAPIImplementation getApiImplementation() {
		return apiImplementation;
	}
}
