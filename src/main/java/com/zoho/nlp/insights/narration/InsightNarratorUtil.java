/*
 * Builds pieces of insight narration text. It wraps values in HTML spans that are coloured or
 * bolded by narration type, and formats percentages, ordinals, top/bottom phrases and
 * concentration lists. It also assembles alt tokens that list seasonal period dates or anomaly
 * expected values. The span helpers share a static type-to-colour map filled once at class load,
 * and isColorCodeType checks that map to decide whether a type gets an inline colour. Raw date
 * strings pass through InsightDateUtil.MSDateConversion and then DateNarrationUtil, using the
 * language, fiscal year, week configuration and time zone from the given configuration.
 */
package com.zoho.nlp.insights.narration;

import com.zoho.nlp.dataholder.format.ColumnFormatUtil;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.dataholder.format.Separator;
import com.zoho.nlp.dataholder.format.SeparatorUtil;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.concentration.ConcentrationValue;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.db.InsightDateUtil;
import com.zoho.nlp.insights.narration.xml.InsightNarrationTemplatesHandler;
import com.zoho.nlp.insights.timeseries.Outlier;
import com.zoho.nlp.insights.unit.UnitType;
import com.zoho.nlp.linguistic.api.LinguisticAPI;
import com.zoho.nlp.linguistic.api.LinguisticAPIFactory;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.narration.xml.TopBottomType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class InsightNarratorUtil
{
	/**
	 * Only the four types put here get a colour, so getColorCode returns null for any other type
	 * and isColorCodeType is true only for these keys.
	 */
	private static final Map<InsightNarrationType, String> INSIGHT_NARRATION_COLOR_PICKER_MAP = new HashMap<>();

	static
	{
		INSIGHT_NARRATION_COLOR_PICKER_MAP.put(InsightNarrationType.NUMBER, "#a37272");
		INSIGHT_NARRATION_COLOR_PICKER_MAP.put(InsightNarrationType.POSITIVE_NUMBER, "#34a850");
		INSIGHT_NARRATION_COLOR_PICKER_MAP.put(InsightNarrationType.NEGATIVE_NUMBER, "#cc0000");
		INSIGHT_NARRATION_COLOR_PICKER_MAP.put(InsightNarrationType.DATE_HIGHLIGHT, "#525252");
	}

	/**
	 * Chooses the markup by type: a coloured span for map types, a bold span for KEY_TEXT_VALUE,
	 * and a plain span otherwise or when the type is null. Escaping runs only when encode is
	 * exactly TRUE, so null acts as false.
	 */
	public static String getHtmlSpan(String entity, InsightNarrationType insightNarrationType, Boolean encode)
	{
		if (Boolean.TRUE.equals(encode))
		{
			entity = escapeHtml(entity);
		}
		if (insightNarrationType != null)
		{
			if (isColorCodeType(insightNarrationType))
			{
				String colorCode = getColorCode(insightNarrationType);
				return "<span style=\"color: " + colorCode + ";\"> " + entity + " </span>";
			}
			else if (insightNarrationType == InsightNarrationType.KEY_TEXT_VALUE)
			{
				return "<span> <strong>" + entity + " </strong> </span>";
			}
			else
			{
				return "<span>" + entity + " </span>";
			}
		}
		return "<span>" + entity + " </span>";
	}

	/**
	 * Branches the same way as getHtmlSpan, but the escaped altValue is added as a title attribute
	 * only in the coloured branch; bold and plain spans omit it.
	 */
	public static String getHtmlSpanWithAltTag(String entity, String altValue, InsightNarrationType insightNarrationType, Boolean encode)
	{
		if (Boolean.TRUE.equals(encode))
		{
			entity = escapeHtml(entity);
		}
		if (insightNarrationType != null)
		{
			if (isColorCodeType(insightNarrationType))
			{
				String colorCode = getColorCode(insightNarrationType);
				return "<span style=\"color: " + colorCode + ";\" title=\"" + escapeHtml(altValue) + "\"> " + entity + " </span>";
			}
			else if (insightNarrationType == InsightNarrationType.KEY_TEXT_VALUE)
			{
				return "<span> <strong>" + entity + " </strong> </span>";
			}
			else
			{
				return "<span>" + entity + " </span>";
			}
		}
		return "<span>" + entity + " </span>";
	}

	/**
	 * Replaces the five HTML-special characters with entities, e.g. a<b & "c" becomes a&lt;b &amp;
	 * &quot;c&quot;; null comes back as null.
	 */
	private static String escapeHtml(String value)
	{
		if (value == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Always shows two decimals, e.g. 12.5 gives 12.50%; the decimal mark follows the JVM default
	 * locale because no locale is passed to String.format.
	 */
	public static String getPctNarration(Double dblVal)
	{
		return String.format("%.2f", dblVal) + "%";
	}

	/**
	 * Upper-cases only the first character and keeps the rest unchanged, e.g. revenue gives
	 * Revenue; null returns null.
	 */
	public static String convertFirstCharToUpper(String value)
	{
		if (value != null)
		{
			String firstChar = value.charAt(0) + "";
			String remChars = value.substring(1);
			return firstChar.toUpperCase() + remChars;
		}
		return null;
	}

	public static String getColorCode(InsightNarrationType type)
	{
		return INSIGHT_NARRATION_COLOR_PICKER_MAP.get(type);
	}

	public static Boolean isColorCodeType(InsightNarrationType type)
	{
		return INSIGHT_NARRATION_COLOR_PICKER_MAP.keySet().contains(type);
	}

	/**
	 * Derives an English suffix from the last one and two digits: 22 gives nd, while 12 and 112
	 * give th because their last two digits are 12.
	 */
	public static String getOrdinalNumberIndicator(int number, Language lang)
	{
		int units = number % 10;
		int tens = number % 100;
		if (units == 1 && tens != 11)
		{
			return "st";
		}
		else if (units == 2 && tens != 12)
		{
			return "nd";
		}
		else if (units == 3 && tens != 13)
		{
			return "rd";
		}
		return "th";
	}

	/**
	 * One requested item with exactly one value returns that value alone. Otherwise the language
	 * template's $topbotno$ placeholder is filled with the percent when it is non-zero and below
	 * number, formatted with a fresh PercentFormat's separators (e.g. number 10, percent 5 inserts
	 * the formatted 5). In all other cases it is filled with number. A missing template yields
	 * null.
	 */
	public static String getTopBotNarration(TopBottomType type, Integer number, Double percent, String[] values, Language lang)
	{
		if (number == 1 && values.length == number)
		{
			return values[number - 1];
		}
		String topBotTemplate = InsightNarrationTemplatesHandler.getTopBottomNarration(type, lang);
		if (topBotTemplate != null)
		{
			String topBotN = null;
			if (percent != 0 && percent < number)
			{
				PercentFormat pc = new PercentFormat();
				String percentage = ColumnFormatUtil.getFormattedPercentVal(new BigDecimal(String.valueOf(percent)), SeparatorUtil.getSeparatorChar(pc.getThousandSeparator()), SeparatorUtil.getSeparatorChar(pc.getDecimalSeparator()), false, false, 0, null, null);
				topBotN = topBotTemplate.replace("$topbotno$", percentage);
			}
			else
			{
				topBotN = topBotTemplate.replace("$topbotno$", number.toString());
			}
			return topBotN;
		}
		return null;
	}

	/**
	 * A single entry yields just its category value, with no percentage. Otherwise entries run
	 * from the largest key down, each as category (percent) with comma grouping, dot decimals, two
	 * places and no sign. An empty map yields an empty array.
	 */
	static String[] getDescOrderedConcentrationValues(TreeMap<Double, ConcentrationValue> concentrationMap, Language lang, String countryCode)
	{
		List<String> concentrationValues = new ArrayList<>();
		int i = 0;
		if (concentrationMap.size() == 1)
		{
			ConcentrationValue concentrationValue = concentrationMap.firstEntry().getValue();
			String catVal = concentrationValue.getCatVal();
			concentrationValues.add(catVal);
		}
		else
		{
			for (Map.Entry<Double, ConcentrationValue> entry : concentrationMap.descendingMap().entrySet())
			{
				Double key = entry.getKey();
				ConcentrationValue value = entry.getValue();
				char thouSep = SeparatorUtil.getSeparatorChar(Separator.COMMA);
				char deciSep = SeparatorUtil.getSeparatorChar(Separator.DOT);
				boolean showSign = false;
				String pct = ColumnFormatUtil.getFormattedPercentVal(value.getConcentrationPct(), thouSep, deciSep, showSign, Boolean.FALSE, 2, lang, countryCode);
				StringBuilder sb = new StringBuilder();
				sb.append(value.getCatVal()).append(" (").append(pct).append(")");
				concentrationValues.add(sb.toString());
			}
		}
		return concentrationValues.toArray(new String[concentrationValues.size()]);
	}

	/**
	 * Builds a holder keyed INSIGHT_FINAL_DATE_CAT and INSIGHT_SUB_CATEGORY_INFO whose date reads
	 * neglectedDate through the column's date function.
	 */
	static InsightNarrationHolder getcommNeglectedDateInfo(InsightColumn dateCol, String neglectedDate) throws NLPException
	{
		InsightNarrationHolder info = new InsightNarrationHolder("INSIGHT_FINAL_DATE_CAT", "INSIGHT_SUB_CATEGORY_INFO");
		// The created date object becomes the holder's only date.
		InsNRDate insNRDate = new InsNRDate(null, dateCol.getFunction(), neglectedDate);
		info.setInsightDates(new InsNRDate[]{insNRDate});
		return info;
	}

	/**
	 * The visible text is the function's narration, a space and the period index, with its first
	 * letter capitalized by the language's linguistic API. The narrated form of each date value
	 * goes into an unordered-list alt token instead of the text.
	 */
	public static InsNRSingleTxt getSeasonalPeriodText(String[] dateVals, Function dateFun, int periodInd, DescriptiveIOConf insOvrAllConf) throws NLPException
	{
		StringBuilder displayValue = new StringBuilder();
		displayValue.append(InsightNarrationTemplatesHandler.getFunctionNarration(dateFun, insOvrAllConf.getLanguage()));
		displayValue.append(" ");
		displayValue.append(periodInd);
		ArrayList<String> infoPeriodVals = new ArrayList<>();
		for (String dateValue : dateVals)
		{
			infoPeriodVals.add(DateNarrationUtil.getDateNarration(InsightDateUtil.MSDateConversion(insOvrAllConf, dateValue, dateFun), dateFun, insOvrAllConf.getLanguage(), insOvrAllConf.getFiscalYear(), insOvrAllConf.getWeekConfiguration(), null, insOvrAllConf.getTimeZone()));
		}
		LinguisticAPI linguisticAPI = LinguisticAPIFactory.getInstance(insOvrAllConf.getLanguage());
		InsNRSingleTxt insNRSingleTxt = new InsNRSingleTxt(linguisticAPI.capitalizeFirstLetter(displayValue.toString()), InsightNarrationType.KEY_TEXT_VALUE, Boolean.FALSE, Boolean.TRUE);
		insNRSingleTxt.setAltToken(new AltToken(AltToken.Style.UNORDERED_LIST, AltToken.Type.DATA_ALT_TOKEN, infoPeriodVals.toArray(new String[infoPeriodVals.size()])));
		return insNRSingleTxt;
	}

	/**
	 * Lists every lower anomaly and then every upper one, each as its narrated date followed by
	 * its expected value in brackets, formatted with automatic units, comma grouping, dot decimals
	 * and two places.
	 */
	public static AltToken getNormalValueInfo(Outlier[] lowerAnomalies, Outlier[] upperAnomalies, Function dateFunction, InsightsOverallConf insightConfiguration) throws NLPException
	{
		ArrayList<String> normalValueInfoList = new ArrayList<>();
		// Copying into an ArrayList is needed because Arrays.asList returns a fixed-size list,
		// which would reject addAll.
		List<Outlier> anomalies = new ArrayList<>(Arrays.asList(lowerAnomalies));
		anomalies.addAll(Arrays.asList(upperAnomalies));
		for (Outlier anomaly : anomalies)
		{
			String expectedValue = ColumnFormatUtil.getFormattedDecmialVal(BigDecimal.valueOf(anomaly.getExpectedValue().doubleValue()), UnitType.AUTO, ',', '.', Boolean.FALSE, 2, insightConfiguration.getLanguage(), insightConfiguration.getCountryCode());
			String dateValue = DateNarrationUtil.getDateNarration(InsightDateUtil.MSDateConversion(insightConfiguration, anomaly.getDateTime(), dateFunction), dateFunction, insightConfiguration.getLanguage(), insightConfiguration.getFiscalYear(), insightConfiguration.getWeekConfiguration(), null, insightConfiguration.getTimeZone());
			String normalValueInfo = dateValue + " (" + expectedValue + ")";
			normalValueInfoList.add(normalValueInfo);
		}
		// The target array is sized to the combined anomaly count, which equals the list size, so
		// toArray fills it exactly.
		return new AltToken(AltToken.Style.UNORDERED_LIST, AltToken.Type.DATA_ALT_TOKEN, normalValueInfoList.toArray(new String[lowerAnomalies.length + upperAnomalies.length]));
	}
}
