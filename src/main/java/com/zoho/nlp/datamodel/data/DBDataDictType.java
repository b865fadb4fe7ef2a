/*
 * Dictionary types for column data; DATA is the only constant, and getDictType returns its code 0.
 */
package com.zoho.nlp.datamodel.data;

import com.zoho.nlp.matchfinder.DictType;

public enum DBDataDictType implements DictType {
	DATA(0),
	; 
	
	private final int dbDataDictType;

	DBDataDictType(int dbDataDictType) {
        this.dbDataDictType = dbDataDictType;
    }
    
	@Override
	public int getDictType() {
        return dbDataDictType;
    }
	
}
