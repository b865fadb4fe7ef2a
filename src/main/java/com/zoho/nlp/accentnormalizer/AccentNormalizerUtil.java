package com.zoho.nlp.accentnormalizer;

import com.zoho.nlp.machinetranslation.langdetect.Language;

/**
 * This Util method for NLP Accent Normalizer. It contains all the prebuild
 * methods that are used across all NLP features.
 */
public class AccentNormalizerUtil {

    /**
     * Removes accents/diacritics, and special characters and returns an
     * unaccented string.
     *
     * @param unaccentedString - The string to be normalized.
     * @return Normalized String.
     */
    public static String normalizeAccents(String unaccentedString) {
        // A new normalizer is built on every call, chosen from the current query language.
        AccentNormalizerInterface accentNormalizerInstance = AccentNormalizerFactory.getInstanceForNormalizer();
        return accentNormalizerInstance.normalize(unaccentedString);
    }

    /**
     * Removes accents/diacritics, and special characters and returns an
     * unaccented array of strings.
     *
     * @param unaccentedStrings - The array of strings to be normalized.
     * @return Normalized String Array.
     */
    public static String[] normalizeAccents(String[] unaccentedStrings) {
        // The output array has the same length and order as the input; a null array throws before
        // anything is built.
        String[] normalizedStrings = new String[unaccentedStrings.length];
        for (int i = 0; i < unaccentedStrings.length; i++) {
            // Each element goes through the query-language path, so every element uses the same
            // language.
            normalizedStrings[i] = normalizeAccents(unaccentedStrings[i]);
        }
        return normalizedStrings;
    }

    /**
     * This method remove the special characters and accents of given token on
     * the basis of the Language
     *
     * @param _token   - Token need to be normalize
     * @param language - {@link Language} (Language of the token)
     * @return Normalized Token
     */
    public static String normalizeAccents(String _token, Language language) {
        // The language is passed in rather than read from the query, so callers can normalize
        // tokens of a known language.
        AccentNormalizerInterface accentNormalizerInstance = AccentNormalizerFactory.getInstanceForNormalizer(language);
        return accentNormalizerInstance.normalize(_token);
    }
}
