/*
 * Immutable seasonality result built in a single constructor call: a season frequency, the high
 * and low periods, and string arrays of seasonal peaks and lows. The Integer fields are boxed and
 * may be null, and the getters return the same array references that were passed in.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.Meta;

public class Seasonality extends ComputationResult{

  private final Integer seasonFrequency;
  private final Integer highPeriod;
  private final Integer lowPeriod;
  private final String[] seasonalPeaks;
  private final String[] seasonalLows;

  /**
   * The parameter order puts highPeriod before seasonalPeaks and lowPeriod before seasonalLows,
   * which differs from the field order, so callers must follow this parameter list.
   */
  public Seasonality(Meta meta, OngoingDateDetails ongoingDateDetails, Integer seasonFrequency, Integer highPeriod, String[] seasonalPeaks, Integer lowPeriod, String[] seasonalLows) {
    super(meta, ongoingDateDetails);
    this.seasonFrequency = seasonFrequency;
    this.highPeriod = highPeriod;
    this.seasonalPeaks = seasonalPeaks;
    this.lowPeriod = lowPeriod;
    this.seasonalLows = seasonalLows;
  }

  public Integer getSeasonFrequency() {
    return seasonFrequency;
  }

  public Integer getHighPeriod() {
    return highPeriod;
  }

  public Integer getLowPeriod() {
    return lowPeriod;
  }

  public String[] getSeasonalPeaks() {
    return seasonalPeaks;
  }

  public String[] getSeasonalLows() {
    return seasonalLows;
  }
}
