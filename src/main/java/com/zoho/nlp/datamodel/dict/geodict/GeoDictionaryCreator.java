/*
 * Loads a geo dictionary from an XML file, whose path and loading flag come from loader properties
 * for a service and language. The result is a holder that pairs a match-finder model with an
 * ID-to-synonym map, and holders are cached in one static map keyed by
 * NLPUtil.getModelKey(serviceName, language). loadGeoDictionaries fills the cache eagerly when
 * loading is enabled. loadGeoDictionary(String, Language) builds an entry on demand, and
 * getIDVsGeoData only reads the cache. Parse and read failures are logged, and the caller still
 * gets a holder with whatever the parser had filled before failing.
 */
package com.zoho.nlp.datamodel.dict.geodict;

import com.zoho.nlp.datamodel.dict.NLPGeoDictionaryUtil;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.data.DataMatchFinderModel;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.util.NLPUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Class to load and cache the geo dictionaries per service and language
 */
public class GeoDictionaryCreator implements Serializable {

    private static final Logger LOGGER = Logger.getLogger(GeoDictionaryCreator.class.getName());

    /**
     * Cache of holders keyed by the service-and-language model key; entries are added or replaced
     * on reload and never removed here.
     */
    private static HashMap<String, NLPGeoDictionaryDataHolder> languageVsGeoDictionaryDataHolder = new HashMap<>();

    /**
     * Key of the geo dictionary match finder model
     */
    public static final String GEO_DICT_MODEL_KEY = "geoDictModelKey";
    
    /**
     * The properties lookup runs outside the try, so its NLPException reaches the caller; any
     * failure inside the try, such as a missing file, is logged at SEVERE and leaves an earlier
     * cache entry in place.
     */
    public static void loadGeoDictionaries(String serviceName, Language language) throws NLPException {
        FileLoaderProperties geoDictProperties = getDictionaryFileLoaderProperties(serviceName, language);
        String dictKey = NLPUtil.getModelKey(serviceName, language);
        if (geoDictProperties.isLoadingEnabled()) {
            try {
                NLPGeoDictionaryDataHolder dataHolder = loadGeoDictionary(geoDictProperties.getFilePath(), serviceName, language);
                GeoDictionaryCreator.languageVsGeoDictionaryDataHolder.put(dictKey, dataHolder);
            } catch (Exception ex) {
                String exceptionMsg = "Exception occurred while loading Geo Dictionary for language:" + language + " with filepath: " + geoDictProperties.getFilePath();
                Logger.getLogger(GeoDictionaryCreator.class.getName()).log(Level.SEVERE, exceptionMsg, ex);
            }

        }
    }

    /**
     * Returns the cached model, or builds and caches a new holder when the key is absent or its
     * model is null.
     */
    public static synchronized DataMatchFinderModel loadGeoDictionary(String serviceName, Language language) throws IOException, NLPException {
        NLPGeoDictionaryDataHolder dataHolder = null;
        DataMatchFinderModel geoDataMatchFinderModel = null;
        String dictKey = NLPUtil.getModelKey(serviceName, language);
        if (GeoDictionaryCreator.languageVsGeoDictionaryDataHolder != null && GeoDictionaryCreator.languageVsGeoDictionaryDataHolder.containsKey(dictKey)) {
            dataHolder = GeoDictionaryCreator.languageVsGeoDictionaryDataHolder.get(dictKey);
            geoDataMatchFinderModel = dataHolder.getDataMatchFinderModel();
        }

        if (geoDataMatchFinderModel == null) {
            // A typed null local chooses the InputStream overload, which then opens the configured
            // file itself; a bare null literal would be ambiguous between the String and
            // InputStream overloads.
            InputStream stream = null;
            dataHolder = loadGeoDictionary(stream, serviceName, language);
            GeoDictionaryCreator.languageVsGeoDictionaryDataHolder.put(dictKey, dataHolder);
            geoDataMatchFinderModel = dataHolder.getDataMatchFinderModel();
        }
        return geoDataMatchFinderModel;
    }

