package com.zoho.nlp.narration.xml;

/**
 * Kinds of numeric and date expressions; each trailing comment is an example phrase.
 */
public enum NumericType {
    
    INDIVIDUAL,RELATIVE,
    RELATIVE_PAST, //last 2 hours
    RELATIVE_PREVIOUS, //This week, Last week
    RELATIVE_PRESENT, // This 10 year
    RELATIVE_NEXT, // Next week
    RELATIVE_FUTURE, // Next 2 months
    RELATIVE_TODAY, RELATIVE_TOMORROW, RELATIVE_YESTERDAY, RELATIVE_DAY_AFTER_TOMORROW, RANGE_ABOVE,RANGE_BELOW,RANGE_BETWEEN,RANGE_FROM,RANGE_TO
    
}
