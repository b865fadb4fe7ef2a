/*
 * Adapts Apache Commons Math PearsonsCorrelation to the AbstractCorrelationAlgorithm contract,
 * giving the same input to both the base class and the wrapped instance. Building from data makes
 * the library compute the column correlation matrix and record the number of rows. Standard errors
 * and p-values are then derived from that stored matrix and row count, and each method here
 * delegates directly to the library.
 */
package com.zoho.nlp.computationengine.Finder;

import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;

public class PearsonsCorrelationImpl extends AbstractCorrelationAlgorithm
{
	private final PearsonsCorrelation pearsonsCorrelation;

	public PearsonsCorrelationImpl(double[][] data)
	{
		super(data);
		pearsonsCorrelation = new PearsonsCorrelation(data);
	}

	public PearsonsCorrelationImpl(RealMatrix matrix)
	{
		super(matrix);
		pearsonsCorrelation = new PearsonsCorrelation(matrix);
	}

	@Override
	public RealMatrix getCorrelationMatrix()
	{
		return pearsonsCorrelation.getCorrelationMatrix();
	}

	@Override
	public RealMatrix getCorrelationStandardErrors()
	{
		// Each error comes from the stored correlation and the row count of the constructor input,
		// so data too short for those formulas gives unusable errors.
		return pearsonsCorrelation.getCorrelationStandardErrors();
	}

	@Override
	public RealMatrix getCorrelationPValues()
	{
		// Each entry is a two-sided p-value from a t distribution with n - 2 degrees of freedom,
		// where n is the row count of the constructor input.
		return pearsonsCorrelation.getCorrelationPValues();
	}

	@Override
	public RealMatrix computeCorrelationMatrix(RealMatrix matrix)
	{
		return pearsonsCorrelation.computeCorrelationMatrix(matrix);
	}

	@Override
	public RealMatrix computeCorrelationMatrix(double[][] data)
	{
		return pearsonsCorrelation.computeCorrelationMatrix(data);
	}

	@Override
	public double correlation(double[] xArray, double[] yArray)
	{
		// Gives the Pearson coefficient for the two arrays alone; the library rejects arrays of
		// different lengths or with fewer than two entries.
		return pearsonsCorrelation.correlation(xArray, yArray);
	}

	@Override
	public RealMatrix covarianceToCorrelation(RealMatrix covarianceMatrix)
	{
		// Divides each covariance by the product of the two standard deviations taken from the
		// diagonal's square roots.
		return pearsonsCorrelation.covarianceToCorrelation(covarianceMatrix);
	}
}
