/*
 * Classifies mapper entities into five kinds, each with a fixed integer code from 0 to 4 returned
 * through MapperEntityType.
 */
package com.zoho.nlp.raz.mapper;

import com.zoho.nlp.mapper.MapperEntityType;

public enum RAZMapperEntityType implements MapperEntityType {

	DIMENSION( 0 ),
	MEASURE( 1 ),
	MEASURE_CRITERIA( 2 ),
	DIMENSION_CRITERIA( 3 ),
	NONE( 4 );
	
	private int razEntityType;
	
	private RAZMapperEntityType( int razEntityType )
	{
		this.razEntityType = razEntityType;
	}
	
	@Override
	public int getMapperEntityType() {
		return razEntityType;
	}

}
