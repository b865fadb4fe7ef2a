/*
 * Carries one correlation result for a measure: the pair of values compared, the coefficient, and,
 * filled in later through setters, its p-value, standard error and data points. CorrelationFinder
 * builds these and ranks them by correlation or p-value.
 */
package com.zoho.nlp.insights.correlation;

import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.insights.dataholder.InsightMeasure;

import java.util.List;

public class CorrelatedEntity {
	private final InsightMeasure insightMeasure ;
	private final Pair<String, String> correlatedEntites;
	private final Double correlation;
	private Double pValue;
	private Double stdError;
	/**
	 * Each entry pairs a column array with a list of row groups, as handed over from the
	 * computation engine.
	 */
	private List<ComputationPair<ComputationColumn[],  List<List<Object[]>>>> dataPoints;
	
	/**
	 * Coefficient, pair and measure are fixed here. pValue, stdError and dataPoints stay null
	 * until their setters run.
	 */
	public CorrelatedEntity(Double correlation, Pair<String, String> correlatedEntites, InsightMeasure insightMeasure) {
		this.correlation = correlation;
		this.correlatedEntites = correlatedEntites;
		this.insightMeasure = insightMeasure;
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
	public Double getCorrelation() {
		return correlation;
	}
	public Pair<String, String> getCorrelatedEntites() {
		return correlatedEntites;
	}
	public InsightMeasure getInsightMeasure() {
		return insightMeasure;
	}	
		
	public List<ComputationPair<ComputationColumn[],  List<List<Object[]>>>> getDataPoints() {
		return dataPoints;
	}
	public void setDataPoints(List<ComputationPair<ComputationColumn[],  List<List<Object[]>>>> dataPoints) {
		this.dataPoints = dataPoints;
	}
	@Override
	public String toString() {
		// A null measure yields an empty prefix. The pair must be non-null or this throws, and it
		// prints as, e.g., "Sales, correlatedEntites=East West, correlation=0.91, pValue=0.002,
		// stdError=null".
		String columnName = insightMeasure != null ? insightMeasure.getColumnName() : "";
		
		return columnName +
				", correlatedEntites=" + correlatedEntites.getFirst() + " "  + correlatedEntites.getSecond() + 
				", correlation=" + correlation +
				", pValue=" + pValue +
				", stdError=" + stdError;
	}
}
