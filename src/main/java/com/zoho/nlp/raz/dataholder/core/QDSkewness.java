package com.zoho.nlp.raz.dataholder.core;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;

import opennlp.tools.util.Span;

/**
 * Contains information related to Skewness
 * @see com.zoho.nlp.querydetails.QueryDetails
 * @see com.zoho.nlp.querydetails.analytics.AnalyticsQueryDetails
 */
public class QDSkewness extends QDEntityInfo {
    
    /**
     * Serialised as "tre", the same key QdTrend uses for its span map, though the value type
     * differs.
     */
    @JsonProperty("tre")
    ComplexQueryConceptDetails complexQueryConceptDetails;
    
    /**
     * QDSkewness Constructor
     */
    public QDSkewness() {
        // Leaves tokens, span and id null while still fixing the entity type to SKEWNESS.
        this(null, null, null);
    }
    
    /**
     * QDSkewness Constructor
     * @param id id of the entity
     * @param tokensArr token array of entity tokens
     * @param nerSpan span of tokens in question
     */
    public QDSkewness(Integer id, String[] tokensArr, Span nerSpan) {
        super.setTokens(tokensArr);
        super.setSpan(nerSpan);
        super.setId(id);
        // The entity type is always SKEWNESS, whatever arguments are passed.
        super.setEntityType(RAZQDEntityType.SKEWNESS);
    }
    
    public ComplexQueryConceptDetails getComplexQueryConceptDetails() {
        return complexQueryConceptDetails;
    }

    public void setComplexQueryConceptDetails(ComplexQueryConceptDetails complexQueryConceptDetails) {
        this.complexQueryConceptDetails = complexQueryConceptDetails;
    }
}
