/*
 * Turns an epoch-millisecond string into an absolute quarter number, year*10+quarter, counting
 * quarters from a fiscal start month when one is set. Both convert overloads run the same steps:
 * one reads the fiscal year from the overall configuration, the other takes it directly, and a
 * null fiscal year gives calendar quarters. getSqliteFunction has no SQL form and throws.
 */
package com.zoho.nlp.insights.db.date;

import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.FiscalYear;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * ABS_QTR Operation class
 *
 */
public class AbsQuarterOperation extends DateOperation{

    /**
     * Converts the specified input to abs_qtr output format
     * @param val 
     * @param insightConfiguration
     * @return abs_qtr as year * 10 + quarter
     */
    @Override
    public String convert(String val, InsightsOverallConf insightConfiguration) {
        FiscalYear fYear = null;
        if (insightConfiguration != null) {
            fYear = insightConfiguration.getFiscalYear();
        }
        // A null or non-numeric val makes new Long throw NumberFormatException.
        Date date = new Date(new Long(val));
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        int startMonth = 0;
        FiscalYear.DisplayFormat displayFormat = null;
        if(fYear != null){
            startMonth = fYear.getFiscalMonth() - 1;
            displayFormat = fYear.getYearFormat();
        }
        // Moving the date back by startMonth months puts the fiscal start month on January, so
        // plain month/3 math gives the fiscal quarter; e.g. fiscal month 4 and February 2019
        // becomes November 2018, month index 10, quarter 4.
        cal.add(Calendar.MONTH, -startMonth);
        cal.getTime();
        int quarter = (cal.get(Calendar.MONTH) / 3) + 1;
        int year;
        // When startMonth is 0 the year starts in January, so it is never bumped. Otherwise
        // DISPLAY_END_YEAR labels the quarter by the year its fiscal year ends, so 2018 Q4 above
        // becomes 20194.
        if (startMonth != 0 && displayFormat!=null && displayFormat == FiscalYear.DisplayFormat.DISPLAY_END_YEAR)
        {
            year = cal.get(Calendar.YEAR) + 1;
        }
        else
        {
            year = cal.get(Calendar.YEAR);
        }
        return String.valueOf((year*10) + quarter);
    }
    
    /**
     * Converts the specified input to abs_qtr output format from given fiscalYear as input
     * @param val 
     * @param fiscalYear
     * @return abs_qtr as year * 10 + quarter
     */
    public String convert(String val, FiscalYear fiscalYear) {
        FiscalYear fYear = null;
        if (fiscalYear != null) {
            fYear = fiscalYear;
        }
        Date date = new Date(new Long(val));
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        int startMonth = 0;
        FiscalYear.DisplayFormat displayFormat = null;
        if(fYear != null){
            startMonth = fYear.getFiscalMonth() - 1;
            displayFormat = fYear.getYearFormat();
        }
        cal.add(Calendar.MONTH, -startMonth);
        cal.getTime();
        int quarter = (cal.get(Calendar.MONTH) / 3) + 1;
        int year;
        if (startMonth != 0 && displayFormat!=null && displayFormat == FiscalYear.DisplayFormat.DISPLAY_END_YEAR)
        {
            year = cal.get(Calendar.YEAR) + 1;
        }
        else
        {
            year = cal.get(Calendar.YEAR);
        }
        return String.valueOf((year*10) + quarter);
    }

    @Override
    public String getSqliteFunction(String columnName, DescriptiveIOConf insightConfiguration) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
