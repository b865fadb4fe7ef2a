/*
 * Data holder for one concept entry: its type name and its keyword groups, which
 * ConceptsInterpreter indexes by language under that type.
 */
package com.zoho.nlp.raz.concepts;

public class Entity {

	private String type;
	private KeywordGroup[] keywordGroups;
	
	public String getType() 
	{
		return type;
	}
	public void setType(String type) 
	{
		this.type = type;
	}
	public KeywordGroup[] getKeywordGroup() 
	{
		return keywordGroups;
	}
	public void setKeywordGroup(KeywordGroup[] keywordGroups) 
	{
		this.keywordGroups = keywordGroups;
	}
}
