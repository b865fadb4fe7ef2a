/*
 * Loads dictionary data from files named in loader properties and caches it in static maps. The
 * maps are keyed by the model key that NLPUtil.getModelKey builds from service name and language.
 * Each key can hold a core and an adjectives constant dictionary, each a DataMatchFinderModel
 * filled from XML plus an id-to-text map, along with a polarity map and a stop-word set.
 * loadConstantDictionaries fills every enabled source at once, logging and skipping any that fail;
 * the get methods return the cached entry and, on a miss, load from the configured file and cache
 * the result. The lazy reload of a constant dictionary adds to the inner map made by
 * loadConstantDictionaries, so that method should run first for each key.
 */
package com.zoho.nlp.datamodel.dict.constant;

import com.zoho.nlp.datamodel.dict.NLPConstantDictionaryUtil;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.data.DataMatchFinderModel;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.treedatastructure.TreeUtil;
import com.zoho.nlp.util.NLPUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ConstantsDictionaryCreator {

    private static final Logger LOGGER = Logger.getLogger(ConstantsDictionaryCreator.class.getName());
    /**
     * Model key to an inner map from NLP_CORE_DICTIONARY_KEY or NLP_ADJECTIVES_DICTIONARY_KEY to
     * the loaded holder; each loadConstantDictionaries call replaces the inner map as a whole.
     */
    private static HashMap<String, HashMap<String, NLPConstantsDictionaryDataHolder>> languageVsConstantsDictionaryDataHolder = new HashMap<>();
    /**
     * Model key to polarity values, keyed by the first two tab-separated columns of the polarity
     * file joined with '#'.
     */
    private static HashMap<String, HashMap<String, Integer>> languageVsPolarityDataHolder = new HashMap<>();
    /**
     * Model key to the stop words after trimming and TreeUtil preprocessing.
     */
    private static HashMap<String, HashSet<String>> languageVsStopWordsDataHolder = new HashMap<>();

    /**
     * Inner-map keys for the two constant dictionaries; each is also passed to
     * DataMatchFinderModel as the model's name.
     */
    public static final String NLP_CORE_DICTIONARY_KEY = "NLP_CORE_DICTIONARY";
    public static final String NLP_ADJECTIVES_DICTIONARY_KEY = "NLP_ADJECTIVES_DICTIONARY";

    /**
     * Each of the four sources is loaded on its own, so an exception while loading one is logged
     * at SEVERE and the rest still load. An NLPException from reading loader properties is not
     * caught, and it stops the remaining loads and the final store. For a disabled polarity or
     * stop-word source, any earlier cached value for this key is kept.
     */
    public static void loadConstantDictionaries(String serviceName, Language language) throws NLPException {
            FileLoaderProperties constantDictProperties = getDictionaryFileLoaderProperties(serviceName, language);
            String dictKey = NLPUtil.getModelKey(serviceName, language);
            // Built fresh on every call and stored at the end, so a reload replaces both
            // dictionaries together and drops one that failed or is disabled this time.
            HashMap<String, NLPConstantsDictionaryDataHolder> constantDictionariesMap = new HashMap<>();
            if(constantDictProperties.isLoadingEnabled()) {
                try {
                    // The String-path overload throws FileNotFoundException for a missing file,
                    // and the catch below logs it.
                    NLPConstantsDictionaryDataHolder dataHolder = loadAndGetDictionary(constantDictProperties.getFilePath(), NLP_CORE_DICTIONARY_KEY, serviceName,language);
                    constantDictionariesMap.put(NLP_CORE_DICTIONARY_KEY,dataHolder);
                } catch (Exception ex) {
                    String exceptionMsg = "Exception occurred while loading Constants Dcitionary for language:"+language+" with filepath: "+constantDictProperties.getFilePath();
                    Logger.getLogger(ConstantsDictionaryCreator.class.getName()).log(Level.SEVERE, exceptionMsg, ex);
                }
            }
            FileLoaderProperties adjDictProperties = getAdjDictionaryFileLoaderProperties(serviceName, language);
            if(adjDictProperties.isLoadingEnabled()) {
                try {
                    NLPConstantsDictionaryDataHolder dataHolder = loadAndGetDictionary(adjDictProperties.getFilePath(), NLP_ADJECTIVES_DICTIONARY_KEY, serviceName,language);
                    constantDictionariesMap.put(NLP_ADJECTIVES_DICTIONARY_KEY,dataHolder);
                } catch (Exception ex) {
                    String exceptionMsg = "Exception occurred while loading Constants Dcitionary for language:"+language+" with filepath: "+adjDictProperties.getFilePath();
                    Logger.getLogger(ConstantsDictionaryCreator.class.getName()).log(Level.SEVERE, exceptionMsg, ex);
                }
            }
            FileLoaderProperties polarityDataProperties = getPolarityFileLoaderProperties(serviceName, language);
            if(polarityDataProperties.isLoadingEnabled()) {
                try {
                    Map polarityMap = loadPolarityMap(polarityDataProperties.getFilePath());
                    // loadPolarityMap always builds a HashMap, so this raw cast holds.
                    languageVsPolarityDataHolder.put(dictKey, (HashMap)polarityMap);
                } catch (Exception ex) {
                    String exceptionMsg = "Exception occurred while loading polarity file for language:"+language+" with filepath: "+polarityDataProperties.getFilePath();
                    Logger.getLogger(ConstantsDictionaryCreator.class.getName()).log(Level.SEVERE, exceptionMsg, ex);
                }
            }
            FileLoaderProperties stopWordsFileLoaderProperties = getStopWordsFileLoaderProperties(serviceName, language);

            if(stopWordsFileLoaderProperties.isLoadingEnabled()) {
                try {
                    HashSet<String> stopWordsSet = loadStopWordsData(stopWordsFileLoaderProperties.getFilePath());
                    languageVsStopWordsDataHolder.put(dictKey, stopWordsSet);
                } catch (Exception ex) {
                    String exceptionMsg = "Exception occurred while loading stop words file for language:"+language+" with filepath: "+stopWordsFileLoaderProperties.getFilePath();
                    Logger.getLogger(ConstantsDictionaryCreator.class.getName()).log(Level.SEVERE, exceptionMsg, ex);
                }
            }
            // Stored even when empty, so the getters find the key and their reload path has an
            // inner map to add to.
            languageVsConstantsDictionaryDataHolder.put(dictKey, constantDictionariesMap);
    }

    /**
     * Returns the core match model from cache when the holder and its model exist, otherwise it
     * reads the file again through loadAndGetNLPCoreDictionary. A missing file on that path throws
     * FileNotFoundException.
     */
    public static DataMatchFinderModel getReportsConstantDictionary(String serviceName, Language language) throws IOException, NLPException 
    {
        NLPConstantsDictionaryDataHolder dataHolder = null;
        DataMatchFinderModel constantDataMatchFinderModel = null;
        String dictKey = NLPUtil.getModelKey(serviceName, language);
        if (languageVsConstantsDictionaryDataHolder != null 
        && languageVsConstantsDictionaryDataHolder.containsKey(dictKey)) {
            HashMap<String, NLPConstantsDictionaryDataHolder> constantDictionariesMap = languageVsConstantsDictionaryDataHolder.get(dictKey);
            dataHolder = constantDictionariesMap.get(NLP_CORE_DICTIONARY_KEY);
            if(dataHolder != null) {
                constantDataMatchFinderModel = dataHolder.getDataMatchFinderModel();
            }
        }
        // Reached when the core entry is absent or its model is null. The reloaded holder goes
        // into the existing inner map for dictKey, so a key that loadConstantDictionaries never
        // stored yields a null inner map here.
        if (constantDataMatchFinderModel == null) {
            dataHolder = loadAndGetNLPCoreDictionary(serviceName, language);
            HashMap<String, NLPConstantsDictionaryDataHolder> constantDictionariesMap = languageVsConstantsDictionaryDataHolder.get(dictKey);
            constantDictionariesMap.put(NLP_CORE_DICTIONARY_KEY,dataHolder);
            languageVsConstantsDictionaryDataHolder.put(dictKey, constantDictionariesMap);
            constantDataMatchFinderModel = dataHolder.getDataMatchFinderModel();
        }
        return  constantDataMatchFinderModel;
    }

    /**
     * Same lookup-then-reload as getReportsConstantDictionary, but for the adjectives entry and
     * its file.
     */
    public static DataMatchFinderModel getAjectivesDictionary(String serviceName, Language language) throws IOException, NLPException 
    {
        NLPConstantsDictionaryDataHolder dataHolder = null;
        DataMatchFinderModel constantDataMatchFinderModel = null;
        String dictKey = NLPUtil.getModelKey(serviceName, language);
        if (languageVsConstantsDictionaryDataHolder != null 
        && languageVsConstantsDictionaryDataHolder.containsKey(dictKey)) {
            HashMap<String, NLPConstantsDictionaryDataHolder> constantDictionariesMap = languageVsConstantsDictionaryDataHolder.get(dictKey);
            dataHolder = constantDictionariesMap.get(NLP_ADJECTIVES_DICTIONARY_KEY);
            if(dataHolder != null) {
                constantDataMatchFinderModel = dataHolder.getDataMatchFinderModel();
            }
        }
        if (constantDataMatchFinderModel == null) {
            dataHolder = loadAndGetNLPAdjectiveDictionary(serviceName, language);
            HashMap<String, NLPConstantsDictionaryDataHolder> constantDictionariesMap = languageVsConstantsDictionaryDataHolder.get(dictKey);
            constantDictionariesMap.put(NLP_ADJECTIVES_DICTIONARY_KEY,dataHolder);
            languageVsConstantsDictionaryDataHolder.put(dictKey, constantDictionariesMap);
            constantDataMatchFinderModel = dataHolder.getDataMatchFinderModel();
        }
        return  constantDataMatchFinderModel;
    }

    /**
     * Opens the file named by the constants-dictionary loader property and parses it as the core
     * dictionary; a missing file throws FileNotFoundException to the caller.
     */
    public synchronized static NLPConstantsDictionaryDataHolder loadAndGetNLPCoreDictionary(String serviceName, Language language) throws IOException, NLPException 
    {
        FileLoaderProperties constantsDictFile=   getDictionaryFileLoaderProperties(serviceName, language);
        InputStream inputStream = new FileInputStream(new File(constantsDictFile.getFilePath()));
        return loadAndGetDictionary(inputStream,NLP_CORE_DICTIONARY_KEY, serviceName,language);
    }

    /**
     * Same as loadAndGetNLPCoreDictionary, but uses the adjectives property and key.
     */
    public synchronized static NLPConstantsDictionaryDataHolder loadAndGetNLPAdjectiveDictionary(String serviceName, Language language) throws IOException, NLPException 
    {
        FileLoaderProperties constantsDictFile=   getAdjDictionaryFileLoaderProperties(serviceName, language);
        InputStream inputStream = new FileInputStream(new File(constantsDictFile.getFilePath()));
        return loadAndGetDictionary(inputStream,NLP_ADJECTIVES_DICTIONARY_KEY, serviceName,language);
    }

    /**
     * Builds a new match model named dictKey and a new id-to-text map, and has
     * NLPConstantDictionaryUtil fill both from the XML stream for the language. Read and parse
     * errors are logged as warnings and not thrown, so the holder holds whatever was added before
     * the error, possibly nothing.
     */
    public synchronized static NLPConstantsDictionaryDataHolder loadAndGetDictionary(InputStream inputStream, String dictKey, String serviceName, Language language) throws IOException, NLPException
    {
        NLPConstantsDictionaryDataHolder dataHolder = new NLPConstantsDictionaryDataHolder();
        DataMatchFinderModel constantDataMatchFinderModel = new DataMatchFinderModel(dictKey);
        Map<Long, String> idVSConstantData = new HashMap<>();
        try {
            NLPConstantDictionaryUtil.updateConstantDataTrieFromXML(inputStream, constantDataMatchFinderModel, idVSConstantData, language);
        }catch (IOException ex) {
            LOGGER.log(Level.WARNING, "Failed to load the path for function dictionary");
        }catch (ParserConfigurationException | SAXException ex) {
            LOGGER.log(Level.WARNING, "Failed to parse the dictionary file for function");
        }
        // Model and map are never null here, so getReportsConstantDictionary treats any holder
        // built this way as loaded, even one left empty by a parse error.
        dataHolder.setDataMatchFinderModel(constantDataMatchFinderModel);
        dataHolder.setIdVSConstantData(idVSConstantData);
        return dataHolder;
    }

    /**
     * A missing path throws FileNotFoundException before any parsing; null is returned only if the
     * stream overload throws IOException.
     */
    public synchronized static NLPConstantsDictionaryDataHolder loadAndGetDictionary(String file, String dictKey, String serviceName, Language language) throws FileNotFoundException, NLPException
    {
        InputStream inputStream = new FileInputStream(new File(file));
        try {
            return loadAndGetDictionary(inputStream,dictKey, serviceName,language);
        }catch(IOException ex) {
            LOGGER.log(Level.WARNING, "Failed to load the path for function dictionary", ex);
        }
        return null;
    }

    /**
     * Returns the cached polarity map or loads it from the configured polarity file. An
     * NLPException from reading loader properties is logged, null is returned and nothing is
     * cached.
     */
    public static HashMap<String, Integer> getPolarityMap(String serviceName, Language language) {
        NLPConstantsDictionaryDataHolder dataHolder = null;
        HashMap<String, Integer> polarityMap = null;
        String dictKey = NLPUtil.getModelKey(serviceName, language);
        if (languageVsPolarityDataHolder != null 
        && languageVsPolarityDataHolder.containsKey(dictKey)) {
            polarityMap = languageVsPolarityDataHolder.get(dictKey);
        }
        if (polarityMap == null) {
            try {
                polarityMap = getPolarityMap(getPolarityFileLoaderProperties(serviceName, language).getFilePath(), serviceName,language);
                languageVsPolarityDataHolder.put(dictKey, polarityMap);
            } catch (NLPException ex) {
                Logger.getLogger(ConstantsDictionaryCreator.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return polarityMap;
    }

    /**
     * A cached map for the key wins even when pathToPolarityData names another file. The path is
     * read only on a miss, and a null path falls back to the configured file. The result is
     * cached, including an empty map from a missing file.
     */
    public static HashMap<String, Integer> getPolarityMap(String pathToPolarityData,String serviceName, Language language) throws NLPException 
    {
        NLPConstantsDictionaryDataHolder dataHolder = null;
        HashMap<String, Integer> polarityMap = null;
        String dictKey = NLPUtil.getModelKey(serviceName, language);
        if (languageVsPolarityDataHolder != null 
        && languageVsPolarityDataHolder.containsKey(dictKey)) {
            polarityMap = languageVsPolarityDataHolder.get(dictKey);
        }
        if (polarityMap == null) {
            if (pathToPolarityData == null) {
                pathToPolarityData = getPolarityFileLoaderProperties(serviceName, language).getFilePath();
            }
            polarityMap = (HashMap)loadPolarityMap(pathToPolarityData);
            languageVsPolarityDataHolder.put(dictKey, polarityMap);
        }
        return polarityMap;
    }

    /**
     * After trimming, each line is split on tabs; columns one and two joined by '#' form the key,
     * and column three, parsed as an int, is the value. For example "a\tb\t3" stores "a#b" to 3,
     * and a later line with the same key overwrites it. A missing or unreadable file is logged and
     * gives an empty or partial map. A line with fewer than three columns, a blank line included,
     * or a non-integer third column throws an unchecked exception out of this method.
     */
    private static Map loadPolarityMap(String polarityFilePath) {
        HashMap<String, Integer> polarityMap = new HashMap<String, Integer>();
        try (BufferedReader reader = new BufferedReader(new FileReader(polarityFilePath))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] values = line.trim().split("\t");
                polarityMap.put(values[0] + "#" + values[1], Integer.parseInt(values[2]));
            }
        } catch (FileNotFoundException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }
        return polarityMap;
    }

    /**
     * The set holds each line after trimming and TreeUtil.preProcessValue, not the raw text, so a
     * word must be processed the same way before a membership check. Repeated lines collapse into
     * one entry. A missing or unreadable file is logged and gives an empty or partial set.
     */
    private static HashSet<String> loadStopWordsData(String stopWordsFilePath) {
        HashSet<String> stopWordsSet = new HashSet<>();
        try (BufferedReader br = new BufferedReader(new FileReader(stopWordsFilePath))) {
            String line;
            while ((line = br.readLine()) != null) {
                line = TreeUtil.getTrimmedValue(line);
                line = TreeUtil.preProcessValue(line);
                stopWordsSet.add(line);
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger(ConstantsDictionaryCreator.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(ConstantsDictionaryCreator.class.getName()).log(Level.SEVERE, null, ex);
        }
        return stopWordsSet;
    }

    /**
     * Returns the cached stop words or loads them from the configured file; an NLPException from
     * reading loader properties is logged and null is returned.
     */
    public static HashSet<String> getStopWordsData(String serviceName, Language language) {
        HashSet<String> stopWordsSet = null;
        String dictKey = NLPUtil.getModelKey(serviceName, language);
        if (languageVsStopWordsDataHolder != null && languageVsStopWordsDataHolder.containsKey(dictKey)) {
            stopWordsSet = languageVsStopWordsDataHolder.get(dictKey);
        }
        if (stopWordsSet == null) {
            try {
                stopWordsSet = getStopWordsData(getStopWordsFileLoaderProperties(serviceName, language).getFilePath(), serviceName, language);
                languageVsStopWordsDataHolder.put(dictKey, stopWordsSet);
            } catch (NLPException ex) {
                Logger.getLogger(ConstantsDictionaryCreator.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return stopWordsSet;
    }

    /**
     * As in the three-argument getPolarityMap, a cached set wins over the given path, and a null
     * path falls back to the configured file. Here, though, an NLPException while resolving that
     * path is logged and null is returned.
     */
    public static HashSet<String> getStopWordsData(String stopWordsFilePath, String serviceName, Language language) 
    {
        HashSet<String> stopWordsSet = null;
        String dictKey = NLPUtil.getModelKey(serviceName, language);
        if (languageVsStopWordsDataHolder != null && languageVsStopWordsDataHolder.containsKey(dictKey)) {
            stopWordsSet = languageVsStopWordsDataHolder.get(dictKey);
        }
        if (stopWordsSet == null) {
            try {
                if (stopWordsFilePath == null) {
                    stopWordsFilePath = getStopWordsFileLoaderProperties(serviceName, language).getFilePath();
                }
                stopWordsSet = loadStopWordsData(stopWordsFilePath);
                languageVsStopWordsDataHolder.put(dictKey, stopWordsSet);
            } catch (NLPException ex) {
                Logger.getLogger(ConstantsDictionaryCreator.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return stopWordsSet;
    }

    /**
     * Looks up the id-to-text map of the dictionary named by dictType for this key, and never
     * loads anything. When the key, dictionary or map is absent, it returns a new empty map that
     * is not cached, so changes to it are lost.
     */
    public static Map<Long, String> getIDVsOrgConstantData(String dictType, String serviceName, Language language) {
        NLPConstantsDictionaryDataHolder dataHolder = null;
        Map<Long, String> idVsConstantsDataMap = null;
        String dictKey = NLPUtil.getModelKey(serviceName, language);
        if (languageVsConstantsDictionaryDataHolder != null 
        && languageVsConstantsDictionaryDataHolder.containsKey(dictKey)) {
            HashMap<String, NLPConstantsDictionaryDataHolder> constantDictionariesMap = languageVsConstantsDictionaryDataHolder.get(dictKey);
            NLPConstantsDictionaryDataHolder nlpCoreDictionary = constantDictionariesMap.get(dictType);
            if(nlpCoreDictionary!=null) {
                idVsConstantsDataMap = nlpCoreDictionary.getIdVSConstantData();
            }
        }
        if (idVsConstantsDataMap == null) {
            return new HashMap<>();
        }
        return idVsConstantsDataMap;
    }
    
    public static Map<Long, String> getIDVsOrgConstantDataForCoreDictionary( String serviceName, Language language) {
        return getIDVsOrgConstantData(NLP_CORE_DICTIONARY_KEY, serviceName, language);
    }

    public static Map<Long, String> getIDVsOrgConstantDataForAdjectivesDictionary(String serviceName, Language language) {
        return getIDVsOrgConstantData(NLP_ADJECTIVES_DICTIONARY_KEY, serviceName, language);
    }

    /**
     * Fetches the core model through getReportsConstantDictionary, which may reload from file, and
     * records the elapsed nanoseconds with NLPTracer.
     */
    public static DataMatchFinderModel getReportsConstantDataMatchFinderModel(String serviceName, Language language) throws IOException, NLPException 
    {
        Long startTime = System.nanoTime();
        DataMatchFinderModel trie = getReportsConstantDictionary(serviceName, language);
        Long endTime = System.nanoTime();
        NLPTracer.updatedModuleTimeLog("ConstantDictionaryCreator.getReportsConstantDictionary", endTime - startTime);
        return trie;
    }

    /**
     * Same timing wrapper, around getAjectivesDictionary.
     */
    public static DataMatchFinderModel getAdjectivesConstantDataMatchFinderModel(String serviceName, Language language) throws IOException, NLPException 
    {
        Long startTime = System.nanoTime();
        DataMatchFinderModel trie = getAjectivesDictionary(serviceName, language);
        Long endTime = System.nanoTime();
        NLPTracer.updatedModuleTimeLog("ConstantDictionaryCreator.getReportsConstantDictionary", endTime - startTime);
        return trie;
    }

    /**
     * Each helper below resolves the FileLoaderProperties, with its file path and enabled flag,
     * for one property name, service and language; an NLPException from LoaderPropertiesUtil
     * propagates.
     */
    private static FileLoaderProperties getDictionaryFileLoaderProperties(
        String serviceName, Language language) 
    throws NLPException {
       return LoaderPropertiesUtil.getFileLoaderProperties("RAZ_CONSTANT_SYNONYMS_FILE_PATH",serviceName, language);
    }

    private static FileLoaderProperties getPolarityFileLoaderProperties(String serviceName, Language language) throws NLPException {
        return LoaderPropertiesUtil.getFileLoaderProperties("POLARITY_DATA",serviceName, language);
    }

    private static FileLoaderProperties getAdjDictionaryFileLoaderProperties(String serviceName, Language language) 
    throws NLPException 
    {
        return LoaderPropertiesUtil.getFileLoaderProperties("NLP_ADJECTIVES_DICT_FILE_PATH",serviceName, language);
    }

    private static FileLoaderProperties getStopWordsFileLoaderProperties(String serviceName, Language language) throws NLPException {
        return LoaderPropertiesUtil.getFileLoaderProperties("STOP_WORDS_FILE_PATH",serviceName, language);
    }

    /**
     * Reads only the adjectives property's enabled flag; it neither loads nor checks the cache, so
     * true does not mean the dictionary loaded.
     */
    public static Boolean isAdjectiveDictionaryEnabled(String serviceName, Language language) throws NLPException 
    {
        FileLoaderProperties constantDictProperties = getAdjDictionaryFileLoaderProperties(serviceName, language);
        return constantDictProperties.isLoadingEnabled();
    }
}
