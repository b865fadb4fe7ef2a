/*
 * Caches NLP model holders per service-and-language key and hands out the NER, chunker and POS
 * model maps from them. Each getter builds the key with NLPUtil.getModelKey, looks it up, and on a
 * miss asks ModelLoader to load that model kind, then reads the cache again. This expects
 * ModelLoader to store a holder under the same key. reloadModels discards the whole cache so that
 * models are reloaded on the next request.
 */
package com.zoho.nlp.resource.models;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.util.NLPUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.chunker.ChunkerModel;
import opennlp.tools.postag.POSModel;

public class ModelHandler {

    private static final Logger LOGGER = Logger.getLogger(ModelHandler.class.getName());

    /**
     * Public and mutable: ModelLoader and reloadModels both replace or fill it, and the getters
     * depend on the key format from NLPUtil.getModelKey.
     */
    public static Map<String, NLPModelsHolder> languageVsModelsHolder = new HashMap<>();

    /**
     * Swaps in an empty map rather than clearing the old one, and always returns true; nothing is
     * reloaded until a getter is next called.
     */
    public synchronized static Boolean reloadModels() {
        languageVsModelsHolder = new HashMap<>();
        String msg = "ModelHandler. All NLP models have been set to null. They will be loaded on demand";
        LOGGER.log(Level.WARNING, msg);
        return true;
    }

    public synchronized static Map<Integer, NLPNERModel> getNERModel(String serviceName, Language language) throws IOException, NLPException {
        NLPModelsHolder modelHolder = null;
        String modelKey = NLPUtil.getModelKey(serviceName, language);
        // The null check guards against the map field having been set to null from outside, since
        // it is public.
        if (languageVsModelsHolder != null && languageVsModelsHolder.containsKey(modelKey)) {
            modelHolder = languageVsModelsHolder.get(modelKey);
        }
        // A cached holder is reused even if it was created while loading a different model kind,
        // so the map returned may be one that this loader never filled.
        if (modelHolder == null) {
            ModelLoader.loadNERModels(serviceName, language);
            modelHolder = languageVsModelsHolder.get(modelKey);
        }
        return modelHolder.getNerModelMap();
    }

    /**
     * Uses the service name and query language that NLPUtil currently reports, then locks through
     * the synchronized overload.
     */
    public static Map<Integer, NLPNERModel> getNERModel() throws IOException, NLPException {
        return getNERModel(NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
    }

    public synchronized static Map<Integer, ChunkerModel> getChunkerModel(String serviceName, Language language) throws IOException, NLPException {
        NLPModelsHolder modelHolder = null;
        String modelKey = NLPUtil.getModelKey(serviceName, language);
        if (languageVsModelsHolder != null && languageVsModelsHolder.containsKey(modelKey)) {
            modelHolder = languageVsModelsHolder.get(modelKey);
        }
        if (modelHolder == null) {
            ModelLoader.loadChunkerModels(serviceName, language);
            modelHolder = languageVsModelsHolder.get(modelKey);
        }
        return modelHolder.getChunkerModelMap();
    }

    public static Map<Integer, ChunkerModel> getChunkerModel() throws IOException, NLPException {
        return getChunkerModel(NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
    }

    /**
     * Unlike the NER and chunker getters, this one declares only NLPException.
     */
    public synchronized static Map<Integer, POSModel> getPOSModel(String serviceName, Language language) throws NLPException {
        NLPModelsHolder modelHolder = null;
        String modelKey = NLPUtil.getModelKey(serviceName, language);
        if (languageVsModelsHolder != null && languageVsModelsHolder.containsKey(modelKey)) {
            modelHolder = languageVsModelsHolder.get(modelKey);
        }
        if (modelHolder == null) {
            ModelLoader.loadPOSModels(serviceName, language);
            modelHolder = languageVsModelsHolder.get(modelKey);
        }
        // Like the other getters, this one reads the cache under the class lock, so concurrent
        // callers with explicit arguments do not trigger duplicate loads.
        return modelHolder.getPosModel();
    }

    public synchronized static Map<Integer, POSModel> getPOSModel() throws NLPException {
        return getPOSModel(NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
    }

}
