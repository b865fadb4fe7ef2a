package com.zoho.nlp.raz.machinetranslation;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.TranslatorType;
import com.zoho.nlp.machinetranslation.exception.MachineTranslationException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.machinetranslation.french.FrenchTranslator;
import com.zoho.nlp.raz.machinetranslation.reverse.DefaultReverseTranslator;
import com.zoho.nlp.raz.machinetranslation.reverse.ReverseTranslator;
import com.zoho.nlp.raz.machinetranslation.reverse.french.FrenchReverseTranslator;
import com.zoho.nlp.raz.machinetranslation.reverse.spanish.SpanishReverseTranslator;
import com.zoho.nlp.raz.machinetranslation.spanish.SpanishTranslator;

import opennlp.tools.util.Span;

/**
 * Factory class to provide instance for a corresponding implementation of
 * Machine translation based on the language type.
 */
public class TranslatorFactory {

    /**
     * Return the {@link DirectTranslator} instance for a given
     * {@link Language}
     *
     * @param srcLanguage source language of the NLP query input
     * @param nerSpans nerSpans of the query
     * @param tokens tokens of the query
     *
     * @return {@link DirectTranslator}, or null for an unsupported language
     * @throws NLPException
     */
    public static DirectTranslator getInstanceForDirectTranslator(Language srcLanguage, Span[] nerSpans, String[] tokens) throws NLPException {
        try {
            // A null srcLanguage makes the switch throw NullPointerException, which is not wrapped
            // as NLPException.
            switch (srcLanguage) {
                case ENGLISH:
                    // English needs no translation, so DefaultTranslator returns tokens unchanged.
                    return new DefaultTranslator(srcLanguage);
                case SPANISH:
                    return new SpanishTranslator(nerSpans, tokens, srcLanguage);
                case FRENCH:
                    return new FrenchTranslator(nerSpans, tokens, srcLanguage);
                default:
                    // Callers must check for null; a new language needs a case here.
                    return null;
            }
        } catch (NLPException ex) {
            // Construction failures are rewrapped with the language so the log shows which
            // translator failed.
            throw new NLPException(MachineTranslationException.COULD_NOT_INSTANTIATE_DIRECT_TRANSLATOR_CLASS, ex, "LANGUAGE: " + srcLanguage);
        }
    }

    /**
     * Return the {@link ReverseTranslator} instance for a given
     * {@link Language}
     *
     * @param srcLanguage source language of the NLP query input
     * @param translatorType type of the translator
     * @return {@link ReverseTranslator}, or null for an unsupported language
     * @throws NLPException
     */
    public static ReverseTranslator getInstanceForReverseTranslator(Language srcLanguage, TranslatorType translatorType) throws NLPException {
        try {
            switch (srcLanguage) {
                case ENGLISH:
                    // English uses the default reverse translator; the translatorType is forwarded
                    // unchanged to every implementation.
                    return new DefaultReverseTranslator(srcLanguage, translatorType);
                case SPANISH:
                    return new SpanishReverseTranslator(srcLanguage, translatorType);
                case FRENCH:
                    return new FrenchReverseTranslator(srcLanguage, translatorType);
                default:
                    // Unsupported languages return null rather than throwing, same as the direct
                    // translator factory.
                    return null;
            }
        } catch (NLPException ex) {
            throw new NLPException(MachineTranslationException.COULD_NOT_INSTANTIATE_REVERSE_TRANSLATOR_CLASS, ex, "LANGUAGE: " + srcLanguage);
        }
    }

}
