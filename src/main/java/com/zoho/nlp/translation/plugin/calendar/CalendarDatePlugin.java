/*
 * Turns a DateCriteria into CalendarFilter start and end pairs in the caller's time zone and
 * locale. getFilters first stores a LocaleBasedCalendar, which every builder reads to create its
 * Calendar instances. It then runs the individual criteria and after them the range criteria, so
 * the returned array lists individual filters before range filters. Each handler appends to
 * calendarFilterList, which the instance keeps across calls. In each DateIndvCriteria field, -1
 * means the value was not given; a date part not given keeps today's value.
 */
package com.zoho.nlp.translation.plugin.calendar;

import com.zoho.nlp.translation.datastructure.LocaleBasedCalendar;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.datastructure.date.DateRangeCriteria;
import com.zoho.nlp.translation.datastructure.date.DateRangeCriteria.RangeType;
import com.zoho.nlp.translation.plugin.AbstractPlugin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CalendarDatePlugin extends AbstractPlugin {
    private static final Logger LOGGER = Logger.getLogger(CalendarDatePlugin.class.getName());
    /**
     * Set only in getFilters, and the public handlers use it, so they must run after getFilters
     * has set it.
     */
    private LocaleBasedCalendar localeBasedCalendar;
    /**
     * Grows with every handled criterion and is never cleared, so a second getFilters call on the
     * same instance also returns the first call's filters.
     */
    private List<CalendarFilter> calendarFilterList = new ArrayList<CalendarFilter>();

    public CalendarDatePlugin() {

    }

    public void handleDateIndvCriteria(DateIndvCriteria[] dateIndvArr, RangeType rangeEvaluated) {
        for (DateIndvCriteria dateIndvCriteria : dateIndvArr) {
            handleDateIndvCriterion(dateIndvCriteria, rangeEvaluated);
        }
    }

    /**
     * Builds one filter from a single date. The start is that date, with an unset hour, minute or
     * second taken as 0. The end is the same day at 23:59:59 when neither hour nor minute was
     * given, and one hour after the start otherwise. For example, hour 14 alone gives 14:00:00 to
     * 15:00:00.
     */
    public void handleDateIndvCriterion(DateIndvCriteria dateIndvCriteria, RangeType rangeEvaluated) {
        Integer second = dateIndvCriteria.getSecond();
        Integer minute = dateIndvCriteria.getMinute();
        Integer hour = dateIndvCriteria.getHour();
        Integer day = dateIndvCriteria.getDay();
        Integer month = dateIndvCriteria.getMonth();
        Integer year = dateIndvCriteria.getYear();
        Calendar startCalendar = Calendar.getInstance(localeBasedCalendar.getTimeZone(), localeBasedCalendar.getLocale());

        startCalendar.set(Calendar.SECOND, second != -1 ? second : 0);
        startCalendar.set(Calendar.MINUTE, minute != -1 ? minute : 0);
        startCalendar.set(Calendar.HOUR_OF_DAY, hour != -1 ? hour : 0);

        // Month is applied before day so that setMonth clamps today's day to the new month's
        // length; an explicit day then overrides it.
        if (month != -1) {
            setMonth(startCalendar, month);
        }

        if (day != -1) {
            startCalendar.set(Calendar.DAY_OF_MONTH, day);
        }

        if (year != -1) {
            startCalendar.set(Calendar.YEAR, year);
        }

        // The end starts as a copy so it shares the start's date, and only its time fields change
        // below.
        Calendar endCalendar = (Calendar) startCalendar.clone();

        // A second alone does not count here: with hour and minute unset, the end is the end of
        // the day even if a second was given.
        if (hour == -1 && minute == -1) {
            endCalendar.set(Calendar.HOUR_OF_DAY, 23);
            endCalendar.set(Calendar.MINUTE, 59);
            endCalendar.set(Calendar.SECOND, 59);
        } else {
            endCalendar.add(Calendar.MINUTE, 60);
        }

        CalendarFilter calendarFilter = null;

        calendarFilter = new CalendarFilter(startCalendar, endCalendar, localeBasedCalendar);
        calendarFilterList.add(calendarFilter);
    }

    /**
     * FROM and TO each use only one side of the range and build the same single-date filter as an
     * individual criterion. BETWEEN builds one filter spanning from start to end. Entries whose
     * range type is null add nothing.
     */
    public void handleDateRangeCriteria(DateRangeCriteria[] dateRangeCriteriaArr) {
        for (DateRangeCriteria dateRangeCriteria : dateRangeCriteriaArr) {
            DateIndvCriteria dateIndvCriteria1 = dateRangeCriteria.getStartDate();
            DateIndvCriteria dateIndvCriteria2 = dateRangeCriteria.getEndDate();
            RangeType rangeType = dateRangeCriteria.getRangeType();

            if (null != rangeType) {
                switch (rangeType) {
                    case FROM:
                        handleDateIndvCriterion(dateIndvCriteria1, RangeType.FROM);
                        break;
                    case BETWEEN:
                        Calendar startCalendar = getCalendarUsingDateIndvCriteria(dateIndvCriteria1, RangeType.FROM);
                        Calendar endCalendar = getCalendarUsingDateIndvCriteria(dateIndvCriteria2, RangeType.TO);
                        CalendarFilter calendarFilter = new CalendarFilter(startCalendar, endCalendar, localeBasedCalendar);
                        calendarFilterList.add(calendarFilter);
                        break;
                    case TO:
                        handleDateIndvCriterion(dateIndvCriteria2, RangeType.TO);
                        break;
                }
            }
        }
    }

    /**
     * Builds one range endpoint. Year, month and day are set in that order, so setMonth clamps
     * against the target year. For example, on the 31st, year 2024 and month 2 give 29 February
     * before any explicit day is applied.
     */
    private Calendar getCalendarUsingDateIndvCriteria(DateIndvCriteria dateIndvCriteria, RangeType rangeEvaluated) {
        Calendar calendar = Calendar.getInstance(localeBasedCalendar.getTimeZone(), localeBasedCalendar.getLocale());

        Integer second = dateIndvCriteria.getSecond();
        Integer minute = dateIndvCriteria.getMinute();
        Integer hour = dateIndvCriteria.getHour();
        Integer day = dateIndvCriteria.getDay();
        Integer month = dateIndvCriteria.getMonth();
        Integer year = dateIndvCriteria.getYear();

        if (year != -1) {
            calendar.set(Calendar.YEAR, year);
        }

        if (month != -1) {
            setMonth(calendar, month);
        }

        if (day != -1) {
            calendar.set(Calendar.DAY_OF_MONTH, day);
        }

        // With no time given, a FROM endpoint opens at 00:00:00 and any other endpoint closes at
        // 23:59:59, so a BETWEEN over whole days covers both days fully.
        if (hour == -1 && minute == -1 && second == -1) {

            if (rangeEvaluated == RangeType.FROM) {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
            }

        } else if (hour != -1 && minute == -1 && second == -1) {

            // With only the hour given, both sides sit at the start of that hour, whatever the
            // range side.
            if (rangeEvaluated == RangeType.FROM) {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
            }

        } else {
            // Otherwise only the given fields are set, and the missing ones keep the current
            // time's values.
            if (hour != -1) {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
            }

            if (minute != -1) {
                calendar.set(Calendar.MINUTE, minute);
            }

            if (second != -1) {
                calendar.set(Calendar.SECOND, second);
            }
        }

        return calendar;
    }

    @Override
    public CalendarFilter[] getFilters(StandardCriteria stdCriteria, TimeZone timeZone, Locale locale) {
        // Any exception, including a ClassCastException when stdCriteria is not a DateCriteria, is
        // logged at WARNING, and the filters gathered before it are still returned.
        try {
            localeBasedCalendar = new LocaleBasedCalendar(timeZone, locale);
            DateCriteria dateCriteria = (DateCriteria) stdCriteria;
            DateIndvCriteria[] dateIndvCriteria = dateCriteria.getIndvDateCriteria();
            DateRangeCriteria[] dateRangeCriteria = dateCriteria.getDateRangeCriteria();
            handleDateIndvCriteria(dateIndvCriteria, RangeType.FROM);
            handleDateRangeCriteria(dateRangeCriteria);
        } catch (Exception e) {
             LOGGER.log(Level.WARNING, "Exception occured while translating to calendar plugin format{0}", e);
        }

        return calendarFilterList.toArray(new CalendarFilter[calendarFilterList.size()]);
    }
}
