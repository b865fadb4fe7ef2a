/*
 * Caches conversation NER and document-categorizer models for each service-and-language key, and
 * loads each set the first time it is requested. The get methods build the key with
 * NLPUtil.getModelKey and look up the shared holder. If the holder or the requested set is
 * missing, they call the matching synchronized load method and then read the map again. Each
 * loader reads ModelLoaderProperties for its model type, fills a new map through ModelLoader, and
 * stores that map on the existing holder or a new one, so the other set is kept. reloadModels
 * drops every cached holder at once by swapping in an empty map.
 */
package com.zoho.nlp.conversation.resources;

import com.zoho.nlp.conversation.chitchat.ChitChatAPI;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;
import com.zoho.nlp.resource.models.ModelLoader;
import com.zoho.nlp.resource.models.ModelLoaderProperties;
import com.zoho.nlp.resource.models.NLPNERModel;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.util.NLPUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.doccat.DoccatModel;

import org.xml.sax.SAXException;

public class ConvModelHandler {

    private static final Logger LOGGER = Logger.getLogger(ConvModelHandler.class.getName());
    /**
     * Keyed by NLPUtil.getModelKey(serviceName, language). The field is volatile so that the map
     * reloadModels swaps in is seen by the get methods, which are not synchronized. A holder here
     * may have only one of its two model sets filled.
     */
    private static volatile Map<String, NLPConversationModelsHolder> languageVsConversationModelsHolder = new ConcurrentHashMap<>();

    /**
     * Replaces the map instead of clearing it, so a caller that already read the old reference
     * finishes against it. Each later get call reloads its models. Always returns TRUE.
     */
    public static synchronized Boolean reloadModels() {
        languageVsConversationModelsHolder = new ConcurrentHashMap<>();
        LOGGER.log(Level.WARNING, "ConvModelHandler. All Conversation models have been set to null. They will be loaded on demand");
        return Boolean.TRUE;
    }

    /**
     * Loads NER models, then doccat models, then chit-chats. An exception from an earlier step
     * stops the later ones.
     */
    public static synchronized void loadConversationModels(String serviceName, Language language) throws IOException, SAXException, NLPException {
        loadConvNERModel(serviceName, language);
        loadConvDoccatModel(serviceName, language);
        ChitChatAPI.loadChitChats(serviceName, language);
    }

    /**
     * Does nothing when the properties for CONV_NER_MODELS have loading disabled. In that case no
     * holder is created or changed for the key.
     */
    public static synchronized void loadConvNERModel(String serviceName, Language language) throws NLPException {
        ModelLoaderProperties modelLoaderProperties = LoaderPropertiesUtil.getModelLoaderProperties("CONV_NER_MODELS", serviceName, language);
        if (modelLoaderProperties.isLoadingEnabled()) {
            try {
                NLPTracer.startMethodAction("Conversation NER Model Loader", new StringTrace("Conversation NER Model Loading for language: " + language + " from " + modelLoaderProperties));
                LOGGER.log(Level.WARNING, "Loading conversation ner models for language: {0}", language);
                // Models are loaded into a fresh map before the holder is touched, so a failed
                // load leaves any cached holder as it was.
                Map<Integer, NLPNERModel> nerModelsMap = new HashMap<>();
                ModelLoader.loadNERModels(nerModelsMap, modelLoaderProperties);
                String modelKey = NLPUtil.getModelKey(serviceName, language);
                // Reuses an existing holder so that doccat models already loaded for this key are
                // kept.
                NLPConversationModelsHolder modelHolder = languageVsConversationModelsHolder.get(modelKey);
                if (modelHolder == null) {
                    modelHolder = new NLPConversationModelsHolder();
                }
                modelHolder.setConvNERModels(nerModelsMap);
                // The put is needed when the holder was just created; for an existing holder it
                // stores the same object again.
                languageVsConversationModelsHolder.put(modelKey, modelHolder);
                NLPTracer.endMethodAction("Conversation NER Model Loader", new StringTrace(modelLoaderProperties.toString()));
            } catch (NLPException ex) {
                // Logs at SEVERE and rethrows, so the caller of a get or load method still
                // receives the failure.
                Logger.getLogger(ConvModelHandler.class.getName()).log(Level.SEVERE, null, ex);
                throw ex;
            }
        }
    }

