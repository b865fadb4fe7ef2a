package com.zoho.nlp.narration.xml;

/**
 * Indicates which display format is required for an absolute week:
 * SHORT, MEDIUM or LONG. Unknown values fall back to SHORT.
 */

public enum AbsoluteWeekDisplayType {
 
   SHORT(0),
   MEDIUM(1),
   LONG(2);
   
   int formatValue;
   
   AbsoluteWeekDisplayType(int formatValue){
       this.formatValue=formatValue;
   }
   
   /**
    * Maps a stored int to its display type, for example 1 gives MEDIUM.
    */
   public static AbsoluteWeekDisplayType of(int formatValue){
        switch (formatValue) {
            case 0:
                return SHORT;
            case 1:
                return MEDIUM;
            case 2:
                return LONG;
            default:break;
        }
        // Any value other than 0, 1 or 2, negatives included, gives SHORT rather than an error.
        return SHORT;
    }
    
}
