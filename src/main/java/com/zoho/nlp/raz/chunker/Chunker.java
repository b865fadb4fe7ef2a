package com.zoho.nlp.raz.chunker;

import com.zoho.nlp.chunker.ChunkerProp;

import opennlp.tools.util.Span;

/**
 * Base interface for all the Chunker implementations
 * 
 * @see ChunkerImpl
 *
 */
public interface Chunker {
	/**
	 * Implementations in this package return an empty array rather than null on failure.
	 */
	public Span[] chunk(ChunkerProp chunkerProp);
}
