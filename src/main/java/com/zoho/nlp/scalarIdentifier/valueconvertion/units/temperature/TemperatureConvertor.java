/*
 * Converts temperatures among fahrenheit, celcius and kelvin by first mapping the source value to
 * celcius and then mapping celcius to the target. The four formulas are static fields that the two
 * lookup maps reuse. Celcius has no entry in either map, so it passes through a step unchanged.
 * The source and target names and isSame come from the inherited UnitsConvertor.
 */
package com.zoho.nlp.scalarIdentifier.valueconvertion.units.temperature;

import com.zoho.nlp.scalarIdentifier.valueconvertion.units.UnitsConvertor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.DoubleFunction;

public class TemperatureConvertor extends UnitsConvertor {
	
	public static final String FAHRENHEIT = "fahrenheit";
	public static final String CELCIUS = "celcius";
	public static final String KELVIN = "kelvin";
	
	public static final String[] TEMPERATURE_UNITS = { FAHRENHEIT,CELCIUS,KELVIN };
	
	public static final List<String> TEMPERATURE_UNITS_LIST = Arrays.asList(TEMPERATURE_UNITS);
	
	public static final Map<String, DoubleFunction> TO_CELCIUS_FUNCTIONS = new HashMap<>();
	
	public static final Map<String, DoubleFunction> FROM_CELCIUS_FUNCTIONS =new HashMap<>();
	/**
	 * The lambda parameter is a double, so (a-32)*5/9 runs in floating point with no integer
	 * truncation; 212 gives 180*5/9 = 100.
	 */
	public static final DoubleFunction<Double> FAHRENHEIT_TO_CELCIUS =(a)->{return ((a-32)*5/9);};
	public static final DoubleFunction<Double> KELVIN_TO_CELCIUS =(a)->{return (a-273.15);};
	public static final DoubleFunction<Double> CELCIUS_TO_FAHRENHEIT =(a)->{return ((a*9/5)+32);};
	public static final DoubleFunction<Double> CELCIUS_TO_KELVIN =(a)->{return (a+273.15);};
	
	static {
		TO_CELCIUS_FUNCTIONS.put(FAHRENHEIT,FAHRENHEIT_TO_CELCIUS);
		TO_CELCIUS_FUNCTIONS.put(KELVIN,KELVIN_TO_CELCIUS);
		
		FROM_CELCIUS_FUNCTIONS.put(KELVIN,CELCIUS_TO_KELVIN);
		FROM_CELCIUS_FUNCTIONS.put(FAHRENHEIT,CELCIUS_TO_FAHRENHEIT);
	}
	
	private static Double toCelcius(Double value,String from) {
		if(TO_CELCIUS_FUNCTIONS.containsKey(from)) {
			return (Double) TO_CELCIUS_FUNCTIONS.get(from).apply(value);
		}
		return value;
	}
	
	private static Double fromCelcius(Double value,String to) {
		if(FROM_CELCIUS_FUNCTIONS.containsKey(to)) {
			return (Double) FROM_CELCIUS_FUNCTIONS.get(to).apply(value);
		}
		return value;
	}

	public TemperatureConvertor(String from,String to) {
		super(from, to);
	}
	
	public TemperatureConvertor(String to) {
		super(to);
	}

	@Override
	public Double convert(Double value) {
		if(isSame()) {
			return value;
		}
		Double valueTemp = value;
		// With no source unit the value is treated as celcius; e.g. 212 fahrenheit to kelvin gives
		// 100 celcius, then 100+273.15 = 373.15.
		if(from!=null) {
			valueTemp = toCelcius(valueTemp,from);
		}
		
		return fromCelcius(valueTemp,to);
	}
	
	public static boolean isTemperatureUnit(String unit) {
		// An exact, case-sensitive match against the three names; null gives false.
		if(TEMPERATURE_UNITS_LIST.contains(unit)) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

}
