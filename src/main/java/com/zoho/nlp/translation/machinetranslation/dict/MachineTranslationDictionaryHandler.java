/*
 * Caches the criteria dictionaries used by machine translation, one holder per service and
 * language, and loads each on first request. A getter asks getDictionaryHolder, which reads the
 * shared map without a lock and calls the service-language loader on a miss. That loader reads the
 * file loader properties; if loading is enabled, it builds a holder from the configured file and
 * stores it under the service-language key. Parser and I/O failures are logged and swallowed, so a
 * failed or disabled load leaves the key absent and the getters return null, while NLPException
 * reaches the caller.
 */
package com.zoho.nlp.translation.machinetranslation.dict;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.dict.MachineTranslationDictionaryLoader;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.translation.core.TranslationDictionaryHolder;
import com.zoho.nlp.translation.model.TranslationModelUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.namefind.RegexNameFinder;

import org.xml.sax.SAXException;

public class MachineTranslationDictionaryHandler {

    private static final Logger LOGGER = Logger.getLogger(MachineTranslationDictionaryHandler.class.getName());
    
    /**
     * A ConcurrentHashMap. Writes happen inside synchronized methods, and reads in getDictionaryHolder
     * take no lock.
     */
    private static Map<String, TranslationDictionaryHolder> serviceLanguageVsPhraseSynDictHolder = new ConcurrentHashMap<>();
    
    /**
     * Static synchronized like the file overload it calls, so loads for all keys run one at a time
     * under the class lock; the nested call reenters the same lock.
     */
    public static synchronized void loadMachineTranslationDictionaries(String serviceName, Language language) 
        throws ParserConfigurationException, SAXException, IOException, NLPException {
            try {
                FileLoaderProperties properties = TranslationModelUtil.getFileLoaderProperties("MACHINE_TRANSLATION_CRITERIA_ENTITIES_PATH", serviceName, language);
                // When loading is disabled nothing is stored, so every later lookup for this key
                // tries the load again.
                if(properties.isLoadingEnabled()) {
                    String filePath = properties.getFilePath();
                    NLPTracer.startMethodAction("Machine Translation Dictionary Loader", new StringTrace("Machine Translation Dictionary Loading for language: " + language + " from " + filePath));
                    LOGGER.log(Level.INFO, "Loading Machine Translation Criteria Entities Dictionary for language: {0}", language);
                    TranslationDictionaryHolder dataHolder = loadMachineTranslationDictionaries(filePath);
                    String dictionaryKey = TranslationModelUtil.getServiceLanguageKey(serviceName, language);
                    // Stored under the same key that getDictionaryHolder reads, so later lookups
                    // find this holder without loading again; a repeated load replaces the entry.
                    serviceLanguageVsPhraseSynDictHolder.put(dictionaryKey, dataHolder);
                    NLPTracer.endMethodAction("Machine Translation Dictionary Loader", new StringTrace(filePath));
                }
            } catch (ParserConfigurationException | SAXException | IOException ex) {
                Logger.getLogger(MachineTranslationDictionaryHandler.class.getName()).log(Level.SEVERE, null, ex);
            }
    }
    
    /**
     * Builds one holder from a single file without touching the shared map, so the result reaches
     * the cache only through the service-language overload.
     */
    public static synchronized TranslationDictionaryHolder loadMachineTranslationDictionaries(String file) throws ParserConfigurationException, SAXException, IOException, NLPException {
        TranslationDictionaryHolder dataHolder = new TranslationDictionaryHolder();
        HashMap<String, Pattern[]> phraseSynPatternMap = new HashMap<>();
        HashMap<DictionaryNameFinder, Double> phraseSynNameFinder = new HashMap<>();
        // The loader fills both maps in place; the regex name finder is created after this step so
        // that it is built from the filled pattern map.
        MachineTranslationDictionaryLoader.extractAndAddKeywordsToDict(file, phraseSynNameFinder, phraseSynPatternMap);
        RegexNameFinder phraseSynRegexNameFinder = new RegexNameFinder(phraseSynPatternMap);
        dataHolder.setCriteriaDictionary(phraseSynNameFinder);
        dataHolder.setCriteriaPatternMap(phraseSynPatternMap);
        dataHolder.setCriteriaNameFinder(phraseSynRegexNameFinder);
        return dataHolder;
    }
    
    public static Map<DictionaryNameFinder, Double> getCriteriaDictionary(String serviceName, Language language) throws NLPException {
        TranslationDictionaryHolder dictionaryHolder = getDictionaryHolder(serviceName, language);
        return dictionaryHolder != null ? dictionaryHolder.getCriteriaDictionary() : null;
    }
    
    public static HashMap<String, Pattern[]> getPatternMap(String serviceName, Language language) throws NLPException {
        TranslationDictionaryHolder dictionaryHolder = getDictionaryHolder(serviceName, language);
        return dictionaryHolder != null ? dictionaryHolder.getCriteriaPatternMap() : null;
    }
    
    /**
     * Can return null when loading is disabled or fails. The getters above then return null.
     */
    private static TranslationDictionaryHolder getDictionaryHolder(String serviceName, Language language) throws NLPException {
        String dictionaryKey = TranslationModelUtil.getServiceLanguageKey(serviceName, language);
        // The ConcurrentHashMap lets this read run without the class lock while a load is writing.
        TranslationDictionaryHolder dictionaryHolder = serviceLanguageVsPhraseSynDictHolder.get(dictionaryKey);
        if(dictionaryHolder == null) {
            try {
                loadMachineTranslationDictionaries(serviceName, language);
                // Read again after the load, because the loader stores its result in the map and
                // returns nothing.
                dictionaryHolder = serviceLanguageVsPhraseSynDictHolder.get(dictionaryKey);
            } catch (ParserConfigurationException | SAXException | IOException ex) {
                Logger.getLogger(MachineTranslationDictionaryHandler.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return dictionaryHolder;
    }
}
