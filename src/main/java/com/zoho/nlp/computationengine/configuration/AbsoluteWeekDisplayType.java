/*
 * Three week display formats keyed by an integer. of maps 0, 1 and 2 to SHORT, MEDIUM and LONG,
 * and any other value to SHORT.
 */
package com.zoho.nlp.computationengine.configuration;

public enum AbsoluteWeekDisplayType {

    SHORT(0),
    MEDIUM(1),
    LONG(2);

    int formatValue;

    AbsoluteWeekDisplayType(int formatValue)
    {
        this.formatValue=formatValue;
    }

    public static AbsoluteWeekDisplayType of(int formatValue)
    {
        switch(formatValue)
        {
            case 0:
                return SHORT;
            case 1:
                return MEDIUM;
            case 2:
                return LONG;
            default:
                return SHORT;

        }
    }
    
}
