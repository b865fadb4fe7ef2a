package com.zoho.nlp.accentnormalizer.english;

import com.zoho.nlp.accentnormalizer.AccentNormalizerInterface;

/**
 * Accent normalizer for English; English tokens need no normalization.
 */
public class EnglishAccentNormalizer implements AccentNormalizerInterface {

    /**
     * Returns the given token unchanged.
     *
     * @param word - token that need to be normalize
     * @return - the same token
     */
    @Override
    public String normalize(String word) {
        // No folding is done, so null and accented input come back unchanged.
        return word;
    }
}
