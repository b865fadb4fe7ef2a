/*
 * Checks the date detector and parser against dates computed from today's calendar. Before each
 * test, the translation models are loaded and a thread-local is opened with English as the query
 * language and "RAZ" as the service. After each test the thread-local is closed, so tests must not
 * close it themselves. ParseDate returns a JSON string whose translatedDates entries carry the
 * result either as a dateTime range string or as a dateTimeJSON object with individual values and
 * ranges. The last test reads a two-word period through the forecast criteria instead.
 */
package com.zoho.nlp.translation.translator.datedetector;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zoho.nlp.DictionaryHolder;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.model.TranslationModelConstants;
import com.zoho.nlp.translation.translator.datedetector.features.CustomTokenClassFeature;
import com.zoho.nlp.translation.translator.datedetector.features.CustomTokenFeature;
import com.zoho.nlp.translation.translator.datedetector.features.TokenClassLoader;
import com.zoho.nlp.translation.translator.forecast.ForeCastDateCriteria;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Finds and translates the date of a sentence, as DateDetectorDemo does.
 */
public class DateDetectorDemoTest
{
	@BeforeEach
	public void setLanguageAndService() throws Exception
	{
		TranslationEngine.loadTranslationModels(new File("resources").getAbsolutePath());
		NLPThreadLocal.init();
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE", Language.ENGLISH);
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", "RAZ");
	}

	@AfterEach
	public void closeThreadLocal()
	{
		NLPThreadLocal.close();
	}

	@Test
	public void findsAndTranslatesDates() throws Exception
	{
		// "yesterday" is token 2, so its span is [2..3).
		assertEquals("[[2..3) datecriteria]", Arrays.toString(DateDetector.detectDates(new String[]{"orders", "placed", "yesterday"})));

		JSONObject result = new JSONObject(DateParser.ParseDate("orders placed yesterday", true));
		JSONObject date = result.getJSONArray("translatedDates").getJSONObject(0).getJSONObject("dateTimeJSON").getJSONArray("individual_values").getJSONObject(0);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		assertEquals(yesterday.get(Calendar.DAY_OF_MONTH), date.getInt("day"));
		// Calendar months count from 0, while the parsed month counts from 1, hence the +1.
		assertEquals(yesterday.get(Calendar.MONTH) + 1, date.getInt("month"));

		// A date inside a longer sentence: the whole last quarter.
		Calendar lastQuarter = Calendar.getInstance();
		lastQuarter.set(Calendar.DAY_OF_MONTH, 1);
		// Integer division rounds the current month down to its quarter start, and 3 is then taken
		// off. In May (month 4) this gives 4/3*3-3 = 0, January. In January it gives -3, which the
		// lenient calendar rolls to October of the previous year.
		lastQuarter.set(Calendar.MONTH, lastQuarter.get(Calendar.MONTH) / 3 * 3 - 3);
		Calendar end = (Calendar) lastQuarter.clone();
		end.add(Calendar.MONTH, 3);
		// One quarter later, less a day, is the last day of that quarter: from January 1 this
		// gives March 31.
		end.add(Calendar.DATE, -1);
		JSONObject sentence = new JSONObject(DateParser.ParseDate("orders from last quarter by region", true));
		// %1$ formats the quarter start and %2$ its end, each as year:month:day, with the day's
		// first and last second.
		assertEquals(String.format("[%1$tY:%1$tm:%1$td:00:00:00 TO %2$tY:%2$tm:%2$td:23:59:59]", lastQuarter, end),
				sentence.getJSONArray("translatedDates").getJSONObject(0).getString("dateTime"));

		// A day and a week: one individual value and one range, each under its own key.
		JSONObject dates = new JSONObject(DateParser.ParseDate("orders yesterday and last week", true))
				.getJSONArray("translatedDates").getJSONObject(0).getJSONObject("dateTimeJSON");
		assertEquals(1, dates.getJSONArray("individual_values").length());
		// "yesterday" yields the single individual value, and "last week" yields the single range.
		assertEquals(1, dates.getJSONArray("ranges").length());
	}

	@Test
	public void trainingKeepsItsTokenClassesWhileAnotherThreadBuildsAGenerator(@TempDir Path dir) throws Exception
	{
		Path classes = Files.write(dir.resolve("tokenclasses.txt"), "sales\tmeasure\n".getBytes());
		TokenClassLoader.loadTokenClassMap(classes.toString());
		// Uses the thread-local opened by setLanguageAndService, which the after-each method
		// closes.
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_DICTIONARY_HOLDER", new DictionaryHolder(Boolean.TRUE));
		TranslationModelConstants.isDateDetectorTraining = Boolean.TRUE;
		try
		{
			CustomTokenFeature feature = new CustomTokenFeature();
			feature.init(null, null);
			Thread other = new Thread(() -> new CustomTokenFeature());
			other.start();
			other.join();
			List<String> features = new ArrayList<>();
			feature.createFeatures(features, new String[]{"sales"}, 0, null);
			assertEquals("wc=measure", features.get(0));
		}
		finally
		{
			// Only the static flags are reset here, since the thread-local is closed after each
			// test.
			TranslationModelConstants.isDateDetectorTraining = Boolean.FALSE;
			CustomTokenClassFeature.setIsTraining(Boolean.FALSE);
		}
	}

	@Test
	public void forecastsTwoWordPeriodsTheTranslationLeavesWithoutType() throws Exception
	{
		// The translation of "six months" has no date type; the two-word fallback reads it.
		ForeCastDateCriteria forecast = new ForeCastDateCriteria();
		forecast.processDateInput("six months");
		assertEquals(DateIndvCriteria.DateType.MONTH, forecast.getType());
		// The duration is read as the number word, six.
		assertEquals(6, forecast.getDuration());
	}
}
