/*
 * Turns computed insight data into narrated text and builds the insight objects that carry it.
 * Narration fills a template looked up by language, category, subcategory and, for services other
 * than DEFAULT, a meta set. Literal text between placeholders is appended as it stands, and each
 * placeholder is resolved by its type and a one-digit slot against the holder's arrays of numbers,
 * texts, columns, dates, functions and top/bottom entries. A builder's main holder is narrated
 * first and its info holders after it, all into the same Insight. The other static methods test
 * thresholds, emptiness or equality on growth, peak/valley, aggregate and correlation results, and
 * append DescriptiveID insights to a list the caller passes in.
 */
package com.zoho.nlp.insights.narration;

import com.zoho.nlp.computationengine.CategoryAggregate;
import com.zoho.nlp.computationengine.CategoryGrowth;
import com.zoho.nlp.computationengine.CategoryPeakValley;
import com.zoho.nlp.computationengine.Growth;
import com.zoho.nlp.computationengine.OngoingDateDetails;
import com.zoho.nlp.computationengine.PeakValley;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.dataholder.format.ColumnFormatUtil;
import com.zoho.nlp.dataholder.format.CurrencyFormat;
import com.zoho.nlp.dataholder.format.Format;
import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.dataholder.format.SeparatorUtil;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.InsightService;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.correlation.CorrelatedEntity;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.CategoryCorrelationInsight;
import com.zoho.nlp.insights.insightdata.CategoryWiseInclineDeclineInsight;
import com.zoho.nlp.insights.insightdata.CategoryWiseInclineDeclineInsight.InclineDeclineInsightType;
import com.zoho.nlp.insights.insightdata.ComparativeMinMaxInsight;
import com.zoho.nlp.insights.insightdata.CriteriaMinMaxInsight;
import com.zoho.nlp.insights.insightdata.CriteriaSumInsight;
import com.zoho.nlp.insights.insightdata.CriteriaWiseInclineDeclineInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ExplainDataInclineDeclineInsight;
import com.zoho.nlp.insights.insightdata.LargestSingleInclineDeclineInsight;
import com.zoho.nlp.insights.insightdata.PeerCorrelationInsight;
import com.zoho.nlp.insights.narration.AltToken.Style;
import com.zoho.nlp.insights.narration.AltToken.Type;
import com.zoho.nlp.insights.narration.xml.InsightNarrationTemplatesHandler;
import com.zoho.nlp.insights.test.InsightTestUtil;
import com.zoho.nlp.insights.threadlocal.InsightThreadLocalUtil;
import com.zoho.nlp.linguistic.api.LinguisticAPI;
import com.zoho.nlp.linguistic.api.LinguisticAPIFactory;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.narration.xml.MetaSet;
import com.zoho.nlp.narration.xml.SeparatorType;
import com.zoho.nlp.narration.xml.TemplateInfo;
import com.zoho.nlp.narration.xml.TopBottomType;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.regex.Matcher;

/**
 * All methods are static, and the only class-level state is the two lookup maps below, filled once
 * when the class loads; every narration result lives in the Insight or list the caller supplies.
 */
public class InsightNarrator {

	/**
	 * Pairs short lower-case function tokens, such as "dc" or "absmonth", with Function constants;
	 * the static block below fills it.
	 */
	private static final BidirectionalMap<String, Function> FUNCTION_TYPE_MAP = new BidirectionalMap<>();
	/**
	 * English display words for a subset of the same tokens; "sum" gives "total" and "count" gives
	 * "number", and tokens without an entry, such as the trigonometric ones, have no display word
	 * here.
	 */
	private static final Map<String, String> FUNCTION_VS_DISPLAYSTRING = new HashMap<>();
	
