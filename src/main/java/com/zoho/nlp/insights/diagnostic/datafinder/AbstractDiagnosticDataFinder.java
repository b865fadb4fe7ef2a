/*
 * Declares the three data-fetch operations that a diagnostic data finder must provide. Each one
 * takes an analyze column, ExplainBy key influencers, criteria, configuration, report entities and
 * database details, and returns one RAZData. getIndvlExplBYDiagnosticDataFinder has the same
 * parameters as the base method, while the drilled-down variant also takes a drill level and a
 * Function. The query executor is passed as a plain Object, so each implementation decides its
 * real type. All three may throw any Exception.
 */
package com.zoho.nlp.insights.diagnostic.datafinder;

import com.zoho.nlp.data.RAZData;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.ReportEntities;
import com.zoho.nlp.insights.diagnostic.configuration.DiagnosticIOConf;
import com.zoho.nlp.insights.diagnostic.dataholder.AnalyzeColumn;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainBy;

public abstract class AbstractDiagnosticDataFinder 
{
  public abstract RAZData getDiagnosticDataFinder(AnalyzeColumn analyzeColumns, ExplainBy[] keyInfluencers, InsightCriteria insightCriteria, DiagnosticIOConf diagnosticIOConf, ReportEntities reportEntity, DBDetails dbDetails, Object queryExecutor) throws Exception;
  
  public abstract RAZData getIndvlExplBYDiagnosticDataFinder(AnalyzeColumn analyzeColumn, ExplainBy[] keyInfluencers, InsightCriteria insightCriteria, DiagnosticIOConf diagnosticIOConf, ReportEntities reportEntity, DBDetails dbDetails, Object queryExecutor) throws Exception;
  
  public abstract RAZData getDrilledDownDiagnosticDataFinder(AnalyzeColumn analyzeColumn, ExplainBy[] keyInfluencers, InsightCriteria insightCriteria, DiagnosticIOConf diagnosticIOConf, ReportEntities reportEntity, int drillLevel, Function function, DBDetails dbDetails, Object queryExecutor) throws Exception;
}
