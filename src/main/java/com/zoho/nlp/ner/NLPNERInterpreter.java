/*
 * Pass-through NERInterpreter: both methods ignore the tokens, dictionary and model spans and the
 * extra information.
 */
package com.zoho.nlp.ner;

import opennlp.tools.util.Span;

public class NLPNERInterpreter implements NERInterpreter
{

	@Override
	public Span[] interpretNERTags(String[] tokens, Span[] conflictsRemovedSpanArr, Span[] dictSpanArr,
			Span[] nerModelSpanArr, NERAdditionalInformation nerAdditionalInformation) {
		// Returns the same array reference it was given, so later changes to the result also
		// change the caller's input.
		return conflictsRemovedSpanArr;
	}

	@Override
	public Span[] resolveConfusions(String[] tokens, Span[] spanArr, NERAdditionalInformation nerAdditionalInformation) {
		return spanArr;
	}

}
