/*
 * Adds word-class features for a token and its neighbours to an OpenNLP feature list, taking each
 * class from StringPattern.getTokenClass. Only createFeatures does work; the init and
 * adaptive-data hooks are empty, so no configuration or state is kept between sentences.
 */
package com.zoho.nlp.translation.translator.topbot.features;

import java.util.List;
import java.util.Map;

import com.zoho.nlp.translation.translator.numeric.features.StringPattern;

import opennlp.tools.util.InvalidFormatException;
import opennlp.tools.util.featuregen.CustomFeatureGenerator;
import opennlp.tools.util.featuregen.FeatureGeneratorResourceProvider;

public class TokenClassFeatureGenerator extends CustomFeatureGenerator
{
	@Override
	public void init(Map<String, String> properties, FeatureGeneratorResourceProvider resourceProvider) throws InvalidFormatException 
	{
		
	}

	@Override
	public void createFeatures(List<String> features, String[] tokens, int targetIndex, String[] preds) 
	{
		String targetToken=tokens[targetIndex];
		String preivousWordClassFeature=null;
		String nextWordClassFeature=null;
		String wordClassFeature = StringPattern.getTokenClass(targetToken);
		// Neighbour classes stay null at the sentence edges, so the first token gets no
		// previous-word feature and the last token no next-word feature.
		if(targetIndex>0)
		{
			preivousWordClassFeature = tokens[targetIndex-1];
			preivousWordClassFeature = StringPattern.getTokenClass(preivousWordClassFeature);
		}
		if(targetIndex<(tokens.length-1))
		{
			nextWordClassFeature = tokens[targetIndex+1];
			nextWordClassFeature = StringPattern.getTokenClass(nextWordClassFeature);
		}
		
		// A null class for the target suppresses all three features; with target class A, previous
		// class B and next class C the list gains wc=A, A&pw=B and A&nw=C.
		if(wordClassFeature!=null)
		{
			features.add("wc="+wordClassFeature);
		}
		if(preivousWordClassFeature!=null && wordClassFeature!=null)
		{
			features.add(wordClassFeature+"&pw="+preivousWordClassFeature);
		}
		if(nextWordClassFeature!=null && wordClassFeature!=null)
		{
			features.add(wordClassFeature+"&nw="+nextWordClassFeature);
		}
	}

	@Override
	public void updateAdaptiveData(String[] referenceTokens, String[] referenceTags) 
	{
		
	}

	@Override
	public void clearAdaptiveData() 
	{
		
	}
}
