package com.zoho.nlp.raz.chartnarrationengine;

/**
 * The PatternType class represents a type of pattern used in natural language templates for data analysis.
 */
class PatternType {

    /**
     * Fixed at construction; there is no setter.
     */
    private final String type;

    /**
     * Constructs a new PatternType with the specified type.
     *
     * @param type The type of the pattern.
     */
    public PatternType(String type) {
        this.type = type;
    }

    /**
     * Get the type of the pattern.
     *
     * @return The type of the pattern as a String.
     */
    public String getType() {
        return type;
    }
}
