/*
 * Adds per-token features for task entity extraction. It marks the current word as uppercase when
 * it passes FeatureGeneratorUtil's checks, and it adds bigrams that join the current word to its
 * previous and next words.
 */
package com.zoho.nlp.raz.conversation.features;

import com.zoho.nlp.conversation.model.FeatureGeneratorUtil;

import java.util.List;

import opennlp.tools.util.featuregen.AdaptiveFeatureGenerator;

public class TaskEntitiesExtractionFeature implements AdaptiveFeatureGenerator {

    @Override
    public void createFeatures(List<String> features, String[] tokens, int index, String[] preds) {

        //Upper case feature for the current word
        if(!FeatureGeneratorUtil.isTokenAllowed(tokens[index])) {
            addUpperCaseFeature(features, FeatureGeneratorUtil.getValue(tokens[index]));
        } else if(FeatureGeneratorUtil.isSentenceAllowed(String.join(" ", tokens))) {
            addUpperCaseFeature(features, tokens[index]);
        }

        // The first token gets no previous-word bigram and the last token gets no next-word
        // bigram.
        if(index >= 1) {
            features.add("pw,w=" + tokens[index-1] + "," + tokens[index]);
        }

        //Next word
        if(index + 1 < tokens.length) {
            features.add("w,nw=" + tokens[index] + "," + tokens[index + 1]);
        }

    }

    private void addUpperCaseFeature(List<String> features, String token){
        // Single-character tokens never receive the w=upcs feature.
        if(token.length() > 1){
            if(FeatureGeneratorUtil.isUpperCase(token)) {
                features.add("w=upcs");
            }
        }
    }


}
