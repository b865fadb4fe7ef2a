/*
 * Base for span-based match categories that keeps the OpenNLP span and reads and writes its
 * probability through that span.
 */
package com.zoho.nlp.matchfinder;

import opennlp.tools.util.Span;

public abstract class DictSpanCategory{
    protected Span span;
    public DictSpanCategory(Span span){
        this.span = span;
    }
    public void setProbability(Double prob){
        // Span offers no setter here, so a new one is built that keeps start, end and type.
        this.span = new Span(this.span.getStart(),this.span.getEnd(), this.span.getType(), prob);
    }
    public Span getSpan(){
        return this.span;
    }
    public Double getProbability(){
        return this.span.getProb();
    }
}
