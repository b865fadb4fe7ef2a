/*
 * Picks the tokenizer for a query by language: English, Spanish and French each get their own
 * rules engine, and every other language gets the default engine. Each engine is built from the
 * same query, dictionary spans and language, and a null language makes the enum switch throw
 * NullPointerException.
 */
package com.zoho.nlp.tokenizer;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.tokenizer.english.EnglishTokenizerRulesEngine;
import com.zoho.nlp.tokenizer.french.FrenchTokenizerRulesEngine;
import com.zoho.nlp.tokenizer.spanish.SpanishTokenizerRulesEngine;

import opennlp.tools.util.Span;

public class TokenizerRulesFactory {

    public static Tokenizer getInstance(String query, Span[] dictSpans, Language language) {

        switch (language) {

            case ENGLISH:
                return new EnglishTokenizerRulesEngine(query, dictSpans, language);

            case SPANISH:
                return new SpanishTokenizerRulesEngine(query, dictSpans, language);

            case FRENCH:
                return new FrenchTokenizerRulesEngine(query, dictSpans, language);

            default:
                return new DefaultTokenizerRulesEngine(query, dictSpans, language);

        }
    }
}
