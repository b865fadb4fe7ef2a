/*
 * Adds OpenNLP features that pair the class of the token at index with the class of its left and
 * right neighbours, as StringPattern.getTokenClass computes them; a pair is added only when both
 * classes are non-null, and init keeps no state.
 */
package com.zoho.nlp.translation.translator.numeric.features;

import java.util.List;
import java.util.Map;

import opennlp.tools.util.InvalidFormatException;
import opennlp.tools.util.featuregen.CustomFeatureGenerator;
import opennlp.tools.util.featuregen.FeatureGeneratorResourceProvider;

public class BigramFeatureGenerator extends CustomFeatureGenerator {

	@Override
	public void createFeatures(List<String> features, String[] tokens, int index, String[] preds) {
		String wc = StringPattern.getTokenClass(tokens[index]);

		if (index > 0) {
			String pwc = StringPattern.getTokenClass(tokens[index - 1]);

			if ((null != wc) && (null != pwc)) {
				features.add("pwc,wc=" + pwc + "," + wc);
			}
		}

		// For the tokens "from 10 upto" at index 1 this adds "wc,nc=number,ei", after
		// "pwc,wc=si,number" above.
		if (index + 1 < tokens.length) {
			String nwc = StringPattern.getTokenClass(tokens[index + 1]);

			if ((null != wc) && (null != nwc)) {
				features.add("wc,nc=" + wc + "," + nwc);
			}
		}
	}

	@Override
	public void init(Map<String, String> properties, FeatureGeneratorResourceProvider resourceProvider)
			throws InvalidFormatException {

	}
}
