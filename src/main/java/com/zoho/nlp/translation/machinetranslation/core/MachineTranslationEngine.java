/*
 * Rewrites the NER spans of a query by looking each span's text up in the output language's
 * criteria dictionaries and substituting the matched span types. translateSentenceDetails builds
 * the sentence and its holder. getTranslatedSentenceDetailsHolder then walks the NER spans, skips
 * those that are only numbers, and gets each replacement from getMatchedDictionarySpan. That
 * method strips punctuation, runs every dictionary finder, merges the resulting spans and rebuilds
 * the text in replaceTokensWithSpan. Replacements are written back through SentenceHolderModifier,
 * which receives the span list and the current index.
 */
package com.zoho.nlp.translation.machinetranslation.core;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.core.SentenceDetailsHolder;
import com.zoho.nlp.machinetranslation.core.SentenceHolderModifier;
import com.zoho.nlp.machinetranslation.helper.MachineTranslationUtil;
import com.zoho.nlp.machinetranslation.helper.NumericCriteriaHelper;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.querydetails.Sentence;
import com.zoho.nlp.querydetails.SentenceBuilder;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.translation.machinetranslation.dict.CustomDictionaryFeatureMergeSpansImpl;
import com.zoho.nlp.translation.machinetranslation.dict.MachineTranslationDictionaryHandler;
import com.zoho.nlp.translation.trace.CriteriaExtractionTracer;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.util.Span;

public class MachineTranslationEngine {

  public SentenceDetailsHolder translateSentenceDetails(String userQuery, Span[] nerSpanArr, Span[] chunkSpanArr,
      Language inputLanguage, Language outputLanguage) {
    Sentence sentence = new SentenceBuilder(inputLanguage)
        .withUserQuery(userQuery).formOtherKindOfSentences(false).build();
    SentenceDetailsHolder sentenceDetailsHolder = new SentenceDetailsHolder(sentence, nerSpanArr, chunkSpanArr);
    try{
      // Any exception, runtime ones included, is logged, and the holder created above is returned;
      // it may already carry the replacements made before the failure.
      sentenceDetailsHolder = getTranslatedSentenceDetailsHolder(sentenceDetailsHolder, inputLanguage, outputLanguage);
    }catch (Exception ex){
      Logger.getLogger(MachineTranslationEngine.class.getName()).log(Level.SEVERE, null, ex);
    }
    return sentenceDetailsHolder;
  }

  private SentenceDetailsHolder getTranslatedSentenceDetailsHolder(SentenceDetailsHolder sentenceDetailsHolder,Language inputLanguage,
      Language outputLanguage) throws NLPException {
    String methodID = MachineTranslationEngine.class.getName() + ".getTranslatedSentenceDetailsHolder";
    CriteriaExtractionTracer.startMethodAction(methodID, new StringTrace("Input tokens: "+sentenceDetailsHolder.getSentence().getUserQuery()));
    ArrayList<Span> nerSpanList = new ArrayList<>();
    // The spans are copied into a mutable list because the modifier receives this list. The loop
    // bound is re-read on each pass, so any change the modifier makes to the list's length changes
    // the walk.
    nerSpanList.addAll(Arrays.asList(sentenceDetailsHolder.getNerSpanArr()));
    for (int i = 0; i < nerSpanList.size(); i++) {
      Span span = nerSpanList.get(i);
      String spanType = span.getType();
      // The query is split on single spaces anew for each span, so span indexes refer to
      // space-separated positions in the current query.
      String spantoken = MachineTranslationUtil.getTokenVal(span, sentenceDetailsHolder.getUserQuery().split(" "));
      // Spans made up only of numbers keep their original text.
      if (NumericCriteriaHelper.isOnlyNumberPresentInString(spantoken)) {
        continue;
      }
      // When no dictionary span matches, the result is the punctuation-stripped token text, not
      // null.
      String replaceableToken = getMatchedDictionarySpan(spantoken, outputLanguage);
      if (replaceableToken == null) {
        Logger.getLogger(MachineTranslationEngine.class.getName()).log(Level.WARNING, "No match found for {0}", spantoken);
        CriteriaExtractionTracer.addMessageAction(methodID, new StringTrace("Input Token: "+spantoken+" , Output Token: "+replaceableToken));
        continue;
      }
      // Replacing the whole string with the replacement amounts to taking the replacement, trimmed
      // and lowercased; "Foo Bar" becomes "foo bar".
      spantoken = spantoken.replace(spantoken, replaceableToken).trim().toLowerCase();
      SentenceHolderModifier.updateSentenceHoldertWithReplaceableToken(nerSpanList, i, spantoken, sentenceDetailsHolder);
      CriteriaExtractionTracer.addMessageAction(methodID, new StringTrace("Input Token: "+spantoken+" , Output Token: "+replaceableToken));
    }
    CriteriaExtractionTracer.endMethodAction(methodID, new StringTrace("Output tokens: "+sentenceDetailsHolder.getSentence().getUserQuery()));
    return sentenceDetailsHolder;
  }

