/*
 * Datatype classifies a column's data, and PredictedScalarInfo holds one of these values.
 */
package com.zoho.nlp.scalarIdentifier.datamodel;

/**
 * This enum is used to classify datatypes for a column.
 */
public enum Datatype {
    
    NUMBER,
    POSITIVE_NUMBER,
    DECIMAL_NUMBER,
    AUTO,
    ENUM,
    PLAIN,
    DATE,
    BOOLEAN,
    UNIDENTIFIED,
    /**
     * Deprecated constants stay in place because removing or reordering any constant shifts the
     * ordinal() of every constant after it.
     */
    @Deprecated PRIMARY_MEASURE,            //Deprecated
    @Deprecated PRIMARY_DIMENSION,          //Deprecated
    CURRENCY,
    PERCENT,
    SEMI_AGGREGATIVE,
    TEMPERATURE,
    AGE,
    LENGTH,
    WEIGHT,
    PERSON,
    NAME,
    ORG,
    EMAIL,
    URL,
    GEO,
    MULTI_LINE,
    CONTINENT,
    COUNTRY,
    STATE_PROVINCE,
    COUNTY,
    CITY_TOWN,
    PHONE,
    PINCODE,
    YEAR,
    MONTH,
    QUARTER,
    WEEK,
    DAY,
    WEEKDAY,
    MONTH_YEAR,
    QUARTER_YEAR,
    WEEK_YEAR
}
