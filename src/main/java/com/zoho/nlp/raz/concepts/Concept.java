package com.zoho.nlp.raz.concepts;

/**
 * The concepts XML: its entity elements; the array is stored and returned without copying.
 */
public class Concept {

	/**
	 * Null until setEntities is called. There is no empty-array default.
	 */
	private Entity[] entities;
	
	public Entity[] getEntities() 
	{
		return entities;
	}
	public void setEntities(Entity[] entities) 
	{
		this.entities = entities;
	}
}
