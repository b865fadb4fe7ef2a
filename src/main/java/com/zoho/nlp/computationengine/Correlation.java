/*
 * Holds the correlation between two named measures: the coefficient and the pair of names are
 * fixed at construction, while p-value, standard error and chart data points are set later.
 * MeasureCorrelation groups lists of these by measure.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;

import java.util.List;

public class Correlation extends ComputationResult {

	/**
	 * A primitive double, so unlike pValue and stdError it is never null.
	 */
	private final double correlationValue;
	private final ComputationPair<String,String> correlatedPairs;
	private Double pValue;
	private Double stdError;
	private List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPoints;
	
	/**
	 * Parameter order differs from field order: the name pair comes before the coefficient.
	 */
	public Correlation(Meta meta, OngoingDateDetails ongoingDateDetails,ComputationPair<String,String> correlatedPairs,double correlation)
	{
		super(meta, ongoingDateDetails);
		this.correlationValue=correlation;
		this.correlatedPairs=correlatedPairs;
	}
	
	public double getCorrelationValue()
	{
		return this.correlationValue;
	}
	
	public ComputationPair<String,String> getMeasurePair()
	{
		return correlatedPairs;
	}

	public Double getpValue() {
		return pValue;
	}

	public void setpValue(Double pValue) {
		this.pValue = pValue;
	}

	public Double getStdError() {
		return stdError;
	}

	public void setStdError(Double stdError) {
		this.stdError = stdError;
	}

	public List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> getDataPoints() {
		return dataPoints;
	}

	public void setDataPoints(List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPoints) {
		this.dataPoints = dataPoints;
	}

}
