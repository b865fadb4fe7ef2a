/*
 * Holds the property keys, domain names and file names that tie each translation type to its NER
 * model, chunker model and dictionary settings. The model and dictionary keys come from
 * TranslationModelUtil.getValue(type, key) during class initialization, so those lookups run once,
 * on first use of this class, and a failure in them fails class initialization. A static block
 * then fills two maps from those derived keys to short domain names. Parallel arrays list the six
 * criteria types in one fixed order.
 */
package com.zoho.nlp.translation.model;

import static com.zoho.nlp.translation.TranslationEngine.TranslationType.CRITERIA;
import static com.zoho.nlp.translation.TranslationEngine.TranslationType.DATE_CRITERIA;
import static com.zoho.nlp.translation.TranslationEngine.TranslationType.MULTI_CRITERIA;
import static com.zoho.nlp.translation.TranslationEngine.TranslationType.MULTI_DATE_CRITERIA;
import static com.zoho.nlp.translation.TranslationEngine.TranslationType.NUMERIC_CRITERIA;
import static com.zoho.nlp.translation.TranslationEngine.TranslationType.STRING_CRITERIA;
import static com.zoho.nlp.translation.TranslationEngine.TranslationType.TOP_BOTTOM_CRITERIA;

import java.util.HashMap;
import java.util.Map;

public class TranslationModelConstants {

    /**
     * Both maps are filled once by the static block below, with getValue results as keys and
     * domain names as values. Being plain public HashMaps, their iteration order is unspecified
     * and any caller can change them later.
     */
    public final static Map<String, String> TRANSLATION_NER_MODEL_MAP = new HashMap<>();
    public final static Map<String, String> TRANSLATION_CHUNKER_MODEL_MAP = new HashMap<>();
    
    /**
     * These four strings are compile-time constants, so they are ready as getValue arguments even
     * though the derived fields below are computed at class initialization.
     */
    public static final String TRANSLATION_NER = "TRANSLATION_NER";
    public static final String TRANSLATION_CHUNKER = "TRANSLATION_CHUNKER";
    public static final String TRANSLATION_DICTIONARY = "TRANSLATION_DICTIONARY";
    public static final String DETECTOR_NER = "DETECTOR_NER";
    public static final String DATE_VARIABLES_HOLDER_FILE_PATH = "DATE_VARIABLES_HOLDER_FILE_PATH";
    public static final String NUMERIC_VARIABLES_HOLDER_FILE_PATH = "NUMERIC_VARIABLES_HOLDER_FILE_PATH";
    
    //NER Model Properties    
    public static final String TRANSLATION_NER_MODEL_DATE = TranslationModelUtil.getValue(DATE_CRITERIA, TRANSLATION_NER);
    /**
     * These are not compile-time constants: each holds whatever getValue returns for its type and
     * key. The static block must stay textually after these fields or it would read them as null.
     */
    public static final String TRANSLATION_NER_MODEL_NUMERICCRITERIA = TranslationModelUtil.getValue(NUMERIC_CRITERIA, TRANSLATION_NER);
    public static final String TRANSLATION_NER_MODEL_STRINGCRITERIA = TranslationModelUtil.getValue(STRING_CRITERIA, TRANSLATION_NER);
    public static final String TRANSLATION_NER_MODEL_TOPBOTTOMCRITERIA = TranslationModelUtil.getValue(TOP_BOTTOM_CRITERIA, TRANSLATION_NER);
    public static final String TRANSLATION_NER_MODEL_MULTIDATECRITERIA = TranslationModelUtil.getValue(MULTI_DATE_CRITERIA, TRANSLATION_NER);
    public static final String TRANSLATION_NER_MODEL_MULTICRITERIA = TranslationModelUtil.getValue(MULTI_CRITERIA, TRANSLATION_NER);
    /**
     * Detector keys exist only for the date, string, numeric and plain criteria types, each paired
     * with DETECTOR_NER instead of TRANSLATION_NER.
     */
    public static final String TRANSLATION_NER_MODEL_DATE_DETECTOR = TranslationModelUtil.getValue(DATE_CRITERIA, DETECTOR_NER);
    public static final String TRANSLATION_NER_MODEL_STRING_CRITERIA_DETECTOR = TranslationModelUtil.getValue(STRING_CRITERIA, DETECTOR_NER);
    public static final String TRANSLATION_NER_MODEL_NUMERIC_DETECTOR = TranslationModelUtil.getValue(NUMERIC_CRITERIA, DETECTOR_NER);
    public static final String TRANSLATION_NER_MODEL_CRITERIA_DETECTOR = TranslationModelUtil.getValue(CRITERIA, DETECTOR_NER);

