// Stand-in for the outside ML library class com.zlabs.ml.algo.regression.ols.OLSRegressionParameters
// (not public): settings of an ordinary least squares fit.
package com.zlabs.ml.algo.regression.ols;

public class OLSRegressionParameters
{
	public enum RegressionModel
	{
		LINEAR
	}

	private RegressionModel regressionModel = RegressionModel.LINEAR;
	private boolean noIntercept = false;

	public OLSRegressionParameters setRegressionModel(RegressionModel regressionModel)
	{
		this.regressionModel = regressionModel;
		return this;
	}

	public RegressionModel getRegressionModel()
	{
		return regressionModel;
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