    /**
     * A fresh model and map are built on every call. Exceptions inside the try, including the
     * NLPException from the properties lookup, are logged at WARNING without the exception object,
     * so callers cannot tell an empty dictionary from a failed load.
     */
    public static synchronized NLPGeoDictionaryDataHolder loadGeoDictionary(InputStream inputStream, String serviceName, Language language) throws IOException, NLPException {
        NLPGeoDictionaryDataHolder dataHolder = new NLPGeoDictionaryDataHolder();
        DataMatchFinderModel geoDataMatchFinderModel = new DataMatchFinderModel(GEO_DICT_MODEL_KEY);
        GeoDictionaryMap idVSGeoData = new GeoDictionaryMap();

        try {
            if (inputStream == null) {
                FileLoaderProperties geoDictFile = getDictionaryFileLoaderProperties(serviceName, language);
                inputStream = new FileInputStream(new File(geoDictFile.getFilePath()));
            }
            NLPGeoDictionaryUtil.updateGeoDataTrieFromXML(inputStream, geoDataMatchFinderModel, idVSGeoData, language);
        } catch (IOException ex) {
            LOGGER.log(Level.WARNING, "Failed to load the path for geo dictionary");
        } catch (ParserConfigurationException | SAXException ex) {
            LOGGER.log(Level.WARNING, "Failed to parse the dictionary file for geo data");
        } catch (Exception ex) {
            LOGGER.log(Level.WARNING, "Failed to load the path for geo dictionary");
        }
        dataHolder.setDataMatchFinderModel(geoDataMatchFinderModel);
        dataHolder.setIdVSGeoData(idVSGeoData);
        return dataHolder;
    }
    
    /**
     * The file is opened before parsing, so a missing path throws FileNotFoundException to the
     * caller; null is returned only when the inner call throws IOException.
     */
    public static synchronized NLPGeoDictionaryDataHolder loadGeoDictionary(String file, String serviceName, Language language) throws FileNotFoundException, NLPException {
        InputStream inputStream = new FileInputStream(new File(file));
        try {
            return loadGeoDictionary(inputStream, serviceName, language);
        } catch (IOException ex) {
            LOGGER.log(Level.WARNING, "Failed to load the path for geo dictionary", ex);
        }
        return null;
    }

    /**
     * Never loads anything: before the dictionary has been loaded, or when the stored map is null,
     * a new empty map is returned.
     */
    public static GeoDictionaryMap getIDVsGeoData(String serviceName, Language language) {
        NLPGeoDictionaryDataHolder dataHolder = null;
        GeoDictionaryMap idVsGeoDataMap = null;
        String dictKey = NLPUtil.getModelKey(serviceName, language);
        if (GeoDictionaryCreator.languageVsGeoDictionaryDataHolder != null && GeoDictionaryCreator.languageVsGeoDictionaryDataHolder.containsKey(dictKey)) {
            dataHolder = GeoDictionaryCreator.languageVsGeoDictionaryDataHolder.get(dictKey);
            idVsGeoDataMap = dataHolder.getIdVSGeoData();
        }

        if (idVsGeoDataMap == null) {
            return new GeoDictionaryMap();
        }
        return idVsGeoDataMap;
    }

    /**
     * Times the lazy load in nanoseconds and records it under a fixed module label, whether or not
     * the result came from the cache.
     */
    public static DataMatchFinderModel getReportsGeoDataMatchFinderModel(String serviceName, Language language) throws IOException, NLPException {
        Long startTime = System.nanoTime();
        DataMatchFinderModel trie = GeoDictionaryCreator.loadGeoDictionary(serviceName, language);
        Long endTime = System.nanoTime();
        NLPTracer.updatedModuleTimeLog("GeoDictionaryCreator.getGeoDictionary", endTime - startTime);
        return trie;
    }

    /**
     * Every public path resolves the dictionary file through this one loader-properties key for
     * the service and language.
     */
    private static FileLoaderProperties getDictionaryFileLoaderProperties(String serviceName, Language language) throws NLPException {
        return LoaderPropertiesUtil.getFileLoaderProperties("RAZ_GLOBAL_GEO_SYNONYMS_FILE_PATH", serviceName, language);
    }
}
