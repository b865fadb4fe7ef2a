package com.zoho.nlp.ner;

import com.zoho.nlp.DictionaryHolder;
import com.zoho.nlp.resource.models.NLPNERModel;
import com.zoho.nlp.threadlocal.NLPThreadLocal;

import opennlp.tools.util.Span;

/**
 * Spacy NER Model.
 */
public class SpacyNERModel implements NLPNERModel {

    /**
     * Gets the ner spans.
     *
     * @param tokens the tokens
     * @return the ner spans
     */
    public Span[] getNERSpans(String[] tokens) {
        Span[] dictSpanArr = new Span[0];
        // If no dictionary holder is on this thread, an empty dictionary is sent, so every token's
        // feature becomes "None".
        Object threadLocalDictionaryHolder = NLPThreadLocal.getAttribute("NLP_THREADLOCAL_DICTIONARY_HOLDER");

        if (threadLocalDictionaryHolder != null && threadLocalDictionaryHolder instanceof DictionaryHolder) {
            DictionaryHolder dictionaryHolder = (DictionaryHolder) threadLocalDictionaryHolder;
            dictSpanArr = dictionaryHolder.getDictionarySpanArr();
        }
        return SpacyNER.getNERSpans(tokens, dictSpanArr);
    }

    /**
     * Does nothing; predictions come from the Spacy server.
     *
     * @param nerModel the ner model 
     */
    public void loadModel(Object nerModel) {
    }

}
