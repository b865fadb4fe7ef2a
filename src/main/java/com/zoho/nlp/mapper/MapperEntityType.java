package com.zoho.nlp.mapper;

/**
 * This interface represents the mapper entity type.
 * 
 */

public interface MapperEntityType {

	/**
	 * This method gets the mapper entity type.
	 * 
	 * @return	mapper entity type.
	 */
	int getMapperEntityType();
}
