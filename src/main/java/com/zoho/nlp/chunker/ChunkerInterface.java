package com.zoho.nlp.chunker;

import opennlp.tools.util.Span;

/**
 * Chunks a token array into phrase spans, taking named entity spans into account.
 */
public interface ChunkerInterface {

    /**
     * @param tokens : Tokenized words
     * @param namedEntitySpans : NameEntity Tags
     * @return the chunk spans
     */
    Span[] chunk(String[] tokens, Span[] namedEntitySpans);
}
