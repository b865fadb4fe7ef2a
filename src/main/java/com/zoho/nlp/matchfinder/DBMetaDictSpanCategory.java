/*
 * Records one dictionary match over a token span that a database-metadata sub-stage found, along
 * with its match type, an ordered flag and the ID holders it points to. IDs build up through addID
 * and addIDs, and getIDs hands back the live set. Equality ignores the IDs and the ordered flag,
 * so two hits on the same span, type and sub-stage count as one key in hashed collections.
 */
package com.zoho.nlp.matchfinder;

import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchSubStage;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import opennlp.tools.util.Span;

public class DBMetaDictSpanCategory extends DictSpanCategory{
    private DBMetaMatchSubStage metaMatchStage;
    private Boolean isOrdered;
    private String dicMatchType;
    /**
     * Insertion-ordered and free of duplicates, so adding the same holder twice keeps its first
     * position.
     */
    private Set<AbstractIDHolder> ids;

    public DBMetaDictSpanCategory(DBMetaMatchSubStage metaMatchStage, String dictMatchType, Span span,Boolean isOrdered){
        super(span);
        this.metaMatchStage=metaMatchStage;
        this.isOrdered= isOrdered;
        this.dicMatchType=dictMatchType;
        this.ids= new LinkedHashSet<>();
    }
    public void addID(AbstractIDHolder id){
        this.ids.add(id);
    }
    public void addIDs(Set<AbstractIDHolder> ids){
        this.ids.addAll(ids);
    }
    public DBMetaMatchSubStage getMetaMatchStage(){
        return this.metaMatchStage;
    }
    public String getDictMatchType(){
        return this.dicMatchType;
    }
    public Set<AbstractIDHolder> getIDs(){
        return this.ids;
    }
    public Boolean isOrdered(){
        return this.isOrdered;
    }

    @Override
    public boolean equals(Object dictSpanCategory){
        DBMetaDictSpanCategory targetDictSpanCategory = (DBMetaDictSpanCategory) dictSpanCategory;
        int paretnSpanStartIndex = this.span.getStart();
        int parentSpanEndIndex = this.span.getEnd();
        String parentDictMatchType = this.dicMatchType;
        DBMetaMatchSubStage parentMetaMatchStage = this.metaMatchStage;

        int targetSpanStartIndex = targetDictSpanCategory.getSpan().getStart();
        int targetSpanEndIndex = targetDictSpanCategory.getSpan().getEnd();
        String targetDictMatchType = targetDictSpanCategory.getDictMatchType();
        DBMetaMatchSubStage childMetaMatchStage = targetDictSpanCategory.getMetaMatchStage();

        // Only the span start and end are compared, not the span type or probability. The
        // sub-stage is matched by reference, and dicMatchType must be non-null here.
        if(parentDictMatchType.equals(targetDictMatchType) && paretnSpanStartIndex == targetSpanStartIndex && parentSpanEndIndex==targetSpanEndIndex && parentMetaMatchStage == childMetaMatchStage){
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    @Override
    public int hashCode() {
        // Sub-stage and IDs are left out, so objects that differ only in those share a bucket. For
        // example, with a type hash of 7 the partial result is 53*3+7 = 166.
        int hash = 3;
        hash = 53 * hash + Objects.hashCode(this.dicMatchType);
        hash = 53 * hash + Objects.hashCode(this.span);
        return hash;
    }
}
