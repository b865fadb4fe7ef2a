/*
 * Converts volumes among metric, US and imperial units by scaling through litres. toLitre
 * multiplies by the source unit's litres-per-unit factor, and fromLitre divides by the target's
 * factor. Every factor sits in one static table shared by all instances, with litre itself mapped
 * to 1. A unit name missing from the table leaves the value unscaled at that step, so an unknown
 * target returns the litre figure. US and imperial units with similar names carry different
 * factors, so names must match exactly.
 */
package com.zoho.nlp.scalarIdentifier.valueconvertion.units.volume;

import com.zoho.nlp.scalarIdentifier.valueconvertion.units.UnitsConvertor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VolumeConvertor extends UnitsConvertor {
	
	public static final String US_LIQUID_GALLON = "us liquid gallon";
	public static final String US_LIQUID_QUART = "us liquid quart";
	public static final String US_LIQUID_PINT = "us liquid pint";
	public static final String US_LEGAL_CUP = "us legal cup";
	public static final String US_FLUID_OUNCE = "us fluid ounce";
	public static final String US_TABLESPOON = "us tablespoon";
	public static final String US_TEASPOON = "us teaspoon";
	
	public static final String CUBIC_METRE = "cubic metre";
	public static final String LITRE = "litre";
	public static final String MILLILITRE = "millilitre";
	
	//UK
	public static final String IMPERIAL_GALLON = "imperial gallon";
	public static final String IMPERIAL_QUART = "imperial quart";
	public static final String IMPERIAL_PINT = "imperial pint";
	public static final String IMPERIAL_CUP = "imperial cup";
	public static final String IMPERIAL_FLUID_OUNCE = "imperial fluid ounce";
	public static final String IMPERIAL_TABLESPOON = "imperial tablespoon";
	public static final String IMPERIAL_TEASPOON = "imperial teaspoon";
	
	public static final String CUBIC_FOOT = "cubic foot";
	public static final String CUBIC_INCH = "cubic inch";
	
	public static final String[] VOLUME_UNITS = { CUBIC_FOOT,CUBIC_METRE,CUBIC_INCH,IMPERIAL_CUP,IMPERIAL_FLUID_OUNCE,IMPERIAL_GALLON,IMPERIAL_PINT,IMPERIAL_QUART,IMPERIAL_TABLESPOON,IMPERIAL_TEASPOON,LITRE,MILLILITRE,US_FLUID_OUNCE,US_LEGAL_CUP,US_LIQUID_GALLON,US_LIQUID_PINT,US_LIQUID_QUART,US_TABLESPOON,US_TEASPOON };
	
	public static final List<String> VOLUME_UNITS_LIST = Arrays.asList(VOLUME_UNITS);

	public VolumeConvertor(String from,String to) {
		super(from, to);
	}
	
	/**
	 * Passes an explicit null source to the two-argument parent constructor, so convert skips
	 * toLitre and treats the input value as litres.
	 */
	public VolumeConvertor(String to) {
		super(null, to);
	}
	
	@Override
	public Double convert(Double value) {
		if(isSame()) {
			return value;
		}
		Double valueTemp = value;
		// e.g. 2 us liquid gallon to cubic metre: 2*3.78541 = 7.57082 litres, then 7.57082/1000 =
		// 0.00757082.
		if(from!=null && !from.equals(to)) {
			valueTemp = toLitre(valueTemp,from);
		}
		
		return fromLitre(valueTemp,to);
	}
	
	private static Double toLitre(Double value,String from) {
		// Stays null for an unknown unit, so the value comes back as it was given.
		Double conversionValue = null;
		if(UNIT_TO_LITRE_CONVERSION_VALUES.containsKey(from)) {
			conversionValue = UNIT_TO_LITRE_CONVERSION_VALUES.get(from);
		}
		if(conversionValue!=null) {
			value=value*conversionValue;
		}
		return value;
	}
	
	private static Double fromLitre(Double value,String to) {
		Double conversionValue = null;
		if(UNIT_TO_LITRE_CONVERSION_VALUES.containsKey(to)) {
			conversionValue = UNIT_TO_LITRE_CONVERSION_VALUES.get(to);
		}
		if(conversionValue!=null) {
			// Same as dividing by the factor; e.g. 1 litre to us legal cup is 1/0.24, about
			// 4.1667.
			value=value*1/conversionValue;
		}
		return value;
	}
	
	/**
	 * Each value is the number of litres in one of that unit; each of the nineteen names in
	 * VOLUME_UNITS has an entry.
	 */
	public static final Map<String, Double> UNIT_TO_LITRE_CONVERSION_VALUES = new HashMap<>();
	
	static {
		UNIT_TO_LITRE_CONVERSION_VALUES.put(CUBIC_FOOT,28.3168);
		UNIT_TO_LITRE_CONVERSION_VALUES.put(CUBIC_METRE,1000d);
		UNIT_TO_LITRE_CONVERSION_VALUES.put(CUBIC_INCH,0.0163871);
		
		UNIT_TO_LITRE_CONVERSION_VALUES.put(IMPERIAL_CUP,0.284131);
		UNIT_TO_LITRE_CONVERSION_VALUES.put(IMPERIAL_FLUID_OUNCE,0.0284131);
		UNIT_TO_LITRE_CONVERSION_VALUES.put(IMPERIAL_GALLON,4.54609);
		
		UNIT_TO_LITRE_CONVERSION_VALUES.put(IMPERIAL_PINT,0.568261);
		UNIT_TO_LITRE_CONVERSION_VALUES.put(IMPERIAL_QUART,1.13652);
		UNIT_TO_LITRE_CONVERSION_VALUES.put(IMPERIAL_TABLESPOON,0.0177582);
		UNIT_TO_LITRE_CONVERSION_VALUES.put(IMPERIAL_TEASPOON,0.00591939);
		
		UNIT_TO_LITRE_CONVERSION_VALUES.put(LITRE,1d);
		UNIT_TO_LITRE_CONVERSION_VALUES.put(MILLILITRE,1e-3);

		UNIT_TO_LITRE_CONVERSION_VALUES.put(US_FLUID_OUNCE,0.0295735);
		UNIT_TO_LITRE_CONVERSION_VALUES.put(US_LEGAL_CUP,0.24);
		UNIT_TO_LITRE_CONVERSION_VALUES.put(US_LIQUID_GALLON,3.78541);
		UNIT_TO_LITRE_CONVERSION_VALUES.put(US_LIQUID_PINT,0.473176);
		
		UNIT_TO_LITRE_CONVERSION_VALUES.put(US_LIQUID_QUART,0.946353);
		UNIT_TO_LITRE_CONVERSION_VALUES.put(US_TABLESPOON,0.0147868);
		UNIT_TO_LITRE_CONVERSION_VALUES.put(US_TEASPOON,0.00492892);
	}
	
	public static boolean isVolumeUnit(String unit) {
		// An exact, case-sensitive match against the nineteen names; null gives false.
		if(VOLUME_UNITS_LIST.contains(unit)) {
			return true;
		}
		return false;
	}

}
