package com.zoho.nlp.computationengine.Finder;

/**
 * Bowley Skewness - It is relatively robust and not sensitive to extreme values in the data.
 * The main limitation is that it does not capture all the characteristics of the distribution, such as tail asymmetry.
 * 
 * Moment Based Skewness - It is more accurate and informative compared to other methods as it takes into account
 * both the direction and magnitude of skewness based on all the data points. It is widely used in statistical textbooks and scientific research articles.
 * 
 * Pearson Skewness - It gives a single numerical value that represents the degree of skewness. 
 * It's quick and easy to calculate and interpret. However, the limitation with Pearson's Skewness is that it can be misleading if the data
 * contains outliers that can have a significant impact on the calculation.
 * 
 *
 */

public enum SkewnessMethod
{
  /**
   * Used when no method is configured and as the fallback for any case not matched explicitly.
   */
  PEARSON_SKEWNESS,
  MOMENT_BASED_SKEWNESS,
  BOWLEY_SKEWNESS;
}
