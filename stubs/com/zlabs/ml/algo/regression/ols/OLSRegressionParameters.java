// Stand-in for the outside ML library class com.zlabs.ml.algo.regression.ols.OLSRegressionParameters
// (not public): settings of an ordinary least squares fit.
package com.zlabs.ml.algo.regression.ols;

public class OLSRegressionParameters
{
	public enum RegressionModel
	{
		LINEAR
	}

	private boolean noIntercept = false;

	/**
	 * The fit is always linear, the one model there is.
	 */
	public OLSRegressionParameters setRegressionModel(RegressionModel regressionModel)
	{
		return this;
	}

	public OLSRegressionParameters setNoIntercept(boolean noIntercept)
	{
		this.noIntercept = noIntercept;
		return this;
	}

	public boolean isNoIntercept()
	{
		return noIntercept;
	}
}
