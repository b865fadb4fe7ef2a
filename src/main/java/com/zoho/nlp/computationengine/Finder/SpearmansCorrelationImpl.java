/*
 * Wraps the commons-math SpearmansCorrelation behind the AbstractCorrelationAlgorithm contract.
 * Each constructor passes the data to the superclass and builds a SpearmansCorrelation over the
 * same data, with columns as variables. The correlation calls delegate to that object. Standard
 * errors, p-values and covariance conversion are not produced here, and those methods return null.
 */
package com.zoho.nlp.computationengine.Finder;

import org.apache.commons.math3.linear.BlockRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;
import org.apache.commons.math3.stat.ranking.RankingAlgorithm;

public class SpearmansCorrelationImpl extends AbstractCorrelationAlgorithm {

  /**
   * Built once in the constructor and used by every delegating method that follows.
   */
  private final SpearmansCorrelation spearmansCorrelation;

  public SpearmansCorrelationImpl(double[][] data) {

    super(data);

    // SpearmansCorrelation takes a RealMatrix, so the raw rows are wrapped first.
    RealMatrix dataMatrix = new BlockRealMatrix(data);

    spearmansCorrelation = new SpearmansCorrelation(dataMatrix);
  }

  public SpearmansCorrelationImpl(RealMatrix matrix) {

    super(matrix);

    spearmansCorrelation = new SpearmansCorrelation(matrix);
  }

  /**
   * The ranking algorithm decides how ties and NaN values are ranked before the correlation is
   * computed.
   */
  public SpearmansCorrelationImpl(
      RealMatrix dataMatrix, RankingAlgorithm rankingAlgorithm) {

    super(dataMatrix);

    spearmansCorrelation =
        new SpearmansCorrelation(dataMatrix, rankingAlgorithm);
  }

  @Override
  public RealMatrix getCorrelationMatrix() {
    return spearmansCorrelation.getCorrelationMatrix();
  }

  @Override
  public RealMatrix getCorrelationStandardErrors() {
    // Callers get null rather than a matrix and must check for it.
    return null;
  }

  @Override
  public RealMatrix getCorrelationPValues() {
    return null;
  }

  @Override
  public RealMatrix computeCorrelationMatrix(RealMatrix matrix) {

    return spearmansCorrelation.computeCorrelationMatrix(matrix);
  }

  @Override
  public RealMatrix computeCorrelationMatrix(double[][] data) {

    return spearmansCorrelation.computeCorrelationMatrix(data);
  }

  @Override
  public double correlation(double[] xArray, double[] yArray) {
    return spearmansCorrelation.correlation(xArray, yArray);
  }

  @Override
  public RealMatrix covarianceToCorrelation(RealMatrix covarianceMatrix) {

    return null;
  }

}
