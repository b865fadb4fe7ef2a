package com.zoho.nlp.scalarIdentifier.datamodel;

/**
 * This is the base data type specifier. The data types are either Numeric / Text / Date 
 */
public enum ColumnBaseType {
    /**
     * Coarse grouping of a column's values into numeric, text or date.
     */
    NUMERIC, TEXT, DATE;
}
