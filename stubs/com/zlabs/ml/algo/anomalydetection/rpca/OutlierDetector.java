// Stand-in for the outside ML library class com.zlabs.ml.algo.anomalydetection.rpca.OutlierDetector
// (not public). Not robust PCA: a robust line (Theil-Sen) is fitted through the series, and a point
// is an anomaly when its residual is more than 3 robust standard deviations (1.4826 * MAD of the
// residuals) from the median residual.
package com.zlabs.ml.algo.anomalydetection.rpca;

import com.zlabs.ml.wrapper.api.data.TimeSeriesData;
import com.zlabs.ml.wrapper.exception.MLException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.math3.stat.descriptive.rank.Median;

public class OutlierDetector
{
	private static final double THRESHOLD = 3.0;

	/**
	 * Returns a {@link QueryResult}.
	 */
	public Object detectOutlier(TimeSeriesData data, RPCAParameters params) throws MLException
	{
		double[] y = data.getValues();
		int n = y.length;
		Map<Integer, Map<String, Double>> lower = new LinkedHashMap<>();
		Map<Integer, Map<String, Double>> upper = new LinkedHashMap<>();
		Map<Integer, Map<String, Double>> explanation = new TreeMap<>();
		if (n < 3)
		{
			return new QueryResult(lower, upper, explanation);
		}
		Median median = new Median();
		double[] slopes = new double[n * (n - 1) / 2];
		int k = 0;
		for (int i = 0; i < n; i++)
		{
			for (int j = i + 1; j < n; j++)
			{
				slopes[k++] = (y[j] - y[i]) / (j - i);
			}
		}
		double slope = median.evaluate(slopes);
		double[] rest = new double[n];
		for (int i = 0; i < n; i++)
		{
			rest[i] = y[i] - slope * i;
		}
		double intercept = median.evaluate(rest);
		double[] residuals = new double[n];
		double[] absDev = new double[n];
		for (int i = 0; i < n; i++)
		{
			residuals[i] = y[i] - (intercept + slope * i);
			absDev[i] = Math.abs(residuals[i]);
		}
		double scale = 1.4826 * median.evaluate(absDev);
		if (scale == 0)
		{
			// More than half the points lie on the line: fall back to the mean absolute deviation.
			double sum = 0;
			for (double d : absDev)
			{
				sum += d;
			}
			scale = 1.2533 * sum / n;
		}
		if (scale == 0)
		{
			return new QueryResult(lower, upper, explanation);
		}
		Double filterBelow = params == null ? null : params.getFilterAnomaliesBelow();
		for (int i = 0; i < n; i++)
		{
			double significance = absDev[i] / scale;
			if (significance <= THRESHOLD)
			{
				continue;
			}
			double expected = intercept + slope * i;
			double deviation = expected == 0 ? 1.0 : absDev[i] / Math.abs(expected);
			if (filterBelow != null && deviation < filterBelow)
			{
				continue;
			}
			Map<String, Double> details = new LinkedHashMap<>();
			details.put("Actual", y[i]);
			details.put("Expected", expected);
			details.put("Difference", absDev[i]);
			details.put("DeviationPercentage", deviation * 100);
			details.put("ContextualSignificance", significance);
			(residuals[i] < 0 ? lower : upper).put(i, details);
			explanation.put(i, details);
		}
		return new QueryResult(lower, upper, explanation);
	}
}
