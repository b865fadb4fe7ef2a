/*
 * Runs English phrases through a TranslationEngine built for the "RAZ" service and compares what
 * comes back: the trimmed criteria text, the standardized query, the search or reports plugin
 * filters, or the interval of a numeric bound. The models are loaded once, from the resources
 * folder under the working directory, before any test runs. Every engine is made fresh per call by
 * details, and translate, standardize, startInterval and reportsRange all go through it. A few
 * tests instead call the multi-criteria extractor, DateTimeUtil or the dictionary handler
 * directly.
 */
package com.zoho.nlp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.threadlocal.TranslationThreadLocal;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.TranslationEngine.TranslationType;
import com.zoho.nlp.translation.datastructure.IndvCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericCriteria;
import com.zoho.nlp.translation.machinetranslation.dict.MachineTranslationDictionaryHandler;
import com.zoho.nlp.translation.plugin.TranslationPlugin.ZohoPlugin;
import com.zoho.nlp.translation.plugin.reports.ReportsFilter;
import com.zoho.nlp.translation.plugin.reports.SearchQuery;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;
import com.zoho.nlp.translation.translator.date.util.DateTimeUtil;
import com.zoho.nlp.translation.translator.multicriteria.ExtractMutliCriteriaQueryDetails;

import java.io.File;
import java.util.Calendar;

import opennlp.tools.util.Span;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Translates criteria phrases of each type with the models the build trains, as TranslationDateDemo
 * does.
 */
public class TranslationDateDemoTest
{
	@BeforeAll
	public static void loadModels() throws Exception
	{
		// The path is resolved against the working directory, so the models are found only when
		// the tests run from the folder that holds resources.
		TranslationEngine.loadTranslationModels(new File("resources").getAbsolutePath());
	}

	@Test
	public void translatesCriteriaPhrases() throws Exception
	{
		// A year becomes its whole span, from midnight on the first of January to the last second
		// of the last of December, written as year:month:day:hour:minute:second.
		assertEquals("[2024:01:01:00:00:00 TO 2024:12:31:23:59:59]", translate("in 2024", TranslationType.DATE_CRITERIA));
		assertEquals("[2020:01:01:00:00:00 TO 2022:12:31:23:59:59]", translate("between 2020 and 2022", TranslationType.DATE_CRITERIA));
		// The multi-date type gives one bracketed range per year, separated by a space.
		assertEquals("[2023:01:01:00:00:00 TO 2023:12:31:23:59:59] [2024:01:01:00:00:00 TO 2024:12:31:23:59:59]", translate("2023 and 2024", TranslationType.MULTI_DATE_CRITERIA));
		// Numeric bounds print as doubles, so 100 reads 100.0.
		assertEquals("[ABOVE 100.0]", translate("more than 100", TranslationType.NUMERIC_CRITERIA));
		assertEquals("[BETWEEN 10.0 AND 20.0]", translate("between 10 and 20", TranslationType.NUMERIC_CRITERIA));
		assertEquals("TOP 5", translate("top 5", TranslationType.TOP_BOTTOM_CRITERIA));
		assertEquals("BOTTOM 10 %", translate("bottom 10 percent", TranslationType.TOP_BOTTOM_CRITERIA));
		assertEquals("a*", translate("starts with a", TranslationType.STRING_CRITERIA));
		// A phrase with no numeric part leaves the criteria null; it is read through details
		// because translate would call toString on that null and fail.
		assertNull(details(ZohoPlugin.ZOHO_SEARCH, "sales by region", TranslationType.NUMERIC_CRITERIA).getCriteria());

		// The date dictionary turns "q3" into "quarter 3", whose number is the quarter of the criteria and the search queries.
		TranslationQueryDetails quarter = details(ZohoPlugin.ZOHO_SEARCH, "q3 2023", TranslationType.DATE_CRITERIA);
		// The third quarter is July through September, so the range ends on the 30th.
		assertEquals("[2023:07:01:00:00:00 TO 2023:09:30:23:59:59]", quarter.getCriteria().toString().trim());
		// The first search query of the search plugin gives the quarter both ways round, quarter
		// first and year first.
		assertArrayEquals(new String[]{"Q3 2023", "2023 Q3"}, ((SearchQuery[]) quarter.getPluginFilters())[0].getTransformedQueries());

		// The next quarters start with the first month after the current quarter.
		Calendar nextQuarter = Calendar.getInstance();
		// The day is set to 1 before the month moves, because the lenient Calendar would roll a
		// late day into the following month: 31 January moved to April becomes 1 May.
		nextQuarter.set(Calendar.DAY_OF_MONTH, 1);
		// Calendar months count from 0, so dividing by 3 and multiplying by 3 gives the first
		// month of the current quarter, and adding 3 gives the first month of the next; August (7)
		// gives 6 and then 9, October, while November (10) gives 12, which the Calendar rolls to
		// January of the next year.
		nextQuarter.set(Calendar.MONTH, nextQuarter.get(Calendar.MONTH) / 3 * 3 + 3);
		// range ignores the hour the Calendar still holds and prints fixed start and end times.
		assertEquals(range(nextQuarter, 3), translate("next quarter", TranslationType.DATE_CRITERIA));

		// Decimal and grouped numbers stay one token; "million" belongs to its number.
		assertEquals("[BELOW 2.5]", translate("less than 2.5", TranslationType.NUMERIC_CRITERIA));
		// The comma only groups thousands, so 1,200 stays one number, 1200.
		assertEquals("[ABOVE 1200.0]", translate("greater than 1,200", TranslationType.NUMERIC_CRITERIA));
		assertEquals("[ABOVE 3000000.0]", translate("above 3 million", TranslationType.NUMERIC_CRITERIA));
	}

