package com.zoho.nlp.raz.machinetranslation;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;

import opennlp.tools.util.Span;

/**
 * Concrete implementation for {@link DirectTranslator} class.
 *
 * Returns tokens unchanged and reports that no translation is possible.
 */
public class DefaultTranslator extends DirectTranslator {

    /**
     * Passes a null dictionary and translationPossible false, so callers skip translation.
     */
    public DefaultTranslator(Language language) throws NLPException {
        super(language, null, false);
    }

    @Override
    public String translate(String spanToken, Span span) throws NLPException {
        // Identity translation, never null, so nothing is replaced or logged as untranslated.
        return spanToken;
    }
}
