package com.zoho.nlp.raz.chartnarrationengine;

import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.FiscalYear;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.db.date.DateOperation;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DayOperation extends DateOperation{
    public DayOperation(){}

     /**
      * Converts an epoch-millisecond string into a yyyyMMdd key shifted to the fiscal calendar, in
      * the JVM default time zone. The date moves back by the fiscal start month minus one; with no
      * fiscal year set it is the plain calendar date. A non-numeric val throws
      * NumberFormatException.
      */
     @Override
      public String convert(String val,InsightsOverallConf insightConfiguration){
        FiscalYear fYear =insightConfiguration.getFiscalYear();
        Date        date =new Date(new Long(val).longValue());
        Calendar    cal  =new GregorianCalendar();
        cal.setTime(date);
        int start =0;
        FiscalYear.DisplayFormat displayFormat =null;
        if(fYear!=null){
            start        =fYear.getFiscalMonth()-1;
            displayFormat=fYear.getYearFormat();
        }
        // Fiscal month 4 gives start 3, so 15 May 2024 becomes 15 Feb 2024, "20240215", or
        // "20250215" when the year is displayed by its end year. Calendar.add clamps 31 May to the
        // last day of February.
        cal.add(Calendar.MONTH,-start);
        cal.getTime();
        int month=cal.get(Calendar.MONTH)+1;
        int day=cal.get(Calendar.DAY_OF_MONTH);
        String formattedDay = String.format("%02d", day);
        String formattedMonth =String.format("%02d", month);
        int year;
        if(start==0||displayFormat==null||displayFormat!=FiscalYear.DisplayFormat.DISPLAY_END_YEAR){
            year=cal.get(Calendar.YEAR);
        }else{
            year=cal.get(Calendar.YEAR)+1;
        }
        return String.valueOf(year)+String.valueOf(formattedMonth)+ String.valueOf(formattedDay);
    }

    /**
     * This day operation has no SQLite form; every call throws.
     */
    @Override
      public String getSqliteFunction(String colName, DescriptiveIOConf insightConfiguration){
      throw new UnsupportedOperationException("Not supported yet.");
    }   
}
