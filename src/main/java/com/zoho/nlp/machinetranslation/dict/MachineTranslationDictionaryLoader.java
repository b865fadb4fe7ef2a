package com.zoho.nlp.machinetranslation.dict;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.accentnormalizer.AccentNormalizerUtil;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.exception.MachineTranslationException;
import com.zoho.nlp.machinetranslation.helper.MachineTranslationConstants;
import com.zoho.nlp.machinetranslation.helper.MachineTranslationUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;

import opennlp.tools.dictionary.Dictionary;
import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.util.StringList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is used to handle the xml manipulations to extract the
 * dictionary data from an xml file.
 * 
 *
 */
public class MachineTranslationDictionaryLoader {

	/**
	 * Parses the given dictionary xml file and adds its synonyms to the
	 * dictionary map and the criteria pattern map.
	 * 
	 * @param xmlFile
	 * @param dictionary
	 * @param criteriaPatternMap
	 * @throws NLPException
	 */
	public static void extractAndAddKeywordsToDict(String xmlFile, HashMap<DictionaryNameFinder, Double> dictionary,
			HashMap<String, Pattern[]> criteriaPatternMap) throws NLPException
	{

		// Any failure below, from parsing to pattern compilation, is rethrown as
		// DICTIONARY_NOT_LOADED, so callers never see a partly explained error.
		try {
			DocumentBuilder builder = SecurityUtil.getDocumentBuilder();
			Document document = builder.parse(new File(xmlFile));
			Element element = document.getDocumentElement();
			String language = null;
			// A document whose root is not the dictionary element is silently ignored and leaves
			// both maps unchanged.
			if(element != null && element.getTagName().equals(MachineTranslationConstants.DICTIONARY_ELEMENT)) {
				if(dictionary != null) {
					// A missing language attribute yields an empty string, which getLanguageEnum
					// treats as English.
					language = element.getAttribute(MachineTranslationConstants.DICTIONARY_ENTITY_ELEMENT_LANGUAGE);
					handleDictionaryElements(element, dictionary, criteriaPatternMap, language);
				}

			}
		}
		catch (Exception ex) {
			throw new NLPException(MachineTranslationException.DICTIONARY_NOT_LOADED, ex);
		}
	}

	
	/**
	 * Used to handle Each entity is having a dictionary and pattern for the
	 * provided synonyms.
	 * 
	 * @param element
	 * @param dictionary
	 * @param criteriaPatternMap
	 * @param language 
	 */
	private static void handleDictionaryElements(Element element, HashMap<DictionaryNameFinder, Double> dictionary,
			HashMap<String, Pattern[]> criteriaPatternMap, String language) {
		NodeList entityNodeList = element.getChildNodes();
		// Text and comment children are passed on too; handleDictionaryEntityNode skips everything
		// but elements.
		for(int i=0; i < entityNodeList.getLength(); i++) {
			Node entityNode = entityNodeList.item(i);
			handleDictionaryEntityNode(entityNode, dictionary, criteriaPatternMap, language);
		}
	}

	/**
	 * Used to handle synonyms groups inside each entities.
	 * 
	 * @param entityNode
	 * @param dictionary
	 * @param criteriaPatternMap
	 * @param language
	 */
	private static void handleDictionaryEntityNode(Node entityNode,
			HashMap<DictionaryNameFinder, Double> dictionary, HashMap<String, Pattern[]> criteriaPatternMap, String language) {
		switch(entityNode.getNodeType()) {
		case Node.ELEMENT_NODE :
			Element entityElement = (Element) entityNode;
			String typeAttribute = entityElement.getAttribute(MachineTranslationConstants.DICTIONARY_ENTITY_ELEMENT_TYPE_ATTRIBUTE);
			// The type is accent-normalized without a language, unlike default values and
			// synonyms, and is not used further down.
			typeAttribute = AccentNormalizerUtil.normalizeAccents(typeAttribute);
			NodeList synonymNodeList = entityElement.getChildNodes();
			handlekeywordGroup(synonymNodeList, typeAttribute, dictionary, criteriaPatternMap, language);
			break;
		}
	}

