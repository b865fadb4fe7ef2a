package com.zoho.nlp.translation.datastructure;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Pairs a Calendar with a Locale, and the locale is US whenever a constructor is not given one.
 */
public class LocaleBasedCalendar 
{
    /*
     * Defining variables
     */
    
    private Calendar calendar;
    private Locale locale;

    /*
     * Defining constructors
     */    
    
    /* 
     * To get LocaleBasedCalendar for given date and locale
    */

    public LocaleBasedCalendar(Calendar calendar, Locale locale) 
    {
        // The calendar is stored as passed, so a caller that keeps the reference can still change
        // it.
        this.calendar = calendar;
        this.locale = locale;
    }

    /*
     * To get LocaleBasedCalendar for given date and US locale
     */

    public LocaleBasedCalendar(Calendar calendar) 
    {
        this.calendar = calendar;
        this.locale = Locale.US;
    }

    /*
     * To get LocaleBasedCalendar for current date and given locale
     */

    public LocaleBasedCalendar(Locale locale) 
    {
        // The calendar is built from the given locale, so first day of week and similar fields
        // follow that locale.
        this.calendar = Calendar.getInstance(locale);
        this.locale = locale;
    }

    /*
     * To get LocaleBasedCalendar for current date, given locale and timezone
     */

    public LocaleBasedCalendar(TimeZone timeZone, Locale locale) 
    {
        this.calendar = Calendar.getInstance(timeZone, locale);
        this.locale = locale;
    }

    /*
     * To get LocaleBasedCalendar for current date, given timezone and US locale
     */

    public LocaleBasedCalendar(TimeZone timeZone) 
    {
        this.calendar = Calendar.getInstance(timeZone);
        this.locale = Locale.US;
    }

    /*
     * To get LocaleBasedCalendar for current date and US locale as default
     */

    public LocaleBasedCalendar() 
    {
        this.calendar = Calendar.getInstance();
        this.locale = Locale.US;
    }
    
    /*
     * Setter methods
     */

    public void setLocale(Locale locale) 
    {
        // Only the stored locale changes; the calendar's own locale settings stay as they were at
        // construction.
        this.locale = locale;
    }

    /*
     * Getter methods
     */
    
    public Calendar getCalendar() 
    {
        // Returns a clone so callers can move the date without changing this object's calendar.
        return (Calendar) this.calendar.clone();
    }

    public TimeZone getTimeZone() 
    {
        // The zone comes straight from the held calendar, which is not cloned here.
        return this.calendar.getTimeZone();
    }

    public Locale getLocale() 
    {
        return this.locale;
    }
}