    /**
     * Lists only the six criteria models, not the four detectors, in the same order as
     * DOMAIN_NER_ALL, so index i of both arrays names one type; index 3, for example, gives the
     * top-bottom model key and topbottom_criteria.
     */
    public static final String[] APPPROPERTY_NER_MODEL = {TRANSLATION_NER_MODEL_DATE,
        TRANSLATION_NER_MODEL_NUMERICCRITERIA,
        TRANSLATION_NER_MODEL_STRINGCRITERIA,
        TRANSLATION_NER_MODEL_TOPBOTTOMCRITERIA,
        TRANSLATION_NER_MODEL_MULTIDATECRITERIA,
        TRANSLATION_NER_MODEL_MULTICRITERIA};

    /**
     * Domain names used as map values; each equals the string of the same type in the
     * TRANSLATION_GROUP_ constants, so the NER and chunker maps give equal values for a type.
     */
    public static final String TRANSLATION_DATE = "date_criteria";
    public static final String TRANSLATION_NUMERICCRITERIA = "numeric_criteria";
    public static final String TRANSLATION_STRINGCRITERIA = "string_criteria";
    public static final String TRANSLATION_TOPBOTTOMCRITERIA = "topbottom_criteria";
    public static final String TRANSLATION_MULTIDATECRITERIA = "multi_date_criteria";
    public static final String TRANSLATION_MULTICRITERIA = "multi_criteria";
    
    /**
     * Domain names for the four detector models; they appear only in the NER map, never in
     * DOMAIN_NER_ALL.
     */
    public static final String TRANSLATION_DATE_DETECTOR = "date_detector";
    public static final String TRANSLATION_NUMERIC_DETECTOR = "numeric_detector";
    public static final String TRANSLATION_STRING_DETECTOR = "string_detector";
    public static final String TRANSLATION_CRITERIA_DETECTOR = "criteria_detector";

    public static final String[] DOMAIN_NER_ALL = {TRANSLATION_DATE, TRANSLATION_NUMERICCRITERIA,
        TRANSLATION_STRINGCRITERIA, TRANSLATION_TOPBOTTOMCRITERIA, TRANSLATION_MULTIDATECRITERIA, TRANSLATION_MULTICRITERIA};

    //Chunker Model Properties    
    public static final String TRANSLATION_CHUNKER_MODEL_DATE = TranslationModelUtil.getValue(DATE_CRITERIA, TRANSLATION_CHUNKER);
    /**
     * Chunker keys are derived the same way as the NER keys, one per criteria type, and have no
     * detector counterparts.
     */
    public static final String TRANSLATION_CHUNKER_MODEL_NUMERICCRITERIA = TranslationModelUtil.getValue(NUMERIC_CRITERIA, TRANSLATION_CHUNKER);
    public static final String TRANSLATION_CHUNKER_MODEL_STRINGCRITERIA = TranslationModelUtil.getValue(STRING_CRITERIA, TRANSLATION_CHUNKER);
    public static final String TRANSLATION_CHUNKER_MODEL_TOPBOTTOMCRITERIA = TranslationModelUtil.getValue(TOP_BOTTOM_CRITERIA, TRANSLATION_CHUNKER);
    public static final String TRANSLATION_CHUNKER_MODEL_MULTIDATECRITERIA = TranslationModelUtil.getValue(MULTI_DATE_CRITERIA, TRANSLATION_CHUNKER);
    public static final String TRANSLATION_CHUNKER_MODEL_MULTICRITERIA = TranslationModelUtil.getValue(MULTI_CRITERIA, TRANSLATION_CHUNKER);

