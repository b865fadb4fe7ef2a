package com.zoho.nlp.accentnormalizer;

import com.zoho.nlp.accentnormalizer.english.EnglishAccentNormalizer;
import com.zoho.nlp.accentnormalizer.french.FrenchAccentNormalizer;
import com.zoho.nlp.accentnormalizer.spanish.SpanishAccentNormalizer;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.util.NLPUtil;

/**
 * This is Factory class used for Accent Normalization
 */
public class AccentNormalizerFactory {

    /**
     * Get the Instance for Normalizer.
     *
     * @return {@link AccentNormalizerInterface} - Instance for Normalizer.
     */
    public static AccentNormalizerInterface getInstanceForNormalizer() {
        // The query language comes from NLPUtil; a null language falls back to the English
        // normalizer, which returns words unchanged.
        return getInstanceForNormalizer(NLPUtil.getQueryLanguage());
    }

    /**
     * Get the Instance for Normalizer
     *
     * @param language - {@link Language} (language)
     * @return Instance for Normalizer.
     */
    public static AccentNormalizerInterface getInstanceForNormalizer(Language language) {
        // Only Spanish and French get accent folding; every other language, and null, gets a new
        // English normalizer that leaves the word as is.
        if (language != null) {
            switch (language) {
                case SPANISH:
                    return new SpanishAccentNormalizer();
                case FRENCH:
                    return new FrenchAccentNormalizer();
                default:
                    return new EnglishAccentNormalizer();
            }
        }
        return new EnglishAccentNormalizer();
    }
}
