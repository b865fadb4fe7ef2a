package com.zoho.nlp.accentnormalizer;

/**
 * This interface contains all the abstract method for Accent Normalization.
 */
public interface AccentNormalizerInterface {

    /**
     * Normalize the given word by removing special characters, Diacritics, and Accents.
     *
     * @param word - {@link String} (word that need to be Normalize)
     * @return {@link String} word once normalized.
     */
    String normalize(String word);
}
