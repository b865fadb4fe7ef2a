/*
 * Spanish reverse translator with no behaviour of its own. Construction loads the dictionary for
 * the given language and type, and translation uses the inherited exact-match lookup.
 */
package com.zoho.nlp.raz.machinetranslation.reverse.spanish;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.TranslatorType;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.machinetranslation.reverse.ReverseTranslator;

public class SpanishReverseTranslator extends ReverseTranslator {

    public SpanishReverseTranslator(Language language, TranslatorType type) throws NLPException {
        super(language, type);
    }

}
