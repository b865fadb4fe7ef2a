/*
 * Maps a single token to a coarse class used by the feature generators: number, separator, or one
 * of the markers si, sdi, ei, edi and eq. The lookup arrays are turned into sets once in the
 * static initializer. getTokenClass tests them in a fixed order and returns null when nothing
 * matches.
 */
package com.zoho.nlp.translation.translator.numeric.features;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class StringPattern {

	/**
	 * Provides the various string pattern methods for the given text.
	 *
	 */

	private static String[] numberInWords = new String[] { "one", "two", "three", "four", "five", "six", "seven",
			"eight", "nine", "ten", "twenty", "thirty", "forty", "fifty", "sixty", "seventy", "eighty", "ninety",
			"hundred", "thousand", "lakh", "million", "crore", "billion", "hundreds", "thousands", "lakhs", "millions",
			"crores", "billions" };

	/**
	 * Entries are matched as literal text against whole tokens, and a token equal to one of them
	 * gets no class at all.
	 */
	private static String[] currencySymbols = new String[] { "\\u20B9", "\\u0024", "\\u00A2", "\\u00A3", "\\u00A4",
			"\\u00A5", "\\u058F", "\\u060B", "\\u07FE", "\\u07FF", "\\u09F2", "\\u09F3", "\\u09FB", "\\u0AF1",
			"\\u0BF9", "\\u0E3F", "\\u17DB", "\\u20A1", "\\u20A2", "\\u20A3", "\\u20A4", "\\u20A5", "\\u20A6",
			"\\u20A7", "\\u20A8", "\\u20A9", "\\u20AA", "\\u20AB", "\\u20AC", "\\u20AD", "\\u20AE", "\\u20AF",
			"\\u20B0", "\\u20B1", "\\u20B2", "\\u20B3", "\\u20B4", "\\u20B5", "\\u20B6", "\\u20B7", "\\u20B8",
			"\\u20BA", "\\u20BB", "\\u20BC", "\\u20BD", "\\u20BE", "\\u20BF", "\\uA838", "\\uFDFC", "\\uFE69",
			"\\uFF04", "\\uFFE0", "\\uFFE1", "\\uFFE5", "\\uFFE6", "\\u11FDD", "\\u11FDE", "\\u11FDF", "\\u11FE0",
			"\\u1E2FF", "\\u1ECB0", "\\u20b9", "\\u0024", "\\u00a2", "\\u00a3", "\\u00a4", "\\u00a5", "\\u058f",
			"\\u060b", "\\u07fe", "\\u07ff", "\\u09f2", "\\u09f3", "\\u09fb", "\\u0af1", "\\u0bf9", "\\u0e3f",
			"\\u17db", "\\u20a1", "\\u20a2", "\\u20a3", "\\u20a4", "\\u20a5", "\\u20a6", "\\u20a7", "\\u20a8",
			"\\u20a9", "\\u20aa", "\\u20ab", "\\u20ac", "\\u20ad", "\\u20ae", "\\u20af", "\\u20b0", "\\u20b1",
			"\\u20b2", "\\u20b3", "\\u20b4", "\\u20b5", "\\u20b6", "\\u20b7", "\\u20b8", "\\u20ba", "\\u20bb",
			"\\u20bc", "\\u20bd", "\\u20be", "\\u20bf", "\\ua838", "\\ufdfc", "\\ufe69", "\\uff04", "\\uffe0",
			"\\uffe1", "\\uffe5", "\\uffe6", "\\u11fdd", "\\u11fde", "\\u11fdf", "\\u11fe0", "\\u1e2ff", "\\u1ecb0" };

	private static Set<String> numberInWordsSet = new HashSet<String>();
	private static Set<String> currencySymbolsSet = new HashSet<String>();

	static {
		numberInWordsSet.addAll(Arrays.asList(numberInWords));
		currencySymbolsSet.addAll(Arrays.asList(currencySymbols));
	}

	public static String getTokenClass(String token) {
		StringBuilder tokenClassBuilder = new StringBuilder();
		// The checks run in order and the first match wins; every comparison is case-sensitive, so
		// "Ten" or "From" get no class.
		if (currencySymbolsSet.contains(token)) {
			// currency symbols get no token class
		} else if (token.contains("0") || token.contains("1") || token.contains("2") || token.contains("3")
				|| token.contains("4") || token.contains("5") || token.contains("6") || token.contains("7")
				|| token.contains("8") || token.contains("9")) {
			// A digit anywhere in the token makes it a number, so "10", "2.5k" and "x1" all give
			// "number".
			tokenClassBuilder.append("number");
		} else if (numberInWordsSet.contains(token)) {
			// Number words are tested before the substring check below, so "thousand", which
			// contains "and", is classed as number rather than separator.
			tokenClassBuilder.append("number");
		} else if (token.contains(",") || token.contains("and")) {
			// This is a substring test, so any token that reaches it and contains a comma or
			// "and", such as "band", becomes a separator.
			tokenClassBuilder.append("separator");
		} else if (token.equals("from")) {
			tokenClassBuilder.append("si");
		} else if (token.equals("after")) {
			tokenClassBuilder.append("sdi");
		} else if (token.equals("upto")) {
			tokenClassBuilder.append("ei");
		} else if (token.equals("before")) {
			tokenClassBuilder.append("edi");
		} else if (token.equals("equal") || token.equals("equals")) {
			tokenClassBuilder.append("eq");
		}
		// An empty builder means no branch matched, and callers treat the resulting null as no
		// feature.
		if (tokenClassBuilder.length() > 0) {
			return tokenClassBuilder.toString().trim();
		} else {
			return null;
		}
	}
}
