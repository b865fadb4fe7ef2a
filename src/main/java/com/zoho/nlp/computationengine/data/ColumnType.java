/*
 * Lists the kinds of value a computation column can hold; each column stores one as its type.
 */
package com.zoho.nlp.computationengine.data;

public enum ColumnType {

    PLAIN,
    MULTI_LINE,
    EMAIL,
    URL,
    AUTO,
    NUMBER,
    POSITIVE_NUMBER,
    DECIMAL_NUMBER,
    CURRENCY,
    PERCENT,
    GEO,
    DATE,
    BOOLEAN,
    PERSON,
    ORG,
    ENUM,
    NO_TYPE,

}
