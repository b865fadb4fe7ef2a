/*
 * Lists the document-categorizer model types, each carrying an integer code; CONV_DOCCAT has code
 * 0.
 */
package com.zoho.nlp.raz.conversation.model;

public enum DoccatModelType {
      
      CONV_DOCCAT (0);
      
    private final int doccatModelType;

    private DoccatModelType(int doccatModelType) {
        this.doccatModelType = doccatModelType;
    }

    public int getDoccatModelType() { 
      return doccatModelType;
   }
}
