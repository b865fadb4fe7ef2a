package com.zoho.nlp.insights.db.date;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.FiscalYear;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.configuration.WeekConfiguration;
import com.zoho.nlp.insights.exception.InsightExceptions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 *
 * ABS_Week Operation class
 *
 */
public class AbsWeekOperation extends DateOperation {

    /**
     * Converts the specified input to ABS_Week output format
     *
     * @param timeInMillis
     * @return Abs_week
     * @throws NLPException 
     */
    @Override
    public String convert(String timeInMillis, InsightsOverallConf insightConfiguration) throws NLPException {
        // This ISO_8601 with Sunday default is used when no configuration is given, or when the
        // given configuration has no week configuration.
        WeekConfiguration weekConfiguration = new WeekConfiguration(WeekConfiguration.WeekMode.ISO_8601, WeekConfiguration.FirstDayOfWeek.SUNDAY);
        if(insightConfiguration != null && insightConfiguration.getWeekConfiguration() != null){
            weekConfiguration = insightConfiguration.getWeekConfiguration();
        }
        FiscalYear fYear = null;
        if(insightConfiguration != null){
            fYear = insightConfiguration.getFiscalYear();
        }
        try {
            // A null input returns null. It is checked only after the configuration is read, and
            // inside the try block.
            if (timeInMillis == null) {
                return timeInMillis;
            }
            Date date = new Date(new Long(timeInMillis));
            /**
             * Getting WeekMode, FirstDayOfWeek, minimal number of days of a
             * week, and getting the weekday long value of FirstDayOfWeek
             */
            WeekConfiguration.WeekMode weekMode = weekConfiguration.getWeekMode();
            WeekConfiguration.FirstDayOfWeek firstDayOfWeek = weekConfiguration.getFirstDayOfWeek();
            int minDaysInFirstWeek = weekMode.getMinNoDays();
            int weekStartDay = firstDayOfWeek.getWeekday();
            Calendar cal = new GregorianCalendar();
            cal.setTime(date);
            if (fYear == null) {
                /**
                 * Setting Minimal Days and FirstDayOfWeek to Calendar object
                 */
                cal.setMinimalDaysInFirstWeek(minDaysInFirstWeek);
                cal.setFirstDayOfWeek(weekStartDay);
                // Week and week year come from the same calendar, so a late-December day that
                // falls in week 1 of the next year is labelled with that next year.
                int absWeek = cal.get(Calendar.WEEK_OF_YEAR);
                int weekYear = cal.getWeekYear();
                // Week year times 100 plus the week, so week 5 of 2019 gives 201905.
                return String.valueOf((weekYear * 100) + absWeek);
            } else {

                int month = cal.get(Calendar.MONTH);
                int year = cal.get(Calendar.YEAR);

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                Date startDate;
                // A date before the fiscal start month belongs to the fiscal year that began in
                // the previous calendar year. With a fiscal month of 4, February 2019 counts from
                // 2018-04-01.
                if (month + 1 < fYear.getFiscalMonth()) {
                    year = year - 1;
                }

                // Parsed in the JVM default time zone, at midnight of the fiscal start day.
                startDate = dateFormat.parse(String.valueOf(year) + '-' + String.valueOf(fYear.getFiscalMonth()) + "-01");
                // Whole days from the fiscal start to the date, truncated. Across a
                // daylight-saving change the difference can be an hour short of a full day and
                // round down by one.
                long dateDiff = (cal.getTime().getTime() - startDate.getTime()) / (24 * 60 * 60 * 1000);
                // From here the calendar holds the fiscal start date, not the input date.
                cal.setTime(startDate);
                int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                int weekNumber;
                //Round up when the fiscal start weekday is at most 3 days after the date's weekday, otherwise round down
                if (isNextThreeDays(date.getDay(), startDate.getDay())) {
                    // The offset counts the days from the configured first weekday to the fiscal
                    // start day, so that partial first week counts toward the week number.
                    // Example: with a Sunday start (1) and a fiscal start on a Wednesday (4), the
                    // offset is 3, so day 0 gives ceil(4/7) = 1.
                    weekNumber = (int) Math.ceil(((double) (dateDiff + 1 + (7 + dayOfWeek - weekStartDay) % 7) * 1.0 / (double) 7));
                } else {
                    weekNumber = (int) Math.floor(((double) (dateDiff + 1 + (7 + dayOfWeek - weekStartDay) % 7) * 1.0 / (double) 7));
                }

                // The end-year label moves only the year, after the week has been computed against
                // the start year.
                if (fYear.getYearFormat() != null && fYear.getYearFormat().equals(FiscalYear.DisplayFormat.DISPLAY_END_YEAR)) {
                    year++;
                }

                // Fiscal year times 100 plus the week number.
                return String.valueOf((year * 100) + weekNumber);
            }
        } catch (Exception e) {
            throw new NLPException(InsightExceptions.INSIGHT_DATE_PARSE_EXCEPTION, e);
        }
    }
    