    /**
     * Index order matches DOMAIN_GROUP_ALL, so walking both arrays together pairs each chunker key
     * with its group name.
     */
    public static final String[] APPPROPERTY_CHUNK_MODEL = {TRANSLATION_CHUNKER_MODEL_DATE,
        TRANSLATION_CHUNKER_MODEL_NUMERICCRITERIA,
        TRANSLATION_CHUNKER_MODEL_STRINGCRITERIA,
        TRANSLATION_CHUNKER_MODEL_TOPBOTTOMCRITERIA,
        TRANSLATION_CHUNKER_MODEL_MULTIDATECRITERIA,
        TRANSLATION_CHUNKER_MODEL_MULTICRITERIA};

    /**
     * Same literals as the TRANSLATION_ domain names above, held as a separate set for chunker
     * groups; the MULTIFILTERS constant holds multi_criteria.
     */
    public static final String TRANSLATION_GROUP_DATE = "date_criteria";
    public static final String TRANSLATION_GROUP_NUMERICCRITERIA = "numeric_criteria";
    public static final String TRANSLATION_GROUP_STRINGCRITERIA = "string_criteria";
    public static final String TRANSLATION_GROUP_TOPBOTTOMCRITERIA = "topbottom_criteria";
    public static final String TRANSLATION_GROUP_MULTIDATECRITERIA = "multi_date_criteria";
    public static final String TRANSLATION_GROUP_MULTIFILTERS = "multi_criteria";

    public static final String[] DOMAIN_GROUP_ALL = {TRANSLATION_GROUP_DATE, TRANSLATION_GROUP_NUMERICCRITERIA,
        TRANSLATION_GROUP_STRINGCRITERIA, TRANSLATION_GROUP_TOPBOTTOMCRITERIA, TRANSLATION_GROUP_MULTIDATECRITERIA, TRANSLATION_GROUP_MULTIFILTERS};

    //Translation Dictionary Properties
    public static final String TRANSLATION_DATEDICTIONARY_FILE = TranslationModelUtil.getValue(DATE_CRITERIA, TRANSLATION_DICTIONARY);
    /**
     * Dictionary keys are derived only for the date, numeric, top-bottom and string types; the
     * multi types have none.
     */
    public static final String TRANSLATION_NUMERICDICTIONARY_FILE = TranslationModelUtil.getValue(NUMERIC_CRITERIA, TRANSLATION_DICTIONARY);
    public static final String TRANSLATION_TOPBOTTOMDICTIONARY_FILE = TranslationModelUtil.getValue(TOP_BOTTOM_CRITERIA, TRANSLATION_DICTIONARY);
    public static final String TRANSLATION_STRINGCRITERIA_PATTERNS_FILE = TranslationModelUtil.getValue(STRING_CRITERIA, TRANSLATION_DICTIONARY);
    /**
     * Unlike the derived keys above, these three are fixed names that do not pass through
     * getValue.
     */
    public static final String TRANSLATION_DATE_DEFAULT_PROPERTIES_FILE = "TRANSLATION_DATE_DEFAULT_PROPERTIES";
    public static final String TRANSLATION_DATE_SERVICE_PROPERTIES_FILE = "TRANSLATION_DATE_SERVICE_PROPERTIES";
    public static final String TRANSLATION_DATE_DETECTOR_DICTIONARY_FILE = "DATE_DETECTOR_CONSTANT_DICTIONARY_FILE";
    /**
     * A relative folder, so it resolves against the process working directory; it ends in a slash,
     * so a file name can be appended directly.
     */
    public static final String TRANSLATION_PROPERTIES_PARENT_FOLDER = "./conf/translation_properties/";
    public static final String TRANSLATION_PROPERTIES_FILE_NAME = "nlp_translation_properties.txt";
    public static final String TRANSLATION_SERVICE_PROPERTIES_FILE_NAME = "nlp_translation_service_properties.txt";
    
    public static final String TRANSPROPERTY_DATE_DETECTOR_NER_MODEL = "DATE_CRITERIA_DETECTOR_NER";
    public static final String TRANSPROPERTY_CRITERIA_DETECTOR_NER_MODEL ="CRITERIA_DETECTOR_NER";
    public static final String TRANSPROPERTY_STRING_DETECTOR_NER_MODEL = "STRING_CRITERIA_DETECTOR_NER";
    public static final String TRANSPROPERTY_NUMERIC_DETECTOR_NER_MODEL = "NUMERIC_CRITERIA_DETECTOR_NER"; 
    public static final String TRANSPROPERTY_NLP_SPANISH_USERS_LIST = "nlp.spanish.userslist";
    public static final String TRANSPROPERTY_SUPPORTED_LANGUAGES = "SUPPORTED_LANGUAGES";
    public static final String TRANSPROPERTY_MACHINE_TRANSLATION_CRITERIA_DICTIONARIES = "MACHINE_TRANSLATION_CRITERIA_ENTITIES_PATH";
    public static final String SLASH = "/";
 
