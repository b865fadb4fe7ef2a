/*
 * Builds the chunk-rule object for a language, passing the same tokens, NER spans and chunk spans
 * to every class it creates.
 */
package com.zoho.nlp.raz.chunker;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.chunker.spanish.SpanishChunkerRulesImpl;

import opennlp.tools.util.Span;

public class ChunkerRulesImplFactory {
    
    public static ChunkerRulesImpl getInstance(Language language,String[] tokensArr, Span[] nerTagsArr, Span[] chunkTagsArr) {
        
        switch(language) {
        
            case ENGLISH :
                return new ChunkerRulesImpl(tokensArr,nerTagsArr,chunkTagsArr);
                
            case SPANISH :
            // French shares the Spanish rules class, so for both languages
            // canConsiderPreviousEntity holds only for "measure".
            case FRENCH  :
                return new SpanishChunkerRulesImpl(tokensArr,nerTagsArr,chunkTagsArr);
                
            default      :
                return new ChunkerRulesImpl(tokensArr,nerTagsArr,chunkTagsArr);
        }
    }
}