	/**
	 * Used to handle synonyms groups.
	 * 
	 * @param synonymNodeList
	 * @param entityType
	 * @param dictionary
	 * @param criteriaPatternMap
	 * @param language
	 */
	private static void handlekeywordGroup(NodeList synonymNodeList, String entityType, HashMap<DictionaryNameFinder,
			Double> dictionary, HashMap<String, Pattern[]> criteriaPatternMap, String language) {
		// Declared outside the loop, so after a non-element child the previous group's default
		// value is still set and that group's synonyms would be added again as an empty name
		// finder.
		String defaultValue = null;
		for(int j=0; j < synonymNodeList.getLength(); j++) {
			Node synonymNode = synonymNodeList.item(j);
			// A new list per child, so each name finder holds only the synonyms of its own group.
			ArrayList<String> synonymList = new ArrayList<String>();
			switch (synonymNode.getNodeType()) {
			case Node.ELEMENT_NODE :
				Element synonymSubGroupElement = (Element) synonymNode;
				defaultValue = synonymSubGroupElement.getAttribute(MachineTranslationConstants.DICTIONARY_ENTITY_ELEMENT_DEFAULTVALUE_ATTRIBUTE);
				defaultValue = AccentNormalizerUtil.normalizeAccents(defaultValue, MachineTranslationUtil.getLanguageEnum(language));
				NodeList synonymSubNodeList = synonymSubGroupElement.getChildNodes();
				handleChildKeyword(synonymSubNodeList, defaultValue, dictionary, criteriaPatternMap, synonymList, MachineTranslationUtil.getLanguageEnum(language));
				break;
			}
			// Groups with an empty or missing default value still get patterns in
			// criteriaPatternMap but no name finder.
			if(defaultValue != null && defaultValue.length() > 0) {
				addToDictionary(synonymList.toArray(new String[synonymList.size()]), defaultValue, dictionary);
			}
		}
	}

	/**
	 * To handle synonyms.
	 * 
	 * @param synonymNodeList
	 * @param defaultValue
	 * @param dictionary
	 * @param criteriaPatternMap
	 * @param synonymList
	 * @param language
	 */
	private static void handleChildKeyword(NodeList synonymNodeList, String defaultValue,
			HashMap<DictionaryNameFinder, Double> dictionary, HashMap<String, Pattern[]> criteriaPatternMap, 
			ArrayList<String> synonymList, Language language) {
		LinkedHashSet<Pattern> patternSet = new LinkedHashSet<Pattern>();
		for(int j=0; j < synonymNodeList.getLength(); j++) {
			Node synonymNode = synonymNodeList.item(j);
			switch (synonymNode.getNodeType()) {
			case Node.ELEMENT_NODE:
				Element synonymElement = (Element) synonymNode;
				String synonym = synonymElement.getTextContent();
				// Lowercasing comes before accent normalization and trimming, so pattern keys and
				// dictionary entries match in the same normalized form.
				synonym = synonym.toLowerCase();
				synonym = AccentNormalizerUtil.normalizeAccents(synonym, language );
				String trimmedSynonym = synonym.trim(); 
				synonymList.add(trimmedSynonym) ;
				// Synonym text is compiled as a regular expression, so characters such as '.' or
				// '(' in the xml keep their regex meaning, and an invalid one aborts the whole
				// load.
				Pattern pattern = Pattern.compile(trimmedSynonym);
				patternSet.add(pattern);
				break;
			}
		}
		// Merge with patterns already registered for the same default value
		if(criteriaPatternMap.containsKey(defaultValue)) {
			Pattern[] parentPatterns = criteriaPatternMap.get(defaultValue);
			// This is the same set object, not a copy; new patterns stay first and earlier ones
			// for the same default value are appended, with duplicates dropped by the set.
			LinkedHashSet<Pattern> refinedPatternList = patternSet;
			refinedPatternList.addAll(Arrays.asList(parentPatterns));
			criteriaPatternMap.put(defaultValue, refinedPatternList.toArray(new Pattern[refinedPatternList.size()]));
		}
		else {
			criteriaPatternMap.put(defaultValue, patternSet.toArray(new Pattern[patternSet.size()]));
		}

	}

	/**
	 * Used to fill the dictionary map with a name finder for the given synonyms.
	 * 
	 * @param synonyms
	 * @param defaultValue
	 * @param dictionary
	 */
	private static void addToDictionary(String[] synonyms, String defaultValue,
			HashMap<DictionaryNameFinder, Double> dictionary) {

		Dictionary synonymDict = getDict(synonyms);
		// Every name finder gets the same fixed probability; a DictionaryNameFinder key that is
		// equal to an existing one replaces its entry.
		dictionary.put(new DictionaryNameFinder(synonymDict, defaultValue), MachineTranslationConstants.DICTIONARY_SYNONYMS_PROB);
	}

	/**
	 * Used to convert provided synonyms to Dictionary object format.
	 * 
	 * @param synonyms
	 * @return
	 */
	private static Dictionary getDict(String[] synonyms) {
		Dictionary dictionary = new Dictionary();
		for(int i=0; i<synonyms.length; i++ ) {
			// Multi-word synonyms become token sequences split on single spaces, e.g. "greater
			// than" becomes ["greater", "than"]; double spaces produce empty tokens.
			dictionary.put(new StringList(synonyms[i].split(MachineTranslationConstants.WHITE_SPACE)));
		}
		return dictionary;
	}

}