  private String getMatchedDictionarySpan(String token, Language outputLanguage) throws NLPException {
    ArrayList<String> tokens = new ArrayList<>();
    // Splitting on a single space yields empty tokens where the text has consecutive spaces.
    Collections.addAll(tokens, token.split(" "));
    String[] preProcessedTokens = preprocessTokens(tokens);
    CustomDictionaryFeatureMergeSpansImpl mergeSpanImpl = new CustomDictionaryFeatureMergeSpansImpl();
    // A null map leaves the span array empty, so the rebuilt text is just the punctuation-stripped
    // tokens.
    Map<DictionaryNameFinder, Double> connectorDictMap = MachineTranslationDictionaryHandler.getCriteriaDictionary(TranslatorsUtil.getServiceName(), outputLanguage);
    Span[] connectorSpanArr = new Span[0];
    if (connectorDictMap != null) {
      List<Span> connectorSpans = new ArrayList<>();
      // The weights are ignored here. The spans from every finder are pooled and then merged into
      // one array.
      connectorDictMap.forEach((dictionaryNameFinder, probability) -> connectorSpans.addAll(Arrays.asList(dictionaryNameFinder.find(preProcessedTokens))));
      connectorSpanArr = mergeSpanImpl.mergeSpans(connectorSpans.toArray(new Span[connectorSpans.size()]));
    }
    return replaceTokensWithSpan(preProcessedTokens, connectorSpanArr);
  }

  /**
   * Returns the type of the first matched span whose start and end both equal those of the current
   * span, or null if none does.
   */
  private String getReplaceableToken(Span currentSpan, Span[] matchedSpans) {
    int currentStart = currentSpan.getStart();
    int currentEnd = currentSpan.getEnd();
    for (Span span : matchedSpans) {
      if (currentStart == span.getStart() && currentEnd == span.getEnd()) {
        return span.getType();
      }
    }
    return null;
  }

  /**
   * One output token is kept per input token, in the same order, so span indexes from the finders
   * line up with the original split.
   */
  private String[] preprocessTokens(ArrayList<String> tokens) {
    ArrayList<String> tokensList = new ArrayList<>();
    tokens.stream().forEach((token) -> {
      String rawToken = NumericCriteriaHelper.removePunctuations(token);
      tokensList.add(rawToken);
    });
    return tokensList.toArray(new String[tokensList.size()]);
  }

  /**
   * Matched spans are written out as their type, and the unmatched tokens before the first span,
   * between spans and after the last span are copied through.
   */
  private String replaceTokensWithSpan(String[] tokens, Span[] connectorSpanArr) {
    StringBuilder output = new StringBuilder();
    // Only multi-token input goes through span splicing. A single token is replaced by the first
    // span's type, or kept as it is.
    if (tokens.length > 1) {
      String msg = String.join(" ", tokens);
      // For tokens a b c d e and one span [1,3) of type T, the output is a, then T, then d and e:
      // token 0 as the prefix and tokens 3 to 4 as the tail.
      for (int i = 0; i < connectorSpanArr.length; i++) {
        Span span = connectorSpanArr[i];
        int start = span.getStart();
        int end = span.getEnd();
        // The prefix is taken from the previous span's end (or index 0) to start-1, e.g. a first
        // span starting at 2 copies tokens 0 and 1.
        int prevEnd = i == 0 ? 0 : connectorSpanArr[i - 1].getEnd();
        // No prefix is copied when a span starts right where the previous one ended, or at index 0
        // for the first span.
        if (start > prevEnd) {
          output.append(NLPUtil.getTokenUsingStartAndEndIndex(prevEnd, start-1, tokens)).append(" ");
        }
        output.append(span.getType()).append(" ");
        // The tail from end to length-1 is copied when any tokens remain after the last span.
        if (i == connectorSpanArr.length - 1 && end < tokens.length) {
          output.append(NLPUtil.getTokenUsingStartAndEndIndex(end, tokens.length - 1, tokens));
          output.append(" ");
        }
      }
      // When there are no spans, the whole joined message is output.
      output.append(output.toString().isEmpty() ? msg : "");
    } else {
      String selected = connectorSpanArr.length > 0 ? connectorSpanArr[0].getType() : tokens[0];
      output.append(selected);
    }
    // The trim removes the space appended after the last piece.
    return output.toString().trim();
  }
}
