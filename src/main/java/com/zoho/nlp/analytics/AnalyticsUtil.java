/*
 * Sorts column types and scalar datatypes into measure, dimension, text, date, percentage, numeric
 * and geo families for analytics. The static arrays here and in DataModelUtil are the source
 * lists. Each get method copies one or two of them into a new LinkedHashSet, which keeps array
 * order and drops repeats. Each is method builds its set again on every call and tests membership.
 * Measure families join the numeric and percentage lists, and dimension families join the text and
 * date lists, so a caller can change a returned set without touching the arrays.
 */
package com.zoho.nlp.analytics;

import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class AnalyticsUtil {

	/**
	 * Measure functions will be determined as functions applicable to a measure
	 * column in a DB table(own or lookup table). Order is maintained as de
	 * facto.
	 */
	public static final Function[] MEASURE_FUNCTIONS = {
		Function.SUM, Function.MAXIMUM, Function.MINIMUM, Function.AVERAGE, Function.STANDARD_DEVIATION,
		Function.MEDIAN, Function.MODE, Function.VARIANCE, Function.PERCENTILE, Function.COUNT,
		Function.DISTINCT_COUNT
	};

	/**
	 * Set of MEASURE functions
	 */
	public static final Set<Function> MEASURE_FUNCTION_SET = new HashSet<>(Arrays.asList(MEASURE_FUNCTIONS));

	/**
	 * Text Scalar datatypes
	 */
	public static final Datatype[] TEXT_SCALAR_DATATYPES = { 
		Datatype.PLAIN, Datatype.MULTI_LINE, Datatype.EMAIL, Datatype.URL, 
		Datatype.GEO, Datatype.BOOLEAN, Datatype.AUTO, Datatype.ENUM, Datatype.ORG,
		Datatype.PERSON, Datatype.PHONE, Datatype.PINCODE, Datatype.NAME, Datatype.CONTINENT, 
		Datatype.COUNTRY, Datatype.STATE_PROVINCE, Datatype.COUNTY, Datatype.CITY_TOWN
	};

	/**
	 * Numeric Scalar datatypes
	 */
	public static final Datatype[] NUMERIC_SCALAR_DATATYPES = { 
		Datatype.NUMBER, Datatype.DECIMAL_NUMBER, 
		Datatype.POSITIVE_NUMBER, Datatype.CURRENCY, 
		Datatype.SEMI_AGGREGATIVE, Datatype.TEMPERATURE
	};
	
	/**
	 * Percentage Scalar datatypes
	 */
	public static final Datatype[] PERCENTAGE_SCALAR_DATATYPES = { 
		Datatype.PERCENT
	};
	
	/**
	 * Date Scalar datatypes
	 */
	public static final Datatype[] DATE_SCALAR_DATATYPES = { 
		Datatype.DATE, Datatype.DAY, Datatype.MONTH,
		Datatype.MONTH_YEAR, Datatype.MONTH_YEAR, Datatype.QUARTER, Datatype.QUARTER_YEAR, 
		Datatype.WEEK, Datatype.WEEKDAY, Datatype.WEEK_YEAR, Datatype.YEAR 
	};

	
	/**
	 * Numeric column types
	 */
	public static final ColumnType[] NUMERIC_COLUMNTYPES = { 
		ColumnType.CURRENCY, ColumnType.DECIMAL_NUMBER, 
		ColumnType.POSITIVE_NUMBER, ColumnType.NUMBER, 
		ColumnType.DURATION
	};
	
	/**
	 * Geo Scalar datatypes
	 */
	public static final Datatype[] GEO_SCALAR_DATATYPES = { 
		Datatype.GEO, Datatype.CONTINENT, Datatype.CITY_TOWN, 
		Datatype.COUNTRY, Datatype.COUNTY, Datatype.STATE_PROVINCE
	};
	
	/**
	 * Verify if the datatype is measure
	 */
	public static Boolean isEntityTypeMeasure(ColumnType _datatype) {
		// Tests against the union of DataModelUtil's number and percentage column types; a null
		// argument gives false, since LinkedHashSet accepts null lookups.
		Set<ColumnType> measureColumnTypes = getMeasureColumnTypes();
		return measureColumnTypes.contains(_datatype);
	}

	/**
	 * Verify if the datatype is dimension/attribute
	 */
	public static Boolean isEntityTypeDimension(ColumnType _datatype) {
		// A column type counts as a dimension exactly when it is in the text list or the date
		// list.
		Set<ColumnType> dimensionColumnTypes = getDimensionColumnTypes();
		return dimensionColumnTypes.contains(_datatype);
	}

	/**
	 * Verify if the datatype is text
	 */
	public static Boolean isEntityTypeText(ColumnType _datatype) {
		// Uses TEXT_COLUMNTYPES, not the separate list behind getTextColumnTypesForDataMatches.
		Set<ColumnType> textColumnTypes = getTextColumnTypes();
		return textColumnTypes.contains(_datatype);
	}

	/**
	 * Verify if the datatype is date
	 */
	public static Boolean isEntityTypeDate(ColumnType _datatype) {
		Set<ColumnType> dateColumnTypes = getDateColumnTypes();
		return dateColumnTypes.contains(_datatype);
	}


	/**
	 * Verify if the datatype is measure
	 */
	public static Boolean isEntityScalarTypeMeasure(Datatype _scalardatatype) {
		// Example: PERCENT is in the measure set, so this returns true, while
		// isEntityScalarTypeNumeric(PERCENT) returns false.
		Set<Datatype> measureColumnTypes = getMeasureDatatypes();
		return measureColumnTypes.contains(_scalardatatype);
	}

	/**
	 * Verify if the datatype is dimension
	 */
	public static Boolean isEntityScalarTypeDimension(Datatype _datatype) {
		// Every geo datatype also appears in the text list, so for example COUNTRY returns true
		// here; TEMPERATURE is only numeric and returns false.
		Set<Datatype> dimensionColumnTypes = getDimensionDatatypes();
		return dimensionColumnTypes.contains(_datatype);
	}

	/**
	 * Verify if the datatype is text
	 */
	public static Boolean isEntityScalarTypeText(Datatype _datatype) {
		Set<Datatype> textDimensionDatatypes = getTextDimensionDatatypes();
		return textDimensionDatatypes.contains(_datatype);
	}

	/**
	 * Verify if the datatype is date
	 */
	public static Boolean isEntityScalarTypeDate(Datatype _datatype) {
		Set<Datatype> dateDimensionColumnTypes = getDateDimensionDatatypes();
		return dateDimensionColumnTypes.contains(_datatype);
	}

	/**
	 * Verify if the datatype is percent
	 */
	public static Boolean isEntityScalarTypePercent(Datatype _datatype) {
		// Only PERCENT returns true.
		Set<Datatype> percentMeasureColumnTypes = getPercentMeasureDatatypes();
		return percentMeasureColumnTypes.contains(_datatype);
	}
	
	/**
	 * Verify if the datatype is number
	 */
	public static Boolean isEntityScalarTypeNumeric(Datatype _datatype) {
		// True for the six numeric datatypes; PERCENT is excluded because it sits in the
		// percentage list.
		Set<Datatype> numberMeasureColumnTypes = getNumberMeasureDatatypes();
		return numberMeasureColumnTypes.contains(_datatype);
	}
	
	/**
	 * Verify if the datatype is geo
	 */
	public static Boolean isEntityScalarTypeGeo(Datatype _datatype) {
		// All six geo datatypes are also text datatypes, so a true result here implies true from
		// isEntityScalarTypeText.
		Set<Datatype> geoDatatypes = getGeoDatatypes();
		return geoDatatypes.contains(_datatype);
	}
	
	/**
	 * Returns dimension columntypes
	 */
	public static Set<ColumnType> getDimensionColumnTypes() {
		// Text types are added before date types, which fixes the iteration order of the returned
		// set.
		Set<ColumnType> dimensionColumnTypes = new LinkedHashSet<>();
		dimensionColumnTypes.addAll(Arrays.asList(DataModelUtil.TEXT_COLUMNTYPES));
		dimensionColumnTypes.addAll(Arrays.asList(DataModelUtil.DATE_COLUMNTYPES));
		return dimensionColumnTypes;
	}
	
	/**
	 * Builds a fresh set from DataModelUtil's text column types for data matching, a list kept
	 * apart from TEXT_COLUMNTYPES.
	 */
	public static Set<ColumnType> getTextColumnTypesForDataMatches(){
		Set<ColumnType> textColumnTypes = new LinkedHashSet<>();
		textColumnTypes.addAll(Arrays.asList(DataModelUtil.TEXT_COLUMNTYPES_FOR_DATA_MATCHES));
		return textColumnTypes;
	}

	public static Set<ColumnType> getTextColumnTypes(){
		Set<ColumnType> textColumnTypes = new LinkedHashSet<>();
		textColumnTypes.addAll(Arrays.asList(DataModelUtil.TEXT_COLUMNTYPES));
		return textColumnTypes;
	}

	/**
	 * Builds a fresh set of DataModelUtil's date column types; isEntityTypeDate relies on it.
	 */
	public static Set<ColumnType> getDateColumnTypes(){
		Set<ColumnType> dateColumnTypes = new LinkedHashSet<>();
		dateColumnTypes.addAll(Arrays.asList(DataModelUtil.DATE_COLUMNTYPES));
		return dateColumnTypes;
	}

	/**
	 * Builds a fresh set of number column types followed by percentage column types;
	 * isEntityTypeMeasure relies on it.
	 */
	public static Set<ColumnType> getMeasureColumnTypes(){
		Set<ColumnType> measureColumnTypes = new LinkedHashSet<>();
		measureColumnTypes.addAll(Arrays.asList(DataModelUtil.NUMBER_COLUMNTYPES));
		measureColumnTypes.addAll(Arrays.asList(DataModelUtil.PERCENTAGE_COLUMNTYPES));
		return measureColumnTypes;
	}


	/**
	 * Returns dimension datatypes
	 */
	public static Set<Datatype> getDimensionDatatypes() {
		// Holds 28 datatypes: the 18 text entries, then the 10 distinct date entries, since the
		// two lists share none.
		Set<Datatype> dimensionColumnTypes = new LinkedHashSet<>();
		dimensionColumnTypes.addAll(Arrays.asList(AnalyticsUtil.TEXT_SCALAR_DATATYPES));
		dimensionColumnTypes.addAll(Arrays.asList(AnalyticsUtil.DATE_SCALAR_DATATYPES));
		return dimensionColumnTypes;
	}

	/**
	 * Returns date dimension datatypes
	 */
	public static Set<Datatype> getDateDimensionDatatypes() {
		Set<Datatype> dimensionColumnTypes = new LinkedHashSet<>();
		// DATE_SCALAR_DATATYPES lists MONTH_YEAR twice; the set keeps it once, so it has ten
		// members.
		dimensionColumnTypes.addAll(Arrays.asList(AnalyticsUtil.DATE_SCALAR_DATATYPES));
		return dimensionColumnTypes;
	}

	/**
	 * Returns text datatypes
	 */
	public static Set<Datatype> getTextDimensionDatatypes() {
		// Eighteen members, including all six geo datatypes.
		Set<Datatype> dimensionColumnTypes = new LinkedHashSet<>();
		dimensionColumnTypes.addAll(Arrays.asList(AnalyticsUtil.TEXT_SCALAR_DATATYPES));
		return dimensionColumnTypes;
	}

	/**
	 * Returns measure datatypes
	 */
	public static Set<Datatype> getMeasureDatatypes() {
		// Seven members: six numeric datatypes followed by PERCENT.
		Set<Datatype> measureColumnTypes = new LinkedHashSet<>();
		measureColumnTypes.addAll(Arrays.asList(AnalyticsUtil.NUMERIC_SCALAR_DATATYPES));
		measureColumnTypes.addAll(Arrays.asList(AnalyticsUtil.PERCENTAGE_SCALAR_DATATYPES));
		return measureColumnTypes;
	}

	/**
	 * Returns numeric datatypes
	 */
	public static Set<Datatype> getNumberMeasureDatatypes() {
		Set<Datatype> measureColumnTypes = new LinkedHashSet<>();
		measureColumnTypes.addAll(Arrays.asList(AnalyticsUtil.NUMERIC_SCALAR_DATATYPES));
		return measureColumnTypes;
	}

	/**
	 * Returns percentage datatypes
	 */
	public static Set<Datatype> getPercentMeasureDatatypes() {
		Set<Datatype> measureColumnTypes = new LinkedHashSet<>();
		measureColumnTypes.addAll(Arrays.asList(AnalyticsUtil.PERCENTAGE_SCALAR_DATATYPES));
		return measureColumnTypes;
	}

	/**
	 * Returns geo datatypes
	 */
	public static Set<Datatype> getGeoDatatypes() {
		// A fresh copy, so a caller that changes it leaves GEO_SCALAR_DATATYPES intact.
		Set<Datatype> geoDataTypes = new LinkedHashSet<>();
		geoDataTypes.addAll(Arrays.asList(AnalyticsUtil.GEO_SCALAR_DATATYPES));
		return geoDataTypes;
	}
}
