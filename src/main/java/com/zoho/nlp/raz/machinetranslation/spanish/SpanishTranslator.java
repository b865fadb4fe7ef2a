/*
 * Translates Spanish query tokens into English and treats question words specially. Tokens in a
 * whType span go to translateWhType, which uses the stored entity spans and token array to resolve
 * "que", "cual" and "cuales" from context. Every other token is looked up in the inherited
 * dictionary.
 */
package com.zoho.nlp.raz.machinetranslation.spanish;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.machinetranslation.DirectTranslator;
import com.zoho.nlp.raz.machinetranslation.RAZMachineTranslationUtil;

import opennlp.tools.util.Span;

public class SpanishTranslator extends DirectTranslator {

    public Span[] nerSpans;
    public String[] tokens;

    public SpanishTranslator(Span[] nerSpans, String[] tokens, Language language) throws NLPException {
        super(language);
        this.nerSpans = nerSpans;
        this.tokens = tokens;
    }

    @Override
    public String translate(String currToken, Span currSpan) throws NLPException {
        if (currSpan.getType().equals("whType")) {
            return translateWhType(currToken, currSpan);
        } else {
            return getDictionaryTranslatedToken(currToken);
        }
    }

    /**
     * Matching is exact and case-sensitive once any "¿" is removed, so "¿Que" misses the list and
     * is sent to the dictionary as "Que".
     */
    private String translateWhType(String whWord, Span currSpan) throws NLPException {
        String translatedToken = null;
        whWord = whWord.replace(RAZSpanishConstants.INVERTED_QUESTION, "");
        boolean isWhatOrWhichType = RAZSpanishConstants.WHTYPE_WHAT_WHICH_LIST.contains(whWord);
        if (!isWhatOrWhichType) {
            translatedToken = getDictionaryTranslatedToken(whWord);
        } else {
            // "que"/"cual" map to "what" or "which" depending on the following span or token
            Span nextSpan = RAZMachineTranslationUtil.getNextSpan(currSpan, nerSpans);
            String nextToken = RAZMachineTranslationUtil.getNextToken(currSpan.getEnd(), tokens);
            // For "que" only the type of the following entity span matters: a dimension span gives
            // "which", and any other span or no span gives "what".
            if (whWord.equals(RAZSpanishConstants.QUE)) {
                boolean isNextSpanDimension = (nextSpan != null && nextSpan.getType().equals("dimension"));
                if (isNextSpanDimension) {
                    translatedToken = "which";
                } else {
                    translatedToken = "what";
                }
            } else if (whWord.equals(RAZSpanishConstants.CUAL) || whWord.equals(RAZSpanishConstants.CUALES)) {
                boolean isNextTokenHelpingVerb = (nextToken != null && RAZSpanishConstants.HELPING_VERB.contains(nextToken));
                if (isNextTokenHelpingVerb) {
                    translatedToken = "what";
                } else {
                    translatedToken = "which";
                }
            }
            
        }
        // Every word in the what/which list matches one of the two branches, so null is returned
        // only if that list gains a word that neither branch checks.
        return translatedToken;
    }
}
