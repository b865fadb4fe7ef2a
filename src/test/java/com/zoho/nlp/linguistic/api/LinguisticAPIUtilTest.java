/*
 * Passes single words through LinguisticAPIUtil.pluralize for English and for another language,
 * and phrases through the English linguistic API's title-case and first-letter methods, checking
 * each result against a literal.
 */
package com.zoho.nlp.linguistic.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zoho.nlp.machinetranslation.langdetect.Language;

import org.junit.jupiter.api.Test;

/**
 * English plurals from the rewrite rules (irregular and uninflected words first) and title case.
 */
public class LinguisticAPIUtilTest
{
	@Test
	public void pluralizesByTheFirstMatchingRule()
	{
		// The words cover different endings: consonant plus y, vowel plus y, x, man, an irregular
		// form (mouse) and the plain s default.
		assertEquals("cities", LinguisticAPIUtil.pluralize("city", Language.ENGLISH));
		assertEquals("keys", LinguisticAPIUtil.pluralize("key", Language.ENGLISH));
		assertEquals("boxes", LinguisticAPIUtil.pluralize("box", Language.ENGLISH));
		assertEquals("salesmen", LinguisticAPIUtil.pluralize("salesman", Language.ENGLISH));
		assertEquals("regions", LinguisticAPIUtil.pluralize("region", Language.ENGLISH));
		assertEquals("mice", LinguisticAPIUtil.pluralize("mouse", Language.ENGLISH));
		assertEquals("products", LinguisticAPIUtil.pluralize("product", Language.ENGLISH));
	}

	@Test
	public void wordEndingInOnTakesS()
	{
		assertEquals("seasons", LinguisticAPIUtil.pluralize("season", Language.ENGLISH));
		// season takes s while criterion becomes criteria, so the on ending alone does not choose
		// the irregular form.
		assertEquals("criteria", LinguisticAPIUtil.pluralize("criterion", Language.ENGLISH));
	}

	@Test
	public void irregularAndUninflectedWords()
	{
		assertEquals("people", LinguisticAPIUtil.pluralize("person", Language.ENGLISH));
		// an irregular plural stays as it is
		assertEquals("men", LinguisticAPIUtil.pluralize("men", Language.ENGLISH));
		// An uninflected word comes back unchanged.
		assertEquals("furniture", LinguisticAPIUtil.pluralize("furniture", Language.ENGLISH));
		// other languages keep the word
		assertEquals("city", LinguisticAPIUtil.pluralize("city", Language.OTHER));
	}

	@Test
	public void titleCaseCapitalizesEveryWord()
	{
		// The input mixes case and has a double space; the expected output lowercases the rest of
		// each word and leaves single spaces.
		assertEquals("Total Sales By Region", LinguisticAPIFactory.getInstance(Language.ENGLISH).toTitleCase("tOTAL  sales by REGION"));
		assertEquals("Sales", LinguisticAPIFactory.getInstance(Language.ENGLISH).capitalizeFirstLetter("sales"));
	}
}
