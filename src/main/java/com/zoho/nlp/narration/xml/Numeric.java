/*
 * Pairs a numeric type string with its template array through plain setters and getters. The type
 * is kept as free text.
 */
package com.zoho.nlp.narration.xml;

public class Numeric implements Cloneable{

    private String type;
    private Template[] template;

    public void setType(String type) {
        this.type = type;
    }

    public void setTemplate(Template[] template) {
        this.template = template;
    }

    public String getType() {
        return type;
    }

    public Template[] getTemplate() {
        return template;
    }

    
}
