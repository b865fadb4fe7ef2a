/*
 * Declares one call that takes a sentence, its NER and chunk spans and a source language, and
 * returns a holder.
 */
package com.zoho.nlp.machinetranslation.core;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.querydetails.Sentence;

import opennlp.tools.util.Span;

public interface MachineTranslationInterface {

        public SentenceDetailsHolder translateSentenceDetails(Sentence query, Span[] nerSpans, Span[] chunkSpans, Language sourceLanguage);
}
