// Stand-in for the outside ML library class com.zlabs.ml.algo.anomalydetection.rpca.QueryResult
// (not public): the anomalies of one series, keyed by position in the series, each with its
// Actual, Expected, Difference, DeviationPercentage and ContextualSignificance.
package com.zlabs.ml.algo.anomalydetection.rpca;

import java.util.Map;

public class QueryResult
{
	private final Map<Integer, Map<String, Double>> lowerAnomalies;
	private final Map<Integer, Map<String, Double>> upperAnomalies;
	private final Map<Integer, Map<String, Double>> explanation;

	public QueryResult(Map<Integer, Map<String, Double>> lowerAnomalies, Map<Integer, Map<String, Double>> upperAnomalies, Map<Integer, Map<String, Double>> explanation)
	{
		this.lowerAnomalies = lowerAnomalies;
		this.upperAnomalies = upperAnomalies;
		this.explanation = explanation;
	}

	/** Points below their expected value. */
	public Map<Integer, Map<String, Double>> getLowerAnomalies()
	{
		return lowerAnomalies;
	}

	/** Points above their expected value. */
	public Map<Integer, Map<String, Double>> getUpperAnomalies()
	{
		return upperAnomalies;
	}

	/** All anomalies, lower and upper, in series order. */
	public Map<Integer, Map<String, Double>> getExplanation()
	{
		return explanation;
	}
}
