/*
 * Supplies a single fallback mapper entity type, NONE, for which getMapperEntityType returns 0.
 */
package com.zoho.nlp.mapper.implementation;

import com.zoho.nlp.mapper.MapperEntityType;

public enum DefaultMapperEntityType implements MapperEntityType {

	NONE(0)
	;
	

	private final int entityType;
	
	
	DefaultMapperEntityType(int entityType) {
		this.entityType = entityType;
	}
	
	@Override
	public int getMapperEntityType() {
		return this.entityType;
	}

}
