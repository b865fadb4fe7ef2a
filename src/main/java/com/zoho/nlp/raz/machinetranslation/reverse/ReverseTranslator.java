/*
 * Base for translators that map tokens of a non-English query back to English forms. They use a
 * dictionary from word to pattern array, which is either fetched by language and translator type
 * through ReverseTranslatorUtil or supplied to the constructor.
 */
package com.zoho.nlp.raz.machinetranslation.reverse;

import com.zoho.nlp.machinetranslation.TranslatorType;
import com.zoho.nlp.machinetranslation.langdetect.Language;

import java.util.Map;
import java.util.regex.Pattern;

public abstract class ReverseTranslator {

    private Language language;
    private Map<String, Pattern[]> dictionary;
    private TranslatorType type;


    public ReverseTranslator(Language language, TranslatorType type) {
        this.language = language;
        dictionary = ReverseTranslatorUtil.getDictionary(language, type);
        this.type = type;
    }

    public ReverseTranslator(Language language, Map<String, Pattern[]> connectorDictionary, TranslatorType type) {
        this.language = language;
        this.dictionary = connectorDictionary;
        this.type = type;
    }

    public Map<String, Pattern[]> getDictionary() {
        return dictionary;
    }

    /**
     * The token is lowercased and trimmed, then the keys are scanned for an exact match. A match
     * returns the source text of its first pattern; otherwise the normalised token comes back, so
     * " Y " with no matching key returns "y".
     */
    public String translate(String token) {
        token = token.toLowerCase().trim();
        String replaceableConnector = token;
        for (Map.Entry<String, Pattern[]> entry : getDictionary().entrySet()) {
            String connector = entry.getKey();
            Pattern[] patterns = entry.getValue();
            if (connector.equals(token)) {
                replaceableConnector = patterns[0].pattern();
                break;
            }
        }
        return replaceableConnector;
    }


}
