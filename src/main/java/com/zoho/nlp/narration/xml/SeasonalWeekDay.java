package com.zoho.nlp.narration.xml;

/**
 * Holds the templates for a seasonal week day, by week day; the array is shared, never copied.
 */
public class SeasonalWeekDay {

    private String type;
    /**
     * Null until setTemplate is called. The getter returns this same array instance.
     */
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
