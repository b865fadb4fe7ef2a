/*
 * Tokenises French text with the Latin rules unchanged; the constructor only passes the input,
 * dictionary spans and language up to LatinTokenizerRulesEngine.
 */
package com.zoho.nlp.tokenizer.french;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.tokenizer.latin.LatinTokenizerRulesEngine;

import opennlp.tools.util.Span;

public class FrenchTokenizerRulesEngine extends LatinTokenizerRulesEngine{

    public FrenchTokenizerRulesEngine(String input, Span[] dictionarySpans, Language language) {
        super(input, dictionarySpans, language);
    }

}
