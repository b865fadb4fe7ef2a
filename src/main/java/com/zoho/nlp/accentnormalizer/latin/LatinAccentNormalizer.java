/*
 * Folds accents and diacritics out of one word by passing it, as a single token, through a Lucene
 * filter that applies ICU's utr30 folding data to Greek and Latin characters only. The Spanish and
 * French normalizers delegate here unchanged, and an empty result or an I/O failure gives back the
 * input word.
 */
package com.zoho.nlp.accentnormalizer.latin;

import com.ibm.icu.text.FilteredNormalizer2;
import com.ibm.icu.text.Normalizer2;
import com.ibm.icu.text.UnicodeSet;
import com.zoho.nlp.accentnormalizer.AccentNormalizerInterface;

import java.io.IOException;
import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.core.KeywordTokenizer;
import org.apache.lucene.analysis.icu.ICUFoldingFilter;
import org.apache.lucene.analysis.icu.ICUNormalizer2Filter;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;

/**
 * This class contain all the methods to used to remove special characters and
 * accents specific to all the latin languages.
 */
public abstract class LatinAccentNormalizer implements AccentNormalizerInterface {

    @Override
    public String normalize(String word) {
        try {
            // KeywordTokenizer emits the whole input as one token, so spaces or punctuation inside
            // the word never split it.
            KeywordTokenizer src = new KeywordTokenizer(new StringReader(word));
            // Only Greek and Latin characters are folded
            UnicodeSet unicodeSet = new UnicodeSet().applyPattern("[[:Greek:][:Latin:]]");
            // The utr30 data is read from the resource bundled with ICUFoldingFilter, and the
            // filter leaves characters outside the Greek/Latin set as they are; this normalizer is
            // rebuilt on every call.
            Normalizer2 normalizeFilter = new FilteredNormalizer2(
                    Normalizer2.getInstance(ICUFoldingFilter.class.getResourceAsStream("utr30.nrm"), "utr30",
                            Normalizer2.Mode.COMPOSE), unicodeSet);
            String normalizedWord;
            try (TokenStream tok = new ICUNormalizer2Filter(src, normalizeFilter)) {
                // Lucene requires reset before the first incrementToken and end before close;
                // try-with-resources does the close.
                tok.reset();
                tok.incrementToken();
                normalizedWord = tok.getAttribute(CharTermAttribute.class).toString();
                tok.end();
            }
            // An empty term, as from an empty input word, falls back to the original word.
            if (normalizedWord == null || normalizedWord.isEmpty()) {
                return word;
            }
            return normalizedWord;
        } catch (IOException ex) {
            // The error is logged and the unnormalized word is returned below.
            Logger.getLogger(LatinAccentNormalizer.class.getName()).log(Level.SEVERE, null, ex);
        }
        return word;
    }

}
