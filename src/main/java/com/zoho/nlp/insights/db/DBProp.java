/*
 * Abstract base that bundles database details with an optional insight configuration and an
 * untyped service context for subclasses; it only stores and returns them.
 */
package com.zoho.nlp.insights.db;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;

public abstract class DBProp
{
   private  Object serviceContext;
   private DBDetails dBDetails;
   private InsightsOverallConf overallConfiguration;

   /**
    * Delegates with a null service context; this form and the two-argument form both leave the
    * configuration null.
    */
   public DBProp(DBDetails dBDetails)
   {
      this(dBDetails,null);
   }

   public DBProp(DBDetails dBDetails, Object serviceContext)
   {
      this.dBDetails = dBDetails;
      this.serviceContext = serviceContext;
   }
   
   public DBProp(DBDetails dBDetails, InsightsOverallConf insightConfiguration, Object serviceContext)
   {
      this.serviceContext = serviceContext;
      this.dBDetails = dBDetails;
      this.overallConfiguration = insightConfiguration;
   }
   
   public DBDetails getdBDetails()
   {
      return dBDetails;
   }

   public Object getServiceContext()
   {
      return this.serviceContext;
   }
   
   public InsightsOverallConf getInsightConfiguration()
   {
      return overallConfiguration;
   }
}
