/*
 * Converts an energy amount between the named units in the table below. It scales the amount to
 * joules with the source unit's factor, then divides by the target unit's factor. convert is the
 * entry point, and toJoule and fromJoule share the one factor map. isEnergyUnit checks names
 * against the separate unit list.
 */
package com.zoho.nlp.scalarIdentifier.valueconvertion.units.energy;

import com.zoho.nlp.scalarIdentifier.valueconvertion.units.UnitsConvertor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnergyConvertor extends UnitsConvertor {

    public EnergyConvertor(String from, String to) {
        super(from, to);
    }

    public EnergyConvertor(String to) {
        super(null, to);
    }

    /**
     * With no source unit, the input is taken as already in joules and only the division runs.
     * Example: 2 kilowatt hour to kilojoule gives 2 × 3.6E6 = 7.2E6 joules, then 7.2E6 / 1000 =
     * 7200.
     */
    @Override
    public Double convert(Double value) {

        Double valueTemp = value;

        if(isSame()) {
            return valueTemp;
        }

        if (from != null && !from.equals(to)) {
            valueTemp = toJoule(valueTemp, from);
        }

        valueTemp = fromJoule(valueTemp, to);

        return valueTemp;
    }

    /**
     * A source name missing from the map returns the value unchanged, so it passes through as if
     * it were joules.
     */
    private static Double toJoule(Double value, String from) {

        Double conversionValue = null;

        if(UNIT_TO_JOULE_CONVERSION_VALUES.containsKey(from)) {
            conversionValue = UNIT_TO_JOULE_CONVERSION_VALUES.get(from);
        }

        if(conversionValue != null) {
            value = value * conversionValue;
        }

        return value;
    }

    private static Double fromJoule(Double value, String to) {

        Double conversionValue = null;

        // An unknown target leaves the value unscaled rather than failing.
        if(UNIT_TO_JOULE_CONVERSION_VALUES.containsKey(to)) {
            conversionValue = UNIT_TO_JOULE_CONVERSION_VALUES.get(to);
        }

        if(conversionValue != null) {
            value = value * 1d / conversionValue;
        }

        return value;
    }


    public static final String JOULE = "joule";
    public static final String KILOJOULE = "kilojoule";
    public static final String GRAM_CALORIE = "gram calorie";
    public static final String KILOCALORIE = "kilocalorie";
    public static final String WATT_HOUR = "watt hour";
    public static final String KILOWATT_HOUR = "kilowatt hour";
    public static final String ELECTRONVOLT = "electronvolt";
    public static final String BRITISH_THERMAL_UNIT = "british thermal unit";
    public static final String US_THERM = "us therm";
    public static final String FOOT_POUND = "foot-pound";

    /**
     * Each factor is the number of joules in one unit. A new unit needs an entry here and in
     * ENERGY_UNITS, or isEnergyUnit will reject it.
     */
    public static final Map<String, Double> UNIT_TO_JOULE_CONVERSION_VALUES = new HashMap<String, Double>() {{
        put(JOULE, 1d);
        put(KILOJOULE, 1000d);
        put(GRAM_CALORIE, 4.184);
        put(KILOCALORIE, 4184d);
        put(WATT_HOUR, 3600d);
        put(KILOWATT_HOUR, 3.6E6);
        put(ELECTRONVOLT, 1.602176634E-19);
        put(BRITISH_THERMAL_UNIT, 1055.06);
        put(US_THERM, 1.055E8);
        put(FOOT_POUND, 1.35582);
    }};

    /**
     * Every unit listed here has a factor in UNIT_TO_JOULE_CONVERSION_VALUES.
     */
    public static final String[] ENERGY_UNITS = {
            JOULE, BRITISH_THERMAL_UNIT, ELECTRONVOLT, WATT_HOUR, FOOT_POUND, GRAM_CALORIE, KILOCALORIE,
            KILOJOULE, KILOWATT_HOUR, US_THERM
    };
    /**
     * This is a fixed-size list view backed by ENERGY_UNITS, so a write to an array slot shows up
     * here too.
     */
    public static final List<String> ENERGY_UNITS_LIST = Arrays.asList(ENERGY_UNITS);

    /**
     * The match is exact and case-sensitive against ENERGY_UNITS_LIST, and a null unit gives
     * false.
     */
    public static boolean isEnergyUnit(String unit) {
        if(ENERGY_UNITS_LIST.contains(unit)) {
            return true;
        }
        return false;
    }

}
