/*
 * Checks whether each placeholder in an insight's narration template can be narrated, and records
 * the outcome in the insight's test result JSON. The public test takes the narration holder from
 * the builder. The private test looks up the template by category, subcategory, language and, for
 * non-default services, the meta set, then appends one entry holding the template, its placeholder
 * count and one boolean per placeholder. testNarration splits a placeholder into a type and an
 * index, picks the matching value from the holder's arrays and tries to narrate it, treating null
 * results and exceptions as false. The shared state is the insight's test result object, which
 * must already hold a narration list array.
 */
package com.zoho.nlp.insights.test;

import com.zoho.nlp.dataholder.format.Format;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.InsightService;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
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
import com.zoho.nlp.insights.narration.Insight;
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

import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class InsightTestUtil {
	
	/**
	 * Nothing is returned; the only output is what the private test appends to the insight's test
	 * result JSON.
	 */
	public static void test( Insight insight , InsightNarratorBuilder insightNarratorBuilder , InsightService insightService , Language lang , String countryCode , DescriptiveIOConf insightConfiguration ) {
		InsightNarrationHolder insightNarrationHolder = insightNarratorBuilder.getInsightNarrationHolder();
		test( insight , insightNarrationHolder , insightService , lang , countryCode , insightConfiguration );	
	}
	
	private static void test( Insight insight , InsightNarrationHolder insightNarrationHolder , InsightService insightService , Language lang , String countryCode , DescriptiveIOConf insightConfiguration ) {
		
		String insightCat = insightNarrationHolder.getInsightCategory();
		String insightSubCat = insightNarrationHolder.getInsightSubCategory();
		// For the DEFAULT service this is null, so the template lookup runs without a meta set.
		MetaSet metaSet = getMetaSet(insightService, insightNarrationHolder);
		TemplateInfo templateInfo = InsightNarrationTemplatesHandler.getInsightTemplate( insightService , lang , insightCat , insightSubCat , metaSet );
		
		String insightGroupType = insight.getGroup().getInsightRootType().name();
		
		// The group, category and language keys are written only when absent, so repeated calls
		// for one insight keep the first values while each call still appends its own narration
		// entry.
		JSONObject testResult = insight.getTestResult();
		if( !testResult.has( InsightTestConstants.TEST_INSIGHT_GROUP ) ) {
			testResult.put( InsightTestConstants.TEST_INSIGHT_GROUP , insightGroupType );
		}
		if( !testResult.has( InsightTestConstants.TEST_TEMPLATE_CATEGORY ) ) {
			testResult.put( InsightTestConstants.TEST_TEMPLATE_CATEGORY , insightCat );
		}
		if( !testResult.has( InsightTestConstants.TEST_LANG ) ) {
			testResult.put( InsightTestConstants.TEST_LANG , lang );
		}
		
		// getJSONArray throws if the narration list key is missing or is not an array, and that
		// exception is not caught here, so the caller must add the list first.
		JSONArray narrationList = testResult.getJSONArray( InsightTestConstants.TEST_NARRATION_LIST );
		
		JSONObject narrationObj = new JSONObject();
		narrationObj.put( InsightTestConstants.TEST_TEMPLATE_SUBCATEGORY , insightSubCat );
		String template = templateInfo.getTemplate();
		narrationObj.put( InsightTestConstants.TEST_TEMPLATE , template );
		int noPlaceholders = 0;
		
		JSONArray resultArray = new JSONArray();
		
		// If the loop throws, the method returns early, but the finally block still records the
		// entry with whatever count and results exist. Because the count is raised before each
		// check, it can then be one higher than the number of results.
		try {
			Matcher matcher = InsightNarratorConstants.INSIGHT_TEMPLATE_PLACEHOLDER_REGEX_PATTERN.matcher(template);
			// The results keep the order of the matches, so result i belongs to the i-th
			// placeholder found in the template.
			while( matcher.find() ) {
				noPlaceholders++;
				String group = matcher.group();
				Boolean test = testNarration( group , insightNarrationHolder , lang , countryCode , insightConfiguration );
				resultArray.put( test );
			}
		} catch( Exception e ) {
			return;
		} finally {
			narrationObj.put( InsightTestConstants.TEST_NO_PLACEHOLDER , noPlaceholders );
			narrationObj.put( InsightTestConstants.TEST_RESULT , resultArray );
			narrationList.put( narrationObj );
		}
	}
	
	/**
	 * Returns false when a required value or narration is null, the type is unknown, or anything
	 * throws, such as an index outside the holder's arrays. A few null cases keep the initial
	 * true.
	 */
	private static Boolean testNarration( String placeHolder , InsightNarrationHolder insightNarrationHolder , Language lang , String countryCode , DescriptiveIOConf insightConfiguration ) {
		
		Boolean test = true;
		try {	
			// A placeholder is its type name followed by a single-digit, 1-based index, with one delimiter character on each side
			String placeHolderType = placeHolder.substring( 1, placeHolder.length() - 2 );
			// For example, a 6-character match with "num" in positions 1 to 3 and "2" in position
			// 4 gives type num and index 2. A two-digit index leaves a digit in the type, which
			// then falls to the default case. A non-digit makes parseInt throw, which the catch
			// turns into false.
			Integer placeHolderIndex = Integer.parseInt( placeHolder.substring( placeHolder.length() - 2 , placeHolder.length() - 1 ) );
			
			InsNRNum[] insightNumValArr = insightNarrationHolder.getInsightNumVals();
			InsNRTxt[] insightTextValArr = insightNarrationHolder.getInsightTextVals();
			InsNRCol[] insightCols = insightNarrationHolder.getInsightCols();
			InsNRDate[] insightDates = insightNarrationHolder.getInsightDates();
			InsNRDatePrep[] insightDatePreps = insightNarrationHolder.getInsNRDatePreps();
			InsNRDateFun[] insightDateFuns = insightNarrationHolder.getInsightDateFuns();
			InsNRFun[] insightFuns = insightNarrationHolder.getInsightFuns();
			InsNRTopBot[] insightTopBots = insightNarrationHolder.getInsNRTopBots();
			
			// Converts the index to 0-based. A template index of 0 becomes -1, which throws on
			// array access and so yields false.
			placeHolderIndex = placeHolderIndex - 1;
			
			switch( placeHolderType ) {
				
				// Uses the Format-aware narration when the value has a Format, otherwise the
				// default one; only a null narration fails.
				case "num" : {
					InsNRNum insightNumVal = insightNumValArr[placeHolderIndex];
					Format format = insightNumVal.getFormat();
					if( format != null ) {
						test = InsightNarrator.getNumValNarration(insightNumVal.getVal(), format, lang, countryCode) == null ? false : true;
					} else {
						test = InsightNarrator.getNumValNarration(insightNumVal.getVal(), lang, countryCode) == null ? false : true;
					}
					break;
				}
				
				case "fun" : {
					InsNRFun insNRFun = insightFuns[placeHolderIndex];
					// This call dereferences the entry before its null check, so a null entry
					// throws and yields false through the catch.
					Boolean capitalizeFirstLetterOfFun = insNRFun.doCaptializeFirstLetter();
					if( insNRFun != null ) {
						String funStr = InsightNarrationTemplatesHandler.getFunctionNarration( insNRFun.getFunction() , lang );
						if( capitalizeFirstLetterOfFun != null ) {
							if( capitalizeFirstLetterOfFun && funStr != null ) {
								funStr = LinguisticAPIUtil.capitalizeFirstLetter(funStr);
							}
						}
						test = funStr == null ? false : true;
					} else {
						test = false;
					}
					break;
				}
				
				// A null entry leaves test at its initial true. A present entry fails if it has no
				// function or if its function has no narration in this language.
				case "datefun" : {
					InsNRDateFun insNRDateFun = insightDateFuns[placeHolderIndex];
					if( insNRDateFun != null ) {
						if( insNRDateFun.getFunction() != null ) {
							String funStr = InsightNarrationTemplatesHandler.getFunctionNarration( insNRDateFun.getFunction() , lang );
							test = funStr == null ? false : true;	
						} else {
							test = false;
						}				
					}
					break;
				}
				
				// Passes only if the language has both list separators, the entry has a function
				// and dates, and every date narrates. An empty dates array passes, and a null
				// entry stays true.
				case "date" : {
					InsNRDate insNRDate = insightDates[placeHolderIndex];
					if( insNRDate != null ) {
						DateVal[] dates = insNRDate.getDates();
						Function function = insNRDate.getFunction();
						String lastElement = InsightNarrationTemplatesHandler.getSeparatorNarration( SeparatorType.LAST_ELEMENT , lang );
						String lastBeforeElement = InsightNarrationTemplatesHandler.getSeparatorNarration( SeparatorType.LAST_BEFORE_ELEMENT , lang );
						Boolean sepTest = lastElement != null && lastBeforeElement != null;
						if( sepTest && function != null && dates != null ) {
							for( int i = 0 ; i < dates.length ; i++ ) {
								DateVal date = dates[i];
								// Returns false at the first date that cannot be narrated. The
								// configuration supplies the fiscal year, week setup and time
								// zone, so a null configuration throws here and ends up as false.
								String dateNarration = DateNarrationUtil.getDateNarration( date.getDateTimeStr() , function , lang , insightConfiguration.getFiscalYear() , insightConfiguration.getWeekConfiguration() , null , insightConfiguration.getTimeZone() );
								if( dateNarration == null ) {
									return false;
								}
							}
						} else {
							test = false;
						}
					}
					break;
				}
				
				// A single text passes when its value is non-null. A multi text needs both the
				// alternate token values and the parent value. A null entry or any other subclass
				// leaves test true.
				case "text" : {
					InsNRTxt insNRTxt = insightTextValArr[placeHolderIndex];
					if( insNRTxt != null ) {
						if( insNRTxt instanceof  InsNRSingleTxt ) {
							InsNRSingleTxt insNRSingleText = (InsNRSingleTxt) insNRTxt;
							Boolean capitalizeFirstLetterVal = insNRSingleText.doCapitalizeFirstLetter();
							String val = insNRSingleText.getVal();
							if( capitalizeFirstLetterVal != null ) {
								if( capitalizeFirstLetterVal && val != null ) {
									val = LinguisticAPIUtil.capitalizeFirstLetter(val);
								}
							}
							test = val == null ? false : true;
						} else if( insNRTxt instanceof InsNRMultiTxt ) {
							InsNRMultiTxt insNRMultiTxt = (InsNRMultiTxt) insNRTxt;
							String[] vals = insNRMultiTxt.getAltToken().getValues();
							String parentVal = insNRMultiTxt.getParentVal();
							test = vals == null || parentVal == null ? false : true;
						}
					}
					break;
				}
				
				case "col" : {
					// The entry and its column are used without null checks, so a missing one
					// yields false through the catch.
					InsNRCol insNRCol = insightCols[placeHolderIndex];
					InsightColumn insightColumn = insNRCol.getInsightColumn();
					Boolean capitalizeFirstLetter = insNRCol.doCapitalizeFirstLetter();
					String colName = insightColumn.getDisplayColumnName();
					if( capitalizeFirstLetter != null ) {
						if( capitalizeFirstLetter && colName != null ) {
							colName = LinguisticAPIUtil.capitalizeFirstLetter( colName );
						}
					}
					test = colName == null ? false : true;
					break;
				}
				
				// Fails if the entry, its function or the preposition narration for the language
				// is null.
				case "dateprep" : {
					InsNRDatePrep insNRDatePrep = insightDatePreps[placeHolderIndex];
					if( insNRDatePrep != null ) {
						Function function = insNRDatePrep.getFunction();
						if( function != null ) {
							String datePreposition = InsightNarrationTemplatesHandler.getDatePrepNarration( function , lang );
							test = datePreposition == null ? false : true;
						} else {
							test = false;
						}
					} else {
						test = false;
					}
					break;
				}
				
				case "topbot" : {
					InsNRTopBot insNRTopBot = insightTopBots[placeHolderIndex];
					TopBottomType type = insNRTopBot.getTopBottom();
					Integer number = insNRTopBot.getNumber();
					String[] values = insNRTopBot.getValues();
					// Needs a type and a count. The percentage and values are passed on unchecked,
					// and only a null narration fails.
					if( type != null && number != null ) {
						String topBotNarration = InsightNarratorUtil.getTopBotNarration( type , number , insNRTopBot.getPercentage() , values , lang );
						test = topBotNarration == null ? false : true;
					} else {
						test = false;
					}
					break;
				}
				
				default : {
					test = false;
				}
				
			}
		} catch( Exception e ) {
			test = false;
		}
		
		return test;
	}
	
	/**
	 * Non-DEFAULT services select their template with the holder's meta set.
	 */
	private static MetaSet getMetaSet( InsightService insightService , InsightNarrationHolder insightNarrationHolder ) {
		if( insightService != InsightService.DEFAULT ) {
			return insightNarrationHolder.getMetaSet();
		}
		return null;
	}

}
