/*
 * Holds a mode entity of a query, storing tokens, span and id in the base class typed MODE, with
 * complex-query concept details attached later through the setter. The no-argument constructor
 * passes null for id, tokens and span.
 */
package com.zoho.nlp.raz.dataholder.core;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;

import opennlp.tools.util.Span;

public class QDMode extends QDEntityInfo {

    /**
     * Written to JSON under tre.
     */
    @JsonProperty("tre")
    ComplexQueryConceptDetails  complexQueryConceptDetails;

    public QDMode() {
        this(null, null, null);
    }

    public QDMode(Integer id, String[] tokensArr, Span nerSpan) {
        super.setTokens(tokensArr);
        super.setSpan(nerSpan);
        super.setId(id);
        super.setEntityType(RAZQDEntityType.MODE);
    }

    public ComplexQueryConceptDetails getComplexQueryConceptDetails() {
        return complexQueryConceptDetails;
    }

    public void setComplexQueryConceptDetails(ComplexQueryConceptDetails complexQueryConceptDetails) {
        this.complexQueryConceptDetails = complexQueryConceptDetails;
    }
}
