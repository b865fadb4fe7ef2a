/*
 * Loads OpenNLP name finder and chunker models, plus criteria dictionaries and string criteria
 * patterns, for a service and language. The models are kept in a static map from service-language
 * key to a TranslationModelsHolder. loadTranslationModels is the bulk path: it walks a fixed list
 * of translation types and loads what each enabled type needs. The getters read the map, may
 * trigger a single-model load, and return null when no model is stored. Every access to the map in
 * this class holds the ModelHandler class lock, through static synchronized methods or
 * synchronized blocks.
 */
package com.zoho.nlp.translation.model;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.dictionary.DictionaryHandler;
import com.zoho.nlp.translation.dictionary.TranslationDictionary;
import com.zoho.nlp.translation.exception.TranslationResourceException;
import com.zoho.nlp.translation.translator.string.StringCriteriaPatternHandler;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import opennlp.tools.chunker.ChunkerModel;
import opennlp.tools.namefind.TokenNameFinderModel;

import org.xml.sax.SAXException;

public class ModelHandler {

    /**
     * A plain HashMap, so every read and write must hold the ModelHandler class lock. The getters
     * take it in synchronized blocks; the loaders are static synchronized.
     */
    private static HashMap<String, TranslationModelsHolder> languageVsTranslationModelsHolder = new HashMap<>();
    
    private static final Logger LOGGER = Logger.getLogger(ModelHandler.class.getName());

