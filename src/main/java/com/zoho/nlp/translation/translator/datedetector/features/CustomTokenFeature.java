/*
 * Emits token-class, word and optional word-and-class features for one token, taking the class
 * from CustomTokenClassFeature. Both construction and init write that class's per-thread mode, so
 * the mode in force is whatever the last of them set on the calling thread. init with a
 * DictionaryHolder in training mode also fetches the shared token-class map through
 * TokenClassLoader.
 */
package com.zoho.nlp.translation.translator.datedetector.features;

import com.zoho.nlp.DictionaryHolder;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.translation.model.TranslationModelConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import opennlp.tools.util.InvalidFormatException;
import opennlp.tools.util.StringUtil;
import opennlp.tools.util.featuregen.CustomFeatureGenerator;
import opennlp.tools.util.featuregen.FeatureGeneratorResourceProvider;

public class CustomTokenFeature extends CustomFeatureGenerator {

    private static final String WORD_PREFIX = "w";
    /**
     * When true, the word feature is lowercased and left out for numeric classes; when false, the
     * raw token is always emitted.
     */
    private boolean lowercase;

    private static final String TOKEN_CLASS_PREFIX = "wc";
    private static final String TOKEN_AND_CLASS_PREFIX = "w&c";

    /**
     * When true, a w&c feature pairs the lowercased token with its class.
     */
    private boolean generateWordAndClassFeature;

    private static final Logger LOGGER = Logger.getLogger(CustomTokenFeature.class.getName());

    /**
     * Defaults: no word-and-class feature, with lowercase on.
     */
    public CustomTokenFeature() {
        this(false, true);
    }

    /**
     * Resets this thread's token-class state to non-training with no map; init may turn training
     * on afterwards.
     */
    public CustomTokenFeature(boolean generateWordAndClassFeature, boolean lowercase) {
        this.lowercase = lowercase;
        this.generateWordAndClassFeature = generateWordAndClassFeature;
        CustomTokenClassFeature.setIsTraining(Boolean.FALSE);
        CustomTokenClassFeature.setTokenClassFeaturesMap(null);
    }

    /**
     * With the defaults, the token "March" adds wc=<its class> and w=march. A token classed num,
     * 2d or 4d adds only the wc feature, so such tokens are represented by their class alone.
     */
    @Override
    public void createFeatures(List<String> features, String[] tokens, int index,
            String[] preds) {
        String wordClass = CustomTokenClassFeature.tokenFeature(tokens[index]);
        features.add(TOKEN_CLASS_PREFIX + "=" + wordClass);

        if (generateWordAndClassFeature) {
            features.add(TOKEN_AND_CLASS_PREFIX + "=" + StringUtil.toLowerCase(tokens[index]) + "," + wordClass);
        }

        if (lowercase) {
            if (!(wordClass.equals("num") || wordClass.equals("2d") || wordClass.equals("4d"))) {
                features.add("w" + "=" + StringUtil.toLowerCase(tokens[index]));
            }
        } else {
            features.add("w" + "=" + tokens[index]);
        }
    }

    /**
     * No adaptive state is kept, so both adaptive hooks do nothing.
     */
    @Override
    public void updateAdaptiveData(String[] tokens, String[] outcomes) {
    }

    @Override
    public void clearAdaptiveData() {
    }

    /**
     * Training mode needs both the thread-local holder's training flag and the global
     * isDateDetectorTraining switch. Otherwise this thread's state is reset to non-training with no
     * map, overriding any earlier init on it.
     */
    @Override
    public void init(Map<String, String> map, FeatureGeneratorResourceProvider fgrp) throws InvalidFormatException {
        Boolean isTraining = Boolean.FALSE;
        HashMap<String, String> tokenClassFeaturesMap = null;
        // The holder is read from the NLP_THREADLOCAL_DICTIONARY_HOLDER attribute; any value that
        // is not a DictionaryHolder leaves training off.
        Object threadLocalDictionaryHolder = NLPThreadLocal.getAttribute("NLP_THREADLOCAL_DICTIONARY_HOLDER");
        if (threadLocalDictionaryHolder != null && threadLocalDictionaryHolder instanceof DictionaryHolder) {
            Boolean trainingMode = ((DictionaryHolder) threadLocalDictionaryHolder).getTrainingMode();
            if (trainingMode != null && trainingMode && TranslationModelConstants.isDateDetectorTraining) {
                isTraining = Boolean.TRUE;
                tokenClassFeaturesMap = new HashMap<>();
                tokenClassFeaturesMap = TokenClassLoader.getTokenClassFeatureMap();
            }
        }
        CustomTokenClassFeature.setIsTraining(isTraining);
        CustomTokenClassFeature.setTokenClassFeaturesMap(tokenClassFeaturesMap);
    }

}
