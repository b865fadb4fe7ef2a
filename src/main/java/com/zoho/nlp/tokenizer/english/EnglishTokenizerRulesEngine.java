/*
 * Tokenizes English by running the OpenNLP maximum-entropy tokenizer on each whitespace piece, and
 * re-tokenizes any piece the model splits. After that, it breaks a fixed set of compound words
 * into their parts.
 */
package com.zoho.nlp.tokenizer.english;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.tokenizer.NLPModelTokenizer;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import opennlp.tools.tokenize.TokenizerME;
import opennlp.tools.util.Span;

public class EnglishTokenizerRulesEngine extends NLPModelTokenizer {

    public EnglishTokenizerRulesEngine(String sentence, Span[] dictSpans, Language language) {
        super(sentence, dictSpans, language);
    }

    @Override
    public void tokenize(TokenizerME tokenizer, String line, List<String> tokenizedArr) {

        // A bare "'s" is added as it is, without going back to the model.
        if(line.equals("'s")) {
            tokenizedArr.add(line);
        } else {

            String[] tokensArr = NLPUtil.splitByWhiteSpace(line);

            for (String token : tokensArr) {

                String[] newTokensArr = tokenizer.tokenize(token);

                // When the model splits a piece, each part is tokenized again. Recursion ends only
                // when, for every part, the model returns one part or none, or the part is exactly
                // "'s".
                if (newTokensArr.length > 1) {

                    for (int i = 0; i < newTokensArr.length; i++) {
                        tokenize(tokenizer, newTokensArr[i], tokenizedArr);
                    }

                } else {

                    // A single part is added directly; if the model returns no parts, nothing is
                    // added.
                    tokenizedArr.addAll(Arrays.asList(newTokensArr));
                }
            }
        }
    }

    @Override
    public String[] applyRules(String[] tokens) {

        ArrayList<String> updatedTokensArr = new ArrayList<>();

        for (String token : tokens) {

            // The lookup is exact and case-sensitive: "uptrend" becomes "up", "trend", while
            // "Uptrend" passes through unchanged.
            if (TOKEN_VS_TOKENIZED_TOKENS_MAP.containsKey(token)) {

                String[] updatedTokens = TOKEN_VS_TOKENIZED_TOKENS_MAP.get(token);

                updatedTokensArr.addAll(Arrays.asList(updatedTokens));

            } else {
                updatedTokensArr.add(token);
            }
        }

        return updatedTokensArr.toArray(new String[updatedTokensArr.size()]);
    }

    /**
     * All instances share this map; it is filled once in the static block and only read
     * afterwards.
     */
    private static final HashMap<String, String[]> TOKEN_VS_TOKENIZED_TOKENS_MAP;

    static {

        TOKEN_VS_TOKENIZED_TOKENS_MAP = new HashMap<String, String[]>();

        TOKEN_VS_TOKENIZED_TOKENS_MAP.put("uptrend", new String[]{"up", "trend"});
        TOKEN_VS_TOKENIZED_TOKENS_MAP.put("downtrend", new String[]{"down", "trend"});
    }

}
