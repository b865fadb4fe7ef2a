/*
 * Adds a token-class feature for each token the OpenNLP name finder asks about, taking the class
 * pattern from StringPattern. The OpenNLP feature-generator hooks for init and adaptive data are
 * left empty, so no settings or per-sentence state are kept between calls.
 */
package com.zoho.nlp.translation.translator.date.features;

import java.util.List;
import java.util.Map;

import opennlp.tools.util.InvalidFormatException;
import opennlp.tools.util.featuregen.CustomFeatureGenerator;
import opennlp.tools.util.featuregen.FeatureGeneratorResourceProvider;

public class TokenClassFeatureGenerator extends CustomFeatureGenerator{


	public void createFeatures(List<String> features, String[] tokens, int targetIndex, String[] preds) {
		
		String targetToken = tokens[targetIndex];
		String preivousWord = null;
		String nextWord = null;
		String wordClassFeature = null;
		String wordClassWithTokensFeature = null;
		
		// For "24.11.2015" the parts 24, 11 and 2015 give "2d2d4d", so "wc=2d2d4d" is added; a
		// token with no part that has a class gives null and no feature.
		String stringPattern = StringPattern.getTokenClass(targetToken);
		StringBuilder tempFeatureBuilder = new StringBuilder();
		// The guards keep the neighbour reads inside the array: index 0 has no previous word and
		// the last index has no next word, so both stay null there.
		if(targetIndex > 0)
		{
			preivousWord = tokens[targetIndex-1];
		}
		if(targetIndex < tokens.length-1)
		{
			 nextWord = tokens[targetIndex+1];
		}
	    
		if(stringPattern != null)
		{
			features.add( "wc" + "=" + stringPattern);
		}
		if((preivousWord != null) && wordClassFeature != null)
		{
			features.add(  wordClassFeature + "&pw=" + preivousWord);
		}
		if((nextWord != null) &&  wordClassFeature != null)
		{
			features.add( wordClassFeature + "&nw=" + nextWord);
		}
		if(wordClassWithTokensFeature != null)
		{
			features.add( wordClassWithTokensFeature);
		}
	}

	@Override
	public void init(Map<String, String> properties, FeatureGeneratorResourceProvider resourceProvider)
			throws InvalidFormatException {
		
	}

	@Override
	public void updateAdaptiveData(String[] tokens, String[] outcomes) {
		
	}

	@Override
	public void clearAdaptiveData() {
		
	}
	
}
