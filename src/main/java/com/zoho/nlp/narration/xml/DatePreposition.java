/*
 * Pairs a preposition type with its template array. Both values come in through the only
 * constructor and can be replaced later by the setters; nothing checks them for null.
 */
package com.zoho.nlp.narration.xml;

public class DatePreposition implements Cloneable {

    private String type;
    private Template[] template;

    
    public DatePreposition(String type, Template[] template){
       this.type=type;
       this.template=template;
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
