/*
 * Static helpers for the insight finder that translate between query functions, NLP date and
 * aggregate functions, criteria types and short string codes, and that split dimensions and
 * criteria into date and non-date groups. A bidirectional function table and four ordered seasonal
 * label lists are filled once in the static initializer. The comparators and the previous-period
 * logic both read those lists: a label's index gives its chronological position, and stepping back
 * one index gives the prior period. The date helpers pick a grouping granularity from a time span
 * and step to finer or coarser granularities until InsightColumnUtil allows one. They also turn
 * period labels into compact year-first codes and test whether two data points are consecutive
 * periods.
 */
package com.zoho.nlp.insights.finder;

import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.NLPScalarIdentifierEngine;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.InsightUtil;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtilAPI;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.group.InsightType;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.scalarIdentifier.datamodel.PredictedScalarInfo;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.datastructure.multidate.MultiDateCriteria;
import com.zoho.nlp.translation.datastructure.string.StringCriteria;
import com.zoho.nlp.util.NLPUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * All members are static and the class keeps no per-call state, so every helper can be called
 * directly in any order once the class is loaded.
 */
public class InsightFinderUtil {

	/**
	 * Backs getSQLFunction and getFunction(QueryFunction), so each pair put here is readable from
	 * either side.
	 */
	private static final BidirectionalMap<QueryFunction, Function> SQLFUN_VS_FUN = new BidirectionalMap<>();

	private static final Set<Function> SEASONAL_DATES = new HashSet<>();

	private static final ArrayList<String> SEASONAL_QUARTER_VALUES = new ArrayList<String>();
	private static final ArrayList<String> SEASONAL_MONTH_VALUES = new ArrayList<String>();
	private static final ArrayList<String> SEASONAL_WEEK_VALUES = new ArrayList<String>();
	private static final ArrayList<String> SEASONAL_WEEKDAY_VALUES = new ArrayList<String>();

	static {
		SQLFUN_VS_FUN.put(QueryFunction.YEAR, Function.YEAR);
		SQLFUN_VS_FUN.put(QueryFunction.ABS_QUARTER, Function.ABS_QUARTER);
		SQLFUN_VS_FUN.put(QueryFunction.QUARTER, Function.QUARTER);
		SQLFUN_VS_FUN.put(QueryFunction.ABS_MONTH, Function.ABS_MONTH);
		SQLFUN_VS_FUN.put(QueryFunction.MONTH, Function.MONTH);
		SQLFUN_VS_FUN.put(QueryFunction.ABS_WEEK, Function.ABS_WEEK);
		SQLFUN_VS_FUN.put(QueryFunction.WEEK, Function.WEEK);
		SQLFUN_VS_FUN.put(QueryFunction.DAY, Function.DAY);
		// The query side calls it DATE and the NLP side FULLDATE; the string-code methods below
		// also map FULLDATE to "DATE".
		SQLFUN_VS_FUN.put(QueryFunction.DATE, Function.FULLDATE);
		SQLFUN_VS_FUN.put(QueryFunction.DATE_TIME, Function.DATE_TIME);
		SQLFUN_VS_FUN.put(QueryFunction.ABS_HOUR, Function.ABS_HOUR);
		SQLFUN_VS_FUN.put(QueryFunction.HOUR, Function.HOUR);
		SQLFUN_VS_FUN.put(QueryFunction.MINUTE, Function.MINUTE);
		SQLFUN_VS_FUN.put(QueryFunction.WEEKDAY, Function.WEEKDAY);
		SQLFUN_VS_FUN.put(QueryFunction.DISTINCT_COUNT, Function.DISTINCT_COUNT);
		SQLFUN_VS_FUN.put(QueryFunction.STANDARD_DEVIATION, Function.STANDARD_DEVIATION);
		SQLFUN_VS_FUN.put(QueryFunction.VARIANCE, Function.VARIANCE);
		SQLFUN_VS_FUN.put(QueryFunction.MEDIAN, Function.MEDIAN);
		// MEAN and AVG both map to AVERAGE, so a reverse lookup of AVERAGE can yield only one of
		// them, as BidirectionalMap decides.
		SQLFUN_VS_FUN.put(QueryFunction.MEAN, Function.AVERAGE);
		SQLFUN_VS_FUN.put(QueryFunction.COUNT, Function.COUNT);
		SQLFUN_VS_FUN.put(QueryFunction.SUM, Function.SUM);
		SQLFUN_VS_FUN.put(QueryFunction.AVG, Function.AVERAGE);
		SQLFUN_VS_FUN.put(QueryFunction.MIN, Function.MINIMUM);
		SQLFUN_VS_FUN.put(QueryFunction.MAX, Function.MAXIMUM);
		SQLFUN_VS_FUN.put(QueryFunction.MODE, Function.MODE);
		SQLFUN_VS_FUN.put(QueryFunction.PERCENTILE, Function.PERCENTILE);
		SQLFUN_VS_FUN.put(QueryFunction.ACTUAL, Function.ACTUAL);
		SQLFUN_VS_FUN.put(QueryFunction.FORMULA, Function.FORMULA);
		
		// Cyclic granularities whose values repeat every period; YEAR and the ABS_ forms are
		// absent, so their values are treated as timestamps in getActualPreviousDataPoint.
		SEASONAL_DATES.add(Function.DAY);
		SEASONAL_DATES.add(Function.HOUR);
		SEASONAL_DATES.add(Function.WEEK);
		SEASONAL_DATES.add(Function.MONTH);
		SEASONAL_DATES.add(Function.QUARTER);
		SEASONAL_DATES.add(Function.WEEKDAY);
		
		// Each list is in chronological order, and that order is what getChronologicalComparator
		// and getActualPreviousDataPoint rely on, so entries must not be reordered.
		SEASONAL_QUARTER_VALUES.add("Q1");
		SEASONAL_QUARTER_VALUES.add("Q2");
		SEASONAL_QUARTER_VALUES.add("Q3");
		SEASONAL_QUARTER_VALUES.add("Q4");
		
		SEASONAL_MONTH_VALUES.add("Jan");
		SEASONAL_MONTH_VALUES.add("Feb");
		SEASONAL_MONTH_VALUES.add("Mar");
		SEASONAL_MONTH_VALUES.add("Apr");
		SEASONAL_MONTH_VALUES.add("May");
		SEASONAL_MONTH_VALUES.add("Jun");
		SEASONAL_MONTH_VALUES.add("Jul");
		SEASONAL_MONTH_VALUES.add("Aug");
		SEASONAL_MONTH_VALUES.add("Sep");
		SEASONAL_MONTH_VALUES.add("Oct");
		SEASONAL_MONTH_VALUES.add("Nov");
		SEASONAL_MONTH_VALUES.add("Dec");
		
		// The loop runs to 53, since some years have a "Week 53".
		for (int weekNo = 1; weekNo <= 53; weekNo++) {
			SEASONAL_WEEK_VALUES.add("Week " + weekNo);
		}
		
		// Sun comes first, so the previous value of Sun wraps around to Sat.
		SEASONAL_WEEKDAY_VALUES.add("Sun");
		SEASONAL_WEEKDAY_VALUES.add("Mon");
		SEASONAL_WEEKDAY_VALUES.add("Tue");
		SEASONAL_WEEKDAY_VALUES.add("Wed");
		SEASONAL_WEEKDAY_VALUES.add("Thu");
		SEASONAL_WEEKDAY_VALUES.add("Fri");
		SEASONAL_WEEKDAY_VALUES.add("Sat");
	}

