/*
 * Implements the translation interface as a pass-through that ignores the source language and
 * wraps the query and both span arrays, unchanged, in a new holder.
 */
package com.zoho.nlp.machinetranslation.core;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.querydetails.Sentence;

import opennlp.tools.util.Span;

/**
 * Default engine that returns the sentence details without translating them.
 */
public class DefaultMachineTranslationEngine implements MachineTranslationInterface {

    @Override
    public SentenceDetailsHolder translateSentenceDetails(Sentence query, Span[] nerSpans, Span[] chunkSpans, Language sourceLanguage) {
        return new SentenceDetailsHolder(query, nerSpans, chunkSpans);
    }

}
