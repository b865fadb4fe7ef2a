package com.zoho.nlp.aql;

/**
 * This class has helper methods for math calculations.
 */
public class AQLMathUtil {
    
    /**
     * Whole values drop the decimal part, so 5.0 gives "5" while 5.25 stays "5.25". A null
     * argument throws on unboxing.
     */
    public static String remDecimalZero(Double val){
        if(val % 1 == 0){
            return val.longValue()+"";
        }
        else{
            return val.toString();
        }
    }// END: remDecimalZero
    
}
