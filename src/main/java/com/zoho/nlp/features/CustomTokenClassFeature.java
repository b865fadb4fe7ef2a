/*
 * Looks up a word's token class using per-thread state. In training mode the thread's loaded map
 * is checked first, and CustomFastTokenClassFeatureGenerator is the fallback. Otherwise the word
 * goes straight to that generator. The setters must run on the same thread that later calls
 * tokenFeature.
 */
package com.zoho.nlp.features;

import java.util.HashMap;

public class CustomTokenClassFeature {

	private static final String HYPHEN = "-";

	/**
	 * Kept per thread, so shared by all generators on a thread; the last constructor or init call
	 * on it decides the mode.
	 */
	private static final ThreadLocal<HashMap<String, String>> tokenClassFeaturesMap = new ThreadLocal<>();

	private static final ThreadLocal<Boolean> isTraining = ThreadLocal.withInitial(() -> Boolean.FALSE);

	public static void setTokenClassFeaturesMap(
			HashMap<String, String> tokenClassFeaturesMap) 
	{
		CustomTokenClassFeature.tokenClassFeaturesMap.set(tokenClassFeaturesMap);
	}

	public static void setIsTraining(Boolean isTraining) {
		CustomTokenClassFeature.isTraining.set(isTraining);
	}

	public static String tokenFeature(String word) 
	{
		String tokenClass;

		if (isTraining.get()) 
		{
			// Training mode needs a non-null map already set on this thread; a word missing from
			// it falls through to the generator below.
			tokenClass = tokenClassFeaturesMap.get().get(word);

			if (tokenClass == null) 
			{
				tokenClass = CustomFastTokenClassFeatureGenerator.tokenFeature(word);
			}
		}
		else 
		{
			
			
			if(word.startsWith(HYPHEN))
	    	{
	    		// replace strips every hyphen in the word, not just the leading one, so "-3-4"
	    		// becomes "34" before classification.
	    		word = word.replace(HYPHEN, "");
	    	}
			tokenClass = CustomFastTokenClassFeatureGenerator.tokenFeature(word);
		}
		return tokenClass;
	}

}
