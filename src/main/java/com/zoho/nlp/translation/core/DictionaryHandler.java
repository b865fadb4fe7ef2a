/*
 * Caches and hands out per-language criteria lookups for date, numeric and top-bottom criteria.
 * For each language and translation type it keeps a holder with a dictionary of name finders with
 * scores, a regex pattern map and a regex name finder. The single-argument getters take the
 * language from the current query and delegate to the language forms, which all funnel into
 * getCriteriaNameFinder or getCriteriaDictionary. Those look the holder up in the two-level static
 * map and build a new one through loadCriteriaDictionary when nothing usable is found. Only
 * getCriteriaDictionary writes a newly built holder back into the map, and every public method is
 * static synchronized, so all share the class lock.
 */
package com.zoho.nlp.translation.core;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.TranslationEngine.TranslationType;
import com.zoho.nlp.translation.model.TranslationModelUtil;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.namefind.RegexNameFinder;

import org.json.JSONException;
import org.xml.sax.SAXException;

/**
 * This class will responsible for Creating the dictionary map for the various translation like 
 * DateCriteria, NumericCriteria and Top-Bottom Criteria. This will be used to load the names of the multiple translation entities
 * that are used in the NLP Query.
 */
public class DictionaryHandler {
	/**
	 * Two-level cache from language to a map from translation type to its holder. All types for
	 * one language share one inner map, which getCriteriaDictionary fetches and adds to in place.
	 */
	private static HashMap<Language,Map<TranslationType,TranslationDictionaryHolder>> 
	languageVsTranslationTypeVsTranslationDictionaryHolder = new HashMap<Language,Map<TranslationType,TranslationDictionaryHolder>>();

	private static final Logger LOGGER = Logger
			.getLogger(DictionaryHandler.class.getName());
	
	
	/**
	 * Builds a holder from fresh collections: an empty dictionary, an empty pattern map, and a
	 * regex name finder constructed over that pattern map.
	 */
	private static TranslationDictionaryHolder loadCriteriaDictionary(String file,Language language) throws IOException, ParserConfigurationException, org.xml.sax.SAXException
	{
		TranslationDictionaryHolder dictionaryholder = new TranslationDictionaryHolder();
		HashMap<DictionaryNameFinder, Double> dateCriteriaDictionary=null;
		HashMap<String,Pattern[]> dateCriteriaPatternMap=null;
		RegexNameFinder dateCriteriaNameFinder=null;
		if (dateCriteriaDictionary == null) {
			dateCriteriaDictionary = new HashMap<DictionaryNameFinder, Double>();
			dateCriteriaPatternMap = new HashMap<String, Pattern[]>();
			dateCriteriaNameFinder = new RegexNameFinder(dateCriteriaPatternMap);
		}
		dictionaryholder.setCriteriaDictionary(dateCriteriaDictionary);
		dictionaryholder.setCriteriaNameFinder(dateCriteriaNameFinder);
		dictionaryholder.setCriteriaPatternMap(dateCriteriaPatternMap);
		return dictionaryholder;
	}
	
	/**
	 * Takes the language from the current query through TranslatorsUtil and delegates; the other
	 * single-argument getters below follow the same pattern for their criteria type.
	 */
	public static synchronized RegexNameFinder getDateCriteriaNameFinder(
			String file) throws Exception { 
		Language language = TranslatorsUtil.getQueryLanguage();
		return getDateCriteriaNameFinder(file,language);
	}
	
	public static synchronized RegexNameFinder getDateCriteriaNameFinder(
			String file,Language language) throws Exception { 
		return getCriteriaNameFinder(file, language, TranslationType.DATE_CRITERIA);
	}

	public static synchronized RegexNameFinder getNumericCriteriaNameFinder(
			String file) throws Exception { 
		Language language = TranslatorsUtil.getQueryLanguage();
		return getNumericCriteriaNameFinder(file,language);
	}
	
	public static synchronized RegexNameFinder getNumericCriteriaNameFinder(
			String file,Language language) throws Exception { 
		return getCriteriaNameFinder(file, language, TranslationType.NUMERIC_CRITERIA);
	}
	public static synchronized RegexNameFinder getTopBottomCriteriaNameFinder(
			String file) throws Exception { 
		Language language = TranslatorsUtil.getQueryLanguage();
		return getTopBottomCriteriaNameFinder(file,language);
	}
	
	public static synchronized RegexNameFinder getTopBottomCriteriaNameFinder(
			String file,Language language) throws Exception { 
		return getCriteriaNameFinder(file, language, TranslationType.TOP_BOTTOM_CRITERIA);
	}
	
	/**
	 * Returns the cached holder's regex name finder for the language and type, or builds a new
	 * holder when there is none or its finder is null. A holder built here is returned from but
	 * not stored in the cache, so a later call for the same pair builds again unless
	 * getCriteriaDictionary has cached a holder first.
	 */
	public static synchronized RegexNameFinder getCriteriaNameFinder(
			String file,Language language,TranslationType translationType) throws Exception {
		Map<TranslationType,TranslationDictionaryHolder> typeVsDictionaryHolder = new HashMap<TranslationEngine.TranslationType,TranslationDictionaryHolder>();
		// Falls back to an empty inner map when the language has no entry, so the type lookup
		// below finds no holder instead of failing on null.
		if(languageVsTranslationTypeVsTranslationDictionaryHolder!=null && languageVsTranslationTypeVsTranslationDictionaryHolder.containsKey(language))
			typeVsDictionaryHolder = languageVsTranslationTypeVsTranslationDictionaryHolder.get(language);
		TranslationDictionaryHolder holder = null;
		if(typeVsDictionaryHolder!=null && typeVsDictionaryHolder.containsKey(translationType))
			holder = typeVsDictionaryHolder.get(translationType);
		RegexNameFinder criteriaNameFinder = null;
		if(holder!=null)
			criteriaNameFinder=holder.getCriteriaNameFinder();
		if (criteriaNameFinder == null) {
			holder = loadCriteriaDictionary(file, language);  
			criteriaNameFinder = holder.getCriteriaNameFinder();
		}
		return criteriaNameFinder;
	}
	
