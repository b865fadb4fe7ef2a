/*
 * Converts a speed between named units by going through metre per second. convert first maps the
 * source unit to metre per second with the divide table, then maps that result to the target unit
 * with the multiply table. Both tables and the unit list are static and shared by every instance,
 * while the from and to names and isSame come from the inherited UnitsConvertor. A unit missing
 * from a table, metre per second among them, passes the value through that step unchanged.
 */
package com.zoho.nlp.scalarIdentifier.valueconvertion.units.speed;

import com.zoho.nlp.scalarIdentifier.valueconvertion.units.UnitsConvertor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.DoubleFunction;

public class SpeedConvertor extends UnitsConvertor {
	
	public static final String MILES_PER_HOUR = "miles per hour";
	public static final String FOOT_PER_SECOND = "foot per second";
	public static final String METRE_PER_SECOND = "metre per second";
	public static final String KILOMETRE_PER_HOUR = "kilometre per hour";
	public static final String KNOT = "knot";
	
	public static final String[] SPEED_UNITS = { MILES_PER_HOUR,FOOT_PER_SECOND,METRE_PER_SECOND,KILOMETRE_PER_HOUR,KNOT };
	
	public static final List<String> SPEED_UNITS_LIST = Arrays.asList(SPEED_UNITS);

	/**
	 * Each entry divides by how many of that unit make one metre per second; metre per second has
	 * no entry, so it acts as the identity.
	 */
	public static final Map<String, DoubleFunction> TO_METRE_PER_SECOND_FUNCTIONS = new HashMap<>();
	
	static {
		TO_METRE_PER_SECOND_FUNCTIONS.put(MILES_PER_HOUR,(DoubleFunction)(a)->{return (a/2.237);});
		TO_METRE_PER_SECOND_FUNCTIONS.put(FOOT_PER_SECOND,(DoubleFunction)(a)->{return (a/3.281);});
		TO_METRE_PER_SECOND_FUNCTIONS.put(KILOMETRE_PER_HOUR,(DoubleFunction)(a)->{return (a/3.6);});
		TO_METRE_PER_SECOND_FUNCTIONS.put(KNOT,(DoubleFunction)(a)->{return (a/1.944);});
	}
	
	/**
	 * Mirrors the divide table with multiplication by the same factors, so converting to metre per
	 * second and back returns the input up to floating-point rounding.
	 */
	public static final Map<String, DoubleFunction> FROM_METRE_PER_SECOND_FUNCTIONS = new HashMap<>();

	static {
		FROM_METRE_PER_SECOND_FUNCTIONS.put(MILES_PER_HOUR,(DoubleFunction)(a)->{return (a*2.237);});
		FROM_METRE_PER_SECOND_FUNCTIONS.put(FOOT_PER_SECOND,(DoubleFunction)(a)->{return (a*3.281);});
		FROM_METRE_PER_SECOND_FUNCTIONS.put(KILOMETRE_PER_HOUR,(DoubleFunction)(a)->{return (a*3.6);});
		FROM_METRE_PER_SECOND_FUNCTIONS.put(KNOT,(DoubleFunction)(a)->{return (a*1.944);});
	}
	
	public SpeedConvertor(String from,String to) {
		super(from, to);
	}
	
	public SpeedConvertor(String to) {
		super(to);
	}
	
	private static Double toMetrePerSecond(Double value,String from) {
		if(TO_METRE_PER_SECOND_FUNCTIONS.containsKey(from)) {
			return (Double) TO_METRE_PER_SECOND_FUNCTIONS.get(from).apply(value);
		}
		return value;
	}
	
	private static Double fromMetrePerSecond(Double value,String to) {
		if(FROM_METRE_PER_SECOND_FUNCTIONS.containsKey(to)) {
			return (Double) FROM_METRE_PER_SECOND_FUNCTIONS.get(to).apply(value);
		}
		return value;
	}

	@Override
	public Double convert(Double value) {
		if(isSame()) {
			return value;
		}
		Double valueTemp = value;
		// A null source skips the first step and the value is taken as already in metre per
		// second; e.g. 36 kilometre per hour to miles per hour gives 36/3.6 = 10, then 10*2.237 =
		// 22.37.
		if(from!=null && !from.equals(to)) {
			valueTemp = toMetrePerSecond(valueTemp,from);
		}
		
		return fromMetrePerSecond(valueTemp,to);
	}
	
	public static boolean isSpeedUnit(String type) {
		// An exact, case-sensitive match against the five names; null gives false.
		if(SPEED_UNITS_LIST.contains(type)) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

}
