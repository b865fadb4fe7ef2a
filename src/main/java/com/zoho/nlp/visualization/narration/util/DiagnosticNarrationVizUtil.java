/*
 * Builds the narration for a diagnostic insight by taking a text template for each narration
 * holder, splitting it at placeholder matches and appending literal text and rendered values in
 * template order. getDiagnosticInsight creates the NarrationInsightData, and
 * updateDiagnosticInsight passes the main holder and then each info holder through buildInsight,
 * so every fragment accumulates on that one object in that order. buildInsight hands each
 * placeholder to updateInsightPlaceHolder, which reads a type and a one-digit, 1-based index from
 * it and renders the matching holder entry: numbers go through getNumValNarration, and functions,
 * dates, text, columns and top/bottom lists through the narration and linguistic helpers. A
 * missing template, an unknown placeholder type or any failure while rendering surfaces as an
 * NLPException.
 */
package com.zoho.nlp.visualization.narration.util;

import com.zoho.nlp.dataholder.format.ColumnFormatUtil;
import com.zoho.nlp.dataholder.format.CurrencyFormat;
import com.zoho.nlp.dataholder.format.Format;
import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.dataholder.format.SeparatorUtil;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.InsightService;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.AltToken;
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
import com.zoho.nlp.insights.narration.InsightContentType;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.narration.InsightNarratorConstants;
import com.zoho.nlp.insights.narration.InsightNarratorUtil;
import com.zoho.nlp.insights.narration.xml.DiagnosticInsightNarrationTemplatesHandler;
import com.zoho.nlp.insights.threadlocal.InsightThreadLocalUtil;
import com.zoho.nlp.linguistic.api.LinguisticAPI;
import com.zoho.nlp.linguistic.api.LinguisticAPIFactory;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.narration.xml.MetaSet;
import com.zoho.nlp.narration.xml.SeparatorType;
import com.zoho.nlp.narration.xml.TemplateInfo;
import com.zoho.nlp.narration.xml.TopBottomType;
import com.zoho.nlp.visualization.narration.NarrationInsightData;

import java.math.BigDecimal;
import java.util.Objects;
import java.util.regex.Matcher;

/**
 * @see NarrationInsightData
 */
public class DiagnosticNarrationVizUtil {

	/**
	 * This method would reterive the Insight related narration details in a Pojo.
	 * 
	 * @param insightNarratorBuilder
	 * @param insightGroup
	 * @param diagnosticOverallConfiguration
	 * @return
	 * @throws NLPException
	 */
	public static NarrationInsightData getDiagnosticInsight(InsightNarratorBuilder insightNarratorBuilder,
			InsightGroup insightGroup, DescriptiveIOConf diagnosticOverallConfiguration) throws NLPException {
		// The object is created from the group and then filled in place by
		// updateDiagnosticInsight, so the caller receives it only after every holder has been
		// narrated.
		NarrationInsightData insight = new NarrationInsightData(insightGroup);
		updateDiagnosticInsight(insight, insightNarratorBuilder, diagnosticOverallConfiguration);
		return insight;
	}

	/**
	 * This method would do the actual building of a Narration Pojo.
	 * 
	 * @param insight                        Insight Narration Pojo
	 * @param insightNarratorBuilder
	 * @param diagnosticOverallConfiguration
	 * @throws NLPException
	 */
	public static void updateDiagnosticInsight(NarrationInsightData insight,
			InsightNarratorBuilder insightNarratorBuilder, DescriptiveIOConf diagnosticOverallConfiguration)
			throws NLPException {

		Boolean isDevolopment = isDevolopment();

		// The main holder is narrated first and the info holders follow in the order the builder
		// returns them, so the main narration's fragments always precede the info fragments on the
		// shared object.
		InsightNarrationHolder insightNarrationHolder = insightNarratorBuilder.getInsightNarrationHolder();
		buildInsight(insight, insightNarrationHolder, diagnosticOverallConfiguration);
		for (InsightNarrationHolder insightInfo : insightNarratorBuilder.getInsightInfoHolders()) {
			buildInsight(insight, insightInfo, diagnosticOverallConfiguration);
		}
	}

