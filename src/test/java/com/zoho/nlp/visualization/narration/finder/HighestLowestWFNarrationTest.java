/*
 * Narrates the highest and lowest values of an average discount measure under a DIFFERENCE window
 * function, grouped by absolute month over a date dimension. The peak-valley data holds a minimum
 * of 0.2 and a maximum of 0.6, each with one category. Templates are handed to
 * EnglishTemplatesInCache.call for just the duration of the lambda. Every template text equals its
 * own sub-category name, so the narrated sentence shows which case the narration picked.
 */
package com.zoho.nlp.visualization.narration.finder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.zoho.nlp.computationengine.CategoryPeakValley;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.function.WindowFunctionHolder;
import com.zoho.nlp.insights.InsightService;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.insightdata.HighestLowestWFInsight;
import com.zoho.nlp.insights.narration.xml.EnglishTemplatesInCache;
import com.zoho.nlp.insights.narration.xml.InsightNarrationTemplatesHandler;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.narration.xml.MetaSets;
import com.zoho.nlp.narration.xml.TemplateInfo;
import com.zoho.nlp.visualization.narration.NarrationInsightData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * Narration of the highest and lowest value of a window-function measure, with plain English
 * templates put into the insight template cache for the test; the cache is restored afterwards.
 */
public class HighestLowestWFNarrationTest
{
	/**
	 * A month-over-month difference whose highest and lowest values are both below 1 is still
	 * narrated.
	 */
	@Test
	public void differenceBelowOneIsNarrated() throws Exception
	{
		// The conf uses the default insight service, English for India, and UTC as the time zone.
		DescriptiveIOConf conf = new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getTimeZone("UTC"));
		InsightMeasure rate = new InsightMeasure(1L, 1L, 1L, "orders", "discount", ColumnType.DECIMAL_NUMBER, Function.AVERAGE);
		rate.setWindowFunction(new WindowFunctionHolder(WindowFunction.DIFFERENCE, 0));
		InsightDimension orderDate = new InsightDimension(1L, 1L, 2L, "orders", "order_date", ColumnType.DATE, null);
		// Values and categories are set as strings after construction with null arguments.
		CategoryPeakValley peakValley = new CategoryPeakValley(null, null, null);
		peakValley.setMinValue("0.2");
		peakValley.setMaxValue("0.6");
		// Each extreme has exactly one category.
		peakValley.setMinCategories(Collections.singletonList("1672531200000"));
		peakValley.setMaxCategories(Collections.singletonList("1675209600000"));
		HighestLowestWFInsight insight = new HighestLowestWFInsight(conf, peakValley, rate, orderDate);
		insight.setDateFunction(Function.ABS_MONTH);

		Map<String, Map<MetaSets, TemplateInfo>> subCategories = new HashMap<>();
		// Templates for cases 1 to 9 are all present, keyed by a null MetaSets. Any case the code
		// picks then has text, and the text names the case.
		for (int i = 1; i <= 9; i++)
		{
			String subCategory = "INSIGHT_MINMAX_WINDOWFUNCTION_CASE" + i + "_SC";
			subCategories.put(subCategory, new HashMap<>(Collections.singletonMap((MetaSets) null, new TemplateInfo(subCategory, false))));
		}
		Map<String, Map<String, Map<MetaSets, TemplateInfo>>> categories = new HashMap<>();
		categories.put("INSIGHT_MINMAX_WINDOWFUNCTION_CAT", subCategories);
		// The title category has a default sub-category with its own text.
		categories.put("INSIGHT_TITLE", Collections.singletonMap("INSIGHT_TITLE_SUB_CATEGORY_DEFAULT", Collections.singletonMap((MetaSets) null, new TemplateInfo("Insights for", false))));
		Map<String, Map<Language, Map<String, Map<String, Map<MetaSets, TemplateInfo>>>>> templates = new HashMap<>();
		// Templates are filed under the "DEFAULT" service key and English, matching the conf
		// above.
		templates.put("DEFAULT", Collections.singletonMap(Language.ENGLISH, categories));
		NarrationInsightData narration = EnglishTemplatesInCache.call(InsightNarrationTemplatesHandler.class, templates, () -> new HighestLowestWFNarration().getNarrationInsightData(insight));
		assertNotNull(narration);
		// The expected string is the case 1 template followed by a full stop, so values below 1
		// land on case 1 and are not skipped.
		assertEquals("INSIGHT_MINMAX_WINDOWFUNCTION_CASE1_SC.", narration.getInsightInStr().trim());
	}
}
