/*
 * Holds an array of Month entries, stored and returned as given.
 */
package com.zoho.nlp.narration.xml;

public class MonthMapping {
    private Month[] months;

    public Month[] getMonths() {
        return months;
    }

    public void setMonths(Month[] months) {
        this.months = months;
    }
    
}
