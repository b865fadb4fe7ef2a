/*
 * Turns computed insight facts (measure totals, min/max values, outliers, category trends, measure
 * comparisons) into narration text for visualizations. Each builder method packs columns,
 * functions, numbers, dates and text into an InsightNarrationHolder under a category and
 * sub-category key, then hands it to getInsight. getInsight, updateInsight and buildInsight fetch
 * the matching template for the configured service and language and walk its placeholders.
 * updateInsightPlaceHolder resolves each placeholder against the holder's typed arrays, and the
 * results are appended, in template order, to one NarrationInsightData. The class keeps no state
 * of its own; the only shared input is the development-mode flag read from the thread-local
 * attributes.
 */
package com.zoho.nlp.visualization.narration.util;

import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dataholder.format.ColumnFormatUtil;
import com.zoho.nlp.dataholder.format.CurrencyFormat;
import com.zoho.nlp.dataholder.format.Format;
import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.dataholder.format.SeparatorUtil;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.genericnumber.GenericArithmeticUtil;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.InsightService;
import com.zoho.nlp.insights.QueryColumn;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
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
import com.zoho.nlp.insights.narration.xml.InsightNarrationTemplatesHandler;
import com.zoho.nlp.insights.threadlocal.InsightThreadLocalUtil;
import com.zoho.nlp.insights.timeseries.Outlier;
import com.zoho.nlp.insights.timeseries.TimeSeriesUtil;
import com.zoho.nlp.linguistic.api.LinguisticAPI;
import com.zoho.nlp.linguistic.api.LinguisticAPIFactory;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.narration.xml.MetaSet;
import com.zoho.nlp.narration.xml.TemplateInfo;
import com.zoho.nlp.narration.xml.TopBottomType;
import com.zoho.nlp.visualization.narration.NarrationInsightData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;

public class  NarrationVizUtil 
{
	/**
	 * Builds an info holder for a min/max insight over one non-date dimension: column 1 is the
	 * measure, column 2 the dimension, and number 1 is measValue parsed as a double, so a
	 * non-numeric string throws NumberFormatException. When the measure's axis label was modified,
	 * the function slot holds null, and the "fun" placeholder branch of updateInsightPlaceHolder
	 * then emits nothing for it.
	 */
	public static InsightNarrationHolder getInfoForDimMinMaxInsight(InsightColumn measureCol,
			InsightColumn dimColumn, String measValue) 
	{

		InsightNarrationHolder info = new InsightNarrationHolder("INSIGHT_ONLY_ONE_NONDATE_CAT", "INSIGHT_SUB_CATEGORY_INFO");
		
		InsNRCol insNRCol = new InsNRCol(measureCol);
		InsNRCol insNRCol2 = new InsNRCol(dimColumn);

		InsNRFun insNRFun=null;	
		if (!InsightColumnUtil.isAxisLabelModified(measureCol)) 
		{
			insNRFun = new InsNRFun(measureCol.getFunction());	
		}	
		Double measDouble = Double.parseDouble(measValue);		
		InsNRNum insNRNum = new InsNRNum(measureCol.getFormat(), new GenericDouble(measDouble),InsightNarrationType.NUMBER);
		
		info.setInsightCols(new InsNRCol[] {insNRCol,insNRCol2});
		info.setInsightNumVals(new InsNRNum[] {insNRNum});
		info.setInsightFuns(new InsNRFun[] {insNRFun});
		
		return info;
	}

