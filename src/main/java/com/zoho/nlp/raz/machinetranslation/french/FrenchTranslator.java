/*
 * Translates French query tokens into English one at a time by looking each token up in the
 * inherited DirectTranslator dictionary. The stored entity spans and token array play no part in
 * translate, which ignores the span it is given.
 */
package com.zoho.nlp.raz.machinetranslation.french;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.machinetranslation.DirectTranslator;

import opennlp.tools.util.Span;

public class FrenchTranslator extends DirectTranslator {

    public Span[] nerSpans;
    public String[] tokens;

    public FrenchTranslator(Span[] nerSpans, String[] tokens, Language language) throws NLPException {
        super(language);
        this.nerSpans = nerSpans;
        this.tokens = tokens;
    }

    @Override
    public String translate(String currToken, Span currSpan) throws NLPException {
        return getDictionaryTranslatedToken(currToken);
    }

}
