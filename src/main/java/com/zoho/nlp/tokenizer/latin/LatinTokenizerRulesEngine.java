/*
 * Tokenises Latin-script text in two passes: tokenize splits on whitespace and refines each piece
 * with an OpenNLP TokenizerME, collecting results in the caller's list, and applyRules then
 * separates trailing commas from word tokens. The constructor passes its arguments straight to
 * NLPModelTokenizer.
 */
package com.zoho.nlp.tokenizer.latin;

import com.zoho.nlp.machinetranslation.helper.NumericCriteriaHelper;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.tokenizer.NLPModelTokenizer;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.tokenize.TokenizerME;
import opennlp.tools.util.Span;

public class LatinTokenizerRulesEngine extends NLPModelTokenizer {

    private static final Logger LOGGER = Logger.getLogger(LatinTokenizerRulesEngine.class.getName());

    public LatinTokenizerRulesEngine(String input, opennlp.tools.util.Span[] dictionarySpans, Language language) {
        super(input, dictionarySpans, language);
    }

    @Override
    public void tokenize(TokenizerME tokenizer, String token, List<String> tokensValue) {
        String[] tokensArr = NLPUtil.splitByWhiteSpace(token);
        for (String stringToken : tokensArr) {
            String[] chunksArr = tokenizer.tokenize(stringToken);
            // A piece the model splits further is fed back through tokenize, so each chunk is
            // whitespace-split and retokenised until the model returns it as one chunk; tokens are
            // appended in input order.
            if (chunksArr.length > 1) {
                for (String string : chunksArr) {
                    tokenize(tokenizer, string, tokensValue);
                }
            } else {
                tokensValue.addAll(Arrays.asList(chunksArr));
            }
        }
    }

    @Override
    public String[] applyRules(String[] tokens) {
        try {
            List<String> finalTokens = new ArrayList();
            for (String tok : tokens) {
                if (tok.endsWith(",")) {
                    String remainingToken = tok.substring(0, tok.length() - 1).trim();
                    // A comma after what the helper treats as only a number stays attached;
                    // otherwise the word and a separate comma are emitted, e.g. "Paris," gives
                    // "Paris" and ",".
                    if (NumericCriteriaHelper.isOnlyNumberPresentInString(remainingToken)) {
                        finalTokens.add(tok);
                    } else {
                        if (!remainingToken.isEmpty()) {
                            finalTokens.add(remainingToken);
                        }
                        finalTokens.add(",");
                    }
                } else {
                    finalTokens.add(tok);
                }
            }
            return finalTokens.toArray(new String[finalTokens.size()]);
        } catch (Exception ex) {
            // Any failure discards the partial list and returns the input tokens unchanged.
            LOGGER.log(Level.SEVERE, "Exception occured while applying rules in tokenization.", ex);
            return tokens;
        }
    }
    
}
