/*
 * Reads the query language from a JSON request instead of inferring it from the text. The value
 * under the "sl" key is mapped to a Language, and English is returned whenever the key is absent,
 * the code is unrecognised or the input cannot be parsed.
 */
package com.zoho.nlp.raz.machinetranslation.langdetect;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.machinetranslation.langdetect.LanguageDetectionInterface;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class JSONLanguageDetection implements LanguageDetectionInterface {

    private final String selectedLanguage = "sl";
    private static final Logger LOGGER = Logger.getLogger(JSONLanguageDetection.class.getName());

    @Override
    public Language detectLanguage(String inputQuery) {
        Language language = Language.ENGLISH;
        try {
            JSONObject nlpJson = new JSONObject(inputQuery);
            if(nlpJson.has(selectedLanguage)) {
            	language = getValidLanguage(nlpJson.getString(selectedLanguage));
            	String loggerInfo = "Language Set : "+language.toString();
            	LOGGER.log(Level.INFO,loggerInfo);
            }
        } catch (Exception e) {
            // Malformed JSON or a non-string "sl" value fails before language is reassigned, so
            // English is still returned.
            LOGGER.log(Level.SEVERE,"Exception while detecting language", e);
        }
        return language;
    }

    /**
     * Comparison ignores case, so "Es" gives Spanish and "fr" gives French; null or any other code
     * gives English.
     */
    private Language getValidLanguage(String language) {
        if (language != null) {
            if (language.equalsIgnoreCase("ES"))
                return Language.SPANISH;
            else if (language.equalsIgnoreCase("FR"))
                return Language.FRENCH;
        }
        return Language.ENGLISH;
    }
}
