/*
 * Parses a synonym XML file into the parts a SynonymDictionary holds. The walk goes from the root
 * dictionary element to entity elements carrying a type attribute, then to subgroup elements
 * carrying a defaultValue, then to leaf elements whose text is one synonym. Non-element nodes are
 * skipped at every level. Each subgroup yields compiled regex patterns keyed by its defaultValue,
 * merged across the whole file, and, when its entity has a non-empty type, an OpenNLP
 * DictionaryNameFinder tagged with that defaultValue. Attribute values and synonym text are
 * accent-normalised with the language named on the root element.
 */
package com.zoho.nlp.dictionary;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.accentnormalizer.AccentNormalizerUtil;
import com.zoho.nlp.machinetranslation.helper.MachineTranslationUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import opennlp.tools.dictionary.Dictionary;
import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.namefind.RegexNameFinder;
import opennlp.tools.util.StringList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DictionaryHandlerUtil
{
	/**
	 * If the root is missing or not named dictionary, the holder still gets empty maps and a
	 * RegexNameFinder with no patterns, replacing whatever it held before.
	 */
	public static void extractAndAddSynonymsToDict(String xmlFile, SynonymDictionary dictHolder) throws ParserConfigurationException, SAXException, IOException 
	{
		DocumentBuilder builder = SecurityUtil.getDocumentBuilder();
		Document document = builder.parse(new File(xmlFile));
		Element element = document.getDocumentElement();
		HashMap<DictionaryNameFinder, Double> dictionary = new HashMap<>();
		HashMap<String, Pattern[]> criteriaPatternMap = new HashMap<>();
		String language=null;
		if(element != null && element.getTagName().equals(DictionaryHandlerConstants.SYNONYM_DICTIONARY_ELEMENT))
		{
			// An absent attribute reads as an empty string; this language is passed to every
			// accent normalisation below.
			language = element.getAttribute(DictionaryHandlerConstants.SYNONYM_ENTITY_ELEMENT_LANGUAGE);
			handleDictionaryElements(element, dictionary, criteriaPatternMap, language);
		}
		dictHolder.setDictionaryMap(dictionary);
		dictHolder.setPatternMap(criteriaPatternMap);
		dictHolder.setRegexNameFinder(new RegexNameFinder(criteriaPatternMap));
	}
	
	private static void handleDictionaryElements(Element element, HashMap<DictionaryNameFinder, Double> dictionary, HashMap<String, Pattern[]> criteriaPatternMap, String language)
	{
		NodeList entityNodeList = element.getChildNodes();
		for (int i = 0; i < entityNodeList.getLength(); i++) 
		{
			Node entityNode = entityNodeList.item(i);
			handleDictionaryEntityNode(entityNode, dictionary, criteriaPatternMap, language);
		}
	}
	
	private static void handleDictionaryEntityNode(Node entityNode, HashMap<DictionaryNameFinder, Double> dictionary, HashMap<String, Pattern[]> criteriaPatternMap, String language)
	{
		switch(entityNode.getNodeType()) 
		{
		  case Node.ELEMENT_NODE: 
			  Element entityElement = (Element) entityNode;
			  String typeAttribute = entityElement.getAttribute(DictionaryHandlerConstants.SYNONYM_ENTITY_ELEMENT_TYPE_ATTRIBUTE);
			  // The normalised type serves only as the non-empty test in handleSynonyms and is
			  // stored nowhere.
			  typeAttribute = AccentNormalizerUtil.normalizeAccents(typeAttribute, MachineTranslationUtil.getLanguageEnum(language));
			  NodeList synonymNodeList = entityElement.getChildNodes();
			  handleSynonyms(synonymNodeList, typeAttribute, dictionary, criteriaPatternMap, language); 
		      break;
		  default:break;
		}
	}
	
	/**
	 * Each element child is a subgroup whose defaultValue keys its regex patterns and names the
	 * DictionaryNameFinder that holds its synonyms.
	 */
	private static void handleSynonyms(NodeList synonymNodeList, String synonymType, HashMap<DictionaryNameFinder, Double> dictionary, HashMap<String, Pattern[]> criteriaPatternMap, String language) 
	{
		String defaultValue = null;
		for (int j = 0; j < synonymNodeList.getLength(); j++) 
		{
			Node synonymNode = synonymNodeList.item(j);
			 switch (synonymNode.getNodeType()) 
			 {
				case Node.ELEMENT_NODE:
					Element synonymSubGroupElement = (Element) synonymNode;
					defaultValue = synonymSubGroupElement.getAttribute(DictionaryHandlerConstants.SYNONYM_ENTITY_ELEMENT_DEFAULTVALUE_ATTRIBUTE);
					defaultValue = AccentNormalizerUtil.normalizeAccents(defaultValue, MachineTranslationUtil.getLanguageEnum(language));
					NodeList synonymSubNodeList = synonymSubGroupElement.getChildNodes();
					ArrayList<String> synonymList = new ArrayList<>();
					// Runs before the type check, so patterns are registered even for entities
					// whose type is empty.
					synonymSubValues(synonymSubNodeList, defaultValue, dictionary, criteriaPatternMap, synonymList, language);
					if (synonymType != null && synonymType.length() > 0) 
					{
						// One finder per subgroup, weighted by SYNONYMS_PROB.
						addToDictionary(synonymList.toArray(new String[synonymList.size()]), defaultValue, dictionary);
					}
				break;
				default:break;
			}
		}
	}
	
	/**
	 * Fills synonymList for the caller and builds this subgroup's pattern set.
	 */
	private static void synonymSubValues(NodeList synonymNodeList, String defaultValue, HashMap<DictionaryNameFinder, Double> dictionary, HashMap<String, Pattern[]> criteriaPatternMap, ArrayList<String> synonymList, String language)
	{
		LinkedHashSet<Pattern> patternSet = new LinkedHashSet<>();
		for (int j = 0; j < synonymNodeList.getLength(); j++) 
		{
			Node synonymNode = synonymNodeList.item(j);
			 switch (synonymNode.getNodeType()) 
			 {
             case Node.ELEMENT_NODE:
	             Element synonymElement = (Element) synonymNode;
	             String synonym = synonymElement.getTextContent();
	             // Synonyms are lower-cased before normalising and trimming, so the text New York
	             // becomes the pattern new york.
	             synonym = synonym.toLowerCase();
	             synonym = AccentNormalizerUtil.normalizeAccents(synonym, MachineTranslationUtil.getLanguageEnum(language));
	             String trimmedSynonym = synonym.trim();
	             synonymList.add(trimmedSynonym);
	             // The synonym text is compiled as a regular expression, so characters such as .
	             // or ( keep their regex meaning. A malformed one throws PatternSyntaxException,
	             // which is not among the exceptions the loaders catch.
	             Pattern pattern = Pattern.compile(trimmedSynonym);
	             patternSet.add(pattern);
             break;
             default:break;
			 }			
		}
		// merge with patterns already registered for the same default value
		if(criteriaPatternMap.containsKey(defaultValue))
		{
			Pattern[] parentPatterns = criteriaPatternMap.get(defaultValue);
			// The new patterns come first and the earlier ones are appended, so for a defaultValue
			// seen twice the later subgroup's patterns come before those registered earlier.
			LinkedHashSet<Pattern> refinedPatternList = patternSet;
			refinedPatternList.addAll(Arrays.asList(parentPatterns));
			criteriaPatternMap.put(defaultValue, refinedPatternList.toArray(new Pattern[refinedPatternList.size()]));
		}
		else
		{
			criteriaPatternMap.put(defaultValue, patternSet.toArray(new Pattern[patternSet.size()]));
		}
	}
	
	private static void addToDictionary(String[] synonyms, String defaultValue, HashMap<DictionaryNameFinder, Double> dictionary) 
	{
		Dictionary synonymDict = getDict(synonyms);
		dictionary.put(new DictionaryNameFinder(synonymDict, defaultValue), DictionaryHandlerConstants.SYNONYMS_PROB);
	}
	private static Dictionary getDict(String[] synonyms) 
	{
		Dictionary dictionary = new Dictionary();
		for (int i = 0; i < synonyms.length; i++) 
		{
			// Splitting on single spaces turns a multi-word synonym into a token sequence: new
			// york becomes the two tokens new and york, matched as one phrase.
			dictionary.put(new StringList(synonyms[i].split(" ")));
		}
		return dictionary;
	}
	
}