	/**
	 * This method would do the actual building of a Narration Pojo for a particular
	 * insight narration holder.
	 * 
	 * @param insight                Insight Narration Pojo
	 * @param insightNarrationHolder
	 * @param insightConfiguration   {@link DescriptiveIOConf} Insight Configuration
	 * @throws NLPException
	 */
	private static void buildInsight(NarrationInsightData insight, InsightNarrationHolder insightNarrationHolder,
			DescriptiveIOConf insightConfiguration) throws NLPException {
		// Category and subcategory, together with the service, language and optional MetaSet,
		// select the template for this holder.
		String insightCat = insightNarrationHolder.getInsightCategory();
		String insightSubCat = insightNarrationHolder.getInsightSubCategory();
		InsightService workSpace = insightConfiguration.getInsightService();
		Language lang = insightConfiguration.getLanguage();

		// For the DEFAULT service this is null, so template lookup for that service never depends
		// on the holder's MetaSet.
		MetaSet metaSet = getMetaSet(workSpace, insightNarrationHolder);
		// Get the Template
		TemplateInfo templateInfo = DiagnosticInsightNarrationTemplatesHandler.getInsightTemplate(workSpace, lang,
				insightCat, insightSubCat, metaSet);

		// A missing template is not skipped; it aborts the whole narration with the exception
		// below.
		if (templateInfo != null) {
			String template = templateInfo.getTemplate();
			Boolean info = templateInfo.getInfo();

			// The template's info flag decides whether every fragment produced from this template
			// is tagged as info or as narration content.
			InsightContentType insightContentType = info.booleanValue() ? InsightContentType.INSIGHT_INFO
					: InsightContentType.INSIGHT_NARRATION;

			// pointer marks the end of the last consumed placeholder, so only text not yet
			// appended is copied between matches.
			Matcher m = InsightNarratorConstants.INSIGHT_TEMPLATE_PLACEHOLDER_REGEX_PATTERN.matcher(template);
			int pointer = 0;

			while (m.find()) {
				String group = m.group();
				Integer startIndex = m.start();
				Integer endIndex = m.end();
				// True only when literal text lies between the previous placeholder and this one.
				// For "Total num1 rose" with the six-character match starting at index 6, pointer
				// 0 gives the literal "Total " appended first; adjacent placeholders append
				// nothing in between.
				if (startIndex - 1 >= pointer) {
					String beforeWord = template.substring(pointer, startIndex);
					insight.updateInsight(beforeWord, insightContentType);
				}
				Boolean insightsPlaceHolderUpdate = updateInsightPlaceHolder(insightNarrationHolder, insight, group,
						insightContentType, insightConfiguration);
				// A FALSE result stops this template at once, and the fragments already appended
				// stay on the insight.
				if (Objects.equals(insightsPlaceHolderUpdate, Boolean.FALSE)) {
					return;
				}
				// Advancing past the match keeps the next literal substring from repeating the
				// placeholder text.
				pointer = endIndex;
			}
			// Appends any text after the last placeholder, or the whole template when it holds no
			// placeholder.
			if (pointer < template.length()) {
				String lastPhrase = template.substring(pointer, template.length());
				insight.updateInsight(lastPhrase, insightContentType);
			}
		} else {
			throw new NLPException(InsightExceptions.INSIGHT_TEMPLATE_NOT_FOUND_EXCEPTION);
		}
	}
	
	/**
	 * MetaSet value would be used for non-DEFAULT workspace templates.
	 * 
	 * @param insightService
	 * @param insightNarrationHolder
	 * @return
	 */
	private static MetaSet getMetaSet(InsightService insightService,InsightNarrationHolder insightNarrationHolder) {
		// Enum identity comparison; every non-DEFAULT service uses the MetaSet carried by the
		// holder.
		if(insightService!=InsightService.DEFAULT) {
			return insightNarrationHolder.getMetaSet();			
		}
		return null;
	}

