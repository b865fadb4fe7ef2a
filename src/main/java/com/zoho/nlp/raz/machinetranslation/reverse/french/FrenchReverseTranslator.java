/*
 * French reverse translator with no behaviour of its own: the superclass loads the dictionary for
 * the given language and type and does the lookup.
 */
package com.zoho.nlp.raz.machinetranslation.reverse.french;

import com.zoho.nlp.machinetranslation.TranslatorType;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.machinetranslation.reverse.ReverseTranslator;

public class FrenchReverseTranslator extends ReverseTranslator {

    public FrenchReverseTranslator(Language language, TranslatorType type) {
        super(language, type);
    }
}