	public static synchronized HashMap<DictionaryNameFinder, Double> getDateCriteriaDictionary(
			String file) throws JSONException, Exception { 
		Language language = TranslatorsUtil.getQueryLanguage();
		return getDateCriteriaDictionary(file,language);
	}
	
	public static synchronized HashMap<DictionaryNameFinder, Double> getDateCriteriaDictionary(
			String file,Language language) throws JSONException, Exception { 
		return getCriteriaDictionary(file, language, TranslationType.DATE_CRITERIA);
	}
	
	public static synchronized HashMap<DictionaryNameFinder, Double> getNumericCriteriaDictionary(
			String file) throws JSONException, Exception { 
		Language language = TranslatorsUtil.getQueryLanguage();
		return getNumericCriteriaDictionary(file,language);
	}
	
	public static synchronized HashMap<DictionaryNameFinder, Double> getNumericCriteriaDictionary(
			String file,Language language) throws JSONException, Exception { 
		return getCriteriaDictionary(file, language, TranslationType.NUMERIC_CRITERIA);
	}
	
	public static synchronized HashMap<DictionaryNameFinder, Double> getTopBotCriteriaDictionary(
			String file) throws JSONException, Exception { 
		Language language = TranslatorsUtil.getQueryLanguage();
		return getTopBotCriteriaDictionary(file,language);
	}
	
	public static synchronized HashMap<DictionaryNameFinder, Double> getTopBotCriteriaDictionary(
			String file,Language language) throws JSONException, Exception { 
		return getCriteriaDictionary(file, language, TranslationType.TOP_BOTTOM_CRITERIA);
	}
	
	/**
	 * Returns the cached dictionary for the language and type, loading and caching a new holder
	 * when none exists or its dictionary is null or empty. Example: a first call for a language
	 * with DATE_CRITERIA finds no entry, loads a holder, stores it under DATE_CRITERIA in a new
	 * inner map and puts that map under the language; a later NUMERIC_CRITERIA call for the same
	 * language gets that inner map back and adds its holder beside the first.
	 */
	public static synchronized HashMap<DictionaryNameFinder, Double> getCriteriaDictionary(
			String file,Language language,TranslationType translationType) throws Exception { 
		Map<TranslationType,TranslationDictionaryHolder> typeVsDictionaryHolder = new HashMap<TranslationEngine.TranslationType,TranslationDictionaryHolder>();
		if(languageVsTranslationTypeVsTranslationDictionaryHolder!=null && languageVsTranslationTypeVsTranslationDictionaryHolder.containsKey(language))
			typeVsDictionaryHolder = languageVsTranslationTypeVsTranslationDictionaryHolder.get(language);
		TranslationDictionaryHolder holder = null;
		if(typeVsDictionaryHolder!=null && typeVsDictionaryHolder.containsKey(translationType))
			holder = typeVsDictionaryHolder.get(translationType);
		HashMap<DictionaryNameFinder, Double> criteriaDictionary = new HashMap<DictionaryNameFinder, Double>();
		if(holder!=null)
			criteriaDictionary=holder.getCriteriaDictionary();
		// An empty dictionary counts as not loaded, so a cached holder whose dictionary is still
		// empty is replaced by a freshly loaded one on each call.
		if (criteriaDictionary == null || criteriaDictionary.isEmpty()) {
			holder = loadCriteriaDictionary(file, language);
			criteriaDictionary = holder.getCriteriaDictionary();
			// Both puts are needed: this one records the holder under its type, and the next
			// registers the inner map when it was newly created for this language; for a known
			// language it re-puts the same map.
			typeVsDictionaryHolder.put(translationType, holder);
			languageVsTranslationTypeVsTranslationDictionaryHolder.put(language, typeVsDictionaryHolder);
		}
		return criteriaDictionary;
	}

	/**
	 * Returns dictionaryMap unchanged when it is not null; otherwise returns a new empty map. The
	 * dictionary path is taken from file, or from the app property named by
	 * translationModelConstants when file is null.
	 */
	public synchronized static HashMap<DictionaryNameFinder, Double> getCriteriaDictionary(
			String file,
			HashMap<DictionaryNameFinder, Double> dictionaryMap,
			String translationModelConstants,
			HashMap<String, java.util.regex.Pattern[]> criteriaPatternMap) {
		if (dictionaryMap == null) {
			dictionaryMap = new HashMap<DictionaryNameFinder, Double>();

			try {
				String dictFile;
				if (file != null) {

					dictFile = file;

				} else {
					dictFile = TranslationModelUtil.getCanonicalPathForAppProp(translationModelConstants);
				}

			} catch (Exception e) {
				// A failure while resolving the path is only logged; the caller still receives the
				// new empty map.
				LOGGER.log(Level.WARNING, "Failed to load "
						+ translationModelConstants + " dictionary");
			}
		}
		return dictionaryMap;
	}
}
