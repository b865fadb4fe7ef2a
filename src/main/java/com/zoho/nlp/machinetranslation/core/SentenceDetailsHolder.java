/*
 * Pairs a sentence with its NER and chunker span arrays. The constructor and setters store array
 * references, so a caller that edits an array in place also changes what this holder returns. A
 * second constructor parses both arrays from strings through SpanUtil.
 */
package com.zoho.nlp.machinetranslation.core;

import com.zoho.nlp.querydetails.Sentence;
import com.zoho.nlp.util.SpanUtil;

import opennlp.tools.util.Span;

public class SentenceDetailsHolder { 
    private Span[] nerSpanArr;
    private Span[] chunkerSpanArr;
    private Sentence sentence;
    
    public SentenceDetailsHolder(Sentence sentence, Span[] nerSpanArr, Span[] chunkerSpanArr) {
        this.sentence = sentence;
        this.nerSpanArr = nerSpanArr;
        this.chunkerSpanArr = chunkerSpanArr;
    }
    
    public SentenceDetailsHolder(Sentence sentence, String ner, String chunker) {
        this.sentence = sentence;
        this.nerSpanArr = SpanUtil.convertOpenNLPToSpan(ner);
        this.chunkerSpanArr = SpanUtil.convertOpenNLPToSpan(chunker);
    }

    public Span[] getNerSpanArr() {
        return nerSpanArr;
    }

    public Span[] getChunkerSpanArr() {
        return chunkerSpanArr;
    }

    public Sentence getSentence() {
        return sentence;
    }

    public void setChunkerSpanArr(Span[] chunkerSpanArr) {
        this.chunkerSpanArr = chunkerSpanArr;
    }

    public void setNerSpanArr(Span[] nerSpanArr) {
        this.nerSpanArr = nerSpanArr;
    }

    public void setSentence(Sentence sentence) {
        this.sentence = sentence;
    }
    /**
     * Delegates to the stored sentence, so it throws NullPointerException when no sentence is set.
     */
    public String getUserQuery()
    {
        return this.sentence.getUserQuery();
    }
}
