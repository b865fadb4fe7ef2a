// Stand-in for the outside ML library class com.zlabs.ml.timeseries.stl.STLForecastFitDetails
// (not public): the trend and seasonal components of the given series, one value per point.
package com.zlabs.ml.timeseries.stl;

public class STLForecastFitDetails
{
	private final double[] trend;
	private final double[] season;

	public STLForecastFitDetails(double[] trend, double[] season)
	{
		this.trend = trend;
		this.season = season;
	}

	public double[] getTrend()
	{
		return trend;
	}

	public double[] getSeason()
	{
		return season;
	}
}
