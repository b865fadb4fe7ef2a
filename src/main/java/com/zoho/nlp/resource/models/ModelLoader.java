/*
 * Loads the OpenNLP NER, chunker and POS models, and the other per-service resources, for every
 * service and language pair listed in the current NLP resource. loadModels is the entry point: it
 * runs loadNLPModels, then loads translation and scalar-identifier models. Each model kind follows
 * the same path: fetch its ModelLoaderProperties, read every indexed file into a fresh map, then
 * attach that map to the NLPModelsHolder stored in ModelHandler.languageVsModelsHolder under
 * NLPUtil.getModelKey. That holder is reused if present and created if not. Every loading method
 * is static synchronized, so loads run one at a time on the class lock.
 */
package com.zoho.nlp.resource.models;

import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.conversation.modules.ConversationSkillXMLLoader;
import com.zoho.nlp.conversation.skills.ConversationSkillConfigurationsXMLLoader;
import com.zoho.nlp.conversation.skills.action.guidedconversation.GuidedConversationTemplatesLoader;
import com.zoho.nlp.datamodel.dict.constant.ConstantsDictionaryCreator;
import com.zoho.nlp.datamodel.dict.geodict.GeoDictionaryCreator;
import com.zoho.nlp.dictionary.DictionaryHandler;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.englishdict.EnglishDictUtil;
import com.zoho.nlp.ner.NLPTokenNameFinderModel;
import com.zoho.nlp.phrasepredictor.PhrasePredictorUtil;
import com.zoho.nlp.phrasesyn.PhraseSynDictionary;
import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceExceptions;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.scalarIdentifier.ScalarIdentifierResources;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.viewsmetadata.ActionSkillModuleHandler;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.chunker.ChunkerModel;
import opennlp.tools.doccat.DoccatModel;
import opennlp.tools.namefind.TokenNameFinderModel;
import opennlp.tools.postag.POSModel;

/**
 * Static-only loader whose methods share the model holder map in ModelHandler rather than any
 * state of their own.
 */
public class ModelLoader {

    private static final Logger LOGGER = Logger.getLogger(ModelLoader.class.getName());

