/*
 * Checks whether each placeholder in one insight narration's template can be narrated, and records
 * the outcome in the insight's test result JSON. The public entry takes the holder from the
 * builder. The private overload looks up the template from category, subcategory, language and a
 * MetaSet, fills the shared top-level fields, then scans the template's placeholders in order.
 * Each placeholder goes to testNarration, which resolves it against the holder's per-type arrays
 * and reports whether a non-null narration came back. Each call appends one entry to the test
 * result's narrationList.
 */
package com.zoho.nlp.visualization.narration.util;

import com.zoho.nlp.dataholder.format.Format;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.InsightService;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.narration.DateNarrationUtil;
import com.zoho.nlp.insights.narration.DateVal;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDateFun;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRMultiTxt;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTopBot;
import com.zoho.nlp.insights.narration.InsNRTxt;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.narration.InsightNarratorConstants;
import com.zoho.nlp.insights.narration.InsightNarratorUtil;
import com.zoho.nlp.insights.narration.xml.InsightNarrationTemplatesHandler;
import com.zoho.nlp.linguistic.api.LinguisticAPIUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.narration.xml.MetaSet;
import com.zoho.nlp.narration.xml.SeparatorType;
import com.zoho.nlp.narration.xml.TemplateInfo;
import com.zoho.nlp.narration.xml.TopBottomType;
import com.zoho.nlp.visualization.narration.NarrationInsightData;

import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONObject;

public class NarrationInsightDataTestUtil {
	
	/**
	 * Unwraps the holder from the builder and delegates to the private overload; all output is
	 * written into the insight's test result rather than returned.
	 */
	public static void test(NarrationInsightData insight, InsightNarratorBuilder insightNarratorBuilder, InsightService specificWorkSpace, Language lang, String countryCode, InsightsOverallConf insightConfiguration) {
		InsightNarrationHolder insightNarrationHolder = insightNarratorBuilder.getInsightNarrationHolder();
		test(insight, insightNarrationHolder, specificWorkSpace, lang, countryCode, insightConfiguration);
	}
		
	private static void test(NarrationInsightData insight, InsightNarrationHolder insightNarrationHolder, InsightService specificWorkSpace, Language lang, String countryCode, InsightsOverallConf insightConfiguration) {
		String insightCat = insightNarrationHolder.getInsightCategory();
		String insightSubCat = insightNarrationHolder.getInsightSubCategory();
		// The template lookup takes this MetaSet together with the service, language, category and
		// subcategory.
		MetaSet metaSet = getMetaSet(specificWorkSpace, insightNarrationHolder);
		TemplateInfo templateInfo = InsightNarrationTemplatesHandler.getInsightTemplate(specificWorkSpace, lang, insightCat, insightSubCat, metaSet);
		
		String insightGroupType = insight.getGroup().getInsightRootType().name();
		
		JSONObject testResult = insight.getTestResult();
		
		// group, category and lang are written only when absent, so the first narration recorded
		// in a test result fixes them and later calls do not overwrite them.
		if(!testResult.has("group")) {
			testResult.put("group", insightGroupType);
		}
		if(!testResult.has("category")) {
			testResult.put("category", insightCat);
		}
		if(!testResult.has("lang")) {
			testResult.put("lang", lang);
		}
		
		// narrationList must already exist as an array. Otherwise org.json's getJSONArray throws,
		// and because this is outside the try, the exception reaches the caller and nothing is
		// appended.
		JSONArray narrationList = testResult.getJSONArray("narrationList");
		
		JSONObject narrationObj = new JSONObject();
		
		narrationObj.put("subCategory", insightSubCat);
		String template = templateInfo.getTemplate();
		narrationObj.put("template", template);
		
		// The count and resultArray advance together, so each placeholder found adds one count and
		// one Boolean, in template order.
		int noPlaceholders = 0;
		
		JSONArray resultArray = new JSONArray();
		try {
			Matcher matcher = InsightNarratorConstants.INSIGHT_TEMPLATE_PLACEHOLDER_REGEX_PATTERN.matcher(template);
			while(matcher.find()) {
	            noPlaceholders++;
				String group = matcher.group();
				// testNarration catches its own exceptions and returns false, so one bad
				// placeholder marks its slot false without stopping the scan.
				Boolean test = testNarration(group, insightNarrationHolder, lang, countryCode, insightConfiguration);
				resultArray.put(test);
			}
		} catch (Exception e) {
			// The return still runs the finally block, so a failure during matching still appends
			// an entry holding the counts reached so far.
			return;
		}
		finally{
			// For a template with three placeholders where only the second cannot be narrated,
			// this records placeholders 3 and result [true, false, true].
			narrationObj.put("placeholders", noPlaceholders);
			narrationObj.put("result", resultArray);
			narrationList.put(narrationObj);
		}
	}
	
