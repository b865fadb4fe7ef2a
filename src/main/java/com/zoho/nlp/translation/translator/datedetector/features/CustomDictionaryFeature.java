/*
 * Adds dictionary-match features per token to an OpenNLP feature generator, using the
 * custom_dictionary group of the constants dictionaries for the current service and query
 * language. init fetches the finders once per generator. For each new sentence, createFeatures
 * finds the dictionary spans over the whole sentence, labels every token in each span with its
 * position in the span, and caches those labels until a different sentence arrives. Subclasses
 * then add their own features for each token after the dictionary ones.
 */
package com.zoho.nlp.translation.translator.datedetector.features;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.ner.MergeSpansInterface;
import com.zoho.nlp.ner.merge.TranslationNERMergeSpansImpl;
import com.zoho.nlp.training.NERTrainingDictionaryMatcher;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.util.InvalidFormatException;
import opennlp.tools.util.Span;
import opennlp.tools.util.featuregen.CustomFeatureGenerator;
import opennlp.tools.util.featuregen.FeatureGeneratorResourceProvider;

public abstract class CustomDictionaryFeature extends CustomFeatureGenerator {

    /**
     * The last sentence, joined with spaces, whose labels are held in dictFeaturesArr; it starts
     * as null, so the first call always computes.
     */
    private String memory;
    /**
     * Per-token feature lists for the cached sentence, indexed like the tokens array.
     */
    private ArrayList<ArrayList<String>> dictFeaturesArr;
    /**
     * Stays null if init fails, because that exception is only logged.
     */
    private HashMap<DictionaryNameFinder, Double> trainingDictionaryMap;

    private static final Logger LOGGER = Logger.getLogger(CustomDictionaryFeature.class.getName());

    @Override
    public void init(Map<String, String> properties, FeatureGeneratorResourceProvider resourceProvider) throws InvalidFormatException {
        try {
            Language language = NLPUtil.getQueryLanguage();
            String serviceName = NLPUtil.getServiceName();
            trainingDictionaryMap = ConstantDictionaryHandler.getConstantDictionary(ConstantDictionaryHandler.DICTIONARY_TYPE_CUSTOM_DICTIONARY, serviceName, language);
        } catch (Exception ex) {
            Logger.getLogger(CustomDictionaryFeature.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void createFeatures(List<String> features,
            String[] tokens, int index, String[] previousOutcomes) {
        MergeSpansInterface translationMergeSpanImpl = new TranslationNERMergeSpansImpl();
        createFeatures(features, tokens, index, previousOutcomes, translationMergeSpanImpl);
    }

    public void createFeatures(List<String> features,
            String[] tokens, int index, String[] previousOutcomes, MergeSpansInterface translationMergeSpanImpl) {
        String currentSentence = array2String(tokens);
        // The comparison ignores case, so sentences that differ only in letter case reuse the
        // cached features.
        if ((currentSentence.equalsIgnoreCase(memory)) == Boolean.FALSE) {
            inititalizeDictionaryFeaturesArr(tokens.length);
            MergeSpansInterface mergeSpansImpl = new TranslationNERMergeSpansImpl();
            Span[] dictCombinedSpanArr = new Span[0];
            try {
                // If the matcher throws, the array stays empty and the sentence is still cached,
                // with no dictionary features.
                dictCombinedSpanArr = NERTrainingDictionaryMatcher.getDictionaryMatches(trainingDictionaryMap, tokens, mergeSpansImpl);
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "Exception occured while creating dictionary features for dimension", ex);
            }
            for (Span span : dictCombinedSpanArr) {
                int start = span.getStart();
                int end = span.getEnd();
                String nerType = span.getType();
                // Span ends are exclusive. For a span with start 2 and end 5, token 2 gets START,
                // token 3 gets CONTINUE and token 4 gets END; a span with start 3 and end 4 gives
                // token 3 START_END instead.
                for (int i = start; i < end; i++) {
                    // Copying through a set keeps repeated labels from overlapping spans of the
                    // same type only once; the order within the list is not preserved.
                    HashSet<String> currDictFeaturesArr = new HashSet<>(dictFeaturesArr.get(i));
                    if (i == start) {
                        if (i == (end - 1)) {
                            currDictFeaturesArr.add("DICT_" + nerType + "_START_END");
                            currDictFeaturesArr.add("DICT_" + nerType + "_START_END_1");
                        } else {
                            currDictFeaturesArr.add("DICT_" + nerType + "_START");
                            currDictFeaturesArr.add("DICT_" + nerType + "_START_1");
                        }
                    } else if ((i > start) && (i < (end - 1))) {
                        currDictFeaturesArr.add("DICT_" + nerType + "_CONTINUE");
                        currDictFeaturesArr.add("DICT_" + nerType + "_CONTINUE_1");
                    } else if (i == (end - 1)) {
                        currDictFeaturesArr.add("DICT_" + nerType + "_END");
                        currDictFeaturesArr.add("DICT_" + nerType + "_END_1");
                    }
                    dictFeaturesArr.set(i, new ArrayList<>(currDictFeaturesArr));
                }
            }
            memory = currentSentence;
        }
        // Only the list for the token at index is emitted, so every later call for the same
        // sentence reads from the cache.
        features.addAll(dictFeaturesArr.get(index));
        addExtraFeature(tokens, index, features);
    }

    /**
     * Builds the cache key by joining tokens with single spaces and trimming the trailing space.
     */
    private static String array2String(String[] tokens) {
        StringBuilder builder = new StringBuilder();
        for (String token : tokens) {
            builder.append(token).append(" ");
        }
        String sentence = builder.toString();
        sentence = sentence.trim();
        return sentence;
    }

    private void inititalizeDictionaryFeaturesArr(int size) {
        dictFeaturesArr = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            dictFeaturesArr.add(new ArrayList<>());
        }
    }

    /**
     * Hook run for each token after its dictionary features have been added.
     */
    public abstract void addExtraFeature(String[] tokens, int index, List<String> features);
}
