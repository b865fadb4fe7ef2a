/*
 * Pairs a map of index to model entry with a flag that enables the whole section. ModelLoader
 * skips the section entirely when the flag is false. Otherwise it reuses these index keys as the
 * keys of the loaded model maps.
 */
package com.zoho.nlp.resource.models;

import java.util.Map;

public class ModelLoaderProperties {
    private Map<Integer, ModelLoaderDetails> indexVSFilePath;
    private Boolean isLoadEnabled;
    
    public ModelLoaderProperties(Map<Integer, ModelLoaderDetails> indexVSFilePath, Boolean isLoadEnabled) {
        this.indexVSFilePath = indexVSFilePath;
        this.isLoadEnabled = isLoadEnabled;
    }

    public Map<Integer, ModelLoaderDetails> getIndexVSFilePath() {
        return indexVSFilePath;
    }

    /**
     * Boxed Boolean; callers use it directly in if conditions, so a null here throws on unboxing.
     */
    public Boolean isLoadingEnabled() {
        return isLoadEnabled;
    }
}
