/*
 * Holds one category value with its measure value and percentage share, and has no setters.
 * Concentration sums these shares and sorts equal shares by category text.
 */
package com.zoho.nlp.insights.concentration;

import com.zoho.nlp.genericnumber.Numeric;

public class ConcentrationValue {
  private String catVal;
  private Numeric meaVal;
  private Double concentrationPct;

  public ConcentrationValue(String catVal, Numeric meaVal, Double concentrationPct) {
    this.catVal = catVal;
    this.meaVal = meaVal;
    this.concentrationPct = concentrationPct;
  }

  public String getCatVal() {
    return catVal;
  }

  public Numeric getMeaVal() {
    return meaVal;
  }

  public Double getConcentrationPct() {
    return concentrationPct;
  }

}
