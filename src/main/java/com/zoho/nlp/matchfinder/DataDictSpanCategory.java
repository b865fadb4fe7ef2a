/*
 * Records one dictionary match over a token span found at a given data match stage, plus the set
 * of matched ID holders. IDs build up through addID and addIDs in insertion order. Equality
 * depends only on the span bounds and the stage, so repeated hits on one span and stage merge as a
 * single key.
 */
package com.zoho.nlp.matchfinder;

import com.zoho.nlp.treedatastructure.AbstractIDHolder;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import opennlp.tools.util.Span;

public class DataDictSpanCategory extends DictSpanCategory implements Serializable{
    private DataMatchStage dataMatchStage;
    private Set<AbstractIDHolder> ids;
    
    public DataDictSpanCategory(DataMatchStage dataMatchStage, Span span){
        super(span);
        this.dataMatchStage = dataMatchStage;
        this.ids = new LinkedHashSet<>();
    }
    public void addID(AbstractIDHolder id){
        this.ids.add(id);
    }
    public void addIDs(Set<AbstractIDHolder> ids){
        this.ids.addAll(ids);
    }
    public DataMatchStage getDataMatchStage(){
        return this.dataMatchStage;
    }
    public Set<AbstractIDHolder> getIDs(){
        return this.ids;
    }

    @Override
    public boolean equals(Object dictSpanCategory){
        DataDictSpanCategory targetDataDictSpanCategory = (DataDictSpanCategory) dictSpanCategory;
        int paretnSpanStartIndex = this.span.getStart();
        int parentSpanEndIndex = this.span.getEnd();

        int targetSpanStartIndex = targetDataDictSpanCategory.getSpan().getStart();
        int targetSpanEndIndex = targetDataDictSpanCategory.getSpan().getEnd();
        DataMatchStage targetDataMatchStage = targetDataDictSpanCategory.getDataMatchStage();
        DataMatchStage parentDataMatchStage = this.dataMatchStage;

        // A null stage on either side makes the result false, even when compared to itself. Stages
        // are compared by reference.
        if(paretnSpanStartIndex == targetSpanStartIndex && parentSpanEndIndex==targetSpanEndIndex && targetDataMatchStage != null && parentDataMatchStage != null && targetDataMatchStage == parentDataMatchStage){
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    @Override
    public int hashCode() {
        // Only the span feeds the hash, so the same span at different stages lands in one bucket
        // and equals tells them apart.
        int hash = 3;
        hash = 53 * hash + Objects.hashCode(this.span);
        return hash;
    }
}
