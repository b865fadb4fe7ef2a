/*
 * Identity reverse translator: translate hands back each token exactly as given, so no dictionary
 * is loaded and the superclass receives a null map.
 */
package com.zoho.nlp.raz.machinetranslation.reverse;

import com.zoho.nlp.machinetranslation.TranslatorType;
import com.zoho.nlp.machinetranslation.langdetect.Language;

public class DefaultReverseTranslator extends ReverseTranslator {

    public DefaultReverseTranslator(Language language, TranslatorType type) {
        super(language, null, type);
    }

    @Override
    public String translate(String token) {
        return token;
    }
}
