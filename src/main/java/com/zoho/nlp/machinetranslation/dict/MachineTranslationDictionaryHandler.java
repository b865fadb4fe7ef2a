package com.zoho.nlp.machinetranslation.dict;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.phrasesyn.NLPPhraseSynDataHolder;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.util.NLPUtil;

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

/**
 * Caches phrase dictionaries per key built from service and language: one map for core entities,
 * one for connectors.
 */
public class MachineTranslationDictionaryHandler {
    private static final Logger LOGGER = Logger.getLogger(MachineTranslationDictionaryHandler.class.getName());

    /**
     * A ConcurrentHashMap; writes happen only inside the synchronized loader methods, and the getters
     * read it without locking.
     */
    private static Map<String, NLPPhraseSynDataHolder> languageVsMultiLanguageDictionaries = new ConcurrentHashMap<>();
    private static Map<String, NLPPhraseSynDataHolder> languageVsMultiLangConnectorsDictHolder = new ConcurrentHashMap<>();

    /**
     * This method loads machine translation dictionaries for the given service
     * and language.
     *
     * @param serviceName
     * @param language
     * @throws javax.xml.parsers.ParserConfigurationException
     * @throws org.xml.sax.SAXException
     * @throws java.io.IOException
     * @throws com.zoho.nlp.exception.NLPException
     */
    public static synchronized void loadMachineTranslationDictionaries(String serviceName, Language language) throws ParserConfigurationException, SAXException, IOException, NLPException {
        
        //load core entity dictionary
        FileLoaderProperties coreEntitiesLoaderProperties = LoaderPropertiesUtil.getFileLoaderProperties("MACHINE_TRANSLATION_CORE_ENTITIES_PATH", serviceName, language);
        // An NLPException while loading core entities is logged, so the connectors dictionary is
        // still attempted.
        try {
           String filePath = coreEntitiesLoaderProperties.getFilePath();
            if (coreEntitiesLoaderProperties.isLoadingEnabled()) {
                NLPTracer.startMethodAction("Machine Translation Dictionary Loader", new StringTrace("Machine Translation Dictionary Loading for language: " + language +" from "+filePath ));
                LOGGER.log(Level.INFO, "Loading Machine Translation Core Entities Dictionary for language: {0}", language);
                NLPPhraseSynDataHolder dataHolder = loadMachineTranslationDictionaries(filePath);
                // Overwrites any holder already cached for the same key.
                languageVsMultiLanguageDictionaries.put(NLPUtil.getModelKey(serviceName, language), dataHolder);
                NLPTracer.endMethodAction("Machine Translation Dictionary Loader", new StringTrace(filePath));
            }
        } catch (NLPException ex) {
            Logger.getLogger(MachineTranslationDictionaryHandler.class.getName()).log(Level.SEVERE, null, ex);
        }

        //load connectors dictionary
        FileLoaderProperties connectorsLoaderProperties = LoaderPropertiesUtil.getFileLoaderProperties("MACHINE_TRANSLATION_CONNECTORS_ENTITIES_PATH", serviceName, language);
        // Loaded independently; a failure here leaves an already loaded core dictionary in place.
        try {
            String filePath = connectorsLoaderProperties.getFilePath();
            if (connectorsLoaderProperties.isLoadingEnabled()) {
                NLPTracer.startMethodAction("Machine Translation Dictionary Loader", new StringTrace("Machine Translation Dictionary Loading for language: " + language +" from "+filePath ));
                LOGGER.log(Level.INFO, "Loading Machine Translation Connectors Dictionary for language: {0}", language);
                NLPPhraseSynDataHolder dataHolder = loadMachineTranslationDictionaries(filePath);
                languageVsMultiLangConnectorsDictHolder.put(NLPUtil.getModelKey(serviceName, language), dataHolder);
                NLPTracer.endMethodAction("Machine Translation Dictionary Loader", new StringTrace(filePath));
            }
        } catch (NLPException ex) {
            Logger.getLogger(MachineTranslationDictionaryHandler.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * This method is for loading dictionaries in map.
     *
     * @param fileName
     * @return
     * @throws com.zoho.nlp.exception.NLPException
     */
    public static synchronized NLPPhraseSynDataHolder loadMachineTranslationDictionaries(String fileName) throws NLPException {
        NLPPhraseSynDataHolder dataHolder = new NLPPhraseSynDataHolder();
        HashMap<String, Pattern[]> phraseSynPatternMap = new HashMap<>();
        HashMap<DictionaryNameFinder, Double> phraseSynNameFinder = new HashMap<>();

        MachineTranslationDictionaryLoader.extractAndAddKeywordsToDict(fileName, phraseSynNameFinder, phraseSynPatternMap);
        // The regex finder is built after extraction so that it sees the filled pattern map.
        RegexNameFinder phraseSynRegexNameFinder = new RegexNameFinder(phraseSynPatternMap);

        dataHolder.setPhraseSynNameFinder(phraseSynNameFinder);
        dataHolder.setPhraseSynPatternMap(phraseSynPatternMap);
        dataHolder.setPhraseSynRegexNameFinder(phraseSynRegexNameFinder);

        return dataHolder;
    }

    /**
     * This method returns the core entities dictionary name finders of the
     * given service and language, loading the dictionaries if needed.
     *
     * @param serviceName
     * @param language
     * @return
     * @throws com.zoho.nlp.exception.NLPException
     */
    public static Map<DictionaryNameFinder, Double> getMachineTranslationDictionary(String serviceName, Language language) throws NLPException {
        String key = NLPUtil.getModelKey(serviceName, language);
        NLPPhraseSynDataHolder dictionaryHolder = languageVsMultiLanguageDictionaries.get(key);
        // if dictionary not found then load it from the configured file
        if (dictionaryHolder == null) {

            try {
                loadMachineTranslationDictionaries(serviceName, language);
                  dictionaryHolder = languageVsMultiLanguageDictionaries.get(key);
            } catch (IOException | ParserConfigurationException | SAXException ex) {
                Logger.getLogger(MachineTranslationDictionaryHandler.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
        // null if the dictionary stayed missing because loading was disabled, failed or was
        // swallowed.
        return dictionaryHolder != null ? dictionaryHolder.getPhraseSynNameFinder() : null;

    }

    /**
     * Returns connector patterns, loading both dictionaries on a cache miss.
     */
    public static HashMap<String, Pattern[]> getMachineTranslationConnectorDictionary(String serviceName, Language language) throws NLPException, ParserConfigurationException, SAXException {
        String key = NLPUtil.getModelKey(serviceName, language);
        NLPPhraseSynDataHolder dictionaryHolder = languageVsMultiLangConnectorsDictHolder.get(key);
        // if dictionary not found then load it from the configured file
        if (dictionaryHolder == null) {

            try {
                loadMachineTranslationDictionaries(serviceName, language);
                 dictionaryHolder = languageVsMultiLangConnectorsDictHolder.get(key);
            } catch (IOException ex) {
                Logger.getLogger(MachineTranslationDictionaryHandler.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
        // null if no connector dictionary could be loaded for the key.
        return dictionaryHolder != null ? dictionaryHolder.getPhraseSynPatternMap() : null;

    }

    /**
     * Returns core entity patterns, not name finders, from the same cache that
     * getMachineTranslationDictionary uses.
     */
    public static HashMap<String, Pattern[]> getMachineTranslationCoreEntitiesDictionary(String serviceName, Language language) throws NLPException, ParserConfigurationException, SAXException {
        String key = NLPUtil.getModelKey(serviceName, language);
        NLPPhraseSynDataHolder dictionaryHolder = languageVsMultiLanguageDictionaries.get(key);
        // if dictionary not found then load it from the configured file
        if (dictionaryHolder == null) {

            try {
                loadMachineTranslationDictionaries(serviceName, language);
                dictionaryHolder = languageVsMultiLanguageDictionaries.get(key);
            } catch (IOException ex) {
                Logger.getLogger(MachineTranslationDictionaryHandler.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // null if no core entity dictionary could be loaded for the key.
        return dictionaryHolder != null ? dictionaryHolder.getPhraseSynPatternMap() : null;

    }

}