	static {

		// Aggregate and math tokens come first; they are the short forms, so "dc" stands for
		// DISTINCT_COUNT.
		FUNCTION_TYPE_MAP.put("dimension", Function.DIMENSION);
		FUNCTION_TYPE_MAP.put("measure", Function.MEASURE);
		FUNCTION_TYPE_MAP.put("range", Function.RANGE);
		FUNCTION_TYPE_MAP.put("max", Function.MAXIMUM);
		FUNCTION_TYPE_MAP.put("min", Function.MINIMUM);
		FUNCTION_TYPE_MAP.put("sum", Function.SUM);
		FUNCTION_TYPE_MAP.put("average", Function.AVERAGE);
		FUNCTION_TYPE_MAP.put("count", Function.COUNT);
		FUNCTION_TYPE_MAP.put("dc", Function.DISTINCT_COUNT);
		FUNCTION_TYPE_MAP.put("variance", Function.VARIANCE);
		FUNCTION_TYPE_MAP.put("stddev", Function.STANDARD_DEVIATION);
		FUNCTION_TYPE_MAP.put("median", Function.MEDIAN);
		FUNCTION_TYPE_MAP.put("mode", Function.MODE);
		FUNCTION_TYPE_MAP.put("median", Function.MEDIAN);
		FUNCTION_TYPE_MAP.put("frequency", Function.FREQUENCY);
		FUNCTION_TYPE_MAP.put("absolute", Function.ABSOLUTE);
		FUNCTION_TYPE_MAP.put("acos", Function.ACOS);
		FUNCTION_TYPE_MAP.put("acosh", Function.ACOSH);
		FUNCTION_TYPE_MAP.put("acot", Function.ACOT);
		FUNCTION_TYPE_MAP.put("asin", Function.ASIN);
		FUNCTION_TYPE_MAP.put("asinh", Function.ASINH);
		FUNCTION_TYPE_MAP.put("atan", Function.ATAN);
		FUNCTION_TYPE_MAP.put("atanh", Function.ATANH);
		
		// Date-part, date-time and geographic tokens, then the distinct-count tokens that pair a
		// time unit with distinct counting, e.g. "mydc" with MONTH_YEAR_DISCTINCT_COUNT; absolute
		// forms such as "absmonth" stay separate from plain "month".
		FUNCTION_TYPE_MAP.put("year", Function.YEAR);
		FUNCTION_TYPE_MAP.put("absquarter", Function.ABS_QUARTER);
		FUNCTION_TYPE_MAP.put("absmonth", Function.ABS_MONTH);
		FUNCTION_TYPE_MAP.put("absweek", Function.ABS_WEEK);
		FUNCTION_TYPE_MAP.put("fulldate", Function.FULLDATE);
		FUNCTION_TYPE_MAP.put("quarter", Function.QUARTER);
		FUNCTION_TYPE_MAP.put("month", Function.MONTH);
		FUNCTION_TYPE_MAP.put("week", Function.WEEK);
		FUNCTION_TYPE_MAP.put("weekday", Function.WEEKDAY);
		FUNCTION_TYPE_MAP.put("day", Function.DAY);
		FUNCTION_TYPE_MAP.put("hour", Function.HOUR);
		FUNCTION_TYPE_MAP.put("minute", Function.MINUTE);
		FUNCTION_TYPE_MAP.put("datetime", Function.DATE_TIME);
		FUNCTION_TYPE_MAP.put("actual", Function.ACTUAL);
		FUNCTION_TYPE_MAP.put("seasonal", Function.SEASONAL);
		FUNCTION_TYPE_MAP.put("relative", Function.RELATIVE);
		FUNCTION_TYPE_MAP.put("geo", Function.GEO);
		FUNCTION_TYPE_MAP.put("continent", Function.CONTINENT);
		FUNCTION_TYPE_MAP.put("country", Function.COUNTRY);
		FUNCTION_TYPE_MAP.put("state_province", Function.STATE_PROVINCE);
		FUNCTION_TYPE_MAP.put("county", Function.COUNTY);
		FUNCTION_TYPE_MAP.put("city", Function.CITY);
		FUNCTION_TYPE_MAP.put("zipcode", Function.ZIP_CODE);
		FUNCTION_TYPE_MAP.put("ydc", Function.YEAR_DISTINCT_COUNT);
		FUNCTION_TYPE_MAP.put("mdc", Function.MONTH_DISTINCT_COUNT);
		FUNCTION_TYPE_MAP.put("qdc", Function.QUARTER_DISCTINCT_COUNT);
		FUNCTION_TYPE_MAP.put("wdc", Function.WEEK_DISTINCT_COUNT);
		FUNCTION_TYPE_MAP.put("hdc", Function.HOUR_DISTINCT_COUNT);
		FUNCTION_TYPE_MAP.put("wddc", Function.WEEKDAY_DISTINCT_COUNT);
		FUNCTION_TYPE_MAP.put("qydc", Function.QUARTER_YEAR_DISTINCT_COUNT);
		FUNCTION_TYPE_MAP.put("wydc", Function.WEEK_YEAR_DISTINCT_COUNT);
		FUNCTION_TYPE_MAP.put("mydc", Function.MONTH_YEAR_DISCTINCT_COUNT);
		FUNCTION_TYPE_MAP.put("ddc", Function.DATE_DISTINCT_COUNT);
		FUNCTION_TYPE_MAP.put("dtdc", Function.DATE_TIME_DISTINCT_COUNT);
		
		// Several display words differ from their token: "fulldate" is shown as "day", and the
		// absolute date units are shown as the bare unit.
		FUNCTION_VS_DISPLAYSTRING.put("sum", "total");
		FUNCTION_VS_DISPLAYSTRING.put("max", "maximum");
		FUNCTION_VS_DISPLAYSTRING.put("min", "minimum");
		FUNCTION_VS_DISPLAYSTRING.put("average", "average");
		FUNCTION_VS_DISPLAYSTRING.put("stddev", "standard deviation");
		FUNCTION_VS_DISPLAYSTRING.put("variance", "variance");
		FUNCTION_VS_DISPLAYSTRING.put("median", "median");
		FUNCTION_VS_DISPLAYSTRING.put("mode", "mode");
		FUNCTION_VS_DISPLAYSTRING.put("frequency", "frequency");
		FUNCTION_VS_DISPLAYSTRING.put("absolute", "absolute");
		FUNCTION_VS_DISPLAYSTRING.put("count", "number");
		FUNCTION_VS_DISPLAYSTRING.put("dc", "distinct count");
		FUNCTION_VS_DISPLAYSTRING.put("measure", "measure");
		FUNCTION_VS_DISPLAYSTRING.put("range", "range");
		FUNCTION_VS_DISPLAYSTRING.put("dimension", "dimension");
		FUNCTION_VS_DISPLAYSTRING.put("fulldate", "day");
		FUNCTION_VS_DISPLAYSTRING.put("absmonth", "month");
		FUNCTION_VS_DISPLAYSTRING.put("absquarter", "quarter");
		FUNCTION_VS_DISPLAYSTRING.put("absweek", "week");
		
	}
	
	/**
	 * Narrates every holder of the builder into one Insight. The main holder goes first, then each
	 * info holder in the builder's order, so their text is appended in that sequence. When
	 * development mode is on for the current thread, the test utility runs on the same builder and
	 * configuration before any narration.
	 */
	public static void updateInsight(Insight insight, InsightNarratorBuilder insightNarratorBuilder, DescriptiveIOConf insightConfiguration) throws NLPException {
		Boolean isDevelopment = isDevolopment();
		if(isDevelopment) {
			InsightTestUtil.test(insight, insightNarratorBuilder, insightConfiguration.getInsightService(), insightConfiguration.getLanguage(),
					insightConfiguration.getCountryCode(), insightConfiguration);
		}
		InsightNarrationHolder insightNarrationHolder = insightNarratorBuilder.getInsightNarrationHolder();
		buildInsight(insight, insightNarrationHolder, insightConfiguration);
		for(InsightNarrationHolder insightInfo : insightNarratorBuilder.getInsightInfoHolders()) {
			buildInsight(insight, insightInfo, insightConfiguration);
		}
	}
	
	/**
	 * Walks the chosen template from left to right with a cursor. Literal text up to each
	 * placeholder is appended, the placeholder is resolved, and the cursor then moves past it; any
	 * tail left after the last placeholder is appended at the end. For a 20-character template
	 * with one placeholder spanning characters 6 to 11, characters 0 to 5 are appended, the
	 * placeholder is resolved, the cursor becomes 12, and characters 12 to 19 are appended.
	 */
	private static void buildInsight(Insight insight, InsightNarrationHolder insightNarrationHolder, DescriptiveIOConf insightConfiguration) throws NLPException {
		String insightCat = insightNarrationHolder.getInsightCategory();
		String insightSubCat = insightNarrationHolder.getInsightSubCategory();
		InsightService insightService = insightConfiguration.getInsightService();
		Language lang = insightConfiguration.getLanguage();
		MetaSet metaSet = getMetaSet(insightService, insightNarrationHolder);
		TemplateInfo templateInfo = InsightNarrationTemplatesHandler.getInsightTemplate(insightService, lang, insightCat, insightSubCat, metaSet);
		if(templateInfo != null) {
			String template = templateInfo.getTemplate();
			Boolean info = templateInfo.getInfo();
			// The template's info flag sends all text from this holder to the info part of the
			// Insight instead of the narration part.
			InsightContentType insightContentType = info ? InsightContentType.INSIGHT_INFO : InsightContentType.INSIGHT_NARRATION;
			Matcher matcher = InsightNarratorConstants.INSIGHT_TEMPLATE_PLACEHOLDER_REGEX_PATTERN.matcher(template);
			int pointer = 0;
			while (matcher.find()) {
				String group = matcher.group();
				Integer startIndex = matcher.start();
				Integer endIndex = matcher.end();
			    //Narrate the data between the pointer and startIndex
				if((startIndex - 1) >= pointer) {
					String beforeWord = template.substring(pointer, startIndex);
					insight.updateInsight(beforeWord, insightContentType);
				}
				Boolean insightsPlaceHolderUpdate = updateInsightPlaceHolder(insightNarrationHolder, insight, group, insightContentType, insightConfiguration);
				// A FALSE result stops this holder, and the rest of the template is left
				// unappended; failures arrive as exceptions, not through this result.
				if(Objects.equals(insightsPlaceHolderUpdate, Boolean.FALSE)) {
					return;
				}
				// Matcher.end() is exclusive, so the next literal segment starts right after the
				// match.
				pointer = endIndex;
			}
			// Appends the trailing text after the last placeholder, or the whole template when it
			// contains none.
			if(pointer < template.length()) {
				String lastPhrase = template.substring(pointer,  template.length());
				insight.updateInsight(lastPhrase, insightContentType);
			}
		}
		else {
			// A missing template is raised as an error instead of producing an empty narration.
			throw new NLPException(InsightExceptions.INSIGHT_TEMPLATE_NOT_FOUND_EXCEPTION);
		}
	}
	
