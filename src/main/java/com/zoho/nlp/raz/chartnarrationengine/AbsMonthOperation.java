/*
 * Turns an epoch-millisecond string into a yyyyMM month key on a fiscal calendar, as one kind of
 * DateOperation. convert shifts the date back by the fiscal start month, so fiscal month one falls
 * in calendar January, and can then add one to the year. getSqliteFunction produces no SQL and
 * always throws.
 */
package com.zoho.nlp.raz.chartnarrationengine;

import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.FiscalYear;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.db.date.DateOperation;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class AbsMonthOperation extends DateOperation{

        /**
 <b>Description: </b> Converts a millisecond date value to its month as yyyyMM, shifted by the fiscal start month
 <b>Parameter: </b> val, insightConfiguration
 */

        @Override
        public String convert(String val, InsightsOverallConf insightConfiguration)
        {
            //convert long to date value
            FiscalYear fYear = insightConfiguration.getFiscalYear();
                Date date = new Date(new Long(val));
                Calendar cal = new GregorianCalendar();
                cal.setTime(date);

                int startMonth = 0;
                FiscalYear.DisplayFormat displayFormat = null;
                if(fYear!=null)
                {
                    // The fiscal month is 1-based, so subtracting one gives the shift: a fiscal
                    // year starting in April gives 3.
                    startMonth = fYear.getFiscalMonth() - 1;
                    displayFormat =  fYear.getYearFormat();
                }
                // With a shift of 3, a May date moves back to February and becomes month 2, and a
                // January date moves into October of the previous calendar year.
                cal.add(Calendar.MONTH, -startMonth);
                cal.getTime();

              int month = cal.get(Calendar.MONTH) + 1;
              int year;
              if(startMonth!=0 &&
                        displayFormat!=null &&
                        displayFormat==FiscalYear.DisplayFormat.DISPLAY_END_YEAR)
              {
                  // The end-year format adds one only when the fiscal year does not start in
                  // January.
                  year = cal.get(Calendar.YEAR) + 1;
              }
              else
              {
                  year = cal.get(Calendar.YEAR);
              }

              // year * 100 + month packs the two as yyyyMM: year 2023 and month 2 give 202302.
              return String.valueOf(((year * 100) + month));

    }

        /**
 <b>Description: </b> Not supported for this operation
 */

        @Override
        public String getSqliteFunction(String columnName, DescriptiveIOConf insightConfiguration)
        {
        throw  new UnsupportedOperationException("Not supported yet.");
        }

}
