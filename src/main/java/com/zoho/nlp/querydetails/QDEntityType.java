/*
 * Contract for entity types that expose an int code through getQDEntityType.
 */
package com.zoho.nlp.querydetails;

public interface QDEntityType 
{
	int getQDEntityType();
}