    //Date/criteria detector training flags
    public static Boolean isDateDetectorTraining = Boolean.FALSE;
    /**
     * Both flags start FALSE and are public, non-final statics that nothing in this class changes,
     * so any change to them comes from other code.
     */
    public static Boolean isCriteriaDetectorTraining = Boolean.FALSE;
    
    static {
        //NER Model path Mapping with types
        TRANSLATION_NER_MODEL_MAP.put(TRANSLATION_NER_MODEL_DATE, TRANSLATION_DATE);
        // Because keys come from getValue, two types that yield the same string would share one
        // entry, with the later put winning; a null from getValue becomes a null key, which
        // HashMap accepts.
        TRANSLATION_NER_MODEL_MAP.put(TRANSLATION_NER_MODEL_NUMERICCRITERIA, TRANSLATION_NUMERICCRITERIA);
        TRANSLATION_NER_MODEL_MAP.put(TRANSLATION_NER_MODEL_STRINGCRITERIA, TRANSLATION_STRINGCRITERIA);
        TRANSLATION_NER_MODEL_MAP.put(TRANSLATION_NER_MODEL_TOPBOTTOMCRITERIA, TRANSLATION_TOPBOTTOMCRITERIA);
        TRANSLATION_NER_MODEL_MAP.put(TRANSLATION_NER_MODEL_MULTIDATECRITERIA, TRANSLATION_MULTIDATECRITERIA);
        TRANSLATION_NER_MODEL_MAP.put(TRANSLATION_NER_MODEL_MULTICRITERIA, TRANSLATION_MULTICRITERIA);
        // Detector models share the NER map with the criteria models, so one lookup resolves
        // either kind of key to its domain name.
        TRANSLATION_NER_MODEL_MAP.put(TRANSLATION_NER_MODEL_DATE_DETECTOR, TRANSLATION_DATE_DETECTOR);        
        TRANSLATION_NER_MODEL_MAP.put(TRANSLATION_NER_MODEL_NUMERIC_DETECTOR, TRANSLATION_NUMERIC_DETECTOR);        
        TRANSLATION_NER_MODEL_MAP.put(TRANSLATION_NER_MODEL_STRING_CRITERIA_DETECTOR, TRANSLATION_STRING_DETECTOR);        
        TRANSLATION_NER_MODEL_MAP.put(TRANSLATION_NER_MODEL_CRITERIA_DETECTOR, TRANSLATION_CRITERIA_DETECTOR);        
      
        //Chunker path Mapping with types
        TRANSLATION_CHUNKER_MODEL_MAP.put(TRANSLATION_CHUNKER_MODEL_DATE, TRANSLATION_GROUP_DATE);
        // The chunker map holds only the six criteria types, each mapped to its name from
        // DOMAIN_GROUP_ALL.
        TRANSLATION_CHUNKER_MODEL_MAP.put(TRANSLATION_CHUNKER_MODEL_NUMERICCRITERIA, TRANSLATION_GROUP_NUMERICCRITERIA);
        TRANSLATION_CHUNKER_MODEL_MAP.put(TRANSLATION_CHUNKER_MODEL_STRINGCRITERIA, TRANSLATION_GROUP_STRINGCRITERIA);
        TRANSLATION_CHUNKER_MODEL_MAP.put(TRANSLATION_CHUNKER_MODEL_TOPBOTTOMCRITERIA, TRANSLATION_GROUP_TOPBOTTOMCRITERIA);
        TRANSLATION_CHUNKER_MODEL_MAP.put(TRANSLATION_CHUNKER_MODEL_MULTIDATECRITERIA, TRANSLATION_GROUP_MULTIDATECRITERIA);
        TRANSLATION_CHUNKER_MODEL_MAP.put(TRANSLATION_CHUNKER_MODEL_MULTICRITERIA, TRANSLATION_GROUP_MULTIFILTERS);

    }
}
