package com.zoho.nlp.translation.translator.stringcriteriadetector.features;

import com.zoho.nlp.features.CustomFastTokenClassFeatureGenerator;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds per-thread state that StringCriteriaDetectorTokenFeature sets, so the last setter on a
 * thread decides the mode for that thread's callers.
 */
public class StringCriteriaDetectorTokenClassFeature {
    
    private static final Logger LOGGER = Logger.getLogger(StringCriteriaDetectorTokenClassFeature.class.getName());
    private static final String HYPHEN = "-";
    private static final ThreadLocal<HashMap<String,String>> tokenClassFeaturesMap = new ThreadLocal<>();
    private static final ThreadLocal<Boolean> isTraining = ThreadLocal.withInitial(() -> Boolean.FALSE);
    
    public static void setTokenClassFeaturesMap(HashMap<String,String> map){
        tokenClassFeaturesMap.set(map);
    }
    
    public static void setIsTraining(Boolean val){
        isTraining.set(val);
    }
    
    public static String tokenFeature(String word) {        
        // This return token features for training        
        if(isTraining.get()) {
            // For training, tokens are looked up as they are
            String tokenClass = null;
            // A missing map is logged on every lookup, and every word falls back to the generic
            // class.
            if(tokenClassFeaturesMap.get() != null){
                tokenClass = tokenClassFeaturesMap.get().get(word);
            }
            else {
                LOGGER.log(Level.SEVERE, "Token Class Feature File is not loaded for training");
            }
            // A word absent from the training map falls back to the generic class.
            if(tokenClass == null){
                tokenClass = CustomFastTokenClassFeatureGenerator.tokenFeature(word);
            }
            return tokenClass;            
        }
        
        // This return token features for testing
        // Words starting with a hyphen have all hyphens removed
        if(word.startsWith(HYPHEN)){
            // For example, "-12-5" becomes "125" before it is classified.
            word = word.replace(HYPHEN, "");
        }
        
        return CustomFastTokenClassFeatureGenerator.tokenFeature(word);
    }
}
