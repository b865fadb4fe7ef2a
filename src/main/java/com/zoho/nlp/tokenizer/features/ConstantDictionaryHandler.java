/*
 * Loads constant dictionaries from XML and caches them per service and language. Each element
 * child of the root becomes one RegexNameFinder: its type is the element's accent-normalized type
 * attribute, and its patterns are the trimmed, accent-normalized text of its child elements,
 * compiled as regular expressions. Every finder maps to the fixed weight 1.0. The root's language
 * attribute selects the accent normalization. The cache is a plain HashMap that is read and
 * written only inside methods synchronized on the class, filled either from a caller's stream or
 * lazily from the configured file.
 */
package com.zoho.nlp.tokenizer.features;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.accentnormalizer.AccentNormalizerUtil;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.helper.MachineTranslationUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.NLPResourceExceptions;
import com.zoho.nlp.util.NLPUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import opennlp.tools.dictionary.Dictionary;
import opennlp.tools.namefind.RegexNameFinder;
import opennlp.tools.util.StringList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConstantDictionaryHandler {

    /**
     * Attribute on each entity element; its normalized value becomes the name finder's type.
     */
    public static final String ENTITY_ELEMENT_TYPE_ATTRIBUTE = "type";

    public static final String DICTIONARY_TYPE_ATTRIBUTE = "dict_type";

    /**
     * Root attribute read as the language used to normalize accents in types and synonyms.
     */
    public static final String DICTIONARY_TYPE_LANGUAGE = "language";

    /**
     * Keyed by getServiceLanguageKey, so a service with and without a language keeps separate
     * entries.
     */
    private static final HashMap<String, ConstantDictionaryHolder> LANGUAGE_VS_CONSTANTDICTIONARYMAP = new HashMap<>();

    /**
     * Weight stored for every finder; nothing in this class assigns any other value.
     */
    private static final Double DICT_VALUE = 1.0;

    /**
     * Parses the given stream and overwrites any cached holder for the key. The stream is not
     * closed here, because only a stream opened inside loadReportsConstantDictionary is closed
     * there.
     */
    public static synchronized void loadConstantDictionaries(InputStream inputStream, String serviceName, Language language) throws NLPException, IOException {

        ConstantDictionaryHolder holder = loadReportsConstantDictionary(inputStream, serviceName, language);

        String dictKey = getServiceLanguageKey(serviceName, language);

        LANGUAGE_VS_CONSTANTDICTIONARYMAP.put(dictKey, holder);
    }

    /**
     * Example: service "sales" with a language whose getValue() is "fr" gives "sales_fr". A null
     * language gives just "sales".
     */
    public static String getServiceLanguageKey(String serviceName, Language language) {

        String key = serviceName;

        if (language != null) {
            key = key + "_" + language.getValue();
        }

        return key;
    }

    /**
     * Returns the cached holder's map itself rather than a copy, so a caller's changes reach the
     * cache.
     */
    public static synchronized HashMap<RegexNameFinder, Double> getConstantDictionary(String serviceName, Language language) {

        ConstantDictionaryHolder holder = null;

        String dictKey = getServiceLanguageKey(serviceName, language);

        if (LANGUAGE_VS_CONSTANTDICTIONARYMAP != null && LANGUAGE_VS_CONSTANTDICTIONARYMAP.containsKey(dictKey)) {
            holder = LANGUAGE_VS_CONSTANTDICTIONARYMAP.get(dictKey);
        }

        HashMap<RegexNameFinder, Double> constantDictionary = new HashMap<>();

        if (holder != null) {
            constantDictionary = holder.getConstantDictionaryMap();
        }

        // An empty map also triggers a reload, so a file with no entity elements is re-read on
        // every call.
        if (constantDictionary == null || constantDictionary.isEmpty()) {

            try {
                // Passing null makes the loader open the file configured for this service and
                // language.
                holder = loadReportsConstantDictionary(null, serviceName, language);
                constantDictionary = holder.getConstantDictionaryMap();
                LANGUAGE_VS_CONSTANTDICTIONARYMAP.put(dictKey, holder);
            } catch (IOException ex) {
                // On a failed load the cache is left as it was, and the empty map built above is
                // returned.
                Logger.getLogger(ConstantDictionaryHandler.class.getName()).log(Level.SEVERE, null, ex);
            } catch (NLPException ex) {
                Logger.getLogger(ConstantDictionaryHandler.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        if (constantDictionary != null) {
            return constantDictionary;
        } else {
            return new HashMap<>();
        }
    }

    // When no input stream is given, the dictionary file configured for the service and language is read.
    public static synchronized ConstantDictionaryHolder loadReportsConstantDictionary(InputStream inputStream, String serviceName, Language language) throws FileNotFoundException, IOException, NLPException {

        // The holder is filled only after the whole document parses, so a failure never yields a
        // partly built holder.
        ConstantDictionaryHolder dictionaryHolder = new ConstantDictionaryHolder();

        HashMap<RegexNameFinder, Double> constantDictionaryMap = new HashMap<>();

        InputStream openedStream = null;

        if (inputStream == null) {
            String constantsDictFile = getPathToConstantDictionary(serviceName, language);
            // This constructor runs before the try block, so a missing file surfaces as a plain
            // FileNotFoundException rather than a wrapped NLPException.
            inputStream = new FileInputStream(new File(constantsDictFile));
            openedStream = inputStream;
        }

        try {
            extractAndAddSynonymsToDict(inputStream, constantDictionaryMap);
        } catch (IOException ex) {
            NLPException nlpEx = new NLPException(NLPResourceExceptions.CONSTANTS_DICTIONARY_EXCEPTION, ex);
            Logger.getLogger(ConstantDictionaryHandler.class.getName()).log(Level.WARNING, "Failed to load the path for function dictionary", nlpEx);
            throw nlpEx;
        } catch (ParserConfigurationException | SAXException ex) {
            NLPException nlpEx = new NLPException(NLPResourceExceptions.CONSTANTS_DICTIONARY_EXCEPTION, ex);
            Logger.getLogger(ConstantDictionaryHandler.class.getName()).log(Level.WARNING, "Failed to parse the dictionary file for function", nlpEx);
            throw nlpEx;
        } catch (Exception ex) {
            NLPException nlpEx = new NLPException(NLPResourceExceptions.CONSTANTS_DICTIONARY_EXCEPTION, ex);
            Logger.getLogger(ConstantDictionaryHandler.class.getName()).log(Level.SEVERE, null, nlpEx);
            throw nlpEx;
        } finally {
            // Only the stream opened here is closed; a caller's stream stays open
            if (openedStream != null) {
                try {
                    openedStream.close();
                } catch (IOException closeEx) {
                    Logger.getLogger(ConstantDictionaryHandler.class.getName()).log(Level.SEVERE, null, closeEx);
                }
            }
        }

        dictionaryHolder.setConstantDictionaryMap(constantDictionaryMap);

        return dictionaryHolder;
    }

    private static String getPathToConstantDictionary(String serviceName, Language language) throws IOException, NLPException {

        // The file name comes from the TOKENIZER_CONSTANT_DICTIONARY_FILE property for this
        // service and language and is passed to NLPUtil.getFullPath.
        return NLPUtil.getFullPath(NLPUtil.getPropertyValue("TOKENIZER_CONSTANT_DICTIONARY_FILE", serviceName, language));
    }

    private static void extractAndAddSynonymsToDict(InputStream constDictFileInputStream, HashMap<RegexNameFinder, Double> dictionary)
            throws ParserConfigurationException, SAXException, IOException {

        DocumentBuilder builder = SecurityUtil.getDocumentBuilder();

        Document document = builder.parse(constDictFileInputStream);

        Element element = document.getDocumentElement();

        String language = null;

        if (element != null && dictionary != null) {
            language = element.getAttribute(DICTIONARY_TYPE_LANGUAGE);
            handleDictionaryElements(element, dictionary, language);
        }
    }

    private static void handleDictionaryElements(Element element, HashMap<RegexNameFinder, Double> dictionary, String language) throws IOException {
        // Child nodes include text and comment nodes; only element nodes are turned into entries.
        NodeList entityNodeList = element.getChildNodes();
        for (int i = 0; i < entityNodeList.getLength(); i++) {
            Node entityNode = entityNodeList.item(i);
            handleDictionaryEntityNode(entityNode, dictionary, language);
        }
    }

    private static void handleDictionaryEntityNode(Node entityNode, HashMap<RegexNameFinder, Double> dictionary, String language) throws IOException {
        switch (entityNode.getNodeType()) {
            case Node.ELEMENT_NODE:
                Element entityElement = (Element) entityNode;
                String typeAttribute = entityElement.getAttribute(ENTITY_ELEMENT_TYPE_ATTRIBUTE);

                // The type is normalized with the same language as the synonyms, so both follow
                // one accent rule.
                typeAttribute = AccentNormalizerUtil.normalizeAccents(typeAttribute, MachineTranslationUtil.getLanguageEnum(language));

                // Each entity produces one finder, which is merged into the shared map once all
                // its synonyms are read.
                HashMap<RegexNameFinder, Double> dictionaryMap = new HashMap<>();

                NodeList synonymNodeList = entityElement.getChildNodes();
                handleSynonyms(synonymNodeList, typeAttribute, dictionaryMap, language);
                dictionary.putAll(dictionaryMap);
            default:
                break;
        }
    }

    private static void handleSynonyms(NodeList synonymNodeList, String synonymType, HashMap<RegexNameFinder, Double> dictionary, String language)
            throws IOException {
        ArrayList<String> synonymList = new ArrayList<>();
        for (int j = 0; j < synonymNodeList.getLength(); j++) {
            Node synonymNode = synonymNodeList.item(j);

            switch (synonymNode.getNodeType()) {
                case Node.ELEMENT_NODE:
                    Element synonymElement = (Element) synonymNode;
                    String synonym = synonymElement.getTextContent();
                    synonym = AccentNormalizerUtil.normalizeAccents(synonym, MachineTranslationUtil.getLanguageEnum(language));
                    // Trimming after normalization drops the indentation and line breaks that
                    // surround element text.
                    synonymList.add(synonym.trim());
                default:
                    break;
            }
        }

        // Each synonym is treated as a regular expression, so "a.b" also matches "axb". An entity
        // with no synonym elements yields a finder with an empty pattern array.
        Pattern[] patterns = getPatterns(synonymList);
        dictionary.put(new RegexNameFinder(patterns, synonymType), DICT_VALUE);
    }

    private static Pattern[] getPatterns(List<String> synonymList) {
        ArrayList<Pattern> patterns = new ArrayList<>();

        for (String synonym : synonymList) {
            // No flags are given, so matching is case-sensitive.
            Pattern pattern = Pattern.compile(synonym);

            patterns.add(pattern);
        }

        return patterns.toArray(new Pattern[patterns.size()]);
    }

    /**
     * Splits each synonym on single spaces, so "net profit" becomes the entry [net, profit]. Two
     * adjacent spaces give an empty token.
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
