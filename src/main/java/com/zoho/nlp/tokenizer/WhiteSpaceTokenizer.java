/*
 * Splits a sentence on whitespace but keeps dictionary-matched token ranges intact. The
 * deduplicated dictionary spans are index ranges over the whitespace tokens: tokens before,
 * between and after them are re-split, and tokens inside them are copied through unchanged.
 * applyRules returns its input as it is, so no language rules run after tokenizing.
 */
package com.zoho.nlp.tokenizer;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import opennlp.tools.util.Span;

public class WhiteSpaceTokenizer extends Tokenizer {

    public WhiteSpaceTokenizer(String sentence, Span[] dictSpans, Language language) {
        super(sentence, dictSpans, language);
    }

    @Override
    public String[] tokenize(String serviceName) {

        List<String> finalTokens = new ArrayList<>();
        // Example: for "show sales last month" with one pair (2,4), tokens 0 and 1 come from the
        // gap loop and tokens 2 and 3 from the span loop. start then becomes 4, and the tail loop
        // adds nothing.
        String[] rawTokens = NLPUtil.splitByWhiteSpace(sentence);

        Integer start = 0;
        Integer end = null;

        // Each pair is a start index (inclusive) and an end index (exclusive) into rawTokens. The
        // pairs are visited in the set's iteration order, and start always holds the end of the
        // previously visited pair.
        Set<Pair<Integer, Integer>> startEndIndeces = deDuplicateStartEndIndeces(dictSpans);

        for (Pair<Integer, Integer> dictSpan : startEndIndeces) {

            // If a pair begins before the previous pair's end, this gap loop runs zero times.
            end = dictSpan.getFirst();

            // Tokenizing unmatched strings
            for (int intermediate = start; intermediate < end; intermediate++) {

                String rawToken = rawTokens[intermediate];

                String[] tokensAfterTokenization = NLPUtil.splitByWhiteSpace(rawToken);

                finalTokens.addAll(Arrays.asList(tokensAfterTokenization));
            }

            // Adding matched tokens
            int spanStart = dictSpan.getFirst();
            int spanEnd = dictSpan.getSecond();

            for (int i = spanStart; i < spanEnd; i++) {

                finalTokens.add(rawTokens[i]);
            }

            // The next gap begins right after this matched range.
            start = dictSpan.getSecond();
        }

        // Tokenizing remaining string that were not matched
        for (int intermediate = start; intermediate < rawTokens.length; intermediate++) {

            String rawToken = rawTokens[intermediate];

            String[] tokensAfterTokenization = NLPUtil.splitByWhiteSpace(rawToken);

            finalTokens.addAll(Arrays.asList(tokensAfterTokenization));
        }

        return finalTokens.toArray(new String[finalTokens.size()]);
    }

    @Override
    public String[] applyRules(String[] tokens) {
        return tokens;
    }

}
