/*
 * Names the phrase-synonym dictionary kind by the property key that holds its file path.
 */
package com.zoho.nlp.phrasesyn;

import com.zoho.nlp.dictionary.DictionaryType;

public class PhraseSynDictionary extends DictionaryType {

    /**
     * Shared instance passed to DictionaryHandler to look up the phrase-synonym finders.
     */
    public static final PhraseSynDictionary PHRASE_SYNONYM = new PhraseSynDictionary("NLP_PHRASE_SYNONYMS_FILE_PATH");

    public PhraseSynDictionary(String filePathProperty) {
        super(filePathProperty);
    }
}
