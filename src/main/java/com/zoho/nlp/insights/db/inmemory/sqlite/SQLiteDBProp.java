/*
 * Marks database properties as SQLite-backed; the subclass adds nothing and hands the details,
 * configuration and service context straight to DBProp.
 */
package com.zoho.nlp.insights.db.inmemory.sqlite;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.db.DBProp;

public class SQLiteDBProp extends DBProp {

  public SQLiteDBProp(DBDetails dBDetails, InsightsOverallConf insightsConf, Object serviceContext) {
    super(dBDetails, insightsConf, serviceContext);
  }
}
