package com.zoho.nlp.raz.complexqueries.response;

/**
 * One column of a table response: its name and its type, "PLAIN" for text or "NUMBER".
 */
public class ColumnHeader {

    /**
     * Immutable: both fields are final and set once by the constructor.
     */
    private final String name;
    private final String type;

    public ColumnHeader(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
