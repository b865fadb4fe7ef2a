/*
 * Immutable pair of a resolved file path and its load flag, as built by
 * LoaderPropertiesUtil.getFileLoaderProperties.
 */
package com.zoho.nlp.resource.models;

public class FileLoaderProperties {

    private String filePath;
    private Boolean isLoadEnabled;

    public FileLoaderProperties(String pathToFile,Boolean isLoadEnabled) {
        this.filePath = pathToFile;
        this.isLoadEnabled = isLoadEnabled;
    }

    public String getFilePath(){
        return filePath;
    }

    public Boolean isLoadingEnabled(){
        return isLoadEnabled;
    }

}
