package com.zoho.nlp.wordprediction.markov.model;

/**
 * This class is used to define the constants used for the model classes.
 */
public class ModelConstants {

    /**
     * The array of all the property labels from app.properties.
     */
    public static final String[] APPPROPERTY_NFW_MODEL = {"NWF_NARROW_MODEL", "NWF_BROAD_MODEL"};
    /**
     * Model type of the narrow next word finder model.
     */
    public static final String NARROW_NWF = "NARROW_NWF";
    /**
     * Model type of the broad next word finder model.
     */
    public static final String BROAD_NWF = "BROAD_NWF";
    /**
     * Array of strings which holds the type of models.
     */
    public static final String[] MODEL_TYPES = {NARROW_NWF, BROAD_NWF};
}
