/*
 * Converts a length between metric, imperial and nautical units. It scales the length to metres
 * with the source factor, then divides by the target factor. convert passes the value through
 * toMetre and fromMetre, which both read one shared map, and isLengthUnit tests a name against the
 * unit list.
 */
package com.zoho.nlp.scalarIdentifier.valueconvertion.units.length;

import com.zoho.nlp.scalarIdentifier.valueconvertion.units.UnitsConvertor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LengthConvertor extends UnitsConvertor {

    public LengthConvertor(String from, String to) {
        super(from, to);
    }

    public LengthConvertor(String to) {
        super(to);
    }

    /**
     * If from is null, the value is taken as metres and only fromMetre runs. Example: 3 mile to
     * kilometre is 3 × 1609.34 = 4828.02 metres, then 4828.02 / 1000 = 4.82802.
     */
    @Override
    public Double convert(Double value) {

        Double valueInMetre = value;

        if(isSame()) {
            return valueInMetre;
        }

        if(from != null && !from.equals(to)) {
            valueInMetre = toMetre(value, from);
        }

        return fromMetre(valueInMetre, to);
    }

    /**
     * An unlisted source name returns the value unchanged, so it is then treated as metres.
     */
    private static Double toMetre(Double value, String from) {

        Double conversionValue = null;

        if(UNIT_TO_METRE_CONVERSION_VALUES.containsKey(from)) {
            conversionValue = UNIT_TO_METRE_CONVERSION_VALUES.get(from);
        }

        if(conversionValue != null) {
            value = value * conversionValue;
        }

        return value;
    }

    /**
     * An unlisted target name returns the metre value unscaled.
     */
    private static Double fromMetre(Double value, String to) {

        Double conversionValue = null;
        if(UNIT_TO_METRE_CONVERSION_VALUES.containsKey(to)) {
            conversionValue = UNIT_TO_METRE_CONVERSION_VALUES.get(to);
        }

        if(conversionValue != null) {
            value = value * 1d / conversionValue;
        }
        return value;
    }

    public static final String METRE = "metre";
    public static final String KILOMETRE = "kilometre";
    public static final String CENTIMETRE = "centimetre";
    public static final String MILE = "mile";
    public static final String INCH = "inch";
    public static final String FOOT = "foot";
    public static final String YARD = "yard";
    public static final String MILLIMETRE = "millimetre";
    public static final String MICROMETRE = "micrometre";
    public static final String NANOMETRE = "nanometre";

    public static final String NAUTICAL_MILE = "nautical mile";

    /**
     * Each factor is how many metres make one unit. Adding a unit means an entry here and in
     * LENGTH_UNITS, or isLengthUnit will reject it.
     */
    public static final Map<String, Double> UNIT_TO_METRE_CONVERSION_VALUES = new HashMap<String, Double>() {{
        put(METRE, 1d);
        put(CENTIMETRE, 0.01);
        put(KILOMETRE, 1000d);
        put(MILE, 1609.34);
        put(INCH, 0.025399986284007407);
        put(FOOT, 0.3047999902464003);
        put(MILLIMETRE, 0.001);
        put(MICROMETRE, 1e-6);
        put(NANOMETRE, 1e-9);
        put(YARD, 0.9144027578387177);
        put(NAUTICAL_MILE, 1852d);
    }};
    public static final String[] LENGTH_UNITS = {
            METRE, KILOMETRE, CENTIMETRE, MILE, INCH, FOOT, YARD, MILLIMETRE, MICROMETRE, NANOMETRE, NAUTICAL_MILE
    };
    public static final List<String> LENGTH_UNITS_LIST = Arrays.asList(LENGTH_UNITS);

    /**
     * The match is exact and case-sensitive against LENGTH_UNITS_LIST, and a null unit gives
     * false.
     */
    public static boolean isLengthUnit(String unit) {
        if(LENGTH_UNITS_LIST.contains(unit)) {
            return true;
        }
        return false;
    }

}
