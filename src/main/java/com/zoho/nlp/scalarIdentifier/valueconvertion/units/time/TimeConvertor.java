/*
 * Converts durations between named time units through seconds. toSecond multiplies by the source
 * unit's seconds factor and fromSecond divides by the target's factor, both read from one shared
 * static table. A unit absent from the table leaves the value unchanged at that step, and a null
 * source means the value is taken as seconds. Month, year, decade and century use fixed second
 * counts, so they do not follow real calendar lengths.
 */
package com.zoho.nlp.scalarIdentifier.valueconvertion.units.time;

import com.zoho.nlp.scalarIdentifier.valueconvertion.units.UnitsConvertor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeConvertor extends UnitsConvertor {
	
	public static final String NANOSECOND = "nanosecond";
	public static final String MICROSECOND = "microsecond";
	public static final String MILLISECOND = "millisecond";
	public static final String SECOND = "second";
	public static final String MINUTE = "minute";
	public static final String HOUR = "hour";
	public static final String DAY = "day";
	public static final String MONTH = "month";
	public static final String CALENDAR_YEAR = "calendar_year";
	public static final String DECADE = "decade";
	public static final String CENTURY = "century";
	
	public static final String[] TIME_UNITS = { NANOSECOND,MICROSECOND,MILLISECOND,SECOND,MINUTE,HOUR,DAY,MONTH,CALENDAR_YEAR,DECADE,CENTURY };
	
	public static final List<String> TIME_UNITS_LIST = Arrays.asList(TIME_UNITS);
	
	public TimeConvertor(String from,String to) {
		super(from, to);
	}
	
	public TimeConvertor(String to) {
		super(to);
	}

	@Override
	public Double convert(Double value) {
		if(isSame()) {
			return value;
		}
		Double inSecond = value;
		// e.g. 2 hour to minute: 2*3600 = 7200 seconds, then 7200/60 = 120.
		if(from!=null && !from.equals(to)) {
			inSecond = toSecond(value,from);
		}
		return fromSecond(inSecond,to);
	}
	
	private static Double toSecond(Double value,String from) {
		// Stays null for an unknown unit, so the value is returned unscaled.
		Double conversionValue = null;
		if(UNIT_TO_SECOND_CONVERSION_VALUES.containsKey(from)) {
			conversionValue = UNIT_TO_SECOND_CONVERSION_VALUES.get(from);
		}
		if(conversionValue!=null) {
			value=value*conversionValue;
		}
		return value;
	}

	private static Double fromSecond(Double value,String to) {
		Double conversionValue = null;
		if(UNIT_TO_SECOND_CONVERSION_VALUES.containsKey(to)) {
			conversionValue = UNIT_TO_SECOND_CONVERSION_VALUES.get(to);
		}
		if(conversionValue!=null) {
			// Multiplying by 1 before dividing leaves the result equal to value divided by the
			// factor.
			value=value*1/conversionValue;
		}
		return value;
	}

	/**
	 * Declared below the methods but filled in the static block during class initialisation,
	 * before any convert call can run.
	 */
	public static final Map<String, Double> UNIT_TO_SECOND_CONVERSION_VALUES = new HashMap<>();
	
	static {
		UNIT_TO_SECOND_CONVERSION_VALUES.put(NANOSECOND,1e-9);
		UNIT_TO_SECOND_CONVERSION_VALUES.put(MICROSECOND,1e-6);
		UNIT_TO_SECOND_CONVERSION_VALUES.put(MILLISECOND,1e-3);
		
		UNIT_TO_SECOND_CONVERSION_VALUES.put(SECOND,1d);
		UNIT_TO_SECOND_CONVERSION_VALUES.put(MINUTE,60d);
		UNIT_TO_SECOND_CONVERSION_VALUES.put(HOUR,1.0*3600);
		UNIT_TO_SECOND_CONVERSION_VALUES.put(DAY,1.0*86400);
		UNIT_TO_SECOND_CONVERSION_VALUES.put(MONTH,2.628e+6);
		UNIT_TO_SECOND_CONVERSION_VALUES.put(CALENDAR_YEAR,3.154e+7);
		
		// Decade and century are 10 and 100 times the calendar year factor.
		UNIT_TO_SECOND_CONVERSION_VALUES.put(DECADE,3.154e+8);
		UNIT_TO_SECOND_CONVERSION_VALUES.put(CENTURY,3.154e+9);
		
	}
	
	public static boolean isTimeUnit(String unit) {
		if(TIME_UNITS_LIST.contains(unit)) {
			return true;
		}
		return false;
	}

}
