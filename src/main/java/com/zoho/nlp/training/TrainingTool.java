/*
 * Runs one model training by reflection. The constructor picks a resource loader, either a named
 * subclass of TrainingResourceLoader or the base class, and hands it the params. train()
 * initialises the thread locals and a training dictionary holder, pulls control keys out of the
 * map and lets the loader prepare resources. It then turns every remaining key into a "-key value"
 * argument pair, applies the loader's dynamic properties and invokes the static main of the
 * configured class. The thread locals are closed in finally whether training succeeds or throws.
 */
package com.zoho.nlp.training;

import com.zoho.nlp.DictionaryHolder;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.threadlocal.TranslationThreadLocal;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs a single model training by invoking the configured training class.
 */
public class TrainingTool {

    private static final Logger LOGGER = Logger.getLogger(TrainingTool.class.getName());

    private final TrainingResourceLoader trainerClass;

    /**
     * This is the default constructor. It will check the training class and if
     * training class is available, it will taking training class, otherwise it
     * will take default class
     *
     * @param trainingParams, it's the individual training's params
     */
    public TrainingTool(HashMap<String, String> trainingParams) throws Exception {

        // resourceLoaderClass is removed so it never becomes an argument. The named class needs an
        // accessible no-arg constructor and must extend TrainingResourceLoader, or the cast
        // throws.
        if (trainingParams.containsKey("resourceLoaderClass")) {
            String className = trainingParams.get("resourceLoaderClass");
            trainingParams.remove("resourceLoaderClass");
            trainerClass = (TrainingResourceLoader) Class.forName(className).newInstance();
        } else {
            trainerClass = new TrainingResourceLoader();
        }

        trainerClass.setTrainingParams(trainingParams);
    }

    public Pair<String, Boolean> train() throws Exception {
        Pair<String, Boolean> resultHandler = null;
        try {
            NLPThreadLocal.init();
            TranslationThreadLocal.init(null);

            DictionaryHolder trainingDictHolder = new DictionaryHolder(Boolean.TRUE);
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_DICTIONARY_HOLDER", trainingDictHolder);

            // trainingtype, srcDir, modelsDir and class are consumed here, and removing each one
            // keeps it out of the argument list.
            String trainingType = trainerClass.getTrainingParam("trainingtype");

            LOGGER.log(Level.INFO, "Started Training the Model for : {0}", trainingType);

            String trainingDir = trainerClass.getTrainingParam("srcDir");
            String modelDir = trainerClass.getTrainingParam("modelsDir");

            // Both directories are set before loadTrainingResources, which resolves the Brat file
            // paths against trainingDir.
            trainerClass.setModelDir(modelDir);
            trainerClass.setTrainingDir(trainingDir);

            String mainClassName = trainerClass.getTrainingParam("class");

            Class<?> cls = Class.forName(mainClassName);

            // The target class must expose a public main(String[]). It is invoked with a null
            // receiver, so it has to be static.
            Method meth = cls.getMethod("main", String[].class);

            ArrayList<String> trainingParamsArr = new ArrayList<>();

            // add trainer
            if (trainerClass.getTrainingParams().containsKey("trainer")) {
                String trainerName = trainerClass.getTrainingParam("trainer");
                trainingParamsArr.add(trainerName);
            }

            // Loading resources can remove further keys (annfile, txtfile, serviceName,
            // nlpCoreImplClass), so it must run before the remaining params are turned into arguments.
            trainerClass.loadTrainingResources();

            // Iteration follows HashMap order, so the order of the pairs is not fixed, but each
            // key stays directly before its value.
            Iterator it = trainerClass.getTrainingParams().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                String key = (String) pair.getKey();
                String value = (String) pair.getValue();

                Boolean flag = Boolean.TRUE;

                // The listed keys pass their values through unchanged, and model resolves against
                // modelDir. Any other key is treated as a path under trainingDir, so
                // data=train.txt becomes "-data" followed by train.txt resolved against srcDir.
                if (key.equals("lang") || key.equals("recursive") || key.equals("alphaNumOpt")
                        || key.equals("encoding") || key.equals("factory") || key.equals("sequenceCodec") || key.equals("featureGenerators")) {
                    flag = false;
                } else if (key.equals("model")) {
                    value = TrainNLPModels.getRelativePath(modelDir, value);
                    flag = false;
                } else {
                    value = TrainNLPModels.getRelativePath(trainingDir, value);
                }

                key = "-" + key;
                trainingParamsArr.add(key);
                trainingParamsArr.add(value);
            }

            String[] params = trainingParamsArr.toArray(new String[trainingParamsArr.size()]);

            NLPResource nlpResource = NLPResourceManager.getNLPResource();
            // Applied before main runs, so the training code sees properties such as
            // NLPCORE_CLASS.
            nlpResource.updateDynamicProp(trainerClass.getNlpPropertiesMap());

            // The array is wrapped in Object[] so that reflection passes it as the single String[]
            // parameter instead of spreading its elements as separate arguments.
            meth.invoke(null, new Object[]{params});
            // On success the pair holds the training type and TRUE. Any exception is rethrown
            // unchanged after cleanup.
            resultHandler = new Pair<>(trainingType, Boolean.TRUE);

            LOGGER.log(Level.INFO, "Model training completed");
        } catch (Exception ex) {
            throw ex;
        } finally {
            NLPThreadLocal.close();
            TranslationThreadLocal.cleanAll();
        }
        return resultHandler;
    }
}
