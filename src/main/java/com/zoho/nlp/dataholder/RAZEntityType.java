/*
 * Enumerates the entity kinds a query can contain, each with a fixed integer code from 0 to 5
 * returned by getEntityType.
 */
package com.zoho.nlp.dataholder;

import java.io.Serializable;

public enum RAZEntityType implements EntityType, Serializable {
    DIMENSION(0),
    MEASURE(1),
    DATE_CRITERIA(2),
    NUMERIC_CRITERIA(3),
    STRING_CRITERIA(4),
    TOP_BOTTOM_CRITERIA(5);
    private int razEntityType;

    RAZEntityType(int razEntityType) {
        this.razEntityType = razEntityType;
    }

    @Override
    public int getEntityType() {
        return this.razEntityType;
    }
}
