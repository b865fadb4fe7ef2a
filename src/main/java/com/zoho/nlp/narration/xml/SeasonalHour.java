/*
 * Holds a seasonal hour's template array, stored and returned as the same reference.
 */
package com.zoho.nlp.narration.xml;

public class SeasonalHour {
    
    private Template[] template;
    
     public void setTemplate(Template[] template) {
        this.template=template;
     }
     
     public Template[] getTemplate() {
        return template;
     }
}
