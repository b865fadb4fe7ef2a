/*
 * Adds OpenNLP features that pair the token class of the current token with the classes of its
 * left and right neighbours, using StringPattern.getTokenClass. The init and adaptive-data hooks
 * do nothing, so each call depends only on its arguments.
 */
package com.zoho.nlp.translation.features;

import com.zoho.nlp.translation.translator.date.features.StringPattern;

import java.util.List;
import java.util.Map;

import opennlp.tools.util.InvalidFormatException;
import opennlp.tools.util.featuregen.CustomFeatureGenerator;
import opennlp.tools.util.featuregen.FeatureGeneratorResourceProvider;

public class BigramFeatureGenerator extends CustomFeatureGenerator {
    
    @Override
    public void createFeatures(List<String> features, String[] tokens, int index, String[] previousOutcomes) {
        int tokenLength = tokens.length;
        String wc = StringPattern.getTokenClass(tokens[index]);
        if (index > 0) { 
            String pwc = StringPattern.getTokenClass(tokens[index - 1]);
            // A pair is emitted only when both classes are non-null. The first token never gets a
            // left-pair feature and the last never gets a right-pair feature.
            if (wc != null && pwc != null) {
                // With class A before class B at the current index, this adds "pwc,wc=A,B"; the
                // right-hand feature follows the same order, giving "wc,nc=B,C".
                features.add("pwc" + ",wc=" + pwc + "," + wc);
            }
        } 
        if (index + 1 < tokenLength) { 
            String nwc = StringPattern.getTokenClass(tokens[index + 1]); 
            if (wc != null && nwc != null) {
                features.add("wc,nc=" + wc + "," + nwc);
            }
        } 
    }

    @Override
    public void init(Map<String, String> map, FeatureGeneratorResourceProvider featureGeneratorResourceProvider) throws InvalidFormatException {
    }

    @Override
    public void updateAdaptiveData(String[] strings, String[] strings1) {

    }

    @Override
    public void clearAdaptiveData() {

    }
}
