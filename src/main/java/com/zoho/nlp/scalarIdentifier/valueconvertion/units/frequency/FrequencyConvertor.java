/*
 * Converts a frequency between hertz, kilohertz, megahertz and gigahertz. It multiplies by the
 * source unit's hertz factor and divides by the target's. convert drives the two static helpers,
 * which read the same factor map, and isFrequencyUnit checks a name against the unit list.
 */
package com.zoho.nlp.scalarIdentifier.valueconvertion.units.frequency;

import com.zoho.nlp.scalarIdentifier.valueconvertion.units.UnitsConvertor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrequencyConvertor extends UnitsConvertor {

    public FrequencyConvertor(String from, String to) {
        super(from, to);
    }

    public FrequencyConvertor(String to) {
        super(null, to);
    }

    /**
     * A null source means the value is already in hertz. Example: 2500 kilohertz to megahertz is
     * 2500 × 1E3 = 2.5E6 hertz, then 2.5E6 / 1E6 = 2.5.
     */
    @Override
    public Double convert(Double value) {

        Double valueTemp = value;

        if(isSame()) {
            return valueTemp;
        }

        if (from != null && !from.equals(to)) {
            valueTemp = toHertz(valueTemp, from);
        }

        valueTemp = fromHertz(valueTemp, to);

        return valueTemp;
    }

    /**
     * An unknown source name leaves the value as it is, so it is then read as hertz.
     */
    private static Double toHertz(Double value, String from) {

        Double conversionValue = null;

        if(UNIT_TO_HERTZ_CONVERSION_VALUES.containsKey(from)) {
            conversionValue = UNIT_TO_HERTZ_CONVERSION_VALUES.get(from);
        }

        if(conversionValue != null) {
            value = value * conversionValue;
        }

        return value;
    }

    /**
     * An unknown target name leaves the hertz value unscaled.
     */
    private static Double fromHertz(Double value, String to) {

        Double conversionValue = null;

        if(UNIT_TO_HERTZ_CONVERSION_VALUES.containsKey(to)) {
            conversionValue = UNIT_TO_HERTZ_CONVERSION_VALUES.get(to);
        }

        if(conversionValue != null) {
            value = value * 1d / conversionValue;
        }

        return value;
    }

    public static final String HERTZ = "hertz";
    public static final String KILOHERTZ = "kilohertz";
    public static final String MEGAHERTZ = "megahertz";
    public static final String GIGAHERTZ = "gigahertz";

    public static final Map<String, Double> UNIT_TO_HERTZ_CONVERSION_VALUES = new HashMap<String, Double>() {{
        put(HERTZ, 1d);
        put(KILOHERTZ, 1E3);
        put(MEGAHERTZ, 1E6);
        put(GIGAHERTZ, 1E9);
    }};
    public static final String[] FREQUENCY_UNITS = {
            HERTZ, KILOHERTZ, MEGAHERTZ, GIGAHERTZ
    };
    /**
     * This is a fixed-size list view backed by FREQUENCY_UNITS, so a write to an array slot shows
     * up here too.
     */
    public static final List<String> FREQUENCY_UNITS_LIST = Arrays.asList(FREQUENCY_UNITS);

    public static boolean isFrequencyUnit(String unit) {
        if(FREQUENCY_UNITS_LIST.contains(unit)) {
            return true;
        }
        return false;
    }

}
