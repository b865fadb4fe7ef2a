/*
 * Lists column value kinds: text forms, contact forms, numeric kinds, dates, booleans, entities,
 * and NO_TYPE for none.
 */
package com.zoho.nlp.insights.diagnostic.dataholder;

public enum ColumnType {
    PLAIN,
    MULTI_LINE,
    EMAIL,
    URL,
    PHONE,
    AUTO,
    NUMBER,
    POSITIVE_NUMBER,
    NAME,
    DECIMAL_NUMBER,
    CURRENCY,
    PERCENT,
    GEO,
    DATE,
    BOOLEAN,
    PERSON,
    ORG,
    ENUM,
    NO_TYPE;
}
