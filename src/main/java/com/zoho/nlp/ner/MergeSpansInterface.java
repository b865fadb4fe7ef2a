/*
 * Contract for merging an array of NER spans into one result array.
 */
package com.zoho.nlp.ner;

import opennlp.tools.util.Span;

public interface MergeSpansInterface {

	public Span[] mergeSpans(Span[] nerSpans);
}
