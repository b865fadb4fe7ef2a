package com.zoho.nlp.narration.xml;

/**
 * The example text of a template.
 */
public class Example {

    /**
     * Has a setter only, and nothing in this class reads it.
     */
    private String value;

    public void setValue(String value) {
        this.value = value;
    }

}