    /**
     * Converts the specified input to ABS_Week output format
     *
     * @param timeInMillis
     * @param weekConfiguration
     * @param fiscalYear
     * @return Abs_week
     * @throws NLPException 
     */
    public String convert(String timeInMillis, WeekConfiguration weekConfiguration, FiscalYear fiscalYear) throws NLPException {
        // The ISO_8601 with Sunday default applies only when no week configuration is passed.
        WeekConfiguration weekConfig = new WeekConfiguration(WeekConfiguration.WeekMode.ISO_8601, WeekConfiguration.FirstDayOfWeek.SUNDAY);
        if(weekConfiguration != null){
            weekConfig = weekConfiguration;
        }
        FiscalYear fYear = null;
        if(fiscalYear != null){
            fYear = fiscalYear;
        }
        try {
            if (timeInMillis == null) {
                return timeInMillis;
            }
            Date date = new Date(new Long(timeInMillis));
            /**
             * Getting WeekMode, FirstDayOfWeek, minimal number of days of a
             * week, and getting the weekday long value of FirstDayOfWeek
             */
            WeekConfiguration.WeekMode weekMode = weekConfig.getWeekMode();
            WeekConfiguration.FirstDayOfWeek firstDayOfWeek = weekConfig.getFirstDayOfWeek();
            int minDaysInFirstWeek = weekMode.getMinNoDays();
            int weekStartDay = firstDayOfWeek.getWeekday();
            Calendar cal = new GregorianCalendar();
            cal.setTime(date);
            if (fYear == null) {
                /**
                 * Setting Minimal Days and FirstDayOfWeek to Calendar object
                 */
                cal.setMinimalDaysInFirstWeek(minDaysInFirstWeek);
                cal.setFirstDayOfWeek(weekStartDay);
                int absWeek = cal.get(Calendar.WEEK_OF_YEAR);
                int weekYear = cal.getWeekYear();
                return String.valueOf((weekYear * 100) + absWeek);
            } else {

                int month = cal.get(Calendar.MONTH);
                int year = cal.get(Calendar.YEAR);

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                Date startDate;
                // Same fiscal start rule as the InsightsOverallConf overload, so both must be
                // changed together.
                if (month + 1 < fYear.getFiscalMonth()) {
                    year = year - 1;
                }

                startDate = dateFormat.parse(String.valueOf(year) + '-' + String.valueOf(fYear.getFiscalMonth()) + "-01");
                long dateDiff = (cal.getTime().getTime() - startDate.getTime()) / (24 * 60 * 60 * 1000);
                cal.setTime(startDate);
                int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                int weekNumber;
                //Round up when the fiscal start weekday is at most 3 days after the date's weekday, otherwise round down
                if (isNextThreeDays(date.getDay(), startDate.getDay())) {
                    weekNumber = (int) Math.ceil(((double) (dateDiff + 1 + (7 + dayOfWeek - weekStartDay) % 7) * 1.0 / (double) 7));
                } else {
                    weekNumber = (int) Math.floor(((double) (dateDiff + 1 + (7 + dayOfWeek - weekStartDay) % 7) * 1.0 / (double) 7));
                }

                if (fYear.getYearFormat() != null && fYear.getYearFormat().equals(FiscalYear.DisplayFormat.DISPLAY_END_YEAR)) {
                    year++;
                }

                return String.valueOf((year * 100) + weekNumber);
            }
        } catch (Exception e) {
            throw new NLPException(InsightExceptions.INSIGHT_DATE_PARSE_EXCEPTION, e);
        }
    }

