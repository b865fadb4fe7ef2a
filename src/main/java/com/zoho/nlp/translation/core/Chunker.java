/*
 * Runs an OpenNLP chunker over tokens, either with caller-supplied tags or with tags derived from
 * named-entity spans. It returns chunk spans whose probability is the mean of the per-token
 * chunker probabilities. The span-based chunk builds a tag array and delegates to the tag-based
 * one, which reads probs() right after chunkAsSpans because probs() reports the last decoded
 * sequence.
 */
package com.zoho.nlp.translation.core;

import java.util.ArrayList;
import java.util.logging.Logger;

import opennlp.tools.chunker.ChunkerME;
import opennlp.tools.chunker.ChunkerModel;
import opennlp.tools.util.Span;

public class Chunker {
    private static final Logger LOGGER = Logger.getLogger(Chunker.class.getName());

    public Span[] chunk(ChunkerModel chunkerModel, String[] tokens, Span[] nerTags) {
        return chunk(chunkerModel, tokens, getPOSTagsForChunker(tokens, nerTags));
    }

    public Span[] chunk(ChunkerModel chunkerModel, String[] tokens, String[] posTags) {
        ChunkerME chunker = new ChunkerME(chunkerModel);
        String stringFromTokens = getStringFromArr(tokens);
        Span[] span = chunker.chunkAsSpans(stringFromTokens.split(" "), posTags);
        double probabilities[] = chunker.probs();
        populateSpanWithProb(span, probabilities);
        return span;
    }

    /**
     * Gives each token inside a named-entity span that span's type and every other token "other".
     * For 5 tokens and a "person" span [1,3), the tags are other, person, person, other, other.
     * Spans are expected in start order without overlap, since the shared counter never moves
     * back.
     */
    private static String[] getPOSTagsForChunker(String[] tokens, Span[] namedEntities) {
        ArrayList<String> tags = new ArrayList<>();
        int tokenCounter = 0;
        for (int i = 0; i < namedEntities.length; i++) {
            int start = namedEntities[i].getStart();
            int end = namedEntities[i].getEnd();
            for (; tokenCounter < start; tokenCounter++) {
                tags.add("other");
            }
            for (; tokenCounter < end; tokenCounter++) {
                tags.add(namedEntities[i].getType());
            }
        }
        for (int i = tokenCounter; i < tokens.length; i++) {
            tags.add("other");
        }
        return tags.toArray(new String[tags.size()]);
    }

    /**
     * Replaces each span with a copy scored by the mean of the token probabilities it covers:
     * [0,2) with 0.9 and 0.7 gets 0.8. A zero-length span divides by zero and gets NaN.
     */
    private void populateSpanWithProb(Span[] spanArr, double[] probArr) {
        for(int i = 0; i < spanArr.length; i++) {
            Double spanProb = 0.0;
            Span span = spanArr[i];
            int spanStart = span.getStart();
            int spanEnd = span.getEnd();
            for(int j = spanStart; j < spanEnd; j++) {
                spanProb += probArr[j];
            }
            spanProb /= (spanEnd - spanStart);
            spanArr[i] = new Span(span, spanProb);
        }
    }

    private String getStringFromArr(String[] stringArr) {
        StringBuilder stringBuilder = new StringBuilder();
        for(int i = 0; i< stringArr.length; i++){
          stringBuilder.append(" "); //space to separate tokens
          stringBuilder.append(stringArr[i]);
        }
        // Needs at least one token, since substring(1) throws on an empty builder.
        return stringBuilder.toString().substring(1);
    }
}
