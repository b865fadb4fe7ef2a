package com.zoho.nlp.narration.xml;

/**
 * One month of the month mapping: its name and its short and numeric representations.
 */
public class Month {

    private String month;
    /**
     * Null until setRepresentation is called. The getter returns this same instance.
     */
    private Representation representation;

    public void setMonth(String month) {
        this.month = month;
    }

    public void setRepresentation(Representation representation) {
        this.representation = representation;
    }

    public String getMonth() {
        return month;
    }

    public Representation getRepresentation() {
        return representation;
    }

}