	/**
	 * GEO is listed here and again in GEO_COLUMNTYPES; getDimensionColTypes merges both into a
	 * set, so the repeat has no effect there.
	 */
	public static final ColumnType[] TEXT_COLUMNTYPES = { ColumnType.PLAIN, ColumnType.MULTI_LINE, ColumnType.EMAIL,
			ColumnType.URL, ColumnType.GEO, ColumnType.BOOLEAN, ColumnType.AUTO };
	public static final ColumnType[] PERCENTAGE_COLUMNTYPES = { ColumnType.PERCENT };
	public static final ColumnType[] GEO_COLUMNTYPES = { ColumnType.GEO };
	public static final ColumnType[] CURRENCY_COLUMNTYPES = { ColumnType.CURRENCY };
	/**
	 * CURRENCY is also in CURRENCY_COLUMNTYPES; getMeasureColumnTypes keeps it once.
	 */
	public static final ColumnType[] NUMBER_COLUMNTYPES = { ColumnType.NUMBER, ColumnType.POSITIVE_NUMBER,
			ColumnType.DECIMAL_NUMBER, ColumnType.CURRENCY };
	public static final ColumnType[] DATE_COLUMNTYPES = { ColumnType.DATE };

	/**
	 * Both arguments must be non-null, since the subtraction unboxes them.
	 */
	public static Function getBestGrpByDateFun(Long startTime, Long endTime) {

		// Each unit is an integer division of the one before, with months as 30 days, years as 12
		// such months and quarters as 90 days. The first band that fits wins, checked from coarse
		// to fine. For 400 days, months is 13 and years is 1, giving YEAR. For 200 days, years is
		// 0 and quarters is 2, giving ABS_QUARTER. For 60 days it gives ABS_MONTH, for 20 days
		// ABS_WEEK, for 5 days FULLDATE, for 3 hours HOUR, and under an hour MINUTE.
		Long diffTimeMs = endTime - startTime;
		long secs = (diffTimeMs / 1000);
		long mins = secs / 60;
		long hours = mins / 60;
		long days = hours / 24;
		long months = days / 30;
		long years = months / 12;
		long quarters = days / 90;
		long weeks = days / 7;

		if (years > 0 && years <= 10) {
			return Function.YEAR;
		} else if (quarters > 0 && quarters <= 10) {
			return Function.ABS_QUARTER;
		} else if (months > 0 && months <= 24) {
			return Function.ABS_MONTH;
		} else if (weeks > 0 && weeks <= 54) {
			return Function.ABS_WEEK;
		} else if (days > 0 && days <= 30) {
			return Function.FULLDATE;
		} else if (hours > 0 && hours <= 24) {
			return Function.HOUR;
		} else {
			return Function.MINUTE;
		}
	}

	/**
	 * Reverse lookup in SQLFUN_VS_FUN; a Function with no entry, such as GEO or RANGE, gets
	 * whatever BidirectionalMap returns for a missing value.
	 */
	public static QueryFunction getSQLFunction(Function function) {
		return SQLFUN_VS_FUN.getKey(function);
	}

