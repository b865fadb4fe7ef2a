/*
 * Generates per-token word and word-class features for the string-criteria name-finder. init
 * chooses training or non-training mode from the thread's dictionary holder. It writes that mode
 * and the token-class table into the thread-local state of
 * StringCriteriaDetectorTokenClassFeature. createFeatures asks that class for each token's class,
 * so the result depends on the last init or constructor that ran on the same thread.
 */
package com.zoho.nlp.translation.translator.stringcriteriadetector.features;

import com.zoho.nlp.DictionaryHolder;
import com.zoho.nlp.threadlocal.NLPThreadLocal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import opennlp.tools.util.InvalidFormatException;
import opennlp.tools.util.StringUtil;
import opennlp.tools.util.featuregen.CustomFeatureGenerator;
import opennlp.tools.util.featuregen.FeatureGeneratorResourceProvider;

public class StringCriteriaDetectorTokenFeature extends CustomFeatureGenerator {

    private static final String WORD_PREFIX = "w";
    private boolean lowercase;

    private static final String TOKEN_CLASS_PREFIX = "wc";

    private static final String TOKEN_AND_CLASS_PREFIX = "w&c";

    private boolean generateWordAndClassFeature;
    private static final Logger LOGGER = Logger.getLogger(StringCriteriaDetectorTokenFeature.class.getName());

    /**
     * By default no combined word-and-class feature is made, and words are lowercased.
     */
    public StringCriteriaDetectorTokenFeature() {
        this(false, true);
    }

    public StringCriteriaDetectorTokenFeature(boolean generateWordAndClassFeature, boolean lowercase) {
        this.lowercase = lowercase;
        this.generateWordAndClassFeature = generateWordAndClassFeature;
        // The constructor resets this thread's state to non-training. Training mode is set only by
        // init, and constructing another instance on the thread afterwards resets it again.
        StringCriteriaDetectorTokenClassFeature.setIsTraining(Boolean.FALSE);
        StringCriteriaDetectorTokenClassFeature.setTokenClassFeaturesMap(null);
    }

    /**
     * Example with default settings: a token Sales whose class is c gives wc=c and w=sales. A
     * token whose class is num, 2d or 4d gives only its wc feature, so its exact text adds no
     * feature. With lowercase false the raw word is always added.
     */
    public void createFeatures(List<String> features, String[] tokens, int index, String[] preds) {
        String wordClass = StringCriteriaDetectorTokenClassFeature.tokenFeature(tokens[index]);
        features.add(TOKEN_CLASS_PREFIX + "=" + wordClass);
        if (generateWordAndClassFeature) {
            features.add(TOKEN_AND_CLASS_PREFIX + "=" + StringUtil.toLowerCase(tokens[index]) + ',' + wordClass);
        }
        if (lowercase) {
            if ((wordClass.equals("num") == false) && (wordClass.equals("2d") == false) && (wordClass.equals("4d") == false)) {
                features.add(WORD_PREFIX + "=" + StringUtil.toLowerCase(tokens[index]));
            }
        }
        else {
           features.add(WORD_PREFIX + "=" + tokens[index]);
        }
    }
    
    // Loading token class features
    @Override
    public void init(Map<String, String> properties, FeatureGeneratorResourceProvider resourceProvider) throws InvalidFormatException {
        Boolean isTraining = Boolean.FALSE;
        HashMap<String,String> tokenClassFeaturesMap = null;
        DictionaryHolder threadLocalDictionaryHolder = (DictionaryHolder) NLPThreadLocal.getAttribute("NLP_THREADLOCAL_DICTIONARY_HOLDER");
        // The holder must be on this thread before init runs, because getTrainingMode is called on
        // it directly; a null mode counts as non-training.
        Boolean trainingMode = threadLocalDictionaryHolder.getTrainingMode();
        if (trainingMode != null && trainingMode) {
            isTraining = Boolean.TRUE;
            tokenClassFeaturesMap = new HashMap<>();
            // Training uses the loader's static map, which all threads share. If loading the path
            // failed it is null, and the class lookup then falls back to the generic generator.
            tokenClassFeaturesMap = StringCriteriaDetectorTokenClassLoader.getTokenClassFeatureMap();
            
        }
        // This writes the state shared with every other instance on this thread. Outside training
        // the map is set to null.
        StringCriteriaDetectorTokenClassFeature.setIsTraining(isTraining);
        StringCriteriaDetectorTokenClassFeature.setTokenClassFeaturesMap(tokenClassFeaturesMap);
    }

    /**
     * No adaptive data is kept, so this hook and clearAdaptiveData do nothing.
     */
    @Override
    public void updateAdaptiveData(String[] tokens, String[] outcomes) {
        
    }

    @Override
    public void clearAdaptiveData() {
    }
}
