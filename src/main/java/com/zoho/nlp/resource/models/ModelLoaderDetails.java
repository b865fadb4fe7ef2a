/*
 * Describes one model file entry: its path, an optional class name, and a load flag for that entry
 * alone. ModelLoader.loadNERModels instantiates the named class by reflection and calls its
 * loadModel only when the flag is true. Entries without a class name fall back to reading an
 * OpenNLP token name finder model.
 */
package com.zoho.nlp.resource.models;

public class ModelLoaderDetails {
    private String pathToFile;
    private String className; // name of a Java class which implements the NLPNERModel interface.
    private Boolean loadEnabled;
    
    /**
     * Defaults to no class name and loading enabled, which sends NER entries down the plain
     * OpenNLP path.
     */
    public ModelLoaderDetails(String pathToFile) {
        this(pathToFile, null, true);
    }
    
    public ModelLoaderDetails(String pathToFile, String className, Boolean loadEnabled) {
        this.pathToFile = pathToFile;
        this.className = className;
        this.loadEnabled = loadEnabled;
    }

    public String getPathToFile() {
        return pathToFile;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Boxed, so the three-argument constructor can leave it null. ModelLoader unboxes it, and a
     * null then fails that entry's load.
     */
    public Boolean getLoadEnabled() {
        return loadEnabled;
    }
}
