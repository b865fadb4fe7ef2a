/*
 * Holds an absolute quarter's template array, stored and returned as the same reference.
 */
package com.zoho.nlp.narration.xml;

public class AbsoluteQuarter {
  
    private Template[] template;
    
    public void setTemplate(Template[] template) {
        this.template = template;
    }
    
     public Template[] getTemplate() {
        return template;
    }
    
}
