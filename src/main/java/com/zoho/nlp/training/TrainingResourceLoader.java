/*
 * Prepares one training run. It holds the run's parameter map and its source and model
 * directories. loadTrainingResources converts Brat annotations into the OpenNLP data file, sets
 * the query language and service name on both thread locals, and collects extra properties into
 * nlpPropertiesMap. Several steps consume their keys through getTrainingParam, which removes them,
 * so what remains afterwards can be forwarded as training arguments. trainingDir must be set
 * before loading, because the Brat paths resolve against it.
 */
package com.zoho.nlp.training;

import com.zoho.nlp.machinetranslation.helper.MachineTranslationUtil;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.threadlocal.TranslationThreadLocal;
import com.zoho.nlp.tools.BratToOpennlpNER;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is the implementation of the Resource Loading, like processing the data
 * in the training file into proper format (for ex - converting Brat(.ann) file
 * to Opennlp format)
 */
public class TrainingResourceLoader {

    /**
     * The setter stores the caller's map itself, so the keys removed here also disappear from the
     * map the caller holds.
     */
    protected HashMap<String, String> trainingParams;
    protected String trainingDir;
    protected String modelDir;

    /**
     * Dynamic properties gathered while loading, such as NLPCORE_CLASS, for the caller to apply
     * before training.
     */
    protected HashMap<String, String> nlpPropertiesMap = new HashMap<>();

    private static final Logger LOGGER = Logger.getLogger(TrainingResourceLoader.class.getName());

    public void setTrainingParams(HashMap<String, String> trainingParams) {
        this.trainingParams = trainingParams;
    }

    public void setTrainingDir(String trainingDir) {
        this.trainingDir = trainingDir;
    }

    public void setModelDir(String modelDir) {
        this.modelDir = modelDir;
    }

    public HashMap<String, String> getTrainingParams() {
        return trainingParams;
    }

    public String getTrainingDir() {
        return trainingDir;
    }

    public HashMap<String, String> getNlpPropertiesMap() {
        return nlpPropertiesMap;
    }

    public String getModelDir() {
        return modelDir;
    }

    /**
     * Reads the key and then removes it, so a second call for the same key returns null, as does a
     * key that was never present.
     */
    public String getTrainingParam(String key) {
        String value = trainingParams.get(key);
        trainingParams.remove(key);
        return value;
    }

    /**
     * Runs only when annfile is present. annfile and txtfile are consumed, but data is only read,
     * so it stays in the map as a later training argument.
     */
    private void convertBratToOpenNLP() throws IOException {
        if (trainingParams.containsKey("annfile")) {

            String relativeAnnFile = getTrainingParam("annfile");
            String relativeTxtFile = getTrainingParam("txtfile");
            String relativeOpenNLPFormatFile = trainingParams.get("data");

            String annFile = TrainNLPModels.getRelativePath(trainingDir, relativeAnnFile);
            String txtFile = TrainNLPModels.getRelativePath(trainingDir, relativeTxtFile);
            String openNLPFormatFile = TrainNLPModels.getRelativePath(trainingDir, relativeOpenNLPFormatFile);

            BratToOpennlpNER bratToOpennlpNER = new BratToOpennlpNER();
            // Any earlier output file is deleted so that the conversion starts from an empty
            // target.
            File file = new File(openNLPFormatFile);
            if (file.exists()) {
                file.delete();
            }

            bratToOpennlpNER.convertToOpenNLPFormat(annFile, txtFile, openNLPFormatFile);
        }
    }

    protected void addNLPCoreImplClassProperty() {
        // Add NLPCORE_CLASS dynamic property
        if (trainingParams.containsKey("nlpCoreImplClass")) {
            String nlpCoreImplClass = getTrainingParam("nlpCoreImplClass");
            nlpPropertiesMap.put("NLPCORE_CLASS", nlpCoreImplClass);
        }
    }

    /**
     * lang is read without being removed, so it still reaches the argument list. When it is
     * absent, "en" is used and the fallback is logged, and both thread locals receive the same
     * language enum.
     */
    private void setLanguage() {
        String language;
        if (trainingParams.containsKey("lang")) {
            language = trainingParams.get("lang");
        } else {
            language = "en";
            LOGGER.log(Level.SEVERE, "No Param found for language. So setting default language - ENGLISH");
        }
        NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE", MachineTranslationUtil.getLanguageEnum(language));
        TranslationThreadLocal.setQueryLanguage(MachineTranslationUtil.getLanguageEnum(language));
    }

    /**
     * The value is trimmed and upper-cased, so " raz " becomes "RAZ". Without the key, the service
     * name falls back to RAZ.
     */
    private void setServiceName() throws Exception {
        String serviceName = null;
        if (trainingParams.containsKey("serviceName")) {
            serviceName = getTrainingParam("serviceName").trim().toUpperCase();
        }

        if (serviceName == null) {
            serviceName = "RAZ";
            LOGGER.log(Level.SEVERE, "No Param found for Service Name. So setting setting sevice name as {0}", serviceName);
        }

        NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", serviceName);
        TranslationThreadLocal.setServiceName(serviceName);
    }

    /**
     * Every step may remove keys, so the parameter map is only ready to forward once this returns.
     */
    public void loadTrainingResources() throws Exception {
        convertBratToOpenNLP();
        setLanguage();
        setServiceName();
        addNLPCoreImplClassProperty();
    }

}
