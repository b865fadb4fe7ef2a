/*
 * Finds adjective-dictionary entities in the stretches of an English query that lie outside the
 * named-entity spans. getImportantPOSEntites splits the tokens into the gaps between consecutive
 * NER spans and passes each gap to getMatches for an exact dictionary lookup. It then shifts every
 * match back to sentence token offsets and wraps it with the token and POS tag at the match's
 * first position. Any exception is logged, and the entities gathered up to that point are
 * returned.
 */
package com.zoho.nlp.raz.pos;

import com.zoho.nlp.datamodel.dict.NERDictSpan;
import com.zoho.nlp.datamodel.dict.NLPConstantDictionaryUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.data.DataDictSpan;
import com.zoho.nlp.querydetails.POSDataHolder;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class RAZPOSEntitesExtractor {

  private static final Logger LOGGER = Logger.getLogger(RAZPOSEntitesExtractor.class.getName());

  /*
    This method extracts important POS entities outside the NER spans and returns Span Objects accounting for the POS Tags of multiple words
  */
  public POSDataHolder[] getImportantPOSEntites(String[] tokens, Span[] nerSpanArr, Span[] chunkerSpans, Language queryLanguage) {

    //Function Variables
    ArrayList<POSDataHolder> importantPOSEntitesArr = new ArrayList<>();

    //Get Important POS Entities
    try {

      //NLP Feature Flag Check
      if (NLPConstantDictionaryUtil.isAdjectiveDictionaryEnabled()) {

        // Tags are computed for the whole query, so posTags[y] lines up with tokens[y].
        String[] posTags = NLPUtil.getPosTags(tokens);

        //Query Language Check
        if (queryLanguage == Language.ENGLISH) {

          int x = 0;
          int spanIndex = 0;
          // Only the next unconsumed span is compared with y, so this relies on nerSpanArr being
          // sorted by start and lying within the tokens. With six tokens and one span [2,4), the
          // first pass collects tokens 0 and 1 and meets the span at y=2, setting x to 3. The loop
          // then resumes at 4 and collects tokens 4 and 5 as a second phrase starting at 4.
          for (x = 0; x < tokens.length; x++) {

            //Variables
            ArrayList<String> phraseTokensArr = new ArrayList<>();
            ArrayList<String> phrasePOSArr = new ArrayList<>();

            int y = 0;
            int currentStartVal = x;
            for (y = x; y < tokens.length; y++) {

              if (spanIndex < nerSpanArr.length) {

                //Span Index Not Exhausted
                if (y == nerSpanArr[spanIndex].getStart()) {

                  //If Token is start of NER Span, continue after the NER Span
                  x = nerSpanArr[spanIndex].getEnd() - 1;
                  // x was set to the span's end minus one, so the outer increment lands on the
                  // first token after the span. A span that starts right at x leaves the phrase
                  // empty, and no lookup runs.
                  spanIndex++;
                  break;
                }
                else {
                  //Outside NER Spans
                  phraseTokensArr.add(tokens[y]);
                  phrasePOSArr.add(posTags[y]);
                }
              }
              else {
                phraseTokensArr.add(tokens[y]);
                phrasePOSArr.add(posTags[y]);
              }
              
              // Keeps x on the last collected token, so that when the inner loop reaches the end,
              // the outer loop also ends after its increment.
              x = y;
            }

            //Perform Phrase Exact Match
            //Update Start Index based on currentStartVal
            if (!phraseTokensArr.isEmpty()) {

              String[] strTokens = phraseTokensArr.toArray(new String[phraseTokensArr.size()]);
              Span[] posEntities = getMatches(strTokens);

              // Match offsets are relative to the phrase, so currentStartVal is added to both
              // ends. NERDictSpan matches also keep their probability and match stage.
              for (Span posEntity : posEntities) {
                Span updatedSpan = null;
                if (posEntity instanceof NERDictSpan) {
                  updatedSpan = new NERDictSpan(currentStartVal + posEntity.getStart(), currentStartVal + posEntity.getEnd(), posEntity.getType(), posEntity.getProb(), ((NERDictSpan)posEntity).getMatchStage());
                } else {
                  updatedSpan = new Span(currentStartVal + posEntity.getStart(), currentStartVal + posEntity.getEnd(), posEntity.getType());
                }
                // The token and tag are read from the phrase lists at the match's phrase-relative
                // start, not from the sentence arrays.
                POSDataHolder posDataHolder = new POSDataHolder(phraseTokensArr.get(posEntity.getStart()), phrasePOSArr.get(posEntity.getStart()), updatedSpan, null);
                importantPOSEntitesArr.add(posDataHolder);
              }
            }
          }
        }
      }
    }
    catch (Exception e) {

      //Logging
      LOGGER.log(Level.SEVERE, "Error while Extracting Important Adj/Verbs/Adverbs", e);
    }
    return importantPOSEntitesArr.toArray(new POSDataHolder[importantPOSEntitesArr.size()]);
  }

  /**
   * Looks the phrase up in the adjective dictionary and keeps only exact matches. A null lookup or
   * any exception returns an empty array.
   */
  private Span[] getMatches(String[] tokens) {

    Span[] dictSpanArr = new Span[0];

    try {
      //Variables
      DataDictSpan dictSpansMatch = null;

      //Get Dict Span
      dictSpansMatch = NLPConstantDictionaryUtil.getAdjectiveDictSpans(tokens, Boolean.FALSE, Boolean.FALSE);

      if (dictSpansMatch != null) {
        dictSpanArr = NLPConstantDictionaryUtil.getExactlyMatchedConstantDictSpans(dictSpansMatch, Boolean.FALSE);
      }
    }
    catch (Exception ex) {
      Logger.getLogger(RAZPOSEntitesExtractor.class.getName()).log(Level.SEVERE, null, ex);
    }

    return dictSpanArr;
  }
  
  /**
   * Runs phraseTokensArr through the constant dictionary instead of the adjective dictionary and
   * applies the same exact-match filter. It returns an empty array on a null lookup or on failure.
   */
  private Span[] getMatches(int currIndex, ArrayList<String> phraseTokensArr, ArrayList<String> phrasePOSArr) {

    Span[] dictSpanArr = new Span[0];

    try {
      //Variables
      DataDictSpan dictSpansMatch = null;

      //Get Dict Span
      dictSpansMatch = NLPConstantDictionaryUtil.getConstantDictSpans(phraseTokensArr.toArray(new String[phraseTokensArr.size()]), Boolean.FALSE, Boolean.FALSE);

      if (dictSpansMatch != null) {
        dictSpanArr = NLPConstantDictionaryUtil.getExactlyMatchedConstantDictSpans(dictSpansMatch, Boolean.FALSE);
      }
    }
    catch (Exception ex) {
      Logger.getLogger(RAZPOSEntitesExtractor.class.getName()).log(Level.SEVERE, null, ex);
    }

    return dictSpanArr;
  }
}
