/*
 * Holds a queryable-forecast entity of a query, storing tokens, span and id in the base class with
 * type QUERYABLE_FORECAST; complex-query concept details start null and are set later. The
 * no-argument constructor passes null for id, tokens and span.
 */
package com.zoho.nlp.raz.dataholder.core;

import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;

import opennlp.tools.util.Span;

public class QDQueryableForecast extends QDEntityInfo {

    ComplexQueryConceptDetails       complexQueryConceptDetails;

    public QDQueryableForecast() {
        this(null, null, null);
    }

    public QDQueryableForecast(Integer id, String[] tokensArr, Span nerSpan) {
        super.setTokens(tokensArr);
        super.setSpan(nerSpan);
        super.setId(id);
        super.setEntityType(RAZQDEntityType.QUERYABLE_FORECAST);
    }

    public ComplexQueryConceptDetails getComplexQueryConceptDetails() {
        return complexQueryConceptDetails;
    }

    public void setComplexQueryConceptDetails(ComplexQueryConceptDetails complexQueryConceptDetails) {
        this.complexQueryConceptDetails = complexQueryConceptDetails;
    }
}
