/*
 * Builds OpenNLP name finders, each weighted 0.65, into a map supplied by the caller. From XML,
 * every element child of the root is an entity: its "type" attribute names the span type, and the
 * trimmed text of its element children are the synonyms. updateDictionary does the same from an
 * in-memory map of types to synonym lists. Each synonym is split on single spaces, so multi-word
 * phrases match as sequences of tokens.
 */
package com.zoho.nlp.training;

import com.adventnet.iam.security.SecurityUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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

public class NERTrainingDictionaryCreator {
    public static void loadDictionaryFromXMLFile(InputStream constDictFileInputStream, HashMap<DictionaryNameFinder, Double> dictionary) throws Exception
    {
        extractAndAddSynonymsToDict(constDictFileInputStream, dictionary);
    }

    /**
     * Uses raw entries with casts, so each value must be an ArrayList of strings; every type adds
     * one finder weighted 0.65.
     */
    public static void updateDictionary(HashMap<String, ArrayList<String>> typeVsTokensMap,HashMap<DictionaryNameFinder, Double> dictionary){
        for (Map.Entry entry:typeVsTokensMap.entrySet()) {
            String synonymType = (String)entry.getKey();
            ArrayList<String> synonyms = (ArrayList<String>)entry.getValue(); 
            Dictionary synonymDict = getDict(synonyms.toArray(new String[synonyms.size()]));
            dictionary.put(new DictionaryNameFinder(synonymDict, synonymType), 0.65);
        }
    }

    private static void extractAndAddSynonymsToDict(InputStream constDictFileInputStream, HashMap<DictionaryNameFinder, Double> dictionary) throws ParserConfigurationException, SAXException, IOException
    {
        //Get the DOM builder
        DocumentBuilder builder = SecurityUtil.getDocumentBuilder();
        // parse the dictionary XML stream into a DOM document
        Document document = builder.parse(constDictFileInputStream);

        Element element = document.getDocumentElement();
        // A missing root element or a null target map adds nothing.
        if (element!= null && dictionary != null) {
            handleDictionaryElements(element, dictionary);
        }
    }

    private static void handleDictionaryElements(Element element, HashMap<DictionaryNameFinder, Double> dictionary) throws IOException {
        NodeList entityNodeList = element.getChildNodes();

        // Child lists include text and whitespace nodes; the entity handler ignores every node
        // that is not an element.
        for(int i = 0; i<entityNodeList.getLength(); i++){
            Node entityNode = entityNodeList.item(i);
            handleDictionaryEntityNode(entityNode, dictionary);
        }
    }

    private static void handleDictionaryEntityNode(Node entityNode, HashMap<DictionaryNameFinder, Double> dictionary) throws IOException {
        switch (entityNode.getNodeType()) {

            case Element.ELEMENT_NODE:
                Element entityElement = (Element) entityNode;
                // The DOM returns an empty string for a missing attribute, so such entities get an
                // empty type.
                String typeAttribute = entityElement.getAttribute("type");
                NodeList synonymNodeList = entityElement.getChildNodes();
                // An entity without synonym elements still adds a finder, backed by an empty
                // dictionary.
                handleSynonyms(synonymNodeList, typeAttribute, dictionary);
                break;
        }
    }

    private static void handleSynonyms(NodeList synonymNodeList, String synonymType, HashMap<DictionaryNameFinder, Double> dictionary) throws IOException {
        ArrayList<String> synonymList = new ArrayList<>();
        for(int j = 0; j<synonymNodeList.getLength(); j++){
            Node synonymNode = synonymNodeList.item(j);
            switch(synonymNode.getNodeType())
            {
                case Element.ELEMENT_NODE:
                    Element synonymElement = (Element) synonymNode;
                    // getTextContent joins the text of all descendants, and trimming removes
                    // surrounding whitespace only.
                    String synonym = synonymElement.getTextContent();
                    synonymList.add(synonym.trim());
                    break;
            }
        }
        addToDictionary(synonymList.toArray(new String[synonymList.size()]), synonymType, dictionary);
    }

    private static void addToDictionary(String[] synonyms, String synonymType, HashMap<DictionaryNameFinder, Double> dictionary) throws IOException {
        Dictionary synonymDict = getDict(synonyms);
        dictionary.put(new DictionaryNameFinder(synonymDict, synonymType), 0.65);
    }

    private static Dictionary getDict(String[] synonyms)
    {
        Dictionary dictionary = new Dictionary();

        for (int i = 0; i< synonyms.length; i++)
        {
            // Splits on single spaces, e.g. "total sales" becomes ["total", "sales"]; two
            // consecutive spaces produce an empty token.
            String [] synonymTokens = synonyms[i].split(" ");
            dictionary.put(new StringList(synonymTokens));
        }

        return dictionary;
    }
}
