/*
 * Copies a span's start, end, type and probability and also keeps the type the span had before it
 * was changed.
 */
package com.zoho.nlp.raz.incomplete;

import opennlp.tools.util.Span;

public class ModifiedDictSpan extends Span{
	private final String previousSpanType;

	public ModifiedDictSpan(Span modifiedSpan, String previousSpanType) {
		super(modifiedSpan.getStart(), modifiedSpan.getEnd(), modifiedSpan.getType(), modifiedSpan.getProb());
		this.previousSpanType = previousSpanType;
	}

	public String getPreviousSpanType() {
		return previousSpanType;
	}
}
