/*
 * Holds extra span data for NER interpretation. The double-quote spans are fixed by the
 * constructor. The modified spans stay null until the setter is called.
 */
package com.zoho.nlp.ner;

import opennlp.tools.util.Span;

public class NERAdditionalInformation 
{
	private Span doubleQuotesSpans[];
	private Span modifieddoubleQuoteSpans[];
	public NERAdditionalInformation(Span[] doubleQuotesSpans) {
		super();
		this.doubleQuotesSpans = doubleQuotesSpans;
	}
	
	public Span[] getDoubleQuotesSpans() 
	{
		return doubleQuotesSpans;
	}
	public Span[] getModifieddoubleQuoteSpans() {
		return modifieddoubleQuoteSpans;
	}
	public void setModifieddoubleQuoteSpans(Span[] modifieddoubleQuoteSpans) {
		this.modifieddoubleQuoteSpans = modifieddoubleQuoteSpans;
	}

}
