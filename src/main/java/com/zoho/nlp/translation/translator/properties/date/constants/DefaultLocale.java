package com.zoho.nlp.translation.translator.properties.date.constants;

/**
 * The language and country code (e.g. "en", "IN") given in the calendar constants of a date
 * properties file.
 */
public class DefaultLocale {
    /**
     * Stored as given. Neither code is checked or normalized, and null is accepted.
     */
    private String lang;
    private String countryCode;

    public DefaultLocale(String lang, String countryCode) {
        this.lang = lang;
        this.countryCode = countryCode;
    }

    public String getLang() {
        return lang;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
