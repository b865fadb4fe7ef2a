/*
 * Builds the analytics data model chosen by configuration: a class name read from a property is
 * loaded and instantiated by reflection.
 */
package com.zoho.nlp.insights.datamodelapi;

import com.zoho.nlp.analytics.datamodelapi.AnalyticsDataModelInterface;
import com.zoho.nlp.util.NLPUtil;

public class InsightsDataModelAPIFactory
{
   public static final String APPPROPERTY_INSIGHTS_DATAMODEL = "INSIGHTS_DATA_MODEL";

   public static AnalyticsDataModelInterface getAnalyticsDataModelImpl() throws ClassNotFoundException, InstantiationException, IllegalAccessException
   {
      AnalyticsDataModelInterface analyticsDataInterface = null;
      String insightsDataModelClass = NLPUtil.getPropertyValue(APPPROPERTY_INSIGHTS_DATAMODEL);
      // An unset property yields null instead of an exception, so callers must check the result.
      if (insightsDataModelClass != null)
      {
         analyticsDataInterface = (AnalyticsDataModelInterface) Class.forName(insightsDataModelClass).newInstance();
      }
      return analyticsDataInterface;
   }
}
