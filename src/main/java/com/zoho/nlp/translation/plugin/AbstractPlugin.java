package com.zoho.nlp.translation.plugin;

import com.zoho.nlp.translation.datastructure.StandardCriteria;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Base for plugins that turn a StandardCriteria into the filter objects one target consumer
 * expects.
 */
public abstract class AbstractPlugin {
    
    public abstract PluginFilter[] getFilters(StandardCriteria stdCriteria, TimeZone timeZone, Locale locale);

    /**
     * Sets a 1-based month, as criteria carry it, into the 0-based Calendar.MONTH, so March (3) is
     * stored as 2. The day of the month is kept within the new month: 31 March set to February
     * gives its last day.
     */
    protected static void setMonth(Calendar calendar, int month) {
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(currentDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

}
