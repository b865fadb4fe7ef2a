package com.zoho.nlp.insights.db.date;

import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.FiscalYear;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * ABS_MONTH Operation class
 *
 */
public class AbsMonthOperation extends DateOperation{

    /**
     * Converts the specified input to ABS_MONTH output format
     * @param val
     * @param insightConfiguration
     * @return abs_month
     */
    @Override
    public String convert(String val, InsightsOverallConf insightConfiguration) {
        // The value is epoch milliseconds as a decimal string; a null or non-numeric string throws
        // here, and the calendar fields use the JVM default time zone.
        Date date = new Date(new Long(val));
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        /**
         * We are getting month like 201801...
        */
        return String.valueOf((cal.get(Calendar.YEAR)*100) + (cal.get(Calendar.MONTH)+1));

    }

    /**
     * Converts the specified input to ABS_MONTH output format
     * @param val
     * @param fiscalYear
     * @return abs_month
     */
    public String convert(String val, FiscalYear fiscalYear) {
        // The fiscal year is ignored here, so this overload always gives the calendar month.
        Date date = new Date(new Long(val));
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        /**
         * We are getting month like 201801...
         */
        return String.valueOf((cal.get(Calendar.YEAR)*100) + (cal.get(Calendar.MONTH)+1));
    }

    @Override
    public String getSqliteFunction(String columnName, DescriptiveIOConf insightConfiguration) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
