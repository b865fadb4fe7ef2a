/*
 * Fills a fresh holder with an English month name and with date and date-time templates, then
 * checks the narration of one date and time.
 */
package com.zoho.nlp.narration.xml.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zoho.nlp.machinetranslation.langdetect.Language;

import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * Date narrations over a holder filled with the English templates of the narration XML.
 */
public class DateNarrationHandlerTest
{
	@Test
	public void fullDateTimeNarrationHasTheTime()
	{
		NarrationTemplatesHolder holder = new NarrationTemplatesHolder();
		// Month 3 is keyed by its number as a string; the output shows March, and the day and hour
		// appear without leading zeros.
		holder.getSeasonalMonthTemplates().put(Language.ENGLISH, Collections.singletonMap("3", "March"));
		holder.getFullDateTemplates().put(Language.ENGLISH, "$monthno$ $dayno$, $year$");
		holder.getFullDateTimeTemplates().put(Language.ENGLISH, "$monthno$ $dayno$, $year$ $hourno$:$minuteno$:$secondno$");

		assertEquals("March 5, 2024 9:30:15", DateNarrationHandler.getFullDateTimeNarration(2024, 3, 5, 9, 30, 15, Language.ENGLISH, holder));
	}
}
