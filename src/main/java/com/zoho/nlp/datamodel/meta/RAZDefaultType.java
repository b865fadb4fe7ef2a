package com.zoho.nlp.datamodel.meta;

/**
 * Represents Default Types or Data Types of the data in NLP (used to provide Default Query)
 */
public enum RAZDefaultType implements DefaultType {
    /**
     * The int passed to each constant is what getDefaultType returns, separate from the ordinal
     * that enumOrdinal returns.
     */
    DIMENSION(0), MEASURE(1), DATE(2), NIL(3);

    private final int defaultType;

    RAZDefaultType(int defaultType) {
        this.defaultType = defaultType;
    }

    /**
     * Returns defaultType in int
     *
     * @return int
     */
    @Override
    public int getDefaultType() {
        return this.defaultType;
    }

    @Override
    public int enumOrdinal() {
        // This is tied to declaration order, so reordering the constants changes this value.
        return ordinal();
    }
}
