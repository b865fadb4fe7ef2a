/*
 * Chunk rules that the factory builds for both Spanish and French. canConsiderPreviousEntity is
 * true only when the entity is exactly "measure".
 */
package com.zoho.nlp.raz.chunker.spanish;

import com.zoho.nlp.raz.chunker.ChunkerRulesImpl;

import opennlp.tools.util.Span;

public class SpanishChunkerRulesImpl extends ChunkerRulesImpl {

    public SpanishChunkerRulesImpl(String[] tokensArr, Span[] nerTagsArr, Span[] chunkTagsArr) {
        super(tokensArr, nerTagsArr, chunkTagsArr);
    }

    @Override
    public boolean canConsiderPreviousEntity(String entity) {
        return entity.equals("measure");
    }
}
