// Stand-in for the outside ML library class com.zlabs.ml.timeseries.trendline.TrendHandler (not
// public): the linear trend of a series (commons-math3 SimpleRegression over the point index).
package com.zlabs.ml.timeseries.trendline;

import org.apache.commons.math3.stat.regression.SimpleRegression;

public class TrendHandler
{
	private final int trendDirection;
	private final Double trendStrength;
	private final boolean trendDetected;

	public TrendHandler(double[] timeseries)
	{
		SimpleRegression regression = new SimpleRegression();
		for (int i = 0; i < timeseries.length; i++)
		{
			regression.addData(i, timeseries[i]);
		}
		double slope = regression.getSlope();
		trendDirection = Double.isNaN(slope) ? 0 : (int) Math.signum(slope);
		double rSquare = regression.getRSquare();
		trendStrength = Double.isNaN(rSquare) ? 0.0 : rSquare;
		// A trend is detected when the slope differs from 0 at the 5% level.
		trendDetected = timeseries.length > 2 && trendDirection != 0 && !(regression.getSignificance() >= 0.05);
	}

	/**
	 * 1 for a rising trend, -1 for a falling one, 0 for flat.
	 */
	public int getTrendDirection()
	{
		return trendDirection;
	}

	/**
	 * R squared of the linear fit, 0 to 1.
	 */
	public Double getTrendStrength()
	{
		return trendStrength;
	}

	public boolean isTrendDetected()
	{
		return trendDetected;
	}
}
