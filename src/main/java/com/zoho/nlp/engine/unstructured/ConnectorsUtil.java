package com.zoho.nlp.engine.unstructured;

import com.zoho.nlp.machinetranslation.dict.MachineTranslationDictionaryHandler;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Utility class to find the language specific replacement for the connector tokens.
 */
public class ConnectorsUtil {

	/** The Constant LOGGER. */
	private static final Logger LOGGER = Logger.getLogger(ConnectorsUtil.class.getName());

	/**
	 * Gets the language specific connector.
	 * <p>
	 * Finds the language specific replacement for connector tokens.
	 *
	 * @param token the connector token
	 * @return the language specific connector
	 */
	public static String getLanguageSpecificConnector(String token) {

		try {
			Language language = NLPUtil.getQueryLanguage();

			// If the language is english, return the token
			if (language.equals(Language.ENGLISH)) {
				return token;
			}

			return getLanguageSpecificConnector(token, language);
		} catch (Exception e) {
			// Errors are logged and swallowed, so callers always get a string back, never an
			// exception.
			LOGGER.log(Level.SEVERE, "Exception occurred while getting language specific CONNECTOR", e);
			return token;
		}
	}

	/**
	 * Converts the given token to an array.
	 *
	 * @param token the token
	 * @return the token as array
	 */
	public static String[] convertStringToArray(String token) {
		// Returns a one-element array holding the token, which may be null.
		List<String> list = new ArrayList<>();
		list.add(token);
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Gets the matched connector.
	 *
	 * @param token               the token
	 * @param connectorDictionary the connector dictionary
	 * @return the matched connector
	 */
	private static String getMatchedConnector(String token, HashMap<String, Pattern[]> connectorDictionary) {
		String replaceableConnector = null;
		Iterator<Map.Entry<String, Pattern[]>> iterator = connectorDictionary.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry<String, Pattern[]> entry = iterator.next();
			String connector = entry.getKey();
			Pattern[] patterns = entry.getValue();

			// This is a linear scan comparing keys with equals, so at most one entry can match and
			// the first hit ends the loop.
			if (connector.equals(token)) {
				// Only the first pattern's source text is used as the replacement; an empty array
				// here would throw and end in the English fallback.
				replaceableConnector = patterns[0].pattern();
				break;
			}
		}

		return replaceableConnector;
	}

	/**
	 * Gets the language specific connector.
	 * <p>
	 * Gets the connector dictionary for the given language and returns the replacement token.
	 *
	 * @param token    the connector token
	 * @param language the language
	 * @return the language specific connector
	 * @throws Exception the exception
	 */
	public static String getLanguageSpecificConnector(String token, Language language) throws Exception {

		// The dictionary is chosen by both the current service name and the language.
		HashMap<String, Pattern[]> connectorDictionary = MachineTranslationDictionaryHandler.getMachineTranslationConnectorDictionary(NLPUtil.getServiceName(), language);

		if (connectorDictionary != null) {
			// checking whether in our dictionary
			String replaceableConnector = getMatchedConnector(token, connectorDictionary);

			if (replaceableConnector != null) {
				return replaceableConnector;
			}
		}
		// Falls back to the original token when there is no dictionary or no entry for the token.
		return token;
	}
}
