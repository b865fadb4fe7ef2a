/*
 * Converts a weight value between the listed units by going through grams. The source value is
 * multiplied by its unit's gram factor from UNIT_TO_GRAM_CONVERSION_VALUES, then divided by the
 * target unit's factor. The from and to units are handed to the parent constructor. The
 * single-argument constructor leaves from null, so the input is taken to be in grams already.
 * Units are matched by exact string against the constants, and isWeightUnit tests a string against
 * the same list.
 */
package com.zoho.nlp.scalarIdentifier.valueconvertion.units.weight;

import com.zoho.nlp.scalarIdentifier.valueconvertion.units.UnitsConvertor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is to convert weights based values
 * 
 */
public class WeightConvertor extends UnitsConvertor{

	public static final String GRAM = "gram",
			KILOGRAM = "kilogram",
			MILLIGRAM = "milligram",
			MICROGRAM = "microgram",
			POUND = "pound",
			OUNCE = "ounce",
			TONNE = "tonne",
			IMPERIAL_TON = "imperial ton",
			US_TON = "us ton",
			STONE = "stone";
	
	public static final String[] WEIGHT_UNITS = {
		GRAM, KILOGRAM, MILLIGRAM, MICROGRAM, POUND, OUNCE, TONNE, IMPERIAL_TON, US_TON, STONE
	};
	
	public static final List<String> WEIGHT_UNITS_LIST = Arrays.asList( WEIGHT_UNITS );
	
	
	
	public WeightConvertor( String from, String to ) {
		super( from, to );
	}

	public WeightConvertor( String to ) {
		super( null, to );
	}

	@Override
	public Double convert(Double value) {
		// When isSame() is true nothing is computed. Otherwise, for 2 kilogram to pound, toGram
		// gives 2 * 1000 = 2000 and fromGram gives 2000 / 453.592, about 4.409.
		if(!isSame()) {
			Double valueTemp = value;
			// A null or identical source unit skips the multiply step, so the value reaches
			// fromGram as if it were grams.
			if(from != null && !from.equals(to)) {
				valueTemp = toGram( valueTemp, from );
			}
			return fromGram( valueTemp, to );
		} else {
			return value;
		}
	}
	
	/**
	 * A unit missing from the table leaves the value unchanged rather than failing, and the same
	 * holds in fromGram.
	 */
	private static Double toGram( Double value, String from ) {
		Double conversionValue = null;
		if( UNIT_TO_GRAM_CONVERSION_VALUES.containsKey( from ) ) {
			conversionValue = UNIT_TO_GRAM_CONVERSION_VALUES.get( from );
		}
		
		if( conversionValue != null ) {
			value = value * conversionValue;
		}
		return value;
	}
	
	private static Double fromGram( Double value, String to ) {
		Double conversionValue = null;
		if( UNIT_TO_GRAM_CONVERSION_VALUES.containsKey( to ) ) {
			conversionValue = UNIT_TO_GRAM_CONVERSION_VALUES.get( to );
		}
		
		if( conversionValue != null ) {
			value = value * 1d / conversionValue;
		}
		return value;
	}

	public static final Map<String, Double> UNIT_TO_GRAM_CONVERSION_VALUES = new HashMap<String, Double>();
	
	static {
		UNIT_TO_GRAM_CONVERSION_VALUES.put( GRAM,   			1D 			);
		UNIT_TO_GRAM_CONVERSION_VALUES.put( KILOGRAM,   		1000D 		);
		UNIT_TO_GRAM_CONVERSION_VALUES.put( MILLIGRAM,   		0.001D 		);
		UNIT_TO_GRAM_CONVERSION_VALUES.put( MICROGRAM,  		0.000001D 	);
		UNIT_TO_GRAM_CONVERSION_VALUES.put( POUND,   			453.592D 	);
		UNIT_TO_GRAM_CONVERSION_VALUES.put( OUNCE,   			28.3495D 	);
		UNIT_TO_GRAM_CONVERSION_VALUES.put( TONNE,  			1000000D 	);
		UNIT_TO_GRAM_CONVERSION_VALUES.put( IMPERIAL_TON,   	1016000D 	);
		UNIT_TO_GRAM_CONVERSION_VALUES.put( US_TON,   			907185.0D 	);
		UNIT_TO_GRAM_CONVERSION_VALUES.put( STONE,    			6350.29D 	);
	}

	/**
	 * Matching is exact and case-sensitive, so "Gram" or " gram" returns false, and null returns
	 * false because no entry is null.
	 */
	public static boolean isWeightUnit( String unit ) {
		if( WEIGHT_UNITS_LIST.contains( unit ) ) {
			return true;
		} 
		return false;
	}
}
