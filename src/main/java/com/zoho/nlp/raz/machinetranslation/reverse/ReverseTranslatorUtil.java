/*
 * Reverse-translates tokens, criteria values and templates from a non-English query back to
 * English. Public entry points first call isTranslationNeeded, so a null or English language
 * returns the input unchanged. Otherwise the translator type picks a strategy, and each word goes
 * through getMatchedEntity, which gets a ReverseTranslator from TranslatorFactory and calls its
 * translate. getDictionary supplies the per-type pattern maps that ReverseTranslator's
 * language-and-type constructor loads.
 */
package com.zoho.nlp.raz.machinetranslation.reverse;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.TranslatorType;
import com.zoho.nlp.machinetranslation.dict.MachineTranslationDictionaryHandler;
import com.zoho.nlp.machinetranslation.helper.NumericCriteriaHelper;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.machinetranslation.TranslatorFactory;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ReverseTranslatorUtil {


    /**
     * Dictionaries are keyed by the current service name as well as the language. An unlisted type
     * or a loading exception yields null instead of a thrown error, and the exception is logged.
     */
    public static Map<String, Pattern[]> getDictionary(Language language, TranslatorType type) {
        String serviceName = NLPUtil.getServiceName();
        try {
            switch (type) {
                case CONNECTOR_ENTITY:
                    return MachineTranslationDictionaryHandler.getMachineTranslationConnectorDictionary(serviceName, language);
                case CORE_ENTITY:
                    return MachineTranslationDictionaryHandler.getMachineTranslationCoreEntitiesDictionary(serviceName, language);
                case CRITERIA_ENTITY:
                    return com.zoho.nlp.translation.machinetranslation.dict.MachineTranslationDictionaryHandler.getPatternMap(serviceName, language);
                default:
                    return null;
            }
        } catch (NLPException | ParserConfigurationException | SAXException ex) {
            Logger.getLogger(ReverseTranslatorUtil.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * A null translator or an NLPException leaves the token exactly as given, so the output keeps
     * the same number of words.
     */
    private static String getMatchedEntity(String token, Language language, TranslatorType type) {
        try {
            ReverseTranslator tr = TranslatorFactory.getInstanceForReverseTranslator(language, type);
            return tr != null ? tr.translate(token) : token;
        } catch (NLPException ex) {
            Logger.getLogger(ReverseTranslatorUtil.class.getName()).log(Level.SEVERE, null, ex);
            return token;
        }
    }

    /**
     * For the connector, core and criteria types the output has one entry per input, in the same
     * order; any other type returns the input array itself.
     */
    public static String[] translateEntities(String[] tokens, Language language, TranslatorType type) {
        if (isTranslationNeeded(language)) {
            switch (type) {
                case CONNECTOR_ENTITY:
                    return translateConnectorEntities(tokens, language, type);
                case CORE_ENTITY:
                    return translateCoreEntities(tokens, language, type);
                case CRITERIA_ENTITY:
                    return translateCriteriaEntities(tokens, language, type);
                default:
                    return tokens;
            }
        }
        return tokens;
    }

    /**
     * Wraps the token in a one-element array; a null or empty result falls back to the original
     * token.
     */
    public static String translateEntity(String token, Language language, TranslatorType type) {
        if (isTranslationNeeded(language)) {
            String[] tokens = {token};
            String[] outputs = translateEntities(tokens, language, type);
            if (outputs != null && outputs.length > 0) {
                return outputs[0];
            }
        }
        return token;
    }

    /**
     * Each token is translated whole, with no splitting and no numeric check, into a new array
     * aligned index for index with the input.
     */
    private static String[] translateCoreEntities(String[] tokens, Language language, TranslatorType type) {
        ArrayList<String> functionsList = new ArrayList<>();
        for (String token : tokens) {
            String replaceableConnector = getMatchedEntity(token, language, type);
            functionsList.add(replaceableConnector);
        }
        return functionsList.toArray(new String[functionsList.size()]);
    }

    /**
     * Connectors use the same per-token lookup as core entities; only the dictionary selected
     * through the type differs.
     */
    private static String[] translateConnectorEntities(String[] tokens, Language language, TranslatorType type) {
        return translateCoreEntities(tokens, language, type);
    }

    /**
     * Each value is split on whitespace, and each word is lowercased and trimmed. Numeric words
     * are kept and the rest are looked up, then the words are rejoined with single spaces. For
     * example, "Greater 100" becomes the lookup result for "greater" followed by " 100".
     */
    private static String[] translateCriteriaEntities(String[] values, Language language, TranslatorType type) {
        ArrayList<String> translatedValues = new ArrayList<>();
        String[] valueTokens;
        String translatedCriteria;
        for (String value : values) {
            valueTokens = NLPUtil.splitByWhiteSpace(value);
            translatedCriteria = "";
            for (String valuetoken : valueTokens) {
                valuetoken = valuetoken.toLowerCase().trim();
                if (NumericCriteriaHelper.isOnlyNumberPresentInString(valuetoken)) {
                    translatedCriteria += valuetoken + " ";
                } else {
                    translatedCriteria += getMatchedEntity(valuetoken, language, type) + " ";
                }
            }
            translatedValues.add(translatedCriteria.trim());
        }
        return translatedValues.toArray(new String[translatedValues.size()]);
    }

    /**
     * Works like criteria translation but has no numeric bypass, and every word is looked up in
     * the connector dictionary whatever kind of word it is.
     */
    public static String[] translateTemplates(String[] templates, Language language) throws NLPException {
        if (isTranslationNeeded(language)) {
            String[] valueTokens;
            ArrayList<String> templatesList = new ArrayList<>();
            String translatedCriteria;
            for (String template : templates) {
                valueTokens = NLPUtil.splitByWhiteSpace(template);
                translatedCriteria = "";
                for (String valuetoken : valueTokens) {
                    valuetoken = valuetoken.toLowerCase().trim();
                    translatedCriteria += getMatchedEntity(valuetoken, language, TranslatorType.CONNECTOR_ENTITY) + " ";
                }
                templatesList.add(translatedCriteria.trim());
            }
            return templatesList.toArray(new String[templatesList.size()]);
        }
        return templates;
    }

    /**
     * Only a non-null language other than English needs translation.
     */
    public static boolean isTranslationNeeded(Language language) {
        return (language != null && !language.equals(Language.ENGLISH));
    }
}
