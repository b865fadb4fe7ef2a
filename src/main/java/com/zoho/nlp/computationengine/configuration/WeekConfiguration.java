/*
 * Describes how weeks are counted. WeekMode gives the minimum number of days in a year's first
 * week. FirstDayOfWeek numbers days 1 for Sunday through 7 for Saturday, the same numbering as the
 * java.util.Calendar day constants. A display format completes the settings. All three are fixed
 * at construction, the display format defaults to SHORT when omitted, and toJSONObject exports
 * them under fixed keys.
 */
package com.zoho.nlp.computationengine.configuration;

import org.json.JSONObject;

public class WeekConfiguration
{
    private static final String WEEK_MODE = "WEEK_MODE";
    private static final String FIRST_DAY_OF_WEEK = "FIRST_DAY_OF_WEEK";
    private static final String DISPLAY_FORMAT = "DISPLAY_FORMAT";

    public static enum WeekMode {

        /**
         * First week of the year should have atleast 4 days, irrespective of starting day of the
         * week ,
         */
        ISO_8601(4),

        /**
         * First week of the year starts on Jan 1st ,
         */
        JAN1_WEEK1(1);

        private final int minNoDays;

        WeekMode(int minNoOfDays)
        {
            this.minNoDays = minNoOfDays;
        }

        public int getMinNoDays()
        {
            return minNoDays;
        }

    };

    public static enum FirstDayOfWeek {
        SUNDAY(1),
        MONDAY(2),
        TUESDAY(3),
        WEDNESDAY(4),
        THURSDAY(5),
        FRIDAY(6),
        SATURDAY(7);

        private final int weekday;

        FirstDayOfWeek(int weekday)
        {
            this.weekday = weekday;
        }

        public int getWeekday()
        {
            return weekday;
        }

        /**
         * Maps 1 to SUNDAY through 7 to SATURDAY, the inverse of getWeekday. Any other int, such
         * as 0 or 8, returns null instead of throwing, so callers must check the result.
         */
        public static FirstDayOfWeek of(int day)
        {
            switch (day)
            {
                case 1:
                    return SUNDAY;
                case 2:
                    return MONDAY;
                case 3:
                    return TUESDAY;
                case 4:
                    return WEDNESDAY;
                case 5:
                    return THURSDAY;
                case 6:
                    return FRIDAY;
                case 7:
                    return SATURDAY;
            }

            return null;
        }
    }

    ;


    private final WeekMode weekMode;
    private final FirstDayOfWeek firstDayOfWeek;
    private final AbsoluteWeekDisplayType displayFormat;

    /**
     * Omitting the display format gives AbsoluteWeekDisplayType.SHORT. No argument is checked for
     * null.
     */
    public WeekConfiguration(WeekMode weekMode, FirstDayOfWeek dayOfWeek)
    {
        this(weekMode, dayOfWeek, AbsoluteWeekDisplayType.SHORT);

    }
    public WeekConfiguration(WeekMode weekMode, FirstDayOfWeek dayOfWeek, AbsoluteWeekDisplayType displayFormat)
    {
        this.weekMode = weekMode;
        this.firstDayOfWeek = dayOfWeek;
        this.displayFormat = displayFormat;
    }

    public WeekMode getWeekMode()
    {
        return weekMode;
    }

    public FirstDayOfWeek getFirstDayOfWeek()
    {
        return firstDayOfWeek;
    }

    public AbsoluteWeekDisplayType getDisplayFormat(){return displayFormat;}

    /**
     * The enum values go in as objects under WEEK_MODE, FIRST_DAY_OF_WEEK and DISPLAY_FORMAT. With
     * org.json, putting a null value removes the key, so a null field is absent from the output
     * rather than present as null.
     */
    public JSONObject toJSONObject()
    {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(WEEK_MODE, weekMode);
        jsonObject.put(FIRST_DAY_OF_WEEK, firstDayOfWeek);
        jsonObject.put(DISPLAY_FORMAT, displayFormat);

        return jsonObject;
    }
}
