package com.zoho.nlp.insights.db.date;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.FiscalYear;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Year Operation class
 *
 */
public class YearOperation extends DateOperation{

    /**
     * Converts the specified input to year output format
     * @param timeInMillis
     * @return year
     * @throws NLPException 
     */
    @Override
    public String convert(String timeInMillis, InsightsOverallConf insightConfiguration) throws NLPException {
        return convert(timeInMillis, insightConfiguration != null ? insightConfiguration.getFiscalYear() : null);
    }
    
    /**
     * Converts the specified input to year output format
     * @param timeInMillis
     * @param fyear
     * @return year
     * @throws NLPException 
     */
    public String convert(String timeInMillis, FiscalYear fyear) throws NLPException {
        Date d = new Date(new Long(timeInMillis));
        Calendar c =  new GregorianCalendar();
        c.setTime(d);
        FiscalYear fiscalYear = null;
        if(fyear != null){
            fiscalYear = fyear;
        }
        // A fiscal year that starts in January has the same year in both label formats, so it is
        // never shifted.
        if (fiscalYear != null && fiscalYear.getFiscalMonth() != 1 && fiscalYear.getYearFormat() == FiscalYear.DisplayFormat.DISPLAY_END_YEAR)
        {
            // Adding a whole year only relabels the date. Dates before the fiscal start month
            // already belong to the fiscal year ending in the current year, so they keep it.
            if (c.get(Calendar.MONTH) + 1 >= fiscalYear.getFiscalMonth())
            {
                c.add(Calendar.YEAR, 1);
            }
        }
        return String.valueOf(c.get(Calendar.YEAR));

    }

    @Override
    public String getSqliteFunction(String columnName, DescriptiveIOConf insightConfiguration) {
        // insightConfiguration must not be null here, unlike in convert.
        FiscalYear fiscalYear = insightConfiguration.getFiscalYear();
        if (fiscalYear != null && fiscalYear.getFiscalMonth() != 1 && fiscalYear.getYearFormat() == FiscalYear.DisplayFormat.DISPLAY_END_YEAR)
        {
            // Mirrors convert: the column holds milliseconds, divided by 1000 for unixepoch.
            // SQLite works in UTC while convert uses the JVM default time zone, so results can
            // differ near the end of a year.
            return "cast(strftime('%Y',DATETIME(" + columnName + "/1000,'unixepoch','start of month','+" + (13 - fiscalYear.getFiscalMonth()) + " months')) as int)" ;
        }
        else
        {
            return "cast(strftime('%Y',DATETIME(" + columnName + "/1000,'unixepoch')) as int)" ;
        }
    }
}
