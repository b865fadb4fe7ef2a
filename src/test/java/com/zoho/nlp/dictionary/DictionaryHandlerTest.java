/*
 * Each test writes a small synonym XML into a temporary directory and loads it under the
 * phrase-synonym type, the name "DICTTEST" and English. It then fetches the stored dictionary map
 * back from DictionaryHandler and matches it against a token array with PhraseSynUtil. The first
 * test also runs the regex finder of the dictionary that was returned.
 */
package com.zoho.nlp.dictionary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.phrasesyn.PhraseSynDictionary;
import com.zoho.nlp.phrasesyn.PhraseSynUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import opennlp.tools.util.Span;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Phrase synonyms read from a synonym XML: each phrase is found in a query's tokens under the
 * defaultValue of its group, both as a dictionary entry and as a regular expression.
 */
public class DictionaryHandlerTest
{
	/**
	 * JUnit injects this directory and deletes it after the test, so the XML files need no
	 * cleanup.
	 */
	@TempDir
	Path dir;

	@Test
	public void phrasesAreFoundUnderTheirDefaultValue() throws Exception
	{
		Path xml = dir.resolve("synonyms.xml");
		Files.write(xml, ("<dictionary language=\"en\">\n"
				+ " <entity type=\"connector\"><group defaultValue=\"by\"><s>Grouped By</s><s>for each</s></group></entity>\n"
				+ " <entity type=\"rank\"><group defaultValue=\"top\"><s>best \\d+</s></group></entity>\n"
				+ "</dictionary>").getBytes(StandardCharsets.UTF_8));
		// "Grouped By" is written in capitals, yet the expected spans show it matching the
		// lower-case tokens.
		SynonymDictionary dictionary = DictionaryHandler.loadDictionary(PhraseSynDictionary.PHRASE_SYNONYM, "DICTTEST", Language.ENGLISH, xml.toString());

		String[] tokens = "total sales grouped by region for each year".split(" ");
		Span[] spans = PhraseSynUtil.getPhraseSynMatches(tokens, DictionaryHandler.getDictionaryMap(PhraseSynDictionary.PHRASE_SYNONYM, "DICTTEST", Language.ENGLISH));
		// Span is Comparable, so sorting by start makes the expected string independent of match
		// order.
		Arrays.sort(spans);
		// Span ends are exclusive: "grouped by" is tokens 2–3, giving [2..4), and "for each" is
		// tokens 5–6, giving [5..7). Both carry the group's defaultValue "by" as their type.
		assertEquals("[[2..4) by, [5..7) by]", Arrays.toString(spans));

		// The pattern "best \d+" matches the tokens "best" and "5", giving [0..2) under
		// defaultValue "top".
		Span[] regexSpans = dictionary.getRegexNameFinder().find("best 5 regions by sales".split(" "));
		assertEquals("[[0..2) top]", Arrays.toString(regexSpans));
	}

	@Test
	public void eachGroupOfAnEntityKeepsItsOwnDefaultValue() throws Exception
	{
		Path xml = dir.resolve("groups.xml");
		Files.write(xml, ("<dictionary language=\"en\">\n"
				+ " <entity type=\"connector\"><group defaultValue=\"by\"><s>grouped by</s></group><group defaultValue=\"for\"><s>for each</s></group></entity>\n"
				+ "</dictionary>").getBytes(StandardCharsets.UTF_8));
		DictionaryHandler.loadDictionary(PhraseSynDictionary.PHRASE_SYNONYM, "DICTTEST", Language.ENGLISH, xml.toString());

		String[] tokens = "total sales grouped by region for each year".split(" ");
		Span[] spans = PhraseSynUtil.getPhraseSynMatches(tokens, DictionaryHandler.getDictionaryMap(PhraseSynDictionary.PHRASE_SYNONYM, "DICTTEST", Language.ENGLISH));
		Arrays.sort(spans);
		// Each group keeps its own defaultValue: "for each" now comes back typed "for", not "by".
		assertEquals("[[2..4) by, [5..7) for]", Arrays.toString(spans));
	}
}
