/*
 * Produces OpenNLP features for one token from its class, as given by CustomTokenClassFeature, and
 * optionally from the word itself. Construction puts the calling thread's classer in inference
 * mode with no map. init then reads the thread's training flag from the dictionary holder and,
 * when it is set, installs the shared token class map loaded by TokenClassLoader. Both steps
 * overwrite per-thread state, so init must run after the constructor and on the thread that later
 * calls createFeatures.
 */
package com.zoho.nlp.translation.translator.numericdetector.features;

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

public class CustomTokenFeature extends CustomFeatureGenerator {

    private static final String WORD_PREFIX = "w";
    private boolean lowercase;

    private static final String TOKEN_CLASS_PREFIX = "wc";

    private static final String TOKEN_AND_CLASS_PREFIX = "w&c";
    private boolean generateWordAndClassFeature;

    private static final Logger LOGGER = Logger.getLogger(CustomTokenFeature.class.getName());

    /**
     * Defaults to no combined word-and-class feature and to lowercase word features.
     */
    public CustomTokenFeature() {
        this(false, true);
    }

    public CustomTokenFeature(boolean generateWordAndClassFeatureIn, boolean lowercaseIn) {
        lowercase = lowercaseIn;
        generateWordAndClassFeature = generateWordAndClassFeatureIn;
        // Every new instance resets this thread's classer to inference mode. init may switch it to
        // training afterwards.
        CustomTokenClassFeature.setIsTraining(false);
        CustomTokenClassFeature.setTokenClassFeaturesMap(null);
    }

    @Override
    public void createFeatures(List<String> features, String[] tokens, int index, String[] preds) {

        // The class is looked up once and reused by every feature added below.
        String wordClass = CustomTokenClassFeature.tokenFeature(tokens[index]);

        features.add(TOKEN_CLASS_PREFIX + "=" + wordClass);

        if (generateWordAndClassFeature) {
            features.add(TOKEN_AND_CLASS_PREFIX + "=" + StringUtil.toLowerCase(tokens[index]) + "," + wordClass);
        }

        if (lowercase) {
            // With lowercase on, the word feature is left out for the classes num, 2d and 4d. A
            // token classed as num yields only wc=num, plus the w&c feature if enabled, while any
            // other class also adds w=<lowercased token>. With lowercase off, the word is added
            // unchanged for every class.
            if (!wordClass.equals("num") && (!(wordClass.equals("2d") || wordClass.equals("4d")))) {

                features.add(WORD_PREFIX + "=" + StringUtil.toLowerCase(tokens[index]));

            }

        } else {

            features.add(WORD_PREFIX + "=" + tokens[index]);

        }

    }

    @Override
    public void init(Map<String, String> properties, FeatureGeneratorResourceProvider resourceProvider) throws InvalidFormatException {

        Boolean isTraining = false;
        HashMap<String, String> tokenClassFeaturesMap = null;

        DictionaryHolder threadLocalDictionaryHolder = (DictionaryHolder) NLPThreadLocal.getAttribute("NLP_THREADLOCAL_DICTIONARY_HOLDER");
        Boolean trainingMode = threadLocalDictionaryHolder.getTrainingMode();

        // A null training mode counts as inference, which leaves the flag false and the map null.
        if (trainingMode != null && trainingMode) {
            isTraining = true;
            tokenClassFeaturesMap = new HashMap<>();
            tokenClassFeaturesMap = TokenClassLoader.getTokenClassFeatureMap();

        }

        // Both values are overwritten on every init, so the last init on a thread decides the mode
        // for all instances on that thread.
        CustomTokenClassFeature.setIsTraining(isTraining);
        CustomTokenClassFeature.setTokenClassFeaturesMap(tokenClassFeaturesMap);

    }

    @Override
    public void updateAdaptiveData(String[] tokens, String[] outcomes) {
        //Nothing to do
    }

    @Override
    public void clearAdaptiveData() {
        //Nothing to do
    }

}
