/*
 * Holds one Integer cap per column entity kind, each ten. AssociatedColumnDetailsFinderUtil maps
 * entity names onto these values and falls back to MAX_MISC for any other name.
 */
package com.zoho.nlp.raz.autosuggestion.suggester.column;

public class AssociatedColumnDetailsConstants {

    public static final Integer MAX_TOTAL_DIMENSIONS = 10;

    
    public static final Integer MAX_TOTAL_MEASURES = 10;

    public static final Integer MAX_TOTAL_STRINGCRITERIAKEYS = 10;

    public static final Integer MAX_TOTAL_DATECRITERIAKEYS = 10;

    public static final Integer MAX_TOTAL_NUMERICCRITERIAKEYS = 10;
    
    public static final Integer MAX_MISC = 10;

}
