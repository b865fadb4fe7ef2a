package com.zoho.nlp.aql;

/**
 * Escapes values written into the generated (MySQL) SQL as quoted literals.
 */
public class EscapeUtil {

    /**
     * Backslash is escaped first so the backslashes added for the quotes are not doubled. Null
     * gives null.
     */
    public static String escSplCharsAsSQL(Object value) {
        if (value == null) {
            return null;
        }
        // For example, it's becomes it\'s, and a\b becomes a\\b.
        return value.toString().replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
    }

    /**
     * Like escSplCharsAsSQL, and also escapes the LIKE wildcards % and _.
     */
    public static String escSplCharsAsSQLForLike(String value) {
        String escaped = escSplCharsAsSQL(value);
        // % and _ are escaped after the quote pass, so the backslashes added here are not doubled
        // again.
        return escaped == null ? null : escaped.replace("%", "\\%").replace("_", "\\_");
    }

    /**
     * True when the value is a non-empty list of whole numbers separated by the given character,
     * e.g. "1, 2,3" for ','.
     */
    public static boolean isListOfLongNumbers(String value, char separator) {
        if (value == null || value.trim().isEmpty()) {
            return false;
        }
        // The quoted separator is taken literally, even '.' or '|'. The -1 limit keeps trailing
        // empty parts, so "1,2," fails instead of passing as "1,2".
        for (String part : value.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1)) {
            try {
                // Spaces around a part and a leading sign are accepted; decimals and numbers
                // beyond the long range are not.
                Long.parseLong(part.trim());
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }
}
