package com.zoho.nlp.translation.translator.date.helper;

public class HelperConstants {

	/** Constant relatad to day used here */
	public static final String STANDART_DATE_DAY_FORMAT = "d";

	/** Constant relatad to month used here */
	public static final String STANDARD_DATE_MONTH_FORMAT = "M";

	/** Constant relatad to year used here */
	public static final String STANDARD_DATE_YEAR_FORMAT_ONE = "yy";

	/** Constant relatad to year used here */
	public static final String STANDARD_DATE_YEAR_FORMAT_TWO = "yyyy";

	/** Constant relatad to hour used here */
	public static final String STANDARD_TIME_HOUR_FORMAT = "h";

	/**
	 * Two-letter pattern, unlike the single-letter hour and day patterns.
	 */
	public static final String STANDARD_TIME_MINUTES_FORMAT = "mm";

	public static final String STANDARD_TIME_SECONDS_FORMT = "ss";
}
