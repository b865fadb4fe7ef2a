/*
 * Declares the contract for correlation work on Commons Math RealMatrix values: subclasses build a
 * correlation matrix from a matrix or a 2-D array, give its standard errors and p-values,
 * correlate two arrays, and convert covariance to correlation.
 */
package com.zoho.nlp.computationengine.Finder;

import org.apache.commons.math3.linear.RealMatrix;

public abstract class AbstractCorrelationAlgorithm {

    public AbstractCorrelationAlgorithm(double[][] data) {

    }

    public AbstractCorrelationAlgorithm(RealMatrix matrix) {

    }

    public abstract RealMatrix getCorrelationMatrix();

    public abstract RealMatrix getCorrelationStandardErrors();

    public abstract RealMatrix getCorrelationPValues();

    public abstract RealMatrix computeCorrelationMatrix(RealMatrix realMatrix);

    public abstract RealMatrix computeCorrelationMatrix(double[][] data);

    public abstract double correlation(double[] x, double[] y);

    public abstract RealMatrix covarianceToCorrelation(RealMatrix covarianceMatrix);

}
