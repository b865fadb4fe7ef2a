/*
 * Pairs one token with its part-of-speech tag, its own span and a related span, all given to the
 * constructor and read back through getters.
 */
package com.zoho.nlp.querydetails;

import opennlp.tools.util.Span;

public class POSDataHolder
{
	String token;
	String posTag;
	Span span;
	Span relatedSpan;
	
	public POSDataHolder(String token, String posTag, Span span, Span relatedSpan) 
	{
		this.token = token;
		this.posTag = posTag;
		this.span = span;
		this.relatedSpan = relatedSpan;
	}
	
	public String getToken() 
	{
		return this.token;
	}
	
	public String getPosTag() 
	{
		return this.posTag;
	}
	
	public Span getSpan() 
	{
		return this.span;
	}
	
	public Span getRelatedSpan() 
	{
		return this.relatedSpan;
	}
	
	
	
	
}
