/*
 * Holds a full date's template array, stored and returned as the same reference.
 */
package com.zoho.nlp.narration.xml;

public class FullDate {
   
    private Template[] template;
    
    public void  setTemplate(Template[] template) {
         this.template=template;
     }
     
     public Template[] getTemplate() {
         return template;
     }
     
}
