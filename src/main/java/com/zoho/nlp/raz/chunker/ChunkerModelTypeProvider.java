/*
 * Picks the chunker model index from the current query language. Spanish gets the explicit model
 * (1), French the unbiased one (0), and any other language the English explicit model (1).
 */
package com.zoho.nlp.raz.chunker;

import com.zoho.nlp.raz.chunker.french.FrenchChunkerModelType;
import com.zoho.nlp.raz.chunker.spanish.SpanishChunkerModelType;
import com.zoho.nlp.util.NLPUtil;

public class ChunkerModelTypeProvider {

    public static int getChunkerModelType() {
       if(NLPUtil.isQuerySpanishLanguage()) {
          return SpanishChunkerModelType.EXPLICIT.getModelIndex();
       } else if(NLPUtil.isQueryFrenchLanguage()) {
           return FrenchChunkerModelType.UNBIASED.getModelIndex(); 
       } 
       return EnglishChunkerModelType.EXPLICIT.getModelIndex();
    }
}
