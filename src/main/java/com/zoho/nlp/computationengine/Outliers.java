/*
 * Outlier result that adds two nested anomaly maps, one for lower and one for upper outliers, to
 * ComputationResult. Both maps are fixed at construction, while the data points are assigned later
 * through setDataPoints. The maps are kept as passed, so later changes the caller makes to them
 * show through the getters.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;

import java.util.List;
import java.util.Map;

public class Outliers extends ComputationResult{

  /**
   * Both maps are keyed by string at two levels and hold Double values; the references are final,
   * but the maps are neither copied nor made unmodifiable.
   */
  private final Map<String, Map<String, Double>> lowerAnomalies;
  private final Map<String, Map<String, Double>> upperAnomalies;

  /**
   * Null until setDataPoints is called; each pair joins an array of columns with a list of row
   * lists.
   */
  private List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPoints;

  public List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> getDataPoints() {
    return dataPoints;
  }

  public void setDataPoints(List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPoints) {
    this.dataPoints = dataPoints;
  }

  public Outliers(Meta meta, OngoingDateDetails ongoingDateDetails, Map<String, Map<String, Double>> lowerAnomalies, Map<String, Map<String, Double>> upperAnomalies) {
    super(meta,ongoingDateDetails);
    this.lowerAnomalies = lowerAnomalies;
    this.upperAnomalies = upperAnomalies;
  }

  public Map<String,Map<String,Double>> getLowerAnomalies() {
    return lowerAnomalies;
  }

  public Map<String,Map<String,Double>> getUpperAnomalies() {
    return upperAnomalies;
  }
}
