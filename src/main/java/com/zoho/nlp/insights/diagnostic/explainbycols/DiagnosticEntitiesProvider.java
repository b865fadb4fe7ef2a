package com.zoho.nlp.insights.diagnostic.explainbycols;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.ReportEntities;
import com.zoho.nlp.insights.diagnostic.dataholder.AnalyzeColumn;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainBy;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainByColumn;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainByFactor;

/**
 * Super class for Diagnostic entities Provider
 *
 */
public abstract class DiagnosticEntitiesProvider {
      
      /**
       * Returns the ExplainBy Columns(Best explain by)
       * @param analyzeCol
       * @param reportEntities
       * @param dbDetails
       * @param reportInfo
       * @return
       * @throws NLPException 
       */
      public abstract ExplainBy[] getBestExplainBy(AnalyzeColumn analyzeCol,ReportEntities reportEntities,DBDetails dbDetails,Object reportInfo) throws NLPException;
      
      /**
       * Returns the ExplainByFactors for the given ExplainByCol
       * @param explainByCol
       * @param dbDetails
       * @param reportInfo
       * @return
       * @throws NLPException 
       */
      public abstract ExplainByFactor getExplainByFactor(ExplainByColumn explainByCol,DBDetails dbDetails,Object reportInfo) throws NLPException; 
      
      /**
       * Returns the Formula involved columns for the given InsightColumn
       * @param insightcolwithformula
       * @param dbDetails
       * @param reportInfo
       * @return
       * @throws NLPException 
       */
      public abstract InsightColumn[] getAggregateFormulaInvolvedColumns(InsightColumn insightcolwithformula,DBDetails dbDetails,Object reportInfo) throws NLPException;
     
}
