package com.zoho.nlp.raz.dataholder.core;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;

import opennlp.tools.util.Span;

/**
 * Contains information related to time over time entity
 * @see com.zoho.nlp.querydetails.QueryDetails
 * @see com.zoho.nlp.querydetails.analytics.AnalyticsQueryDetails
 */
public class QDTimeOverTime extends QDEntityInfo{

    /**
     * Serialised as "tre", the same short key used by the skewness and standard deviation classes.
     */
    @JsonProperty("tre")
    ComplexQueryConceptDetails complexQueryConceptDetails;

    /**
     * QDTimeOverTime Constructor
     */
    public QDTimeOverTime() {
        // Leaves tokens, span and id null while still fixing the entity type to TIME_OVER_TIME.
        this(null, null, null);
    }

    /**
     * QDTimeOverTime Constructor
     * @param id id of the entity
     * @param tokensArr token array of entity tokens
     * @param nerSpan span of tokens in question
     */
    public QDTimeOverTime(Integer id, String[] tokensArr, Span nerSpan) {
        super.setTokens(tokensArr);
        super.setSpan(nerSpan);
        super.setId(id);
        // The entity type is always TIME_OVER_TIME, whatever arguments are passed.
        super.setEntityType(RAZQDEntityType.TIME_OVER_TIME);
    }

    public ComplexQueryConceptDetails getComplexQueryConceptDetails() {
        return complexQueryConceptDetails;
    }

    public void setComplexQueryConceptDetails(ComplexQueryConceptDetails complexQueryConceptDetails) {
        this.complexQueryConceptDetails = complexQueryConceptDetails;
    }
}
