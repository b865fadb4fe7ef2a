/*
 * Loads and serves regex string-criteria patterns per service and language. Loading parses an XML
 * file whose root is stringRegexPatterns, turns each child element's type, groupNo, negation and
 * regex attributes into a StringPattern, and stores the resulting array in a shared static map
 * under the service-language key. getStringCriteriaPatterns reads that map for the extractor. Both
 * sides lock on the class, so a reader sees either the old or the new array for a key. Loading
 * must run before lookups, or lookups return null for that key.
 */
package com.zoho.nlp.translation.translator.string;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.translation.model.TranslationModelConstants;
import com.zoho.nlp.translation.model.TranslationModelUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class StringCriteriaPatternHandler {

	/**
	 * Keyed by the service-language key. Readers and writers both synchronize on the class.
	 */
	public static HashMap<String, StringPattern[]> serviceVsStringPatternMap = new HashMap<String, StringPattern[]>();

	private static final Logger LOGGER = Logger.getLogger(StringCriteriaPatternHandler.class.getName());

	/**
	 * When loading is disabled, an empty array is returned without touching the map; when enabled
	 * but not yet loaded, the map gives null.
	 */
	public static StringPattern[] getStringCriteriaPatterns(String serviceName, Language language) {
		FileLoaderProperties properties = getStringCriteriaFileLoaderProperties(serviceName, language);
		if (properties.isLoadingEnabled()) {
			String dictionaryKey = TranslationModelUtil.getServiceLanguageKey(serviceName, language);
			synchronized (StringCriteriaPatternHandler.class) {
				return serviceVsStringPatternMap.get(dictionaryKey);
			}
		}
		return new StringPattern[0];
	}

	public static synchronized void loadStringCriteriaPatterns(String serviceName, Language language)
			throws IOException, ParserConfigurationException, SAXException {
		// Resolves the file properties for the service and language, then delegates to the
		// overload below.
		loadStringCriteriaPatterns(getStringCriteriaFileLoaderProperties(serviceName, language), serviceName, language);
	}

	/**
	 * The array is built in a local list and put into the map only after the whole file has
	 * parsed, so a parse failure keeps any earlier array for that key. Exceptions are caught and
	 * logged here, so the declared checked exceptions never reach callers.
	 */
	public static synchronized void loadStringCriteriaPatterns(FileLoaderProperties properties, String serviceName,
			Language language) throws IOException, ParserConfigurationException, SAXException {

		try {
			if (properties.isLoadingEnabled()) {
				List<StringPattern> stringPatternsArr = new ArrayList<StringPattern>();
				extractAndAddSynonymsToDict(properties.getFilePath(), stringPatternsArr);
				String dictionaryKey = TranslationModelUtil.getServiceLanguageKey(serviceName, language);
				serviceVsStringPatternMap.put(dictionaryKey,
						stringPatternsArr.toArray(new StringPattern[stringPatternsArr.size()]));
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while loading string criteria patterns", e);
		}

	}

	/**
	 * Returns null when the lookup throws NLPException; that exception is logged with no message.
	 */
	private static FileLoaderProperties getStringCriteriaFileLoaderProperties(String serviceName, Language language) {
		FileLoaderProperties properties = null;
		try {
			properties = TranslationModelUtil
					.getFileLoaderProperties(TranslationModelConstants.TRANSLATION_STRINGCRITERIA_PATTERNS_FILE,
							serviceName, language);
		} catch (NLPException ex) {
			Logger.getLogger(StringCriteriaPatternHandler.class.getName()).log(Level.SEVERE, null, ex);
		}
		return properties;
	}

	/**
	 * Only a root element named exactly stringRegexPatterns is processed; any other root leaves
	 * the list unchanged without error. Patterns are appended in document order, which is the
	 * order the extractor tries them.
	 */
	public static void extractAndAddSynonymsToDict(String xmlFile, List<StringPattern> stringPatternsArr)
			throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilder builder = SecurityUtil.getDocumentBuilder();
		Document document = builder.parse(new File(xmlFile));
		Element element = document.getDocumentElement();
		if (element != null && element.getTagName().equals(StringCriteriaConstants.XML_STRING_REGEX_PATTERNS)) {
			handleStringCriteriaRegexPatterns(element, stringPatternsArr);
		}
	}

	private static void handleStringCriteriaRegexPatterns(Element element, List<StringPattern> stringPatternsArr) {
		NodeList entityNodeList = element.getChildNodes();
		// Visits direct children only; nested elements are not read.
		for (int i = 0; i < entityNodeList.getLength(); i++) {
			Node entityNode = entityNodeList.item(i);
			handleDictionaryEntityNode(entityNode, stringPatternsArr);
		}

	}

	private static void handleDictionaryEntityNode(Node entityNode, List<StringPattern> stringPatternsArr) {
		// Only element nodes are handled. Whitespace text and comments between entries fall
		// through the switch and are skipped, and the element's tag name is never checked.
		switch (entityNode.getNodeType()) {
		case Node.ELEMENT_NODE:
			Element entityElement = (Element) entityNode;
			String type = entityElement.getAttribute(StringCriteriaConstants.XML_TYPE);
			String groupNo = entityElement.getAttribute(StringCriteriaConstants.XML_GROUPNO);
			String negation = entityElement.getAttribute(StringCriteriaConstants.XML_NEGATION);
			String regex = entityElement.getAttribute(StringCriteriaConstants.XML_REGEX);

			StringPattern stringPattern = null;

			try {
				// An invalid regex or a non-numeric groupNo makes compile or parseInt throw. The
				// failure is logged and only that entry is dropped, so the rest of the file still
				// loads.
				if (type != null && groupNo != null && negation != null && regex != null) {
					Pattern pattern = Pattern.compile(regex);

					Integer groupNoInteger = Integer.parseInt(groupNo);

					Boolean negationStatus = Boolean.FALSE;

					// Only the exact lowercase string "true" sets negation; "True" or "yes" count
					// as false.
					if (negation.equals("true")) {
						negationStatus = Boolean.TRUE;
					}

					stringPattern = new StringPattern(pattern, groupNoInteger, type, negationStatus);
				}
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Exception occured while reading regex string patterns", e);
			}

			if (stringPattern != null) {
				stringPatternsArr.add(stringPattern);
			}
			break;
		}
	}

}
