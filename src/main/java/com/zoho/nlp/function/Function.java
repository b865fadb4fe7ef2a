package com.zoho.nlp.function;

import java.io.Serializable;

/**
 * Holds a list of functions that can support while querying the database.
 * 
 */
public enum Function implements Serializable {
	
	/** Used to hold a function of sum. **/
	SUM(0),

	/** Used to hold a function of maximum value. **/
	MAXIMUM(1),

	/** Used to hold a function of minimum value. **/
	MINIMUM(2),

	/** Used to hold a function of average. **/
	AVERAGE(3),

	/** Used to hold a function of standard deviation. **/
	STANDARD_DEVIATION(4),

	/** Used to hold a function of variance. **/
	VARIANCE(5),

	/** Used to hold a function of count. **/
	COUNT(6),

	/** Used to hold a function of distinct count. **/
	DISTINCT_COUNT(7),

	/** Used to hold a function of median. **/
	MEDIAN(8),

	/** Used to hold a function of mode. **/
	MODE(9),

	/** Used to hold a function of frequency. **/
	FREQUENCY(10),

	/** Used to hold a function of absolute. **/
	ABSOLUTE(11),

	/** Used to hold a function of arc cosine value of the angle. **/
	ACOS(12),

	/** Used to hold a function of inverse hyperbolic cosine value of the angle. **/
	ACOSH(13),

	/** Used to hold a function of arc cotangent value of the angle. **/
	ACOT(14),

	/** Used to hold a function of arc sine value of the angle. **/
	ASIN(15),

	/** Used to hold a function of inverse hyperbolic sine value of the angle. **/
	ASINH(16),

	/** Used to hold a function of arc tangent value of the angle. **/
	ATAN(17),

	/** Used to hold a function of inverse hyperbolic tangent value of the angle. **/
	ATANH(18),

	/** Used to hold a function of measure. **/
	MEASURE(19),

	/** Used to hold a function of dimension. **/
	DIMENSION(20),

	/** Used to hold a function of range. **/
	RANGE(21),

	/** Used to hold the actual column value as it is. **/
	ACTUAL(22),

	/** Used to hold a geo column. **/
	GEO(23),

	/** Used to hold a geo function of continent. **/
	CONTINENT(24),

	/** Used to hold a geo function of country. **/
	COUNTRY(25),

	/** Used to hold a geo function of state province. **/
	STATE_PROVINCE(26),

	/** Used to hold a geo function of county. **/
	COUNTY(27),

	/** Used to hold a geo function of city. **/
	CITY(28),

	/** Used to hold a geo function of zip code. **/
	ZIP_CODE(29),

	/** Used to hold a function to extract year. **/
	YEAR(30),

	/** Used to hold a function to extract quarter. **/
	QUARTER(31),

	/** Used to hold a function to extract month. **/
	MONTH(32),

	/** Used to hold a function to extract week. **/
	WEEK(33),

	/** Used to hold a function to extract day. **/
	DAY(34),

	/** Used to hold a function to extract hour. **/
	HOUR(35),

	/** Used to hold a function to extract minute. **/
	MINUTE(36),

	/** Used to hold a function to extract weekday. **/
	WEEKDAY(37),

	/** Used to hold a function to extract absolute quarter. **/
	ABS_QUARTER(38),

	/** Used to hold a function to extract absolute week. **/
	ABS_WEEK(39),

	/** Used to hold a function to extract absolute month. **/
	ABS_MONTH(40),

	/** Used to hold a function to extract full date. **/
	FULLDATE(41),

	/** Used to hold a function to extract date time. **/
	DATE_TIME(42),

	/** Used to hold a function to extract distinct count of year. **/
	YEAR_DISTINCT_COUNT(43),

	/** Used to hold a function to extract distinct count of month. **/
	MONTH_DISTINCT_COUNT(44),

	/** Used to hold a function to extract distinct count of quarter. **/
	QUARTER_DISCTINCT_COUNT(45),

	/** Used to hold a function to extract distinct count of week. **/
	WEEK_DISTINCT_COUNT(46),

	/** Used to hold a function to extract distinct count of hour. **/
	HOUR_DISTINCT_COUNT(47),

	/** Used to hold a function to extract distinct count of weekday. **/
	WEEKDAY_DISTINCT_COUNT(48),

	/** Used to hold a function to extract distinct count of quarter and year. **/
	QUARTER_YEAR_DISTINCT_COUNT(49),

	/** Used to hold a function to extract distinct count of week and year. **/
	WEEK_YEAR_DISTINCT_COUNT(50),

	/** Used to hold a function to extract distinct count of month and year. **/
	MONTH_YEAR_DISCTINCT_COUNT(51),

	/** Used to hold a function to extract distinct count of date. **/
	DATE_DISTINCT_COUNT(52),

	/** Used to hold a function to extract distinct count of date time. **/
	DATE_TIME_DISTINCT_COUNT(53),

	/** Used to hold a seasonal function. **/
	SEASONAL(54),

	/** Used to hold a relative function. **/
	RELATIVE(55),

	/** Used to hold a second function. **/
	SECOND(56),

	/** Used to hold a seasonal month function. **/
	SEASONAL_MONTH(57),

	/** Used to hold a seasonal quarter function. **/
	SEASONAL_QUARTER(58),

	/** Used to hold a seasonal week function. **/
	SEASONAL_WEEK(59),

	/** Used to hold a formula function. **/
	FORMULA(60),

	/** Used to hold a percentile function. **/
	PERCENTILE(61),

	/** Used to hold a constant function. **/
	CONSTANT(62),

	/** Used to hold a function to extract absolute hour. **/
	ABS_HOUR(63);

	/** Holds the value of function for the function names. **/
	private int function;

	/**
	 * Assign the value of function for the each function.
	 * 
	 * @param function function holds the value for the each function names.
	 */
	private Function(int function) {
                
		// Each constant carries an explicit integer, distinct from ordinal(), so reordering or
		// inserting constants does not change the value other code stores or compares.
		this.function = function;
	}

	/**
	 * Return the value of the function.
	 * 
	 * @return the value of the function.
	 */
	public int getFunction() {
                
		// Values run from 0 to 63 with no gaps or duplicates, and each one matches that constant's
		// position in the declaration order. Any new constant must take an unused number, or two
		// functions would share a value.
		return function;
	}
}