	/**
	 * Creates a new Insight for the group and fills it through updateInsight, so the caller
	 * receives it fully narrated.
	 */
	public static Insight getInsight(InsightNarratorBuilder insightNarratorBuilder, InsightGroup insightGroup, DescriptiveIOConf insightConfiguration) throws NLPException {
		Insight insight = new Insight(insightGroup);
		updateInsight(insight, insightNarratorBuilder, insightConfiguration);
		return insight;
	}
	
	/**
	 * Only services other than DEFAULT choose templates by meta set; for the DEFAULT service the
	 * lookup always gets null.
	 */
	private static MetaSet getMetaSet(InsightService insightService, InsightNarrationHolder insightNarrationHolder) {
		if(insightService != InsightService.DEFAULT) {
			return insightNarrationHolder.getMetaSet();
		}
		return null;
	}
	
	/**
	 * Resolves one placeholder match into text appended to the Insight. The match is split by
	 * position: the first and last characters are dropped, the character before the last is the
	 * slot digit, and the part in between is the type. A six-character match wrapping "num2" gives
	 * type "num" and slot 2, which reads index 1 of the number array. Returns TRUE when it
	 * completes, and any failure is raised as an NLPException.
	 */
	private static Boolean updateInsightPlaceHolder(InsightNarrationHolder insightNarrationHolder, Insight insight, String placeHolder, InsightContentType insightContentType, DescriptiveIOConf insightConfiguration) throws NLPException {
		try {
			Language lang = insightConfiguration.getLanguage();
			String countryCode = insightConfiguration.getCountryCode();
			String placeHolderType = placeHolder.substring(1,  placeHolder.length() - 2);
			// Slots are single digits, so each type can address slots 1 to 9. A digit of 0 gives
			// index -1 and a non-digit fails to parse; both end as the wrapped narration exception
			// below.
			Integer placeHolderIndex = Integer.parseInt(placeHolder.substring(placeHolder.length() - 2, placeHolder.length() - 1));
			
			InsNRNum[] insightNumValArr = insightNarrationHolder.getInsightNumVals();
			InsNRTxt[] insightTextValArr = insightNarrationHolder.getInsightTextVals();
			InsNRCol[] insightCols = insightNarrationHolder.getInsightCols();
			InsNRDate[] insightDates = insightNarrationHolder.getInsightDates();
			InsNRDatePrep[] insightDatePreps = insightNarrationHolder.getInsNRDatePreps();
			InsNRDateFun[] insightDateFuns = insightNarrationHolder.getInsightDateFuns();
			InsNRFun[] insightFuns = insightNarrationHolder.getInsightFuns();
			InsNRTopBot[] insightTopBots = insightNarrationHolder.getInsNRTopBots();
			// Template slots count from one, while the holder arrays count from zero.
			placeHolderIndex = placeHolderIndex - 1;
			switch(placeHolderType) {
				// A Format on the value selects currency, percent or number formatting with that
				// format's settings; without one the value is narrated by its plain string form.
				case "num" : 
					InsNRNum insightNumVal = insightNumValArr[placeHolderIndex];
					Format format = insightNumVal.getFormat();
					if(format != null) {
						insight.updateInsight(getNumValNarration(insightNumVal.getVal(), format, lang, countryCode), insightNumVal.getNarrationType(), insightContentType);
					}
					else {
						insight.updateInsight(getNumValNarration(insightNumVal.getVal(), lang, countryCode), insightNumVal.getNarrationType(), insightContentType);
					}
					break;
				case "fun" :
					InsNRFun insNRFun = insightFuns[placeHolderIndex];
					// A null entry in the function array narrates nothing. Capitalisation applies
					// only when the flag is TRUE and the looked-up text is non-empty.
					Boolean capitalizeFirstLetterOfFun = insNRFun != null ? insNRFun.doCaptializeFirstLetter() : null;
					if(insNRFun != null) {
						String funStr = InsightNarrationTemplatesHandler.getFunctionNarration(insNRFun.getFunction(), lang);
						if(capitalizeFirstLetterOfFun != null && capitalizeFirstLetterOfFun && funStr != null && !funStr.isEmpty()) {
							LinguisticAPI linguisticAPI = LinguisticAPIFactory.getInstance(lang);
							funStr = linguisticAPI.capitalizeFirstLetter(funStr);
						}
						insight.updateInsight(funStr, insightContentType);
					}
					break;
				case "datefun" : 
					InsNRDateFun insNRDateFun = insightDateFuns[placeHolderIndex];
					if(insNRDateFun != null && insNRDateFun.getFunction() != null) {
						Function dateFunction = insNRDateFun.getFunction();
						// In English, a FULLDATE function flagged to display as a day uses the DAY
						// wording instead.
						if(dateFunction == Function.FULLDATE && lang == Language.ENGLISH && insNRDateFun.doDisplayDateAsDay()) {
							dateFunction = Function.DAY;
						}
						String funStr = InsightNarrationTemplatesHandler.getFunctionNarration(dateFunction, lang);
						// When asked, the language's LinguisticAPI supplies the plural form.
						if(insNRDateFun.doPluralize()) {
							LinguisticAPI linguisticAPI = LinguisticAPIFactory.getInstance(lang);
							funStr = linguisticAPI.pluralize(funStr);
						}
						// A function with no narration text appends nothing.
						if(funStr != null) {
							insight.updateInsight(funStr, insightContentType);
						}
					}
					break;
				case "date" : 
					InsNRDate insNRDate = insightDates[placeHolderIndex];
					if(insNRDate != null) {
						DateVal[] dates = insNRDate.getDates();
						Function function = insNRDate.getFunction();
						// Narrates each date with the configured fiscal year, week setup and time
						// zone, and joins the dates with language separators. No separator comes
						// before the first date, LAST_BEFORE_ELEMENT comes before each middle
						// date, and LAST_ELEMENT comes before the final one. Three dates give d1,
						// separator, d2, last separator, d3; two dates give d1, last separator,
						// d2.
						if(function != null && dates != null) {
							for(int i = 0; i < dates.length; i++) {
								DateVal date = dates[i];
								String dateNarration = DateNarrationUtil.getDateNarration(date.getDateTimeStr(), function, lang,
										insightConfiguration.getFiscalYear(), insightConfiguration.getWeekConfiguration(), null,
										insightConfiguration.getTimeZone());
								if(i > 0 && i == dates.length - 1) {
									insight.updateInsight(InsightNarrationTemplatesHandler.getSeparatorNarration(SeparatorType.LAST_ELEMENT, lang), insightContentType);
								}
								else if(i > 0 && i != dates.length - 1){
									insight.updateInsight(InsightNarrationTemplatesHandler.getSeparatorNarration(SeparatorType.LAST_BEFORE_ELEMENT, lang), insightContentType);
								}
								// Extra information on a date is attached as an unordered-list
								// alternative token; the date text itself is passed with encoding
								// off.
								AltToken altToken = null;
								if(date.getAdditionalInfo() != null) {
									altToken = new AltToken(Style.UNORDERED_LIST, Type.DATA_ALT_TOKEN, date.getAdditionalInfo());
								}
								insight.updateInsight(dateNarration, altToken, insNRDate.getNarrationType(), insightContentType, Boolean.FALSE);
							}
						}
					}
					break;
				case "text" : 
					InsNRTxt insNRTxt = insightTextValArr[placeHolderIndex];
					if(insNRTxt != null) {
						// A single text may be title-cased. A multi text passes its parts, parent
						// value and alt token through unchanged. Any other InsNRTxt kind appends
						// nothing.
						if(insNRTxt instanceof InsNRSingleTxt) {
							InsNRSingleTxt insNRSingleText = (InsNRSingleTxt) insNRTxt;
							Boolean capitalizeFirstLetterVal = insNRSingleText.doCapitalizeFirstLetter();
							String val = insNRSingleText.getVal();
							// A value already in all upper case, such as "USA", is kept as it is
							// and not title-cased.
							boolean isValUpperCase = val != null && val.equals(val.toUpperCase());
							if(capitalizeFirstLetterVal != null && capitalizeFirstLetterVal && val != null && !isValUpperCase) {
								LinguisticAPI linguisticAPI = LinguisticAPIFactory.getInstance(lang);
								val = linguisticAPI.toTitleCase(val);
							}
							insight.updateInsight(val, insNRSingleText.getAltToken(), insNRTxt.getNarrationType(), insightContentType, insNRSingleText.doEncode()); 
						}
						else if(insNRTxt instanceof InsNRMultiTxt) {
							InsNRMultiTxt insNRMultiTxt = (InsNRMultiTxt) insNRTxt;
							String[] content = insNRMultiTxt.getContent();
							AltToken metaAltToken = insNRMultiTxt.getAltToken();
							String parentVal = insNRMultiTxt.getParentVal();
							Boolean encode = insNRMultiTxt.doEncode();
							InsightNarrationType insightNarrationType = insNRMultiTxt.getNarrationType();
							insight.updateInsight(content, metaAltToken, parentVal, insightNarrationType, insightContentType, encode);
						}
					}
					break;
				case "col" :
					// Column slot: the display name is title-cased unless it is already all upper
					// case, then made plural when asked, and appended as COLUMN_NAME text with
					// encoding on. getColName applies the same two steps but returns the string.
					InsNRCol insNRCol = insightCols[placeHolderIndex];
					InsightColumn insightColumn = insNRCol.getInsightColumn();
					Boolean capitalizeFirstLetter = insNRCol.doCapitalizeFirstLetter();
					String colName = insightColumn.getDisplayColumnName();
					boolean isValueUpperCase = colName.equals(colName.toUpperCase());
					LinguisticAPI linguisticAPI = LinguisticAPIFactory.getInstance(lang);
					if(capitalizeFirstLetter != null && capitalizeFirstLetter && colName != null && !isValueUpperCase) {
						colName = linguisticAPI.toTitleCase(colName);
					}
					Boolean pluralize = insNRCol.doPluralize();
					if(pluralize != null && pluralize && colName != null) {
						colName = linguisticAPI.pluralize(colName);
					}
					insight.updateInsight(colName, InsightNarrationType.COLUMN_NAME, insightContentType, Boolean.TRUE);
					break;
				case "dateprep" : 
					// Date prepositions depend only on the function; an entry without one appends
					// nothing.
					InsNRDatePrep insNRDatePrep = insightDatePreps[placeHolderIndex];
					if(insNRDatePrep != null) {
						Function function = insNRDatePrep.getFunction();
						if(function != null) {
							insight.updateInsight(InsightNarrationTemplatesHandler.getDatePrepNarration(function, lang), insightContentType);
						}
					}
					break;
				case "topbot":
					// A top/bottom slot is narrated only when it has both a type and a count; the
					// percentage may be null. When ranked values are present they go along as an
					// ordered-list alt token, so their order is kept.
					InsNRTopBot insNRTopBot = insightTopBots[placeHolderIndex];
					TopBottomType type = insNRTopBot.getTopBottom();
					Integer number = insNRTopBot.getNumber();
					Double percent = insNRTopBot.getPercentage();
					String[] values = insNRTopBot.getValues();
					if(type != null && number != null) {
						String topBotNarration = InsightNarratorUtil.getTopBotNarration(type, number, percent, values, lang);
						if(topBotNarration != null && values != null) {
							AltToken altToken = new AltToken(Style.ORDERED_LIST, Type.DATA_ALT_TOKEN, values);
							insight.updateInsight(topBotNarration, altToken, InsightNarrationType.KEY_TEXT_VALUE, insightContentType, Boolean.TRUE);
						}
						else if(topBotNarration != null) {
							insight.updateInsight(topBotNarration, InsightNarrationType.KEY_TEXT_VALUE, insightContentType);
						}
					}
					break;
				// A placeholder type outside the known set fails the whole narration.
				default :
					throw new NLPException(InsightExceptions.INSIGHT_NARRATION_EXCEPTION);
			}
		}
		catch (NLPException ne) {
			throw ne;
		}
		catch (Exception e) {
			throw new NLPException(InsightExceptions.INSIGHT_NARRATION_EXCEPTION, e, "Exception occured while updating the insights placeholder with value");
		}
		return Boolean.TRUE;
	}

