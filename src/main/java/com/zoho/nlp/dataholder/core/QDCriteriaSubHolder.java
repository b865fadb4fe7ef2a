/*
 * Holds one value of a query criterion in three token forms (standardized, as typed by the user,
 * and original) plus the span marking where the value sits. It also carries an optional geographic
 * dictionary type and a translated criterion. Jackson maps the tokens and span to the short keys
 * st, ut, ot and sp. equals and hashCode look only at the standardized tokens, the user tokens and
 * the span. clone copies the arrays and the span so that a copy can be re-spanned or edited
 * without touching its source.
 */
package com.zoho.nlp.dataholder.core;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.dict.GeoDictType;
import com.zoho.nlp.translation.datastructure.StandardCriteria;

import java.util.Arrays;
import java.util.Objects;
import java.util.function.Function;

import opennlp.tools.util.Span;

public class QDCriteriaSubHolder implements Cloneable {

    @JsonProperty("st")
    private String[] standardizedTokens;

    @JsonProperty("ut")
    private String[] userTokens;

    @JsonProperty("ot")
    private String[] orgTokens;

    // To store the type of criteria value
    @JsonProperty("sp")
    private Span criteriaValSpan;

    private GeoDictType geoDictType;
    private StandardCriteria transCriteria;

    /**
     * Leaves every field null, so a criteria value span must be set before equals can report a
     * match.
     */
    public QDCriteriaSubHolder() {
        this(null, null, null);
    }

    public QDCriteriaSubHolder(String[] standardizedTokens,
            String[] userTokens, Span criteriaValSpan, GeoDictType geoDictType) {
        this.standardizedTokens = standardizedTokens;
        this.userTokens = userTokens;
        this.criteriaValSpan = criteriaValSpan;
        this.geoDictType = geoDictType;
    }

    /**
     * Leaves orgTokens, geoDictType and transCriteria null; only the four-argument constructor
     * sets geoDictType.
     */
    public QDCriteriaSubHolder(String[] standardizedTokens,
            String[] userTokens, Span criteriaValSpan) {
        this.standardizedTokens = standardizedTokens;
        this.userTokens = userTokens;
        this.criteriaValSpan = criteriaValSpan;
    }

    public StandardCriteria getTransCriteria() {
        return transCriteria;
    }

    public void setTransCriteria(StandardCriteria transCriteria) {
        this.transCriteria = transCriteria;
    }

    /**
     * @param criteriaValSpan the criteriaValSpan to set
     */
    public void setCriteriaValSpan(Span criteriaValSpan) {
        this.criteriaValSpan = criteriaValSpan;
    }

    /**
     * @param orgTokens the orgTokens to set
     */
    public void setOrgTokens(String[] orgTokens) {
        this.orgTokens = orgTokens;
    }

    /**
     * @param userTokens the userTokens to set
     */
    public void setUserTokens(String[] userTokens) {
        this.userTokens = userTokens;
    }

    /**
     * @param stdTokens the stdTokens to set
     */
    public void setStandardizedTokens(String[] stdTokens) {
        this.standardizedTokens = stdTokens;
    }

    /**
     * @param geoDictType the geoDictType to set
     */
    public void setGeoDictType(GeoDictType geoDictType) {
        this.geoDictType = geoDictType;
    }

    /**
     * @return the standardizedTokens
     */
    public String[] getStandardizedTokens() {
        return standardizedTokens;
    }

    /**
     * @return the userTokens
     */
    public String[] getUserTokens() {
        return userTokens;
    }

    /**
     * @return the orgTokens
     */
    public String[] getOrgTokens() {
        return orgTokens;
    }

    /**
     * @return the criteriaValSpan
     */
    public Span getCriteriaValSpan() {
        return criteriaValSpan;
    }

    /**
     * @return the geoDictType
     */
    public GeoDictType getGeoDictType() {
        return geoDictType;
    }

    @Override
    public boolean equals(Object object) {
        // Token arrays are compared as the strings DataModelUtil.concatStrValues builds from them,
        // and the span is compared by start, end and type. The span's probability, orgTokens,
        // geoDictType and transCriteria play no part.
        String stdQuery =
                DataModelUtil.concatStrValues(this.standardizedTokens);
        String orgQuery = DataModelUtil.concatStrValues(this.userTokens);
        if (!(object instanceof QDCriteriaSubHolder)) {
            return false;
        }
        QDCriteriaSubHolder qdCriteriaSubHolder =
                (QDCriteriaSubHolder) object;
        String testStdQuery = DataModelUtil
                .concatStrValues(qdCriteriaSubHolder.getStandardizedTokens());
        String testOrgQuery = DataModelUtil
                .concatStrValues(qdCriteriaSubHolder.getUserTokens());
        // A null span or null span type on either side throws inside this block and is reported as
        // not equal.
        try {
            return stdQuery.equals(testStdQuery)
                    && orgQuery.equals(testOrgQuery)
                    && this.criteriaValSpan
                            .getStart() == qdCriteriaSubHolder
                                    .getCriteriaValSpan().getStart()
                    && this.criteriaValSpan
                            .getEnd() == qdCriteriaSubHolder
                                    .getCriteriaValSpan().getEnd()
                    && this.criteriaValSpan
                            .getType().equals(qdCriteriaSubHolder
                                    .getCriteriaValSpan().getType());
        } catch (Exception exp) {
            return Boolean.FALSE;
        }
    }

    /**
     * Replaces the criteria value span with the function's result. The function receives the
     * current span, which may be null; for example, a function adding 2 to both ends turns span 3
     * to 5 into 5 to 7.
     */
    public void setSpans(Function<Span, Span> function) {
        setCriteriaValSpan(function.apply(getCriteriaValSpan()));
    }

    @Override
    public int hashCode() {
        // Mixes the standardized tokens, user tokens and span using a start of 5 and a multiplier
        // of 73; orgTokens, geoDictType and transCriteria are left out, as they are in equals.
        int hash = 5;
        hash = 73 * hash
                + Arrays.deepHashCode(this.standardizedTokens);
        hash = 73 * hash + Arrays.deepHashCode(this.userTokens);
        hash = 73 * hash + Objects.hashCode(this.criteriaValSpan);
        return hash;
    }

    @Override
    public QDCriteriaSubHolder clone() throws CloneNotSupportedException {
        // super.clone copies every field reference first, so geoDictType and transCriteria stay
        // shared between original and copy.
        QDCriteriaSubHolder subHolder =
                (QDCriteriaSubHolder) super.clone();

        // Each token array is replaced by its own array copy, so writing into one object's array
        // leaves the other object's array unchanged.
        subHolder.setOrgTokens(orgTokens != null ? orgTokens.clone() : null);
        subHolder.setStandardizedTokens(standardizedTokens != null ? standardizedTokens.clone() : null);
        subHolder.setUserTokens(userTokens != null ? userTokens.clone() : userTokens);

        // The copy gets a new Span with the same start, end, type and probability; a null span
        // stays null from the field copy.
        if (criteriaValSpan != null) {
            subHolder.setCriteriaValSpan(new Span(criteriaValSpan.getStart(), criteriaValSpan.getEnd(),
                    criteriaValSpan.getType(), criteriaValSpan.getProb()));
        }

        return subHolder;
    }
}
