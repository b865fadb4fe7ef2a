/*
 * Integer codes that pick a conversation NER model out of the maps ConvModelHandler returns.
 */
package com.zoho.nlp.conversation.model;

public enum ConvModelType {
	ACTIONFINDERNER(0),
	TASKENTITIESEXTRACTION(1)
	;

	private int convModelType;
		
	private ConvModelType(int convModelType) {
		this.convModelType = convModelType;
	}
	
	public int getConvModelType() {
		return convModelType;
	}
	}
