package com.zoho.nlp.accentnormalizer.french;

import com.zoho.nlp.accentnormalizer.latin.LatinAccentNormalizer;

/**
 * This class contains all the methods which are used to remove the special
 * characters and accents specific to French.
 */
public class FrenchAccentNormalizer extends LatinAccentNormalizer {

    /**
     * Delegates entirely to the shared Latin folding; there are no French-only rules yet.
     */
    @Override
    public String normalize(String word) {
        return super.normalize(word);
    }
}
