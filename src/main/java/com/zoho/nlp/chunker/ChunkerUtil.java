/*
 * Static helpers that turn a token array into chunk spans. getChunkerSpans packs the tokens, the
 * named-entity spans, the chunker models from ModelHandler and the DB details into a ChunkerProp,
 * then hands it to the core implementation that NLPCoreFactory supplies. getChunkerSpansUsingRules
 * can then rework those spans by rule. populateSpanWithProb attaches an averaged per-token
 * probability to each span.
 */
package com.zoho.nlp.chunker;

import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.resource.models.ModelHandler;
import com.zoho.nlp.util.NLPUtil;

import java.io.IOException;

import opennlp.tools.util.Span;

public class ChunkerUtil {

    public static Span[] getChunkerSpans (String[] tokens, Span[] nerSpanArr, DBDetails dBDetails) throws NLPException, IOException {
        NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
        ChunkerProp chunkerProp = new ChunkerProp(tokens, nerSpanArr, ModelHandler.getChunkerModel(), dBDetails);
        return nlpCoreImpl.chunk(chunkerProp);
    }

    public static Span[] getChunkerSpansUsingRules (String[] tokens, Span[] nerSpanArr, Span[] chunkSpanArr) {
        // When chunker rules are switched off, the very array passed in is returned, unchanged.
        if (NLPUtil.useChunkerRules()) {
            NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
            return nlpCoreImpl.applyChunkRules(tokens, nerSpanArr, chunkSpanArr);
        }
        return chunkSpanArr;
    }

    public static void populateSpanWithProb (Span[] chunkerSpanArr, double[] chunkerProb) {
        for (int i = 0; i < chunkerSpanArr.length; i++) {
            Double sumOfProb = 0.0d;
            Span span = chunkerSpanArr[i];
            int strtPosition = span.getStart();
            int endPosition = span.getEnd();

            // Sums the token probabilities from start up to but not including end. Any index that
            // cannot be read counts as 1, such as one past the end of chunkerProb. Example: with
            // probabilities {0.8, 0.6}, span [1,3) gives (0.6 + 1) / 2 = 0.8.
            for (int j = strtPosition; j < endPosition; j++) {
                try {
                    sumOfProb += chunkerProb[j];
                } catch (Exception e) {
                    sumOfProb += 1;
                }
            }
            // The divisor is the span's token count. A zero-length span divides 0.0 by 0 and
            // stores NaN.
            sumOfProb /= (endPosition - strtPosition);
            // The input array is updated in place, with a new Span that carries the averaged
            // probability.
            chunkerSpanArr[i] = new Span(span, sumOfProb);
        }
    }
}
