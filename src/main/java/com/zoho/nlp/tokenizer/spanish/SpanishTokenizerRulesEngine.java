/*
 * Tokenises Spanish text with the Latin whitespace, model and trailing-comma rules unchanged; the
 * constructor only forwards its arguments to LatinTokenizerRulesEngine.
 */
package com.zoho.nlp.tokenizer.spanish;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.tokenizer.latin.LatinTokenizerRulesEngine;

import opennlp.tools.util.Span;

public class SpanishTokenizerRulesEngine extends LatinTokenizerRulesEngine{

    public SpanishTokenizerRulesEngine(String input, Span[] dictionarySpans, Language language) {
        super(input, dictionarySpans, language);
    }
    
}
