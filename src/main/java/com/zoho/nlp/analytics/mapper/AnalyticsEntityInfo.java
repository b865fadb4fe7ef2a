/*
 * Extends EntityInfo with an array of criteria value spans and a data-selected flag. The span
 * array drives the entity count for criteria entities, and clone rebuilds the metadata while
 * passing the other fields through by reference.
 */
package com.zoho.nlp.analytics.mapper;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.querydetails.QDEntityType;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;

import java.util.Arrays;
import java.util.LinkedHashSet;

import opennlp.tools.util.Span;

public class AnalyticsEntityInfo extends EntityInfo
{
    /**
     * May be null, in which case a criteria entity still counts as one entity.
     */
    private Span criteriaValueSpanArr[];
    private Boolean isDataSelected;
    public AnalyticsEntityInfo(String text[], Span span, Span [] criteriaValueSpan, MetaDataInfo metaDataInformation, QDEntityType qdEntityType, Boolean useForSearch, Boolean isDataSelected)
    {
        super(text, span, metaDataInformation, qdEntityType, useForSearch);
        this.criteriaValueSpanArr = criteriaValueSpan;
        this.isDataSelected = isDataSelected;
    }
    public void setCriteriaValueSpan(Span[] the_criteriaValueSpanArr){ this.criteriaValueSpanArr=the_criteriaValueSpanArr;}
    public Span[] getCriteriaValueSpans(){return criteriaValueSpanArr;}
    public Boolean isDataSelected(){return this.isDataSelected;}
    @Override
    public int getNoOfEntities()
    {
        // A criteria entity with three value spans counts as 3, with a null array counts as 1, and
        // with an empty array counts as 0; any other type counts as 1.
        if(qdEntityType == RAZQDEntityType.CRITERIA)
            return this.criteriaValueSpanArr != null ? this.criteriaValueSpanArr.length : 1;
        return 1;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // The copied metadata gets the original unique ID back and a fresh LinkedHashSet of column
        // data, so the copy's set can change without affecting the original's.
        MetaDataInfo clonedMetaDataInfo = this.metaDataInformation.clone();
        clonedMetaDataInfo.setUniqueID(this.metaDataInformation.getUniqueID());
        clonedMetaDataInfo.setColumnDataUsed(new LinkedHashSet<>(Arrays.asList(metaDataInformation.getColumnDataUsed())));
        // The span array goes to the new object as the same reference, so the clone and the
        // original share it.
        return new AnalyticsEntityInfo(this.tokens, this.span, this.criteriaValueSpanArr, clonedMetaDataInfo, this.qdEntityType, this.isSelected, this.isDataSelected);
    }

    @Override
    public String toString() {
        StringBuilder string = new StringBuilder();
        string.append(super.toString());
        string.append("Is DataSelected :").append(isDataSelected).append("\t");
        string.append("criteria span :").append(criteriaValueSpanArr).append("\t");
        return string.toString();
    }
    
}
