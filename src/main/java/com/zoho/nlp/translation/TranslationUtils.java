/*
 * Static helpers for span and text bookkeeping. They cover joining text with a separate delimiter
 * before the last element, finding the stretches a sorted span list leaves uncovered (by character
 * offset in a string or by token index), and converting between OpenNLP Span objects and engine
 * Annotations. The methods share no state.
 */
package com.zoho.nlp.translation;

import com.zoho.nlp.engine.Annotation;
import com.zoho.nlp.engine.AnnotationType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringJoiner;

import opennlp.tools.util.Span;

public class TranslationUtils {
    /**
     * Every element but the last goes into the StringJoiner, and the last is appended after
     * endDelimiter: ["a","b","c"] with ", " and " and " gives "a, b and c". A single element comes
     * back alone, and an empty iterable gives "". The cast means endDelimiter must be a String at
     * runtime.
     */
    public static String joinStrings(CharSequence delimiter, CharSequence endDelimiter,
                                     Iterable<? extends CharSequence> elements) {
        Iterator<? extends CharSequence> it = elements.iterator();
        StringJoiner joiner = new StringJoiner(delimiter);
        while (it.hasNext()) {
            String value = it.next().toString();
            if (!it.hasNext()) {
                String joinedString = joiner.toString();
                return  joinedString.isEmpty() ? value : joinedString.concat((String) endDelimiter).concat(value);
            }
            joiner.add(value);
        }
        return joiner.toString();
    }

    /**
     * Returns the character gaps between consecutive spans and after the last span, with each
     * gap's text stored as its type; no gap before the first span is reported. For "abcdef" with
     * spans [1,2) and [4,5) the result is [2,4) "cd" and [5,6) "f".
     */
    public static List<Span> getMissingSpans(List<Span> inputSpanArr, String token) {
        List<Span> missingSpans = new ArrayList<>();
        Span previousSpan = null;
        int start = -1;
        int end = -1;
        for (Span currSpan : inputSpanArr) {
            if (previousSpan != null) {
                start = previousSpan.getEnd();
                end = currSpan.getStart();
                if (previousSpan.getEnd() != currSpan.getStart()) {
                    missingSpans.add(new Span(start, end, token.substring(start, end)));
                }
            }
            previousSpan = currSpan;
        }
        if ((start = previousSpan.getEnd()) < (end = token.length())) {
            missingSpans.add(new Span(start, end, token.substring(start, end)));
        }
        return missingSpans;
    }

    /**
     * Gaps are reported one token at a time and include tokens before the first span: for 6 tokens
     * with spans [1,3) and [4,5) the result is [0,1), [3,4) and [5,6).
     */
    public static List<Span> getMissingSpans(List<Span> inputSpanArr, String[] tokens) {
        List<Span> missingSpans = new ArrayList<>();
        Span previousSpan = null;
        int index = 0;
        for (Span currSpan : inputSpanArr) {
            int start = 0;
            int end = currSpan.getStart();
            if (previousSpan != null) {
                start = previousSpan.getEnd();
            }
            if (start != currSpan.getStart()) {
                for(int i = start; i < end; i++) {
                    missingSpans.add(new Span(i, i+ 1));
                }
            }
            index = currSpan.getEnd();
            previousSpan = currSpan;
        }
        // index holds the end of the last span, or 0 when there are no spans, so every trailing
        // token is covered.
        for(; index < tokens.length; index++) {
            missingSpans.add(new Span(index, index+ 1));
        }
        return missingSpans;
    }

    /**
     * Each annotation takes the probability already stored on its span.
     */
    public static List<Annotation> spanToAnnotation(Span[] nerSpans, AnnotationType annotationType) {
        List<Annotation> annotationsArr = new ArrayList<>();
        for (Span span : nerSpans) {
            annotationsArr.add(new Annotation(span, span.getProb(), annotationType));
        }
        return annotationsArr;
    }

    public static Span[] annotationToSpanArr(List<Annotation> annotationsArr) {
        ArrayList<Span> spanArr = new ArrayList<>();
        for (Annotation annotation : annotationsArr) {
            spanArr.add(annotation.getSpan());
        }
        return spanArr.toArray(new Span[spanArr.size()]);
    }
}
