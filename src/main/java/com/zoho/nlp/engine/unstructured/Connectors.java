package com.zoho.nlp.engine.unstructured;

/**
 * Defines the constants used to find the language specific replacement for the connector tokens.
 */
public class Connectors {

	private static final String WHITESPACE = " ";
	/**
	 * The comma is already padded and is never passed through the language lookup, so it stays the
	 * same in every language.
	 */
	private static final String COMMA = " , ";
	private static final String ON = " on ";
	private static final String IN = " in ";
	private static final String IS = " is ";
	private static final String AS = " as ";
	private static final String AND = " and ";
	private static final String OF = " of ";

	/**
	 * Gets the white space.
	 *
	 * @return the white space
	 */
	public static String getWHITESPACE() {
		// Returned as is, with no language lookup.
		return WHITESPACE;
	}

	/**
	 * Gets the comma.
	 *
	 * @return the comma
	 */
	public static String getCOMMA() {
		return COMMA;
	}

	/**
	 * Gets the on.
	 *
	 * @return the on
	 */
	public static String getON() {
		// The key passed to the lookup keeps its surrounding spaces, so dictionary keys must match
		// " on " with spaces included.
		String connector = ConnectorsUtil.getLanguageSpecificConnector(ON);
		return getWhiteSpaceAddedConnector(connector);
	}

	/**
	 * Gets the in.
	 *
	 * @return the in
	 */
	public static String getIN() {
		String connector = ConnectorsUtil.getLanguageSpecificConnector(IN);
		return getWhiteSpaceAddedConnector(connector);
	}

	/**
	 * Gets the is.
	 *
	 * @return the is
	 */
	public static String getIS() {
		String connector = ConnectorsUtil.getLanguageSpecificConnector(IS);
		return getWhiteSpaceAddedConnector(connector);
	}

	/**
	 * Gets the as.
	 *
	 * @return the as
	 */
	public static String getAS() {
		String connector = ConnectorsUtil.getLanguageSpecificConnector(AS);
		return getWhiteSpaceAddedConnector(connector);
	}

	/**
	 * Gets the and.
	 *
	 * @return the and
	 */
	public static String getAND() {
		String connector = ConnectorsUtil.getLanguageSpecificConnector(AND);
		return getWhiteSpaceAddedConnector(connector);
	}

	/**
	 * Gets the of.
	 *
	 * @return the of
	 */
	public static String getOF() {
		String connector = ConnectorsUtil.getLanguageSpecificConnector(OF);
		return getWhiteSpaceAddedConnector(connector);
	}

	/**
	 * Gets the white space added connector.
	 * <p>
	 * Adds the whitespace at the beginning and end of the connectors.
	 *
	 * @param connector the connector
	 * @return the white space added connector
	 */
	private static String getWhiteSpaceAddedConnector(String connector) {
		// The lookup may return the padded English key unchanged, so the result can carry two
		// spaces on each side, e.g. "  on  ".
		return WHITESPACE + connector + WHITESPACE;
	}
}
