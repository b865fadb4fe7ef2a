package com.zoho.nlp.dataholder.core;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.conversation.skills.action.EntityResolveState;
import com.zoho.nlp.conversation.skills.action.EntityResolvedInformation;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.querydetails.QDEntityInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * Describes one query criterion as a QDEntityInfo. It holds the function words, the list of value
 * sub-holders, data and criteria types, a related id, an exclusion flag, metadata, the function
 * span, a data-selected flag, nested sub-criteria and entity-resolution results. The fields are
 * protected and carry the short JSON keys also listed among the QDCriteria constants. ex and ds
 * are marked NON_DEFAULT, so Jackson leaves them out when they hold a default value.
 * isPluralCriteria has no JSON name.
 */
public class QDFilter extends QDEntityInfo {

    private static final Logger LOGGER = Logger.getLogger(QDFilter.class.getName());

    @JsonProperty("ft")
    protected String[] functionTokens;

    @JsonProperty("sh")
    protected List<QDCriteriaSubHolder> qdCriteriaSubHolderList;

    @JsonProperty("dt")
    protected String dataType;

    @JsonProperty("ct")
    protected QDCriteriaType criteriaType;

    @JsonProperty("rid")
    protected Integer relatedId;

    @JsonProperty("ex")
    @JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
    protected Boolean criterionNeedToBeExclude;

    @JsonProperty("dm")
    protected MetaDataInfo[] dataMetaDataInformation;

    @JsonProperty("fs")
    protected Span functionSpan;

    @JsonProperty("ds")
    @JsonInclude(value = JsonInclude.Include.NON_DEFAULT)
    protected Boolean isDataSelected;

    @JsonProperty("subCriteria")
    protected QDFilter[] subCriteria;

    @JsonProperty("resolveState")
    protected EntityResolveState resolveState;

    @JsonProperty("resolveInformation")
    protected EntityResolvedInformation[] resolveInformation;

    protected Boolean isPluralCriteria;

    /**
     * Returns one row per sub-holder in list order; for example, sub-holders with tokens [new,
     * york] and [boston] give [[new, york], [boston]]. The rows are the sub-holders' own arrays
     * rather than copies, and a null sub-holder list throws NullPointerException.
     */
    public String[][] getStandardizedTokens() {
        List<String[]> stdCriteriaTokensList = new ArrayList<>();
        for (QDCriteriaSubHolder qdCriteriaSubHolder : qdCriteriaSubHolderList) {
            stdCriteriaTokensList.add(qdCriteriaSubHolder.getStandardizedTokens());
        }
        return stdCriteriaTokensList.toArray(new String[stdCriteriaTokensList.size()][]);
    }

    public String getDataType() {
        return this.dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public QDFilter[] getSubCriteria() {
        return subCriteria;
    }

    /**
     * The array holds nested QDFilter instances, each of which may itself carry sub-criteria.
     */
    public void setSubCriteria(QDFilter[] qdFilters) {
        this.subCriteria = qdFilters;
    }

    public void setResolveState(EntityResolveState entityResolveState) {
        this.resolveState = entityResolveState;
    }

    public EntityResolveState getResolveState() {
        return resolveState;
    }

    public void setResolveInformation(EntityResolvedInformation[] resolveInformation) {
        this.resolveInformation = resolveInformation;
    }

    public EntityResolvedInformation[] getResolveInformation() {
        return resolveInformation;
    }

    /**
     * Stores the list reference as given, so later changes to the list show up in
     * getStandardizedTokens.
     */
    public void setQDCriteriaSubHolderList(List<QDCriteriaSubHolder> qdCriteriaSubHolderList) {
        this.qdCriteriaSubHolderList = qdCriteriaSubHolderList;
    }
}
