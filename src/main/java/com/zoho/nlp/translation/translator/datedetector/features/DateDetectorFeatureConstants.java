package com.zoho.nlp.translation.translator.datedetector.features;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Lookups in IMPORTANT_DATE_PHRASES are exact and case-sensitive, so "Last" matches only after
 * lower-casing.
 */
public class DateDetectorFeatureConstants {

    /**
     * Words that mark a date phrase (relative and range words). Each is its own token class in
     * the date and criteria detectors instead of the generic "lc".
     */
    public static final Set<String> IMPORTANT_DATE_PHRASES = new HashSet<String>(Arrays.asList("last", "previous", "this",
            "next", "current", "ago", "before", "after", "since", "from", "till", "until", "upto", "between", "during",
            "today", "yesterday", "tomorrow"));
}
