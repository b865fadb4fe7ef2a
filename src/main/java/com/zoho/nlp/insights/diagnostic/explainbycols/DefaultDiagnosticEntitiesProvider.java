/*
 * Fallback provider that returns no diagnostic entities. The factory in this package creates it
 * when the DIAGNOSTIC_ENTITIES_PROVIDER_CLASS property is unset.
 */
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
 * Empty provider class. Returns empty arrays or null.
 *
 */
public class DefaultDiagnosticEntitiesProvider extends DiagnosticEntitiesProvider {

    @Override
    public ExplainBy[] getBestExplainBy(AnalyzeColumn analyzeCol,ReportEntities reportEntities,DBDetails dbDetails,Object reportInfo) throws NLPException {
        // Returns a zero-length array rather than null, so callers can loop over the result
        // without a null check.
        return new ExplainBy[0];
    }

    @Override
    public ExplainByFactor getExplainByFactor(ExplainByColumn explainByCol,DBDetails dbDetails,Object reportInfo) throws NLPException {
        // Unlike the two array methods, this returns null, so callers must test for null before
        // using the factor.
        return null;
    }

    @Override
    public InsightColumn[] getAggregateFormulaInvolvedColumns(InsightColumn insightColumn,DBDetails dbDetails,Object reportInfo) throws NLPException {
        return new InsightColumn[0];
    }
   
}
