/*
 * Scales a number between counting words such as thousand, lakh, crore and million. It multiplies
 * by the source word's value in ones and divides by the target word's value. convert chains toBase
 * and fromBase, which share one factor map, and isNumberingSystemUnit checks a word against the
 * unit list.
 */
package com.zoho.nlp.scalarIdentifier.valueconvertion.units.numberingsystem;

import com.zoho.nlp.scalarIdentifier.valueconvertion.units.UnitsConvertor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NumberingSystemConvertor extends UnitsConvertor {

    public NumberingSystemConvertor(String from, String to) {
        super(from, to);
    }

    public NumberingSystemConvertor(String to) {
        super(to);
    }

    /**
     * A null source means the value is already in ones. Example: 5 crore to million is 5 × 1e7 =
     * 5e7 ones, then 5e7 / 1e6 = 50.
     */
    @Override
    public Double convert(Double value) {

        Double valueTemp = value;

        if(isSame()) {
            return valueTemp;
        }

        if (from != null && !from.equals(to)) {
            valueTemp = toBase(valueTemp, from);
        }

        valueTemp = fromBase(valueTemp, to);

        return valueTemp;
    }

    /**
     * An unknown source word leaves the value as it is, so it is read as ones.
     */
    private static Double toBase(Double value, String from) {

        Double conversionValue = null;

        if(UNIT_TO_ONES_CONVERSION_VALUES.containsKey(from)) {
            conversionValue = UNIT_TO_ONES_CONVERSION_VALUES.get(from);
        }

        if(conversionValue != null) {
            value = value * conversionValue;
        }

        return value;
    }

    /**
     * An unknown target word returns the ones value without division.
     */
    private static Double fromBase(Double value, String to) {

        Double conversionValue = null;

        if(UNIT_TO_ONES_CONVERSION_VALUES.containsKey(to)) {
            conversionValue = UNIT_TO_ONES_CONVERSION_VALUES.get(to);
        }

        if(conversionValue != null) {
            value = value * 1d / conversionValue;
        }

        return value;
    }

    public static final String ONES = "one";
    public static final String TENS = "ten";
    public static final String HUNDREDS = "hundred";
    public static final String THOUSANDS = "thousand";
    public static final String LAKH = "lakh";
    public static final String CRORE = "crore";
    public static final String MILLION = "million";
    public static final String BILLION = "billion";
    public static final String TRILLION = "trillion";

    /**
     * Each factor is the count of ones in one unit. Indian and international words share one
     * table, so 1 crore converts to 10 million.
     */
    public static final Map<String, Double> UNIT_TO_ONES_CONVERSION_VALUES = new HashMap<String, Double>() {{
        put(ONES, 1d);
        put(TENS, 10d);
        put(HUNDREDS, 1e2);
        put(THOUSANDS, 1e3);
        put(LAKH, 1e5);
        put(CRORE, 1e7);
        put(MILLION, 1e6);
        put(BILLION, 1e9);
        put(TRILLION, 1e12);
    }};
    public static final String[] NUMBERING_SYSTEM_UNITS = {
            ONES, TENS,HUNDREDS, THOUSANDS, LAKH, CRORE, MILLION, BILLION, TRILLION
    };
    public static final List<String> NUMBERING_SYSTEM_UNITS_LIST = Arrays.asList(NUMBERING_SYSTEM_UNITS);


    /**
     * The match is exact and case-sensitive on the singular words in the list, so "thousands" or
     * null give false.
     */
    public static boolean isNumberingSystemUnit(String unit) {
        if(NUMBERING_SYSTEM_UNITS_LIST.contains(unit)) {
            return true;
        }
        return false;
    }

}
