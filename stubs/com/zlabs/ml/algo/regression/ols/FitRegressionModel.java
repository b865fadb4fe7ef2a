// Stand-in for the outside ML library class com.zlabs.ml.algo.regression.ols.FitRegressionModel
// (not public): a linear least squares fit done by commons-math3 OLSMultipleLinearRegression.
package com.zlabs.ml.algo.regression.ols;

import com.zlabs.ml.wrapper.exception.MLException;

import org.apache.commons.math3.exception.MathIllegalArgumentException;
import org.apache.commons.math3.stat.regression.OLSMultipleLinearRegression;

public class FitRegressionModel
{
	/**
	 * Fits y = x.b (+ intercept unless params say noIntercept); row i of x goes with y[i].
	 */
	public QueryResult fit(double[] y, double[][] x, OLSRegressionParameters params) throws MLException
	{
		OLSMultipleLinearRegression regression = new OLSMultipleLinearRegression();
		regression.setNoIntercept(params != null && params.isNoIntercept());
		try
		{
			regression.newSampleData(y, x);
			return new QueryResult(regression.estimateRegressionParameters());
		}
		catch (MathIllegalArgumentException ex)
		{
			throw new MLException("Regression cannot be fitted: " + ex.getMessage(), ex);
		}
	}
}
