// Stand-in for the outside ML library class com.zlabs.ml.timeseries.forecast.Forecast (not public):
// the result of ForecastHandler.forecast.
package com.zlabs.ml.timeseries.forecast;

import com.zlabs.ml.timeseries.stl.STLForecastFitDetails;

import org.json.JSONObject;

public class Forecast
{
	private final JSONObject forecast;
	private final boolean seasonal;
	private final Integer frequency;
	private final STLForecastFitDetails stlForecastFitDetails;

	public Forecast(JSONObject forecast, boolean seasonal, Integer frequency, STLForecastFitDetails stlForecastFitDetails)
	{
		this.forecast = forecast;
		this.seasonal = seasonal;
		this.frequency = frequency;
		this.stlForecastFitDetails = stlForecastFitDetails;
	}

	/**
	 * The forecast points: key = time in epoch milliseconds as text, value = a Double.
	 */
	public JSONObject getForecast()
	{
		return forecast;
	}

	public boolean isSeasonal()
	{
		return seasonal;
	}

	/**
	 * The season length in points; 1 when the series is not seasonal.
	 */
	public Integer getFrequency()
	{
		return frequency;
	}

	public STLForecastFitDetails getSTLForecastFitDetails()
	{
		return stlForecastFitDetails;
	}
}
