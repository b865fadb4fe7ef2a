/*
 * Builds and caches OpenNLP dictionary name finders from an XML constants file, keeping one cache
 * entry per service-and-language key. The XML root carries a language attribute. Each child
 * element carries a type and a dict_type, and its own child elements hold synonym phrases. Parsing
 * groups the entity elements by dict_type and turns each one into a DictionaryNameFinder tagged
 * with the entity type and weighted 0.65. getConstantDictionary reads the cache; when the entry is
 * absent or empty, it loads the configured file for that service and language and stores it before
 * returning the finders for the requested dict_type. All public methods synchronize on the class,
 * so cache reads and reloads do not interleave.
 */
package com.zoho.nlp.translation.translator.datedetector.features;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.accentnormalizer.AccentNormalizerUtil;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.helper.MachineTranslationUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.NLPResourceExceptions;
import com.zoho.nlp.translation.model.TranslationModelUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import opennlp.tools.dictionary.Dictionary;
import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.util.StringList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConstantDictionaryHandler {

    /**
     * Attribute on each entity element naming the type that the finder built from that element
     * reports for its matches.
     */
    public static final String ENTITY_ELEMENT_TYPE_ATTRIBUTE = "type";
    /**
     * Attribute on each entity element that selects the group, such as custom_dictionary, under
     * which its finder is stored.
     */
    public static final String DICTIONARY_TYPE_ATTRIBUTE = "dict_type";
    public static final String DICTIONARY_TYPE_CUSTOM_DICTIONARY = "custom_dictionary";
    public static final String DICTIONARY_TYPE_AGGREGATE_DICTIONARY = "aggregate_dictionary";
    /**
     * Attribute read from the root element; its value picks the accent normalization applied to
     * both types and synonyms.
     */
    public static final String DICTIONARY_TYPE_LANGUAGE = "language";
    public static final Logger LOGGER = Logger.getLogger(ConstantDictionaryHandler.class.getName());

    /**
     * Cache keyed by TranslationModelUtil.getServiceLanguageKey(serviceName, language); it is only
     * touched inside the class-level synchronized methods.
     */
    private static HashMap<String, ConstantsDictionaryHolder> languageVsConstantDictionaryMap = new HashMap<>();

    /**
     * Parses the given stream and replaces any cached entry for the service and language, so later
     * getConstantDictionary calls use this content instead of the configured file.
     */
    public static synchronized void loadConstantDictionaries(InputStream inputStream, String serviceName, Language language) throws NLPException, IOException {
        ConstantsDictionaryHolder holder = loadReportsConstantDictionary(inputStream, serviceName, language);
        String dictKey = TranslationModelUtil.getServiceLanguageKey(serviceName, language);
        languageVsConstantDictionaryMap.put(dictKey, holder);
    }

    /**
     * Returns the finder-to-weight map for one dict_type. A dict_type that is absent from the
     * loaded groups yields a fresh empty map that is not stored, so changes made to it by the
     * caller are not kept.
     */
    public static synchronized HashMap<DictionaryNameFinder, Double> getConstantDictionary(String dictType, String serviceName, Language language) throws IOException, FileNotFoundException, NLPException {
        ConstantsDictionaryHolder holder = null;
        String dictKey = TranslationModelUtil.getServiceLanguageKey(serviceName, language);
        if (languageVsConstantDictionaryMap != null && languageVsConstantDictionaryMap.containsKey(dictKey)) {
            holder = languageVsConstantDictionaryMap.get(dictKey);
        }
        HashMap<String, HashMap<DictionaryNameFinder, Double>> constantDictionary = new HashMap<>();
        if (holder != null) {
            constantDictionary = holder.getConstantDictionaryMap();
        }
        // A missing holder and a holder whose map is empty both land here; for example, a file
        // with no entity elements is reloaded from disk on every call.
        if (constantDictionary == null || constantDictionary.isEmpty()) {
            holder = loadReportsConstantDictionary(null, serviceName, language);
            constantDictionary = holder.getConstantDictionaryMap();
            languageVsConstantDictionaryMap.put(dictKey, holder);
        }
        if (constantDictionary != null && constantDictionary.containsKey(dictType)) {
            return constantDictionary.get(dictType);
        }
        return new HashMap<>();
    }

    /**
     * Parses the given stream, or, when it is null, the file named by the
     * DATE_DETECTOR_CONSTANT_DICTIONARY_FILE property for the service and language. That file is
     * opened before the try block, so a missing file throws FileNotFoundException directly. IO and
     * XML parser failures are wrapped in an NLPException with CONSTANTS_DICTIONARY_EXCEPTION,
     * logged and rethrown.
     */
    public static synchronized ConstantsDictionaryHolder loadReportsConstantDictionary(InputStream inputStream, String serviceName, Language language) throws FileNotFoundException, IOException, NLPException {
        ConstantsDictionaryHolder dictionaryHolder = new ConstantsDictionaryHolder();
        HashMap<String, HashMap<DictionaryNameFinder, Double>> constantDictionaryMap = new HashMap<>();
        if (inputStream == null) {
            String constantsDictFile = getPathToConstantDictionary(serviceName, language);
            inputStream = new FileInputStream(new File(constantsDictFile));
        }
        try {
            if (inputStream == null) {
                String constantsDictFile = TranslationModelUtil.getPathForProperty("DATE_DETECTOR_CONSTANT_DICTIONARY_FILE", serviceName, language);
                inputStream = new FileInputStream(new File(constantsDictFile));
            }
            extractAndAddSynonymsToDict(inputStream, constantDictionaryMap);
        } catch (IOException ex) {
            NLPException nlpEx = new NLPException(NLPResourceExceptions.CONSTANTS_DICTIONARY_EXCEPTION, ex);
            LOGGER.log(Level.WARNING, "Failed to load the path for function dictionary", nlpEx);
            throw nlpEx;
        } catch (ParserConfigurationException | SAXException ex) {

            NLPException nlpEx = new NLPException(NLPResourceExceptions.CONSTANTS_DICTIONARY_EXCEPTION, ex);
            LOGGER.log(Level.WARNING, "Failed to parse the dictionary file for function", nlpEx);
            throw nlpEx;

        } catch (Exception ex) {
            // Other exceptions are only logged, and the holder is still returned with whatever
            // groups were parsed before the failure.
            Logger.getLogger(ConstantDictionaryHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
        dictionaryHolder.setConstantDictionaryMap(constantDictionaryMap);
        return dictionaryHolder;
    }

    private static String getPathToConstantDictionary(String serviceName, Language language) throws IOException, NLPException {
        return TranslationModelUtil.getPathForProperty("DATE_DETECTOR_CONSTANT_DICTIONARY_FILE", serviceName, language);
    }

    /**
     * Parses the stream into a DOM with the builder from SecurityUtil and passes on the root
     * element and its language attribute; groups are added to the caller's map in place.
     */
    private static void extractAndAddSynonymsToDict(InputStream constDictFileInputStream,
            HashMap<String, HashMap<DictionaryNameFinder, Double>> dictionary) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilder builder = SecurityUtil.getDocumentBuilder();
        Document document = builder.parse(constDictFileInputStream);
        Element element = document.getDocumentElement();
        String language = null;
        if (element != null && dictionary != null) {
            language = element.getAttribute(DICTIONARY_TYPE_LANGUAGE);
            handleDictionaryElements(element, dictionary, language);
        }
    }

    /**
     * Visits each direct child of the root; children that are not elements are skipped by
     * handleDictionaryEntityNode.
     */
    private static void handleDictionaryElements(Element element, HashMap<String, HashMap<DictionaryNameFinder, Double>> dictionary, String language) throws IOException {
        NodeList entityNodeList = element.getChildNodes();
        for (int i = 0; i < entityNodeList.getLength(); i++) {
            Node entityNode = entityNodeList.item(i);
            handleDictionaryEntityNode(entityNode, dictionary, language);
        }
    }

    /**
     * Each element child becomes one finder. Elements that share a dict_type add to the same inner
     * map, so two entities with dict_type custom_dictionary yield one group holding two finders.
     */
    private static void handleDictionaryEntityNode(Node entityNode, HashMap<String, HashMap<DictionaryNameFinder, Double>> dictionary, String language) throws IOException {
        switch (entityNode.getNodeType()) {
            case Node.ELEMENT_NODE:
                Element entityElement = (Element) entityNode;
                String typeAttribute = entityElement.getAttribute(ENTITY_ELEMENT_TYPE_ATTRIBUTE);
                typeAttribute = AccentNormalizerUtil.normalizeAccents(typeAttribute, MachineTranslationUtil.getLanguageEnum(language));
                String dictTypeAttribute = entityElement.getAttribute(DICTIONARY_TYPE_ATTRIBUTE);
                HashMap<DictionaryNameFinder, Double> dictionaryMap = new HashMap<>();
                if (dictionary.containsKey(dictTypeAttribute)) {
                    dictionaryMap = dictionary.get(dictTypeAttribute);
                }
                NodeList synonymNodeList = entityElement.getChildNodes();
                handleSynonyms(synonymNodeList, typeAttribute, dictionaryMap, language);
                // The map is put back even when it was fetched from the dictionary, so that a
                // dict_type seen for the first time gets registered.
                dictionary.put(dictTypeAttribute, dictionaryMap);
                break;
        }
    }

    /**
     * Collects the text of every element child as one synonym, accent-normalized and trimmed, then
     * builds a single finder over all of them. An entity with no synonym elements still gets a
     * finder, over an empty dictionary.
     */
    private static void handleSynonyms(NodeList synonymNodeList, String synonymType, HashMap<DictionaryNameFinder, Double> dictionary, String language) throws IOException {
        ArrayList<String> synonymList = new ArrayList<>();
        for (int j = 0; j < synonymNodeList.getLength(); j++) {
            Node synonymNode = synonymNodeList.item(j);
            switch (synonymNode.getNodeType()) {
                case Node.ELEMENT_NODE:
                    Element synonymElement = (Element) synonymNode;
                    String synonym = synonymElement.getTextContent();
                    synonym = AccentNormalizerUtil.normalizeAccents(synonym, MachineTranslationUtil.getLanguageEnum(language));
                    synonymList.add(synonym.trim());
                    break;
            }
        }
        addToDictionary(synonymList.toArray(new String[synonymList.size()]), synonymType, dictionary);
    }

    /**
     * Each finder gets the fixed weight 0.65, and the caller's map is keyed by the finder itself.
     */
    private static void addToDictionary(String[] synonyms, String synonymType, HashMap<DictionaryNameFinder, Double> dictionary) throws IOException {
        Dictionary synonymDict = getDict(synonyms);
            dictionary.put(new DictionaryNameFinder(synonymDict, synonymType), 0.65);
    }

    /**
     * Each synonym becomes one multi-token entry by splitting on single spaces, so "next week" is
     * stored as the token list [next, week] and matches only that two-token sequence.
     */
    private static Dictionary getDict(String[] synonyms) throws IOException {
        Dictionary dictionary = new Dictionary();
        for (int i = 0; i < synonyms.length; i++) {
            String[] synonymTokens = synonyms[i].split(" ");
            dictionary.put(new StringList(synonymTokens));
        }
        return dictionary;
    }
}
