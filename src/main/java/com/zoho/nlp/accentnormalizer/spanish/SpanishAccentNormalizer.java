package com.zoho.nlp.accentnormalizer.spanish;

import com.zoho.nlp.accentnormalizer.latin.LatinAccentNormalizer;

/**
 * This class contains all the methods which are used to remove the special
 * characters and accents specific to Spanish.
 */
public class SpanishAccentNormalizer extends LatinAccentNormalizer {

    /**
     * Delegates entirely to the shared Latin folding; there are no Spanish-only rules yet.
     */
    @Override
    public String normalize(String word) {
        return super.normalize(word);
    }
}