	public static Function getFunction(QueryFunction sqlFunction) {
		return SQLFUN_VS_FUN.getVal(sqlFunction);
	}

	
	/**
	 * Only ACTUAL is replaced: the scalar identifier engine predicts a measure function for the
	 * column from its name and type, and InsightUtil converts that to a query function. Any other
	 * value, null included, is returned as given.
	 */
	public static QueryFunction getAggMeasureFunction(InsightColumn column, QueryFunction sqlFunction) {

		Function function = column.getFunction();

		if (sqlFunction != null && sqlFunction == QueryFunction.ACTUAL) {

			PredictedScalarInfo scalarInfo = NLPScalarIdentifierEngine.getColumnScalarInfo(column.getColumnName(), column.getColumnType(), Boolean.TRUE, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
			return InsightUtil.getSQLFunction(scalarInfo.getScalarMeasureFunction());
		}
		return sqlFunction;
	}
	// for date and non date columns
	public static Pair<InsightDimension[], InsightDimension[]> getDateAndNonDateDimIndeces(InsightDimension[] dimensions) {

		// Dimensions whose column type is null land in neither array. A null input gives two empty
		// arrays, and input order is kept within each array.
		List<InsightDimension> dateCols = new LinkedList<>();
		List<InsightDimension> nonDateCols = new LinkedList<>();

		if (dimensions != null) {
			for (int i = 0; i < dimensions.length; i++) {

				InsightDimension insightDimension = dimensions[i];
				ColumnType columnType = insightDimension.getColumnType();

				if (columnType == null) {
					continue;
				}

				if (columnType == ColumnType.DATE) {
					dateCols.add(insightDimension);
				} else {
					nonDateCols.add(insightDimension);
				}
			}
		}
		return new Pair<>(dateCols.toArray(new InsightDimension[dateCols.size()]), nonDateCols.toArray(new InsightDimension[nonDateCols.size()]));
	}

	/**
	 * Unlike the split above, the array must not be null. Entries with a null or DATE column type
	 * are dropped, and order is kept.
	 */
	public static InsightDimension[] getNonDateDimensions(InsightDimension[] dimensions) {
		
		List<InsightDimension> bestNonDateDimensions = new ArrayList<>();

		for (InsightDimension dimension : dimensions) {

			ColumnType columnType = dimension.getColumnType();

			if (columnType == null) {
				continue;
			}
			if (columnType == ColumnType.DATE) {
				continue;
			}

			bestNonDateDimensions.add(dimension);
		}
		return bestNonDateDimensions.toArray(new InsightDimension[bestNonDateDimensions.size()]);
	}
	
	/**
	 * Applies the same filter as getNonDateDimensions and returns a new array.
	 */
	public static InsightDimension[] getBestNonDateDimensions(InsightDimension[] dimensions) {

		List<InsightDimension> bestNonDateDimensions = new ArrayList<>();

		for (InsightDimension dimension : dimensions) {

			ColumnType columnType = dimension.getColumnType();

			if (columnType == null) {
				continue;
			}
			if (columnType == ColumnType.DATE) {
				continue;
			}

			bestNonDateDimensions.add(dimension);
		}
		return bestNonDateDimensions.toArray(new InsightDimension[bestNonDateDimensions.size()]);
	}

	
	/**
	 * Returns true at the first measure whose window function type is set and is not NORMAL. No
	 * measures, or only NORMAL or missing window functions, give false.
	 */
	public static boolean isWindowPresent(InsightMeasure... measures) {
		
		boolean window = false;
		
		for (InsightMeasure measure : measures) {
			
			WindowFunction wf = measure.getWindowFunction() != null ? measure.getWindowFunction().getWindowFunctionType() : null;
			window = wf != null && !wf.equals(WindowFunction.NORMAL);
			
			if(window) {
				return window;
			}
		}
		return window;
	}

	/**
	 * A criteria whose standard criteria is null fails the instanceof test and is dropped, and a
	 * null array gives an empty result.
	 */
	public static InsightCriteria[] getStringCriterias(InsightCriteria[] criterias) {

		List<InsightCriteria> stringCriterias = new ArrayList<InsightCriteria>();

		if (criterias != null) {
			for (InsightCriteria criteria : criterias) {
				if (criteria.getStandardCriteria() instanceof StringCriteria) {
					stringCriterias.add(criteria);
				}
			}
		}

		return stringCriterias.toArray(new InsightCriteria[stringCriterias.size()]);
	}

	/**
	 * Both single-date and multi-date criteria count as date criteria, so the result can mix the
	 * two kinds.
	 */
	public static InsightCriteria[] getDateCriterias(InsightCriteria[] criterias) {

		List<InsightCriteria> dateCriterias = new ArrayList<InsightCriteria>();

		if (criterias != null) {
			for (InsightCriteria criteria : criterias) {
				StandardCriteria stdCriteria = criteria.getStandardCriteria();
				if (stdCriteria instanceof DateCriteria || stdCriteria instanceof MultiDateCriteria) {
					dateCriterias.add(criteria);
				}
			}
		}

		return dateCriterias.toArray(new InsightCriteria[dateCriterias.size()]);
	}
	
	/**
	 * Builds the function chain for grouping by a date column: the date grouping function first,
	 * then the outer aggregate when one is given. For a FULLDATE column with SUM, the result is
	 * [DATE, SUM]. It returns null when no date grouping function can be found.
	 */
	public static QueryFunction[] getDateGrpFunctions(InsightDimension dateColumn , QueryFunction sqlFunction, DBProp dbProp, InsightMeta insightMeta) throws Exception {
	
		InsightSQLiteUtilAPI insightSQLiteUtilAPI = new InsightSQLiteUtilAPI();
		Function orgDateFun = dateColumn.getFunction();
		QueryFunction sqlInnerFun = null;
		if(orgDateFun == Function.DATE_TIME) {
			// For a DATE_TIME column, the grouping is chosen by the SQLite helper from the
			// column's data; an answer of null, ACTUAL or DATE_TIME leaves sqlInnerFun null, so
			// the method returns null.
			Function refinedDateGrpByFun = insightSQLiteUtilAPI.getBestGrpByDateFun(dateColumn, dbProp, insightMeta);
			if(refinedDateGrpByFun != null && refinedDateGrpByFun != Function.ACTUAL && refinedDateGrpByFun != Function.DATE_TIME) {
				sqlInnerFun = InsightFinderUtil.getSQLFunction(refinedDateGrpByFun);
			}
		}else {
			sqlInnerFun = InsightFinderUtil.getSQLFunction(orgDateFun);
		}
		
		
		if(sqlInnerFun!=null) {
			if(sqlFunction !=null) {
				return new QueryFunction[] {sqlInnerFun, sqlFunction};
			}else {
				return new QueryFunction[] {sqlInnerFun};
			}
		}
		return null;
		
		
	}
	
	/**
	 * Only DATE columns are sorted, by whether their function is in SEASONAL_DATES; other columns,
	 * including those with a null type, appear in neither array. The array itself must not be
	 * null.
	 */
	public static Pair<InsightDimension[], InsightDimension[]> getSeasonalAndNonSeasonalDateDims(InsightDimension[] insightDimensions) {
		
		ArrayList<InsightDimension> seasonalDates = new ArrayList<InsightDimension>();
		ArrayList<InsightDimension> nonSeasonalDates = new ArrayList<InsightDimension>();
		for (InsightDimension dimension : insightDimensions) {
			if(dimension.getColumnType()!= null && dimension.getColumnType().equals(ColumnType.DATE)){
				if(isSeasonalDateFunction(dimension.getFunction())) {
					seasonalDates.add(dimension);
				} else {
					nonSeasonalDates.add(dimension);
				}
			}
		}
		return new Pair<InsightDimension[], InsightDimension[]>(seasonalDates.toArray(new InsightDimension[seasonalDates.size()]), nonSeasonalDates.toArray(new InsightDimension[nonSeasonalDates.size()]));
	}
	
	/**
	 * Varargs convenience: when the caller passes an array, that same array is returned rather
	 * than a copy.
	 */
	public static InsightMeasure[] getInsightMetaArr(InsightMeasure... metas) {
		return metas;
	}

	/**
	 * Inverse of getFunction(Function) for every code listed. Unknown codes and null both give
	 * null, and the input is upper-cased with the default locale.
	 */
	public static Function getFunction(String function) {
		if (function != null) {
			// The match ignores case. "ABSWEEK" has a case here too, matching what the reverse
			// method produces.
			function = function.toUpperCase();

			switch (function) {
				case "GROUPBY":
					return Function.ACTUAL;

				case "SUM":
					return Function.SUM;
	
				case "AVG":
					return Function.AVERAGE;
	
				case "MAX":
					return Function.MAXIMUM;
	
				case "MIN":
					return Function.MINIMUM;
					
				case "STD":
					return Function.STANDARD_DEVIATION;
	
				case "MEDIAN":
					return Function.MEDIAN;
					
				case "STATS_MODE":
					return Function.MODE;
	
				case "VAR":
					return Function.VARIANCE;
					
				case "COUNT":
					return Function.COUNT;
					
				case "DC":
					return Function.DISTINCT_COUNT;
					
				case "YEAR":
					return Function.YEAR;
					
				case "ABSQUARTER":
					return Function.ABS_QUARTER;
					
				case "ABSMONTH":
					return Function.ABS_MONTH;
					
				case "ABSWEEK":
					return Function.ABS_WEEK;
					
				case "DATE":
					return Function.FULLDATE;
					
				case "TIMESTAMP":
					return Function.DATE_TIME;
					
				case "QUARTER":
					return Function.QUARTER;
	
				case "MONTH":
					return Function.MONTH;
					
				case "WEEK":
					return Function.WEEK;
					
				case "DAY":
					return Function.DAY;
					
				case "HOUR":
					return Function.HOUR;
				
				case "GEO":
					return Function.GEO;
					
				default:
					return null;
			}
		}

		return null;
	}

	/**
	 * Functions without a case, such as WEEKDAY, MINUTE, RANGE or FORMULA, fall to default and
	 * give null, so they have no string code to round-trip.
	 */
	public static String getFunction(Function function) {
		if (function != null) {
			switch (function) {
				case ACTUAL:
					return "GROUPBY";
	
				case SUM:
					return "SUM";
	
				case AVERAGE:
					return "AVG";
					
				case MAXIMUM:
					return "MAX";
	
				case MINIMUM:
					return "MIN";
					
				case STANDARD_DEVIATION:
					return "STD";
				
				case MEDIAN:
					return "MEDIAN";
					
				case MODE: 
					return "STATS_MODE";
	
				case VARIANCE:
					return "VAR";
					
				case COUNT:
					return "COUNT";
					
				case DISTINCT_COUNT:
					return "DC";

				case YEAR:
					return "YEAR";
					
				case ABS_QUARTER:
					return "ABSQUARTER";
					
				case ABS_MONTH:
					return "ABSMONTH";
					
				case ABS_WEEK:
					return "ABSWEEK";
					
				case FULLDATE:
					return "DATE";
					
				case DATE_TIME:
					return "TIMESTAMP";
					
				case QUARTER:
					return "QUARTER";
	
				case MONTH:
					return "MONTH";
				
				case WEEK:
					return "WEEK";
					
				case DAY:
					return "DAY";
					
				case HOUR:
					return "HOUR";
					
				case GEO:
					return "GEO";
				default:
					return null;
			}
		}

		return null;
	}
	
	/**
	 * Builds a new set on each call, so callers may change it without affecting later calls.
	 */
	public static Set<ColumnType> getDimensionColTypes(){
		Set<ColumnType> dimensionColumnTypes = new HashSet<ColumnType>();
		dimensionColumnTypes.addAll(Arrays.asList(InsightFinderUtil.TEXT_COLUMNTYPES));
		dimensionColumnTypes.addAll(Arrays.asList(InsightFinderUtil.GEO_COLUMNTYPES));
		return dimensionColumnTypes;
	}
	
	/**
	 * Union of number, currency and percentage types, built fresh on each call.
	 */
	public static Set<ColumnType> getMeasureColumnTypes(){
		Set<ColumnType> measureColumnTypes = new HashSet<ColumnType>();
		measureColumnTypes.addAll(Arrays.asList(InsightFinderUtil.NUMBER_COLUMNTYPES));
		measureColumnTypes.addAll(Arrays.asList(InsightFinderUtil.CURRENCY_COLUMNTYPES));
		measureColumnTypes.addAll(Arrays.asList(InsightFinderUtil.PERCENTAGE_COLUMNTYPES));
		return measureColumnTypes;
	}
	
	/**
	 * A new single-element set holding DATE on each call.
	 */
	public static Set<ColumnType> getDateDimensionColumnTypes(){
		Set<ColumnType> dateColumnTypes = new HashSet<ColumnType>();
		dateColumnTypes.addAll(Arrays.asList(InsightFinderUtil.DATE_COLUMNTYPES));
		return dateColumnTypes;
	}
	
	/**
	 * Same as the measure overload: a passed array comes back as the same reference.
	 */
	public static InsightDimension[] getInsightMetaArr(InsightDimension... dimensions) {
		return dimensions;
	}
	
	/**
	 * The argument must be non-null, since a switch on a null enum throws. FULLDATE maps to DATE
	 * and RANGE to DATE_RANGE; functions without a case, such as MINUTE or GEO, give null.
	 */
	public static CriteriaType selectBestCriteriaType(Function criteriaFunction) {
		
		switch(criteriaFunction) {
		
			case YEAR:
				return CriteriaType.YEAR;
				
			case ABS_QUARTER:
			    return CriteriaType.ABS_QUARTER;
				
			case ABS_MONTH:
				return CriteriaType.ABS_MONTH;
				
			case ABS_WEEK:
				return CriteriaType.ABS_WEEK;
				
			case FULLDATE:
				return CriteriaType.DATE;
				
			case DATE_TIME:
				return CriteriaType.DATE_TIME;
				
			case QUARTER:
				return CriteriaType.QUARTER;
				
			case MONTH:
				return CriteriaType.MONTH;
				
			case WEEK:
				return CriteriaType.WEEK;
					
			case DAY:
			   	return CriteriaType.DAY;
			    	
			case HOUR:
				return CriteriaType.HOUR;
				
			case WEEKDAY:
				return CriteriaType.WEEKDAY;
				
			case RANGE:
				return CriteriaType.DATE_RANGE;
				
			default:
    		   	return null;
    	 }
    }
	
	
	/**
	 * Mostly the inverse of selectBestCriteriaType, but both DATE_RANGE and RANGE give
	 * Function.RANGE, and that maps back to DATE_RANGE. A null argument throws.
	 */
	public static Function getDateFunctionFromCriteriaType(CriteriaType criteriaFunction) {

		switch (criteriaFunction) {

		case YEAR:
			return Function.YEAR;

		case MONTH:
			return Function.MONTH;

		case QUARTER:
			return Function.QUARTER;

		case WEEK:
			return Function.WEEK;

		case DAY:
			return Function.DAY;

		case HOUR:
			return Function.HOUR;

		case WEEKDAY:
			return Function.WEEKDAY;

		case ABS_QUARTER:
			return Function.ABS_QUARTER;

		case ABS_WEEK:
			return Function.ABS_WEEK;

		case ABS_MONTH:
			return Function.ABS_MONTH;

		case DATE:
			return Function.FULLDATE;

		case DATE_TIME:
			return Function.DATE_TIME;
		
		case DATE_RANGE:
		case RANGE:
			return Function.RANGE;

		default:
			return null;
		}
	}

	
     /**
      * One step finer on one of two chains: YEAR, ABS_QUARTER, ABS_MONTH, ABS_WEEK, FULLDATE,
      * where FULLDATE maps to itself, and QUARTER, MONTH, WEEK, DAY, HOUR, where HOUR gives null.
      * DATE_TIME and RANGE also go to FULLDATE, and a null argument throws.
      */
     public static Function getDescendantDateFunction(Function function) {

		switch (function) {

			case YEAR:
				return Function.ABS_QUARTER;

			case ABS_QUARTER:
				return Function.ABS_MONTH;

			case ABS_MONTH:
				return Function.ABS_WEEK;

			case ABS_WEEK:
			case FULLDATE:
			case DATE_TIME:
			case RANGE:
				return Function.FULLDATE;

			case QUARTER:
				return Function.MONTH;

			case MONTH:
				return Function.WEEK;

			case WEEK:
				return Function.DAY;

			case DAY:
				return Function.HOUR;

			default:
				return null;
		}
	}

	/**
	 * One step coarser: FULLDATE, ABS_WEEK, ABS_MONTH, ABS_QUARTER, YEAR, and DAY, WEEK, MONTH,
	 * QUARTER. YEAR and QUARTER map to themselves, DATE_TIME goes to FULLDATE, and HOUR, WEEKDAY
	 * and RANGE give null.
	 */
	public static Function getAncestorDateFunction(Function function) {

		switch (function) {

			case YEAR:
			case ABS_QUARTER:
				return Function.YEAR;

			case ABS_MONTH:
				return Function.ABS_QUARTER;

			case ABS_WEEK:
				return Function.ABS_MONTH;

			case FULLDATE:
				return Function.ABS_WEEK;

			case DATE_TIME:
				return Function.FULLDATE;

			case QUARTER:
			case MONTH:
				return Function.QUARTER;

			case WEEK:
				return Function.MONTH;

			case DAY:
				return Function.WEEK;

			default:
				return null;
			}
		}
	
	/**
	 * Gives Parent for every input; the argument is not read.
	 */
	public static InsightType getInsightType(InsightMeta insightMeta) {
		return InsightType.Parent;
	}
	
	/**
	 * A null function gives false; otherwise it is a membership test on SEASONAL_DATES.
	 */
	public static boolean isSeasonalDateFunction(Function orgDateFun) {
		if(orgDateFun != null) {
			return SEASONAL_DATES.contains(orgDateFun);
		}
		return false;
	}
	
    /**
     * Walks finer granularities until InsightColumnUtil allows one on the column. From YEAR, if
     * ABS_QUARTER is refused but ABS_MONTH is allowed, the result is ABS_MONTH. It gives null when
     * the walk reaches null, FULLDATE or HOUR without an allowed step.
     */
    public static Function getAllowedDescendantDateFunction(Function function, InsightColumn insightColumn) {
    	if(function == null || insightColumn == null) {
    		return null;
    	}
		Function dateFunction = function;
		Function descendantDateFunction = null;
		while (true) {
			Function descFunc = getDescendantDateFunction(dateFunction);
			if (InsightColumnUtil.isOperationAllowedOnInsightColumn(descFunc, insightColumn)) {
				descendantDateFunction = descFunc;
				break;
			}
			// The stop is checked after the allow test, so FULLDATE or HOUR can still be returned
			// when allowed. The stop is needed because FULLDATE maps to itself, and without it a
			// refused FULLDATE would loop forever.
			if(descFunc == null || descFunc.equals(Function.FULLDATE) || descFunc.equals(Function.HOUR)) {
				break;
			}
			dateFunction = descFunc;
		}
		return descendantDateFunction;
	}

    
	/**
	 * Mirror of the descendant walk toward coarser steps. From DAY, if WEEK is refused and MONTH
	 * is allowed, the result is MONTH.
	 */
	public static Function getAllowedAncestorDateFunction(Function function, InsightColumn insightColumn) {
		if(function == null || insightColumn == null) {
    		return null;
    	}
		Function dateFunction = function;
		Function allowedAncestorDateFunction = null;
		while (true) {
			Function ancestorDateFunction = getAncestorDateFunction(dateFunction);
			if (InsightColumnUtil.isOperationAllowedOnInsightColumn(ancestorDateFunction, insightColumn)) {
				allowedAncestorDateFunction = ancestorDateFunction;
				break;
			}
			// YEAR and QUARTER are their own ancestors, so this stop keeps a refused one from
			// looping forever.
			if(ancestorDateFunction == null || ancestorDateFunction.equals(Function.YEAR) || ancestorDateFunction.equals(Function.QUARTER)) {
				break;
			}
			dateFunction = ancestorDateFunction;
		}
		return allowedAncestorDateFunction;
	}
	
	/**
	 * The first space-separated token, once "Week" is removed, must be a bare integer and the
	 * second token must be the year, as in "Week5 2023", which gives "202305". The week is padded
	 * to two digits. Bad input throws NumberFormatException or ArrayIndexOutOfBoundsException
	 * rather than the declared ParseException.
	 */
	public static String convertWeekString(String weekString) throws ParseException {
        String[] parts = weekString.split(" ");
        int weekNumber = Integer.parseInt(parts[0].replace("Week", ""));
        int year = Integer.parseInt(parts[1]);
        
        String result = String.valueOf(year) + String.format("%02d", weekNumber);
        // Remove decimal point and trailing zeros
        result = result.replaceAll("\\.0*$", "");
        return result;
    }
	
	// quarterString is in the form "Q<quarter> <year>"
	public static String convertQuarterString(String quarterString) throws ParseException {
        // For "Q3 2023" the quarter is 3 and the year 2023, giving "20233". The quarter is
        // appended without padding, so it stays one digit.
        String[] parts = quarterString.split(" ");
        int quarter = Integer.parseInt(parts[0].substring(1)); // Extract the quarter number
        int year = Integer.parseInt(parts[1]); // Extract the year
        
        String result = String.valueOf(year) + quarter;
        // Remove decimal point and trailing zeros
        result = result.replaceAll("\\.0*$", "");
        return result;
    }

	/**
	 * Turns "Jan 2023" into "202301". Month abbreviations are parsed in the JVM's default locale,
	 * and text that does not match the pattern throws ParseException.
	 */
	public static String convertMonthString(String monthString) throws ParseException {
        SimpleDateFormat inputFormat = new SimpleDateFormat("MMM yyyy");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMM");
        
        Date date = inputFormat.parse(monthString);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        
        String result = outputFormat.format(calendar.getTime());
        // Remove decimal point and trailing zeros
        result = result.replaceAll("\\.0*$", "");
        return result;
    }

	/**
	 * The first four characters are the year and the rest is the week number. For "202305" the
	 * calendar resolves a date in week 5 of 2023, and the week-year pattern prints it as "2023,
	 * Week 05". Week boundaries follow the default locale's calendar rules.
	 */
	public static String convertYearWeekToFormattedString(String yearWeek) throws ParseException {
		// Split the year and week
		int year = Integer.parseInt(yearWeek.substring(0, 4));
		int week = Integer.parseInt(yearWeek.substring(4));
		
		// Create a Calendar instance and set the year and week
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.WEEK_OF_YEAR, week);
	
		// Define the SimpleDateFormat for the desired output format
		SimpleDateFormat sdf = new SimpleDateFormat("YYYY, 'Week' ww");
		
		// Get the date from the calendar
		Date date = calendar.getTime();
		
		return sdf.format(date);
	}

