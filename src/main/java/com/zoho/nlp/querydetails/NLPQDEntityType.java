/*
 * Enum of NLP query-detail entity types, each carrying the int that getQDEntityType returns.
 */
package com.zoho.nlp.querydetails;

public enum NLPQDEntityType implements QDEntityType {
	WH_TYPE(-1);
	
	private int nlpEntityType;
	
	NLPQDEntityType(int nlpEntityTypeInt)
	{
		this.nlpEntityType = nlpEntityTypeInt;
	}
	
	
	@Override
	public int getQDEntityType() 
	{
		return this.nlpEntityType;
	}
	

}
