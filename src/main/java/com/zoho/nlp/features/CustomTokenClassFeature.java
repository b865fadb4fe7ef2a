package com.zoho.nlp.features;

import java.util.HashMap;

public class CustomTokenClassFeature {

	private static final String HYPHEN = "-";

	/**
	 * Static, so shared by all generators and threads; the last constructor or init call decides
	 * the mode.
	 */
	private static HashMap<String, String> tokenClassFeaturesMap;

	private static Boolean isTraining = Boolean.FALSE;

	public static void setTokenClassFeaturesMap(
			HashMap<String, String> tokenClassFeaturesMap) 
	{
		CustomTokenClassFeature.tokenClassFeaturesMap = tokenClassFeaturesMap;
	}

	public static void setIsTraining(Boolean isTraining) {
		CustomTokenClassFeature.isTraining = isTraining;
	}

	public static String tokenFeature(String word) 
	{
		String tokenClass;

		if (isTraining) 
		{
			// In training mode the map must be non-null, otherwise this throws
			// NullPointerException.
			tokenClass = tokenClassFeaturesMap.get(word);

			if (tokenClass == null) 
			{
				tokenClass = CustomFastTokenClassFeatureGenerator.tokenFeature(word);
			}
		}
		else 
		{
			
			
			if(word.startsWith(HYPHEN))
	    	{
	    		// replace drops every hyphen, not only the leading one: "-12-3" becomes "123".
	    		word = word.replace(HYPHEN, "");
	    	}
			tokenClass = CustomFastTokenClassFeatureGenerator.tokenFeature(word);
		}
		return tokenClass;
	}

}
