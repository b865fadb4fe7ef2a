/*
 * Reads a dictionary XML file into a TranslationDictionaryHolder by walking down from the root
 * element through entity elements and their subgroup elements to synonym elements. Each synonym is
 * lowercased, accent-normalized for the root's language attribute and trimmed. It is then compiled
 * as a regular expression under its subgroup's defaultValue, and also collected for its entity.
 * Each entity with a non-empty type becomes one weighted DictionaryNameFinder over all its
 * synonyms. The finder map, the pattern map and a RegexNameFinder built from that pattern map then
 * replace the holder's three fields.
 */
package com.zoho.nlp.translation.core;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.accentnormalizer.AccentNormalizerUtil;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.helper.MachineTranslationUtil;
import com.zoho.nlp.resource.NLPResourceExceptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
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

/**
 * DictionaryHandlerUtil class to load dictionary XMLs into a TranslationDictionaryHolder.
 * Element and attribute names used in the dictionary are defined in the DictionaryHandlerConstants class.
 */
public class DictionaryHandlerUtil {

	/**
	 * The holder's fields are replaced even when the root is not tagged dictionary, and in that
	 * case it gets empty maps. SAX and I/O failures surface as NLPException. A synonym that is not
	 * a valid regular expression throws PatternSyntaxException out of Pattern.compile, and nothing
	 * here catches it.
	 */
	public static void extractAndAddSynonymsToDict(String xmlFile, TranslationDictionaryHolder dictHolder) throws ParserConfigurationException, NLPException {
		try {
			// parse XML file
			DocumentBuilder builder = SecurityUtil.getDocumentBuilder();
			Document document = builder.parse(new File(xmlFile));
			Element element = document.getDocumentElement();
			HashMap<DictionaryNameFinder, Double> dictionary = new HashMap<>();
			HashMap<String, Pattern[]> criteriaPatternMap = new HashMap<>();
			String language = null;
			// Under DOM, getAttribute yields an empty string when the language attribute is
			// absent, and that value is passed unchanged to every normalization below.
			if (element != null && element.getTagName().equals(DictionaryHandlerConstants.TRANSALTION_DICTIONARY_ELEMENT)) {
				language = element.getAttribute(DictionaryHandlerConstants.TRANSALTION_ENTITY_ELEMENT_LANGUAGE);
				handleDictionaryElements(element, dictionary, criteriaPatternMap, language);
			}
			dictHolder.setCriteriaDictionary(dictionary);
			dictHolder.setCriteriaPatternMap(criteriaPatternMap);
			dictHolder.setCriteriaNameFinder(new RegexNameFinder(criteriaPatternMap));
		} 
		catch (SAXException ex) {
			throw new NLPException(NLPResourceExceptions.CONSTANTS_DICTIONARY_EXCEPTION);
		} catch (IOException ex) {
			throw new NLPException(NLPResourceExceptions.CONSTANTS_DICTIONARY_EXCEPTION);
		}

	}

	/**
	 * Visits every child node of the root, including text and comment nodes;
	 * handleDictionaryEntityNode acts only on element nodes and skips the rest.
	 */
	private static void handleDictionaryElements(Element element, HashMap<DictionaryNameFinder, Double> dictionary, HashMap<String, Pattern[]> criteriaPatternMap, String language) {
		NodeList entityNodeList = element.getChildNodes();
		for(int i=0;i<entityNodeList.getLength();i++){
			Node entityNode = entityNodeList.item(i);
			handleDictionaryEntityNode(entityNode, dictionary, criteriaPatternMap, language);
		}
	}

