/*
 * Groups Correlation results by measure as a map from ComputationMeasure to a list of
 * correlations, fixed at construction.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Meta;

import java.util.List;
import java.util.Map;

public class MeasureCorrelation extends ComputationResult
{
	private final Map<ComputationMeasure,List<Correlation>> measureCorrelationMap;

	public MeasureCorrelation(Meta meta, OngoingDateDetails ongoingDateDetails, Map<ComputationMeasure,List<Correlation>> measureCorrelationMap)
    {
		super(meta, ongoingDateDetails);

		this.measureCorrelationMap = measureCorrelationMap;
    }

	public Map<ComputationMeasure, List<Correlation>> getMeasureCorrelationMap()
	{
		return measureCorrelationMap;
	}

	public List<Correlation> getCorrelationList(ComputationMeasure measure)
	{
		// A plain map lookup: it returns null for a measure with no entry, and finding a key
		// relies on ComputationMeasure's equals and hashCode.
		return measureCorrelationMap.get(measure);
	}
}
