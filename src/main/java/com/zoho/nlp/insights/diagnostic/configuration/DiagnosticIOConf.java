/*
 * Extends the overall insights configuration with one diagnostic setting, maxKeyInf. Both
 * constructors pass their arguments straight to the parent.
 */
package com.zoho.nlp.insights.diagnostic.configuration;

import com.zoho.nlp.insights.InsightService;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.configuration.InsightsPreferredCategory;

import java.util.TimeZone;

public class DiagnosticIOConf extends InsightsOverallConf
{
  /**
   * This is a boxed Integer, so it stays null until setMaxKeyInf is called, and callers of
   * getMaxKeyInf must handle null.
   */
  private Integer maxKeyInf;
  
  public DiagnosticIOConf(InsightService insightService, String langCode, String country, TimeZone zone)
  {
    super(insightService, langCode, country, zone);
  }
  
  public DiagnosticIOConf(InsightService insightService, String langCode, String country, TimeZone zone, InsightsPreferredCategory insightsConf)
  {
    super(insightService, langCode, country, zone, insightsConf);
  }

  public Integer getMaxKeyInf()
  {
    return maxKeyInf;
  }

  public void setMaxKeyInf(Integer maxKeyInf)
  {
    this.maxKeyInf = maxKeyInf;
  }
}
