/*
 * Base for per-language translators that turn a token into its translated form. The one-argument
 * constructor loads connector dictionaries for the current service name and language and marks
 * translation as possible; the three-argument constructor takes the dictionaries and the flag as
 * given. Subclasses implement translate and can call getDictionaryTranslatedToken. That method
 * splits the token on spaces, runs every dictionary finder over the pieces, and merges the
 * resulting spans. It returns the type string of the first merged span as the translation.
 */
package com.zoho.nlp.raz.machinetranslation;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.dict.MachineTranslationDictionaryHandler;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.ner.MergeSpansInterface;
import com.zoho.nlp.raz.ner.merge.CustomDictionaryFeatureMergeSpansImpl;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.util.Span;

public abstract class DirectTranslator {

    public final Language language;
    /**
     * Only the keys (the finders) are used in this class; the Double values are not read here.
     * When the map is null, dictionary lookup is skipped and getDictionaryTranslatedToken returns
     * null.
     */
    public Map<DictionaryNameFinder, Double> connectorDictMap;
    /**
     * When false, RAZMachineTranslationEngine skips the whole translation loop for the sentence.
     */
    private final boolean translationPossible;

    public DirectTranslator(Language language) throws NLPException {
        this.language = language;
        connectorDictMap = MachineTranslationDictionaryHandler.getMachineTranslationDictionary(NLPUtil.getServiceName(), language);
        translationPossible = true;
    }

    public DirectTranslator(Language language, Map<DictionaryNameFinder, Double> connectorDictMap, boolean translationPossible) {
        this.language = language;
        this.connectorDictMap = connectorDictMap;
        this.translationPossible = translationPossible;
    }

    public boolean isTranslationPossible() {
        return this.translationPossible;
    }

    public abstract String translate(String spanToken, Span span) throws NLPException;

    /**
     * Returns null when the map is null or no dictionary matches; for "total sales" the finders
     * see the two pieces "total" and "sales".
     */
    protected String getDictionaryTranslatedToken(String spanToken) throws NLPException {
        ArrayList<String> tokens = new ArrayList<>();
        Collections.addAll(tokens, spanToken.split(" "));
        MergeSpansInterface mergeSpanImpl = new CustomDictionaryFeatureMergeSpansImpl();
        Span[] connectorSpanArr = new Span[0];
        if (connectorDictMap != null) {
            List<Span> connectorSpans = new ArrayList<>();
            // Spans from all dictionaries are pooled into one list and merged together, rather
            // than being handled per dictionary.
            connectorDictMap.forEach((dictionaryNameFinder, probability) -> connectorSpans.addAll(Arrays.asList(dictionaryNameFinder.find(tokens.toArray(new String[tokens.size()])))));
            connectorSpanArr = mergeSpanImpl.mergeSpans(connectorSpans.toArray(new Span[connectorSpans.size()]));
        }
        return connectorSpanArr.length > 0 ? connectorSpanArr[0].getType() : null;
    }
}
