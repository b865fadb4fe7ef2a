/*
 * Fixed two-way mapping between DBMetaType and a byte code, filled once in the static initialiser,
 * so types convert to bytes and back.
 */
package com.zoho.nlp.datamodel.meta;

import com.zoho.nlp.datastructure.BidirectionalMap;

public class DBMetaUtil {

    private static final BidirectionalMap<DBMetaType, Byte> DBMETATYPE_VALUE = new BidirectionalMap<>();

    static {
        DBMETATYPE_VALUE.put( DBMetaType.ACTUAL_META, ( byte ) 0 );
        DBMETATYPE_VALUE.put( DBMetaType.SYNONYM, ( byte ) 1 );
        DBMETATYPE_VALUE.put( DBMetaType.META_SPLIT, ( byte ) 2 );
        DBMETATYPE_VALUE.put( DBMetaType.SYNONYM_SPLIT, ( byte ) 3 );
    }

    /**
     * The two overloads differ only by parameter type: a Byte argument selects this decoding
     * direction.
     */
    public static DBMetaType getDBMetaType( Byte value ) {

        return DBMETATYPE_VALUE.getKey( value );
    }
    
    public static Byte getDBMetaType(DBMetaType dbMetaType) {
    	
    	return DBMETATYPE_VALUE.getVal(dbMetaType);
    }
}