    @Override
    public String getSqliteFunction(String fieldName, DescriptiveIOConf insightConfiguration) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Getting the interval of ABS_WEEK
     *
     * @param week
     * @param year
     * @param fYear
     * @param weekConfiguration
     * @return The start and end time of the given ABS_WEEK
     */
    public Calendar[] getAbsWeekInterval(int week, int year, FiscalYear fYear, WeekConfiguration weekConfiguration) {
        // Index 0 is the week start at 00:00:00.000 and index 1 is the week end at 23:59:59.999,
        // both in the default time zone.
        Calendar[] interval = new Calendar[]{new GregorianCalendar(), new GregorianCalendar()};

        // weekConfiguration must not be null; unlike convert, there is no default here.
        WeekConfiguration.FirstDayOfWeek firstDayOfWeek = weekConfiguration.getFirstDayOfWeek();
        int weekStartDay = firstDayOfWeek.getWeekday();
        WeekConfiguration.WeekMode weekMode = weekConfiguration.getWeekMode();
        interval[0].setFirstDayOfWeek(weekStartDay);
        interval[1].setFirstDayOfWeek(weekStartDay);

        if (weekMode == WeekConfiguration.WeekMode.JAN1_WEEK1) // Jan 1 falls in week 1 for new year
        {
            interval[0].setMinimalDaysInFirstWeek(1);
            interval[1].setMinimalDaysInFirstWeek(1);
            if (fYear == null) {
                interval[0].setWeekDate(year, week, interval[0].getFirstDayOfWeek());
                // Keeps the date found by setWeekDate but clears the time of day to midnight.
                interval[0].set(interval[0].get(Calendar.YEAR), interval[0].get(Calendar.MONTH), interval[0].get(Calendar.DATE), 0, 0, 0);
                interval[0].set(Calendar.MILLISECOND, 0);
                // Day of month plus 6 is allowed to overflow; a lenient calendar carries it into
                // the next month or year.
                interval[1].set(interval[0].get(Calendar.YEAR), interval[0].get(Calendar.MONTH), interval[0].get(Calendar.DATE) + 6, 23, 59, 59);
                interval[1].set(Calendar.MILLISECOND, 999);
            } else {
                interval[0].set(year, Calendar.JANUARY, 1, 0, 0, 0);  // Jan 1,00:00:00 year
                interval[0].set(Calendar.MILLISECOND, 0);
                // getAddMonth is subtracted from January 1 of the given year to reach the fiscal
                // start.
                interval[0].add(Calendar.MONTH, fYear.getAddMonth() * -1); // fiscal year starts
                // Days between the fiscal start and the first day of its week
                int weekDayDiff = (interval[0].get(Calendar.DAY_OF_WEEK) - 1 + (7 - (weekStartDay - 1))) % 7;
                // Moves to the start of the next full week. Week 1 is the partial week that
                // contains the fiscal start, so week n begins n-2 weeks after this.
                interval[0].add(Calendar.DAY_OF_YEAR, 7 - weekDayDiff);  // fiscal year week1 starts
                interval[0].add(Calendar.WEEK_OF_YEAR, week - 2);
                interval[1].set(interval[0].get(Calendar.YEAR), interval[0].get(Calendar.MONTH), interval[0].get(Calendar.DATE) + 6, 23, 59, 59);
                interval[1].set(Calendar.MILLISECOND, 999);
            }

            // A final week that runs into the next month is cut off at the last day of the month
            // it starts in.
            if (week == 53 || week == 54)
            {
                if (interval[0].get(Calendar.YEAR) < interval[1].get(Calendar.YEAR) || interval[0].get(Calendar.MONTH) < interval[1].get(Calendar.MONTH)) // End the last week on the last day of its start month
                {
                    interval[1].set(interval[1].get(Calendar.YEAR), interval[1].get(Calendar.MONTH), 1);
                    interval[1].add(Calendar.DAY_OF_YEAR, -1);
                }
            }

            // A first week that begins in the previous month is started on the first day of the
            // month it ends in, so it includes January 1 or the fiscal start.
            if (week == 1) {
                if (interval[0].get(Calendar.YEAR) < interval[1].get(Calendar.YEAR) || interval[0].get(Calendar.MONTH) < interval[1].get(Calendar.MONTH)) // Start the first week on the first day of its end month
                {
                    interval[0].set(interval[1].get(Calendar.YEAR), interval[1].get(Calendar.MONTH), 1);
                }
            }
        } else { //This is default behaviour
            // The first week needs at least four days in the new year
            interval[0].setMinimalDaysInFirstWeek(4);
            interval[1].setMinimalDaysInFirstWeek(4);
            if (fYear == null) {
                interval[0].setWeekDate(year, week, interval[0].getFirstDayOfWeek()); // First day of the given week,00:00:00
                interval[0].set(interval[0].get(Calendar.YEAR), interval[0].get(Calendar.MONTH), interval[0].get(Calendar.DATE), 0, 0, 0);
                interval[0].set(Calendar.MILLISECOND, 0);
                interval[1].set(interval[0].get(Calendar.YEAR), interval[0].get(Calendar.MONTH), interval[0].get(Calendar.DATE) + 6, 23, 59, 59);
                interval[1].set(Calendar.MILLISECOND, 999);
            } else {
                interval[0].set(year, Calendar.JANUARY, 1, 0, 0, 0);  // Jan 1,00:00:00 year
                interval[0].set(Calendar.MILLISECOND, 0);
                interval[0].add(Calendar.MONTH, fYear.getAddMonth() * -1); // fiscal year starts
                // Days between the fiscal start and the first day of its week
                int weekDayDiff = (interval[0].get(Calendar.DAY_OF_WEEK) - 1 + (7 - (weekStartDay - 1))) % 7;
                // With four or more days before the fiscal start, week 1 begins on the next week
                // boundary; otherwise it begins on the boundary before the fiscal start, like the
                // ISO rule.
                if (weekDayDiff >= 4) {
                    interval[0].add(Calendar.DAY_OF_YEAR, 7 - weekDayDiff);  // fiscal year starts (next week pattern)
                } else {
                    interval[0].add(Calendar.DAY_OF_YEAR, weekDayDiff * -1);  // fiscal year starts (prev week pattern)
                }
                // Here week 1 is the computed start itself, so the offset is week-1 and not
                // week-2.
                interval[0].add(Calendar.WEEK_OF_YEAR, week - 1);
                interval[1].set(interval[0].get(Calendar.YEAR), interval[0].get(Calendar.MONTH), interval[0].get(Calendar.DATE) + 6, 23, 59, 59);
                interval[1].set(Calendar.MILLISECOND, 999);
            }
        }
        return interval;
    }

    /**
     * Checks whether the fiscal year's start weekday is the same as, or at most
     * three days after, the current weekday (counting around the week)
     *
     * @param currentDayOfWeek
     * @param fiscalYearDayOfWeek
     * @return boolean
     */
    private boolean isNextThreeDays(int currentDayOfWeek, int fiscalYearDayOfWeek) {
        // Weekdays are Date.getDay values from 0 (Sunday) to 6. Going forward from the current
        // weekday, the result is true when the fiscal weekday is the same or up to 3 days later,
        // wrapping around the week. Example: current 5 and fiscal 1 differ by 4 backward, which is
        // 3 forward, so true.
        if (fiscalYearDayOfWeek > currentDayOfWeek) {
            return (fiscalYearDayOfWeek - currentDayOfWeek <= 3);
        }
        if (currentDayOfWeek == fiscalYearDayOfWeek ) {
            return true;
        }
        if (currentDayOfWeek - fiscalYearDayOfWeek >= 4) {
            return true;
        }
        return false;
    }

}
