/*
 * A concrete NLPModelTokenizer that inherits the span-aware tokenizing flow unchanged and returns
 * the resulting tokens with no further rules applied.
 */
package com.zoho.nlp.tokenizer;

import com.zoho.nlp.machinetranslation.langdetect.Language;

import java.util.List;

import opennlp.tools.tokenize.TokenizerME;
import opennlp.tools.util.Span;

public class DefaultTokenizerRulesEngine extends NLPModelTokenizer {
    public DefaultTokenizerRulesEngine(String sentence, Span[] dictSpans, Language language) {
        super(sentence, dictSpans, language);
    }

    @Override
    public String[] applyRules(String[] tokens) {
        return tokens;
    }

    @Override
    public void tokenize(TokenizerME tokenizer, String line, List<String> tokenizedArr) {
    }
}
