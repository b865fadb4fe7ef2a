// Stand-in for the outside ML library class com.zlabs.ml.algo.regression.ols.QueryResult (not public):
// the fitted coefficients of an ordinary least squares fit.
package com.zlabs.ml.algo.regression.ols;

public class QueryResult
{
	private final double[] coefficients;

	public QueryResult(double[] coefficients)
	{
		this.coefficients = coefficients;
	}

	/**
	 * One coefficient per column of x; with an intercept, the intercept comes first.
	 */
	public double[] getCoefficients()
	{
		return coefficients;
	}
}
