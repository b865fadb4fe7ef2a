/*
 * Holds shared string constants for the scalar identifier: where its property files live, the
 * property keys read from them, language codes and a few fixed words.
 */
package com.zoho.nlp.scalarIdentifier;

public class ScalarIdentifierEngineConstants {
    /* File path constants start */
    public static final String SCALAR_IDENTIFIER_PROPERTIES_PARENT_FOLDER = "./conf/scalar_properties/";
    /**
     * These file names sit under SCALAR_IDENTIFIER_PROPERTIES_PARENT_FOLDER, which is itself
     * relative to the working directory.
     */
    public static final String SCALAR_IDENTIFIER_PROPERTIES_FILE_NAME = "nlp_scalar_identifier_properties.txt";
    public static final String SCALAR_IDENTIFIER_SERVICE_PROPERTIES_FILE_NAME = "nlp_scalar_identifier_service_properties.txt";


    /**
     * These are property keys whose values are file paths, not paths themselves.
     */
    public static final String SCALAR_IDENTIFIER_KEYWORD_FILE_PATH_KEY = "SCALARIDENTIFIER_KEYWORDS_FILE_PATH";
    public static final String SCALAR_IDENTIFIER_UNITTYPE_KEYWORD_FILE_PATH_KEY = "SCALARIDENTIFIER_UNITTYPE_KEYWORDS_FILE_PATH";

    // Parameters used for Geo
    public static final String SCALAR_IDENTIFIER_GEO_MODEL_TYPE_KEY = "SCALAR_IDENTIFIER_GEO_MODEL_TYPE";
    public static final String DICTIONARY_WORDS_FILE_PATH = "DICTIONARY_WORDS_FILE_PATH";

    // Parameters used for scalar

    public static final String SCALAR_IDENTIFIER_IMPL_CLASS = "SCALAR_IDENTIFIER_IMPL_CLASS";
    /**
     * Two-letter ISO 639-1 language codes.
     */
    public static final String LANGUAGE_ENGLISH = "en";
    public static final String LANGUAGE_SPANISH = "es";
    
    public static final String SCALAR_IDENTIFIER_SUPPORTED_LANGUAGES = "SUPPORTED_LANGUAGES";
    public static final String SERVICEPROPERTY_IS_SCALAR_IDENTIFIER_ENABLED = "IS_SCALAR_IDENTIFIER_ENABLED";

    public static final String SLASH = "/";
    /**
     * ScalarIdentifierEngine uses this category key for types that have no category.
     */
    public static final String STRING_UNKNOWN = "unknown";
    public static final String STRING_UNIT = "unit";
    public static final String STRING_NOTATION = "notation";
}
