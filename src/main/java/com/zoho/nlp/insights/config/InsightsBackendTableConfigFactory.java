/*
 * Creates, through reflection, the backend table configuration class named by an application
 * property, or returns null when that property is unset.
 */
package com.zoho.nlp.insights.config;

import com.zoho.nlp.util.NLPUtil;

public class InsightsBackendTableConfigFactory {
  public static InsightsBackendTableConfiguration getInsightsBackendTableConfigInstance()
      throws ClassNotFoundException, InstantiationException, IllegalAccessException {
    String insightsBackendTableConfigImpl = NLPUtil.getPropertyValue("APP_PROPERTY_INSIGHTS_BACKEND_TABLE_CLASS");
    if (insightsBackendTableConfigImpl != null) {
      // The named class needs a public no-argument constructor.
      return (InsightsBackendTableConfiguration) Class.forName(insightsBackendTableConfigImpl).newInstance();
    }
    return null;
  }
}
