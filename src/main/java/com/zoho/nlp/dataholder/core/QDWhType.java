/*
 * Represents the question-word type found in a query as a QDEntityInfo whose entity type is
 * WH_TYPE, optionally tied to related NER spans. getSpans and setSpans extend the parent's span
 * handling to cover those related spans as well, so remapping spans through the parent methods
 * moves both sets together. toString returns only the WhType's string form.
 */
package com.zoho.nlp.dataholder.core;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zoho.nlp.querydetails.NLPQDEntityType;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.wh.WhType;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import opennlp.tools.util.Span;

public class QDWhType extends QDEntityInfo {

    @JsonProperty("wt")
    WhType whType;

    @JsonProperty("rs")
    Span[] relatedNERSpans;

    /**
     * Starting whType at NONE keeps getWhType and toString from meeting a null value on a freshly
     * built instance.
     */
    public QDWhType() {
        setEntityType(NLPQDEntityType.WH_TYPE);
        whType = WhType.NONE;
    }

    public QDWhType(String[] tokensArr, Span nerSpan, WhType whType, Integer id) {
        setEntityType(NLPQDEntityType.WH_TYPE);
        this.whType = whType;
        super.setId(id);
        super.setTokens(tokensArr);
        super.setSpan(nerSpan);
    }

    public WhType getWhType() {
        return whType;
    }

    public Span[] getRelatedNERSpans() {
        return relatedNERSpans;
    }

    public void setRelatedNERSpans(Span[] relatedNERSpans) {
        this.relatedNERSpans = relatedNERSpans;
    }

    public void setWhType(WhType whType) {
        this.whType = whType;
    }

    @Override
    public List<Span> getSpans() {
        // The parent's spans come first, followed by the related spans in array order.
        List<Span> spans = super.getSpans();
        if (relatedNERSpans != null) {
            spans.addAll(Arrays.asList(relatedNERSpans));
        }
        return spans;
    }

    @Override
    public void setSpans(Function<Span, Span> function) {
        super.setSpans(function);
        // Each related span is overwritten in place in the same array, so anyone holding that
        // array sees the remapped spans; setRelatedNERSpans stores the same reference back.
        Span[] relNERSpans = relatedNERSpans;
        if (relNERSpans != null) {
            for (int i = 0; i < relNERSpans.length; i++) {
                relNERSpans[i] = function.apply(relNERSpans[i]);
            }
            setRelatedNERSpans(relNERSpans);
        }

    }

    @Override
    public String toString() {
        String whType;
        // Throws NullPointerException if whType was set to null through setWhType or the
        // four-argument constructor.
        whType = this.getWhType().toString();
        return whType;
    }
}
