/*
 * Contract for combining conflict-free, dictionary and model spans for the tokens into final NER
 * spans, plus a separate confusion-resolving step.
 */
package com.zoho.nlp.ner;

import opennlp.tools.util.Span;

public interface NERInterpreter {
	
	public Span[] interpretNERTags(String[] tokens, Span[] conflictsRemovedSpanArr, Span[] dictSpanArr,
			Span[] nerModelSpanArr, NERAdditionalInformation nerAdditionalInformation);

	public Span[] resolveConfusions(String[] tokens, Span[] spanArr, NERAdditionalInformation nerAdditionalInformation);
}
