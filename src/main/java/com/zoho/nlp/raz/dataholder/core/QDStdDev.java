package com.zoho.nlp.raz.dataholder.core;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;

import opennlp.tools.util.Span;

/**
 * Contains information related to standard deviation
 * @see com.zoho.nlp.querydetails.QueryDetails
 * @see com.zoho.nlp.querydetails.analytics.AnalyticsQueryDetails
 */
public class QDStdDev extends QDEntityInfo {
    
    /**
     * Serialised as "tre", the same short key used by the other complex concept entity classes.
     */
    @JsonProperty("tre")
    ComplexQueryConceptDetails complexQueryConceptDetails;
    
    /**
     * QDStdDev Constructor
     */
    public QDStdDev() {
        // Leaves tokens, span and id null while still fixing the entity type to STD_DEV.
        this(null, null, null);
    }
    
    /**
     * QDStdDev Constructor
     * @param id id of the entity
     * @param tokensArr token array of entity tokens
     * @param nerSpan span of tokens in question
     */
    public QDStdDev(Integer id, String[] tokensArr, Span nerSpan) {
        super.setTokens(tokensArr);
        super.setSpan(nerSpan);
        super.setId(id);
        // The entity type is always STD_DEV, whatever arguments are passed.
        super.setEntityType(RAZQDEntityType.STD_DEV);
    }

    public ComplexQueryConceptDetails getComplexQueryConceptDetails() {
        return complexQueryConceptDetails;
    }

    public void setComplexQueryConceptDetails(ComplexQueryConceptDetails complexQueryConceptDetails) {
        this.complexQueryConceptDetails = complexQueryConceptDetails;
    }
}
