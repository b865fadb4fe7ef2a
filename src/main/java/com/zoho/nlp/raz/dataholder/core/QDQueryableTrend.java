package com.zoho.nlp.raz.dataholder.core;

import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;

import opennlp.tools.util.Span;

/**
 * Contains information related to custom trend entity
 * @see com.zoho.nlp.querydetails.QueryDetails
 * @see com.zoho.nlp.querydetails.analytics.AnalyticsQueryDetails
 */
public class QDQueryableTrend extends QDEntityInfo
{
    /**
     * Has no JSON property name of its own, unlike the "tre" fields in the sibling entity classes,
     * so it is serialised under its field name.
     */
    ComplexQueryConceptDetails complexQueryConceptDetails;

    /**
     * QDQueryableTrend Constructor
     */
    public QDQueryableTrend() {
        // Leaves tokens, span and id null; the entity type is still fixed to QUERYABLE_TREND by
        // the other constructor.
        this(null, null, null);
    }

    /**
     * QDQueryableTrend Constructor
     * @param id id of the entity
     * @param tokensArr token array of entity tokens
     * @param nerSpan span of tokens in question
     */
    public QDQueryableTrend(Integer id , String[] tokensArr, Span nerSpan) {
        super.setTokens(tokensArr);
        super.setSpan(nerSpan);
        super.setId(id);
        // The entity type is always set here and no setter in this class changes it, so every
        // instance reports QUERYABLE_TREND.
        super.setEntityType(RAZQDEntityType.QUERYABLE_TREND);
    }

    public ComplexQueryConceptDetails getComplexQueryConceptDetails() {
        return complexQueryConceptDetails;
    }

    public void setComplexQueryConceptDetails(ComplexQueryConceptDetails complexQueryConceptDetails) {
        this.complexQueryConceptDetails = complexQueryConceptDetails;
    }
}
