/*
 * Adapts Apache Commons Math KendallsCorrelation to the AbstractCorrelationAlgorithm contract,
 * giving the same input to both the base class and the wrapped instance. Correlation matrices and
 * pairwise correlations delegate straight to the library. Standard errors, p-values and covariance
 * conversion return null, so callers must check for null before using them.
 */
package com.zoho.nlp.computationengine.Finder;

import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.stat.correlation.KendallsCorrelation;

public class KendallsCorrelationImpl extends AbstractCorrelationAlgorithm
{
	private final KendallsCorrelation kendallsCorrelation;

	public KendallsCorrelationImpl(double[][] data)
	{
		super(data);
		// The library computes the Kendall correlation matrix between the columns during
		// construction; getCorrelationMatrix then returns that result.
		kendallsCorrelation = new KendallsCorrelation(data);
	}

	public KendallsCorrelationImpl(RealMatrix matrix)
	{
		super(matrix);
		kendallsCorrelation = new KendallsCorrelation(matrix);
	}

	@Override
	public RealMatrix getCorrelationMatrix()
	{
		return kendallsCorrelation.getCorrelationMatrix();
	}

	@Override
	public RealMatrix getCorrelationStandardErrors()
	{
		return null;
	}

	@Override
	public RealMatrix getCorrelationPValues()
	{
		return null;
	}

	@Override
	public RealMatrix computeCorrelationMatrix(RealMatrix matrix)
	{
		// Works only on the matrix passed in and does not depend on the data given to the
		// constructor.
		return kendallsCorrelation.computeCorrelationMatrix(matrix);
	}

	@Override
	public RealMatrix computeCorrelationMatrix(double[][] data)
	{
		return kendallsCorrelation.computeCorrelationMatrix(data);
	}

	@Override
	public double correlation(double[] xArray, double[] yArray)
	{
		// Gives Kendall's tau-b for the two arrays; the library throws DimensionMismatchException
		// if their lengths differ.
		return kendallsCorrelation.correlation(xArray, yArray);
	}

	@Override
	public RealMatrix covarianceToCorrelation(RealMatrix covarianceMatrix)
	{
		return null;
	}
}