    /**
     * Mirrors loadConvNERModel for CONV_DOCCAT_MODELS: it does nothing when loading is disabled,
     * loads into a fresh map, and keeps any NER models already on the holder.
     */
    public static synchronized void loadConvDoccatModel(String serviceName, Language language) throws NLPException {
        ModelLoaderProperties modelLoaderProperties = LoaderPropertiesUtil.getModelLoaderProperties("CONV_DOCCAT_MODELS", serviceName, language);
        if (modelLoaderProperties.isLoadingEnabled()) {
            try {
                NLPTracer.startMethodAction("Conversation Input Detector Model Loader", new StringTrace("Conversation Input Detector Model for language: " + language));
                LOGGER.log(Level.WARNING, "Loading Conversation Input Detector model for language: {0}", language);
                Map<Integer, DoccatModel> doccatModelsPath = new HashMap<>();
                ModelLoader.loadDoccatModels(doccatModelsPath, modelLoaderProperties);
                String modelKey = NLPUtil.getModelKey(serviceName, language);
                NLPConversationModelsHolder modelHolder = languageVsConversationModelsHolder.get(modelKey);
                if (modelHolder == null) {
                    modelHolder = new NLPConversationModelsHolder();
                }
                modelHolder.setDocCatModel(doccatModelsPath);
                languageVsConversationModelsHolder.put(modelKey, modelHolder);
                NLPTracer.startMethodAction("Conversation Input Detector Model For English", new StringTrace(modelLoaderProperties.toString()));
            } catch (NLPException ex) {
                Logger.getLogger(ConvModelHandler.class.getName()).log(Level.SEVERE, null, ex);
                throw ex;
            }
        }
    }

    /**
     * Takes both the service name and the query language from NLPUtil and delegates to the
     * three-argument form.
     */
    public static Map<Integer, NLPNERModel> getConversationNERModel() throws IOException, NLPException {
        Language language = NLPUtil.getQueryLanguage();
        String serviceName = NLPUtil.getServiceName();
        return getConversationNERModel(serviceName, language);
    }

    /**
     * Uses the given language with the service name from NLPUtil.
     */
    public static Map<Integer, NLPNERModel> getConversationNERModel(Language language) throws IOException, NLPException {
        String serviceName = NLPUtil.getServiceName();
        return getConversationNERModel(serviceName, language);
    }

    /**
     * Serves from the cache when the NER set is present; otherwise it runs the synchronized loader
     * first.
     */
    public static Map<Integer, NLPNERModel> getConversationNERModel(String serviceName, Language language) throws IOException, NLPException {
        String modelKey = NLPUtil.getModelKey(serviceName, language);
        NLPConversationModelsHolder modelHolder = null;
        if (languageVsConversationModelsHolder != null && languageVsConversationModelsHolder.containsKey(modelKey)) {
            modelHolder = languageVsConversationModelsHolder.get(modelKey);
        }
        // The holder may already exist with only the doccat models loaded
        if (modelHolder == null || modelHolder.getConvNERModels() == null) {
            loadConvNERModel(serviceName, language);
            // Reads the map again because the loader may have created a new holder and stored it
            // under this key.
            modelHolder = languageVsConversationModelsHolder.get(modelKey);
        }
        return modelHolder.getConvNERModels();
    }

    /**
     * Takes both the service name and the query language from NLPUtil and delegates to the
     * three-argument form.
     */
    public static Map<Integer, DoccatModel> getConvDoccatModels() throws IOException, NLPException {
        Language language = NLPUtil.getQueryLanguage();
        String serviceName = NLPUtil.getServiceName();
        return getConvDoccatModels(serviceName, language);
    }

    public static Map<Integer, DoccatModel> getConvDoccatModels(Language language) throws IOException, NLPException {
        String serviceName = NLPUtil.getServiceName();
        return getConvDoccatModels(serviceName, language);
    }

    /**
     * Serves from the cache when the doccat set is present; otherwise it runs loadConvDoccatModel
     * and reads the map again for the holder it stored.
     */
    public static Map<Integer, DoccatModel> getConvDoccatModels(String serviceName, Language language) throws IOException, NLPException {
        NLPConversationModelsHolder modelHolder = null;
        String modelKey = NLPUtil.getModelKey(serviceName, language);
        if (languageVsConversationModelsHolder != null && languageVsConversationModelsHolder.containsKey(modelKey)) {
            modelHolder = languageVsConversationModelsHolder.get(modelKey);
        }
        // The holder may already exist with only the NER models loaded
        if (modelHolder == null || modelHolder.getDocCatModel() == null) {
            loadConvDoccatModel(serviceName, language);
            modelHolder = languageVsConversationModelsHolder.get(modelKey);
        }
        return modelHolder.getDocCatModel();
    }

}
