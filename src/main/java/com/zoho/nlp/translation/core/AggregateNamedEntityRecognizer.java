/*
 * Merges named-entity spans from an OpenNLP statistical name finder and any number of dictionary
 * finders, then prunes overlapping results. find calls recognize to collect probability-scored
 * annotations, lets removeConflicts delete losers from that list in place, and unwraps the
 * surviving spans. The inner Annotation keeps the score in the span's own probability field, which
 * both sorting and conflict resolution read.
 */
package com.zoho.nlp.translation.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.namefind.NameFinderME;
import opennlp.tools.namefind.TokenNameFinderModel;
import opennlp.tools.util.Span;

public class AggregateNamedEntityRecognizer {
    private static final Logger LOGGER = Logger.getLogger(AggregateNamedEntityRecognizer.class.getName());    

    /**
     * With no dictionaries, only the statistical model contributes spans.
     */
    public Span[] find(TokenNameFinderModel tokenNameFinderModel, String[] tokens) {        
        return find(tokenNameFinderModel, null, tokens);
    }

    public Span[] find(TokenNameFinderModel tokenNameFinderModel, HashMap<DictionaryNameFinder, Double> dictionaryMap, String[] tokens) {
        ArrayList<Annotation> allAnnotations = recognize(tokenNameFinderModel, dictionaryMap, tokens);        
        removeConflicts(allAnnotations);
        ArrayList<Span> spanList = new ArrayList<Span>();
        for(int i = 0; i < allAnnotations.size(); i++) {
            spanList.add(allAnnotations.get(i).getSpan());
        }
        return spanList.toArray(new Span[spanList.size()]);
    }

    /**
     * Model spans take their per-span probability from NameFinderME.probs, while every span from
     * one dictionary finder gets that finder's fixed probability. The model sees the tokens
     * rejoined and re-split on single spaces, so a token containing a space becomes several and
     * model indexes refer to the re-split sequence; dictionary finders see the original tokens.
     */
    private ArrayList<Annotation> recognize(TokenNameFinderModel tokenNameFinderModel, HashMap<DictionaryNameFinder, Double> dictionaryMap, String[] tokens) { 
        ArrayList<Annotation> allAnnotations = new ArrayList<Annotation>();
        if (tokenNameFinderModel != null) {
            NameFinderME nameFinder = new NameFinderME(tokenNameFinderModel);
            String stringFromTokens = getStringFromArr(tokens);
            Span[] spanArr = nameFinder.find(stringFromTokens.split(" "));  
            double[] probArr = nameFinder.probs(spanArr);
            for(int j = 0; j < spanArr.length; j++) {
                allAnnotations.add(new Annotation(spanArr[j], probArr[j]));
            }
        }
        if (dictionaryMap != null) {
            for(Map.Entry<DictionaryNameFinder, Double> entry : dictionaryMap.entrySet()) {
                DictionaryNameFinder dictionaryNameFinder = entry.getKey();
                Double dictionaryProb = entry.getValue();
                Span[] spanArr = dictionaryNameFinder.find(tokens);
                for(Span span : spanArr) {
                    allAnnotations.add(new Annotation(span, dictionaryProb));
                }
            }
        }
        return allAnnotations;
    }

