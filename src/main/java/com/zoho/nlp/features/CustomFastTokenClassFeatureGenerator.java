package com.zoho.nlp.features;

import opennlp.tools.util.featuregen.FeatureGeneratorUtil;

/**
 * Token class of a word (lc, 2d, 4d, an, dd, ds, dc, sd, num, ac, ic, cp, sc, other), the
 * shape the custom token features fall back to when no class comes from a training map.
 */
public class CustomFastTokenClassFeatureGenerator
{
	/**
	 * Delegates to OpenNLP's FeatureGeneratorUtil, so these classes match OpenNLP's own token
	 * class features.
	 */
	public static String tokenFeature(String token)
	{
		return FeatureGeneratorUtil.tokenFeature(token);
	}
}