	/**
	 * Compares with Double.equals, so two NaN values count as the same while 0.0 and -0.0 do not;
	 * a null minValue throws NullPointerException.
	 */
	public static boolean isMinMaxSame(Double minValue, Double maxValue) {
		if (minValue.equals(maxValue)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Same layout as the dimension min/max holder, but the second slot is the date column's
	 * function (as a date-function entry) rather than a column. The function entry is null when
	 * the measure's axis label was modified, and measValue must parse as a double.
	 */
	public static InsightNarrationHolder getInfoForPeakAndValleyInsight(InsightColumn measureColumn,InsightColumn dateColumn, String measValue)
	{
		
		InsightNarrationHolder info = new InsightNarrationHolder("INSIGHT_PEAK_VALLEY_CAT","INFO_PEAK_VALLEY_UNACCOUNTED");
		
		InsNRCol insNRCol = new InsNRCol(measureColumn);
		InsNRDateFun insNRDateFun = new InsNRDateFun(dateColumn.getFunction());
		Double measDouble = Double.parseDouble(measValue);
		InsNRNum insNRNum = new InsNRNum(measureColumn.getFormat(),new GenericDouble(measDouble),InsightNarrationType.NUMBER);
		InsNRFun insNRFun=null;	
		if (!InsightColumnUtil.isAxisLabelModified(measureColumn)) 
		{
			insNRFun = new InsNRFun(measureColumn.getFunction());	
		}	
			
		info.setInsightCols(new InsNRCol[] {insNRCol});
		info.setInsightDateFuns(new InsNRDateFun[] {insNRDateFun});
		info.setInsightNumVals(new InsNRNum[] {insNRNum});
		info.setInsightFuns(new InsNRFun[] {insNRFun});
		return info;
	} 
	
	/**
	 * Info holder that carries only the measure column, under the week-over-week min/max category.
	 */
	public static InsightNarrationHolder getYearOverYearWeekInfo(InsightColumn measureCol)
	{
		InsightNarrationHolder info =new InsightNarrationHolder("INSIGHT_MINMAX_WOW_CAT","INSIGHT_MINMAX_WOW_NEGLECTED_SC");
		
		InsNRCol insNRCol = new InsNRCol(measureCol);
		info.setInsightCols(new InsNRCol[] {insNRCol});
		return info;
	}
	
	/**
	 * Info holder that carries only the measure column, under the day-over-day min/max category.
	 */
	public static InsightNarrationHolder getYearOverYearDayInfo(InsightColumn measureCol)
	{
		InsightNarrationHolder info=new InsightNarrationHolder("INSIGHT_MINMAX_DOD_CAT","INSIGHT_MINMAX_DOD_NEGLECTED_SC");
		
		InsNRCol insNRCol = new InsNRCol(measureCol);
		info.setInsightCols(new InsNRCol[] {insNRCol});
		return info;
	}
	
	/**
	 * Turns each anomaly entry (key to a map of named statistics) into an Outlier, sorts them with
	 * the time-series deviation comparator and keeps at most the first two. A missing statistic
	 * key is passed to the Outlier as null. An empty map yields an empty array, and one entry
	 * yields a one-element array.
	 */
	public static Outlier[] selectAnomalies(Map<String,Map<String, Double>> anomalies, InsightsOverallConf insightsOverallConfiguration) 
	{
		List<Outlier> selectedAnomalies = new ArrayList<>();
		// storing outliers
		List<Outlier> outliers = new ArrayList<>();		
		for(Map.Entry<String, Map<String, Double>> entry : anomalies.entrySet()) 
		{
			String key=entry.getKey();
			Map<String, Double> value=entry.getValue();
			
			Double dp=value.get("DeviationPercentage");
			Double cs=value.get("ContextualSignificance");
			Double expected=value.get("Expected");
			Double actual=value.get("Actual");
			Double difference=value.get("Difference");
			Outlier outlier=new Outlier(key,expected,actual,difference,dp,cs,insightsOverallConfiguration);		
			outliers.add(outlier);												
		}
		
		// The comparator decides which outliers rank first, so the two kept here are whichever the
		// comparator puts at the head of the list.
		Comparator<Outlier> deviationComparator =TimeSeriesUtil.getDeviationComparator();		
		Collections.sort(outliers, deviationComparator);
		
		if(outliers.size()>0)
		{
			selectedAnomalies.add(outliers.get(0));
			
			
			if(outliers.size()>1)
			{
				selectedAnomalies.add(outliers.get(1));
			}
								
		}
		
		return selectedAnomalies.toArray(new Outlier[selectedAnomalies.size()]);
	}
		
	/**
	 * Produces a narration only for SUM or FORMULA measures and returns null for any other
	 * function, including null. Function 1 is the measure function with its first letter
	 * capitalized, column 1 is the measure and number 1 is totalVal in the measure's own format.
	 * The sub-category then depends on the dimension, which may add a second column or two dates.
	 */
	public static NarrationInsightData getSumInsightNarration(QueryColumn queryCol,InsightColumn dimCol, 
			Numeric totalVal, Function measureFunction,
			Pair<String, String> startAndEndDates, Function dateFunction,
			InsightGroup insightGroup,DescriptiveIOConf insightConfiguration) throws NLPException
	{
		if(measureFunction!=null && (measureFunction==Function.SUM || measureFunction==Function.FORMULA))
		{
			List<InsNRCol> insNRCols = new ArrayList<>();
			List<InsNRNum> insNRNums = new ArrayList<>(); 
			List<InsNRFun> insNRFuns = new ArrayList<>();
			List<InsNRDate> insNRDates  = new ArrayList<>();	
			
			//setting function
			InsNRFun insNRFun = new InsNRFun(measureFunction, true);
			insNRFuns.add(insNRFun);
			
			//setting column
			InsNRCol insNRCol1 = new InsNRCol(queryCol.getInsightCol());
			insNRCols.add(insNRCol1);

			InsNRNum insNRNum1 = new InsNRNum(queryCol.getInsightCol().getFormat(),
					totalVal,InsightNarrationType.NUMBER);
			insNRNums.add(insNRNum1);
			
			String insightCat = "INSIGHT_SUM_CAT";
			String insightSubCat = "INSIGHT_SUM_CASE1_SC";
			
			// CASE2 needs a non-date dimension with both table and column names set. A non-date
			// dimension missing either name falls back to CASE1, with only the measure column.
			if (dimCol != null
					&& dimCol.getTableName() != null
					&& dimCol.getColumnName() != null && dimCol.getColumnType() != ColumnType.DATE) 
			{
				InsNRCol insNRCol2 = new InsNRCol(dimCol);
				insNRCols.add(insNRCol2);
				insightSubCat = "INSIGHT_SUM_CASE2_SC";
			}
			else if (dimCol != null && dimCol.getColumnType() == ColumnType.DATE && startAndEndDates != null && !startAndEndDates.getFirst().equals(startAndEndDates.getSecond())) 
			{	
				
				InsNRDate insNRDate1 = new InsNRDate(insightConfiguration,dateFunction, startAndEndDates.getFirst());
				insNRDates.add(insNRDate1);
				InsNRDate insNRDate2 = new InsNRDate(insightConfiguration,dateFunction, startAndEndDates.getSecond());
				insNRDates.add(insNRDate2);
				insightSubCat = "INSIGHT_SUM_CASE3_SC";														
			} 
			
			InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCat, insightSubCat);		
			insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));		
			insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));
			insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
			insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
			
			return getInsight(new InsightNarratorBuilder(insightNarrationHolder),insightGroup, insightConfiguration);
		}	
		
		return null;
	}
	
	/**
	 * Creates the result object for the group and fills it from the builder; all text is appended
	 * by updateInsight.
	 */
	public static NarrationInsightData getInsight(InsightNarratorBuilder insightNarratorBuilder,InsightGroup insightGroup,InsightsOverallConf insightConfiguration) throws NLPException 
	{
		NarrationInsightData insight = new NarrationInsightData(insightGroup);
					
		updateInsight(insight, insightNarratorBuilder,insightConfiguration);

		return insight;
	}
	
	/**
	 * Appends the builder's main holder first and then each info holder in the builder's order,
	 * all into the same insight object, so info sentences always follow the main narration. In
	 * development mode, a test routine receives the insight and builder before any text is built.
	 */
	public static void updateInsight(NarrationInsightData insight,InsightNarratorBuilder insightNarratorBuilder,InsightsOverallConf insightConfiguration) throws NLPException {
		
		Boolean isDevelopment = isDevolopment();
		
		if(isDevelopment)
		{
			NarrationInsightDataTestUtil.test(insight, insightNarratorBuilder,insightConfiguration.getInsightService(),insightConfiguration.getLanguage(),insightConfiguration.getCountryCode(), insightConfiguration);
		}
		
		InsightNarrationHolder insightNarrationHolder = insightNarratorBuilder.getInsightNarrationHolder();		
		buildInsight(insight, insightNarrationHolder,insightConfiguration);
	 
		for (InsightNarrationHolder insightInfo : insightNarratorBuilder.getInsightInfoHolders()) 
		{
			buildInsight(insight, insightInfo, insightConfiguration);
		}
	}

	/**
	 * Development mode is on only when the thread-local attribute is a String equal to "true",
	 * ignoring case. A Boolean attribute or any other type counts as off.
	 */
	private static boolean isDevolopment() 
	{	
		Object devMode = InsightThreadLocalUtil.getAttribute("INSIGHT_DEVELOPMENT_MODE");
		return devMode != null && devMode instanceof String && ((String) devMode).equalsIgnoreCase("true");
	}

	/**
	 * Splits the template at each placeholder match. The literal text before a match is appended
	 * first, then the placeholder's resolved value, and finally any text after the last match. The
	 * template's info flag decides whether every piece is tagged as info or narration content. A
	 * missing template raises the template-not-found exception rather than producing an empty
	 * insight.
	 */
	private static void buildInsight(NarrationInsightData insight,InsightNarrationHolder insightNarrationHolder,InsightsOverallConf insightConfiguration) throws NLPException 
	{
		String insightCat = insightNarrationHolder.getInsightCategory();
		String insightSubCat = insightNarrationHolder.getInsightSubCategory();
		InsightService workSpace = insightConfiguration.getInsightService();
		Language lang = insightConfiguration.getLanguage();
		
		// Meta sets are used only for non-default services; for the default service the lookup
		// gets null.
		MetaSet metaSet = getMetaSet(workSpace,insightNarrationHolder);
					
		TemplateInfo templateInfo = InsightNarrationTemplatesHandler.getInsightTemplate(workSpace,lang, insightCat,insightSubCat, metaSet);
		
		if (templateInfo != null) 
		{
			String template = templateInfo.getTemplate();
			Boolean info = templateInfo.getInfo();
			
			InsightContentType insightContentType =info? InsightContentType.INSIGHT_INFO : InsightContentType.INSIGHT_NARRATION;									
			
			Matcher m = InsightNarratorConstants.INSIGHT_TEMPLATE_PLACEHOLDER_REGEX_PATTERN.matcher(template);
			int pointer = 0;
			while (m.find()) 
			{	
				String group = m.group();

				Integer startIndex = m.start();
				Integer endIndex = m.end();
								
				// Holds only when the match starts after the pointer, so empty gaps between
				// adjacent placeholders are skipped. For example, with pointer 0 and a match at
				// positions 6 to 12, text 0 to 6 is appended and the pointer moves to 12.
				if ((startIndex - 1) >= pointer) 
				{
					String beforeWord = template.substring(pointer, startIndex);
					insight.updateInsight(beforeWord, insightContentType);
				}

				Boolean insightsPlaceHolderUpdate = updateInsightPlaceHolder(insightNarrationHolder,insight, group, insightContentType, insightConfiguration);
				
				// A false result stops the build immediately, leaving whatever text was already
				// appended in the insight and skipping the rest of the template.
				if (Objects.equals(insightsPlaceHolderUpdate, Boolean.FALSE)) {
					return;
				}
								
				pointer = endIndex;
			}
								
			// Trailing literal text after the last placeholder, or the whole template if it has no
			// placeholders.
			if (pointer < template.length()) 
			{
				String lastPhrase = template.substring(pointer, template.length());
				insight.updateInsight(lastPhrase, insightContentType);
			}
		
		}
		else
		{
			throw new NLPException(InsightExceptions.INSIGHT_TEMPLATE_NOT_FOUND_EXCEPTION);
		}
	}

	/**
	 * Returns the holder's meta set only for non-default services.
	 */
	private static MetaSet getMetaSet(InsightService insightService,
			InsightNarrationHolder insightNarrationHolder) 
	{
		if(insightService!=InsightService.DEFAULT)
		{
			return insightNarrationHolder.getMetaSet();
		}
		return null;
	}
		
	/**
	 * Parses a placeholder into a type name and a one-based, single-digit index, then looks the
	 * value up in the holder's array for that type and appends its narration. An index past the
	 * array, or a null entry where the branch does not check for one, surfaces as an NLPException
	 * wrapping the runtime error. An NLPException thrown inside is rethrown unchanged.
	 */
	private static Boolean updateInsightPlaceHolder(InsightNarrationHolder insightNarrationHolder,NarrationInsightData insightData, String placeHolder,InsightContentType insightContentType,InsightsOverallConf insightConfiguration) throws NLPException 
	{	
		try 
		{
			Language lang = insightConfiguration.getLanguage();
			String countryCode = insightConfiguration.getCountryCode();
			
			String placeHolderType;
			Integer placeHolderIndex;
			
			// With a .S or .P marker, the type is fixed at characters 1 to 3 and the digit at
			// character 4; for example, a placeholder whose characters 1 to 4 read "col2" gives
			// type "col" and index 2. Only the "col" branch reacts to the marker, and only
			// three-letter type names can be parsed this way.
			if (placeHolder.contains(".S")
					|| placeHolder.contains(".P"))
			{
				placeHolderType = placeHolder.substring(1, 4);
				placeHolderIndex = Integer.parseInt(placeHolder.substring(4, 5));
			}
			else
			{
				// Without a marker, the first and last characters are treated as delimiters: the
				// type is everything between them except the final digit. For example, a
				// 10-character placeholder with "datefun1" inside gives type "datefun" and index
				// 1.
				placeHolderType = placeHolder.substring(1, placeHolder.length() - 2);
				placeHolderIndex = Integer.parseInt(placeHolder.substring(placeHolder.length() - 2, placeHolder.length() - 1));
			}
					
			InsNRNum[] insightNumValArr = insightNarrationHolder.getInsightNumVals();
			InsNRTxt[] insightTextValArr = insightNarrationHolder.getInsightTextVals();
			InsNRCol[] insightCols = insightNarrationHolder.getInsightCols();
			InsNRDate[] insightDates = insightNarrationHolder.getInsightDates();
			InsNRDatePrep[] insightDatePreps = insightNarrationHolder.getInsNRDatePreps();
			InsNRDateFun[] insightDateFuns = insightNarrationHolder.getInsightDateFuns();
			InsNRFun[] insightFuns = insightNarrationHolder.getInsightFuns();
			InsNRTopBot[] insightTopBots = insightNarrationHolder.getInsNRTopBots();
			      
			// Template indices are one-based while the holder arrays are zero-based.
			placeHolderIndex = placeHolderIndex - 1;
			
			switch (placeHolderType) 
			{
				case "num": 
				{
					InsNRNum insightNumVal = insightNumValArr[placeHolderIndex];
					
					// Formatted numbers go through the column's currency, percent or number
					// formatting; unformatted ones fall back to the plain string form.
					Format format = insightNumVal.getFormat();
					
					if(format != null)
					{
						insightData.updateInsight(getNumValNarration(insightNumVal.getVal(), format, lang, countryCode), insightNumVal.getNarrationType(),insightContentType);
					}
					else
					{
						insightData.updateInsight(getNumValNarration(insightNumVal.getVal(), lang, countryCode), insightNumVal.getNarrationType(),insightContentType);
					}					
					
					break;
				}
			
				case "fun":
				{
					// A null function entry, which the min/max and peak/valley builders store when
					// the axis label was modified, produces no text at all for this placeholder.
					InsNRFun insNRFun = insightFuns[placeHolderIndex];
					
					if (insNRFun != null)
					{
					   Boolean capitalizeFirstLetterOfFun = insNRFun.doCaptializeFirstLetter();	
					   String funStr = InsightNarrationTemplatesHandler.getFunctionNarration(insNRFun.getFunction(), lang);
						
						if(capitalizeFirstLetterOfFun != null && capitalizeFirstLetterOfFun && funStr != null && !funStr.isEmpty())
						{
							LinguisticAPI linguisticAPI = LinguisticAPIFactory.getInstance(lang);
							funStr = linguisticAPI.capitalizeFirstLetter(funStr);
						}
						
						insightData.updateInsight(funStr, insightContentType);
					}
					
					break;
				}
			
				case "datefun": 
				{
					InsNRDateFun insNRDateFun = insightDateFuns[placeHolderIndex];
					
					if(insNRDateFun != null && insNRDateFun.getFunction() != null)
					{
						Function dateFunction = insNRDateFun.getFunction();
						
						// For English only, a FULLDATE function flagged to display as a day is
						// narrated with the DAY function's wording instead.
						if(dateFunction == Function.FULLDATE && lang == Language.ENGLISH && insNRDateFun.doDisplayDateAsDay())
						{
							dateFunction = Function.DAY;
						}
						
						String funStr = InsightNarrationTemplatesHandler.getFunctionNarration(dateFunction, lang);
						
						if (insNRDateFun.doPluralize()) 
						{
							LinguisticAPI linguisticAPI = LinguisticAPIFactory.getInstance(lang);
							funStr = linguisticAPI.pluralize(funStr);					
						}
						
						if(funStr != null)
						{
							insightData.updateInsight(funStr, insightContentType);
						}
							
					}
					
					break;
				}
				
				case "date": 
				{
					InsNRDate insNRDate = insightDates[placeHolderIndex];
					
					if (insNRDate != null) 
					{
						DateVal[] dates = insNRDate.getDates();
						Function function = insNRDate.getFunction();
																		
						if (function != null && dates != null) 
						{		
							List<String> dateNarrations = new ArrayList<>();
							Map<String, AltToken> dateVsAltTokens = new HashMap<>();
							
							// Each date value is narrated with the configured fiscal year, week
							// settings and time zone. Alt tokens are keyed by the narrated string,
							// so two dates that narrate the same way share one map entry, and the
							// later one wins.
							for(DateVal dateVal : dates)
							{
								String dateNarration = DateNarrationUtil.getDateNarration(dateVal.getDateTimeStr(), function, lang, insightConfiguration.getFiscalYear(), insightConfiguration.getWeekConfiguration(), null, insightConfiguration.getTimeZone());
														
								dateNarrations.add(dateNarration);
								
								if(dateVal.getAdditionalInfo() != null)
								{
									dateVsAltTokens.put(dateNarration, new AltToken(AltToken.Style.UNORDERED_LIST, AltToken.Type.DATA_ALT_TOKEN, dateVal.getAdditionalInfo()));
								}
							}
							
							// The group label is the word "different" followed by the function's
							// narration, passed along with the list of date narrations.
							String groupContent = "different " + InsightNarrationTemplatesHandler.getFunctionNarration(function, lang);
							
							insightData.updateInsight(dateNarrations.toArray(new String[dateNarrations.size()]), dateVsAltTokens, groupContent, insNRDate.getNarrationType(), insightContentType, Boolean.FALSE);
						}
					}
					break;
				}
			
				case "text": 
				{
					InsNRTxt insNRTxt = insightTextValArr[placeHolderIndex];

					if(insNRTxt != null)
					{
						if (insNRTxt instanceof InsNRSingleTxt) 
						{
							InsNRSingleTxt insNRSingleText = (InsNRSingleTxt) insNRTxt;	
							
							Boolean capitalizeFirstLetterVal = insNRSingleText.doCapitalizeFirstLetter();		
							String val = insNRSingleText.getVal();
							
							// Values already entirely in upper case, such as an acronym, are never
							// title-cased even when capitalization is requested.
							boolean isValUpperCase = val.equals(val.toUpperCase());
														
							if (capitalizeFirstLetterVal != null && capitalizeFirstLetterVal && val != null && !isValUpperCase){
								LinguisticAPI linguisticAPI = LinguisticAPIFactory.getInstance(lang);
								val = linguisticAPI.toTitleCase(val);					
							}					
							// Single text keeps its own alt token and encode flag.
							insightData.updateInsight(val,insNRSingleText.getAltToken(),insNRTxt.getNarrationType(),insightContentType,insNRSingleText.doEncode());							
						}
						else if (insNRTxt instanceof InsNRMultiTxt) 
						{
							InsNRMultiTxt insNRMultiTxt = (InsNRMultiTxt) insNRTxt;
							
							String[] content = insNRMultiTxt.getContent();
							AltToken metaAltToken = insNRMultiTxt.getAltToken();
							String parentVal = insNRMultiTxt.getParentVal();
							Boolean encode = insNRMultiTxt.doEncode();
							
							InsightNarrationType insightNarrationType = insNRMultiTxt.getNarrationType(); 
							// Multi-value text is passed as an array along with its parent value,
							// for example the dimension's display name as set by the
							// last-two-dates builder.
							insightData.updateInsight(content,metaAltToken ,parentVal, insightNarrationType, insightContentType, encode);
						}			
					}
					
					break;
				}
			
				case "col": 
				{
					InsNRCol insNRCol = insightCols[placeHolderIndex];

					InsightColumn insightColumn = insNRCol.getInsightColumn();
					Boolean capitalizeFirstLetter = insNRCol.doCapitalizeFirstLetter();
					
					String colName = insightColumn.getDisplayColumnName();
					// As with text values, an all-uppercase display name keeps its casing.
					boolean isValueUpperCase = colName.equals(colName.toUpperCase());
					LinguisticAPI linguisticAPI = LinguisticAPIFactory.getInstance(lang);
					
					if (capitalizeFirstLetter != null && capitalizeFirstLetter && colName != null && !isValueUpperCase) 
					{			
						colName = linguisticAPI.toTitleCase(colName);
					}
					
					Boolean pluralize = insNRCol.doPluralize();
					
					// The .P and .S markers override the column's own pluralize flag, forcing
					// plural or singular wording respectively.
					if(placeHolder.contains(".P"))
						pluralize = true;
					else if(placeHolder.contains(".S"))
						pluralize = false;
					
					if (pluralize != null && pluralize && colName != null) 
					{
						colName = linguisticAPI.pluralize(colName);					
					}
																
					// Column names are always appended with the encode flag set to true.
					insightData.updateInsight(colName,InsightNarrationType.COLUMN_NAME,insightContentType,true);
					
					break;
				}
			
				case "dateprep": 
				{
					InsNRDatePrep insNRDatePrep = insightDatePreps[placeHolderIndex];
					
					if(insNRDatePrep != null)
					{
						Function function = insNRDatePrep.getFunction();
					
						if (function != null) 
						{
							insightData.updateInsight(InsightNarrationTemplatesHandler.getDatePrepNarration(function, lang),insightContentType);
						}
					}
					
					break;
				}
			
				case "topbot":
				{
					InsNRTopBot insNRTopBot = insightTopBots[placeHolderIndex];
					
					TopBottomType type = insNRTopBot.getTopBottom();
					Integer number = insNRTopBot.getNumber();
					Double percent = insNRTopBot.getPercentage();
					String[] values = insNRTopBot.getValues();
					
					// Nothing is appended unless both the top/bottom type and the count are set.
					// When values are present they are attached as an ordered-list alt token, so
					// the listed items keep their rank order.
					if(type != null && number != null)
					{
						String topBotNarration = InsightNarratorUtil.getTopBotNarration(type, number, percent, values, lang);
						
						if(topBotNarration != null && values != null)
						{
							AltToken altToken = new AltToken(AltToken.Style.ORDERED_LIST, AltToken.Type.DATA_ALT_TOKEN, values);								
							insightData.updateInsight(topBotNarration, altToken, InsightNarrationType.KEY_TEXT_VALUE, insightContentType, Boolean.TRUE);
						}
						else if(topBotNarration != null)
						{
							insightData.updateInsight(topBotNarration, InsightNarrationType.KEY_TEXT_VALUE, insightContentType);
						}
					}
					
					break;
				}
			
				// An unrecognised type name fails the whole narration rather than being skipped.
				default:
					throw new NLPException(InsightExceptions.INSIGHT_NARRATION_EXCEPTION);
			}
		} 
		catch (NLPException ne) 
		{
			throw ne;
		}
		catch (Exception e) 
		{
			throw new NLPException(InsightExceptions.INSIGHT_NARRATION_EXCEPTION, e, "Exception occured while updating the insights placeholder with value");
		}
		
		return Boolean.TRUE;
	}
	
	/**
	 * For currency, percent and number formats, the value is passed to ColumnFormatUtil as a
	 * BigDecimal built from its double form, together with the format's separators and decimal
	 * places. Any other format, or a null format, uses the value's own string form. A null numVal
	 * throws NullPointerException here, unlike the overload without a format.
	 */
	public static String getNumValNarration(Numeric numVal, Format format, Language lang, String countryCode)
	{
		String ret;
		
		if (format != null)		
		{		
			if (format instanceof CurrencyFormat) 
			{
				CurrencyFormat currencyFormat = (CurrencyFormat) format;
				// new BigDecimal(double) keeps the exact binary value; for example, 0.1 becomes
				// 0.1000000000000000055511151231257827..., so rounding to the requested decimal
				// places is left to the formatter.
				Number value = new BigDecimal(numVal.toDouble());
				char thouSep = SeparatorUtil.getSeparatorChar(currencyFormat.getThousandSeparator());
				char deciSep = SeparatorUtil.getSeparatorChar(currencyFormat.getDecimalSeparator());
				Integer deciPlaces = currencyFormat.getDecimalPoints();
				String currencySymbol = currencyFormat.getCurrentySymbol();
				String currencyRep = currencyFormat.getCurrencyRep();
				// The sign is taken from the value's string form rather than from its numeric
				// value.
				Boolean negativeValue = isNegativeNumber(numVal.toString());
				
				// Currency values are formatted with the currency symbol and the currency
				// representation taken from the format.
				ret = ColumnFormatUtil.getFormattedCurrencyVal(currencySymbol, value, thouSep, deciSep, Boolean.FALSE, deciPlaces, Boolean.TRUE, negativeValue, lang, countryCode, currencyRep);				
			}
			else if (format instanceof PercentFormat) 
			{
				PercentFormat percentFormat = (PercentFormat) format;
				Number value =  new BigDecimal(numVal.toDouble());
				char thouSep = SeparatorUtil.getSeparatorChar(percentFormat.getThousandSeparator());
				char deciSep = SeparatorUtil.getSeparatorChar(percentFormat.getDecimalSeparator());
				Integer deciPlaces = percentFormat.getDecimalPoints();
			
				// Percent values pass the format's show-sign setting; how the value is scaled is
				// left to the formatter.
				ret = ColumnFormatUtil.getFormattedPercentVal(value, thouSep,deciSep, percentFormat.isShowSign(), Boolean.FALSE, deciPlaces, lang, countryCode);
			}
			else if (format instanceof NumberFormat) 
			{		 
				NumberFormat numberFormat = (NumberFormat) format;
				Number numValue =  new BigDecimal(numVal.toDouble());
				
				char numThouSep = SeparatorUtil.getSeparatorChar(numberFormat.getThousandSeparator());
				char numDeciSep = SeparatorUtil.getSeparatorChar(numberFormat.getDecimalSeparator());
				
				Integer numDeciPlaces = numberFormat.getDecimalPoints();		
				
				// Only plain number formats pass a rounding mode, taken from the format itself.
				ret = ColumnFormatUtil.getFormattedDecmialVal(numValue, numberFormat.getRoundingMode(), numThouSep, numDeciSep, Boolean.FALSE, numDeciPlaces,lang, countryCode);							
			}	
			else
			{
				ret = numVal.toString();
			}							
		}
		else
		{
			ret = numVal.toString();
		}
		
		return ret;
	}

	/**
	 * Returns true when the string contains a minus character anywhere in it; a null string counts
	 * as not negative.
	 */
	private static Boolean isNegativeNumber(String value) 
	{
		if((value != null) && (value.contains("-")))
		{
			return true;
		}
		return false;
	}

	/**
	 * Overload used when no format is set: plain string form, or null for a null value.
	 */
	public static String getNumValNarration(Numeric numVal, Language lang, String countryCode)
	{
		if(numVal != null)
		{
			return numVal.toString();
		}		
		
		return null;
	}

	/**
	 * Narrates how categories moved between the last two dates from the up, down and unchanged
	 * trend lists. The only date slot is the end timestamp narrated with the date function. Column
	 * 1 is always the measure, and the text, number and date-function slots vary by case. When no
	 * sub-category is chosen, the method returns null, for example with a single trended category
	 * or a single down-trend category.
	 */
	public static NarrationInsightData getLastTwoDatesGrpCategoryInsightsNarration(
			InsightColumn catDBCol,
			InsightMeasure measureCol,
			Map<String,String[]>  catVSAnalysisData,
			List<String> bestCat,
			Double bestCatPct,
			List<String> worstCat,
			Double worstCatPct,
			List<String> upTrendList,
			List<String> downTrendList,
			List<String> noChangeTrendList,
			QueryFunction sqlDateFun,
			String startDateTimeStamp,
			String endDateTimeStamp,
			InsightGroup insightGrpName,DescriptiveIOConf insightConfiguration) throws NLPException
	{
		// The category count sums all three lists; a category that appears in more than one list
		// is counted once for each list.
		int totalCat = upTrendList.size()+downTrendList.size()+noChangeTrendList.size(); 
		List<String> allCategories=new ArrayList<String>();
		allCategories.addAll(upTrendList);
		allCategories.addAll(downTrendList);
		allCategories.addAll(noChangeTrendList);
		String[] allTrendedCategories = allCategories.toArray(new String[allCategories.size()]);
		
		InsNRDate lastDate = new InsNRDate(insightConfiguration,InsightFinderUtil.getFunction(sqlDateFun),endDateTimeStamp);
		InsNRDate[] insNRDates = {lastDate};
		List<InsNRCol> insNRCols = new ArrayList<>();
		List<InsNRDateFun> insNRDateFuns = new ArrayList<>();
		List<InsNRNum> insNRNums = new ArrayList<>();
		List<InsNRTxt> insNRTxts = new ArrayList<>();

		InsNRCol insNRCol = new InsNRCol(measureCol);
		insNRCols.add(insNRCol);
		
		String insightCategory = "INSIGHT_LAST_TWO_DATES_CAT";
		String insightSubCategory = null;
			
		// Up-trend only. Text 1 lists all categories, text 2 lists the best categories and number
		// 1 is bestCatPct as a two-decimal percent. With two or more categories the sub-category
		// is CASE1, or CASE2 with unchanged categories as text 3. With exactly one category the
		// holder is filled but no sub-category is set, so null is returned.
		if(upTrendList.size()>0 && downTrendList.isEmpty())
		{
			InsNRMultiTxt insNRMultiTxt1 = new InsNRMultiTxt(allTrendedCategories, catDBCol.getDisplayColumnName(), InsightNarrationType.KEY_TEXT_VALUE, false,true);
			insNRMultiTxt1.setAltToken(catDBCol.getMetaAsAltToken());

			insNRTxts.add(insNRMultiTxt1);

			InsNRDateFun insNRDateFun1 = new InsNRDateFun(InsightFinderUtil.getFunction(sqlDateFun));
			insNRDateFuns.add(insNRDateFun1);
			
			GenericDouble num2 = new GenericDouble(bestCatPct);
			PercentFormat pc=new PercentFormat();
			pc.setDecimalPoints(2);
			InsNRNum insNRNum2 = new InsNRNum(pc,num2, InsightNarrationType.POSITIVE_NUMBER);
			insNRNums.add(insNRNum2);			

			InsNRMultiTxt insNRTxt2 = new InsNRMultiTxt(bestCat.toArray(new String[bestCat.size()]),catDBCol.getDisplayColumnName(),InsightNarrationType.KEY_TEXT_VALUE,false,true);
			insNRTxt2.setAltToken(catDBCol.getMetaAsAltToken());
			insNRTxts.add(insNRTxt2);
			
			if(totalCat>1)
			{
				insightSubCategory ="INSIGHT_LAST_TWO_DATES_CASE1_SC";
				
				if(noChangeTrendList.size()>0 && noChangeTrendList.size()>0)
				{
					insightSubCategory ="INSIGHT_LAST_TWO_DATES_CASE2_SC";
					
					InsNRMultiTxt insNRTxt3 = new InsNRMultiTxt(noChangeTrendList.toArray(new String[noChangeTrendList.size()]),catDBCol.getDisplayColumnName(),InsightNarrationType.KEY_TEXT_VALUE,false,true);
					insNRTxt3.setAltToken(catDBCol.getMetaAsAltToken());
					insNRTxts.add(insNRTxt3);
				}
			}
		}
		else if(downTrendList.size()>0 && upTrendList.isEmpty())
		{
			if(totalCat>1)
			{
				InsNRDateFun insNRDateFun1 = new InsNRDateFun(InsightFinderUtil.getFunction(sqlDateFun));
				insNRDateFuns.add(insNRDateFun1);
				
				InsNRMultiTxt insNRMultiTxt1 = new InsNRMultiTxt(allTrendedCategories, catDBCol.getDisplayColumnName(), InsightNarrationType.KEY_TEXT_VALUE, false,true);
				insNRMultiTxt1.setAltToken(catDBCol.getMetaAsAltToken());
				insNRTxts.add(insNRMultiTxt1);

				GenericDouble num2 = new GenericDouble(worstCatPct);
				PercentFormat pc=new PercentFormat();
				pc.setDecimalPoints(2);
				InsNRNum insNRNum2 = new InsNRNum(pc,num2, InsightNarrationType.NEGATIVE_NUMBER);
				insNRNums.add(insNRNum2);

				InsNRMultiTxt insNRTxt2 = new InsNRMultiTxt(worstCat.toArray(new String[worstCat.size()]),catDBCol.getDisplayColumnName(),InsightNarrationType.NEGATIVE_NUMBER,false,true);
				insNRTxt2.setAltToken(catDBCol.getMetaAsAltToken());
				insNRTxts.add(insNRTxt2);
				
				insightSubCategory ="INSIGHT_LAST_TWO_DATES_CASE3_SC";
				
				if(noChangeTrendList.size()>0 && noChangeTrendList.size()>0)
				{
					insightSubCategory ="INSIGHT_LAST_TWO_DATES_CASE4_SC";
					
					InsNRMultiTxt insNRTxt3 = new InsNRMultiTxt(noChangeTrendList.toArray(new String[noChangeTrendList.size()]),catDBCol.getDisplayColumnName(),InsightNarrationType.KEY_TEXT_VALUE,false,true);
					insNRTxt3.setAltToken(catDBCol.getMetaAsAltToken());
					insNRTxts.add(insNRTxt3);
				}
			}
		}
		else if(upTrendList.size()>0 && downTrendList.size()>0)
		{
			insightSubCategory ="INSIGHT_LAST_TWO_DATES_CASE5_SC";
			
			InsNRMultiTxt insNRTxt1 = new InsNRMultiTxt(bestCat.toArray(new String[bestCat.size()]),catDBCol.getDisplayColumnName(),InsightNarrationType.POSITIVE_NUMBER,false,true);
			insNRTxt1.setAltToken(catDBCol.getMetaAsAltToken());
			insNRTxts.add(insNRTxt1);

			InsNRDateFun insNRDateFun1 = new InsNRDateFun(InsightFinderUtil.getFunction(sqlDateFun));
			insNRDateFuns.add(insNRDateFun1);
			
			InsNRMultiTxt insNRTxt2 = new InsNRMultiTxt(worstCat.toArray(new String[worstCat.size()]),catDBCol.getDisplayColumnName(),InsightNarrationType.NEGATIVE_NUMBER,false,true);
			insNRTxt2.setAltToken(catDBCol.getMetaAsAltToken());
			insNRTxts.add(insNRTxt2);
																	
			GenericDouble num1 = new GenericDouble(bestCatPct);
			PercentFormat pc=new PercentFormat();
			pc.setDecimalPoints(2);
			InsNRNum insNRNum1 = new InsNRNum(pc,num1, InsightNarrationType.POSITIVE_NUMBER);
			insNRNums.add(insNRNum1);
			
			GenericDouble num2 = new GenericDouble(worstCatPct);
			PercentFormat pc2=new PercentFormat();
			pc2.setDecimalPoints(2);
			InsNRNum insNRNum2 = new InsNRNum(pc2,num2, InsightNarrationType.NEGATIVE_NUMBER);
			insNRNums.add(insNRNum2);
		}
		else if(totalCat>1)
		{
			InsNRMultiTxt insNRMultiTxt1 = new InsNRMultiTxt(noChangeTrendList.toArray(new String[noChangeTrendList.size()]),catDBCol.getDisplayColumnName(),InsightNarrationType.KEY_TEXT_VALUE,false,true);
			insNRMultiTxt1.setAltToken(catDBCol.getMetaAsAltToken());
			insNRTxts.add(insNRMultiTxt1);

			insightSubCategory ="INSIGHT_LAST_TWO_DATES_CASE6_SC";

			InsNRDateFun insNRDateFun1 = new InsNRDateFun(InsightFinderUtil.getFunction(sqlDateFun));
			insNRDateFuns.add(insNRDateFun1);
		}
			
		if(insightCategory!=null&&insightSubCategory!=null)
		{		
			InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
			insightNarrationHolder.setInsightDateFuns(insNRDateFuns.toArray(new InsNRDateFun[insNRDateFuns.size()]));		
			insightNarrationHolder.setInsightDates(insNRDates);
			insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
			insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
			insightNarrationHolder.setInsightTextVals(insNRTxts.toArray(new InsNRTxt[insNRTxts.size()]));
			
			return getInsight(new InsightNarratorBuilder(insightNarrationHolder),insightGrpName, insightConfiguration);
		}	
		
		return null;
	}

	/**
	 * Compares two measure values and always puts the smaller measure in column 1 and function 1,
	 * with that function capitalized. Both unequal orderings share CASE2 and number 1 from
	 * compositionPercent, given the larger value first and the smaller second, as a two-decimal
	 * percent. Equal values give CASE3, with no number and no capitalization.
	 */
	public static NarrationInsightData getTotalAccountedInsightNarration(InsightColumn firstMeasureCol, Numeric firstMeasureVal, InsightColumn secondMeasureCol, Numeric secondMeasureVal,
			InsightGroup insightGroup,DescriptiveIOConf insightConfiguration) throws NLPException
	{
		// The sign of this comparison decides which measure is treated as the smaller one.
		int compare = GenericArithmeticUtil.compareTo(firstMeasureVal, secondMeasureVal);		
		
		String insightCategory ="INSIGHT_TOTAL_ACCOUNTED_CAT";
		String insightSubCategory =null;
		
		List<InsNRCol> insNRCols= new ArrayList<>();		
		List<InsNRFun> insNRFuns = new ArrayList<>();		
		List<InsNRNum> insNRNums = new ArrayList<>();		

		if (compare < 0)
		{
			Double diffVal = GenericArithmeticUtil.compositionPercent(secondMeasureVal, firstMeasureVal);
			
			InsNRFun insNRFun1 = new InsNRFun(firstMeasureCol.getFunction(), true);
			insNRFuns.add(insNRFun1);
			
			InsNRFun insNRFun2 = new InsNRFun(secondMeasureCol.getFunction());
			insNRFuns.add(insNRFun2);

			InsNRCol insNRCol1 = new InsNRCol(firstMeasureCol);
			insNRCols.add(insNRCol1);
			
			InsNRCol insNRCol2 = new InsNRCol(secondMeasureCol);
			insNRCols.add(insNRCol2);

			GenericDouble numVal1 = new GenericDouble(diffVal);
			PercentFormat pc=new PercentFormat();
			pc.setDecimalPoints(2);
			InsNRNum insNRNum1 = new InsNRNum(pc,numVal1, InsightNarrationType.NUMBER);
			insNRNums.add(insNRNum1);
			
			insightSubCategory ="INSIGHT_TOTAL_ACCOUNTED_CASE2_SC";
		}
		else if (compare > 0)
		{
			Double diffVal = GenericArithmeticUtil.compositionPercent(firstMeasureVal, secondMeasureVal);
			
			InsNRFun insNRFun1 = new InsNRFun(secondMeasureCol.getFunction(), true);
			insNRFuns.add(insNRFun1);
			
			InsNRFun insNRFun2 = new InsNRFun(firstMeasureCol.getFunction());
			insNRFuns.add(insNRFun2);

			InsNRCol insNRCol1 = new InsNRCol(secondMeasureCol);
			insNRCols.add(insNRCol1);
			
			InsNRCol insNRCol2 = new InsNRCol(firstMeasureCol);
			insNRCols.add(insNRCol2);

			GenericDouble numVal1 = new GenericDouble(diffVal);
			PercentFormat pc=new PercentFormat();
			pc.setDecimalPoints(2);
			InsNRNum insNRNum1 = new InsNRNum(pc,numVal1, InsightNarrationType.NUMBER);
			insNRNums.add(insNRNum1);
			
			insightSubCategory ="INSIGHT_TOTAL_ACCOUNTED_CASE2_SC";
		}
		else
		{			
			InsNRFun insNRFun1 = new InsNRFun(firstMeasureCol.getFunction());
			insNRFuns.add(insNRFun1);
			
			InsNRFun insNRFun2 = new InsNRFun(secondMeasureCol.getFunction());
			insNRFuns.add(insNRFun2);

			InsNRCol insNRCol1 = new InsNRCol(firstMeasureCol);
			insNRCols.add(insNRCol1);
			
			InsNRCol insNRCol2 = new InsNRCol(secondMeasureCol);
			insNRCols.add(insNRCol2);
			
			insightSubCategory ="INSIGHT_TOTAL_ACCOUNTED_CASE3_SC";
		}				
	
		if(insightCategory!=null&&insightSubCategory!=null)
		{
			InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
			insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
			insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));		
			insightNarrationHolder.setInsightNumVals(insNRNums.toArray(new InsNRNum[insNRNums.size()]));
			return getInsight(new InsightNarratorBuilder(insightNarrationHolder), insightGroup, insightConfiguration);
		}
		
		return null;
	}
	
	/**
	 * Picks the category with the largest first (numeric) value. The first entry in iteration
	 * order seeds the choice, and ties keep the earlier entry. An empty map gives a pair of two
	 * nulls.
	 */
	public static ComputationPair<String, Numeric> getBestCatBasedOnVal1(Map<String, ComputationPair<Numeric, Double>> catVSGrowth)
	{
		String bestCategory = null;
		Numeric bestVal = null;		
		for(Map.Entry<String, ComputationPair<Numeric, Double>> entry : catVSGrowth.entrySet())
		{
			String category = entry.getKey();
			ComputationPair<Numeric, Double> growthVal = entry.getValue();
			Numeric val = growthVal.getFirst();
			
			if(bestCategory== null || GenericArithmeticUtil.compareTo(val, bestVal) > 0)
			{
				bestCategory = category;
				bestVal = val;
			}			
		}
		
		return new ComputationPair<String, Numeric>(bestCategory, bestVal);
	}
	
	/**
	 * Picks the category with the smallest first (numeric) value, using the same seeding and tie
	 * rules as the largest-value search; an empty map gives a pair of nulls.
	 */
	public static ComputationPair<String, Numeric> getWorstCatBasedOnVal1(Map<String, ComputationPair<Numeric, Double>> catVSGrowth)
	{
		String bestCategory = null;
		Numeric bestVal = null;		
		for(Map.Entry<String, ComputationPair<Numeric, Double>> entry : catVSGrowth.entrySet())
		{
			String category = entry.getKey();
			ComputationPair<Numeric, Double> growthVal = entry.getValue();
			Numeric val = growthVal.getFirst();
			
			if(bestCategory== null ||  GenericArithmeticUtil.compareTo(val, bestVal) < 0)
			{
				bestCategory = category;
				bestVal = val;
			}			
		}
		
		return new ComputationPair<String, Numeric>(bestCategory, bestVal);
	}
	
	/**
	 * Picks the category with the largest percentage using Double.compareTo, under which NaN ranks
	 * above every number. In a map with more than one entry, a null percentage throws
	 * NullPointerException.
	 */
	public static ComputationPair<String, Double> getBestCatBasedOnPct1(Map<String, ComputationPair<Numeric, Double>> catVSGrowth)
	{
		String bestCategory = null;
		Double bestPct = null;		
		for(Map.Entry<String, ComputationPair<Numeric, Double>> entry : catVSGrowth.entrySet())
		{
			String category = entry.getKey();
			ComputationPair<Numeric, Double> growthVal = entry.getValue();
			Double pct = growthVal.getSecond();
			
			if(bestCategory== null || pct.compareTo(bestPct) > 0)
			{
				bestCategory = category;
				bestPct = pct;
			}			
		}
		
		return new ComputationPair<String, Double>(bestCategory, bestPct);
	}
	
	/**
	 * Picks the category with the smallest percentage using Double.compareTo, so -0.0 ranks below
	 * 0.0 and NaN is never chosen over a number. Ties keep the earlier entry in iteration order.
	 */
	public static ComputationPair<String, Double> getWorstCatBasedOnPct1(Map<String, ComputationPair<Numeric, Double>> catVSGrowth)
	{
		String bestCategory = null;
		Double bestPct = null;		
		for(Map.Entry<String, ComputationPair<Numeric, Double>> entry : catVSGrowth.entrySet())
		{
			String category = entry.getKey();
			ComputationPair<Numeric, Double> growthVal = entry.getValue();
			Double pct = growthVal.getSecond();
			
			if(bestCategory== null || pct.compareTo(bestPct) < 0)
			{
				bestCategory = category;
				bestPct = pct;
			}			
		}
		
		return new ComputationPair<String, Double>(bestCategory, bestPct);
	}
}