	/**
	 * Turns "Jan 2023" into "202301" using convertMonthNameToNumber, which, unlike
	 * convertMonthString, does not depend on locale. The input needs a space between month and
	 * year, or the year parse fails.
	 */
	public static String convertYearMonthToFormattedString(String yearMonth) throws ParseException {
		// Split the year and month parts
		int year = Integer.parseInt(yearMonth.substring(yearMonth.indexOf(" ") + 1));
		String monthString = yearMonth.substring(0, yearMonth.indexOf(" "));

		// Convert month string to month number
		int month = convertMonthNameToNumber(monthString);

		// Create a Calendar instance and set the year and month
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1); // Calendar months are zero-based

		// Define the SimpleDateFormat for the desired output format
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");

		// Get the date from the calendar
		Date date = calendar.getTime();

		return sdf.format(date);
	}

	/**
	 * Accepts only three-letter English abbreviations, in any case; a full name such as "January"
	 * throws IllegalArgumentException.
	 */
	private static int convertMonthNameToNumber(String monthName) {
		switch (monthName.toLowerCase()) {
			case "jan":
				return 1;
			case "feb":
				return 2;
			case "mar":
				return 3;
			case "apr":
				return 4;
			case "may":
				return 5;
			case "jun":
				return 6;
			case "jul":
				return 7;
			case "aug":
				return 8;
			case "sep":
				return 9;
			case "oct":
				return 10;
			case "nov":
				return 11;
			case "dec":
				return 12;
			default:
				throw new IllegalArgumentException("Invalid month name: " + monthName);
		}
	}
	
    /**
     * Converts the criteria type first; RANGE and DATE_RANGE become RANGE, whose first finer step
     * is FULLDATE. A null criteria type throws in the switch.
     */
    public static Function getAllowedDescendantDateFunction(CriteriaType criteriaType, InsightColumn insightColumn) {
    	Function function = getDateFunctionFromCriteriaType(criteriaType);
    	return getAllowedDescendantDateFunction(function, insightColumn);
	}
	
    
	/**
	 * Same conversion as above, then the coarser walk; a criteria type with no date function gives
	 * null.
	 */
	public static Function getAllowedAncestorDateFunction(CriteriaType criteriaType, InsightColumn insightColumn) {
		Function function = getDateFunctionFromCriteriaType(criteriaType);
		return getAllowedAncestorDateFunction(function, insightColumn);
	}
	
	/**
	 * Returns the shared static lists themselves, so a caller that changes one changes ordering
	 * for every later comparison. DAY and HOUR are seasonal but have no list and give null, and a
	 * null argument throws.
	 */
	public static ArrayList<String> getSeasonalValues(Function dateFunction) {
		
		switch (dateFunction) {
		
			case QUARTER:
				return SEASONAL_QUARTER_VALUES;
			case MONTH:
				return SEASONAL_MONTH_VALUES;
			case WEEK:
				return SEASONAL_WEEK_VALUES;
			case WEEKDAY:
				return SEASONAL_WEEKDAY_VALUES;
			default:
				return null;
			}
	}
	
	// the compared values can be seasonal values, numeric day/hour values or timestamp values
	public static Comparator<String> getChronologicalComparator(Function dateFunction) {
		
		// The try covers only creating the comparator; a NumberFormatException from a malformed
		// value comes out of compare during the sort.
		Comparator<String> chronologicalComparator = null;
		
		try { 
			chronologicalComparator = new Comparator<String>() {

				@Override
				public int compare(String dateVal1, String dateVal2) {

					// The list order is the chronological order: Q1..Q4, Jan..Dec, Week 1..Week
					// 53, and Sun..Sat.
					if (dateFunction == Function.QUARTER || dateFunction == Function.MONTH || dateFunction == Function.WEEK ||
			
							dateFunction == Function.WEEKDAY) {
			
						ArrayList<String> seasonalValues = InsightFinderUtil.getSeasonalValues(dateFunction);
		
						// A label not in the list gets index -1 and sorts before every known
						// label. For "Mar" against "Jan", 2 is compared with 0 and the result is
						// positive.
						Integer dateInd1 = seasonalValues.indexOf(dateVal1);
						Integer dateInd2 = seasonalValues.indexOf(dateVal2);
		
						return dateInd1.compareTo(dateInd2);
					} else if (dateFunction == Function.DAY || dateFunction == Function.HOUR) { // values are converted to int
						
						Integer dateValInNum1 = Integer.parseInt(dateVal1);
						Integer dateValInNum2 = Integer.parseInt(dateVal2);
						
						return dateValInNum1.compareTo(dateValInNum2);
					} else { // remaining all values are timestamp values
						
						// Any other function, such as YEAR or ABS_MONTH, expects epoch-millisecond
						// strings.
						Long timeInMS1 = Long.parseLong(dateVal1);
						Long timeInMS2 = Long.parseLong(dateVal2);
					
						return timeInMS1.compareTo(timeInMS2);
					}
				}

			};
		} catch(Exception e) {
			Logger.getLogger(InsightFinderUtil.class.getName()).log(Level.WARNING,"Exception occurred in chronological comparator", e);
		}
		return chronologicalComparator;
		
	}
	
	/**
	 * Values must be integer strings. A null on either side makes compare return -1 whichever
	 * argument is null.
	 */
	public static Comparator<String> getStringAsIntegerComparator() {
		
			     return new Comparator<String>() {

				@Override
				public int compare(String stringAsInt1, String stringAsInt2) {
					if(stringAsInt1 == null || stringAsInt2 == null) {
						return -1;
					}
					Integer integer1 = Integer.parseInt(stringAsInt1);
					Integer integer2 = Integer.parseInt(stringAsInt2);
						
					return integer1.compareTo(integer2);
				}
						  
			};
	}
	
	/**
	 * previousDataPoint must not be null. For MONTH, a target of "Jan" with a previous point of
	 * "Dec" is continuous, because "Jan" wraps back to "Dec".
	 */
	public static boolean isContinuousDataPoint(String previousDataPoint, String targetDataPoint, Function dateFunction) {
		String actualPreviousDataPoint = getActualPreviousDataPoint(targetDataPoint, dateFunction);
		return previousDataPoint.equals(actualPreviousDataPoint);
	}
	
	/**
	 * Seasonal labels step back one list index, DAY and HOUR step back one numerically, and
	 * everything else is taken as epoch milliseconds and moved back one period on the calendar.
	 */
	public static String getActualPreviousDataPoint(String dateVal, Function dateFunction) {
		
		if (isSeasonalDateFunction(dateFunction)) {
			if(dateFunction == Function.QUARTER || dateFunction == Function.MONTH || dateFunction == Function.WEEK ||
					
				dateFunction == Function.WEEKDAY) {
				
				ArrayList<String> seasonalValues = getSeasonalValues(dateFunction);
				// The first value of the list has index 0, so this is -1 and wraps to the last
				// value; when dateVal is not in the list at all, the get below throws.
				int prevValueIndex = seasonalValues.indexOf(dateVal) - 1;
				if (prevValueIndex == -1) {
					prevValueIndex = seasonalValues.size() - 1;
				}
				
				return seasonalValues.get(prevValueIndex);			
			}
			else { // day and hour values are numeric strings
				
				// Plain subtraction with no wrap: "1" gives "0".
				int actualDateVal = Integer.parseInt(dateVal);
				return String.valueOf(actualDateVal-1);
				
			}
		} else { // non-seasonal values are timestamps
			
		
			// The calendar uses the default time zone, so month and year steps follow local
			// calendar boundaries.
			Date date = new Date(Long.parseLong(dateVal));
			
			Calendar calendar = new GregorianCalendar();
			
			calendar.setTime(date);
			
			switch (dateFunction) {
			
					case YEAR:
						calendar.add(Calendar.YEAR, -1);
						break;
					case ABS_QUARTER:
						// Going back a month clamps to the shorter month's last day, so a 31st can
						// land on a 30th.
						calendar.add(Calendar.MONTH, -3);
						break;
					case ABS_MONTH:
						calendar.add(Calendar.MONTH, -1);
						break;
					case ABS_WEEK:
						calendar.add(Calendar.WEEK_OF_YEAR, -1);
						break;
					case FULLDATE:
						calendar.add(Calendar.DATE, -1);
						break;
					// Functions without a case, such as DATE_TIME or MINUTE, leave the calendar as
					// it is, so the input's own milliseconds come back.
					default:
				}
		
				Date previousPeriodDate = calendar.getTime();
				return String.valueOf(previousPeriodDate.getTime());
		}
	}
	
}
