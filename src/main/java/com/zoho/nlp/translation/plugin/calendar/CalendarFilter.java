/*
 * Holds one ordered pair of start and end Calendars and renders each end as a date string in the
 * locale's date pattern and as a 12-hour time with am or pm. The constructor reads the pattern
 * once through LocaleGmtDateTime and keeps its slash-separated parts. getDateBasedOnDatePattern
 * walks those parts for every date it formats. toString joins both ends into one bracketed line,
 * which is the text recorded when TranslationPlugin traces its result.
 */
package com.zoho.nlp.translation.plugin.calendar;

import com.zoho.nlp.translation.datastructure.LocaleBasedCalendar;
import com.zoho.nlp.translation.plugin.PluginFilter;
import com.zoho.nlp.translation.translator.date.helper.LocaleGmtDateTime;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.util.Calendar;

public class CalendarFilter extends PluginFilter {
    private LocaleBasedCalendar localeBasedCalendar;
    private Boolean isValidDate;
    private Calendar startCalendar;
    private Calendar endCalendar;
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    private String[] datePatternTokens;

    /**
     * An empty filter: isValidDate stays false, so toString gives an empty string.
     */
    public CalendarFilter() {
        isValidDate = false;
        startCalendar = null;
        endCalendar = null;
        localeBasedCalendar = null;
    }

    public CalendarFilter(Calendar startCalendar, Calendar endCalendar, LocaleBasedCalendar localeBasedCalendar) {
        // Makes sure the start is not after the end by putting swapped ends back in order; equal
        // ends give the same instants either way.
        if (endCalendar.after(startCalendar)) {
            this.startCalendar = startCalendar;
            this.endCalendar = endCalendar;
        } else {
            this.startCalendar = endCalendar;
            this.endCalendar = startCalendar;
        }

        // This constructor is the only place that marks a filter as valid.
        isValidDate = true;
        this.localeBasedCalendar = localeBasedCalendar;
        LocaleGmtDateTime localeGmtDateAndTime = new LocaleGmtDateTime(localeBasedCalendar);
        // The pattern is lowercased so the token checks below match whatever case the locale uses.
        String datePattern = localeGmtDateAndTime.getLocaleBasedDatePattern().toLowerCase();
        datePatternTokens = datePattern.split("/");
    }

    public Boolean isValidDate() {
        return isValidDate;
    }

    public Calendar getStartCalendarDataHolder() {
        return startCalendar;
    }

    public Calendar getEndCalendarDataHolder() {
        return endCalendar;
    }

    public String getStartDate() {
        return getDateBasedOnDatePattern(startCalendar);
    }

    public String getEndDate() {
        return getDateBasedOnDatePattern(endCalendar);
    }

    public String getStartTime() {
        return getTime(startCalendar);
    }

    public String getEndTime() {
        return getTime(endCalendar);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("");

        if (isValidDate) {
            stringBuilder.append("[ ").append(getDateBasedOnDatePattern(startCalendar));
            stringBuilder.append(" ").append(getTime(startCalendar));
            stringBuilder.append(" to ").append(getDateBasedOnDatePattern(endCalendar));
            stringBuilder.append(" ").append(getTime(endCalendar)).append(" ]");
        }

        return stringBuilder.toString().trim();
    }

    private String getDateBasedOnDatePattern(Calendar calendar) {
        StringBuilder dateBuilder = new StringBuilder("");

        // Only the exact tokens yy, m and d produce output, each with a slash in front, in the
        // pattern's own order; other tokens are skipped. Month adds 1 because Calendar.MONTH
        // counts from 0.
        for (String datePatternToken : datePatternTokens) {
            if (datePatternToken.equals("yy")) {
                dateBuilder.append("/").append(TranslatorsUtil.getTwoDigitNumber(calendar.get(Calendar.YEAR)));
            } else if (datePatternToken.equals("m")) {
                dateBuilder.append("/").append(TranslatorsUtil.getTwoDigitNumber(calendar.get(Calendar.MONTH) + 1));
            } else if (datePatternToken.equals("d")) {
                dateBuilder.append("/").append(TranslatorsUtil.getTwoDigitNumber(calendar.get(Calendar.DAY_OF_MONTH)));
            }
        }

        // Drops the leading slash; when no token matched, the result is an empty string.
        if (dateBuilder.length() > 0) {
            return dateBuilder.toString().substring(1);
        }

        return dateBuilder.toString().trim();
    }

    private String getTime(Calendar calendar) {
        StringBuilder timeBuilder = new StringBuilder();
        Integer hour = calendar.get(Calendar.HOUR_OF_DAY);
        String meridiem = "am";

        // Converts the 0 to 23 hour to 12-hour form: 0 becomes 12 am, 12 stays 12 pm, and 15
        // becomes 3 pm.
        if (hour == 12) {
            meridiem = "pm";
        } else if (hour > 12 && hour <= 23) {
            hour = hour - 12;
            meridiem = "pm";
        } else if (hour == 0) {
            hour = 12;
        }

        Integer minute = calendar.get(Calendar.MINUTE);
        timeBuilder.append(TranslatorsUtil.getTwoDigitNumber(hour)).append(":").append(TranslatorsUtil.getTwoDigitNumber(minute)).append(" ").append(meridiem);
        return timeBuilder.toString();
    }

}
