/*
 * Gives each NER model the integer key under which its spans are stored in the model-output map.
 */
package com.zoho.nlp.raz.ner;

public enum RAZNERModelType {
	
	UNBIASED(0),
	CONVERSATION(1),
	SPACY(2);
	
	private final int nerModelType;

	private RAZNERModelType(int nerModelType) {
		this.nerModelType = nerModelType;
	}

	public int getNERModelType() {
		return nerModelType;
	}
	
}
