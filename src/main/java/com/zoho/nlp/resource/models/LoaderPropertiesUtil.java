/*
 * Reads model and file locations from service- and language-specific properties, along with a
 * companion flag that can switch each load off. Model properties may hold either a JSON array of
 * indexed model entries or a single plain path, and both forms become an index-to-details map of
 * full paths resolved against the resource base path.
 */
package com.zoho.nlp.resource.models;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.util.NLPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoaderPropertiesUtil {

    /**
     * Loading is on by default: only a value equal to "false" in any letter case turns it off,
     * while a missing or other value leaves it on.
     */
    public static Boolean isModelLoadingEnabled(String propertyKey, String serviceName, Language language) {
        Boolean isLoadEnabled;
        String propValue = NLPUtil.getPropertyValue(propertyKey, serviceName, language);
        if (propValue != null) {
            if (propValue.equalsIgnoreCase("false")) {
                isLoadEnabled = Boolean.FALSE;
            } else {
                isLoadEnabled = Boolean.TRUE;
            }
        } else {
            isLoadEnabled = Boolean.TRUE;
        }
        return isLoadEnabled;
    }

    /**
     * The flag for a key is stored under the same key with a "LOAD_" prefix, e.g. "NER_MODEL" is
     * controlled by "LOAD_NER_MODEL".
     */
    public static String getLoadingPropertyKey(String propertyKey) {
        return "LOAD_" + propertyKey;
    }

    public static ModelLoaderProperties getModelLoaderProperties(String propertyKey, String serviceName, Language language) throws NLPException {
        String path = NLPUtil.getPropertyValue(propertyKey, serviceName, language);
        Boolean isLoadEnabled = isModelLoadingEnabled(getLoadingPropertyKey(propertyKey), serviceName, language);
        return getModelLoaderProperties(path, isLoadEnabled);
    }

    /**
     * When loading is disabled nothing is parsed and the returned map is empty, not null; a null
     * path with loading enabled yields a null map instead.
     */
    public static ModelLoaderProperties getModelLoaderProperties(String filePath, Boolean isLoadingEnable) throws NLPException {
        Map<Integer, ModelLoaderDetails> indexVSFilePath = new HashMap<>();
        JSONArray filePathJSONArr;
        NLPResource nlpResource = NLPResourceManager.getNLPResource();
        if (isLoadingEnable) {
            try {
                if (filePath != null) {
                    filePathJSONArr = new JSONArray(filePath);
                    for (int i = 0; i < filePathJSONArr.length(); i++) {
                        JSONObject filePathJSONObj = filePathJSONArr.getJSONObject(i);
                        // A repeated MODEL_INDEX overwrites the earlier entry with that index.
                        Integer modelFileIndex = filePathJSONObj.getInt("MODEL_INDEX");
                        String relativePath = filePathJSONObj.getString("MODEL_FILEPATH");
                        String implClass = null;
                        if (filePathJSONObj.has("MODEL_IMPL_CLASS")) {
                            implClass = filePathJSONObj.getString("MODEL_IMPL_CLASS");
                        }
                        Boolean isLoadEnabled = true;
                        if (filePathJSONObj.has("MODEL_LOAD_ENABLED")) {
                            // The flag may be a JSON boolean or a string; if getBoolean rejects
                            // it, the string is read through NLPUtil with true as the default.
                            try {
                                isLoadEnabled = filePathJSONObj.getBoolean("MODEL_LOAD_ENABLED");
                            } catch (Exception e) {
                                isLoadEnabled = NLPUtil.getBooleanPropertyValue(true, filePathJSONObj.getString("MODEL_LOAD_ENABLED"));
                            }
                        }
                        // Relative paths are resolved against the base path of the current
                        // NLPResource.
                        ModelLoaderDetails modelDetails = new ModelLoaderDetails(NLPUtil.getFullPath(relativePath, nlpResource.getBasePath()), implClass, isLoadEnabled);
                        indexVSFilePath.put(modelFileIndex, modelDetails);
                    }
                } else {
                    indexVSFilePath = null;
                }
            } catch (JSONException e) {
                // Not a JSON array: the value is a single model path
                String fullPath = NLPUtil.getFullPath(filePath, nlpResource.getBasePath());
                ModelLoaderDetails modelDetails = new ModelLoaderDetails(fullPath, null, true);
                indexVSFilePath.put(0, modelDetails);
            }
        }
        return new ModelLoaderProperties(indexVSFilePath, isLoadingEnable);
    }

    /**
     * The path is turned into a full path only when loading is enabled and a value exists;
     * otherwise the raw value, possibly null, is kept.
     */
    public static FileLoaderProperties getFileLoaderProperties(String propertyKey, String serviceName, Language language) throws NLPException {
        String filePath = NLPUtil.getPropertyValue(propertyKey, serviceName, language);
        Boolean isLoadEnabled = isModelLoadingEnabled(getLoadingPropertyKey(propertyKey), serviceName, language);
        if (isLoadEnabled && filePath != null) {
            filePath = NLPUtil.getFullPath(filePath);
        }
        return new FileLoaderProperties(filePath, isLoadEnabled);
    }
}
