package com.zoho.nlp.translation.translator.properties.date.constants;

/**
 * The time zone id (e.g. "Asia/Kolkata") given in the calendar constants of a date properties file.
 */
public class DefaultTimeZone {
    /**
     * Stored as given. The id is not checked against known zones.
     */
    private String id;

    public DefaultTimeZone(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
