package com.zoho.nlp.raz.conversation.features;

import com.zoho.nlp.conversation.model.FeatureGeneratorUtil;

import java.util.List;

import opennlp.tools.doccat.FeatureGenerator;

/**
 * Base of the n-gram document-categorizer features. Subclasses choose the gram sizes and add
 * features of their own.
 */
public abstract class CustomNGramFeatureGenerator implements FeatureGenerator {

    /**
     * Adds one "ng=" feature (tokens joined with ":", as OpenNLP's NGramFeatureGenerator does) for
     * each run of minGram to maxGram tokens. Runs holding a token FeatureGeneratorUtil does not
     * allow are left out.
     */
    protected void addFeatures(String[] text, int minGram, int maxGram, List<String> features) {
        // Example: tokens a b c with minGram 1 and maxGram 2 give ng=:a, ng=:a:b, ng=:b, ng=:b:c
        // and ng=:c.
        for (int i = 0; i <= text.length - minGram; i++) {
            String feature = "ng=";
            for (int y = 0; y < maxGram && i + y < text.length; y++) {
                if (!FeatureGeneratorUtil.isTokenAllowed(text[i + y])) {
                    // Stops every longer run from this start as well, so no gram spans a
                    // disallowed token.
                    break;
                }
                feature = feature + ":" + text[i + y];
                int gramCount = y + 1;
                if (gramCount >= minGram) {
                    features.add(feature);
                }
            }
        }
    }
}
