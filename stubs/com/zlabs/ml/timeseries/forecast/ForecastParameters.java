// Stand-in for the outside ML library class com.zlabs.ml.timeseries.forecast.ForecastParameters
// (not public): settings of a forecast.
package com.zlabs.ml.timeseries.forecast;

public class ForecastParameters
{
	public enum ForecastModel
	{
		STL_MODELS
	}

	private int forecast;

	/**
	 * The forecast is always the seasonal-trend one, the one model there is.
	 */
	public void setForecastModels(ForecastModel[] forecastModels)
	{
	}

	/**
	 * Number of points to forecast after the last one given.
	 */
	public void setForecast(int forecast)
	{
		this.forecast = forecast;
	}

	public int getForecast()
	{
		return forecast;
	}
}
