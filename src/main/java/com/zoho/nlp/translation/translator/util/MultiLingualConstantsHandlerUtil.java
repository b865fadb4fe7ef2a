/*
 * Caches, per service-and-language key, the date and numeric dictionary name-finder maps with
 * their Double values, and returns the map for the current query's service and language.
 * loadVariablesMap must run for a key before the getters return its maps; until then they return a
 * fresh empty map. While loading, it points the holder fields at that language's holders, and the
 * two holder getters return those while set, falling back to the default instances otherwise.
 */
package com.zoho.nlp.translation.translator.util;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.translation.core.DateCriteriaVariablesHolder;
import com.zoho.nlp.translation.core.NumericCriteriaVariablesHolder;
import com.zoho.nlp.translation.model.TranslationModelUtil;
import com.zoho.nlp.translation.translator.date.features.ConstantDictionary;

import java.util.HashMap;
import java.util.logging.Logger;

import opennlp.tools.namefind.DictionaryNameFinder;

public class MultiLingualConstantsHandlerUtil
{
	private static DateCriteriaVariablesHolder genericVariablesHolder = null;
	
	private static NumericCriteriaVariablesHolder numericVariablesHolder = null;
	
	private static HashMap<String,HashMap<DictionaryNameFinder, Double>> languageVsDictionaryNameFinderMap = new HashMap<String, HashMap<DictionaryNameFinder,Double>>();
	
	private static HashMap<String,HashMap<DictionaryNameFinder, Double>> languageVsNumericDictionaryNameFinderMap = new HashMap<String, HashMap<DictionaryNameFinder,Double>>();
	
	private static final Logger LOGGER = Logger.getLogger(MultiLingualConstantsHandlerUtil.class.getName());
		
	public static void loadVariablesMap(String serviceName,Language language)
	{
		String key = TranslationModelUtil.getServiceLanguageKey(serviceName, language);
		
		// Only the date map is checked, but both maps are filled in the same block, so they always
		// share keys; a repeat call for a loaded key only clears the holders.
		if(!languageVsDictionaryNameFinderMap.containsKey(key))
		{
			// Set before loading so any getDateCriteriaVariablesHolder call made during the
			// dictionary load gets this language's holder rather than the default.
			genericVariablesHolder = DateCriteriaVariablesHolder.getInstance(serviceName,language,false);	
			
			HashMap<DictionaryNameFinder, Double> dictionaryFinderMap = ConstantDictionary.loadAndGetDictionaryFinderMap();
			
			languageVsDictionaryNameFinderMap.put(key, dictionaryFinderMap);
			
			numericVariablesHolder = NumericCriteriaVariablesHolder.getInstance(serviceName, language, false);
			
			HashMap<DictionaryNameFinder, Double> numericDictionaryFinderMap = com.zoho.nlp.translation.translator.numeric.features.ConstantDictionary.loadAndGetConstantDictionaryFinderMap();
			
			languageVsNumericDictionaryNameFinderMap.put(key,numericDictionaryFinderMap);
		}
		// Cleared afterwards so that, outside a load, the getters return the default instances.
		genericVariablesHolder=null;
		numericVariablesHolder=null;
	}
	
	public static DateCriteriaVariablesHolder getDateCriteriaVariablesHolder()
	{
		if(genericVariablesHolder!=null)
		{
			return genericVariablesHolder;
		}
		return DateCriteriaVariablesHolder.getInstance();
	}
	
	public static NumericCriteriaVariablesHolder getNumericCriteriaVariablesHolder()
	{
		if(numericVariablesHolder!=null)
		{
			return numericVariablesHolder;
		}
		return NumericCriteriaVariablesHolder.getInstance();
	}
	
	public static HashMap<DictionaryNameFinder, Double> getDictionaryNameFinderMap()
	{
		Language queryLanguage=TranslatorsUtil.getQueryLanguage();
		String serviceName=TranslatorsUtil.getServiceName();
		
		String key = TranslationModelUtil.getServiceLanguageKey(serviceName, queryLanguage);
		
		if(languageVsDictionaryNameFinderMap.containsKey(key))
		{
			return languageVsDictionaryNameFinderMap.get(key);
		}
		
		// A missing key gives a new empty map on each call; entries added to it are not stored.
		return new HashMap<DictionaryNameFinder, Double>();
	}
	
	public static HashMap<DictionaryNameFinder, Double> getNumericDictionaryNameFinderMap()
	{
		Language queryLanguage=TranslatorsUtil.getQueryLanguage();
		String serviceName=TranslatorsUtil.getServiceName();
		
		String key = TranslationModelUtil.getServiceLanguageKey(serviceName, queryLanguage);
		
		if(languageVsNumericDictionaryNameFinderMap.containsKey(key))
		{
			return languageVsNumericDictionaryNameFinderMap.get(key);
		}
		
		return new HashMap<DictionaryNameFinder, Double>();
	}
}
