/*
 * Holds a general-analysis entity of a query: the constructor stores tokens, span and id in the
 * base class with type GENERAL_ANALYSIS, and complex-query concept details start null until the
 * setter attaches them. The no-argument constructor passes null for id, tokens and span.
 */
package com.zoho.nlp.raz.dataholder.core;

import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;

import opennlp.tools.util.Span;

public class QDGeneralAnalysis extends QDEntityInfo{

    ComplexQueryConceptDetails  complexQueryConceptDetails;

    public QDGeneralAnalysis() {
        this(null, null, null);
    }

    public QDGeneralAnalysis(Integer id, String[] tokensArr, Span nerSpan) {
        super.setTokens(tokensArr);
        super.setSpan(nerSpan);
        super.setId(id);
        super.setEntityType(RAZQDEntityType.GENERAL_ANALYSIS);
    }

    public ComplexQueryConceptDetails getComplexQueryConceptDetails() {
        return complexQueryConceptDetails;
    }

    public void setComplexQueryConceptDetails(ComplexQueryConceptDetails complexQueryConceptDetails) {
        this.complexQueryConceptDetails = complexQueryConceptDetails;
    }

}
