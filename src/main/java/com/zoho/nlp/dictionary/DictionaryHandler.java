/*
 * Keeps a process-wide cache of synonym dictionaries, keyed first by dictionary type and then by
 * the key NLPUtil.getModelKey builds from service name and language. The three-argument
 * loadDictionary fills a cache slot lazily from the XML file named by the loader properties. The
 * getters that return a finder or map call it before reading, so the first request for a type and
 * key parses the file and later ones reuse it. Overloads lacking service name or language take
 * them from NLPUtil's current query context. The loaders are synchronized on the class; the reads
 * after them are not.
 */
package com.zoho.nlp.dictionary;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;
import com.zoho.nlp.util.NLPUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.namefind.RegexNameFinder;

import org.xml.sax.SAXException;

public class DictionaryHandler 
	{
		/**
		 * A type has no entry here until one of its dictionaries has been loaded; the loaders
		 * create the inner maps.
		 */
		private static Map<DictionaryType, Map<String, SynonymDictionary>> synonymDictionaries = new HashMap<>();
		/**
		 * Does nothing when the slot is already filled. When loading is disabled or parsing fails
		 * nothing is stored, so each later call for that key repeats the property lookup and the
		 * parse. Failures are logged, not thrown, so callers see them only as null results.
		 */
		public static synchronized void loadDictionary(DictionaryType dictionaryType, String serviceName, Language language)
		{
			try 
			{
				Map<String, SynonymDictionary> languageVsSynonymDict = new HashMap<>();
				if(synonymDictionaries.containsKey(dictionaryType))
				{
					languageVsSynonymDict = synonymDictionaries.get(dictionaryType);
				}
				String dictionaryKey = NLPUtil.getModelKey(serviceName, language);
				if(!languageVsSynonymDict.containsKey(dictionaryKey))
				{
					FileLoaderProperties loadaerProperties = LoaderPropertiesUtil.getFileLoaderProperties(dictionaryType.getFilePathProperty(), serviceName, language);
					if(loadaerProperties.isLoadingEnabled())
					{
						try 
						{
							SynonymDictionary dictHolder = new SynonymDictionary();
							DictionaryHandlerUtil.extractAndAddSynonymsToDict(loadaerProperties.getFilePath(), dictHolder);
							languageVsSynonymDict.put(dictionaryKey, dictHolder);
							// Putting the inner map back matters when it was created fresh above
							// because the type had no entry yet.
							synonymDictionaries.put(dictionaryType, languageVsSynonymDict);
						} 
						catch (ParserConfigurationException | SAXException | IOException ex) 
						{
							Logger.getLogger(DictionaryHandler.class.getName()).log(Level.SEVERE, null, ex);
						}
					}
				}
			} 
			catch (NLPException e) 
			{
				Logger.getLogger(DictionaryHandler.class.getName()).log(Level.SEVERE, null, e);
			}
		}
		
		/**
		 * Parses the given file directly, skipping loader properties and the cache check. It
		 * replaces the type's whole inner map with a new one holding only this key, so
		 * dictionaries cached for the type under other keys are dropped. Parse errors reach the
		 * caller and leave the cache unchanged.
		 */
		public static synchronized SynonymDictionary loadDictionary(DictionaryType dictionaryType, String serviceName, Language language, String filePath) throws ParserConfigurationException, SAXException, IOException
		{
			SynonymDictionary dictHolder = new SynonymDictionary();
			DictionaryHandlerUtil.extractAndAddSynonymsToDict(filePath, dictHolder);
			Map<String, SynonymDictionary> languageVsSynDict = new HashMap<>();
			String dictionaryKey = NLPUtil.getModelKey(serviceName, language);
			languageVsSynDict.put(dictionaryKey, dictHolder);
			synonymDictionaries.put(dictionaryType, languageVsSynDict);
			return dictHolder;
		}
		
		/**
		 * Service name and language come from the current query context in NLPUtil.
		 */
		public static RegexNameFinder getRegexNameFinder(DictionaryType dictionaryType) throws IOException, ParserConfigurationException, SAXException, NLPException
		{
			Language language = NLPUtil.getQueryLanguage();
			String serviceName = NLPUtil.getServiceName();
			return getRegexNameFinder(dictionaryType, serviceName, language);
		}
		
		public static RegexNameFinder getRegexNameFinder(DictionaryType dictionaryType, Language language) throws IOException, ParserConfigurationException, SAXException, NLPException
		{
			String serviceName = NLPUtil.getServiceName();
			return getRegexNameFinder(dictionaryType, serviceName, language);
		}
		
		/**
		 * If the type has a map but no entry for this key (loading disabled or failed), the get
		 * returns null and this method returns null.
		 */
		public static RegexNameFinder getRegexNameFinder(DictionaryType dictionaryType, String serviceName, Language language) throws IOException, ParserConfigurationException, SAXException, NLPException
		{
			loadDictionary(dictionaryType, serviceName, language);
			Map<String, SynonymDictionary> languageVsSynonymDict = synonymDictionaries.get(dictionaryType);
			String dictionaryKey = NLPUtil.getModelKey(serviceName, language);
			return languageVsSynonymDict !=null && languageVsSynonymDict.get(dictionaryKey) != null ? languageVsSynonymDict.get(dictionaryKey).getRegexNameFinder():null;
		}
			
		public static HashMap<DictionaryNameFinder, Double> getDictionaryMap(DictionaryType dictionaryType)
		{
			Language language = NLPUtil.getQueryLanguage();
			String serviceName = NLPUtil.getServiceName();
			return getDictionaryMap(dictionaryType, serviceName, language);
		}
		
		/**
		 * Same lookup as getRegexNameFinder, likewise returning null when the type has
		 * entries but none for this key.
		 */
		public static HashMap<DictionaryNameFinder, Double> getDictionaryMap(DictionaryType dictionaryType, String serviceName, Language language) 
		{
			loadDictionary(dictionaryType, serviceName, language);
			Map<String, SynonymDictionary> languageVsSynonymDict = synonymDictionaries.get(dictionaryType);
			String dictionaryKey = NLPUtil.getModelKey(serviceName, language);
			return languageVsSynonymDict != null && languageVsSynonymDict.get(dictionaryKey) != null ? languageVsSynonymDict.get(dictionaryKey).getDictionaryMap():null;
		}
		
		/**
		 * Unlike the other getters this does not trigger loading, so it returns null until
		 * something has loaded the dictionary for the current service and language.
		 */
		public static SynonymDictionary getSynonymDictionary(DictionaryType dictionaryType)
		{
			Language language = NLPUtil.getQueryLanguage();
			String serviceName = NLPUtil.getServiceName();
			Map<String, SynonymDictionary> languageVsSynonymDict = synonymDictionaries.get(dictionaryType);
			String dictionaryKey = NLPUtil.getModelKey(serviceName, language);
			return languageVsSynonymDict != null ? languageVsSynonymDict.get(dictionaryKey):null;
		}
			
	}
