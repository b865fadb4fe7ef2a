// Stand-in for the outside ML library class com.zlabs.ml.timeseries.forecast.ForecastHandler (not
// public). A small seasonal-trend decomposition, not the original STL: the season length is the lag
// of the highest autocorrelation of the linearly detrended series (seasonal when it is at least 0.5
// and the series holds two seasons); the season is the mean detrended value at each position of
// the season; the trend is a LOESS smoothing (commons-math3) of the series less its season. The
// forecast carries the trend on with its least squares slope and adds the season again; its time
// stamps step by the series' own period: whole calendar months for a series of months (monthly,
// quarterly, yearly), else the median time between the points.
package com.zlabs.ml.timeseries.forecast;

import com.zlabs.ml.timeseries.stl.STLForecastFitDetails;
import com.zlabs.ml.wrapper.exception.MLException;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.math3.analysis.interpolation.LoessInterpolator;
import org.apache.commons.math3.stat.regression.SimpleRegression;
import org.json.JSONObject;

public class ForecastHandler
{
	private static final double MIN_AUTOCORRELATION = 0.5;

	/**
	 * @param timeStamps epoch milliseconds, oldest first, one per value
	 * @param values the series
	 */
	public Forecast forecast(ArrayList<Long> timeStamps, ArrayList<Double> values, ForecastParameters params) throws MLException
	{
		int n = values == null ? 0 : values.size();
		if (n < 4 || timeStamps == null || timeStamps.size() != n)
		{
			throw new MLException("At least 4 values, each with a time stamp, are needed to forecast");
		}
		double[] y = new double[n];
		double[] x = new double[n];
		for (int i = 0; i < n; i++)
		{
			if (values.get(i) == null || timeStamps.get(i) == null || !Double.isFinite(values.get(i)))
			{
				throw new MLException("Missing value or time stamp at index " + i);
			}
			y[i] = values.get(i);
			x[i] = i;
		}

		int period = findPeriod(y);
		boolean seasonal = period > 1;
		double[] season = new double[n];
		double[] trend = linearFit(y);
		if (seasonal)
		{
			season = seasonOf(y, trend, period);
		}
		trend = smooth(x, minus(y, season), seasonal ? period : 1);
		if (seasonal)
		{
			season = seasonOf(y, trend, period);
			trend = smooth(x, minus(y, season), period);
		}

		SimpleRegression trendLine = new SimpleRegression();
		for (int i = 0; i < n; i++)
		{
			trendLine.addData(i, trend[i]);
		}
		double slope = trendLine.getSlope();
		long[] steps = new long[n - 1];
		for (int i = 1; i < n; i++)
		{
			steps[i - 1] = timeStamps.get(i) - timeStamps.get(i - 1);
		}
		Arrays.sort(steps);
		long step = steps[(n - 1) / 2];
		long last = timeStamps.get(n - 1);
		int months = monthsBetween(timeStamps.get(n - 2), last);
		for (int i = 1; i < n; i++)
		{
			if (monthsBetween(timeStamps.get(i - 1), timeStamps.get(i)) == 0)
			{
				months = 0;
			}
		}

		JSONObject forecast = new JSONObject();
		int points = params == null ? 0 : params.getForecast();
		for (int h = 1; h <= points; h++)
		{
			double value = trend[n - 1] + slope * h + (seasonal ? season[n - period + (h - 1) % period] : 0);
			long timeStamp = months > 0 ? toUTC(last).plusMonths((long) h * months).toInstant().toEpochMilli() : last + h * step;
			forecast.put(String.valueOf(timeStamp), Double.valueOf(value));
		}
		return new Forecast(forecast, seasonal, seasonal ? period : 1, new STLForecastFitDetails(trend, season));
	}

	/** The whole calendar months from one time stamp to a later one (UTC dates), 0 when not whole months. */
	private static int monthsBetween(long from, long to)
	{
		ZonedDateTime start = toUTC(from);
		ZonedDateTime end = toUTC(to);
		int months = (int) ChronoUnit.MONTHS.between(start.toLocalDate(), end.toLocalDate());
		return months > 0 && start.toLocalDate().plusMonths(months).equals(end.toLocalDate()) ? months : 0;
	}

	private static ZonedDateTime toUTC(long timeStamp)
	{
		return Instant.ofEpochMilli(timeStamp).atZone(ZoneOffset.UTC);
	}

	/** Season length, or 1 when no season is found. */
	private static int findPeriod(double[] y)
	{
		int n = y.length;
		double[] detrended = minus(y, linearFit(y));
		double variance = 0;
		for (double d : detrended)
		{
			variance += d * d;
		}
		int best = 1;
		double bestCorrelation = MIN_AUTOCORRELATION;
		if (variance == 0)
		{
			return best;
		}
		for (int lag = 2; lag <= n / 2; lag++)
		{
			double sum = 0;
			for (int i = 0; i + lag < n; i++)
			{
				sum += detrended[i] * detrended[i + lag];
			}
			double correlation = sum / variance;
			if (correlation > bestCorrelation + 1e-9)
			{
				bestCorrelation = correlation;
				best = lag;
			}
		}
		return best;
	}

	/** Mean of (y - trend) at each position of the season, centred on 0, repeated over the series. */
	private static double[] seasonOf(double[] y, double[] trend, int period)
	{
		double[] sums = new double[period];
		int[] counts = new int[period];
		for (int i = 0; i < y.length; i++)
		{
			sums[i % period] += y[i] - trend[i];
			counts[i % period]++;
		}
		double mean = 0;
		for (int k = 0; k < period; k++)
		{
			sums[k] /= counts[k];
			mean += sums[k] / period;
		}
		double[] season = new double[y.length];
		for (int i = 0; i < y.length; i++)
		{
			season[i] = sums[i % period] - mean;
		}
		return season;
	}

	/** LOESS over a window of at least two seasons (or half the series); the linear fit if LOESS fails. */
	private static double[] smooth(double[] x, double[] y, int period)
	{
		int n = y.length;
		double bandwidth = Math.min(1.0, Math.max(0.5, Math.max(3.0, 2.0 * period + 1) / n));
		try
		{
			double[] smoothed = new LoessInterpolator(bandwidth, 2).smooth(x, y);
			for (double d : smoothed)
			{
				if (!Double.isFinite(d))
				{
					return linearFit(y);
				}
			}
			return smoothed;
		}
		catch (RuntimeException ex)
		{
			return linearFit(y);
		}
	}

	private static double[] linearFit(double[] y)
	{
		SimpleRegression regression = new SimpleRegression();
		for (int i = 0; i < y.length; i++)
		{
			regression.addData(i, y[i]);
		}
		double[] fit = new double[y.length];
		for (int i = 0; i < y.length; i++)
		{
			fit[i] = regression.predict(i);
		}
		return fit;
	}

	private static double[] minus(double[] a, double[] b)
	{
		double[] result = new double[a.length];
		for (int i = 0; i < a.length; i++)
		{
			result[i] = a[i] - b[i];
		}
		return result;
	}
}
