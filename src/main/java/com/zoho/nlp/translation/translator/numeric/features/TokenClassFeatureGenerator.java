/*
 * Adds OpenNLP features from the class that StringPattern.getTokenClass gives the token at
 * targetIndex: the class alone, and the class joined with each neighbour's class when both are
 * known. For the tokens "from 10 upto" at index 1 it adds "wc=number", "number&pw=si" and
 * "number&nw=ei". The init and adaptive-data hooks keep no state.
 */
package com.zoho.nlp.translation.translator.numeric.features;

import java.util.List;
import java.util.Map;

import opennlp.tools.util.InvalidFormatException;
import opennlp.tools.util.featuregen.CustomFeatureGenerator;
import opennlp.tools.util.featuregen.FeatureGeneratorResourceProvider;

public class TokenClassFeatureGenerator extends CustomFeatureGenerator {

	@Override
	public void createFeatures(List<String> features, String[] tokens, int targetIndex, String[] preds) {

		String targetToken = tokens[targetIndex];
		String preivousWordClassFeature = null;
		String nextWordClassFeature = null;
		String wordClassFeature = StringPattern.getTokenClass(targetToken);
		StringBuilder feature = new StringBuilder();

		if (targetIndex > 0) {
			preivousWordClassFeature = tokens[targetIndex - 1];
			preivousWordClassFeature = StringPattern.getTokenClass(preivousWordClassFeature);

		}

		// The first and last tokens have no left or right neighbour, so that neighbour's class
		// stays null and its combined feature is skipped.
		if (targetIndex < tokens.length - 1) {
			nextWordClassFeature = tokens[targetIndex + 1];
			nextWordClassFeature = StringPattern.getTokenClass(nextWordClassFeature);
		}

		if (wordClassFeature != null) {
			features.add("wc=" + wordClassFeature);
		}

		if ((preivousWordClassFeature != null) && (wordClassFeature != null)) {
			features.add(wordClassFeature + "&pw=" + preivousWordClassFeature);
		}
		if ((nextWordClassFeature != null) && (wordClassFeature != null)) {
			features.add(wordClassFeature + "&nw=" + nextWordClassFeature);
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
