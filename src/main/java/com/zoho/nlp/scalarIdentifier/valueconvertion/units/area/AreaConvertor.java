/*
 * Converts area values through square metres. The value is multiplied by the source unit's factor
 * to reach square metres, then divided by the target unit's factor. The unit constants, the name
 * list used by isAreaUnit and the factor map must stay in step. UnitConvertorUtil uses isAreaUnit
 * to decide that a name is an area unit.
 */
package com.zoho.nlp.scalarIdentifier.valueconvertion.units.area;

import com.zoho.nlp.scalarIdentifier.valueconvertion.units.UnitsConvertor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaConvertor extends UnitsConvertor{
    public static final String SQUARE_METRE = "squaremetre";
     public static final String SQUARE_KILOMETRE = "squarekilometre";
 public static final String SQUARE_MILE = "squaremile";
     public static final String SQUARE_YARD = "squareyard";
 public static final String SQUARE_FOOT = "squarefoot";
     public static final String SQUARE_INCH = "squareinch";
 public static final String ACRE = "acre";
  public static final String HECTRE = "hectare";
 /**
  * AREA_UNITS_LIST wraps this array, so its entries decide which names isAreaUnit accepts.
  */
 public static final String[] WEIGHT_UNITS = { SQUARE_FOOT, SQUARE_INCH,SQUARE_KILOMETRE,
                                                                    SQUARE_METRE, SQUARE_MILE,
                SQUARE_YARD, ACRE, HECTRE };
 public static final List<String> AREA_UNITS_LIST = Arrays.asList(WEIGHT_UNITS);

    public AreaConvertor(String from, String to) {
        super(from, to);
    }

    public AreaConvertor(String to) {
        super(null, to);
    }

    @Override
    public Double convert(Double input) {
                 
        // Equal from and to return the input unchanged. With from null, as in the one-name
        // constructor, the value is taken to be in square metres already and is only divided by
        // the target factor. Example: 2 acre to hectare gives 2 × 4046.86 = 8093.72, then 8093.72
        // / 10000 = 0.809372.
        if (!this.isSame()) {
            if ((from != null) && !from.equals(to)) {
                input = toSquareMetre(input, from);
            }
  input = fromSquareMetre(input, to);
        }
        return input;
    }

    /**
     * A unit missing from the map leaves the value unscaled instead of failing. A null input with
     * a known unit throws NullPointerException when it is unboxed for the multiplication.
     */
    private static Double toSquareMetre(Double input, String from) {
        Double conversionValue = null;
 if (UNIT_TO_SQUARE_METRE_CONVERSION_VALUES.containsKey(from)) {
            conversionValue = UNIT_TO_SQUARE_METRE_CONVERSION_VALUES.get(from);
        }
        if ((conversionValue != null)) {
            input = input * conversionValue;
        }
        return input;
    }

    private static Double fromSquareMetre(Double input, String to) {
        Double conversionValue = null;
        if (UNIT_TO_SQUARE_METRE_CONVERSION_VALUES.containsKey(to)) {
            conversionValue = UNIT_TO_SQUARE_METRE_CONVERSION_VALUES.get(to);
        }
        if ((conversionValue != null)) {
            // Multiplying by 1 leaves the value as it is. For example, 1E6 square metres to
            // squarekilometre divides by 1E6 to give 1.0.
            input = (input * 1) / conversionValue;
        }
        return input;
    }
    
    /**
     * Holds one factor per unit name, in square metres, filled once by the static block below when
     * the class is initialised. Its keys match the unit constants above.
     */
    public static final Map<String, Double> UNIT_TO_SQUARE_METRE_CONVERSION_VALUES = new HashMap();
    
    static {
    	UNIT_TO_SQUARE_METRE_CONVERSION_VALUES.put(SQUARE_METRE, 1D);
    	UNIT_TO_SQUARE_METRE_CONVERSION_VALUES.put(SQUARE_KILOMETRE, 1E6);
    	UNIT_TO_SQUARE_METRE_CONVERSION_VALUES.put(SQUARE_MILE, 2.59E6);
    	UNIT_TO_SQUARE_METRE_CONVERSION_VALUES.put(SQUARE_YARD, 0.836127);
    	UNIT_TO_SQUARE_METRE_CONVERSION_VALUES.put(SQUARE_FOOT, 0.092903);
    	UNIT_TO_SQUARE_METRE_CONVERSION_VALUES.put(SQUARE_INCH, 0.00064516);
    	UNIT_TO_SQUARE_METRE_CONVERSION_VALUES.put(ACRE, 4046.86);
    	UNIT_TO_SQUARE_METRE_CONVERSION_VALUES.put(HECTRE, 10000D);
    }

    public static boolean isAreaUnit(String unit) {
        if (AREA_UNITS_LIST.contains(unit)) {
            return true;
        } else {
            return false;
        }
    }
}
