/*
 * Turns a date range into a start and an end DateIndvCriteria, either from text or from an
 * existing DateRangeCriteria. In text, the word to splits the range into start and end, and from
 * with no to gives only a start. Each side must read as day, month name, year and hh:mm:ss
 * separated by whitespace, which toIndvCriteria parses. Text with neither word leaves both values
 * null.
 */
package com.zoho.nlp.narration.xml;

import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.datastructure.date.DateRangeCriteria;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;

public class RangeDateFormat {

    private DateIndvCriteria startValue;
    private DateIndvCriteria endValue;

    public RangeDateFormat() {

    }

    public RangeDateFormat(String value) {
        value = value.trim();
        // (?s) lets the dot match line breaks, so the whole-word test works on input that spans
        // several lines.
        if (value.matches("(?s).*\\bto\\b.*")) {
            // Splits on the whole word "to", so words such as "october" stay intact.
            String[] values = value.split("\\bto\\b");
            values = removeEmptyToken(values);
            if (values.length > 1) {
                this.startValue = toIndvCriteria(values[0]);
                this.endValue = toIndvCriteria(values[1]);
            } else {
                // A leading or trailing to leaves one piece, and that piece is stored as the end
                // value in both cases, with no start.
                this.endValue = toIndvCriteria(values[0]);
            }
        } else if (value.contains("from")) {
            String[] values = value.split("from");
            values = removeEmptyToken(values);
            this.startValue = toIndvCriteria(values[0]);
        }
    }

    public RangeDateFormat(DateRangeCriteria drc) {
        drc.getRangeType();
        drc.getInterval();
        this.startValue = drc.getStartDate();
        this.endValue = drc.getEndDate();

    }

    public DateIndvCriteria getEndValue() {
        return endValue;
    }

    public DateIndvCriteria getStartValue() {
        return startValue;
    }

    public DateIndvCriteria toIndvCriteria(String input) {
        input = input.trim();
        String[] values = NLPUtil.splitByWhiteSpace(input);
        DateIndvCriteria date = new DateIndvCriteria();
        // Input needs at least four whitespace-separated parts. Fewer parts throw
        // ArrayIndexOutOfBoundsException, and a non-numeric day or year throws
        // NumberFormatException.
        int day = new Integer(values[0]);
        int month = TranslatorsUtil.getMonthInNo(values[1].toLowerCase());
        int year = new Integer(values[2]);
        // Each part is set only when it is not negative, so a negative value, including a negative
        // result from getMonthInNo, leaves that field as DateIndvCriteria sets it by default.
        if (day >= 0) {
            date.setDay(day);
        }
        if (month >= 0) {
            date.setMonth(month);
        }
        if (year >= 0) {
            date.setYear(year);
        }
        // The time needs all three colon parts; for example 9:05:00 gives hour 9, minute 5 and
        // second 0.
        String[] time = values[3].split(":");
        int hour = new Integer(time[0]);
        int minute = new Integer(time[1]);
        int second = new Integer(time[2]);
        if (hour >= 0) {
            date.setHour(hour);
        }
        if (minute >= 0) {
            date.setMinute(minute);
        }
        if (second >= 0) {
            date.setSecond(second);
        }

        return date;
    }

    /**
     * Drops only zero-length pieces. Pieces made only of spaces stay, and the callers trim what
     * remains. A null array is caught and gives an empty array.
     */
    private String[] removeEmptyToken(String[] tokens) {
        try {
            ArrayList<String> tokensList = new ArrayList<String>();
            for (String token : tokens) {
                if (!token.isEmpty()) {
                    tokensList.add(token);
                }
            }
            return (tokensList.toArray(new String[tokensList.size()]));
        } catch (Exception ex) {
            return new String[]{};
        }
    }

}
