/*
 * Enumerates the SQLite storage types the insight code distinguishes, each tagged with a fixed
 * integer code. When the enum loads, a static block fills a bidirectional map from values(), so
 * valueOf(int) turns a code into its constant and keyOf turns a constant back into its code.
 */
package com.zoho.nlp.insights.db.inmemory.sqlite;

import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.insights.db.DataType;

public enum SQLiteDataType implements DataType {

    /**
     * Codes 0 to 5 must remain distinct, because the lookup map is keyed by them.
     */
    VARCHAR_100(0),
    TEXT(1),
    
    TINY_INT_1(2),
    BIG_INT_20(3),
    
    DOUBLE(4),
    
    DATETIME(5);

    private int dataType;

    private static BidirectionalMap<Integer, SQLiteDataType> dataTypeEnumMap = new BidirectionalMap();

    static
    {
        for(SQLiteDataType temp : values()) {
            dataTypeEnumMap.put(temp.dataType, temp);
        }
    }
    
    SQLiteDataType(int dataType)
    {
        this.dataType = dataType;
    }
    
    public static SQLiteDataType valueOf(int dataType)
    {
        return dataTypeEnumMap.getVal(dataType);
    }

    public static Integer keyOf(SQLiteDataType dataType)
    {
        return dataTypeEnumMap.getKey(dataType);
    }

    public int getValue() 
    {
        return dataType;
    }
}
