/*
 * Holds a fiscal start month and a year format, plus addMonth.
 */
package com.zoho.nlp.aql;

public class FiscalYear{

    int addMonth;
    private int fMonthStart;
    private int fYearFormat;

    public FiscalYear(int fMonthStart,int fYearFormat){
        this.fMonthStart=fMonthStart;
        this.fYearFormat=fYearFormat;
        // Counts the months from the start month through December, e.g. a start of 4 gives 9 and a
        // start of 1 gives 12.
        this.addMonth=12-fMonthStart+1;
    }

    public int getFiscalMonth(){
        return fMonthStart;
    }
    public int getYearFormat(){
        return fYearFormat;
    }
    public int getAddMonth(){
        return addMonth;
    }


    public String getFiscalQuery(String fromUnixCol){
        return null;
    }
}