	/**
	 * Development mode is on only when the thread-local attribute is a String equal to "true",
	 * ignoring case; a Boolean TRUE or any other object counts as off.
	 */
	private static boolean isDevolopment() {
		Object devMode = InsightThreadLocalUtil.getAttribute("INSIGHT_DEVELOPMENT_MODE");
		return (devMode != null && devMode instanceof String && ((String) devMode).equalsIgnoreCase("true"));
	}
	
	/**
	 * Builds the standard deviation insight for two measures, with two column slots and a single
	 * text slot holding "total". The method only checks that both deviations are present; their
	 * values are not placed in the holder. Returns null when either is missing.
	 */
	public static Insight getStdDevInsightNarration(InsightColumn firstMeaCol, Double firstMeaStdDev,
			InsightColumn secondMeaCol, Double secondMeaStdDev, InsightGroup insightGroup, DescriptiveIOConf insightConfiguration) throws NLPException {
		String insightCategory;
		String insightSubCategory;
		insightCategory = "INSIGHT_STDDEV_CAT";
		insightSubCategory = "INSIGHT_SUB_CATEGORY_DEFAULT";
		if(firstMeaStdDev != null && secondMeaStdDev != null) {
			InsNRCol insNRCol1 = new InsNRCol(firstMeaCol);
			InsNRCol insNRCol2 = new InsNRCol(secondMeaCol);
			InsNRSingleTxt insightTextVal1 =  new InsNRSingleTxt("total");
			InsNRCol[] insightCols = {insNRCol1, insNRCol2};
			InsNRSingleTxt[] insightTextVals = {insightTextVal1};
			InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
			insightNarrationHolder.setInsightCols(insightCols); 
			insightNarrationHolder.setInsightTextVals(insightTextVals);
			return getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration);
		}
		return null;
	}
	
	/**
	 * Adds one CategoryCorrelationInsight per measure entry, all against the same non-date
	 * dimension. Positive entries come first, then negative ones, each in its map's iteration
	 * order. The configuration comes from dbProp and is cast to DescriptiveIOConf.
	 */
	public static void getOnlyOneNonDateColCorrelationInsightNarrationViz(
			Map<InsightMeasure, CorrelatedEntity> meaVSStrongPosCorrCatVals,
			Map<InsightMeasure, CorrelatedEntity> meaVSStrongNegCorrCatVals, InsightDimension nonDateDimension,
			DBProp dbProp, List<DescriptiveID> insightList) throws NLPException {
		for (Entry<InsightMeasure, CorrelatedEntity> entry : meaVSStrongPosCorrCatVals.entrySet()) {
			InsightMeasure key = entry.getKey();
			CorrelatedEntity value = entry.getValue();
			CategoryCorrelationInsight criteriaCorrelationInsight = new CategoryCorrelationInsight(key, nonDateDimension, value, (DescriptiveIOConf) dbProp.getInsightConfiguration());
			insightList.add(criteriaCorrelationInsight);
		}
		for (Entry<InsightMeasure, CorrelatedEntity> entry : meaVSStrongNegCorrCatVals.entrySet()) {
			InsightMeasure key = entry.getKey();
			CorrelatedEntity value = entry.getValue();
			CategoryCorrelationInsight criteriaCorrelationInsight = new CategoryCorrelationInsight(key, nonDateDimension, value, (DescriptiveIOConf) dbProp.getInsightConfiguration());
			insightList.add(criteriaCorrelationInsight);
		}
	}
	
	/**
	 * Adds one PeerCorrelationInsight per non-empty list, in a fixed order: strong, moderate and
	 * marginal positives, then the same three for negatives. Between zero and six insights are
	 * appended, and every list must be non-null because size() is called on each.
	 */
	public static void getPeerSpecificCorrelationInsightNarration(List<CorrelatedEntity> strongPositives,
			List<CorrelatedEntity> moderatePositives, List<CorrelatedEntity> marginalPositives,
			List<CorrelatedEntity> strongNegatives, List<CorrelatedEntity> moderateNegatives,
			List<CorrelatedEntity> marginalNegatives, InsightMeasure insightMeasure, InsightDimension nonDateDimension,
			DBProp dbProp, List<DescriptiveID> insightList, DescriptiveIOConf insightsOverallConfiguration) throws NLPException {
		if(strongPositives.size() > 0) {
			PeerCorrelationInsight peerCorrelationInsight = new PeerCorrelationInsight(insightMeasure, nonDateDimension, strongPositives, insightsOverallConfiguration);
			insightList.add(peerCorrelationInsight);
		}
		if(moderatePositives.size() > 0) {
			PeerCorrelationInsight peerCorrelationInsight = new PeerCorrelationInsight(insightMeasure, nonDateDimension, moderatePositives, insightsOverallConfiguration);
			insightList.add(peerCorrelationInsight);
		}
		if(marginalPositives.size() > 0) {
			PeerCorrelationInsight peerCorrelationInsight = new PeerCorrelationInsight(insightMeasure, nonDateDimension, marginalPositives, insightsOverallConfiguration);
			insightList.add(peerCorrelationInsight);
		}
		if(strongNegatives.size() > 0) {
			PeerCorrelationInsight peerCorrelationInsight = new PeerCorrelationInsight(insightMeasure, nonDateDimension, strongNegatives, insightsOverallConfiguration);
			insightList.add(peerCorrelationInsight);
		}
		if(moderateNegatives.size() > 0) {
			PeerCorrelationInsight peerCorrelationInsight = new PeerCorrelationInsight(insightMeasure, nonDateDimension, moderateNegatives, insightsOverallConfiguration);
			insightList.add(peerCorrelationInsight);
		}
		if(marginalNegatives.size() > 0) {
			PeerCorrelationInsight peerCorrelationInsight = new PeerCorrelationInsight(insightMeasure, nonDateDimension, marginalNegatives, insightsOverallConfiguration);
			insightList.add(peerCorrelationInsight);
		}
	}

	/**
	 * The insight is built before the check, so a constructor failure surfaces even when the
	 * insight would be dropped. It is kept only when the focused min and max differ;
	 * Objects.equals treats two nulls as equal, so a case where both are missing is dropped too.
	 */
	public static void getComparativeMinMaxInsightNarration(InsightMeasure measure, InsightDimension nonDateDim,
			InsightDimension dateDimension, Function dateFun, CategoryPeakValley peakValley,
			PeakValley focusedPeakValley, DBProp dbProp, InsightMeta insightMeta, String focusedCriteria, List<DescriptiveID> insightData) throws NLPException {
		ComparativeMinMaxInsight insight = new ComparativeMinMaxInsight(insightMeta, dbProp, measure, nonDateDim,
				dateDimension, dateFun, peakValley, focusedPeakValley, focusedCriteria, (DescriptiveIOConf) dbProp.getInsightConfiguration());
		if(!Objects.equals(focusedPeakValley.getMinValue(), focusedPeakValley.getMaxValue())) {
			insightData.add(insight);
		}
	}
	
	/**
	 * Adds one CriteriaWiseInclineDeclineInsight per category key of the largest positive
	 * percentage change map, each with the same growth data and date function. A null growth adds
	 * nothing.
	 */
	public static void getOnlyOneNonDateColTrendInsightNarration2(InsightMeasure measure,
			InsightDimension nonDateColumn, InsightDimension dateCol, Function dateFun, CategoryGrowth growthByCategoryDate, InsightMeta insightMeta, DBProp dbProp, List<DescriptiveID> insightData) throws NLPException {
		if(growthByCategoryDate != null) {
			Map<String, ComputationPair<Double, String>> largetstPositiveChangePctCatMap = growthByCategoryDate.getLargestPostiveChangePctCatMap();
			for(Iterator<Entry<String, ComputationPair<Double, String>>> iterator = largetstPositiveChangePctCatMap.entrySet().iterator(); iterator.hasNext();) {
				Entry<String, ComputationPair<Double, String>> entry = iterator.next();
				String catVal = entry.getKey();
				CriteriaWiseInclineDeclineInsight criteriaWiseInclineDeclineInsight = new CriteriaWiseInclineDeclineInsight(insightMeta, measure, nonDateColumn, dateCol, catVal, growthByCategoryDate, (DescriptiveIOConf) dbProp.getInsightConfiguration());
				criteriaWiseInclineDeclineInsight.setFunction(dateFun);
				insightData.add(criteriaWiseInclineDeclineInsight);
			}
		}
	}
	
	/**
	 * Counts the keys as it goes, so only the first five categories in the map's iteration order
	 * are considered: counts 1 to 5 pass, and the sixth key reaches 6. Each sum is turned into
	 * text and read back as a Numeric of the measure's column type. An insight is added only when
	 * that parse gives a value and the measure's function is SUM.
	 */
	public static void getCriteriaSumInsightNarration(InsightMeasure measure, InsightDimension nonDateDim,
			InsightDimension dateDimension, CategoryAggregate categoryAggregate, DBProp dbProp, InsightMeta insightMeta, List<DescriptiveID> insightData) throws NLPException {
		int safeCount = 0;
		for(String catVal : categoryAggregate.getCategoryAggregateMap().keySet()) {
			safeCount++;
			if(safeCount < 6) {
				Numeric sumVal = InsightSQLiteUtil.getNumericVal(measure.getColumnType(), String.valueOf(categoryAggregate.getCategoryAggregateMap().get(catVal).getSum()));
				if(measure.getFunction() == Function.SUM && sumVal != null) {
					CriteriaSumInsight criteriaSumInsight = new CriteriaSumInsight(categoryAggregate, measure, nonDateDim, dateDimension, catVal, insightMeta, (DescriptiveIOConf) dbProp.getInsightConfiguration());
					insightData.add(criteriaSumInsight);
				}
			}
		}
	}
	
	/**
	 * Considers only the first five categories in iteration order, as the sum variant does. A
	 * category is kept only when both extremes parse to a Numeric, both have at least one date,
	 * and the two differ as doubles; a flat series with min 3.0 and max 3.0 gives Double.compare 0
	 * and is skipped.
	 */
	public static void getCriteriaMinMaxInsightNarration(InsightMeasure measure, InsightDimension nonDateDim,
			InsightDimension dateDimension, Function dateFun, CategoryPeakValley categoryPeakValley, DBProp dbProp,
			InsightMeta insightMeta, List<DescriptiveID> insightData) throws NLPException {
		int safeCount = 0;
		for(String catVal : categoryPeakValley.getCategoryPeakValleyMap().keySet()) {
			safeCount++;
			if(safeCount < 6) {
				Numeric minVal = InsightSQLiteUtil.getNumericVal(measure.getColumnType(), categoryPeakValley.getCategoryPeakValleyMap().get(catVal).getMinValue());
				List<String> minValDates = categoryPeakValley.getCategoryPeakValleyMap().get(catVal).getMinDates();
				Numeric maxVal = InsightSQLiteUtil.getNumericVal(measure.getColumnType(), categoryPeakValley.getCategoryPeakValleyMap().get(catVal).getMaxValue());
				List<String> maxValDates = categoryPeakValley.getCategoryPeakValleyMap().get(catVal).getMaxDates();
				if(minVal != null && maxVal != null && minValDates.size() > 0 && maxValDates.size() > 0 && (Double.compare(minVal.toDouble(), maxVal.toDouble()) != 0)) {
					CriteriaMinMaxInsight criteriaMinMaxInsight = new CriteriaMinMaxInsight(categoryPeakValley, measure, nonDateDim, dateDimension, catVal, insightMeta, (DescriptiveIOConf) dbProp.getInsightConfiguration());
					criteriaMinMaxInsight.setFunction(dateFun);
					insightData.add(criteriaMinMaxInsight);
				}
			}
		}
	}

	/**
	 * Turns overall and per-category growth into incline and decline insights. A change counts
	 * only when it is more than 10 in size: 12.5 qualifies as an incline, while exactly -10.0 is
	 * not a decline. The date lists are copied into arrays so they can be compared and passed on.
	 */
	public static void getGrowthInsightNarration2(Growth growthByDate,
			CategoryGrowth growthByCategoryDate, InsightMeasure measure, InsightDimension dateCol,
			InsightDimension nonDateCol, QueryFunction sqlDateFun, DescriptiveIOConf insightConfiguration, List<DescriptiveID> insightData) throws NLPException {
		Double largestNegativePctChg = growthByDate.getLargestNegativeChangeInPct();
		String[] largetNegativePctChgDates = growthByDate.getLargestNegativeChangeInPctDate().toArray(new String[0]);
		String[] largestNegativePctChgPrevDates = growthByDate.getLargestNegativeChangeInPctPrevDate().toArray(new String[0]);
		Numeric largetstNegativeValChg = growthByDate.getLargestNegativeChangeInValue();
		String[] largestNegativeValChgDates = growthByDate.getLargestNegativeChangeInValueDate().toArray(new String[0]);
		String[] largestNegativeValChgPrevDates = growthByDate.getLargestNegativeChangeInValuePrevDate().toArray(new String[0]);
		Double largestPositivePctChg = growthByDate.getLargestPositiveChangeInPct();
		String[] largetPositivePctChgDates = growthByDate.getLargestPositiveChangeInPctDate().toArray(new String[0]);
		String[] largetPositivePctChgPrevDates = growthByDate.getLargestPositiveChangeInPctPrevDate().toArray(new String[0]);
		Numeric largetstPositiveValChg = growthByDate.getLargestPositiveChangeInValue();
		String[] largestPositiveValChgDates = growthByDate.getLargestPositiveChangeInValueDate().toArray(new String[0]);
		String[] largestPositiveValChgPrevDates = growthByDate.getLargestPositiveChangeInValuePrevDate().toArray(new String[0]);
		// Without category growth, each qualifying direction gives one
		// LargestSingleInclineDeclineInsight. Positive figures fill the four trailing arguments
		// and negative figures the four leading ones, with the other side left null.
		if(growthByCategoryDate == null) {
			if(largestPositivePctChg != null && largestPositivePctChg > 10.0) {
				LargestSingleInclineDeclineInsight largestSingleInclineDeclineInsight = new LargestSingleInclineDeclineInsight(insightConfiguration, growthByDate, dateCol, nonDateCol, measure, null, null, null, null, largestPositivePctChg, largetPositivePctChgDates, largetstPositiveValChg, largestPositiveValChgDates);
				largestSingleInclineDeclineInsight.setFunction(InsightFinderUtil.getFunction(sqlDateFun));
				insightData.add(largestSingleInclineDeclineInsight);
			}			
			if(largestNegativePctChg != null && largestNegativePctChg < -10.0) {
				LargestSingleInclineDeclineInsight largestSingleInclineDeclineInsight = new LargestSingleInclineDeclineInsight(insightConfiguration, growthByDate, dateCol, nonDateCol, measure, largestNegativePctChg, largetNegativePctChgDates, largetstNegativeValChg, largestNegativeValChgDates, null, null, null, null);
				largestSingleInclineDeclineInsight.setFunction(InsightFinderUtil.getFunction(sqlDateFun));
				insightData.add(largestSingleInclineDeclineInsight);
			}
		}
		else {
			growthByCategoryDate.getDateVSCatVSGrowth();
			if(largestPositivePctChg != null && largestPositivePctChg > 10.0) {
				// Arrays.equals depends on order. When the largest value change and the largest
				// percentage change fall on the same dates, one combined insight is added.
				// Otherwise two are built from the same arguments and added in this order: one
				// typed ABS_INSIGHT, then one typed PCT_INSIGHT.
				if(Arrays.equals(largestPositiveValChgDates, largetPositivePctChgDates)) {
					CategoryWiseInclineDeclineInsight categoryWiseInclineDeclineInsight = new CategoryWiseInclineDeclineInsight(insightConfiguration, growthByCategoryDate, measure, nonDateCol, dateCol, null, null, null, null, largestPositivePctChg, largetPositivePctChgDates, largetstPositiveValChg,
							largestPositiveValChgDates,
							largestPositiveValChgPrevDates, largetPositivePctChgPrevDates, null, null);
					categoryWiseInclineDeclineInsight.setFunction(InsightFinderUtil.getFunction(sqlDateFun));
					insightData.add(categoryWiseInclineDeclineInsight);
				}
				else {
					CategoryWiseInclineDeclineInsight categoryWiseInclineDeclineInsightAbs = new CategoryWiseInclineDeclineInsight(insightConfiguration, growthByCategoryDate, measure, nonDateCol, dateCol, null, null, null, null, largestPositivePctChg, largetPositivePctChgDates, largetstPositiveValChg,
							largestPositiveValChgDates,
							largestPositiveValChgPrevDates,
							largetPositivePctChgPrevDates, null, null);
					categoryWiseInclineDeclineInsightAbs.setFunction(InsightFinderUtil.getFunction(sqlDateFun));
					categoryWiseInclineDeclineInsightAbs.setInsightType(InclineDeclineInsightType.ABS_INSIGHT);
					CategoryWiseInclineDeclineInsight categoryWiseInclineDeclineInsightPct = new CategoryWiseInclineDeclineInsight(insightConfiguration, growthByCategoryDate, measure, nonDateCol, dateCol, null, null, null, null, largestPositivePctChg, largetPositivePctChgDates, largetstPositiveValChg,
							largestPositiveValChgDates,
							largestPositiveValChgPrevDates,
							largetPositivePctChgPrevDates, null, null);
					categoryWiseInclineDeclineInsightPct.setFunction(InsightFinderUtil.getFunction(sqlDateFun));
					categoryWiseInclineDeclineInsightPct.setInsightType(InclineDeclineInsightType.PCT_INSIGHT);
					insightData.add(categoryWiseInclineDeclineInsightAbs);
					insightData.add(categoryWiseInclineDeclineInsightPct);
				}
			}
			// The negative side mirrors the positive one: negative figures go in the leading
			// arguments and the previous-date arrays in the last two slots.
			if(largestNegativePctChg != null && largestNegativePctChg < -10.0) {
				if(Arrays.equals(largestNegativeValChgDates, largetNegativePctChgDates)) {
					CategoryWiseInclineDeclineInsight categoryWiseInclineDeclineInsight = new CategoryWiseInclineDeclineInsight(insightConfiguration, growthByCategoryDate, measure, nonDateCol, dateCol, largestNegativePctChg, largetNegativePctChgDates, largetstNegativeValChg, largestNegativeValChgDates, null, null, null, null, null, null,
							largestNegativeValChgPrevDates, largestNegativePctChgPrevDates);
					categoryWiseInclineDeclineInsight.setFunction(InsightFinderUtil.getFunction(sqlDateFun));
					insightData.add(categoryWiseInclineDeclineInsight);
				}
				else {
					CategoryWiseInclineDeclineInsight categoryWiseInclineDeclineInsightAbs = new CategoryWiseInclineDeclineInsight(insightConfiguration, growthByCategoryDate, measure, nonDateCol, dateCol, largestNegativePctChg, largetNegativePctChgDates, largetstNegativeValChg, largestNegativeValChgDates, null, null, null, null, null, null,
							largestNegativeValChgPrevDates, largestNegativePctChgPrevDates);
					categoryWiseInclineDeclineInsightAbs.setFunction(InsightFinderUtil.getFunction(sqlDateFun));
					categoryWiseInclineDeclineInsightAbs.setInsightType(InclineDeclineInsightType.ABS_INSIGHT);
					insightData.add(categoryWiseInclineDeclineInsightAbs);
					CategoryWiseInclineDeclineInsight categoryWiseInclineDeclineInsightPct = new CategoryWiseInclineDeclineInsight(insightConfiguration, growthByCategoryDate, measure, nonDateCol, dateCol, largestNegativePctChg, largetNegativePctChgDates, largetstNegativeValChg, largestNegativeValChgDates, null, null, null, null, null, null,
							largestNegativeValChgPrevDates, largestNegativePctChgPrevDates);
					categoryWiseInclineDeclineInsightPct.setFunction(InsightFinderUtil.getFunction(sqlDateFun));
					categoryWiseInclineDeclineInsightPct.setInsightType(InclineDeclineInsightType.PCT_INSIGHT);
					insightData.add(categoryWiseInclineDeclineInsightPct);
				}
			}
		}
	}

	/**
	 * Builds one explain-data insight for the focused category, focusedValue[0]. That value and
	 * growthByCategoryDate must both be present, because they are read first. Dates for the
	 * focused value are taken only when both its largest positive and largest negative pairs
	 * exist; otherwise both dates stay null. The insight is added when the category's largest
	 * positive change is above 10 or its largest negative change is below -10.
	 */
	public static void getExplainDataInclineDeclineNarration(String[] focusedValue,
			Growth growthByDate, CategoryGrowth growthByCategoryDate, InsightMeasure measure,
			InsightDimension dateCol, InsightDimension nonDateCol, Function dateFun,
			DescriptiveIOConf insightConfiguration, List<DescriptiveID> insightData) throws NLPException {
		Double largestNegativePctChg = growthByDate.getLargestNegativeChangeInPct();
		String[] largetNegativePctChgDates = growthByDate.getLargestNegativeChangeInPctDate().toArray(new String[0]);
		Double largestPositivePctChg = growthByDate.getLargestPositiveChangeInPct();
		String[] largetPositivePctChgDates = growthByDate.getLargestPositiveChangeInPctDate().toArray(new String[0]);
		ComputationPair<Double, String> largetstPositiveChangePctCatPair = growthByCategoryDate.getLargestPostiveChangePctCatMap().get(focusedValue[0]);
		ComputationPair<Double, String> largetstNegativeChangePctCatPair = growthByCategoryDate.getLargestNegativeChangePctCatMap().get(focusedValue[0]);
		String largestPositivePctChangeForFocusedValueDate = null;
		String largestNegativePctChangeForFocusedValueDate = null;
		if(largetstPositiveChangePctCatPair != null && largetstNegativeChangePctCatPair != null) {
			largestPositivePctChangeForFocusedValueDate = largetstPositiveChangePctCatPair.getSecond();
			largestNegativePctChangeForFocusedValueDate =  largetstNegativeChangePctCatPair.getSecond();
		}	
		
		Double largestNegativePctChgForFocusedValue = growthByCategoryDate.getLargestNegativeChangeInPct(); 
		Double largestPositivePctChgForFocusedValue = growthByCategoryDate.getLargestPositiveChangeInPct();
		
		if(growthByCategoryDate != null && ((largestPositivePctChgForFocusedValue != null && largestPositivePctChgForFocusedValue > 10.0) ||
				(largestNegativePctChgForFocusedValue != null && largestNegativePctChgForFocusedValue < -10.0))) {
			ExplainDataInclineDeclineInsight explainDataGrowthInsight = new ExplainDataInclineDeclineInsight(focusedValue[0], insightConfiguration, growthByCategoryDate, measure, nonDateCol, dateCol, largestNegativePctChg, largetNegativePctChgDates,
					largestPositivePctChg, largetPositivePctChgDates, largestNegativePctChgForFocusedValue, largestNegativePctChangeForFocusedValueDate, largestPositivePctChgForFocusedValue, largestPositivePctChangeForFocusedValueDate, dateFun);
			insightData.add(explainDataGrowthInsight);
		}
	}
	
	/**
	 * Plain narration: the Numeric's own string form, or null for a null value; the language and
	 * country are not used.
	 */
	public static String getNumValNarration(Numeric numVal, Language lang, String countryCode) {
		if(numVal != null) {
			return numVal.toString();
		}
		return null;
	}
	
	/**
	 * Any minus sign in the text counts as negative, so "-42.5" gives TRUE, while null gives
	 * FALSE.
	 */
	private static Boolean isNegativeNumber(String value) {
		return ((value != null && value.contains("-")) ? Boolean.TRUE : Boolean.FALSE);
	}
	
	public static String getNumValNarration(Numeric numVal, Format format, Language lang, String countryCode) {
		if(format != null){
			if(format instanceof CurrencyFormat) {
				CurrencyFormat currencyFormat = (CurrencyFormat) format;
				Number value = new BigDecimal(numVal.toDouble());
				char thouSep = SeparatorUtil.getSeparatorChar(currencyFormat.getThousandSeparator());
				char deciSep = SeparatorUtil.getSeparatorChar(currencyFormat.getDecimalSeparator());
				Integer deciPlaces = currencyFormat.getDecimalPoints();
				String currencySymbol = currencyFormat.getCurrentySymbol();
				String currencyRep = currencyFormat.getCurrencyRep();
				// The sign is read from the Numeric's string, not from the BigDecimal, and is
				// passed to the currency formatter as a separate flag.
				Boolean negativeValue = isNegativeNumber(numVal.toString());
				return ColumnFormatUtil.getFormattedCurrencyVal(currencySymbol, value, thouSep, deciSep, Boolean.FALSE, deciPlaces, Boolean.TRUE, negativeValue, lang, countryCode, currencyRep);
			}
			else if(format instanceof PercentFormat) {
				PercentFormat percentFormat = (PercentFormat) format;
				Number value = new BigDecimal(numVal.toDouble());
				char thouSep = SeparatorUtil.getSeparatorChar(percentFormat.getThousandSeparator());
				char deciSep = SeparatorUtil.getSeparatorChar(percentFormat.getDecimalSeparator());
				Integer deciPlaces = percentFormat.getDecimalPoints();
				return ColumnFormatUtil.getFormattedPercentVal(value, thouSep, deciSep, percentFormat.isShowSign(), Boolean.FALSE, deciPlaces, lang, countryCode);
			}
			else if(format instanceof NumberFormat) {
				NumberFormat numberFormat = (NumberFormat) format;
				Number numValue = new BigDecimal(numVal.toDouble());
				char numThouSep = SeparatorUtil.getSeparatorChar(numberFormat.getThousandSeparator());
                char numDeciSep = SeparatorUtil.getSeparatorChar(numberFormat.getDecimalSeparator());
                Integer numDeciPlaces = numberFormat.getDecimalPoints();
				return ColumnFormatUtil.getFormattedDecmialVal(numValue, numberFormat.getRoundingMode(), numThouSep, numDeciSep, Boolean.FALSE, numDeciPlaces, lang, countryCode);
			}
		}
		return numVal.toString();
	}

	/**
	 * Builds an info holder in the peak-valley category whose single date slot carries the
	 * excluded date, narrated with the date column's own function.
	 */
	public static InsightNarrationHolder getNeglectedDateInfo(InsightColumn dateCol, String neglectedDate) throws NLPException {
		InsightNarrationHolder info = new InsightNarrationHolder("INSIGHT_PEAK_VALLEY_CAT", "INFO_PEAK_VALLEY_NEGLECTED");
		InsNRDate insNRDate = new InsNRDate(null, dateCol.getFunction(), neglectedDate);
		info.setInsightDates(new InsNRDate[] {insNRDate});
		return info;
	}

	/**
	 * Returns the neglected-date info only when exclusion is requested and an ongoing date both
	 * exists and was excluded; otherwise returns null. When excludeOngoingDate is false the
	 * details object is never read, so it may be null in that case.
	 */
	public static InsightNarrationHolder addInfoForExclOngDate(boolean excludeOngoingDate,
			OngoingDateDetails ongoingDateDetails, InsightDimension dateColumn) throws NLPException {
		if(excludeOngoingDate && ongoingDateDetails.hasOngoingDate() && ongoingDateDetails.isOngoingDateExcluded()) {
			return getNeglectedDateInfo(dateColumn, ongoingDateDetails.getOngoingDateVal());
		}
		return null;
	}

	/**
	 * Applies the same column-name rules as the col placeholder: title case unless already all
	 * upper case, then plural when asked. Returns the name instead of appending it to an Insight.
	 */
	public static String getColName(InsNRCol insNRCol, Language language) {
		InsightColumn insightColumn = insNRCol.getInsightColumn();
		Boolean capitalizeFirstLetter = insNRCol.doCapitalizeFirstLetter();
		String colName = insightColumn.getDisplayColumnName();
		boolean isValueUpperCase = colName.equals(colName.toUpperCase());
		LinguisticAPI linguisticAPI = LinguisticAPIFactory.getInstance(language);
		if(capitalizeFirstLetter != null && capitalizeFirstLetter && colName != null && !isValueUpperCase) {
			colName = linguisticAPI.toTitleCase(colName);
		}
		Boolean pluralize = insNRCol.doPluralize();
		if(pluralize != null && pluralize && colName != null) {
			colName = linguisticAPI.pluralize(colName);
		}
		return colName;
	}
}
