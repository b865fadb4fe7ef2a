/*
 * Pairs a language code with one entity's keywords in that language. ConceptsInterpreter turns the
 * code into a Language and wraps the array with Arrays.asList, so the resulting list stays backed
 * by this array.
 */
package com.zoho.nlp.raz.concepts;

public class KeywordGroup {
	private String language;
	private String[] keyword;
	
	public KeywordGroup(String language, String[] keyword)
	{
		this.language = language;
		this.keyword = keyword;
	}
	
	public String getLanguage() 
	{
		return language;
	}
	public String[] getKeyword() 
	{ 
		return keyword;
	}
	public void setLanguage(String language) 
	{
		this.language = language;
	}
	public void setKeyword(String[] keyword) 
	{
		this.keyword = keyword;
	}
}
