/*
 * Static helpers for translating a single entity and for stepping through tokens and spans.
 * getTranslatedEntity first normalizes accents, then trims and lowercases the input before asking
 * the language's DirectTranslator for a translation. If no translator exists for the language, or
 * an NLPException is thrown, it falls back to that normalized token.
 */
package com.zoho.nlp.raz.machinetranslation;

import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.helper.MachineTranslationUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;

import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class RAZMachineTranslationUtil {

    public static String getTranslatedEntity(String input, Span span, Language sourceLang) {
        String token = input;
        token = preProcessToken(token, sourceLang);
        try {
            Span[] nerSpans = new Span[]{span};
            String[] tokens = new String[]{token};
            DirectTranslator tr = TranslatorFactory.getInstanceForDirectTranslator(sourceLang, nerSpans, tokens);
            if (tr == null) {
                return token;
            }
            // May return null for an untranslatable token; an unsupported language, where the
            // factory returns null, falls back to the normalized token.
            return tr.translate(token, span);
        } catch (NLPException ex) {
            Logger.getLogger(MachineTranslationUtil.class.getName()).log(Level.SEVERE, null, ex);
        }
        return token;
    }

    private static String preProcessToken(String token, Language sourceLang) {
        NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
        token = nlpCoreImpl.normalizeAccents(token, sourceLang);
        token = token.trim().toLowerCase();
        return token;
    }

    /**
     * With tokens [a, b, c], index 1 gives c and index 2 gives null.
     */
    public static String getNextToken(int index, String[] tokens) {
        if (index == tokens.length - 1) {
            return null;
        }
        return tokens[index + 1];
    }

    /**
     * Matches on end offset only: the first span ending where currSpan ends is found, and the span
     * after it is returned. Null is returned when nothing matches or the match is the last span.
     */
    public static Span getNextSpan(Span currSpan, Span[] nerSpans) {
        for (int i = 0; i < nerSpans.length; i++) {
            Span span = nerSpans[i];

            if (span.getEnd() == currSpan.getEnd() && i != nerSpans.length - 1) {
                return nerSpans[i + 1];
            }
        }
        return null;
    }
}
