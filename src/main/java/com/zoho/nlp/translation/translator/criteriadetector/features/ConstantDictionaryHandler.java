/*
 * Builds, per service and language, maps from dictionary type to weighted OpenNLP dictionary name
 * finders, read from an XML constants file, and caches them in a static map. getConstantDictionary
 * serves the cached groups and loads from the configured file when a key is missing or its groups
 * are empty, while loadConstantDictionaries preloads from a caller's stream. Parsing walks the
 * root's child elements: dict_type picks the group, the accent-normalized type attribute names the
 * entity, and the text of its child elements becomes the dictionary entries. Numeric constants are
 * then added as the unit group before the holder is returned.
 */
package com.zoho.nlp.translation.translator.criteriadetector.features;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.accentnormalizer.AccentNormalizerUtil;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.helper.MachineTranslationUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.NLPResourceExceptions;
import com.zoho.nlp.translation.model.TranslationModelUtil;
import com.zoho.nlp.translation.translator.datedetector.features.ConstantsDictionaryHolder;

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

    public static final String ENTITY_ELEMENT_TYPE_ATTRIBUTE = "type";
    public static final String DICTIONARY_TYPE_ATTRIBUTE = "dict_type";
    public static final String DICTIONARY_TYPE_CUSTOM_DICTIONARY = "custom_dictionary";
    public static final String DICTIONARY_TYPE_AGGREGATE_DICTIONARY = "aggregate_dictionary";
    /**
     * Read from the root element of the XML file; it picks the language used for accent
     * normalization of every type and synonym.
     */
    public static final String DICTIONARY_TYPE_LANGUAGE = "language";
    public static final Logger LOGGER = Logger.getLogger(ConstantDictionaryHandler.class.getName());

    /**
     * Cache of loaded holders keyed by the service-language key; every reader and writer is a
     * synchronized static method, so access is serialized on the class lock.
     */
    private static HashMap<String, ConstantsDictionaryHolder> languageVsConstantDictionaryMap = new HashMap<>();


    /**
     * Parses the given stream and replaces any cached holder for the same service and language.
     */
    public static synchronized void loadConstantDictionaries(InputStream inputStream, String serviceName, Language language) throws NLPException, IOException {
        ConstantsDictionaryHolder holder = loadReportsConstantDictionary(inputStream, serviceName, language);
        String dictKey= TranslationModelUtil.getServiceLanguageKey(serviceName, language);
        languageVsConstantDictionaryMap.put(dictKey, holder);
    }



    /**
     * A miss, or a cached holder with no groups, triggers a load from the configured file and
     * caches the result; the requested group is then returned, or a new empty map if that type is
     * absent.
     */
    public static synchronized HashMap<DictionaryNameFinder, Double> getConstantDictionary(String dictType, String serviceName, Language language) throws IOException, FileNotFoundException, NLPException {

        ConstantsDictionaryHolder holder = null;
        String dictKey= TranslationModelUtil.getServiceLanguageKey(serviceName, language);

        if(languageVsConstantDictionaryMap !=null && languageVsConstantDictionaryMap.containsKey(dictKey)){
            holder = languageVsConstantDictionaryMap.get(dictKey);
        }

        HashMap<String, HashMap<DictionaryNameFinder, Double>> constantDictionary = new HashMap<>();

        if (holder != null) {
            constantDictionary = holder.getConstantDictionaryMap();
        }

        if (constantDictionary == null || constantDictionary.isEmpty()) {
            holder = loadReportsConstantDictionary(null, serviceName, language);
            constantDictionary = holder.getConstantDictionaryMap();
            languageVsConstantDictionaryMap.put(dictKey,holder);

        }

        if (constantDictionary != null && constantDictionary.containsKey(dictType)) {
            return constantDictionary.get(dictType);
        }

        return new HashMap<>();
    }

    /**
     * Builds a fresh holder and never touches the cache. A null stream is replaced by the file at
     * the DATE_DETECTOR_CONSTANT_DICTIONARY_FILE path, and a missing file surfaces as
     * FileNotFoundException because the open happens outside the try.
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
            // Read failures and XML parser failures are wrapped as NLPException with the
            // constants-dictionary code and rethrown.
            NLPException nlpEx = new NLPException(NLPResourceExceptions.CONSTANTS_DICTIONARY_EXCEPTION, ex);
            LOGGER.log(Level.WARNING, "Failed to load the path for function dictionary", nlpEx);
            throw nlpEx;
        } catch (ParserConfigurationException | SAXException ex) {
            NLPException nlpEx = new NLPException(NLPResourceExceptions.CONSTANTS_DICTIONARY_EXCEPTION, ex);
            LOGGER.log(Level.WARNING, "Failed to parse the dictionary file for function", nlpEx);
            throw nlpEx;
        } catch (Exception ex) {
            // Any other exception is only logged, so the holder keeps whatever groups were parsed
            // before the failure.
            Logger.getLogger(ConstantDictionaryHandler.class.getName()).log(Level.SEVERE, null, ex);
        }

        HashMap<DictionaryNameFinder, Double> numericDictionary = ConstantDictionary.getConstantDictionaryMap();

        if (numericDictionary != null) {
            // When present, the numeric constants go under unit, replacing any unit group declared
            // in the XML.
            constantDictionaryMap.put("unit", numericDictionary);
        }
        dictionaryHolder.setConstantDictionaryMap(constantDictionaryMap);


        return dictionaryHolder;
    }

    private static String getPathToConstantDictionary(String serviceName, Language language) throws IOException, NLPException {

        return TranslationModelUtil.getPathForProperty("DATE_DETECTOR_CONSTANT_DICTIONARY_FILE",serviceName,language);
    }

    private static void extractAndAddSynonymsToDict(InputStream constDictFileInputStream, HashMap<String, HashMap<DictionaryNameFinder, Double>> dictionary) throws ParserConfigurationException, SAXException, IOException {

        DocumentBuilder builder = SecurityUtil.getDocumentBuilder();
        // Parses the whole stream into a DOM; the root's language attribute then applies to every
        // entity below it.
        Document document = builder.parse(constDictFileInputStream);

        Element element = document.getDocumentElement();
        String language = null;
        if (element != null && dictionary != null) {
            language = element.getAttribute(DICTIONARY_TYPE_LANGUAGE);
            handleDictionaryElements(element, dictionary, language);
        }

    }

    private static void handleDictionaryElements(Element element, HashMap<String, HashMap<DictionaryNameFinder, Double>> dictionary, String language) throws IOException {

        // Child nodes include whitespace text and comments; only element nodes are handled
        // downstream.
        NodeList entityNodeList = element.getChildNodes();

        for (int i = 0; i < entityNodeList.getLength(); i++) {
            Node entityNode = entityNodeList.item(i);
            handleDictionaryEntityNode(entityNode, dictionary, language);
        }

    }

    private static void handleDictionaryEntityNode(Node entityNode, HashMap<String, HashMap<DictionaryNameFinder, Double>> dictionary, String language) throws IOException {

        switch (entityNode.getNodeType()) {
            case Node.ELEMENT_NODE:
                Element entityElement = (Element) entityNode;
                String typeAttribute = entityElement.getAttribute(ENTITY_ELEMENT_TYPE_ATTRIBUTE);
                typeAttribute = AccentNormalizerUtil.normalizeAccents(typeAttribute, MachineTranslationUtil.getLanguageEnum(language));
                
                String dictTypeAttribute = entityElement.getAttribute(DICTIONARY_TYPE_ATTRIBUTE);
                HashMap<DictionaryNameFinder, Double> dictionaryMap = new HashMap<>();

                // Reusing an existing group lets several entities share one dict_type: two entity
                // elements both marked aggregate_dictionary, typed sum and avg, end up as two
                // finders in one group.
                if (dictionary.containsKey(dictTypeAttribute)) {
                    dictionaryMap = dictionary.get(dictTypeAttribute);
                }

                NodeList synonymNodeList = entityElement.getChildNodes();

                handleSynonyms(synonymNodeList, typeAttribute, dictionaryMap, language);

                // Putting the map back registers a group created on this call; for an existing
                // group it stores the same map again.
                dictionary.put(dictTypeAttribute, dictionaryMap);

                break;
        }
    }

    /**
     * Collects the trimmed, accent-normalized text of each child element and turns it into one
     * finder for this entity, even when there are no synonyms.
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

    private static void addToDictionary(String[] synonyms, String synonymType,
            HashMap<DictionaryNameFinder, Double> dictionary) throws IOException {

        Dictionary synonymDict = getDict(synonyms);
        // Each finder is a map key with weight 0.65 and tags its matches with the entity's type
        // attribute.
        dictionary.put(new DictionaryNameFinder(synonymDict, synonymType), 0.65);
    }

    private static Dictionary getDict(String[] synonyms) throws IOException {

        Dictionary dictionary = new Dictionary();
        for (int i = 0; i < synonyms.length; i++) {

            // Splitting on single spaces makes a synonym a token sequence: greater than becomes
            // [greater, than] and matches only two adjacent tokens; doubled spaces would leave
            // empty tokens in the entry.
            String[] synonymTokens = synonyms[i].split(" ");
            dictionary.put(new StringList(synonymTokens));
        }
        return dictionary;
    }


}
