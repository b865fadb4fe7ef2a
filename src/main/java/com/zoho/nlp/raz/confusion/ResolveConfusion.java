/*
 * Contract for resolving overlapping NER spans into final spans, with a flag for confusing columns
 * and a state reset.
 */
package com.zoho.nlp.raz.confusion;

import com.zoho.nlp.ner.NERAdditionalInformation;

import opennlp.tools.util.Span;

public interface ResolveConfusion {
	 public Span[] resolveNERConfusions(String[] tokensarr, Span[] trainedConfusionSpanArr, Span[] nerSpanArr, NERAdditionalInformation nerAdditionalInformation);
	 public void resetVariables();
	 public Boolean hasConfusingColumns();
	 }
