/*
 * Holds an outlier entity of a query: the constructor stores tokens, span and id in the base class
 * with type OUTLIER, and complex-query concept details are attached afterwards through the setter.
 * The no-argument form passes null for id, tokens and span.
 */
package com.zoho.nlp.raz.dataholder.core;

import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;

import opennlp.tools.util.Span;

public class QDOutlier extends QDEntityInfo {

    ComplexQueryConceptDetails  complexQueryConceptDetails;

    public QDOutlier() {
        this(null, null, null);
    }

    public QDOutlier(Integer id, String[] tokensArr, Span nerSpan) {
        super.setTokens(tokensArr);
        super.setSpan(nerSpan);
        super.setId(id);
        super.setEntityType(RAZQDEntityType.OUTLIER);
    }

    public ComplexQueryConceptDetails getComplexQueryConceptDetails() {
        return complexQueryConceptDetails;
    }

    public void setComplexQueryConceptDetails(ComplexQueryConceptDetails complexQueryConceptDetails) {
        this.complexQueryConceptDetails = complexQueryConceptDetails;
    }
}
