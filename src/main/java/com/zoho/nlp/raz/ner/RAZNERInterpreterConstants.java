/*
 * Holds the lowercase wordings that mark forecast and trend actions, as two sets filled by
 * double-brace initializers.
 */
package com.zoho.nlp.raz.ner;

import java.util.HashSet;

public class RAZNERInterpreterConstants {

	/**
	 * The initializer reads constants declared further down, which works because constant String
	 * fields are inlined at compile time.
	 */
	public static final HashSet<String> FORECAST_ACTION_TYPES_ARR = new HashSet<String>() {
		{
			add(FORECAST_WORDING_1);
			add(FORECAST_WORDING_2);
		}
	};

	public static final HashSet<String> TREND_ACTION_TYPES_ARR = new HashSet<String>() {
		{
			add(TREND_WORDING_1);
			add(TREND_WORDING_2);
			add(TREND_WORDING_3);
		}
	};

	private static final String FORECAST_WORDING_1 = "forecast";

	private static final String FORECAST_WORDING_2 = "predict";

	private static final String FORECAST_WORDING_3 = "estimate";

	private static final String TREND_WORDING_1 = "trend";

	private static final String TREND_WORDING_2 = "trend line";

	private static final String TREND_WORDING_3 = "trendline";

}
