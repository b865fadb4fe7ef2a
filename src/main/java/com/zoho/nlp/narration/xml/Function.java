/*
 * Pairs a function type string with its templates. Other classes in this package write
 * com.zoho.nlp.function.Function in full, because inside this package the short name Function
 * means this class.
 */
package com.zoho.nlp.narration.xml;

public class Function implements Cloneable { 

    private String type;
    private Template[] template;

    public Function(String type, Template[] template) {
        this.type = type;
        this.template = template;
    }

  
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
