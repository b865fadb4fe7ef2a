/*
 * Chunk rules for French that pass all three arrays to the base rules and answer
 * canConsiderPreviousEntity true only for the exact entity "measure".
 */
package com.zoho.nlp.raz.chunker.french;

import com.zoho.nlp.raz.chunker.ChunkerRulesImpl;

import opennlp.tools.util.Span;

public class FrenchChunkerRulesImpl extends ChunkerRulesImpl {
    
    public FrenchChunkerRulesImpl(String[] tokensArr, Span[] nerTagsArr, Span[] chunkTagsArr) {
        super(tokensArr, nerTagsArr, chunkTagsArr);
    }
    
    @Override
    public boolean canConsiderPreviousEntity(String entity) {
        return entity.equals("measure");
    }
}