	/**
	 * @return whether the development mode flag set in the ThreadLocal is "true"
	 */
	private static boolean isDevolopment() {
		// Only a String attribute equal to "true", ignoring case, counts; a Boolean TRUE or any
		// other object type yields false.
		Object devMode = InsightThreadLocalUtil.getAttribute("INSIGHT_DEVELOPMENT_MODE");
		return devMode != null && devMode instanceof String && ((String) devMode).equalsIgnoreCase("true");
	}

	/**
	 * This method would convert the Place Hoder into the Insight Place holder Value.
	 * 
	 * @param insightNarrationHolder
	 * @param insightData
	 * @param placeHolder
	 * @param insightContentType
	 * @param insightConfiguration
	 * @return
	 * @throws NLPException
	 */
	private static Boolean updateInsightPlaceHolder(InsightNarrationHolder insightNarrationHolder,
			NarrationInsightData insightData, String placeHolder, InsightContentType insightContentType,
			DescriptiveIOConf insightConfiguration) throws NLPException {
		try {
			Language lang = insightConfiguration.getLanguage();
			String countryCode = insightConfiguration.getCountryCode();
			// The placeholder is read as one leading character, the type name, one digit and one
			// trailing character. For a six-character match with inner text num1, the type is
			// "num" and the digit is "1", so indexes are limited to 1 through 9.
			String placeHolderType = placeHolder.substring(1, placeHolder.length() - 2);
			Integer placeHolderIndex = Integer
					.parseInt(placeHolder.substring(placeHolder.length() - 2, placeHolder.length() - 1));
			// All value arrays are read up front, although each case uses only one of them; a null
			// array or a short array fails on indexing and is wrapped by the generic catch below.
			InsNRNum insightNumValArr[] = insightNarrationHolder.getInsightNumVals();
			InsNRTxt insightTextValArr[] = insightNarrationHolder.getInsightTextVals();
			InsNRCol insightCols[] = insightNarrationHolder.getInsightCols();
			InsNRDate insightDates[] = insightNarrationHolder.getInsightDates();
			InsNRDatePrep insightDatePreps[] = insightNarrationHolder.getInsNRDatePreps();
			InsNRDateFun insightDateFuns[] = insightNarrationHolder.getInsightDateFuns();
			InsNRFun insightFuns[] = insightNarrationHolder.getInsightFuns();
			InsNRTopBot insightTopBots[] = insightNarrationHolder.getInsNRTopBots();

			// Template indexes are 1-based: num1 reads element 0, and a digit 0 becomes -1, which
			// fails with an index error that is wrapped.
			placeHolderIndex = placeHolderIndex - 1;

			switch (placeHolderType) {

			case "num":
				// With a Format the value is formatted as currency, percent or plain number;
				// without one it is rendered with its own toString. Either way it carries the
				// entry's narration type.
				InsNRNum insightNumVal = insightNumValArr[placeHolderIndex];
				Format format = insightNumVal.getFormat();
				if (format != null) {
					insightData.updateInsight(getNumValNarration(insightNumVal.getVal(), format, lang, countryCode),
							insightNumVal.getNarrationType(), insightContentType);
				} else {
					insightData.updateInsight(getNumValNarration(insightNumVal.getVal(), lang, countryCode),
							insightNumVal.getNarrationType(), insightContentType);
				}
				break;

			case "fun":
				InsNRFun insNRFun = insightFuns[placeHolderIndex];
				// A null entry appends nothing for this placeholder, and the capitalize flag is
				// read only when the entry exists.
				Boolean capitalizeFirstLetterOfFun = insNRFun != null ? insNRFun.doCaptializeFirstLetter() : null;
				String funStr;
				if (insNRFun != null) {
					funStr = DiagnosticInsightNarrationTemplatesHandler.getFunctionNarration(insNRFun.getFunction(),
							lang);
					// Capitalisation is applied only when the flag is set and the narration is a
					// non-empty string, so null or empty function text is passed through
					// unchanged.
					if (capitalizeFirstLetterOfFun != null && capitalizeFirstLetterOfFun && funStr != null
							&& !funStr.isEmpty()) {
						LinguisticAPI linguisticAPI = LinguisticAPIFactory.getInstance(lang);
						funStr = linguisticAPI.capitalizeFirstLetter(funStr);
					}
					insightData.updateInsight(funStr, insightContentType);
				}
				break;

			case "datefun":
				InsNRDateFun insNRDateFun = insightDateFuns[placeHolderIndex];
				if (insNRDateFun != null && insNRDateFun.getFunction() != null) {
					Function dateFunction = insNRDateFun.getFunction();
					// English full-date functions are narrated as a day when the entry asks for
					// it; other languages and functions keep their own narration.
					if (dateFunction == Function.FULLDATE && lang == Language.ENGLISH
							&& insNRDateFun.doDisplayDateAsDay()) {
						dateFunction = Function.DAY;
					}
					funStr = DiagnosticInsightNarrationTemplatesHandler.getFunctionNarration(dateFunction, lang);
					// Pluralising happens before the null check, and only a non-null result is
					// appended.
					if (insNRDateFun.doPluralize()) {
						LinguisticAPI linguisticAPI = LinguisticAPIFactory.getInstance(lang);
						funStr = linguisticAPI.pluralize(funStr);
					}
					if (funStr != null) {
						insightData.updateInsight(funStr, insightContentType);
					}
				}
				break;

			case "date":
				InsNRDate insNRDate = insightDates[placeHolderIndex];
				if (insNRDate != null) {
					DateVal[] dates = insNRDate.getDates();
					Function function = insNRDate.getFunction();
					if (function != null && dates != null) {
						// Separators go before each element after the first. With three dates,
						// element 1 gets the LAST_BEFORE_ELEMENT separator and element 2 the
						// LAST_ELEMENT separator; with two dates, element 1 gets LAST_ELEMENT.
						for (int i = 0; i < dates.length; i++) {
							DateVal date = dates[i];
							String dateNarration = DateNarrationUtil.getDateNarration(date.getDateTimeStr(), function,
									lang, insightConfiguration.getFiscalYear(),
									insightConfiguration.getWeekConfiguration(), null,
									insightConfiguration.getTimeZone());
							if (i > 0 && i == dates.length - 1) {
								insightData.updateInsight(
										DiagnosticInsightNarrationTemplatesHandler.getSeparatorNarration(
												SeparatorType.LAST_ELEMENT, lang), insightContentType);
							} else if (i > 0 && i != dates.length - 1) {
								insightData.updateInsight(
										DiagnosticInsightNarrationTemplatesHandler.getSeparatorNarration(
												SeparatorType.LAST_BEFORE_ELEMENT, lang),
										insightContentType);
							}
							// An unordered-list alternative token is attached only when the date
							// carries additional info.
							AltToken altToken = null;
							if (date.getAdditionalInfo() != null) {
								altToken = new AltToken(AltToken.Style.UNORDERED_LIST, AltToken.Type.DATA_ALT_TOKEN,
										date.getAdditionalInfo());
							}
							// Date narrations are appended with encoding off.
							insightData.updateInsight(dateNarration, altToken, insNRDate.getNarrationType(),
									insightContentType, Boolean.FALSE);
						}

					}
				}
				break;
				
			case "text":
				InsNRTxt insNRTxt = insightTextValArr[placeHolderIndex];
				if (insNRTxt != null) {
					if(insNRTxt instanceof InsNRSingleTxt) {
						InsNRSingleTxt insNRSingleText=(InsNRSingleTxt) insNRTxt;
						Boolean capitalizeFirstLetterVal = insNRSingleText.doCapitalizeFirstLetter();
						String val=insNRSingleText.getVal();
						// A value already in all capitals, such as an acronym, is left as is
						// rather than title-cased.
						boolean isValUpperCase=val != null && val.equals(val.toUpperCase());
						if (capitalizeFirstLetterVal != null && capitalizeFirstLetterVal && val != null && !isValUpperCase) {
							LinguisticAPI linguisticAPI = LinguisticAPIFactory.getInstance(lang);
							val = linguisticAPI.toTitleCase(val);
						}
						// Single text passes along its own alternative token and encode flag.
						insightData.updateInsight(val,insNRSingleText.getAltToken(),
								insNRTxt.getNarrationType(), insightContentType,insNRSingleText.doEncode());						
					}else if(insNRTxt instanceof InsNRMultiTxt) {
						InsNRMultiTxt insNRMultiTxt=(InsNRMultiTxt) insNRTxt;	
						
						String[] content=insNRMultiTxt.getContent();
						AltToken metaAltToken=insNRMultiTxt.getAltToken();
						String parentVal=insNRMultiTxt.getParentVal();
						
						Boolean encode=insNRMultiTxt.doEncode();
						InsightNarrationType insightNarrationType = insNRMultiTxt.getNarrationType();
						// Multi text is handed over whole, as the content array plus the parent
						// value, rather than being joined here.
						insightData.updateInsight(content,metaAltToken,parentVal,insightNarrationType,insightContentType,encode);
					}
				}
				break;
				
			case "col":
				// Unlike the other cases there is no null check, so a null entry or a null column
				// fails and is wrapped as a narration exception.
				InsNRCol insNRCol = insightCols[placeHolderIndex];
				InsightColumn insightColumn = insNRCol.getInsightColumn();
				Boolean capitalizeFirstLetter = insNRCol.doCapitalizeFirstLetter();
				String colName = insightColumn.getDisplayColumnName();
				boolean isValueUpperCase=colName != null && colName.equals(colName.toUpperCase());
				LinguisticAPI linguisticAPI = LinguisticAPIFactory.getInstance(lang);
				// Title-casing runs before pluralising, and both steps skip a null name;
				// all-uppercase names are not title-cased.
				if (capitalizeFirstLetter != null && capitalizeFirstLetter && colName != null && !isValueUpperCase) {
					colName=linguisticAPI.toTitleCase(colName);
				}
				Boolean pluralize = insNRCol.doPluralize();
				if (pluralize != null && pluralize && colName != null) {
					colName = linguisticAPI.pluralize(colName);
				}
				// Column names are always appended with the COLUMN_NAME type and encoding on.
				insightData.updateInsight(colName, InsightNarrationType.COLUMN_NAME, insightContentType, Boolean.TRUE);				
				break;

			case "dateprep":
				InsNRDatePrep insNRDatePrep = insightDatePreps[placeHolderIndex];
				if (insNRDatePrep != null) {
					Function function = insNRDatePrep.getFunction();
					if (function != null) {
						insightData.updateInsight(
								DiagnosticInsightNarrationTemplatesHandler.getDatePrepNarration(function, lang),
								insightContentType);
					}
				}
				break;

			case "topbot":
				InsNRTopBot insNRTopBot = insightTopBots[placeHolderIndex];
				TopBottomType type = insNRTopBot.getTopBottom();
				Integer number = insNRTopBot.getNumber();
				Double percent = insNRTopBot.getPercentage();
				String[] values = insNRTopBot.getValues();
				// Both the direction and the count are required; the percentage may be null and is
				// passed through as is.
				if (type != null && number != null) {
					String topBotNarration = InsightNarratorUtil.getTopBotNarration(type, number, percent, values,
							lang);
					// When values exist they are attached as an ordered-list alternative token;
					// otherwise only the narration text is appended.
					if (topBotNarration != null && values != null) {
						AltToken altTocken = new AltToken(AltToken.Style.ORDERED_LIST, AltToken.Type.DATA_ALT_TOKEN,
								values);
						insightData.updateInsight(topBotNarration, altTocken,
								InsightNarrationType.KEY_TEXT_VALUE, insightContentType, Boolean.TRUE);
					} else if (topBotNarration != null) {
						insightData.updateInsight(topBotNarration, InsightNarrationType.KEY_TEXT_VALUE,
								insightContentType);
					}
				}
				break;
			// An unrecognised placeholder type aborts narration.
			default:
				throw new NLPException(InsightExceptions.INSIGHT_NARRATION_EXCEPTION);
			}

		} catch (NLPException ne) {
			throw ne;
		} catch (Exception e) {
			throw new NLPException(InsightExceptions.INSIGHT_NARRATION_EXCEPTION, e,
					"Exception occured while updating the insights placeholder with value");
		}
		// Reaching here means the placeholder was handled, even when a null entry added no text.
		return true;

	}

