/*
 * Concrete DBProp that accepts only a DescriptiveIOConf, stored under the base class's general
 * configuration type.
 */
package com.zoho.nlp.insights.db;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;

public class DefaultDBProp extends DBProp
{
   public DefaultDBProp(DBDetails dBDetails, DescriptiveIOConf insightConfiguration, Object serviceContext)
   {
      super(dBDetails, insightConfiguration, serviceContext);
   }
}
