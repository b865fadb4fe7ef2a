/*
 * Maps each date type to its default unit count. setDefaultUnit records the count for one date
 * type, and getDefaultUnit or the named getters read it back, falling back to the shared default
 * for any type never set.
 */
package com.zoho.nlp.translation.translator.properties.date.constants;

import java.util.EnumMap;

import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.translator.date.handler.DateTimeHandlerConstants;

/**
 * How many units a relative date covers when its number is not given as digits or number words,
 * per date type. A type without a set value uses DateTimeHandlerConstants.RELATIVE_DATE_DEFAULT.
 */
public class RelativeDateTimeDefaults {
    /**
     * Each DateType has at most one entry.
     */
    private EnumMap<DateIndvCriteria.DateType, Integer> defaultUnits = new EnumMap<>(DateIndvCriteria.DateType.class);

    public void setDefaultUnit(DateIndvCriteria.DateType dateType, int defaultUnit) {
        // Setting a type again replaces its earlier count, and a null type throws
        // NullPointerException.
        defaultUnits.put(dateType, defaultUnit);
    }

    public int getDefaultUnit(DateIndvCriteria.DateType dateType) {
        // A null type is never a key, so reading with null gives the shared default.
        return defaultUnits.getOrDefault(dateType, DateTimeHandlerConstants.RELATIVE_DATE_DEFAULT);
    }

    /**
     * Each named getter reads one DateType through getDefaultUnit, so getDay gives the DAY count
     * if one was set, else the shared default.
     */
    public int getDay() {
        return getDefaultUnit(DateIndvCriteria.DateType.DAY);
    }

    public int getMonth() {
        return getDefaultUnit(DateIndvCriteria.DateType.MONTH);
    }

    public int getYear() {
        return getDefaultUnit(DateIndvCriteria.DateType.YEAR);
    }

    public int getHour() {
        return getDefaultUnit(DateIndvCriteria.DateType.HOUR);
    }

    public int getMinute() {
        return getDefaultUnit(DateIndvCriteria.DateType.MINUTE);
    }

    public int getSecond() {
        return getDefaultUnit(DateIndvCriteria.DateType.SECOND);
    }

    public int getWeek() {
        return getDefaultUnit(DateIndvCriteria.DateType.WEEK);
    }

    public int getQuarter() {
        return getDefaultUnit(DateIndvCriteria.DateType.QUARTER);
    }
}
