/*
 * Declares two lookups with identical parameters that turn diagnostic entities, database details,
 * request type and table information into a configuration map; one of them is for the measure
 * case.
 */
package com.zoho.nlp.insights.config;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticEntities;
import com.zoho.nlp.insights.trace.stats.DiagnosticInsightsRequestType;

import java.util.Map;

public interface InsightsBackendTableConfiguration {
  /**
   * tableInfo is an untyped Object, so each implementation decides what type it expects.
   */
  Map<String, Object> getDiagnosticConfig(DiagnosticEntities diagnosticEntities, DBDetails dbDetails,
      DiagnosticInsightsRequestType diagnosticInsightsRequestType, Object tableInfo, Boolean localTest)
      throws Exception;

  Map<String, Object> getDiagnosticConfigForMeasure(DiagnosticEntities diagnosticEntities, DBDetails dbDetails,
      DiagnosticInsightsRequestType diagnosticInsightsRequestType, Object tableInfo, Boolean localTest)
      throws Exception;
}
