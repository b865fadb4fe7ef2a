/*
 * Base class for the tokenizers: it holds the sentence, the word-index dictionary spans and the
 * language they share, and leaves tokenize and applyRules to subclasses.
 */
package com.zoho.nlp.tokenizer;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.machinetranslation.langdetect.Language;

import java.util.LinkedHashSet;
import java.util.Set;

import opennlp.tools.util.Span;

public abstract class Tokenizer {

	protected final String sentence;
	protected final Span[] dictSpans;
	protected final Language language;

	public Tokenizer(String sentence,Span[] dictSpans,Language language) {
		this.sentence = sentence;
		this.dictSpans = dictSpans;
		this.language = language;
	}

	public abstract String[] tokenize(String serviceName);

	public abstract String[] applyRules(String[] tokens);

	/**
	 * Reduces spans to (start, end) pairs, dropping type and probability; the LinkedHashSet keeps
	 * first-seen order and rejects pairs that Pair.equals finds equal.
	 */
	protected Set<Pair<Integer,Integer>> deDuplicateStartEndIndeces(Span[] spans){
		Set<Pair<Integer,Integer>> startEndIndecesSet = new LinkedHashSet<>();
		for (Span span: spans){
			Integer startIndex = span.getStart();
			Integer endIndex = span.getEnd();
			Pair<Integer,Integer> startEndIndex = new Pair<>(startIndex,endIndex);
			startEndIndecesSet.add(startEndIndex);
		}
		return startEndIndecesSet;
	}
}
