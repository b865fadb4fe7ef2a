package com.zoho.nlp.scalarIdentifier.data.date;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 *  This util class will provide boolean value for whether the given data value has date or not based on the date format samples
 *
 */
public class DateFormatMatcherUtil {

    /**
     * Ignores its argument and always returns an empty string.
     */
    public static String convertDateToFormat(String date) {
        return new String();
    }

    /**
     * This method remove unused space in date value which will helps DateFormatMatcherUtil.isDate(String dateValue, Set<String> matchedDateFormats) - Formatting
     * @param dateValue
     * @return returns format , structure mapped date
     */    
    public static String getValueForDateValidation(String dateValue){
        //remove spaces around commas, dots, dashes, colons and slashes, then collapse repeated spaces
        dateValue=dateValue.replaceAll(" *([,.\\-:/]) *", "$1");
        char prevChar='\0';
        StringBuilder newValue=new StringBuilder(dateValue.length());

        for(int i=0;i<dateValue.length();i++){
            char curChar=dateValue.charAt(i);
            // Keeps the first space of any run and drops the rest, e.g. "Nov  24" becomes "Nov
            // 24".
            if(!(curChar==' ' && prevChar==' ')){
                newValue.append(curChar);
            }
            prevChar=curChar;
        }
        return newValue.toString();
    }
    

    /**
     * This will remove silent bug of java in date parsing
     * Eg : If we parse 10-2010 pattern as dd-MM , java will parse this successfully, but it will remove the 3rd param (2010)
     * @param dateStr input value to parse
     * @param formatStr approved format
     * @return whether the given data is date or not
     */    
    public static boolean handleDateParseLenient(String dateStr, String formatStr) {    
        Calendar todayCal=Calendar.getInstance();

        SimpleDateFormat importSDF = new SimpleDateFormat();
        importSDF.applyPattern(formatStr);

        Date importDate=null;
        try {
            importDate=importSDF.parse(dateStr);
        }
        catch(Exception e) { 
            return false;
        }

        // Four-digit year patterns reject years of 100 or less, e.g. "24/11/14" read as
        // "dd/MM/yyyy" gives year 14.
        if(formatStr.indexOf("yyy")>-1){
            todayCal.setTime(importDate);
            if(todayCal.get(Calendar.YEAR)<=100) {
                return false;
            }
        }

        // Two-digit year patterns reject input that contains the full parsed year, e.g.
        // "24/11/2014" read as "dd/MM/yy".
        if(formatStr.indexOf("yy")>-1 && formatStr.indexOf("yyy")<0){
            todayCal.setTime(importDate);
            String yearStr=""+todayCal.get(Calendar.YEAR);

            if(yearStr.length()>2){
                if(dateStr.indexOf(yearStr)>-1){
                    return false;
                }
            }
        }
        //Short month pattern must not match a full month name (except "may"); full month pattern requires one
        if(formatStr.indexOf("MMM")>-1 && formatStr.indexOf("MMMM")<0){
            // "may" is both a full and a short month name, so it alone may match a short-month
            // pattern.
            if(fullMonthFound(dateStr) && dateStr.toLowerCase().indexOf("may")<0) {
                return false;
            }

        }
        else if(formatStr.indexOf("MMMM")>-1) {
            if(!fullMonthFound(dateStr)) {
                return false;
            }
        }
        // Same rule for weekdays: "EEE" rejects full names, "EEEE" requires one.
        if(formatStr.indexOf("EEE")>-1 && formatStr.indexOf("EEEE")<0){
            if(fullWeekFound(dateStr)) {
                return false;
            }

        }
        else if(formatStr.indexOf("EEEE")>-1) {
            if(!fullWeekFound(dateStr)) {
                return false;
            }
        }

        return true;
    }

    private static boolean fullMonthFound(String dateStr){
        String[] monthList={"january","february","march","april","may","june","july","august","september","october","november","december"};

        dateStr=dateStr.toLowerCase();

        for(int i=0;i<monthList.length;i++){
            if(dateStr.indexOf(monthList[i])>-1){
                return true;
            }
        }
        return false;
    }

    private static boolean fullWeekFound(String dateStr){
        String[] weekList={"monday","tuesday","wednesday","thursday","friday","saturday","sunday"};

        dateStr=dateStr.toLowerCase();

        for(int i=0;i<weekList.length;i++){
            if(dateStr.indexOf(weekList[i])>-1){
                return true;
            }
        }
        return false;
    }

     /** This method will provide boolean value for whether the given data value has date or not based on the date format samples
     * @param value
     * @param matchedDateFormat
     * @return whether the given data is date or not
     */
    public static boolean isDate(String value, Set<String> matchedDateFormat) {

        // A null set yields false; otherwise the set is trimmed in place to the patterns that
        // passed.
        if (matchedDateFormat != null) {
            Set<String> refinedPatterns = new HashSet<String>();
            for (String matchedPattern : matchedDateFormat) {
                boolean isValid=true;
                int ppErrIndex = 0;
                String pattern = getValueForDateValidation(matchedPattern);

                ParsePosition pp = new ParsePosition(0);
                SimpleDateFormat sdf = new SimpleDateFormat();
                sdf.applyPattern(pattern);
                // Strict parsing rejects out-of-range fields, e.g. month 13.
                sdf.setLenient(false);

                sdf.parse(value, pp);

                int ppIndex = pp.getIndex();
                int datumLen = value.length();

                // The whole value must be consumed; a match that leaves trailing text fails unless
                // the "hh" retry below succeeds.
                if(datumLen != ppIndex) {
                    ppErrIndex = pp.getErrorIndex();
                    // Retry only when nothing was consumed and the error index leaves room for a
                    // two-letter field that starts two characters before it.
                    if(ppIndex==0 && ppErrIndex>1 && ppErrIndex<=pattern.length()) {
                        int ppErrIndexStart=ppErrIndex-2;

                        String errPattern=pattern.substring(ppErrIndexStart);
                        if(errPattern.startsWith("hh")){
                            // retry with the 0-11 hour field in place of 1-12
                            StringBuilder newPattern = new StringBuilder();
                            newPattern.append(pattern.substring(0, ppErrIndexStart)).append("KK").append(pattern.substring(ppErrIndexStart+2, pattern.length()));

                            ParsePosition pp1 = new ParsePosition(0);
                            SimpleDateFormat sdf1 = new SimpleDateFormat();
                            sdf1.applyPattern(newPattern.toString());
                            sdf1.setLenient(false);
                            sdf1.parse(value, pp1);

                            // Either check alone passes, so a retry that leaves trailing text but
                            // reports no error index is still accepted.
                            if(datumLen == pp1.getIndex() || pp1.getErrorIndex()==-1) {

                            } else {
                                isValid=false;
                            }
                        } else {
                            isValid=false;
                        }
                    } else {
                        isValid=false;
                    }
                }
                if(isValid) {
                    if(handleDateParseLenient(value, pattern)) {
                        refinedPatterns.add(matchedPattern);
                    }
                }
            }

            if(refinedPatterns.size()>0) {
                // Only the first-round patterns that passed stay in the caller's set; with none
                // passed the set is left unchanged.
                matchedDateFormat.removeIf(pattern -> !refinedPatterns.contains(pattern));
                return true;
            }
            else {
                return false;
            }


        }
        return false;
    }
}