	@Test
	public void strictBoundIsOpenAndOrEqualBoundClosed() throws Exception
	{
		assertEquals(IndvCriteria.Interval.OPEN_INTERVAL, startInterval("more than 100"));
		assertEquals(IndvCriteria.Interval.CLOSED_INTERVAL, startInterval("greater than or equal to 10"));
	}

	/**
	 * If the phrase yields no criteria, the cast leaves null and reading its ranges throws
	 * NullPointerException; only the start of the first range is checked.
	 */
	private static IndvCriteria.Interval startInterval(String query) throws Exception
	{
		NumericCriteria criteria = (NumericCriteria) details(ZohoPlugin.ZOHO_SEARCH, query, TranslationType.NUMERIC_CRITERIA).getCriteria();
		return criteria.getNumericRangeCriteria()[0].getStartValue().getInterval();
	}

	@Test
	public void multiCriteriaGroupKeepsItsNegation() throws Exception
	{
		// The service is set as TranslationEngine.translate sets it before a multi criteria translation.
		TranslationThreadLocal.setServiceName("RAZ");
		// The spans are token ranges with exclusive ends: the first covers "not" and the second
		// "more than 100", and the negation wraps the numeric group that follows it.
		String[] tokens = {"not", "more", "than", "100"};
		Span[] entities = {new Span(0, 1, "negation"), new Span(1, 4, "numericcriteria")};
		assertEquals("NOT ( [ABOVE 100.0] )", new ExtractMutliCriteriaQueryDetails(tokens, entities, new Span[0]).processMultiCriteria().toString().trim());
	}

	@Test
	public void twoDigitYearIsReadInItsCentury() throws Exception
	{
		// The same two-digit form is placed in different centuries: 23 becomes 2023 and 99 becomes
		// 1999.
		assertEquals(2023, DateTimeUtil.toDate("14 jul 23").get(Calendar.YEAR));
		assertEquals(1999, DateTimeUtil.toDate("14 jul 99").get(Calendar.YEAR));
	}

	@Test
	public void hourInTheAfternoonIsAfterNoon() throws Exception
	{
		// An afternoon hour of 3 is read as 15, twelve hours on.
		assertEquals(15, DateTimeUtil.toDateTimeIndvCriteria("3 afternoon").getHour());
	}

	@Test
	public void criteriaDictionaryNotLoadedIsNull() throws Exception
	{
		// Neither the criteria dictionary nor the pattern map for this service and language is
		// loaded here, and both lookups must give null rather than throw.
		assertNull(MachineTranslationDictionaryHandler.getCriteriaDictionary("RAZ", Language.ENGLISH));
		assertNull(MachineTranslationDictionaryHandler.getPatternMap("RAZ", Language.ENGLISH));
	}

	@Test
	public void seasonKeepsItsRangeBesideWordsHoldingTo() throws Exception
	{
		// "total" holds the letters of "to" but is no "to", so the season still becomes its whole range.
		assertEquals("total " + standardize("from summer"), standardize("total from summer"));
	}

	private static String standardize(String query) throws Exception
	{
		return details(ZohoPlugin.ZOHO_SEARCH, query, TranslationType.DATE_CRITERIA).getStandardizedQuery();
	}

	@Test
	public void reportsRangesAcrossTheTurnOfTheYear() throws Exception
	{
		// An exclusive end in January ends in December of the year before, and an exclusive start
		// in December starts in January of the year after.
		assertEquals("to 31 Dec 2023 23:59:59", reportsRange("before january 2024"));
		// The exclusive start after December 2023 opens on 1 January 2024, and the exclusive end
		// before January 2025 closes on 31 December 2024; a range with only an end prints as "to"
		// followed by that end.
		assertEquals("01 Jan 2024 00:00:00 to 31 Dec 2024 23:59:59", reportsRange("after december 2023 and before january 2025"));
	}

	private static String reportsRange(String query) throws Exception
	{
		// Reports queries go through the reports plugin, and only the first plugin filter, cast to
		// ReportsFilter, is read.
		return ((ReportsFilter) details(ZohoPlugin.ZOHO_REPORTS, query, TranslationType.DATE_CRITERIA).getPluginFilters()[0]).getValue();
	}

	/**
	 * The end is the start plus the given months, less one day: 1 October plus 3 months is 1
	 * January, and a day less is 31 December.
	 */
	private static String range(Calendar start, int months)
	{
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.MONTH, months);
		end.add(Calendar.DATE, -1);
		return String.format("[%1$tY:%1$tm:%1$td:00:00:00 TO %2$tY:%2$tm:%2$td:23:59:59]", start, end);
	}

	private static String translate(String query, TranslationType type) throws Exception
	{
		// Uses the search plugin; the trim drops whitespace around the criteria text, and a null
		// criteria fails here.
		return details(ZohoPlugin.ZOHO_SEARCH, query, type).getCriteria().toString().trim();
	}

	private static TranslationQueryDetails details(ZohoPlugin plugin, String query, TranslationType type) throws Exception
	{
		// A new engine is built on each call for the given plugin, and every translation uses the
		// "RAZ" service and English.
		return new TranslationEngine(plugin).translate(query, type, Boolean.TRUE, "RAZ", Language.ENGLISH);
	}
}
