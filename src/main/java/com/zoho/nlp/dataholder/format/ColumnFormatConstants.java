/*
 * Defaults for column formatting, including the zero char that switches off thousands grouping and
 * the fallback currency format code.
 */
package com.zoho.nlp.dataholder.format;

public class ColumnFormatConstants {
    public static final String DEFAULT_LOCAL_KEY = "";
    public static final String DEFAULT_COUNTRY_CODE = "";
    public static final char REMOVE_THOUSAND_SEP_SYMBOL = 0;
    public static final String DEFAULT_CURRENCY_FORMAT = "en;US:A";
}