    /**
     * Does nothing when the resource has no NLP properties. The three steps run in order, and one
     * catch logs any exception at SEVERE, so a failure in translation loading skips
     * scalar-identifier loading. loadNLPModels catches its own exceptions, so a failure there
     * never stops the next two steps.
     */
    public static synchronized void loadModels() {
        NLPResource nlpResource = NLPResourceManager.getNLPResource();
        if (nlpResource.getNlpProperties() != null) {
            try {
                loadNLPModels();
                TranslationEngine.loadTranslationModels(nlpResource.getBasePath());
                ScalarIdentifierResources.loadScalarIdentifierEngineModels();
            } catch (Exception ex) {
                Logger.getLogger(ModelLoader.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * The try wraps both loops, so an exception from any loader for one pair abandons every
     * remaining language and service. loadCoreNLPModels is the exception: it catches its own
     * failures, so the later loaders for that pair still run.
     */
    private static synchronized void loadNLPModels() {
        try {
            NLPResource nlpResource = NLPResourceManager.getNLPResource();
            Map<String, Language[]> serviceVsSupportedLanguagesMap = nlpResource.getServiceVsSupportedLanguagesMap();
            for (Map.Entry<String, Language[]> entry : serviceVsSupportedLanguagesMap.entrySet()) {
                String serviceName = entry.getKey();
                Language[] supportedLanguages = entry.getValue();
                for (Language language : supportedLanguages) {
                    // Core NER, chunker and POS models load first for each pair, before the skill
                    // configurations, dictionaries and service-specific models.
                    loadCoreNLPModels(serviceName, language);
                    ConversationSkillConfigurationsXMLLoader.loadConversationSkillConfigurations(serviceName, language);
                    GuidedConversationTemplatesLoader.loadGuidedConversationTemplates(serviceName, language);
                    ConversationSkillXMLLoader.loadConversationModuleConfigurations(serviceName, language);
                    ActionSkillModuleHandler.loadActionSkillModules(serviceName, language);
                    EnglishDictUtil.loadEnglishDictTrie(NLPUtil.getEnglishDictionaryFileLoaderProperties(serviceName, language), serviceName, language);
                    DictionaryHandler.loadDictionary(PhraseSynDictionary.PHRASE_SYNONYM, serviceName, language);
                    GeoDictionaryCreator.loadGeoDictionaries(serviceName, language);
                    ConstantsDictionaryCreator.loadConstantDictionaries(serviceName, language);
                    // The core implementation is looked up by service name for each language. Its
                    // loadNLPServiceModels runs last for the pair, after the phrase predictor
                    // configurations have loaded.
                    NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl(serviceName);
                    PhrasePredictorUtil.loadPhrasePredictorConfigurations(serviceName, language);
                    nlpCoreImpl.loadNLPServiceModels(serviceName, language);
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Exception occured while loading nlp resources", e);
        }
    }

    /**
     * A separate entry point with the same guard on NLP properties. For each service and language
     * it only asks the service's core implementation to load its insights models; loadModels does
     * not call it. One exception stops all remaining pairs and is logged at SEVERE.
     */
    public static synchronized void loadInsightsModels() {
        NLPResource nlpResource = NLPResourceManager.getNLPResource();
        if (nlpResource.getNlpProperties() != null) {
            try {
                Map<String, Language[]> serviceVsSupportedLanguagesMap = nlpResource.getServiceVsSupportedLanguagesMap();
                for (Map.Entry<String, Language[]> entry : serviceVsSupportedLanguagesMap.entrySet()) {
                    String serviceName = entry.getKey();
                    Language[] supportedLanguages = entry.getValue();
                    for (Language language : supportedLanguages) {
                        NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl(serviceName);
                        nlpCoreImpl.loadInsightsModels(serviceName, language);
                    }
                }
            } catch (Exception ex) {
                Logger.getLogger(ModelLoader.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Loads NER, then chunker, then POS models for one pair. An exception from an earlier kind
     * skips the later kinds for this pair only, because it is logged at WARNING here and not
     * passed up.
     */
    private static synchronized void loadCoreNLPModels(String serviceName, Language language) {
        try {
            loadNERModels(serviceName, language);
            loadChunkerModels(serviceName, language);
            loadPOSModels(serviceName, language);
        } catch (Exception ex) {
            LOGGER.log(Level.WARNING, "Exception occured while loading nlp Models", ex);
        }
    }

    /**
     * A null result or a disabled flag leaves the stored NER models untouched. The properties
     * lookup sits outside the try, so an NLPException from it propagates to the caller. An
     * NLPException while reading the files is logged and swallowed here, and the holder keeps its
     * previous NER map.
     */
    static synchronized void loadNERModels(String serviceName, Language language) throws NLPException, IOException {
        ModelLoaderProperties modelLoaderProperties = getNERModelLoaderProperties(serviceName, language);
        try {
            if (modelLoaderProperties != null && modelLoaderProperties.isLoadingEnabled()) {
                NLPTracer.startMethodAction("NER Model Loader", new StringTrace("NER Model Loading for language: " + language + " from " + modelLoaderProperties));
                String loggerMsg = "Loading NER models for language: " + language;
                LOGGER.log(Level.WARNING, loggerMsg);
                // A fresh map replaces the holder's NER map as a whole. If a file fails partway
                // through, this partly filled map is never stored.
                Map<Integer, NLPNERModel> nerModelsMap = new HashMap<>();
                loadNERModels(nerModelsMap, modelLoaderProperties);
                String modelKey = NLPUtil.getModelKey(serviceName, language);
                // Get-or-create keeps the chunker and POS maps that the other loaders stored under
                // the same key. The put afterwards is needed when the holder is new.
                NLPModelsHolder modelHolder = ModelHandler.languageVsModelsHolder.get(modelKey);
                if(modelHolder == null){
                    modelHolder = new NLPModelsHolder();
                }
                modelHolder.setNerModelMap(nerModelsMap);
                ModelHandler.languageVsModelsHolder.put(modelKey, modelHolder);
                NLPTracer.endMethodAction("NER Models Loader", new StringTrace(modelLoaderProperties.toString()));
            }
        } catch (NLPException ex) {
            Logger.getLogger(ModelLoader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Same flow as the NER loader, but for chunker models. Null or disabled properties skip
     * loading, and file-read failures are logged without replacing the existing chunker map.
     */
    static synchronized void loadChunkerModels(String serviceName, Language language) throws NLPException, IOException {
        ModelLoaderProperties modelLoaderProperties = getChunkerModelLoaderProperties(serviceName, language);
        try {
            if (modelLoaderProperties != null && modelLoaderProperties.isLoadingEnabled()) {
                NLPTracer.startMethodAction("Chunker Model Loader", new StringTrace("Chunker Model Loading for language: " + language + " from " + modelLoaderProperties));
                String loggerMsg = "Loading chunker models for language: " + language;
                LOGGER.log(Level.WARNING, loggerMsg);
                Map<Integer, ChunkerModel> chunkerModelsMap = new HashMap<>();
                loadChunkerModels(chunkerModelsMap, modelLoaderProperties);
                String modelKey = NLPUtil.getModelKey(serviceName, language);
                NLPModelsHolder modelHolder = ModelHandler.languageVsModelsHolder.get(modelKey);
                if(modelHolder == null){
                    modelHolder = new NLPModelsHolder();
                }
                modelHolder.setChunkerModelMap(chunkerModelsMap);
                ModelHandler.languageVsModelsHolder.put(modelKey, modelHolder);
                NLPTracer.endMethodAction("Chunker Models Loader", new StringTrace(modelLoaderProperties.toString()));
            }
        } catch (NLPException ex) {
            Logger.getLogger(ModelLoader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Unlike the NER and chunker loaders, it has no null check before reading the enable flag, and
     * it hands the actual storing to the public overload below.
     */
    static synchronized void loadPOSModels(String serviceName, Language language) throws NLPException {
        ModelLoaderProperties modelLoaderProperties = getPOSModelLoaderProperties(serviceName, language);
        try {
            if (modelLoaderProperties.isLoadingEnabled()) {
                loadPOSModels(serviceName, language, modelLoaderProperties);
            }
        } catch (NLPException ex) {
            Logger.getLogger(ModelLoader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Public, so callers can pass their own properties. It does not check the enable flag itself:
     * with disabled properties the inner overload adds nothing, and an empty map still replaces
     * the holder's POS models. No tracer actions are recorded on this path.
     */
    public static synchronized void loadPOSModels(String serviceName, Language language, ModelLoaderProperties modelLoaderProperties) throws NLPException {
        String loggerMsg = "Loading POS model for language: " + language;
        LOGGER.log(Level.WARNING, loggerMsg);
        Map<Integer, POSModel> indexVSPOSModels = new HashMap<>();
        loadPOSModels(indexVSPOSModels, modelLoaderProperties);
        String modelKey = NLPUtil.getModelKey(serviceName, language);
        NLPModelsHolder modelHolder = ModelHandler.languageVsModelsHolder.get(modelKey);
        if (modelHolder == null) {
            modelHolder = new NLPModelsHolder();
        }
        modelHolder.setPosModel(indexVSPOSModels);
        ModelHandler.languageVsModelsHolder.put(modelKey, modelHolder);
    }

    /**
     * Each index key maps to one file. The first file that fails throws, leaving the caller's map
     * with only the entries read before it. The same index keys become the keys of the returned
     * POS models.
     */
    static synchronized void loadPOSModels(Map<Integer, POSModel> indexVSPOSModels, ModelLoaderProperties modelLoaderProperties) throws NLPException {
        if (modelLoaderProperties.isLoadingEnabled()) {
            Map<Integer, ModelLoaderDetails> indexVSFilePath = modelLoaderProperties.getIndexVSFilePath();
            LOGGER.log(Level.FINER, "ModelLoader - Loading pos model. Path - {0}", indexVSFilePath.toString());
            for (Map.Entry<Integer, ModelLoaderDetails> entry : indexVSFilePath.entrySet()) {
                Integer index = entry.getKey();
                String filePath = entry.getValue().getPathToFile();
                POSModel posModel = loadAndGetPOSModel(filePath);
                indexVSPOSModels.put(index, posModel);
            }
        }
    }

    /**
     * Fills the caller's map with document-categorizer models, one per indexed file path. It
     * follows the same enable check and fail-fast loop as the POS loader; this class itself never
     * calls it.
     */
    public static synchronized void loadDoccatModels(Map<Integer, DoccatModel> indexVSNERModels, ModelLoaderProperties modelLoaderProperties) throws NLPException {
        if (modelLoaderProperties.isLoadingEnabled()) {
            Map<Integer, ModelLoaderDetails> indexVSFilePath = modelLoaderProperties.getIndexVSFilePath();
            LOGGER.log(Level.FINER, "ModelLoader - Loading ner model. Path - {0}", indexVSFilePath.toString());
            for (Map.Entry<Integer, ModelLoaderDetails> entry : indexVSFilePath.entrySet()) {
                Integer index = entry.getKey();
                String filePath = entry.getValue().getPathToFile();
                DoccatModel doccatModel = loadAndGetDomainCatModel(filePath);
                indexVSNERModels.put(index, doccatModel);
            }
        }
    }

    /**
     * Opens the file and parses it with OpenNLP's DoccatModel constructor. A missing file or a
     * read error is wrapped as DOCCAT_MODEL_NOT_LOADED, logged and thrown. The finally block
     * closes the stream on every path. A failed close is only logged, so the parsed model is still
     * returned. Unlike its siblings, this method is not synchronized.
     */
    static DoccatModel loadAndGetDomainCatModel(String pathToCategorizerModel) throws NLPException {
        LOGGER.log(Level.FINER, "ModelLoader - Loading doccat model. Path - {0}", pathToCategorizerModel);
        InputStream modelInStream = null;
        DoccatModel model = null;
        try {
            modelInStream = new FileInputStream(pathToCategorizerModel);
            model = new DoccatModel(modelInStream);
        } catch (FileNotFoundException ex) {
            NLPException nlpEx = new NLPException(NLPResourceExceptions.DOCCAT_MODEL_NOT_LOADED, ex);
            LOGGER.log(Level.SEVERE, "", nlpEx);
            throw nlpEx;
        } catch (IOException ex) {
            NLPException nlpEx = new NLPException(NLPResourceExceptions.DOCCAT_MODEL_NOT_LOADED, ex);
            LOGGER.log(Level.SEVERE, "", nlpEx);
            throw nlpEx;
        } finally {
            if (modelInStream != null) {
                try {
                    modelInStream.close();
                } catch (IOException ex) {
                    NLPException nLPException = new NLPException(NLPResourceExceptions.NLPRESOURCE_EXCEPTION, ex, "Unable to close InputStream for doccat model. ");
                    LOGGER.log(Level.SEVERE, "Unable to close InputStream for doccat model. ", nLPException);
                }
            }
        }
        LOGGER.log(Level.INFO, "DoccatModel Loaded. Path: {0}", pathToCategorizerModel);
        return model;
    }

    /**
     * An entry with a class name is instantiated through its no-arg constructor and cast to
     * NLPNERModel. Its own loadModel(path) runs only when the entry's load flag is true; otherwise
     * the unloaded instance is still stored. Any failure in that branch, including unboxing a null
     * load flag, becomes NER_MODEL_NOT_LOADED without the cause. An entry without a class name
     * reads an OpenNLP TokenNameFinderModel from the path and wraps it in NLPTokenNameFinderModel.
     */
    public static synchronized void loadNERModels(Map<Integer, NLPNERModel> indexVSNERModels, ModelLoaderProperties modelLoaderProperties) throws NLPException {
        if (modelLoaderProperties.isLoadingEnabled()) {
            Map<Integer, ModelLoaderDetails> indexVSFilePath = modelLoaderProperties.getIndexVSFilePath();
            LOGGER.log(Level.FINER, "ModelLoader - Loading ner model. Path - {0}", indexVSFilePath.toString());
            for (Map.Entry<Integer, ModelLoaderDetails> entry : indexVSFilePath.entrySet()) {
                Integer index = entry.getKey();
                ModelLoaderDetails modelDetails = entry.getValue();
                NLPNERModel nerModel = null;
                if (modelDetails.getClassName() != null) {
                    try {
                        nerModel = (NLPNERModel) Class.forName(modelDetails.getClassName()).newInstance();
                        if (modelDetails.getLoadEnabled()) {
                            nerModel.loadModel(modelDetails.getPathToFile());
                        }
                    } catch (Exception ex) {
                        throw new NLPException(NLPResourceExceptions.NER_MODEL_NOT_LOADED);
                    }
                } else {
                    nerModel = new NLPTokenNameFinderModel();
                    String filePath = entry.getValue().getPathToFile();
                    TokenNameFinderModel tokenNameFinderModel = loadAndGetNERModel(filePath);
                    nerModel.loadModel(tokenNameFinderModel);
                }
                indexVSNERModels.put(index, nerModel);
            }
        }
    }

    /**
     * Reads an OpenNLP token name finder model from the path. A missing file or a parse
     * IOException is wrapped as NER_MODEL_NOT_LOADED, logged at SEVERE and rethrown. The stream is
     * closed in finally, and a close failure is only logged.
     */
    static synchronized TokenNameFinderModel loadAndGetNERModel(String pathToNERModel) throws NLPException {
        LOGGER.log(Level.FINER, "ModelLoader - Loading ner model. Path - {0}", pathToNERModel);
        InputStream modelInStream = null;
        TokenNameFinderModel model = null;
        try {
            modelInStream = new FileInputStream(pathToNERModel);
            model = new TokenNameFinderModel(modelInStream);
        } catch (FileNotFoundException ex) {
            NLPException nlpEx = new NLPException(NLPResourceExceptions.NER_MODEL_NOT_LOADED, ex);
            LOGGER.log(Level.SEVERE, "", nlpEx);
            throw nlpEx;
        } catch (IOException ex) {
            NLPException nlpEx = new NLPException(NLPResourceExceptions.NER_MODEL_NOT_LOADED, ex);
            LOGGER.log(Level.SEVERE, "Error loading token NER model. ", nlpEx);
            throw nlpEx;
        } finally {
            if (modelInStream != null) {
                try {
                    modelInStream.close();
                } catch (IOException ex) {
                    NLPException nlpEx = new NLPException(NLPResourceExceptions.NLPRESOURCE_EXCEPTION, ex, "Unable to close InputStream for probability NER model. ");
                    LOGGER.log(Level.SEVERE, "", nlpEx);
                }
            }
        }
        LOGGER.log(Level.INFO, "NERModel loaded. Path: {0}", pathToNERModel);
        return model;
    }

    /**
     * Same loop as the POS loader. Each index key receives the chunker model read from its entry's
     * path, so a null path stores a null model under that index.
     */
    static synchronized void loadChunkerModels(Map<Integer, ChunkerModel> indexVSChunkerModels, ModelLoaderProperties modelLoaderProperties) throws NLPException {
        if (modelLoaderProperties.isLoadingEnabled()) {
            Map<Integer, ModelLoaderDetails> indexVSFilePath = modelLoaderProperties.getIndexVSFilePath();
            LOGGER.log(Level.FINER, "ModelLoader - Loading chunker model. Path - {0}", indexVSFilePath.toString());
            for (Map.Entry<Integer, ModelLoaderDetails> entry : indexVSFilePath.entrySet()) {
                Integer index = entry.getKey();
                String filePath = entry.getValue().getPathToFile();
                ChunkerModel chunkerModel = loadAndGetChunkerModel(filePath);
                indexVSChunkerModels.put(index, chunkerModel);
            }
        }
    }

    /**
     * A null path skips file access and the INFO log and returns null. Otherwise it reads the
     * model like the other loaders: read failures become CHUNKER_MODEL_NOT_LOADED and are thrown,
     * and a close failure is only logged.
     */
    private static synchronized ChunkerModel loadAndGetChunkerModel(String pathToChunkerModel) throws NLPException {
        LOGGER.log(Level.FINER, "ModelLoader - Loading chunker model. Path - {0}", pathToChunkerModel);
        ChunkerModel model = null;
        if (pathToChunkerModel != null) {
            InputStream modelInStream = null;
            try {
                modelInStream = new FileInputStream(pathToChunkerModel);
                model = new ChunkerModel(modelInStream);
            } catch (FileNotFoundException ex) {
                NLPException nlpEx = new NLPException(NLPResourceExceptions.CHUNKER_MODEL_NOT_LOADED, ex);
                LOGGER.log(Level.SEVERE, "", nlpEx);
                throw nlpEx;
            } catch (IOException ex) {
                NLPException nlpEx = new NLPException(NLPResourceExceptions.CHUNKER_MODEL_NOT_LOADED, ex);
                LOGGER.log(Level.SEVERE, "Error loading Chunking model. ", nlpEx);
                throw nlpEx;
            } finally {
                if (modelInStream != null) {
                    try {
                        modelInStream.close();
                    } catch (IOException e) {
                        NLPException nlpEx = new NLPException(NLPResourceExceptions.NLPRESOURCE_EXCEPTION, e);
                        LOGGER.log(Level.SEVERE, "Unable to close InputStream for Chunker model. ", nlpEx);
                    }
                }
            }
            LOGGER.log(Level.INFO, "ChunkerModel loaded. Path: {0}", pathToChunkerModel);
        }
        return model;
    }

    /**
     * Reads a POS tagger model from the path. Either read failure becomes POS_MODEL_NOT_LOADED,
     * which is logged and thrown, so model is always assigned when the return is reached.
     */
    static synchronized POSModel loadAndGetPOSModel(String pathToPOSModel) throws NLPException {
        LOGGER.log(Level.FINER, "ModelLoader - Loading POS model. Path - {0}", pathToPOSModel);
        InputStream modelInStream = null;
        POSModel model;
        try {
            modelInStream = new FileInputStream(pathToPOSModel);
            model = new POSModel(modelInStream);
        } catch (FileNotFoundException ex) {
            NLPException nlpEx = new NLPException(NLPResourceExceptions.POS_MODEL_NOT_LOADED, ex);
            LOGGER.log(Level.SEVERE, "", nlpEx);
            throw nlpEx;
        } catch (IOException ex) {
            NLPException nlpEx = new NLPException(NLPResourceExceptions.POS_MODEL_NOT_LOADED, ex);
            LOGGER.log(Level.SEVERE, "", nlpEx);
            throw nlpEx;
        } finally {
            if (modelInStream != null) {
                try {
                    modelInStream.close();
                } catch (IOException e) {
                    NLPException nlpEx = new NLPException(NLPResourceExceptions.NLPRESOURCE_EXCEPTION, e);
                    LOGGER.log(Level.SEVERE, "Unable to close InputStream for Chunker model. ", nlpEx);
                }
            }
        }
        LOGGER.log(Level.INFO, "POSModel loaded. Path: {0}", pathToPOSModel);
        return model;
    }

    /**
     * Each of the three getters selects its loader configuration section by a fixed key
     * ("NER_MODELS", "CHUNKER_MODELS" or "POS_MODEL") for the given service and language.
     */
    public static ModelLoaderProperties getNERModelLoaderProperties(String serviceName, Language language) throws NLPException {
        return LoaderPropertiesUtil.getModelLoaderProperties("NER_MODELS", serviceName, language);
    }

    public static ModelLoaderProperties getChunkerModelLoaderProperties(String serviceName, Language language) throws NLPException {
        return LoaderPropertiesUtil.getModelLoaderProperties("CHUNKER_MODELS", serviceName, language);
    }

    public static ModelLoaderProperties getPOSModelLoaderProperties(String serviceName, Language language) throws NLPException {
        return LoaderPropertiesUtil.getModelLoaderProperties("POS_MODEL", serviceName, language);
    }
}