    /**
     * Sorts by span and then probability, and keeps a stack of kept annotations that may still
     * overlap the current one. Walking the stack from the top, identical or crossing spans keep
     * the higher probability, with a tie keeping the current one. An earlier span that contains
     * the current one drops it whatever the scores, and a current span that contains an earlier
     * one drops the earlier. For [0,2) at 0.9 and [1,3) at 0.5, the second is removed.
     */
    private void removeConflicts(List<Annotation> allAnnotations) {
        if (allAnnotations.size() < 2) return;
        Collections.sort(allAnnotations);
        List<Annotation> stack = new ArrayList<>(); 
        stack.add(allAnnotations.get(0)); 
        for(int ai = 1; ai < allAnnotations.size(); ai++) { 
            Annotation curr = allAnnotations.get(ai);
            boolean deleteCurr = false; 
            for(int ki = stack.size() - 1; ki >= 0; ki--) { 
                Annotation prev = stack.get(ki);  
                if (areSpanEqual(prev.getSpan(), curr.getSpan())) { //When start and end is equal
                    if (prev.getProb() > curr.getProb()) {
                        deleteCurr = true;
                        break;
                    } else {
                        // Annotation does not override equals, so this removes that exact object
                        // from the list; ai steps back because the removed element sat before the
                        // current index.
                        allAnnotations.remove(stack.remove(ki));
                        ai--;
                    }
                } else if (spanIntersect(prev.getSpan(), curr.getSpan())) { //left or right side intersect
                    if (prev.getProb() > curr.getProb()) {
                        deleteCurr = true;
                        break;
                    } else {
                        allAnnotations.remove(stack.remove(ki));
                        ai--;
                    }
                } else if (spanSubsume(prev.getSpan(), curr.getSpan())) { //Previous span subsumes current span ("North Korean star" and "Korean star")
                    deleteCurr = true;
                    break;
                } else if (spanSubsume(curr.getSpan(), prev.getSpan())) { //Current span subsumes previous span ("North Korean" and "North Korean star")
                    allAnnotations.remove(stack.remove(ki));
                    ai--;
                } else { // Nothing matched then remove the entry from stack
                    // Since annotations are sorted by start, a stack entry with no overlap ends at
                    // or before curr starts and cannot overlap any later annotation, so it only
                    // leaves the stack and stays in the result.
                    stack.remove(ki);
                }
            }
            if (deleteCurr) {
                // Stepping ai back makes the loop's increment land on the annotation that shifted
                // into this slot, so it is not skipped.
                allAnnotations.remove(ai);
                ai--;
                deleteCurr = false;
            } else {
                stack.add(curr);    
            }
        }
    }

    private Boolean areSpanEqual(Span spanOne, Span spanTwo) {
        int oneStart = spanOne.getStart();
        int oneEnd = spanOne.getEnd();
        int twoStart = spanTwo.getStart();
        int twoEnd = spanTwo.getEnd();
        return oneStart == twoStart && oneEnd == twoEnd;
    }

    private boolean spanIntersect(Span spanOne, Span spanTwo) { //Left or Right side intersect
        int oneStart = spanOne.getStart();
        int oneEnd = spanOne.getEnd();
        int twoStart = spanTwo.getStart();
        int twoEnd = spanTwo.getEnd();
        // True only for a partial overlap where neither span contains the other, such as [0,3) and
        // [2,5); equal and nested spans give false.
        return (oneStart < twoStart && twoStart < oneEnd && oneEnd < twoEnd) ||
            (twoStart < oneStart && oneStart < twoEnd && twoEnd < oneEnd);
    }

    private boolean spanSubsume(Span spanOne, Span spanTwo) { //spanOne contains spanTwo
        // Equal spans satisfy this in both directions, which is why removeConflicts tests equality
        // first.
        return spanOne.getStart() <= spanTwo.getStart() && spanTwo.getEnd() <= spanOne.getEnd();
    }

    class Annotation implements Comparable<Annotation> {
        private Span span;

        public Annotation(Span span, double prob) {
            // The copy carries the given probability, so the span itself holds the score used for
            // ordering and conflict resolution.
            this.span = new Span(span, prob);
        }

        public Span getSpan() {
            return span;
        }

        public double getProb() {
            return span.getProb();
        }

        @Override
        public int compareTo(Annotation a) {
            int c = span.compareTo(a.span);
            if (c == 0) {
                // Ties in span order fall back to ascending probability.
                c = Double.compare(getProb(), a.getProb());
            }
            return c;
        }

        @Override
        public String toString() {
            return span + " " + getProb();
        }
    }

    private String getStringFromArr(String[] stringArr) {
        StringBuilder stringBuilder = new StringBuilder();
        for(int i = 0; i< stringArr.length; i++){
          stringBuilder.append(" "); //space to separate tokens
          stringBuilder.append(stringArr[i]);
        }
        // Drops the leading space added before the first token; an empty array gives "".
        return stringBuilder.length() > 1 ? stringBuilder.toString().substring(1) : stringBuilder.toString();
    }
}
