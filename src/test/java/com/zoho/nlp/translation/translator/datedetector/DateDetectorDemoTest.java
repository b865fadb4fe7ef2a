package com.zoho.nlp.translation.translator.datedetector;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.translation.TranslationEngine;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Finds and translates the date of a sentence, as DateDetectorDemo does.
 */
public class DateDetectorDemoTest
{
	@Test
	public void findsAndTranslatesDates() throws Exception
	{
		TranslationEngine.loadTranslationModels(new File("resources").getAbsolutePath());
		NLPThreadLocal.init();
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE", Language.ENGLISH);
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", "RAZ");
		try
		{
			assertEquals("[[2..3) datecriteria]", Arrays.toString(DateDetector.detectDates(new String[]{"orders", "placed", "yesterday"})));

			JSONObject result = new JSONObject(DateParser.ParseDate("orders placed yesterday", true));
			JSONObject date = result.getJSONArray("translatedDates").getJSONObject(0).getJSONObject("dateTimeJSON").getJSONArray("individual_values").getJSONObject(0);
			Calendar yesterday = Calendar.getInstance();
			yesterday.add(Calendar.DATE, -1);
			assertEquals(yesterday.get(Calendar.DAY_OF_MONTH), date.getInt("day"));
			assertEquals(yesterday.get(Calendar.MONTH) + 1, date.getInt("month"));
		}
		finally
		{
			NLPThreadLocal.close();
		}
	}
}
