package com.zoho.nlp.raz.util;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.data.ColumnDataAPIHandler;
import com.zoho.nlp.datamodel.data.ColumnDataAPIInterface;
import com.zoho.nlp.datamodel.data.ColumnDataUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.datastructure.date.DateRangeCriteria;
import com.zoho.nlp.translation.datastructure.string.StringCriteria;
import com.zoho.nlp.translation.datastructure.string.StringIndvCriteria;
import com.zoho.nlp.translation.plugin.TranslationPlugin;
import com.zoho.nlp.translation.plugin.reports.ReportsStringPlugin;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;
import com.zoho.nlp.translation.translator.properties.date.DateProperty;
import com.zoho.nlp.util.NLPUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class RAZUtil
{
	private static final Logger LOGGER = Logger.getLogger(RAZUtil.class.getName());
	
	/**
	 * Both pools are fixed-size and shared by every caller in the process. Their threads are not
	 * daemon threads, so they keep running until the pools are shut down.
	 */
	private  static ExecutorService rankingEngineExecutor=Executors.newFixedThreadPool(10);
	private  static ExecutorService templateChunkerExecutor=Executors.newFixedThreadPool(40);
	
	public static final Function[] MEASURE_FUNCTIONS= new Function[] { Function.SUM,Function.MAXIMUM,Function.MINIMUM,Function.AVERAGE,Function.STANDARD_DEVIATION,Function.MEDIAN,Function.MODE,Function.VARIANCE,Function.COUNT,Function.DISTINCT_COUNT, Function.PERCENTILE};
	/**
	 * Set view of MEASURE_FUNCTIONS for constant-time membership checks; the two must be kept in
	 * step.
	 */
	public static final Set<Function> MEASURE_FUNCTION_SET=new HashSet<>(Arrays.asList(MEASURE_FUNCTIONS));
	public static final Datatype[] TEXT_SCALAR_DATATYPES= new Datatype[] { Datatype.PLAIN,Datatype.MULTI_LINE, Datatype.EMAIL,Datatype.URL,Datatype.GEO,Datatype.BOOLEAN, Datatype.AUTO,Datatype.ENUM,Datatype.ORG, Datatype.PERSON,Datatype.PHONE,Datatype.PINCODE,Datatype.NAME,Datatype.CONTINENT, Datatype.COUNTRY, Datatype.STATE_PROVINCE, Datatype.COUNTY, Datatype.CITY_TOWN };
	public static final Datatype[] NUMERIC_SCALAR_DATATYPES= new Datatype[] { Datatype.NUMBER,Datatype.DECIMAL_NUMBER, Datatype.POSITIVE_NUMBER,Datatype.CURRENCY, Datatype.SEMI_AGGREGATIVE, Datatype.TEMPERATURE};
	public static final Datatype[] PERCENTAGE_SCALAR_DATATYPES= new Datatype[] { Datatype.PERCENT};
	public static final Datatype[] DATE_SCALAR_DATATYPES= new Datatype[] { Datatype.DATE,Datatype.DAY, Datatype.MONTH, Datatype.MONTH_YEAR,Datatype.MONTH_YEAR,Datatype.QUARTER,Datatype.QUARTER_YEAR,Datatype.WEEK,Datatype.WEEKDAY, Datatype.WEEK_YEAR,Datatype.YEAR};

	public static final ColumnType[] NUMERIC_COLUMNTYPES= new ColumnType[] { ColumnType.CURRENCY,ColumnType.DECIMAL_NUMBER, ColumnType.POSITIVE_NUMBER,ColumnType.NUMBER,ColumnType.DURATION};

	

	public static ExecutorService getRankingEngineExecutorService() {
		return rankingEngineExecutor;
	}
	
	
	public static ExecutorService getTemplateChunkerExecutorService() {
		return templateChunkerExecutor;
	}
	
	public static Pair<Span,Span> getColumnEntityUsingDictionary(Span originalSpan, String value, DBDetails dBDetails) {
		Pair<Span,Span> columnEntityAndCriteriaSpans = null;
		if (value != null) {
			RAZUtil.splitByWhiteSpace(value);
		}
		return columnEntityAndCriteriaSpans;
	}
	
	/**
	 * Returns what is left of originalSpan once firstSpan is cut from its start or its end,
	 * keeping the original type. For original [0,5) and first [0,2) this gives [2,5); a firstSpan
	 * in the middle gives null.
	 */
	private static Span getRemainingSpan(Span originalSpan, Span firstSpan)  {
		if (firstSpan.getStart() == originalSpan.getStart()) {
			return new Span(firstSpan.getEnd(), originalSpan.getEnd() , originalSpan.getType());
		} else if (firstSpan.getEnd() == originalSpan.getEnd()) {
			return new Span(originalSpan.getStart(), firstSpan.getStart(), originalSpan.getType());
		} else {
			return null;
		}
	}
	
	/**
	 * Drops the tokens from startIndex through endIndex, both ends inclusive, and joins the rest
	 * with single spaces. For tokens "a b c d" with 1 and 2 the result is "a d"; null indexes
	 * throw on unboxing.
	 */
	public static String removeTokensUsingStartAndEndIndex(Integer startIndex, Integer endIndex, String[] tokens) {
		StringBuilder stringBuilder=new StringBuilder("");
		for (int i=0;i<tokens.length;i++) {
			if(!(i>=startIndex && i<=endIndex)) {
				stringBuilder=stringBuilder.append(tokens[i]).append(" ");
			}
		}
		return stringBuilder.toString().trim();
	}
	
	/**
	 * Returns the spans of tokens on either side of [startIndex, endIndex), with endIndex
	 * exclusive, shifted by baseIndex. For startIndex 2, endIndex 4, six tokens and baseIndex 10
	 * this gives [10,12) and [14,16); a side that is empty yields no span.
	 */
	public static Span[] getMissingTokenSpans(Integer startIndex, Integer endIndex, String[] tokens, Integer baseIndex,String spanType) {
		List<Span> missingSpans=new ArrayList<>();
		if(startIndex!=0) {
			Span leftSpan= new Span(0+baseIndex,startIndex+baseIndex, spanType);
			missingSpans.add(leftSpan);
		}
		if(endIndex!=tokens.length) {
			Span rightSpan= new Span(endIndex+baseIndex,tokens.length+baseIndex, spanType);
			missingSpans.add(rightSpan);
		}
		return missingSpans.toArray(new Span[missingSpans.size()]);
	}
	
	/**
	 * Returns the character gaps between consecutive spans plus the tail after the last one, each
	 * typed with its own text. Spans must be sorted and non-overlapping, and the list must not be
	 * empty, since the tail step reads the last span. Text before the first span is not reported.
	 */
	public static List<Span> getMissingSpans(List<Span> inputSpanArr, String token) {
		List<Span> missingSpans = new ArrayList<Span>();
		Span previousSpan = null; int start = -1, end = -1;
		for(Span currSpan : inputSpanArr) {
			if(previousSpan != null) {
				start = previousSpan.getEnd(); end = currSpan.getStart();
				if(previousSpan.getEnd() != currSpan.getStart()) {
					missingSpans.add(new Span(start, end, token.substring(start, end)));
				}
			}
			previousSpan = currSpan;
		}
		// previousSpan now holds the last span; an empty input list leaves it null and this line
		// throws.
		start = previousSpan.getEnd(); end = token.length();
		if(start < end) {
			missingSpans.add(new Span(start, end, token.substring(start, end)));
		}
		return missingSpans;
	}
	
	/**
	 * Token-level variant: every token not covered by a span becomes its own one-token span,
	 * including tokens before the first span. For spans [1,3) over five tokens the result is
	 * [0,1), [3,4), [4,5).
	 */
	public static List<Span> getMissingSpans(List<Span> inputSpanArr, String[] tokens) {
		List<Span> missingSpans = new ArrayList<Span>();
		Span previousSpan = null;
		int index = 0;
		for(Span currSpan : inputSpanArr) {
			int start = 0, end = currSpan.getStart();
			if(previousSpan != null) {
				start = previousSpan.getEnd();
			} 
			if (start != currSpan.getStart()) {
				for (int i=start; i<end; i++) {
					missingSpans.add(new Span(i, i+1));
				}
			}
			index = currSpan.getEnd();
			previousSpan = currSpan;
		}
		// index starts at 0, so with no spans every token is reported individually.
		for(; index< tokens.length;index++) {
			missingSpans.add(new Span(index, index+1));
		}
		return missingSpans;
	}
	
	/**
	 * Joins tokens with single spaces; null input gives null, and an empty array gives an empty
	 * string.
	 */
	public static String mergeStringArrToString(String[] tokens) {
		if (tokens != null) {
			StringBuilder stringBuilder = new StringBuilder("");
			for (int i=0;i<tokens.length;i++) {
				stringBuilder=stringBuilder.append(" ").append(tokens[i]);
			}
			return stringBuilder.toString().trim();
		}
		return null;
	}
	
	/**
	 * Maps a numeric range onto the column's distinct values and returns them as string criteria.
	 * An exact match of the raw text wins; otherwise each distinct value that parses as a double
	 * is tested against the bounds, and values that do not parse are skipped with a fine-level
	 * log.
	 */
	private static StringIndvCriteria[] convertNumericStartAndEndToStringCriteria(Double startValue, Double endValue, String rawCriteriaTokens, MetaDataInfo columnDetails, DBDetails dBDetails) throws InstantiationException, IllegalAccessException, Exception {
		ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
		List<StringIndvCriteria> stringIndvCriteria = new ArrayList<>();
		Boolean areDistinctDataAvailable=Boolean.FALSE;
		String[] distinctData=dataMatchFinderImpl.getDistinctData(dBDetails,columnDetails.getIDHolder());
		Set<String> distinctDataSet= new LinkedHashSet<>(Arrays.asList(distinctData));
		if(distinctDataSet.size()>0) {
			areDistinctDataAvailable=Boolean.TRUE;
		}
		// Exact text match on the raw tokens bypasses all numeric comparison.
		if(distinctDataSet.contains(rawCriteriaTokens)) {
			StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
			stringIndvCiterion.setStringValue(rawCriteriaTokens);
			stringIndvCriteria.add(stringIndvCiterion);
		}
		else {
			for (String indvData : distinctData) {
				try {
					Double numericData = Double.parseDouble(indvData);
					if (startValue != null && endValue != null &&  startValue >= numericData && endValue <= numericData) {
						StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
						stringIndvCiterion.setStringValue(indvData);
						stringIndvCriteria.add(stringIndvCiterion);
					} else if (startValue != null &&  startValue >= numericData) {
						StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
						stringIndvCiterion.setStringValue(indvData);
						stringIndvCriteria.add(stringIndvCiterion);
					} else if (endValue != null &&  endValue <= numericData) {
						StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
						stringIndvCiterion.setStringValue(indvData);
						stringIndvCriteria.add(stringIndvCiterion);
					}
				} catch (Exception e)  {					
					LOGGER.log(Level.FINE, "failed to convert to numeric data");
				}
			}
		}
		// Only when the column has no distinct data are values generated from the bounds, and the
		// raw text is always kept as the first criterion here.
		if(Objects.equals(areDistinctDataAvailable, Boolean.FALSE)) {
			StringIndvCriteria stringRawCriteria = new StringIndvCriteria();
			stringRawCriteria.setStringValue(rawCriteriaTokens);
			stringIndvCriteria.add(stringRawCriteria);
			if(startValue != null && endValue != null) {
				// Steps by 1 from start to end inclusive and formats each as a double, so 2 to 4
				// yields "2.0", "3.0", "4.0". Fractional bounds keep their fraction, so 1.5 to 3
				// yields "1.5" and "2.5".
				for (double i = startValue; i <= endValue; i +=1) {
					StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
					stringIndvCiterion.setStringValue(String.valueOf(i));
					stringIndvCriteria.add(stringIndvCiterion);
				}
			} else if (startValue != null) {
				// With only a start bound, ten consecutive values from the start are generated;
				// with only an end bound, the ten values before it, excluding the end itself.
				for (double i = startValue; i < startValue +10; i +=1) {
					StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
					stringIndvCiterion.setStringValue(String.valueOf(i));
					stringIndvCriteria.add(stringIndvCiterion);
				}
			} else if (endValue !=null) {
				for (double i = endValue-10; i < endValue; i +=1) {
					StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
					stringIndvCiterion.setStringValue(String.valueOf(i));
					stringIndvCriteria.add(stringIndvCiterion);
				}
			}
		}
		return stringIndvCriteria.toArray(new StringIndvCriteria[stringIndvCriteria.size()]);
	}

	/**
	 * Integer counterpart of the numeric conversion, used for date parts. Matching against the
	 * distinct data uses the original criteria text through ColumnDataUtil rather than an exact
	 * set lookup.
	 */
	private static StringIndvCriteria[] convertDateStartAndEndToStringCriteria(Integer startValue, Integer endValue, String stdCriteria, String orgCriteria, MetaDataInfo columnDetails, DBDetails dBDetails) throws InstantiationException, IllegalAccessException, Exception {
		ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
		List<StringIndvCriteria> stringIndvCriteria = new ArrayList<>();
		Boolean distinctDataAvaiable = Boolean.FALSE;
		String[] distinctData=dataMatchFinderImpl.getDistinctData(dBDetails,columnDetails.getIDHolder());
		if(distinctData.length>0) {
			distinctDataAvaiable = Boolean.TRUE;
		}
		String transCriteria=ColumnDataUtil.getMatchedData(distinctData, orgCriteria);
		if(transCriteria!=null) {
			StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
			stringIndvCiterion.setStringValue(transCriteria);
			stringIndvCriteria.add(stringIndvCiterion);
		}
		else {
			for (String indvData : distinctData) {
				try {
					Integer numericData = Integer.parseInt(indvData);
					if (startValue != null && endValue != null &&  startValue >= numericData && endValue <= numericData) {
						StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
						stringIndvCiterion.setStringValue(indvData);
						stringIndvCriteria.add(stringIndvCiterion);
					} else if (startValue != null && startValue >= numericData) {
						StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
						stringIndvCiterion.setStringValue(indvData);
						stringIndvCriteria.add(stringIndvCiterion);
					} else if (endValue != null && endValue <= numericData) {
						StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
						stringIndvCiterion.setStringValue(indvData);
						stringIndvCriteria.add(stringIndvCiterion);
					}
				} catch (Exception e)  {
					LOGGER.log(Level.FINE, "failed to convert to numeric data");
				}
			}
		}		
		// Fallback generation mirrors the numeric version, but values are formatted as plain
		// integers, so 3 to 5 yields "3", "4", "5".
		if (Objects.equals(distinctDataAvaiable, Boolean.FALSE)) {
			StringIndvCriteria stringRawCriteria = new StringIndvCriteria();
			stringRawCriteria.setStringValue(orgCriteria);
			stringIndvCriteria.add(stringRawCriteria);
			if (startValue != null && endValue != null) {
				for (int i = startValue; i <= endValue; i++) {
					StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
					stringIndvCiterion.setStringValue(String.valueOf(i));
					stringIndvCriteria.add(stringIndvCiterion);
				}
			} else if (startValue != null) {
				for (int i = startValue; i < startValue + 10; i++) {
					StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
					stringIndvCiterion.setStringValue(String.valueOf(i));
					stringIndvCriteria.add(stringIndvCiterion);
				}
			} else if (endValue !=null) {
				// endValue - 10 can go negative for small end values, for example 5 gives -5
				// through 4.
				for (int i = endValue - 10; i < endValue; i++) {
					StringIndvCriteria stringIndvCiterion = new StringIndvCriteria();
					stringIndvCiterion.setStringValue(String.valueOf(i));
					stringIndvCriteria.add(stringIndvCiterion);
				}
			}
		}
		return stringIndvCriteria.toArray(new StringIndvCriteria[stringIndvCriteria.size()]);
	}


	/**
	 * Both date-filter conversions ignore every argument except rawCriteriaTokens and translate it
	 * afresh with the current time zone, locale, service name and query language.
	 */
	public static StandardCriteria convertStringToDateFilter(StringCriteria stringCriteria, String rawCriteriaTokens, MetaDataInfo columnDetails, DBDetails dBDetails) throws IllegalAccessException,Exception {
		DateProperty dateProperty = new DateProperty(NLPUtil.getTimeZone(),NLPUtil.getLocale());
		TranslationEngine translationEngine= new TranslationEngine(TranslationPlugin.ZohoPlugin.ZOHO_REPORTS,dateProperty);
		TranslationQueryDetails transaltionQueryDetails=translationEngine.translate(rawCriteriaTokens, TranslationEngine.TranslationType.DATE_CRITERIA,NLPUtil.getServiceName(),NLPUtil.getQueryLanguage());
		return transaltionQueryDetails.getCriteria();
	}
	
					
	public static StandardCriteria convertNumericToDateFilter(StringCriteria stringCriteria, String rawCriteriaTokens, MetaDataInfo columnDetails, DBDetails dBDetails) throws IllegalAccessException ,Exception {
		DateProperty dateProperty = new DateProperty(NLPUtil.getTimeZone(),NLPUtil.getLocale());
		TranslationEngine translationEngine= new TranslationEngine(TranslationPlugin.ZohoPlugin.ZOHO_REPORTS,dateProperty);
		TranslationQueryDetails transaltionQueryDetails=translationEngine.translate(rawCriteriaTokens, TranslationEngine.TranslationType.DATE_CRITERIA,NLPUtil.getServiceName(),NLPUtil.getQueryLanguage());
		return transaltionQueryDetails.getCriteria();
	}
	


	/**
	 * Rewrites a date criterion as string criteria on a column that stores date parts as text.
	 * Individual dates become their numeric values, and ranges become value lists through the
	 * integer conversion.
	 */
	public static StandardCriteria convertDateToStringFilter(DateCriteria dateCriterion, Span[] nerSpans,
			String[] tokens, String stdCriteria, String orgCriteria, MetaDataInfo columnDetails, DBDetails dBDetails) throws IllegalAccessException,Exception {
		StringCriteria stringCriteria = new StringCriteria();
		List<StringIndvCriteria> stringIndvCriteria = new ArrayList<>();
		if(dateCriterion != null) {
			// The plugin format maps are indexed in parallel with both the individual and the
			// range criteria arrays, so they must be at least as long as each of them.
			HashMap[] pluginFormatMap = dateCriterion.getPluginFormat();
			if (dateCriterion.getIndvDateCriteria() != null) {
				// A linked set drops repeated values while keeping the order in which they were
				// first seen.
				Set<Integer> targetNumericValues = new LinkedHashSet<>();
				DateIndvCriteria[] dateIndvCriteria = dateCriterion.getIndvDateCriteria();
				for (int i=0;i<dateIndvCriteria.length;i++) {
					DateIndvCriteria dateIndvCriterion = dateIndvCriteria[i];
					Integer targetValue = getIndvNumericValue(dateIndvCriterion, pluginFormatMap[i], nerSpans, tokens);
					if (targetValue != null) {
						targetNumericValues.add(targetValue);
					}
				}
				for( Integer targetNumericValue : targetNumericValues) {
					StringIndvCriteria stringIndvCriterion = new StringIndvCriteria();
					stringIndvCriterion.setStringValue(String.valueOf(targetNumericValue));
					stringIndvCriteria.add(stringIndvCriterion);
				}
			}
			if (dateCriterion.getDateRangeCriteria() != null) {
				DateRangeCriteria[] dateRangeCriteria = dateCriterion.getDateRangeCriteria();
				for(int i=0;i<dateRangeCriteria.length;i++) {
					DateRangeCriteria dateRangeCriterion = dateRangeCriteria[i];
					DateRangeCriteria.RangeType rangeType=dateRangeCriterion.getRangeType();
					if(rangeType!=null) {
						switch (rangeType) {
						case BETWEEN:
							Integer startValue = getIndvNumericValue(dateRangeCriterion.getStartDate(), pluginFormatMap[i], nerSpans, tokens);
							Integer endValue = getIndvNumericValue(dateRangeCriterion.getEndDate(), pluginFormatMap[i], nerSpans, tokens);
							StringIndvCriteria[] stringIndvCriterionArr = convertDateStartAndEndToStringCriteria(startValue, endValue,stdCriteria,orgCriteria,columnDetails,dBDetails);
							stringIndvCriteria.addAll(Arrays.asList(stringIndvCriterionArr));
							break;
						case FROM:
							startValue = getIndvNumericValue(dateRangeCriterion.getStartDate(), pluginFormatMap[i], nerSpans, tokens);
							// An open-ended range whose bound cannot be resolved adds nothing,
							// unlike BETWEEN, which still calls the conversion with null bounds.
							if(startValue!=null) {
								stringIndvCriterionArr = convertDateStartAndEndToStringCriteria(startValue, null,stdCriteria,orgCriteria,columnDetails,dBDetails);
								stringIndvCriteria.addAll(Arrays.asList(stringIndvCriterionArr));

							}
							break;
						case TO:
							endValue = getIndvNumericValue(dateRangeCriterion.getEndDate(), pluginFormatMap[i], nerSpans, tokens);
							if(endValue!=null) {
								stringIndvCriterionArr = convertDateStartAndEndToStringCriteria(null, endValue,stdCriteria,orgCriteria,columnDetails,dBDetails);
								stringIndvCriteria.addAll(Arrays.asList(stringIndvCriterionArr));
							}
							break;
						default:
							break;
						}
					}
				}
			}
		}
		// Nothing derived from the date criteria: fall back to matching the original text against the column
		if(stringIndvCriteria.isEmpty()) {
			// A boolean column gets at most one value, and none if the text does not map to a
			// boolean.
			if (columnDetails.getColumnType() ==ColumnType.BOOLEAN) {
				String booleanData =ReportsStringPlugin.getBooleanColumnData(orgCriteria, columnDetails, dBDetails);
				if (booleanData != null) {
					StringIndvCriteria stringIndcCriterion = new StringIndvCriteria();
					stringIndcCriterion.setStringValue(booleanData);
					stringIndvCriteria.add(stringIndcCriterion);
				}
			} else {
				stringIndvCriteria.addAll(ReportsStringPlugin.getStringCriteria(orgCriteria, columnDetails, dBDetails));
			}
		}
		stringCriteria.setStringCriteria(stringIndvCriteria.toArray(new StringIndvCriteria[stringIndvCriteria.size()]));
		return stringCriteria;
	}
	
	
}
