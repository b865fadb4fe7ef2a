/*
 * Model type whose file-path property locates a dictionary's XML file.
 */
package com.zoho.nlp.dictionary;

import com.zoho.nlp.resource.models.ModelType;

public class DictionaryType extends ModelType
{
	public DictionaryType(String filePathProperty) 
	{
		super(filePathProperty);
	}
}
