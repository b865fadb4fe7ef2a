/*
 * Tokenizes a sentence by splitting it on whitespace, copying the words covered by dictionary
 * spans through whole, and running the OpenNLP maximum-entropy tokenizer on every other word.
 * Spans are half-open word-index ranges over that whitespace split and are walked in the order
 * given. If the model cannot be obtained, the work is handed to WhiteSpaceTokenizer.
 */
package com.zoho.nlp.tokenizer;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.tokenize.TokenizerME;
import opennlp.tools.tokenize.TokenizerModel;
import opennlp.tools.util.Span;

public class NLPDepModelTokenizer extends Tokenizer {

	private static final Logger LOGGER = Logger.getLogger(NLPDepModelTokenizer.class.getName());

	public NLPDepModelTokenizer(String sentence,Span[] dictSpans, Language language) {
		super(sentence,dictSpans, language);
	}

	@Override
	public String[] tokenize(String serviceName) {
		TokenizerModel tokenizerModel = null;
		try {
			tokenizerModel = TokenizerModelHandler.getTokenizerModel(serviceName,language);
			TokenizerME tokenizer = new TokenizerME(tokenizerModel);
			List<String> finalTokens = new ArrayList<>();
			String[] rawTokens = NLPUtil.splitByWhiteSpace(sentence);

			Integer start =0;
			Integer end=null;
			// The loop below expects spans sorted by start and not overlapping; for words
			// ["new","york","hotel"] and span (0,2), "new" and "york" are copied whole and only
			// "hotel" goes through the model.
			Set<Pair<Integer,Integer>> startEndIndeces = deDuplicateStartEndIndeces(dictSpans);

			for (Pair<Integer, Integer> dictSpan : startEndIndeces) {
				end = dictSpan.getFirst();
				for (int i = start; i < end; i++) {
					String rawToken = rawTokens[i];
					String[] tokensAfterTokenization = tokenizer.tokenize(rawToken);
					finalTokens.addAll(Arrays.asList(tokensAfterTokenization));
				}
				int spanStart = dictSpan.getFirst();
				int spanEnd = dictSpan.getSecond();
				for (int i = spanStart; i < spanEnd; i++) {
					finalTokens.add(rawTokens[i]);
				}
				// The next gap of model-tokenized words begins where this span ends.
				start = dictSpan.getSecond();
			}
			// These are the words after the last span, or all words when there are no spans.
			for (int i = start; i < rawTokens.length; i++) {
				String rawToken = rawTokens[i];
				String[] tokensAfterTokenization = tokenizer.tokenize(rawToken);
				finalTokens.addAll(Arrays.asList(tokensAfterTokenization));
			}
			return applyRules(finalTokens.toArray(new String[finalTokens.size()]));

		} catch (NLPException ex) {
			LOGGER.log(Level.SEVERE,"Exception occured while getting tokenizerModel",ex);
			Tokenizer whiteSpaceTokenizer = new WhiteSpaceTokenizer(sentence,dictSpans, language);
			return whiteSpaceTokenizer.tokenize(serviceName);
		}
	}

	@Override
	public String[] applyRules(String[] tokens) {
		return tokens;
	}
}
