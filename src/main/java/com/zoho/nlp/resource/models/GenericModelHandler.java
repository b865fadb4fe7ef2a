/*
 * Lazily loads and caches OpenNLP models per model type, one per language listed in the type's
 * ModelPropHolder. loadModels resolves each language's file path from properties through
 * getRelativePath, applies the type's load function, and stores the resulting language map. The
 * getModel variants call loadModels first, so the cache fills on first request. The shared static
 * map is written only inside the class-level lock.
 */
package com.zoho.nlp.resource.models;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.util.NLPUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.model.BaseModel;

@Deprecated
public class GenericModelHandler {

    @Deprecated
    public static enum RAZModel implements NLPModel {
        /**
         * The enum declares no constants, so no RAZModel value can be passed to the loaders.
         */
        ;

        private ModelPropHolder modelPropHolder;

        private RAZModel(ModelPropHolder modelPropHolder) {
            this.modelPropHolder = modelPropHolder;
        }

        @Override
        public ModelPropHolder getModelProps() {
            return modelPropHolder;
        }
    }

    private static final String UNDERSCORE = "_";
    /**
     * Keyed by model type, then by language; a type's map stays cached even when some or all of
     * its languages failed to load.
     */
    private static Map<NLPModel, Map<Language, BaseModel>> languageVsModelsHolder = new HashMap<>();

    /**
     * Runs only the first time a type is requested; later calls see the key and return at once, so
     * languages that failed are not retried.
     */
    public synchronized static void loadModels(NLPModel modelType) throws IOException {
        if(!languageVsModelsHolder.containsKey(modelType)){
            ModelPropHolder modelPropHolder = modelType.getModelProps();
            Language[] languages = modelPropHolder.getLanguageVsModelsPath();
            Function<String, BaseModel> fn = modelPropHolder.getLoadFn();
            Map<Language, BaseModel> languageVsModel = new HashMap<>();
            // A path lookup failure for one language is logged and that language is left out,
            // while the other languages still load.
            Arrays.stream(languages).forEach((language) -> {
                try {
                    BaseModel model = fn.apply(getRelativePath(modelType, language));
                    languageVsModel.put(language, model);
                } catch (IOException ex) {
                    Logger.getLogger(GenericModelHandler.class.getName()).log(Level.SEVERE, null, ex);
                } catch (NLPException ex) {
                    Logger.getLogger(GenericModelHandler.class.getName()).log(Level.SEVERE, null, ex);
                }
            });
            languageVsModelsHolder.put(modelType, languageVsModel);
        }
    }

    public static Map<Language, BaseModel> getModel(NLPModel modelType) throws IOException {
        loadModels(modelType);
        return languageVsModelsHolder.get(modelType);
    }

    /**
     * Returns null for a language that was not listed or whose load failed.
     */
    public static BaseModel getModel(NLPModel modelType, Language language) throws IOException {
        return getModel(modelType).get(language);
    }

    /**
     * English uses the type's name as the property key; other languages append an underscore and
     * the language name, so a type named "POS" with a language printing as "FRENCH" looks up
     * "POS_FRENCH".
     */
    private static String getRelativePath(NLPModel modelType, Language language) throws IOException, NLPException {
        String property = modelType.toString();
        if (!language.equals(Language.ENGLISH)) {
            property += UNDERSCORE + language.toString();
        }
        return NLPUtil.getFullPathForProperty(property);
    }
}
