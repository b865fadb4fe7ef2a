/*
 * Loads synonym dictionaries on first request and caches them in a static map, keyed by dictionary
 * type and then by a service-and-language key. Each getter calls the synchronized loadDictionary
 * first, so callers need no separate load step, and then reads the cached holder. The getter that
 * returns a regex name finder and the one that returns a name finder-to-weight map both read from
 * that same holder. The two-argument overloads take the service and language of the current query
 * from TranslatorsUtil. A failed load is logged and leaves no entry, so the getters return null
 * and the next call tries the load again.
 */
package com.zoho.nlp.translation.dictionary;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.translation.core.DictionaryHandlerUtil;
import com.zoho.nlp.translation.core.TranslationDictionaryHolder;
import com.zoho.nlp.translation.model.TranslationModelUtil;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.namefind.RegexNameFinder;

import org.xml.sax.SAXException;

public class DictionaryHandler {

  /**
   * DictionaryType does not override equals or hashCode, so outer keys match by identity: the
   * shared constants in TranslationDictionary each get one entry, while a new instance with the
   * same property gets its own.
   */
  private static Map<DictionaryType, Map<String, TranslationDictionaryHolder>> synonymDictionaries
      = new HashMap<>();

  public static synchronized void loadDictionary(DictionaryType dictionaryType, String serviceName,
      Language language) {
    // A fresh inner map is used only when this type has no entry yet; otherwise the cached map is
    // extended in place.
    Map<String, TranslationDictionaryHolder> languageVsSynonymDict = new HashMap<>();
    if (synonymDictionaries.containsKey(dictionaryType)){
      languageVsSynonymDict = synonymDictionaries.get(dictionaryType);
    }
    // The same key derivation is repeated in both getters, so the lookup there finds what was
    // stored here.
    String dictionaryKey = TranslationModelUtil.getServiceLanguageKey(serviceName, language);
    if (!languageVsSynonymDict.containsKey(dictionaryKey)) {
      try {
        FileLoaderProperties fileLoaderProperties = TranslationModelUtil
            .getFileLoaderProperties(dictionaryType.getFilePathProperty(), serviceName, language);
        TranslationDictionaryHolder translationDictionaryHolder = new TranslationDictionaryHolder();
        DictionaryHandlerUtil.extractAndAddSynonymsToDict(fileLoaderProperties.getFilePath(),
            translationDictionaryHolder);
        languageVsSynonymDict.put(dictionaryKey, translationDictionaryHolder);
        // The inner map is registered under the type only after a successful load, so a registered
        // type always holds at least one key.
        synonymDictionaries.put(dictionaryType, languageVsSynonymDict);
      } catch (ParserConfigurationException | NLPException ex) {
        // Failures are logged and swallowed. With no entry stored, the containsKey check retries
        // the file on the next call for this key.
        Logger.getLogger(DictionaryHandler.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
  }

  /**
   * Uses the language and service name that TranslatorsUtil reports for the current query.
   */
  public static RegexNameFinder getRegexNameFinder(DictionaryType dictionaryType)
      throws IOException, ParserConfigurationException, SAXException {
    Language language = TranslatorsUtil.getQueryLanguage();
    String serviceName = TranslatorsUtil.getServiceName();
    return getRegexNameFinder(dictionaryType, serviceName, language);
  }

  /**
   * Returns null when no dictionary of this type has ever loaded, or when the type has loaded for
   * other keys but not this one.
   */
  public static RegexNameFinder getRegexNameFinder(DictionaryType dictionaryType, String serviceName, Language language)
      throws IOException, ParserConfigurationException, SAXException {
    // Loading first means the first request for a key reads the file, and later requests hit the
    // cache.
    loadDictionary(dictionaryType, serviceName, language);
    String dictionaryKey = TranslationModelUtil.getServiceLanguageKey(serviceName, language);
    Map<String, TranslationDictionaryHolder> languageVsSynonymDict = synonymDictionaries
        .get(dictionaryType);
    return languageVsSynonymDict != null && languageVsSynonymDict.containsKey(dictionaryKey) ?
        languageVsSynonymDict.get(dictionaryKey).getCriteriaNameFinder() : null;
  }

  /**
   * Uses the language and service name that TranslatorsUtil reports for the current query.
   */
  public static HashMap<DictionaryNameFinder, Double> getDictionaryMap(DictionaryType dictionaryType)
      throws IOException, ParserConfigurationException, SAXException {
    Language language = TranslatorsUtil.getQueryLanguage();
    String serviceName = TranslatorsUtil.getServiceName();
    return getDictionaryMap(dictionaryType, serviceName, language);
  }

  public static HashMap<DictionaryNameFinder, Double> getDictionaryMap(DictionaryType dictionaryType, String serviceName, Language language)
      throws IOException, ParserConfigurationException, SAXException {
    loadDictionary(dictionaryType, serviceName, language);
    String dictionaryKey = TranslationModelUtil.getServiceLanguageKey(serviceName, language);
    Map<String, TranslationDictionaryHolder> languageVsSynonymDict = synonymDictionaries
        .get(dictionaryType);
    // Returns the holder's criteria dictionary, which maps each dictionary name finder to its
    // weight. It is null under the same conditions as the regex finder.
    return languageVsSynonymDict != null && languageVsSynonymDict.containsKey(dictionaryKey) ?
        languageVsSynonymDict.get(dictionaryKey).getCriteriaDictionary() : null;
  }
}
