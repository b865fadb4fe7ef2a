/*
 * Finds which of a fixed list of SimpleDateFormat patterns can read a given date string. One
 * static block fills an ordered, unmodifiable pattern-to-sample map, and a second turns each key
 * into a SimpleDateFormat in an array of the same order. identifyFormat normalizes the input and
 * each pattern with DateFormatMatcherUtil.getValueForDateValidation, then tests them one by one
 * through DateFormatMatcherUtil.isDate. It returns every pattern that passes, or throws when none
 * does.
 */
package com.zoho.nlp.scalarIdentifier.data.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class DateFormatMatcher {
    private static final Logger LOGGER = Logger.getLogger(DateFormatMatcher.class.getName());

    /**
     * Keys are date patterns and values are sample strings; identifyFormat reads only the keys.
     * The map is assigned by the static block below, which must run before DATE_FORMATS is sized
     * from it.
     */
    public static Map<String,String> dateSamples;

    static {

        // A LinkedHashMap keeps insertion order, which fixes the order of DATE_FORMATS. Putting
        // the same pattern twice would replace its sample without adding an entry, so the array
        // length counts distinct patterns.
        Map<String,String> dateSamples_unm = new LinkedHashMap<>();
        dateSamples_unm.put("MM/dd/yy", "11/24/14");
        dateSamples_unm.put("yyyy/MM/dd", "2014/11/24");
        dateSamples_unm.put("MM/dd/yyyy", "11/24/2014");
        dateSamples_unm.put("dd-MMM-yyyy", "24-Nov-2014");
        dateSamples_unm.put("dd MMM HH:mm", "24 Nov 14:47");
        dateSamples_unm.put("yyyy.MM.dd", "2014.11.24");
        dateSamples_unm.put("MMM dd, hh:mm a", "Nov 24, 02:47 PM");
        dateSamples_unm.put("MM/dd/yy HH:mm:ss", "11/24/14 14:47:59");
        dateSamples_unm.put("yyyy/MM/dd hh:mm:ss a", "2014/11/24 02:17:59 PM");
        dateSamples_unm.put("MM-dd-yy", "11-24-14");
        dateSamples_unm.put("dd/MM/yy HH:mm:ss", "24/11/14 14:47:59");
        dateSamples_unm.put("MMM dd, yyyy HH:mm:ss", "Nov 24, 2014 14:47:59");
        dateSamples_unm.put("yyyy-MM-dd hh:mm:ss a", "2014-11-24 02:17:59 PM");
        dateSamples_unm.put("dd-MM hh:mm a", "24-11 02:47 PM");
        dateSamples_unm.put("MMM dd, yy", "Nov 24, 14");
        dateSamples_unm.put("MM/dd/yyyy HH:mm", "11/24/2014 14:47");
        dateSamples_unm.put("dd-MMM", "24-Nov");
        dateSamples_unm.put("dd MMM yyyy HH:mm:ss", "24 Nov 2014 14:47:59");
        dateSamples_unm.put("dd MM yyyy HH:mm:ss", "24 11 2014 14:47:59");
        dateSamples_unm.put("MMM dd, yyyy HH:mm", "Nov 24, 2014 14:47");
        dateSamples_unm.put("yyyy/MM/dd HH:mm:ss", "2014/11/24 14:17:59");
        dateSamples_unm.put("yyyy-MM-dd hh:mm a", "2014-11-24 02:17 PM");
        dateSamples_unm.put("yyyy.MM.dd hh:mm:ss a", "2014.11.24 02:17:59 PM");
        dateSamples_unm.put("MM/dd/yyyy hh:mm a", "11/24/2014 02:47 PM");
        dateSamples_unm.put("MM-dd, hh:mm:ss a", "11-24, 02:17:59 PM");
        dateSamples_unm.put("dd MMM, yyyy HH:mm:ss", "24 Nov, 2014 14:47:59");
        dateSamples_unm.put("MM-dd, yyyy HH:mm:ss", "11-24, 2014, 14:47:59");
        dateSamples_unm.put("dd MMM yyyy", "24 Nov 2014");
        dateSamples_unm.put("MM-dd, yyyy HH:mm", "11-24, 2014, 14:47");
        dateSamples_unm.put("MM-dd, yyyy hh:mm a", "11-24, 2014 02:47 PM");
        dateSamples_unm.put("dd/MM/yyyy hh:mm a", "24/11/2014 02:47 PM");
        dateSamples_unm.put("MM-dd, HH:mm:ss", "11-24, 14:17:59");
        dateSamples_unm.put("MMM dd, hh:mm:ss a", "Nov 24, 02:47:59 PM");
        dateSamples_unm.put("dd/MM/yy", "24/11/14");
        dateSamples_unm.put("dd MMM", "24 Nov");
        dateSamples_unm.put("MM/dd/yyyy HH:mm:ss", "11/24/2014 14:47:59");
        dateSamples_unm.put("MMM dd, yyyy", "Nov 24, 2014");
        dateSamples_unm.put("MM/dd/yyyy hh:mm:ss a", "11/24/2014 02:47:59 PM");
        dateSamples_unm.put("yyyy/MM/dd hh:mm a", "2014/11/24 02:17 PM");
        dateSamples_unm.put("dd-MM-yy", "24-11-14");
        dateSamples_unm.put("EEE MMM dd HH:mm:ss yyyy", "Fri Nov 24 14:47:59 2014");

        dateSamples_unm.put("MMM-yy", "Nov-14");
        dateSamples_unm.put("MMM dd, HH:mm:ss", "Nov 24, 14:47:59");
        dateSamples_unm.put("MM-dd-yyyy", "11-24-2014");
        dateSamples_unm.put("dd/MM/yyyy HH:mm:ss", "24/11/2014 14:47:59");
        dateSamples_unm.put("dd/MM/yy HH:mm", "24/11/14 14:47");
        dateSamples_unm.put("MMMM dd yyyy", "November 24 2014");
        dateSamples_unm.put("MM/dd/yy hh:mm a", "11/24/14 2:47 PM");
        dateSamples_unm.put("MM/dd/yy HH:mm", "11/24/14 14:47");
        dateSamples_unm.put("yyyy-MM-dd", "2014-11-24");
        dateSamples_unm.put("yyyy.MM.dd hh:mm a", "2014.11.24 02:17 PM");
        dateSamples_unm.put("MMMM", "November");
        dateSamples_unm.put("dd/MM/yy hh:mm:ss a", "24/11/14 02:47:59 PM");
        dateSamples_unm.put("dd MMMM, yyyy", "24 November, 2014");
        dateSamples_unm.put("MM-dd, yyyy hh:mm:ss a", "11-24, 2014, 02:47:59 PM");
        dateSamples_unm.put("dd-MMM-yy", "24-Nov-14");
        dateSamples_unm.put("dd/MM/yy hh:mm a", "24/11/14 02:47 PM");
        dateSamples_unm.put("yyyy-MM-dd HH:mm:ss.S", "2014-11-24 14:47:59.450");
        dateSamples_unm.put("MMMM dd, yyyy", "November 24, 2014");
        dateSamples_unm.put("dd/MM/yyyy HH:mm", "24/11/2014 14:47");
        dateSamples_unm.put("MM/dd/yy HH:mm:ss a", "11/24/14 02:47:59 PM");

        dateSamples_unm.put("dd MMM HH:mm:ss", "24 Nov 14:47:59");
        dateSamples_unm.put("dd MMM yy", "24 Nov 14");
        dateSamples_unm.put("yyyy.MM.dd HH:mm:ss", "2014.11.24 14:17:59");
        dateSamples_unm.put("dd-MM HH:mm", "24-11 14:47");
        dateSamples_unm.put("dd-MM-yyyy", "11-24-2014");
        dateSamples_unm.put("dd/MM/yyyy", "24-11-2014");
        dateSamples_unm.put("MM/dd", "11/24");
        dateSamples_unm.put("dd MMM hh:mm:ss a", "24 Nov 02:47:59 PM");
        dateSamples_unm.put("MMMM-yy", "November-14");
        dateSamples_unm.put("dd-MM, yyyy hh:mm:ss a", "24-11, 2014, 02:47:59 PM");
        dateSamples_unm.put("yyyy-MM-dd HH:mm:ss", "2014-11-24 14:47:59");
        dateSamples_unm.put("MMM dd, yyyy hh:mm:ss a", "Nov 24, 2014 02:47:59 PM");
        dateSamples_unm.put("dd.MM.yy", "24.11.14");
        dateSamples_unm.put("MMM dd, HH:mm", "Nov 24, 14:47");
        dateSamples_unm.put("dd MMM hh:mm a", "24 Nov 02:47 PM");
        dateSamples_unm.put("dd/MM", "24/11");
        dateSamples_unm.put("dd MMM, yyyy", "24 Nov, 2011");
        dateSamples_unm.put("dd.MM.yyyy", "24.11.2014");
        // After wrapping, put or remove on dateSamples throws UnsupportedOperationException.
        dateSamples_unm=Collections.unmodifiableMap(dateSamples_unm);
        
        dateSamples = dateSamples_unm;
    }

    /**
     * Java runs static initializers in source order, so this size is read only after the block
     * above has filled dateSamples.
     */
    private  static final SimpleDateFormat[] DATE_FORMATS = new SimpleDateFormat[dateSamples.size()];
    
    static{
        // Slot i holds the pattern at position i of the key set.
        int i = 0;
        for (String pattern : dateSamples.keySet()) {
            DATE_FORMATS[i++] = new SimpleDateFormat(pattern);
        }
    }

    public  static final Set<String> identifyFormat(String dateVal) throws Exception{
        // Spaces around commas, dots, dashes, colons and slashes are dropped and runs of spaces
        // collapsed. For example, "24 Nov , 2014" becomes "24 Nov,2014", which matches the
        // normalized pattern "dd MMM,yyyy".
        String dateAsString=DateFormatMatcherUtil.getValueForDateValidation(dateVal);
        int cnt=0;
        Set<String> matchingDateFormats = new HashSet<String>();
        for(int i = 0; i < DATE_FORMATS.length; i++) {
            // The pattern gets the same normalization as the input; otherwise "dd MMM, yyyy" would
            // expect a space the input no longer has.
            String pattern=DateFormatMatcherUtil.getValueForDateValidation(DATE_FORMATS[i].toPattern());
            // isDate may remove entries from the set it is given, so each pattern is tested in its
            // own set.
            Set<String> patternSet = new HashSet<String>();
            patternSet.add(pattern);
            // Passes only if non-lenient parsing in the default locale consumes the whole string
            // (retrying hh as KK) and handleDateParseLenient accepts the year, month-name and
            // weekday checks. Example: "05/06/14" passes both MM/dd/yy and dd/MM/yy, while
            // MM/dd/yyyy reads year 14 and is rejected, since four-letter-year patterns need a
            // year above 100.
            if(DateFormatMatcherUtil.isDate(dateAsString, patternSet)){
                cnt++;
                 // The array's un-normalized pattern is stored, so callers get the key exactly as
                 // written in dateSamples. Because the result is a HashSet, array order is not
                 // kept.
                 matchingDateFormats.add(DATE_FORMATS[i].toPattern());
            }

        }
        // cnt counts the added patterns, so this test is the same as the set being non-empty.
        if(cnt>0){
            return matchingDateFormats;
        } else{
            // The message shows the normalized string, not the caller's original, with error
            // offset 0.
            throw new ParseException("Unable to identify the format for "+dateAsString,0);
        }

    }


}
