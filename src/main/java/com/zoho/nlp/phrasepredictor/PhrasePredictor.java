/*
 * Predicts the phrases that can come before, after or inside a query by running a fixed cascade of
 * predictors and returning the first stage that yields results. When the NDFA flag is on, NDFA
 * creamy and then non-creamy predictions are tried first. Otherwise the Markov predictor runs its
 * creamy, non-creamy and backup approaches, collecting n-gram-backed or gram-restricted results
 * into a per-approach map that a utility reduces to the best words. The start, end and mid entry
 * points all funnel into getPredictedPhrases; the mid path calls it repeatedly to grow the left
 * part toward the right part. Subclasses supply applyRulesOnNextWord, which filters results from
 * most stages, and the last Markov result is kept in instance state readable through
 * getPredictedWords.
 */
package com.zoho.nlp.phrasepredictor;

import com.zoho.nlp.autosuggestion.ASUtil;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.phrasepredictor.TemplateConstants;
import com.zoho.nlp.phrasepredictor.markov.MarkovPhrasePredictor;
import com.zoho.nlp.phrasepredictor.ndfa.NDFAPhrasePredictor;
import com.zoho.nlp.wordprediction.QueryCursorPos;
import com.zoho.nlp.wordprediction.datastructure.PredictedWord;
import com.zoho.nlp.wordprediction.datastructure.WordPredictionType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public abstract class PhrasePredictor {

  //True if NDFA prediction is enabled else false
  private Boolean isNDFAEnabled;

  //Instance of Markov phrase predictor using markov chains
  private MarkovPhrasePredictor markovNextPhraseFinder = new MarkovPhrasePredictor();

  //Instance of NDFA phrase predictor
  private NDFAPhrasePredictor ndfaStateNextPhraseFinder = null;

  /**
   * Instance state shared across calls: getPredictedPhrases overwrites it each time the cascade
   * reaches the Markov stages.
   */
  private List<PredictedWord> predictedWords;

  public PhrasePredictor(Boolean isNDFADisabled, MarkovPhrasePredictor markovNextPhraseFinder, NDFAPhrasePredictor ndfaPhrasePredictor) {
    // The first argument is stored unchanged as the enabled flag, so passing true makes
    // getPredictedPhrases call the NDFA predictor.
    isNDFAEnabled = isNDFADisabled;
    // Replaces the field's default instance; the cascade and the getter use this one, while
    // getNminusNgramMatchedPhrases builds its own.
    this.markovNextPhraseFinder = markovNextPhraseFinder;
    this.ndfaStateNextPhraseFinder = ndfaPhrasePredictor;
  }

  public PhrasePredictorInterface getMarkovNextPhraseFinder() {
    return markovNextPhraseFinder;
  }

  /**
   * Returns null until a call reaches the Markov stages or the setter runs; calls answered by NDFA
   * leave the previous value in place.
   */
  public List<PredictedWord> getPredictedWords() {
    return predictedWords;
  }

  public void setPredictedWords(List<PredictedWord> predictedWords) {
    this.predictedWords = predictedWords;
  }

  public Boolean getIsNDFAEnabled() {
    return isNDFAEnabled;
  }

  public static final Logger LOGGER = Logger.getLogger(PhrasePredictor.class.getName());

  /**
   * Start phrases use previous-word prediction, and useBackupTemplates is forwarded as
   * containsPartialEnteredQuery, so true forces the Markov backup pass.
   */
  public String[] getPredictedStartPhrases(String query, String partialEnteredQuery, Boolean useBackupTemplates, QueryCursorPos queryCursorPos) throws IOException,
          ClassNotFoundException {

    return getPredictedPhrases(null, query, partialEnteredQuery, WordPredictionType.PREV_WORD_PREDICTION, useBackupTemplates, queryCursorPos);
  }

  public String[] getPredictedStartPhrases(ASSpan[] asSpans, String query, String partialEnteredQuery, Boolean useBackupTemplates, QueryCursorPos queryCursorPos) throws IOException,
          ClassNotFoundException {

    return getPredictedPhrases(asSpans, query, partialEnteredQuery, WordPredictionType.PREV_WORD_PREDICTION, useBackupTemplates, queryCursorPos);
  }

  /**
   * End phrases use next-word prediction with the same flag forwarding; this overload passes null
   * spans.
   */
  public String[] getPredictedEndPhrases(String query, String partialEnteredQuery, Boolean containsPartialEnteredQuery, QueryCursorPos queryCursorPos) throws IOException,
          ClassNotFoundException {

    return getPredictedPhrases(null, query, partialEnteredQuery, WordPredictionType.NEXT_WORD_PREDICTION, containsPartialEnteredQuery, queryCursorPos);
  }

  public String[] getPredictedEndPhrases(ASSpan[] asSpans, String query, String partialEnteredQuery, Boolean containsPartialEnteredQuery, QueryCursorPos queryCursorPos) throws IOException,
          ClassNotFoundException {

    return getPredictedPhrases(asSpans, query, partialEnteredQuery, WordPredictionType.NEXT_WORD_PREDICTION, containsPartialEnteredQuery, queryCursorPos);
  }

  public String[] getPredictedMidPhrases(String query, String partialEnteredQuery, int midTemplateStartPos, QueryCursorPos queryCursorPos) throws IOException, ClassNotFoundException {

    return getPredictedMidPhrases(null, query, partialEnteredQuery, midTemplateStartPos, queryCursorPos);
  }

  /**
   * Extends the part of the query left of midTemplateStartPos until it reaches the part from that
   * token on, then returns only the inserted middle text.
   */
  public String[] getPredictedMidPhrases(ASSpan[] asSpans, String query, String partialEnteredQuery, int midTemplateStartPos, QueryCursorPos queryCursorPos) throws IOException, ClassNotFoundException {

    // Splits on single spaces, so token positions count each space; midTemplateStartPos 0 gives an
    // end index of -1 for the left part.
    String[] currentTemplateTokens = query.split(" ");
    String leftPartOfTheTemplate = PhrasePredictorUtil.getStringBasedOnTokens(currentTemplateTokens, 0, midTemplateStartPos - 1);
    String rightPartOfTheTemplate = PhrasePredictorUtil.getStringBasedOnTokens(currentTemplateTokens, midTemplateStartPos, currentTemplateTokens.length - 1);
    // Each intermediate template is the left part followed by one or more rounds of next-phrase
    // predictions.
    String[] intermediateTemplates = getIntermediateTemplates(asSpans, leftPartOfTheTemplate, rightPartOfTheTemplate, partialEnteredQuery, queryCursorPos);

    ArrayList<String> midTemplates = new ArrayList();
    for (String intermediateTemplate : intermediateTemplates) {
      // Templates that never reach the right part are dropped, so an empty array means no
      // predicted path joined the two parts.
      if (intermediateTemplate.endsWith(rightPartOfTheTemplate)) {
        String tempTemplate = intermediateTemplate;
        int templateLength = tempTemplate.length();
        // The right part is removed as a suffix and the left part by its length as a prefix. If
        // the parts come back as "a b" and "c d", then "a b x c d" becomes " x " and is trimmed to
        // "x".
        tempTemplate = tempTemplate.substring(0, templateLength - rightPartOfTheTemplate.length());
        tempTemplate = tempTemplate.substring(leftPartOfTheTemplate.length());
        midTemplates.add(tempTemplate.trim());
      }
    }
    return midTemplates.toArray(new String[midTemplates.size()]);
  }

  /**
   * This method receives query as parameter and returns array of templates.
   *
   * @param asSpan
   * @param query
   * @param partialEnteredQuery
   * @param wordPredictionType
   * @return
   * @throws java.io.IOException
   * @throws java.lang.ClassNotFoundException
   */
  public String[] getPredictedPhrases(ASSpan[] asSpan, String query, String partialEnteredQuery, WordPredictionType wordPredictionType, Boolean containsPartialEnteredQuery, QueryCursorPos queryCursorPos) throws IOException, ClassNotFoundException {
    return getPredictedPhrases(asSpan, query, partialEnteredQuery, wordPredictionType, containsPartialEnteredQuery, queryCursorPos, null);
  }

  /**
   * ndfaStates is fetched once and shared by every stage. phraseMap reaches each NDFA and Markov
   * call; the six-argument overload passes null.
   */
  public String[] getPredictedPhrases(ASSpan[] asSpan, String query, String partialEnteredQuery, WordPredictionType wordPredictionType, Boolean containsPartialEnteredQuery, QueryCursorPos queryCursorPos, HashMap<String, String[]> phraseMap) throws IOException, ClassNotFoundException {
    Set<String> ndfaStates = PhrasePredictorUtil.getStatesSet();
    PredictedWord[] creamyNDFAPredictions = new PredictedWord[0];
    // NDFA runs only when the flag is true; otherwise the empty array makes the cascade fall
    // through to the next stage.
    if (isNDFAEnabled) {
      creamyNDFAPredictions = ndfaStateNextPhraseFinder.getPredictedPhrases(ASApproach.CREAMY_APPROACH, asSpan, query, partialEnteredQuery, wordPredictionType, true, ndfaStates, Boolean.FALSE, queryCursorPos, phraseMap);
      creamyNDFAPredictions = applyRulesOnNextWord(Arrays.asList(creamyNDFAPredictions), query, asSpan);
    }
    // A non-empty creamy NDFA result ends the call immediately, without touching the
    // predictedWords field.
    if (creamyNDFAPredictions.length > 0) {
      Set<String> ndfaCreamyTemplates = PhrasePredictorUtil.getPhrases(creamyNDFAPredictions);
      return ndfaCreamyTemplates.toArray(new String[ndfaCreamyTemplates.size()]);
    }

    PredictedWord[] nonCreamyNDFAPredictions = new PredictedWord[0];
    if (isNDFAEnabled) {
      nonCreamyNDFAPredictions = ndfaStateNextPhraseFinder.getPredictedPhrases(ASApproach.NONCREAMY_APPROACH, asSpan, query, partialEnteredQuery, wordPredictionType, true, ndfaStates, Boolean.FALSE, queryCursorPos, phraseMap);
      nonCreamyNDFAPredictions = applyRulesOnNextWord(Arrays.asList(nonCreamyNDFAPredictions), query, asSpan);
    }
    // Getting phrases from an empty array gives an empty set, which lets control fall through to
    // the Markov stages.
    Set<String> ndfaNonCreamyTemplates = PhrasePredictorUtil.getPhrases(nonCreamyNDFAPredictions);
    if (ndfaNonCreamyTemplates.size() > 0) {
      return ndfaNonCreamyTemplates.toArray(new String[ndfaNonCreamyTemplates.size()]);
    }

    // Creamy Markov results pass the subclass rules and getRelatedPhrases, and only those with
    // n-grams used go into the map.
    PredictedWord[] nextPhrasesUsingMarkovBestModel = markovNextPhraseFinder.getPredictedPhrases(ASApproach.CREAMY_APPROACH, asSpan, query, partialEnteredQuery, wordPredictionType, true, ndfaStates, Boolean.FALSE, queryCursorPos, phraseMap);
    nextPhrasesUsingMarkovBestModel = applyRulesOnNextWord(Arrays.asList(nextPhrasesUsingMarkovBestModel), query, asSpan);
    PredictedWord[] refinedNextPhrasesUsingMarkovModel = PhrasePredictorUtil.getRelatedPhrases(nextPhrasesUsingMarkovBestModel);
    List<PredictedWord> markovNGramPredictions = new ArrayList<PredictedWord>();
    markovNGramPredictions = Arrays.asList(getNGramsMatchedPhrases(refinedNextPhrasesUsingMarkovModel));

    // LinkedHashMap keeps approaches in insertion order (creamy, non-creamy, backup) for the final
    // selection.
    Map<ASApproach, List<PredictedWord>> markovApproachWisePredictedPhrasesMap = new LinkedHashMap<ASApproach, List<PredictedWord>>();
    addMarkovPredictionsInMap(markovNGramPredictions, ASApproach.CREAMY_APPROACH, markovApproachWisePredictedPhrasesMap);
    PredictedWord[] nextPhrasesUsingMarkovNonCreamyModel = markovNextPhraseFinder.getPredictedPhrases(ASApproach.NONCREAMY_APPROACH, asSpan, query, partialEnteredQuery, wordPredictionType, true, ndfaStates, Boolean.FALSE, queryCursorPos, phraseMap);
    nextPhrasesUsingMarkovNonCreamyModel = applyRulesOnNextWord(Arrays.asList(nextPhrasesUsingMarkovNonCreamyModel), query, asSpan);
    PredictedWord[] refinedNextPhrasesUsingMarkovNonCreamyModel = PhrasePredictorUtil.getRelatedPhrases(nextPhrasesUsingMarkovNonCreamyModel);
    PredictedWord[] nonCreamyNGramPredictedWord = getNGramsMatchedPhrases(refinedNextPhrasesUsingMarkovNonCreamyModel);
    addMarkovPredictionsInMap(nonCreamyNGramPredictedWord, ASApproach.NONCREAMY_APPROACH, markovApproachWisePredictedPhrasesMap);

    PredictedWord[] nextPhrasesUsingMarkovBackupModel = new PredictedWord[0];
    PredictedWord[] refinedNextPhrasesUsingMarkovBackupModel = new PredictedWord[0];
    // The threshold checks below use values().size(), which equals the number of approach keys
    // present, not the number of predictions.
    String[] queryTokens = ASUtil.splitByWhilteSpace(query);
    int templateGrams = queryTokens.length;
    // With no n-gram creamy results and too few approaches, refined creamy results are accepted by
    // gram count instead. For a 5-token query, xGrams = 5/2 + 1 = 3.
    if (markovNGramPredictions.isEmpty() && (markovApproachWisePredictedPhrasesMap.isEmpty() || markovApproachWisePredictedPhrasesMap.values().size() < TemplateConstants.NEXT_TEMPLATES_THRESHOLD.intValue())) {
      int xGrams = (templateGrams / 2) + 1;
      ArrayList<PredictedWord> xGramsPredictedWords = restrictPredictedWordsToXGrams(refinedNextPhrasesUsingMarkovModel, xGrams);
      addMarkovPredictionsInMap(xGramsPredictedWords, ASApproach.CREAMY_APPROACH, markovApproachWisePredictedPhrasesMap);
    }
    // The non-creamy fallback uses a looser cut: for a 5-token query, xGrams = 5/3 + 1 = 2.
    if (nonCreamyNGramPredictedWord.length == 0 && (markovApproachWisePredictedPhrasesMap.isEmpty() || markovApproachWisePredictedPhrasesMap.values().size() < TemplateConstants.NEXT_TEMPLATES_THRESHOLD.intValue())) {
      int xGrams = (templateGrams / 3) + 1;
      ArrayList<PredictedWord> xGramsPredictedWords = restrictPredictedWordsToXGrams(refinedNextPhrasesUsingMarkovNonCreamyModel, xGrams);
      addMarkovPredictionsInMap(xGramsPredictedWords, ASApproach.NONCREAMY_APPROACH, markovApproachWisePredictedPhrasesMap);
    }
    // Use backup approach if the previous approaches failed.
    if (markovApproachWisePredictedPhrasesMap.isEmpty() || markovApproachWisePredictedPhrasesMap.values().size() < TemplateConstants.NEXT_TEMPLATES_THRESHOLD.intValue() || containsPartialEnteredQuery) {
      nextPhrasesUsingMarkovBackupModel = markovNextPhraseFinder.getPredictedPhrases(ASApproach.BACKUP_APPROACH, asSpan, query, partialEnteredQuery, wordPredictionType, true, ndfaStates, Boolean.FALSE, queryCursorPos, phraseMap);
      refinedNextPhrasesUsingMarkovBackupModel = PhrasePredictorUtil.getRelatedPhrases(nextPhrasesUsingMarkovBackupModel);
      PredictedWord[] backupNGramPredictedWord = getNGramsMatchedPhrases(refinedNextPhrasesUsingMarkovBackupModel);
      addMarkovPredictionsInMap(backupNGramPredictedWord, ASApproach.BACKUP_APPROACH, markovApproachWisePredictedPhrasesMap);

    }
    // Last resort, reached only when no approach added anything: backup results are restricted by
    // gram count. A 2-token query gives xGrams = 2/3 + 1 = 1.
    if (markovApproachWisePredictedPhrasesMap.isEmpty()) {
      int xGrams = (templateGrams / 3) + 1;
      ArrayList<PredictedWord> xGramsPredictedWords = restrictPredictedWordsToXGrams(refinedNextPhrasesUsingMarkovBackupModel, xGrams);
      addMarkovPredictionsInMap(xGramsPredictedWords, ASApproach.BACKUP_APPROACH, markovApproachWisePredictedPhrasesMap);
    }
    // Stores the chosen words in the shared field before converting them to distinct phrase
    // strings.
    predictedWords = PhrasePredictorUtil.getBestPredictedWordBasedOnProbability(markovApproachWisePredictedPhrasesMap, containsPartialEnteredQuery);
    Set<String> markovTemplates = PhrasePredictorUtil.getPhrases(predictedWords);
    return markovTemplates.toArray(new String[markovTemplates.size()]);
  }

  // To add markov predictions to map as per their approach.
  private void addMarkovPredictionsInMap(PredictedWord[] markovPredictions, ASApproach asApproach, Map<ASApproach, List<PredictedWord>> markovApproachWisePredictedPhrasesMap) {
    // Wraps the array as a list view and defers to the list overload.
    addMarkovPredictionsInMap(Arrays.asList(markovPredictions), asApproach, markovApproachWisePredictedPhrasesMap);
  }

  // To add markov predictions to map as per their approach.
  protected void addMarkovPredictionsInMap(List<PredictedWord> markovPredictions, ASApproach asApproach, Map<ASApproach, List<PredictedWord>> markovApproachWisePredictedPhrasesMap) {
    if (markovPredictions.size() > 0) {
      if (markovApproachWisePredictedPhrasesMap.containsKey(asApproach)) {
        markovApproachWisePredictedPhrasesMap.get(asApproach).addAll(markovPredictions);
      } else {
        markovApproachWisePredictedPhrasesMap.put(asApproach, markovPredictions);
      }
    }
  }

  /**
   * Subtracts the predicted phrase's own extra tokens from its gram count. A prediction "sales by
   * region" (3 tokens) with 5 grams used counts 5 - 2 = 3 and is kept when xGrams is at most 3.
   */
  private ArrayList<PredictedWord> restrictPredictedWordsToXGrams(PredictedWord[] predictedWords, int xGrams) {
    ArrayList<PredictedWord> predictedWordList = new ArrayList<PredictedWord>();
    // Keeps predictions whose grams used, excluding the predicted word's own tokens, reach xGrams.
    for (PredictedWord predictedWord : predictedWords) {
      String[] predictedWordTokens = ASUtil.splitByWhiteSpace(predictedWord.getPredictedWord());
      int noOfGramsUsed = predictedWord.getNoOfGramsUsed() - (predictedWordTokens.length - 1);
      if (noOfGramsUsed >= xGrams) {
        predictedWordList.add(predictedWord);
      }
    }
    return predictedWordList;
  }

  private Set<String> mergeMarkovNDFAPredictions(PredictedWord[] markovPredictions, PredictedWord[] ndfaPredictions, int totalSuggestions) {

    Set<String> cumulativePredictions = new LinkedHashSet<>();
    Set<String> markovPredictionSet = new LinkedHashSet<>();
    Set<String> ndfaPredictionSet = new LinkedHashSet<>();

    for (PredictedWord markovPrediction : markovPredictions) {
      markovPredictionSet.add(markovPrediction.getPredictedWord());
    }

    for (PredictedWord ndfaPrediction : ndfaPredictions) {
      ndfaPredictionSet.add(ndfaPrediction.getPredictedWord());
    }

    Iterator markovIterator = markovPredictionSet.iterator();

    while (markovIterator.hasNext()) {
      String prediction = (String) markovIterator.next();
      if (ndfaPredictionSet.contains(prediction)) {
        cumulativePredictions.add(prediction);
        ndfaPredictionSet.remove(prediction);
      }
    }

    cumulativePredictions.addAll(ndfaPredictionSet);

    return cumulativePredictions;
  }

  /**
   * Grows templates breadth-first from the left part, running one round per whitelisted entity in
   * the right part plus one. Two whitelisted entities give three rounds.
   */
  private String[] getIntermediateTemplates(ASSpan[] asSpans, String leftPartOfTheTemplate, String rightPartOfTheTemplate, String partialEnteredQuery, QueryCursorPos queryCursorPos) throws IOException, ClassNotFoundException {
    int noOfWhiteListedValues = PhrasePredictorUtil.getNoOfWhiteListedEntities(rightPartOfTheTemplate);
    int iterations = noOfWhiteListedValues + 1;

    ArrayList<String> sourceTemplateList = new ArrayList<String>();
    sourceTemplateList.add(leftPartOfTheTemplate);
    // Each round replaces the whole list with every extension of every current template, so the
    // count multiplies per round, and an empty round leaves nothing for later ones.
    for (int i = 1; i <= iterations; i++) {
      ArrayList<String> tempList = new ArrayList<String>();
      for (int j = 0; j < sourceTemplateList.size(); j++) {
        // Recursive call into the full cascade; each one overwrites the predictedWords field.
        String[] tempSuggestions = getPredictedPhrases(asSpans, sourceTemplateList.get(j), partialEnteredQuery, WordPredictionType.NEXT_WORD_PREDICTION, Boolean.FALSE, queryCursorPos);
        tempSuggestions = PhrasePredictorUtil.appendString(sourceTemplateList.get(j), tempSuggestions);
        tempList.addAll(Arrays.asList(tempSuggestions));
      }
      // Only templates from the final round are returned; shorter ones from earlier rounds are
      // discarded.
      sourceTemplateList = (ArrayList<String>) tempList.clone();
    }
    return sourceTemplateList.toArray(new String[sourceTemplateList.size()]);
  }

  /**
   * List convenience overload converting to an array.
   */
  public PredictedWord[] getNGramsMatchedPhrases(List<PredictedWord> predictedWords) {
    return getNGramsMatchedPhrases(predictedWords.toArray(new PredictedWord[predictedWords.size()]));
  }

  /**
   * This method will returns predictions that are matched using ngram model It is not part of prediction process rather used post prediction process to return aprroach wise using speed and accuracy.
   *
   * @param predictedWords
   * @return
   */
  public PredictedWord[] getNGramsMatchedPhrases(PredictedWord[] predictedWords) {
    List<PredictedWord> nGramNextWordList = new ArrayList<PredictedWord>();
    for (PredictedWord predictedWord : predictedWords) {
      if (predictedWord.isNgramsUsed()) {
        nGramNextWordList.add(predictedWord);
      }
    }
    return nGramNextWordList.toArray(new PredictedWord[nGramNextWordList.size()]);
  }

  /**
   * This method will returns predictions that capable of returning x-grams templates where x is the least grams.
   *
   * @param queryTokens
   * @param gramSize
   * @return
   */
  public PredictedWord[] getNminusNgramMatchedPhrases(String[] queryTokens, int gramSize, ASApproach asApproach, ASSpan[] asSpan, String query, WordPredictionType wordPredictionType, boolean useSupportingTag, Set<String> ndfaStates, Boolean useAllSynonymSymbols, QueryCursorPos queryCursorPos) throws IOException, ClassNotFoundException {
    PredictedWord[] nextPhrasesUsingMarkovBestModel;
    int totalQueryLength = queryTokens.length;
    // The arithmetic reduces to gramSize itself.
    int startOfQuery = totalQueryLength - (totalQueryLength - gramSize);
    StringBuilder stringBuilder = new StringBuilder("");
    for (int i = startOfQuery; i < totalQueryLength; i++) {
      stringBuilder.append(" ").append(queryTokens[i]);
    }
    // When gramSize is at least the token count, the builder stays empty and an empty array is
    // returned.
    if (stringBuilder.length() > 0) {
      MarkovPhrasePredictor markovNextPhraseFinder = new MarkovPhrasePredictor();
      nextPhrasesUsingMarkovBestModel = markovNextPhraseFinder.getPredictedPhrases(asApproach, asSpan, stringBuilder.toString().trim(), null, wordPredictionType, useSupportingTag, ndfaStates, useAllSynonymSymbols, queryCursorPos);
      // Rules are applied with the full query, not the trailing part used for prediction.
      nextPhrasesUsingMarkovBestModel = applyRulesOnNextWord(Arrays.asList(nextPhrasesUsingMarkovBestModel), query, asSpan);
      return nextPhrasesUsingMarkovBestModel;
    }
    nextPhrasesUsingMarkovBestModel = new PredictedWord[0];
    return nextPhrasesUsingMarkovBestModel;
  }

  /**
   * Subclass hook applied to NDFA results, creamy and non-creamy Markov results, and the tail
   * prediction above, each time with the full query and spans. Backup results bypass it.
   */
  public abstract PredictedWord[] applyRulesOnNextWord(List<PredictedWord> predictedWords, String query, ASSpan[] asSpan);

}
