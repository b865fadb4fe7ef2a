package com.zoho.nlp.translation.translator.criteriadetector.features;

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

/**
 * The {@link CustomTokenFeature} is responsible for generating the token
 * feature and the token class feature.
 *
 */
public class CustomTokenFeature extends CustomFeatureGenerator {

    private static final String WORD_PREFIX = "w";
    private boolean lowercase;
    private static final String TOKEN_CLASS_PREFIX = "wc";
    private static final String TOKEN_AND_CLASS_PREFIX = "w&c";
    private boolean generateWordAndClassFeature;
    private static final Logger LOGGER = java.util.logging.Logger.getLogger(CustomTokenFeature.class.getName());

    /**
     * Initializes a new instance.
     */
    public CustomTokenFeature() {
        this(false, true);
    }

    /**
     * Initializes a new instance.
     */
    public CustomTokenFeature(boolean generateWordAndClassFeature, boolean lowercase) {
        this.lowercase = lowercase;
        this.generateWordAndClassFeature = generateWordAndClassFeature;
        // Every construction resets this thread's state to non-training with no map; init may
        // switch it back.
        CustomTokenClassFeature.setIsTraining(Boolean.FALSE);
        CustomTokenClassFeature.setTokenClassFeaturesMap(null);
    }

    /**
     * Adds the token and its token class feature.
     */
    public void createFeatures(List<String> features, String[] tokens, int index, String[] preds) {

        // Always emits "wc=<class>". The class is computed from the raw token, so it can depend on
        // case.
        String wordClass = CustomTokenClassFeature.tokenFeature(tokens[index]);
        features.add(TOKEN_CLASS_PREFIX + "=" + wordClass);

        if (generateWordAndClassFeature) {
            features.add(TOKEN_AND_CLASS_PREFIX + "=" + StringUtil.toLowerCase(tokens[index]) + ","
                    + wordClass);
        }

        // Numeric tokens contribute only their class feature here. Without lowercasing, every
        // token, numeric or not, is added with its case kept.
        if (lowercase) {
            // Skip tokens with number class and 2-digit class and 4-digit class
            if (!wordClass.equals("num")
                    && !wordClass.equals("2d")
                    && !wordClass.equals("4d")) {
                features.add(WORD_PREFIX + "="
                        + StringUtil.toLowerCase(tokens[index]));
            }
        } else {
            features.add(WORD_PREFIX + "=" + tokens[index]);
        }
    }

    /**
     * Initializes the current instance with the given parameters.
     *
     * @param properties The custom resources for the feature generator. Can be
     * null.
     * @param resourceProvider The {@link FeatureGeneratorResourceProvider}
     * which can be used to access resources for the feature generator.
     * Can be null.
     */
    public void init(Map<String, String> properties, FeatureGeneratorResourceProvider resourceProvider) throws InvalidFormatException {
        Boolean isTraining = Boolean.FALSE;
        HashMap<String, String> tokenClassFeaturesMap = null;
        // Training mode needs all three: a DictionaryHolder in the thread local, its training mode
        // set to true, and the date detector training flag.
        Object threadLocalDictionaryHolder = NLPThreadLocal.getAttribute("NLP_THREADLOCAL_DICTIONARY_HOLDER");
        if (threadLocalDictionaryHolder != null && threadLocalDictionaryHolder instanceof DictionaryHolder) {
            Boolean trainingMode = ((DictionaryHolder) threadLocalDictionaryHolder).getTrainingMode();
            if (trainingMode != null && trainingMode && TranslationModelConstants.isDateDetectorTraining) {
                isTraining = Boolean.TRUE;
                tokenClassFeaturesMap = new HashMap<>();
                tokenClassFeaturesMap = TokenClassLoader.getTokenClassFeatureMap();
            }
        }
        // Writes the state seen by every CustomTokenClassFeature call on this thread. Any init
        // outside training clears a map that an earlier init on it loaded.
        CustomTokenClassFeature.setIsTraining(isTraining);
        CustomTokenClassFeature.setTokenClassFeaturesMap(tokenClassFeaturesMap);
    }

    /**
     * Notifies the feature generator that the adaptive data was used.
     *
     * Is called if a previous feature generation call did use adaptive data.
     *
     * @param tokens The tokens of the sentence, without any additional
     * context token at the begin and end.
     * @param outcomes The outcome for the tokens.
     */
    public void updateAdaptiveData(String[] tokens, String[] outcomes) {
        // nothing to do here
    }

    /**
     * Notifies the feature generator to clear its adaptive data.
     */
    public void clearAdaptiveData() {
        // nothing to do here
    }

}