	/**
	 * This method would provide the Numeric value in String format.
	 * 
	 * @param numVal Numerical value in {@link Numeric} format
	 * @param lang Insight Language
	 * @param countryCode Insight Country Code 
	 * @return
	 */
	public static String getNumValNarration(Numeric numVal, Language lang, String countryCode) {
		// No formatting is applied; a null value yields null.
		if (numVal != null) {
			return numVal.toString();
		}
		return null;
	}

	/**
	 * This method would provide the Numeric value in String format after applying each {@link Format}
	 * 
	 * @param numVal Numerical value in {@link Numeric} format
	 * @param format Insight Foramt
	 * @param lang Insight Language
	 * @param countryCode Insight Country Code 
	 * @return
	 */
	public static String getNumValNarration(Numeric numVal, Format format, Language lang, String countryCode) {
		// A null format, or a Format that is none of the three handled subclasses, falls through
		// to the plain toString at the end.
		if (format != null) {
			if (format instanceof CurrencyFormat) {
				CurrencyFormat currencyFormat = (CurrencyFormat) format;
				// new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
				// 0.1000000000000000055511151231257827..., and the digits shown depend entirely on
				// the decimal places applied by the formatter.
				Number value = new BigDecimal(numVal.toDouble());
				char thouSep = SeparatorUtil.getSeparatorChar(currencyFormat.getThousandSeparator());
				char deciSep = SeparatorUtil.getSeparatorChar(currencyFormat.getDecimalSeparator());
				Integer deciPlaces = currencyFormat.getDecimalPoints();
				String currencySymbol = currencyFormat.getCurrentySymbol();
				String currencyRep = currencyFormat.getCurrencyRep();
				// The sign is detected from the value's string form and passed separately to the
				// currency formatter.
				Boolean negativeValue = isNegativeNumber(numVal.toString());
				return ColumnFormatUtil.getFormattedCurrencyVal(currencySymbol, value, thouSep, deciSep, Boolean.FALSE,
						deciPlaces,Boolean.TRUE,negativeValue, lang, countryCode, currencyRep);
			} else if (format instanceof PercentFormat) {
				PercentFormat percentFormat = (PercentFormat) format;
				Number value = new BigDecimal(numVal.toDouble());
				char thouSep = SeparatorUtil.getSeparatorChar(percentFormat.getThousandSeparator());
				char deciSep = SeparatorUtil.getSeparatorChar(percentFormat.getDecimalSeparator());
				Integer deciPlaces = percentFormat.getDecimalPoints();
				return ColumnFormatUtil.getFormattedPercentVal(value, thouSep, deciSep,
						percentFormat.isShowSign(), Boolean.FALSE, deciPlaces, lang, countryCode);
			} else if (format instanceof NumberFormat) {
				NumberFormat numberFormat = (NumberFormat) format;
				Number numValue = new BigDecimal(numVal.toDouble());
				char numThouSep = SeparatorUtil.getSeparatorChar(numberFormat.getThousandSeparator());
				char numDeciSep = SeparatorUtil.getSeparatorChar(numberFormat.getDecimalSeparator());
				Integer numDeciPlaces = numberFormat.getDecimalPoints();
				return ColumnFormatUtil.getFormattedDecmialVal(numValue, numberFormat.getRoundingMode(), numThouSep,
						numDeciSep, Boolean.FALSE, numDeciPlaces, lang, countryCode);
			}
		}
		// Fallback for null or unhandled formats; a null numVal reaching this line throws.
		return numVal.toString();
	}
	
	private static Boolean isNegativeNumber(String value) {
		// Any minus sign anywhere in the text counts as negative, so "-12.5" yields true and
		// "12.5" yields false.
		return value != null && value.contains("-");
	}

}