	private static void handleDictionaryEntityNode(Node entityNode, HashMap<DictionaryNameFinder, Double> dictionary, HashMap<String, Pattern[]> criteriaPatternMap, String language) {
		switch (entityNode.getNodeType()) {
		case Node.ELEMENT_NODE:
			Element entityElement = (Element) entityNode;
			String typeAttribute = entityElement.getAttribute(DictionaryHandlerConstants.TRANSALTION_ENTITY_ELEMENT_TYPE_ATTRIBUTE);
			// TODO check for accuracy impact due to normalize
			typeAttribute = AccentNormalizerUtil.normalizeAccents(typeAttribute, MachineTranslationUtil.getLanguageEnum(language));
			NodeList synonymNodeList = entityElement.getChildNodes();
			List<String> synonymList = handleSynonyms(synonymNodeList, typeAttribute, dictionary, criteriaPatternMap, language);
			// The emptiness check runs on the normalized type. An entity without a usable type
			// still adds its synonyms to the pattern map, because handleSynonyms has already run,
			// but it gets no dictionary finder.
			if(typeAttribute!=null && typeAttribute.length()>0){
			addToDictionary(synonymList.toArray(new String[synonymList.size()]), typeAttribute, dictionary);
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * Gathers the synonyms of every subgroup element of one entity into a single list. Each
	 * subgroup passes its own normalized defaultValue as its key in the pattern map.
	 */
	private static List<String> handleSynonyms(NodeList synonymNodeList, String synonymType, HashMap<DictionaryNameFinder, Double> dictionary, HashMap<String, Pattern[]> criteriaPatternMap, String language) {
		String defaultValue = null;
		ArrayList<String> synonymList = new ArrayList<String>();
		for(int j=0;j<synonymNodeList.getLength();j++){
			Node synonymNode = synonymNodeList.item(j);
			switch (synonymNode.getNodeType()) {
			case Node.ELEMENT_NODE:
				Element synonymSubGroupElement = (Element) synonymNode;
				defaultValue = synonymSubGroupElement.getAttribute(DictionaryHandlerConstants.TRANSALTION_ENTITY_ELEMENT_DEFAULTVALUE_ATTRIBUTE);
				// TODO check for accuracy impact due to normalize
				defaultValue = AccentNormalizerUtil.normalizeAccents(defaultValue, MachineTranslationUtil.getLanguageEnum(language));
				NodeList synonymSubNodeList = synonymSubGroupElement.getChildNodes();
				synonymSubValues(synonymSubNodeList, defaultValue, dictionary, criteriaPatternMap, synonymList, language);
				break;
			default:
				break;
			}
		}
		return synonymList;
	}

	/**
	 * Handles one subgroup: the full text content of each element child is one synonym, and all of
	 * them become patterns filed under defaultValue.
	 */
	private static void synonymSubValues(NodeList synonymNodeList, String defaultValue, HashMap<DictionaryNameFinder, Double> dictionary, HashMap<String, Pattern[]> criteriaPatternMap, ArrayList<String> synonymList, String language) {
		LinkedHashSet<Pattern> patternSet = new LinkedHashSet<Pattern>();
		for(int j=0;j<synonymNodeList.getLength();j++){
			Node synonymNode = synonymNodeList.item(j);
			switch (synonymNode.getNodeType()) {
			case Node.ELEMENT_NODE:
				Element synonymElement = (Element) synonymNode;
				String synonym = synonymElement.getTextContent();
				// Lowercasing runs before accent normalization and trimming runs after it, so the
				// dictionary list and the pattern receive the same final string.
				synonym = synonym.toLowerCase();
				synonym = AccentNormalizerUtil.normalizeAccents(synonym, MachineTranslationUtil.getLanguageEnum(language));
				String trimmedSynonym = synonym.trim();
				synonymList.add(trimmedSynonym);
				// The synonym is compiled as a regex, not as a literal, so characters such as '.'
				// or '?' keep their regex meaning.
				Pattern pattern = Pattern.compile(trimmedSynonym);
				patternSet.add(pattern);
				break;
			default:
				break;
			}
		}
		// Another subgroup, in this entity or an earlier one, may already have used this
		// defaultValue. In that case the new patterns are listed first and the earlier ones are
		// appended after them.
		if(criteriaPatternMap.containsKey(defaultValue)){
			Pattern[] parentPatterns = criteriaPatternMap.get(defaultValue);
			LinkedHashSet<Pattern> refinedPatternList = patternSet;
			refinedPatternList.addAll(Arrays.asList(parentPatterns));
			criteriaPatternMap.put(defaultValue, refinedPatternList.toArray(new Pattern[refinedPatternList.size()]));
		}else{
			criteriaPatternMap.put(defaultValue, patternSet.toArray(new Pattern[patternSet.size()]));
		}
	}

	/**
	 * Wraps all of one entity's synonyms in a DictionaryNameFinder that tags its matches with the
	 * entity type, weighted by TRANSLATION_SYNONYMS_PROB.
	 */
	private static void addToDictionary(String[] synonyms, String defaultValue, HashMap<DictionaryNameFinder, Double> dictionary) {
		Dictionary synonymDict = getDict(synonyms);
		dictionary.put(new DictionaryNameFinder(synonymDict, defaultValue), DictionaryHandlerConstants.TRANSLATION_SYNONYMS_PROB);
	}

	private static Dictionary getDict(String[] synonyms) {
		Dictionary dictionary = new Dictionary();
		for (int i = 0; i < synonyms.length; i++) {
			// Each synonym becomes a token sequence split on single spaces. For example, 'last
			// month' gives [last, month], while two adjacent spaces would produce an empty token
			// between the words.
			dictionary.put(new StringList(synonyms[i].split(" ")));
		}
		return dictionary;
	}
}
