/*
 * Runs every weighted name finder over a token array and turns each hit into a span whose
 * probability is that finder's weight. The hits are combined with any existing spans in a set,
 * then resolved through the supplied merge implementation.
 */
package com.zoho.nlp.training;

import com.zoho.nlp.ner.MergeSpansInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.util.Span;

public class NERTrainingDictionaryMatcher {
    /**
     * Same as the four-argument form with no existing spans.
     */
    public static Span[] getDictionaryMatches(HashMap<DictionaryNameFinder, Double> dictionaryMap, String[] tokens, MergeSpansInterface mergeSpanImpl)
{
    return getDictionaryMatches(dictionaryMap, tokens, new Span[0], mergeSpanImpl);
}

    public static Span[] getDictionaryMatches(HashMap<DictionaryNameFinder, Double> dictionaryMap, String[] tokens, Span[] existingNERSpanArr, MergeSpansInterface mergeSpanImpl)
    {
        Span[] nerSpanArr = new Span[0];
        // A set, so spans equal under Span.equals from different finders are kept once; iteration
        // order is unspecified before merging.
        Set<Span> dictSpanArr = new HashSet<Span>();
        if(dictionaryMap != null) {
            for (Map.Entry<DictionaryNameFinder, Double> entry : dictionaryMap.entrySet()) {

                DictionaryNameFinder dictionaryNameFinder = entry.getKey();
                Double dictionaryProb = entry.getValue();
                Span[] spanArr = dictionaryNameFinder.find(tokens);
                Set<String> spanBoundarySet = new HashSet<String>();
                for (Span span : spanArr) {

                    int start = span.getStart();
                    int end = span.getEnd();
                    String type = span.getType();
                    spanBoundarySet.add("" + start + "" + end);
                    // The span's probability is the finder's map value, e.g. 0.65 for dictionaries
                    // built by NERTrainingDictionaryCreator.
                    dictSpanArr.add(new Span(start, end, type, dictionaryProb));
                }

            }
            if (existingNERSpanArr != null) {
                Collections.addAll(dictSpanArr, existingNERSpanArr);
            }
            // A null dictionary map returns an empty array without calling the merge
            // implementation, even if existing spans were passed.
            nerSpanArr = dictSpanArr.toArray(new Span[dictSpanArr.size()]);
                nerSpanArr = mergeSpanImpl.mergeSpans(nerSpanArr);
            }
        return nerSpanArr;
    }
}
