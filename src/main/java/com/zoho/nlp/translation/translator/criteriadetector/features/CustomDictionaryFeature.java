/*
 * Marks each token with its position inside dictionary matches, as features for an OpenNLP name
 * finder. init loads a dictionary map for the current query language and service. createFeatures
 * matches the whole sentence once, turns each matched span into START, CONTINUE, END or START_END
 * features per token, and caches the per-token lists in instance fields. Later calls for other
 * indexes of the same sentence reuse that cache. Subclasses append their own features through
 * addExtraFeature, after the dictionary ones.
 */
package com.zoho.nlp.translation.translator.criteriadetector.features;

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

public abstract class CustomDictionaryFeature extends CustomFeatureGenerator{
    /**
     * Space-joined text of the sentence whose features are held in dictFeaturesArr; null until the
     * first call.
     */
    private String memory;
    /**
     * One feature list per token of the cached sentence, indexed like the tokens.
     */
    private ArrayList<ArrayList<String>> dictFeaturesArr;
    private HashMap<DictionaryNameFinder, Double> trainingDictionaryMap;
    private static final Logger LOGGER = java.util.logging.Logger.getLogger(CustomDictionaryFeature.class.getName());
    
    @Override
    public void init(Map<String, String> properties, FeatureGeneratorResourceProvider resourceProvider) throws InvalidFormatException {
        try {
            Language language = NLPUtil.getQueryLanguage();
            String serviceName = NLPUtil.getServiceName();
            // If any lookup throws, the exception is logged and the map keeps its previous value,
            // which is null on a fresh instance.
            trainingDictionaryMap = ConstantDictionaryHandler.getConstantDictionary("custom_dictionary", serviceName, language);
        } catch (Exception ex) {
            Logger.getLogger(CustomDictionaryFeature.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void createFeatures(List<String> features, String[] tokens, int index, String[] previousOutcomes) {
        MergeSpansInterface translationMergeSpanImpl = new TranslationNERMergeSpansImpl();
        createFeatures(features, tokens, index, previousOutcomes, translationMergeSpanImpl);
    } 
    
    public void createFeatures(List<String> features, String[] tokens, int index, String[] previousOutcomes, MergeSpansInterface translationMergeSpanImpl) {
        String currentSentence = array2String(tokens);
		// equalsIgnoreCase returns false for a null memory, so the first call always computes; a
		// sentence that differs from the cached one only in letter case reuses the cached
		// features.
		if (currentSentence.equalsIgnoreCase(memory)==Boolean.FALSE) {
			inititalizeDictionaryFeaturesArr(tokens.length);
			
			MergeSpansInterface mergeSpansImpl = new TranslationNERMergeSpansImpl();
			// Stays empty when matching throws, so the sentence then gets no dictionary features.
			Span dictCombinedSpanArr[] = new Span[0];
			try{
			dictCombinedSpanArr = NERTrainingDictionaryMatcher.getDictionaryMatches(trainingDictionaryMap, tokens, mergeSpansImpl);
			}catch(Exception ex){
				LOGGER.log(java.util.logging.Level.SEVERE, "Exception occured while creating dictionary features for dimension", ex);
			}

			for (Span span : dictCombinedSpanArr) {
				int start = span.getStart();
				int end = span.getEnd();
                String nerType = span.getType();
				// Example: a span of type X with start 2 and end 5 gives token 2 DICT_X_START and
				// DICT_X_START_1, token 3 DICT_X_CONTINUE and DICT_X_CONTINUE_1, and token 4
				// DICT_X_END and DICT_X_END_1; a span from 3 to 4 gives DICT_X_START_END and
				// DICT_X_START_END_1.
				for (int i = start; i < end; i++) {
					// Copying into a set drops duplicates when overlapping spans of one type add
					// the same feature, but the list order is not kept.
					HashSet<String> currDictFeaturesArr = new HashSet<String>(dictFeaturesArr.get(i));
					if (i == start) {
						
						if (i == end - 1) {
							currDictFeaturesArr.add("DICT_"+nerType+"_START_END");	
							currDictFeaturesArr.add("DICT_"+nerType+"_START_END_"+"1");	
							
						} else {
							currDictFeaturesArr.add("DICT_"+nerType+"_START");
							currDictFeaturesArr.add("DICT_"+nerType+"_START_"+"1");	
						}	
						
					} else if (i > start && i < end - 1) {
						
						currDictFeaturesArr.add("DICT_"+nerType+"_CONTINUE");	
						currDictFeaturesArr.add("DICT_"+nerType+"_CONTINUE_"+ "1");	
					} else if (i == end - 1) {
							
							currDictFeaturesArr.add("DICT_"+nerType+"_END");	
							
							currDictFeaturesArr.add("DICT_"+nerType+"_END_"+"1");	
						
					}
					dictFeaturesArr.set(i, (new ArrayList<String>(currDictFeaturesArr)));
				}
			}
			memory = currentSentence;
		}
		// index must lie within the cached sentence's token count.
		features.addAll(dictFeaturesArr.get(index));
        addExtraFeature(tokens, index, features);
    }
    
    public abstract void addExtraFeature(String[] tokens, int index, List<String> features);
    
    /**
     * Tokens ["a b"] and ["a", "b"] both yield "a b", so they count as the same sentence.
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
    
    private void inititalizeDictionaryFeaturesArr(int size){
		dictFeaturesArr = new ArrayList<ArrayList<String>>();
		for (int i = 0; i < size; i++) {
			dictFeaturesArr.add(new ArrayList<String>());
		}
    }
}
