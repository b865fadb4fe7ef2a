/*
 * Adds a feature that records the most recent predicted outcome, for use in OpenNLP feature
 * generation.
 */
package com.zoho.nlp.translation.features;

import java.util.List;
import java.util.Map;

import opennlp.tools.util.InvalidFormatException;
import opennlp.tools.util.featuregen.CustomFeatureGenerator;
import opennlp.tools.util.featuregen.FeatureGeneratorResourceProvider;

public class PreviousOutcomeFeatureGenerator extends CustomFeatureGenerator {
    
    @Override
    public void createFeatures(List<String> features, String[] tokens, int targetIndex, String[] predResult) {
      int limit = 2;
      StringBuilder prevOutcomeBuilder = new StringBuilder(); 
      // With limit 2 the loop runs at most once, so only the last outcome is used. For predResult
      // of length 3 ending in "x", it adds "po3=x". An empty array adds nothing.
      for (int i = predResult.length - 1, counter = 1; i >= 0 && counter < limit; counter++, i--) { 
          prevOutcomeBuilder.append(predResult[i]); 
          features.add("po" + (i + 1) + "=" + prevOutcomeBuilder.toString()); 
      }
    }

    @Override
    public void init(Map<String, String> map, FeatureGeneratorResourceProvider featureGeneratorResourceProvider) throws InvalidFormatException {
    }

}