	/**
	 * Returns true when the placeholder's value can be narrated. Any exception, such as an index
	 * past the end of the holder's array or a null array, yields false, and a type matching no
	 * case falls through to false after the switch.
	 */
	private static Boolean testNarration(String placeHolder, InsightNarrationHolder insightNarrationHolder, Language lang, String countryCode, InsightsOverallConf insightConfiguration) {
		Boolean test = true;
		try {
			// The placeholder holds its type after the opening character and a one-digit, one-based index before the closing one
			String placeHolderType = placeHolder.substring(1, placeHolder.length() - 2);
			// For a placeholder made of an opening character, num, 2 and a closing character, the
			// type is num and the index is 2, which becomes slot 1 after the decrement below.
			Integer placeHolderIndex = Integer.parseInt(placeHolder.substring(placeHolder.length() - 2, placeHolder.length() - 1));
			InsNRNum[] insightNumValArr = insightNarrationHolder.getInsightNumVals();
			InsNRTxt[] insightTextValArr = insightNarrationHolder.getInsightTextVals();
			InsNRCol[] insightCols = insightNarrationHolder.getInsightCols();
			InsNRDate[] insightDates = insightNarrationHolder.getInsightDates();
			InsNRDatePrep[] insightDatePreps = insightNarrationHolder.getInsNRDatePreps();
			InsNRDateFun[] insightDateFuns = insightNarrationHolder.getInsightDateFuns();
			InsNRFun[] insightFuns = insightNarrationHolder.getInsightFuns();
			InsNRTopBot[] insightTopBots = insightNarrationHolder.getInsNRTopBots();
			// Converts the one-based index to zero-based, so index 1 reads element 0.
			placeHolderIndex = placeHolderIndex - 1;
			switch (placeHolderType) {
			case "num":
				InsNRNum insightNumVal = insightNumValArr[placeHolderIndex];
				Format format = insightNumVal.getFormat();
				// A value carrying its own Format is narrated through the format-aware overload;
				// otherwise only language and country code drive the narration.
				if(format != null) {
					test = InsightNarrator.getNumValNarration(insightNumVal.getVal(), format, lang, countryCode)!=null;
					return test;
				}
				test = InsightNarrator.getNumValNarration(insightNumVal.getVal(), lang, countryCode)!=null;
				return test;
			case "fun":
				InsNRFun insNRFun = insightFuns[placeHolderIndex];
				Boolean capitalizeFirstLetterOfFun = insNRFun.doCaptializeFirstLetter();
				if(insNRFun!=null) {
					// Passes only when a narration for the function exists in this language;
					// capitalising is applied to a non-null string only.
					String funStr = InsightNarrationTemplatesHandler.getFunctionNarration(insNRFun.getFunction(), lang);
					if(capitalizeFirstLetterOfFun!=null && capitalizeFirstLetterOfFun && funStr!=null) {
						funStr = LinguisticAPIUtil.capitalizeFirstLetter(funStr);
					}
					test = funStr!=null;
					return test;
				}
				test = false;
				return test;
			case "datefun":
				InsNRDateFun insNRDateFun = insightDateFuns[placeHolderIndex];
				if(insNRDateFun!=null) {
					// A date-function entry needs a function to look up, and fails without one.
					if(insNRDateFun.getFunction()!=null) {
						String funStr = InsightNarrationTemplatesHandler.getFunctionNarration(insNRDateFun.getFunction(), lang);
						test = funStr!=null;
						return test;
					}
					test = false;
				}
				return test;
			case "date":
				InsNRDate insNRDate = insightDates[placeHolderIndex];
				if(insNRDate!=null) {
					DateVal[] dates = insNRDate.getDates();
					Function function = insNRDate.getFunction();
					// Both separator narrations must exist in this language before any date is
					// tried, and the entry must also have a function and a dates array.
					String lastElement = InsightNarrationTemplatesHandler.getSeparatorNarration(SeparatorType.LAST_ELEMENT, lang);
					String lastBeforeElement = InsightNarrationTemplatesHandler.getSeparatorNarration(SeparatorType.LAST_BEFORE_ELEMENT, lang);
					Boolean sepTest = (lastElement!=null && lastBeforeElement!=null);
					if(sepTest && function!=null && dates!=null) {
						// Every date must narrate: the first null returns false at once, while an
						// empty dates array passes.
						for(int i=0; i<dates.length; i++) {
							DateVal date = dates[i];
							// Uses the configuration's fiscal year, week settings and time zone; a
							// null configuration raises an exception that the outer catch turns
							// into false.
							String dateNarration = DateNarrationUtil.getDateNarration(date.getDateTimeStr(), function, lang, insightConfiguration.getFiscalYear(), insightConfiguration.getWeekConfiguration(), null , insightConfiguration.getTimeZone());
							if(dateNarration == null) {
								return false;
							}
						}
						return test;
					}
					test = false;
				}
				return test;
			case "text": 
				InsNRTxt insNRTxt = insightTextValArr[placeHolderIndex];
				if(insNRTxt!=null) {
					// Single text passes when its value is non-null. Multi text needs both the
					// alternative token's values and the parent value, and a null alternative
					// token ends in the catch as false.
					if(insNRTxt instanceof InsNRSingleTxt) {
						InsNRSingleTxt insNRSingleText = (InsNRSingleTxt)insNRTxt;
						Boolean capitalizeFirstLetterVal = insNRSingleText.doCapitalizeFirstLetter();
						String val = insNRSingleText.getVal();
						if(capitalizeFirstLetterVal!=null && capitalizeFirstLetterVal && val!=null) {
							val = LinguisticAPIUtil.capitalizeFirstLetter(val);
						}
						test = val!=null;
						return test;
					}
					else if(insNRTxt instanceof InsNRMultiTxt) {
						InsNRMultiTxt insNRMultiTxt = (InsNRMultiTxt) insNRTxt;
						String [] vals =insNRMultiTxt.getAltToken().getValues();
						String parentVal=insNRMultiTxt.getParentVal();
						test=vals!=null&&parentVal!=null;
						return test;
					}
				}
				return test;
			case "col":
				InsNRCol insNRCol = insightCols[placeHolderIndex];
			 	// A null entry or a null column raises an exception, which the outer catch turns
			 	// into false.
			 	InsightColumn insightColumn = insNRCol.getInsightColumn();
			 	Boolean capitalizeFirstLetter = insNRCol.doCapitalizeFirstLetter();
			 	String colName = insightColumn.getDisplayColumnName();
			 	if(capitalizeFirstLetter!=null && capitalizeFirstLetter && colName!=null) {
			 		colName = LinguisticAPIUtil.capitalizeFirstLetter(colName);
			 	}
		    	test = colName!=null;
		    	return test;
			case "dateprep" :
				InsNRDatePrep insNRDatePrep = insightDatePreps[placeHolderIndex];
				if(insNRDatePrep!=null) {
					Function function = insNRDatePrep.getFunction();
					if(function!=null) {
						// Passes only when the entry has a function and this language has a
						// date-preposition narration for it.
						String datePreposition = InsightNarrationTemplatesHandler.getDatePrepNarration(function, lang);
						test = datePreposition!=null;
						return test;
					}
					test = false;
					return test;
				}
				test = false;
				return test;
			case "topbot" :
				InsNRTopBot insNRTopBot = insightTopBots[placeHolderIndex];
				TopBottomType type = insNRTopBot.getTopBottom();
				Integer number = insNRTopBot.getNumber();
				String[] values = insNRTopBot.getValues();
				// Type and count are required; percentage and values are passed through as they
				// are and may be null.
				if(type!=null && number!=null) {
					String topBotNarration = InsightNarratorUtil.getTopBotNarration(type, number, insNRTopBot.getPercentage(), values,  lang);
					test = topBotNarration!=null;
					return test;
				}
				test = false;
				return test;
			}
			test = false;
			return test;
		}
		catch (Exception e) {
			test = false;
			return test;
		}
	}
	
	/**
	 * Only the default service gets null; every other service uses the holder's own MetaSet.
	 */
	private static MetaSet getMetaSet(InsightService workSpace, InsightNarrationHolder insightNarrationHolder) {
		if(workSpace!=InsightService.DEFAULT) {
			return insightNarrationHolder.getMetaSet();
		}
		return null;
	}
}
