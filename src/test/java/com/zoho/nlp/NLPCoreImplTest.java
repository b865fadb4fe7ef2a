package com.zoho.nlp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zoho.nlp.machinetranslation.langdetect.Language;

import org.junit.jupiter.api.Test;

/**
 * The text helpers of the default core: English stemming, accent folding (Spanish and French fold
 * Latin letters, English keeps the word) and standardizing (lower case, single spaces).
 */
public class NLPCoreImplTest
{
	private final NLPCoreImpl core = new NLPCoreImpl();

	@Test
	public void stemsEnglishWords()
	{
		assertEquals("sale", core.stem("sales"));
		// The stemmer returns stems rather than words, so "categories" becomes "categori".
		assertEquals("categori", core.stem("categories"));
		assertEquals("order", core.stem("ordered"));
	}

	@Test
	public void foldsAccentsOfLatinLanguagesOnly()
	{
		assertEquals("ano pasado", core.normalizeAccents("año pasado", Language.SPANISH));
		assertEquals("ete", core.normalizeAccents("été", Language.FRENCH));
		// English keeps the accent; only the Spanish and French cases fold "ñ" and "é".
		assertEquals("año", core.normalizeAccents("año", Language.ENGLISH));
	}

	@Test
	public void standardizesCaseAndSpaces()
	{
		// Leading and trailing spaces are dropped, inner runs become one space, and every letter
		// is lowered.
		assertEquals("total sales by region", core.standardize("  Total   Sales by REGION "));
	}
}
