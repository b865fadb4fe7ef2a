/*
 * Holds forecast output as an array of ForecastData, fixed at construction, with chart data points
 * that stay null until setDataPoints is called. The array reference is stored and returned as
 * passed, so anyone holding it can change its elements.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.insights.timeseries.ForecastData;

import java.util.List;

public class Forecast extends ComputationResult
{
	private final ForecastData[] forecastedData;
	private List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPoints;

	public Forecast(Meta meta, OngoingDateDetails ongoingDateDetails, ForecastData[] forecastedData)
	{
		super(meta, ongoingDateDetails);
		this.forecastedData = forecastedData;
	}

	public ForecastData[] getForecastedData()
	{
		return forecastedData;
	}

	public List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> getDataPoints()
	{
		return dataPoints;
	}

	public void setDataPoints(List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPoints)
	{
		this.dataPoints = dataPoints;
	}
}
