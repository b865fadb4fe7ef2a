/*
 * Emits per-token features for an OpenNLP sequence model: the sentence's first and last tokens at
 * every position, plus the current token when it is one of a fixed set of English pronouns. The
 * preds argument is not read.
 */
package com.zoho.nlp.raz.conversation.features;

import java.util.Arrays;
import java.util.List;

import opennlp.tools.util.featuregen.AdaptiveFeatureGenerator;

public class CustomActionFinderFeature implements AdaptiveFeatureGenerator {
    
    private static final String[] PRONOUNS = new String[]{"he", "him", "himself", "his", "she", 
                        "herself", "her", "hers", "it", "itself", "its", "they", "their", "them",
                        "themselves", "theirs", "this", "these", "that", "those"};
    
    @Override
    public void createFeatures(List<String> features, String[] tokens, int i, String[] preds) {

        // The tokens array must hold at least one token, because the first and last elements are
        // read without a length check.
        features.add("start=" + tokens[0]);
        features.add("end=" + tokens[tokens.length - 1]);

        //Add All Pronouns To Feature
        if(Arrays.asList(PRONOUNS).contains(tokens[i])) {
            // Matching is case-sensitive, so "It" gets no pronoun feature.
            features.add("pronoun=" + tokens[i]);
        }
    }
    
}