    /**
     * For each enabled type, CRITERIA loads only its detector NER model. Every other type loads
     * its translation NER and chunker models, and DATE_CRITERIA also loads its detector NER model.
     * Then STRING_CRITERIA loads its string criteria patterns while the rest load their
     * dictionary, each only when that dictionary property's loading flag is set.
     */
    public static synchronized void loadTranslationModels(TranslationEngine.TranslationType[] translationTypes,
            String serviceName, Language language) throws NLPException, IOException, ParserConfigurationException, SAXException {

        Map<String, String> props = TranslationEngine.translationPropertiesMap;

        TranslationEngine.TranslationType[] supportedTranslationTypes = getSupportedTranslationTypes();
        for (TranslationEngine.TranslationType translationType : supportedTranslationTypes) {
            Boolean isLoadEnabled = TranslationModelUtil.isModelLoadingEnabled(LoaderPropertiesUtil.getLoadingPropertyKey(translationType.toString()), serviceName, language);
            // IOException and NLPException from loadNERModels and loadChunkerModels are logged
            // inside those methods, so a missing model does not abort the type; errors from the
            // other steps reach the catch below.
            if (isLoadEnabled) {
                try {

                    if (translationType.equals(TranslationEngine.TranslationType.CRITERIA)) {
                        String detectorNERPropertyKey = TranslationModelUtil.getValue(translationType, "DETECTOR_NER");
                        loadNERModels(detectorNERPropertyKey, props, serviceName, language);
                    } else {
                        String nerPropertyKey = TranslationModelUtil.getValue(translationType, "TRANSLATION_NER");
                        loadNERModels(nerPropertyKey, props, serviceName, language);

                        String chunkerPropertyKey = TranslationModelUtil.getValue(translationType, "TRANSLATION_CHUNKER");
                        loadChunkerModels(chunkerPropertyKey, props, serviceName, language);

                        if (translationType.equals(TranslationEngine.TranslationType.DATE_CRITERIA)) {
                            String detectorNERPropertyKey = TranslationModelUtil.getValue(translationType, "DETECTOR_NER");
                            loadNERModels(detectorNERPropertyKey, props, serviceName, language);
                        }

                        String key = TranslationModelUtil.getValue(translationType, "TRANSLATION_DICTIONARY");

                        if (translationType == TranslationEngine.TranslationType.STRING_CRITERIA) {
                            FileLoaderProperties properties = TranslationModelUtil.getFileLoaderProperties(key, serviceName, language);
                            if (properties.isLoadingEnabled()) {
                                StringCriteriaPatternHandler.loadStringCriteriaPatterns(serviceName, language);
                            }
                        }
                        else {
                            FileLoaderProperties properties = TranslationModelUtil.getFileLoaderProperties(key, serviceName, language);
                            if (properties.isLoadingEnabled()) {
                                loadDicitionary(translationType, serviceName, language);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any exception here is wrapped in an NLPException naming the type and ends
                    // the loop, so types later in the supported-types order are not loaded.
                    throw new NLPException(TranslationResourceException.TRANSLATION_MODELS_NOT_LOADED, ex, translationType.toString());
                }
            }
        }
    }

    /**
     * Maps a translation type to the dictionary of the same name; only DATE_CRITERIA,
     * NUMERIC_CRITERIA and TOP_BOTTOM_CRITERIA have a case here.
     */
    private static void loadDicitionary(TranslationEngine.TranslationType translationType, String serviceName,
                                        Language language)
            throws IOException, ParserConfigurationException, SAXException {

        TranslationDictionary dicType = null;

        switch (translationType) {
            case DATE_CRITERIA:
                dicType = TranslationDictionary.DATE_CRITERIA;
                break;

            case NUMERIC_CRITERIA:
                dicType = TranslationDictionary.NUMERIC_CRITERIA;
                break;

            case TOP_BOTTOM_CRITERIA:
                dicType = TranslationDictionary.TOP_BOTTOM_CRITERIA;
                break;
        }

        DictionaryHandler.loadDictionary(dicType, serviceName, language);
    }

    /**
     * Takes the service and query language from TranslatorsUtil for the current request; the key
     * string_criteria always uses the English model, whatever the query language.
     */
    public static TokenNameFinderModel getNERModel(String nerModelKey) throws NLPException, IOException {
        Language language = TranslatorsUtil.getQueryLanguage();
        String serviceName = TranslatorsUtil.getServiceName();
        if (nerModelKey.equals("string_criteria")) {
            return getNERModel(nerModelKey, serviceName, Language.ENGLISH);
        }
        return getNERModel(nerModelKey, serviceName, language);
    }

    /**
     * Returns the stored model or null. A load is attempted only when the map already has an entry
     * for this service-language key but that entry is null or lacks the model, and only if that
     * model's loading flag is enabled.
     */
    public static TokenNameFinderModel getNERModel(String nerModelKey, String serviceName, Language language) throws IOException, NLPException {
        Map<String, String> props = TranslationEngine.translationPropertiesMap;
        TokenNameFinderModel model = null;
        TranslationModelsHolder modelHolder = null;
        String serviceLangModelKey = TranslationModelUtil.getServiceLanguageKey(serviceName, language);
        boolean isLoadNeeded;
        // Only the map reads hold the class lock: the properties lookup below can start
        // TranslationEngine's bulk load, which takes its own lock before this one.
        synchronized (ModelHandler.class) {
            modelHolder = languageVsTranslationModelsHolder.get(serviceLangModelKey);
            isLoadNeeded = languageVsTranslationModelsHolder.containsKey(serviceLangModelKey) && (modelHolder == null || !modelHolder.getNerModelMap().containsKey(nerModelKey));
        }
        // The class lock is not held between the check and the load, so two callers can both load.
        // loadNERModel is synchronized, so those loads run one after the other and the later one
        // replaces the stored model.
        if (isLoadNeeded) {
            FileLoaderProperties properties = TranslationModelUtil.getFileLoaderProperties(nerModelKey, serviceName, language);
            if (properties.isLoadingEnabled()) {
                loadNERModel(nerModelKey, properties, serviceName, language);
            }
        }
        // The map is read again because the load above, or another thread, may have stored the
        // model since the first check.
        synchronized (ModelHandler.class) {
            modelHolder = languageVsTranslationModelsHolder.get(serviceLangModelKey);
            if (modelHolder != null && modelHolder.getNerModelMap().containsKey(nerModelKey)) {
                model = modelHolder.getNerModelMap().get(nerModelKey);
            }
        }
        return model;
    }

    /**
     * Unlike getNERModel, no key forces English here; the query language is always used.
     */
    public static ChunkerModel getChunkerModel(String chunkerModelKey) throws NLPException, IOException {
        Language language = TranslatorsUtil.getQueryLanguage();
        String serviceName = TranslatorsUtil.getServiceName();
        return getChunkerModel(chunkerModelKey, serviceName, language);
    }

    /**
     * Follows the same lookup and lazy-load rules as getNERModel, applied to the holder's chunker
     * map.
     */
    public static ChunkerModel getChunkerModel(String chunkerModelKey, String serviceName, Language language) throws IOException, NLPException {
        Map<String, String> props = TranslationEngine.translationPropertiesMap;
        ChunkerModel model = null;
        TranslationModelsHolder modelHolder = null;
        String serviceLangModelKey = TranslationModelUtil.getServiceLanguageKey(serviceName, language);
        boolean isLoadNeeded;
        synchronized (ModelHandler.class) {
            modelHolder = languageVsTranslationModelsHolder.get(serviceLangModelKey);
            isLoadNeeded = languageVsTranslationModelsHolder.containsKey(serviceLangModelKey) && (modelHolder == null || !modelHolder.getChunkerModelMap().containsKey(chunkerModelKey));
        }
        if (isLoadNeeded) {
            FileLoaderProperties properties = TranslationModelUtil.getFileLoaderProperties(chunkerModelKey, serviceName, language);
            if (properties.isLoadingEnabled()) {
                loadChunkerModel(chunkerModelKey, properties, serviceName, language);
            }
        }
        synchronized (ModelHandler.class) {
            modelHolder = languageVsTranslationModelsHolder.get(serviceLangModelKey);
            if (modelHolder != null && modelHolder.getChunkerModelMap().containsKey(chunkerModelKey)) {
                model = modelHolder.getChunkerModelMap().get(chunkerModelKey);
            }
        }
        return model;
    }

    /**
     * Stores the model under key as given, not through getNERModelKey. It goes into a new holder
     * that is put in the map for the service-language key, in place of any holder already there.
     */
    public static synchronized void loadNERModel(String key, String filePath, String serviceName, Language language) throws IOException, NLPException {
        TokenNameFinderModel nerModel = loadAndGetNERModel(filePath, key);
        TranslationModelsHolder modelHolder = new TranslationModelsHolder();
        modelHolder.getNerModelMap().put(key, nerModel);
        String serviceLangKey = TranslationModelUtil.getServiceLanguageKey(serviceName, language);
        languageVsTranslationModelsHolder.put(serviceLangKey, modelHolder);
    }

    /**
     * A null property key means the type has no such model, so it is skipped. IOException and
     * NLPException are logged here and not rethrown, so one missing model does not stop the
     * others.
     */
    private static void loadNERModels(String propertyKey, Map<String, String> props, String serviceName, Language language) {
        if (propertyKey != null) {
            try {
                FileLoaderProperties properties = TranslationModelUtil.getFileLoaderProperties(propertyKey, serviceName, language);
                loadNERModel(propertyKey, properties, serviceName, language);
            } catch (IOException ex) {
                Logger.getLogger(ModelHandler.class.getName()).log(Level.SEVERE, null, ex);
            } catch (NLPException ex) {
                Logger.getLogger(ModelHandler.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Does nothing when loading is disabled. The model is stored under getNERModelKey(key) in the
     * existing holder for the service-language key, or in a new one, so models already in that
     * holder are kept.
     */
    public static synchronized void loadNERModel(String key, FileLoaderProperties properties, String serviceName, Language language) throws IOException, NLPException {

        if (properties.isLoadingEnabled()) {

            String filePath = properties.getFilePath();
            String nerModelKey = TranslationModelUtil.getNERModelKey(key);
            TokenNameFinderModel nerModel = loadAndGetNERModel(filePath, nerModelKey);
            String serviceLangModelKey = TranslationModelUtil.getServiceLanguageKey(serviceName, language);
            TranslationModelsHolder modelHolder = null;
            if (languageVsTranslationModelsHolder.get(serviceLangModelKey) == null) {
                modelHolder = new TranslationModelsHolder();
            } else {
                modelHolder = languageVsTranslationModelsHolder.get(serviceLangModelKey);
            }
            modelHolder.getNerModelMap().put(nerModelKey, nerModel);
            // Putting the holder back matters only for a newly created holder; an existing one was
            // changed in place.
            languageVsTranslationModelsHolder.put(serviceLangModelKey, modelHolder);
        }
    }

    /**
     * Logs and then delegates to ModelLoader; the path comes before the key here, the reverse of
     * loadAndGetChunkerModel.
     */
    public static TokenNameFinderModel loadAndGetNERModel(String path, String nerModelKey) throws IOException, NLPException {

        LOGGER.log(Level.INFO, "Loading translation ner model for: {0}", nerModelKey);
        return ModelLoader.loadAndGetNERModel(path);
    }

    /**
     * Uses the same null-key skip and log-and-continue handling as loadNERModels, applied to
     * chunker models.
     */
    private static void loadChunkerModels(String chunkerModelKey,
                                          Map<String, String> props, String serviceName, Language language) throws NLPException {

        if (chunkerModelKey != null) {
            try {
                FileLoaderProperties properties = TranslationModelUtil.getFileLoaderProperties(chunkerModelKey, serviceName, language);
                loadChunkerModel(chunkerModelKey, properties, serviceName, language);
            } catch (IOException ex) {
                Logger.getLogger(ModelHandler.class.getName()).log(Level.SEVERE, null, ex);
            } catch (NLPException ex) {
                Logger.getLogger(ModelHandler.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Mirrors the properties overload of loadNERModel for chunkers: the key passes through
     * getChunkerModelKey, and an existing holder keeps its other models.
     */
    private static synchronized void loadChunkerModel(String key,
                                         FileLoaderProperties properties, String serviceName, Language language)
            throws IOException, NLPException {

        if (properties.isLoadingEnabled()) {

            String filePath = properties.getFilePath();
            String chunkerModelKey = TranslationModelUtil.getChunkerModelKey(key);
            ChunkerModel chunkerModel = loadAndGetChunkerModel(chunkerModelKey, filePath);

            String serviceLangModelKey = TranslationModelUtil.getServiceLanguageKey(serviceName, language);
            TranslationModelsHolder modelHolder = null;
            if (languageVsTranslationModelsHolder.get(serviceLangModelKey) == null) {
                modelHolder = new TranslationModelsHolder();
            } else {
                modelHolder = languageVsTranslationModelsHolder.get(serviceLangModelKey);
            }
            modelHolder.getChunkerModelMap().put(chunkerModelKey, chunkerModel);
            languageVsTranslationModelsHolder.put(serviceLangModelKey, modelHolder);
        }
    }

    public static ChunkerModel loadAndGetChunkerModel(String chunkerModelKey, String path) throws IOException, NLPException {

        LOGGER.log(Level.INFO, "Loading translation chunker model for: {0}", chunkerModelKey);
        return ModelLoader.loadAndGetChunkerModel(path);
    }

    /**
     * The list order is the bulk load order, DATE_CRITERIA first and CRITERIA last. It decides
     * which types are already loaded when a later one fails.
     */
    private static TranslationEngine.TranslationType[] getSupportedTranslationTypes() {

        ArrayList<TranslationEngine.TranslationType> supportedTranslationTypeList = new ArrayList<>();

        supportedTranslationTypeList.add(TranslationEngine.TranslationType.DATE_CRITERIA);
        supportedTranslationTypeList.add(TranslationEngine.TranslationType.NUMERIC_CRITERIA);
        supportedTranslationTypeList.add(TranslationEngine.TranslationType.TOP_BOTTOM_CRITERIA);
        supportedTranslationTypeList.add(TranslationEngine.TranslationType.STRING_CRITERIA);
        supportedTranslationTypeList.add(TranslationEngine.TranslationType.MULTI_DATE_CRITERIA);
        supportedTranslationTypeList.add(TranslationEngine.TranslationType.CRITERIA);

        return supportedTranslationTypeList.toArray(new TranslationEngine.TranslationType[supportedTranslationTypeList.size()]);
    }
}
