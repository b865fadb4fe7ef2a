/*
 * Chunker helpers. One turns named-entity spans into a per-token label sequence that stands in for
 * POS tags. The other checks whether a token is a how-many or how-much question phrase in the
 * query's language.
 */
package com.zoho.nlp.raz.chunker;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.machinetranslation.spanish.RAZSpanishConstants;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Objects;

import opennlp.tools.util.Span;

public class RAZChunkerUtil {

    /**
     * Walks the spans in order. Tokens before a span get "other", the span's first token gets
     * type+"start" and its remaining tokens type+"continue", and the rest are padded with "other"
     * up to the sentence length. Example: 5 tokens with one date span [1,3) give other, datestart,
     * datecontinue, other, other. A span that ends at or before the current position adds nothing.
     */
    public static String[] getPOSTagsForChunker(String[] querySentence, Span[] namedEntities) {
        ArrayList<String> posTagsList = new ArrayList<String>();
        int tokenCounter = 0;
        for (int i = 0; i < namedEntities.length; i++) {
            int start = namedEntities[i].getStart();
            int end = namedEntities[i].getEnd();
            for (; tokenCounter < start; tokenCounter++) {
                posTagsList.add("other");
            }
            for (; tokenCounter < end; tokenCounter++) {
                if (tokenCounter == start) {
                    posTagsList.add(namedEntities[i].getType() + "start");
                } else {
                    posTagsList.add(namedEntities[i].getType() + "continue");
                }
            }
        }
        for (int i = tokenCounter; i < querySentence.length; i++) {
            posTagsList.add("other");
        }
        return posTagsList.toArray(new String[posTagsList.size()]);
    }
    
    /**
     * English matches only the exact strings "how many" and "how much", so the token must hold the
     * whole phrase. Spanish checks a constant list. Every other language returns false, and a null
     * token throws NullPointerException.
     */
    public static boolean isHowManyOrHowMuch(String currToken) {
        
        Objects.requireNonNull(currToken);

        Language language = NLPUtil.getQueryLanguage();
        switch(language) {
            
            case ENGLISH :
                return currToken.equals("how many") || currToken.equals("how much");
                
            case SPANISH :
                return RAZSpanishConstants.WHTYPE_HOW_LIST.contains(currToken);
                
            default      :
                return false;
        }
    }
}
