/*
 * Resolves translation settings and model file locations for the translation engine. A lookup
 * tries the application resources first and then TranslationEngine.translationPropertiesMap,
 * asking the engine to load its models when that map is still null. Each source is searched from
 * the most specific key (service, property and language) down to the bare property name. Resolved
 * values become canonical paths, against TranslationEngine.basePath or the WEB-INF directory, and
 * are paired with a load flag in FileLoaderProperties. The NER and chunker domain-to-path maps are
 * static caches built on their first call and not rebuilt after that.
 */
package com.zoho.nlp.translation.model;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.NLPResourceExceptions;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.sas.container.AppResources;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class TranslationModelUtil {

    /**
     * Cache from NER domain name to canonical model path, built by getPathToNERModel; null means
     * it has not been built yet.
     */
    private static HashMap<String, String> dateTypeVSPathToNERModel = null;
    /**
     * Cache from chunker domain name to canonical model path, built by getPathToChunkerModel; null
     * means it has not been built yet.
     */
    private static HashMap<String, String> groupTypeVSPathToCHUNKModel = null;
    private static final Logger LOGGER = Logger.getLogger(TranslationModelUtil.class.getName());
    /**
     * Any exception from AppResources is turned into null, so a failing lookup looks the same as a
     * missing key and callers simply move on to their next fallback.
     */
    public static String getAppProperty(String key) {
        try {
            return AppResources.getProperty(key);

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the first value found across both sources, or null when neither has it; the null
     * case is also logged as a warning.
     */
    public static String getProperty(String propName,String serviceName,Language language) throws NLPException {

        // Application resources are checked first, so an app property overrides an entry with the
        // same key in the translation properties map.
        String appPropertyValue = getAppPropertyValue(propName,serviceName, language);
        if (appPropertyValue != null) {
            return appPropertyValue;
        }

        //Proceed only if properties map is absent
        if (TranslationEngine.translationPropertiesMap == null) {
            // A load failure is only logged, and the lookup below then runs against whatever the
            // map holds.
            try {
                TranslationEngine.loadTranslationModels();
            } catch (Exception ex) {
                Logger.getLogger(TranslationModelUtil.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        // Falls back to the engine's properties map, using the same specific-to-general key order
        // as the app lookup.
        String servicePropertyValue = getPropertyValue(TranslationEngine.translationPropertiesMap, propName,serviceName, language);
        if (servicePropertyValue != null) {
            return servicePropertyValue;
        }

        LOGGER.log(Level.WARNING, "Unable to get property value for key: {0}", propName);


        return null;
    }

    /**
     * Gets the property value for the given key-value pair
     *
     * @param propertiesMap : Property map
     * @param propertyKey   : Property name
     * @param serviceName   : Name of service
     * @param language      : Language
     * @return the most specific value found, or null
     */
    public static String getPropertyValue(Map<String, String> propertiesMap, String propertyKey,String serviceName, Language language) {
        // For key "model", service "svc" and a language whose getValue() is "en", the lookups are
        // "svc_model_en", then "svc_model", then "model". With a null service they become
        // "model_en", "model" and "model".
        String serviceLangPropery = getFullPropertyKey(propertyKey,serviceName, language);
        String propertyVal = propertiesMap.get(serviceLangPropery);
        if (propertyVal != null) {
            return propertyVal;
        }
        String serviceProperty = getFullPropertyKey(propertyKey,serviceName, null);
        propertyVal = propertiesMap.get(serviceProperty);
        if (propertyVal != null) {
            return propertyVal;
        }

        // The bare property name is the last and most general fallback.
        propertyVal = propertiesMap.get(propertyKey);
        if (propertyVal != null) {
            return propertyVal;
        }

        return null;
    }

    /**
     * Get property value from appconfig
     *
     * @param propertyKey : Property key - name
     * @param serviceName : Name of service
     * @param language    : Language type
     * @return the most specific value found, or null
     */
    private static String getAppPropertyValue(String propertyKey, String serviceName, Language language) {
        // Uses the same three-step key order as getPropertyValue, but each step goes through
        // getAppProperty, so errors from AppResources count as misses.
        String serviceLangPropery = getFullPropertyKey(propertyKey,serviceName, language);
        String propertyVal = getAppProperty(serviceLangPropery);
        if (propertyVal != null) {
            return propertyVal;
        }
        String serviceProperty = getFullPropertyKey(propertyKey,serviceName, null);
        propertyVal = getAppProperty(serviceProperty);
        if (propertyVal != null) {
            return propertyVal;

        }
        propertyVal = getAppProperty(propertyKey);
        if (propertyVal != null) {
            return propertyVal;

        }
        return null;
    }

    /**
     * Resolves the property value against TranslationEngine.basePath. When basePath is null,
     * getFullPath returns the value unchanged.
     */
    public static String getPathForProperty(String propName,String serviceName,Language language) throws NLPException {
        String propertyValue = getProperty(propName,serviceName, language);
        if (propertyValue != null) {
            return getFullPath(propertyValue, TranslationEngine.basePath);
        }
        LOGGER.log(Level.WARNING, "Unable to get property value for key: {0}", propName);


        return null;
    }

    /**
     * The path may be null if the property is missing. The load flag is read through the loading
     * key derived from the same property key, with the same service and language fallbacks.
     */
    public static FileLoaderProperties getFileLoaderProperties(String key, String serviceName, Language language) throws NLPException {
        String filePath = getPathForProperty(key,serviceName,language);
        //Get loading property value
        String propertyKey = LoaderPropertiesUtil.getLoadingPropertyKey(key);
        Boolean isLoadEnabled = isModelLoadingEnabled(propertyKey, serviceName,language);
        return new FileLoaderProperties(filePath, isLoadEnabled);
    }

    /**
     * Only a value equal to "false", ignoring case, disables loading. A missing key or any other
     * value, such as "no" or "0", leaves loading enabled.
     */
    public static Boolean isModelLoadingEnabled(String propertyKey,String serviceName,Language language) throws NLPException {
        String propValue = getProperty(propertyKey,serviceName,language);
        if (propValue != null) {
            if (propValue.equalsIgnoreCase("false")) {
                return Boolean.FALSE;
            } else {
                return Boolean.TRUE;
            }
        }
        return Boolean.TRUE;

    }

    /**
     * Prefixes the service and suffixes the language when each is present: ("model", "svc", en)
     * gives "svc_model_en", and ("model", null, null) returns "model" unchanged.
     */
    public static String getFullPropertyKey(String propertyKey,String serviceName, Language language) {

        if(serviceName != null){
            propertyKey = serviceName+"_" + propertyKey;
        }
        if (language != null) {
            propertyKey = propertyKey + "_" + language.getValue();
        }
        return propertyKey;
    }

    /**
     * Get the Canonical Path to WEB-INF Directory.
     *
     * @return Returns a canonical path for the File
     * @throws NLPException
     */
    public static String getCanonicalPathToWEBINFDir() throws NLPException {
        try {
            // The context class loader's root resource is the classpath root, and its parent
            // directory is taken as WEB-INF: for example, ".../WEB-INF/classes" gives
            // ".../WEB-INF". Only the IOException from canonicalization is wrapped; runtime
            // exceptions from building the File pass through.
            String path = Thread.currentThread().getContextClassLoader().getResource("").toString();
            File serverHome = new File(URI.create(path)).getParentFile(); // Directory value for WEB-INF
            return serverHome.getCanonicalPath();
        } catch (IOException ex) {
            String additionalParam = "Path: WEB-INF";
            throw new NLPException(NLPResourceExceptions.CANONICALPATH_NOT_FOUND, ex, additionalParam);
        }
    }

    /**
     * Fixed name of the translation properties file.
     */
    public static String getTranslationPropertiesFileName() {
        return "nlp_translation_properties.txt";
    }

    /**
     * Fixed name of the translation service properties file.
     */
    public static String getTranslationServicePropertiesFileName() {
        return "nlp_translation_service_properties.txt";
    }

    /**
     * Returns null both when the key is not in TRANSLATION_NER_MODEL_MAP and when it maps to null.
     */
    public static String getNERModelKey(String propertyKey) {
        if (TranslationModelConstants.TRANSLATION_NER_MODEL_MAP.containsKey(propertyKey)) {
            return TranslationModelConstants.TRANSLATION_NER_MODEL_MAP.get(propertyKey);
        }
        return null;
    }

    /**
     * @param propertyKey property name to look up
     * @return String Key
     */
    public static String getChunkerModelKey(String propertyKey) {
        // Returns null when the key is not in TRANSLATION_CHUNKER_MODEL_MAP.
        if (TranslationModelConstants.TRANSLATION_CHUNKER_MODEL_MAP.containsKey(propertyKey)) {
            return TranslationModelConstants.TRANSLATION_CHUNKER_MODEL_MAP.get(propertyKey);
        }
        return null;
    }

    /**
     * Get a given Domain name ner model path.
     *
     * @param domainName
     * @return the loader properties, or null if the domain is unknown
     */
    public static FileLoaderProperties getPathToNERModel(String domainName) throws NLPException {
        // Builds the cache on the first call only. Entries whose path cannot be resolved are never
        // retried later.
        if (dateTypeVSPathToNERModel == null) {
            String[] appPropertyLabelModelPath = TranslationModelConstants.APPPROPERTY_NER_MODEL;
            String[] allDomainNames = TranslationModelConstants.DOMAIN_NER_ALL;

            dateTypeVSPathToNERModel = new HashMap<String, String>();
            // A size mismatch is only logged. The loop still runs over the path array, and an
            // index past the domain array throws inside the per-entry try, so that entry is
            // skipped with a warning.
            if (appPropertyLabelModelPath.length != allDomainNames.length) {
                LOGGER.log(Level.SEVERE, "NLPUtil class. getPathToReportsNERModel method. Domain names array and path to all models array are not of the same size. ");
            }

            for (int i = 0; i < appPropertyLabelModelPath.length; i++) {
                String propName = appPropertyLabelModelPath[i];
                // Each entry fails on its own: the failure is logged and that domain is left out
                // of the map, so later requests for it return null.
                try {
                    String canonicalPathForModel = getCanonicalPathForAppProp(propName);
                    dateTypeVSPathToNERModel.put(allDomainNames[i], canonicalPathForModel);

                } catch (Exception e) {
                    LOGGER.log(Level.WARNING, "NER Path couldn't loaded for the " + propName);
                }
            }
        }

        if (dateTypeVSPathToNERModel.containsKey(domainName)) {
            String filePath = dateTypeVSPathToNERModel.get(domainName);
            // With a null service and language, every fallback step uses the same bare loading
            // key, so only that exact key decides the flag.
            Boolean isLoadEnabled = isModelLoadingEnabled(LoaderPropertiesUtil.getLoadingPropertyKey(domainName),null,null);
            return new FileLoaderProperties(filePath, isLoadEnabled);
        }
        LOGGER.log(Level.WARNING, "NER path not found for the " + domainName);
        return null;
    }

    /**
     * Get a given Domain name chunker model path.
     *
     * @param domainName
     * @return the loader properties, or null if the domain is unknown
     */
    public static FileLoaderProperties getPathToChunkerModel(String domainName) throws NLPException {
        // Same lazy, build-once cache as the NER one. Here the array sizes are not compared, so a
        // mismatch shows up only as per-entry index exceptions that are caught and logged.
        if (groupTypeVSPathToCHUNKModel == null) {
            String[] appPropertyLabelModelPath = TranslationModelConstants.APPPROPERTY_CHUNK_MODEL;
            String[] allDomainNames = TranslationModelConstants.DOMAIN_GROUP_ALL;

            groupTypeVSPathToCHUNKModel = new HashMap<String, String>();
            for (int i = 0; i < appPropertyLabelModelPath.length; i++) {
                String propName = appPropertyLabelModelPath[i];
                try {
                    String canonicalPathForModel = getCanonicalPathForAppProp(propName);

                    // Add it to the map
                    groupTypeVSPathToCHUNKModel.put(allDomainNames[i], canonicalPathForModel);
                } catch (Exception e) {
                    LOGGER.log(Level.WARNING, "Chunker Path not found for the " + propName);
                }
            }
        }

        if (groupTypeVSPathToCHUNKModel.containsKey(domainName)) {
            String filePath = groupTypeVSPathToCHUNKModel.get(domainName);
            Boolean isLoadEnabled = isModelLoadingEnabled(LoaderPropertiesUtil.getLoadingPropertyKey(domainName),null,null);
            return new FileLoaderProperties(filePath, isLoadEnabled);
        }
        LOGGER.log(Level.WARNING, "Chunker path not found for the " + domainName);
        return null;
    }

    /**
     * Resolves the app property's value relative to WEB-INF. If AppResources returns null, new
     * File throws a NullPointerException that is not wrapped here; the map builders catch it as a
     * generic exception.
     */
    public static String getCanonicalPathForAppProp(String propertyName) throws NLPException {
        try {
            String pathToWebInf = getCanonicalPathToWEBINFDir();
            File file = new File(pathToWebInf, AppResources.getProperty(propertyName));
            return file.getCanonicalPath();
        } catch (IOException ex) {
            String param = "Propname: "+propertyName;
            NLPException nlpEx = new NLPException(NLPResourceExceptions.NLPRESOURCE_EXCEPTION, ex,param);
            LOGGER.log(Level.SEVERE, "Exception occured while trying to determine the propertyName value path",nlpEx);
            throw nlpEx;
        }
    }

    /**
     * With no base, the relative path is returned unchanged. With both set, the result is
     * canonical: base "/opt/nlp" and relative "models/ner.bin" give "/opt/nlp/models/ner.bin". A
     * null relative path is logged and gives null.
     */
    public static String getFullPath(String relativePath, String basePath) throws NLPException {
        if (basePath == null && relativePath != null) {
            return relativePath;
        } else if (basePath != null && relativePath != null) {
            try {
                File file = new File(basePath, relativePath);
                return file.getCanonicalPath();
            } catch (IOException e) {
                String basePathParam = "Exception occured while trying to find complete path for base path= "+basePath;
                String relativePathParam = "Relative path="+relativePath;
                NLPException nlpEx = new NLPException(NLPResourceExceptions.NLPRESOURCE_EXCEPTION, e,basePathParam,relativePathParam);
                LOGGER.log(java.util.logging.Level.SEVERE, null, nlpEx);
                throw nlpEx;
            }
        }
        LOGGER.log(java.util.logging.Level.SEVERE, "Exception occured while trying to find complete path for base path= " + basePath + " and relative path=" + relativePath);
        return null;

    }


    /**
     * Writes tokens with each span wrapped in start and end tags. It expects spans sorted by start
     * and not overlapping, with exclusive ends no greater than tokens.length. For tokens [show,
     * sales, last, month] and span (2,4,"date"), the result is "show sales <start:date> last month
     * <end> ", ending with a trailing space.
     */
    public static String getLoggerString(Span[] spanArr, String[] tokens) {
        StringBuilder loggerStr = new StringBuilder();
        int tokenCounter = 0;
        for (Span span : spanArr) {
            int start = span.getStart();
            int end = span.getEnd();
            String label = span.getType();
            // If a span starts before tokens already written, this loop does nothing, so
            // overlapping tokens are not repeated.
            while (tokenCounter < start) {
                loggerStr.append(tokens[tokenCounter]).append(" ");
                tokenCounter++;
            }
            loggerStr.append("<start:").append(label).append("> ");
            while (tokenCounter < end) {
                loggerStr.append(tokens[tokenCounter]).append(" ");
                tokenCounter++;
            }
            loggerStr.append("<end> ");
        }
        // Writes any tokens after the last span.
        while (tokenCounter < tokens.length) {
            loggerStr.append(tokens[tokenCounter]).append(" ");
            tokenCounter++;
        }
        return loggerStr.toString();
    }

    /**
     * Adds the mapping of key-value pair in property map.
     * i.e property_name = property_value
     *
     */
    public static void updateTranslationPropertiesForReports() {
        // Fills the map only when it is absent, keying each bare constant to its app property
        // value. Missing properties are stored as null values, which getPropertyValue treats as
        // misses. Once this has run, the map is non-null, so getProperty no longer triggers
        // loadTranslationModels.
        if (TranslationEngine.translationPropertiesMap == null) {

            TranslationEngine.translationPropertiesMap = new HashMap<String, String>();
            // NER Propertes
            TranslationEngine.translationPropertiesMap.put(TranslationModelConstants.TRANSLATION_NER_MODEL_DATE, getAppProperty(TranslationModelConstants.TRANSLATION_NER_MODEL_DATE));
            TranslationEngine.translationPropertiesMap.put(TranslationModelConstants.TRANSLATION_NER_MODEL_NUMERICCRITERIA, getAppProperty(TranslationModelConstants.TRANSLATION_NER_MODEL_NUMERICCRITERIA));
            TranslationEngine.translationPropertiesMap.put(TranslationModelConstants.TRANSLATION_NER_MODEL_STRINGCRITERIA, getAppProperty(TranslationModelConstants.TRANSLATION_NER_MODEL_STRINGCRITERIA));
            TranslationEngine.translationPropertiesMap.put(TranslationModelConstants.TRANSLATION_NER_MODEL_TOPBOTTOMCRITERIA, getAppProperty(TranslationModelConstants.TRANSLATION_NER_MODEL_TOPBOTTOMCRITERIA));

            // Chunker Properties
            TranslationEngine.translationPropertiesMap.put(TranslationModelConstants.TRANSLATION_CHUNKER_MODEL_DATE, getAppProperty(TranslationModelConstants.TRANSLATION_CHUNKER_MODEL_DATE));
            TranslationEngine.translationPropertiesMap.put(TranslationModelConstants.TRANSLATION_CHUNKER_MODEL_NUMERICCRITERIA, getAppProperty(TranslationModelConstants.TRANSLATION_CHUNKER_MODEL_NUMERICCRITERIA));
            TranslationEngine.translationPropertiesMap.put(TranslationModelConstants.TRANSLATION_CHUNKER_MODEL_STRINGCRITERIA, getAppProperty(TranslationModelConstants.TRANSLATION_CHUNKER_MODEL_STRINGCRITERIA));
            TranslationEngine.translationPropertiesMap.put(TranslationModelConstants.TRANSLATION_CHUNKER_MODEL_TOPBOTTOMCRITERIA, getAppProperty(TranslationModelConstants.TRANSLATION_CHUNKER_MODEL_TOPBOTTOMCRITERIA));

            //Dictionary properties
            TranslationEngine.translationPropertiesMap.put(TranslationModelConstants.TRANSLATION_DATEDICTIONARY_FILE, getAppProperty(TranslationModelConstants.TRANSLATION_DATEDICTIONARY_FILE));
            TranslationEngine.translationPropertiesMap.put(TranslationModelConstants.TRANSLATION_NUMERICDICTIONARY_FILE, getAppProperty(TranslationModelConstants.TRANSLATION_NUMERICDICTIONARY_FILE));
            TranslationEngine.translationPropertiesMap.put(TranslationModelConstants.TRANSLATION_TOPBOTTOMDICTIONARY_FILE, getAppProperty(TranslationModelConstants.TRANSLATION_TOPBOTTOMDICTIONARY_FILE));
        }
    }

    /**
     * Returns a string by concatenating the translationType and entityType
     *
     * @param translationType
     * @param entityType
     * @return the joined key
     */
    public static String getValue(TranslationEngine.TranslationType translationType, String entityType) {
        // For a type that prints as "NER" and entity "date", the result is "NER_date".
        return translationType.toString() + "_" + entityType;
    }

    /**
     * Returns a string by concatenating the translationType and entityType and language
     *
     * @param translationType
     * @param entityType
     * @param language
     * @return the joined key
     */
    public static String getValue(TranslationEngine.TranslationType translationType, String entityType, String language) {
        // Same as the two-argument form, with the language appended last: "NER_date_en".
        return translationType.toString() + "_" + entityType + "_" + language;
    }


    /**
     * Unlike getFullPropertyKey, no property name is included and the service is always used. A
     * null service with a language becomes the text "null_en" through string concatenation.
     */
    public static String getServiceLanguageKey(String serviceName, Language language)
    {
        String key = serviceName;

        if (language != null)
            key += "_" + language.getValue();

        return key;
    }
}
