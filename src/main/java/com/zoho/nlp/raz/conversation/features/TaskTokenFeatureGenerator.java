/*
 * Emits word features for a token and its neighbours within configurable windows. updateFeatures
 * adds "w=" plus a token when FeatureGeneratorUtil allows it. createFeatures applies that step to
 * the current position and to each in-range neighbour. Neighbour features are prefixed with "p" or
 * "n" and the distance, so the same word at different offsets gives distinct features.
 */
package com.zoho.nlp.raz.conversation.features;

import com.zoho.nlp.conversation.model.FeatureGeneratorUtil;

import java.util.ArrayList;
import java.util.List;

import opennlp.tools.util.featuregen.AdaptiveFeatureGenerator;

public class TaskTokenFeatureGenerator implements AdaptiveFeatureGenerator {

    /**
     * These are the number of neighbours examined on each side; the no-argument constructor uses 5
     * for both, and a value of 0 or less disables that side.
     */
    private final int prevWindowSize;
    private final int nextWindowSize;

    public TaskTokenFeatureGenerator(int prevWindowSize, int nextWindowSize) {
        this.prevWindowSize = prevWindowSize;
        this.nextWindowSize = nextWindowSize;
    }

    public TaskTokenFeatureGenerator() {
        this.prevWindowSize = 5;
        this.nextWindowSize = 5;
    }

    @Override
    public void createFeatures(List<String> features, String[] tokens, int index, String[] preds) {

        //Feature for curr token
        updateFeatures(features, tokens, index, preds);

        //Feature for prev tokens
        for (int i = 1; i < prevWindowSize + 1; i++) {
            if (index - i >= 0) {
                // A fresh list for each neighbour keeps the prefix applied only to that
                // neighbour's features.
                List<String> prevFeatures = new ArrayList<>();
                updateFeatures(prevFeatures, tokens, index - i, preds);
                for (String s : prevFeatures) {
                    features.add("p" + i + s);
                }
            }
        }

        //Feature for next Tokens
        for (int i = 1; i < nextWindowSize + 1; i++) {
            if (i + index < tokens.length) {
                List<String> nextFeatures = new ArrayList<>();
                updateFeatures(nextFeatures, tokens, index + i, preds);
                for (String nextFeature : nextFeatures) {
                    features.add("n" + i + nextFeature);
                }
            }
        }
    }

    private void updateFeatures(List<String> features, String[] tokens, int index, String[] preds) {

            if(FeatureGeneratorUtil.isTokenAllowed(tokens[index])) {
                features.add("w=" + tokens[index]);
            }

    }
}
