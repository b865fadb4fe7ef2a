/*
 * Keeps three static lookup tables for match categories, filled once in the static block. The
 * first gives each category a byte code, which is what leaves store. The other two map a category
 * to its stemmed form and to its fuzzy form. Callers encode with the enum overload when building
 * leaves and decode with the byte overload when reading them. They chain the mappings to move a
 * match from one category to a stricter or looser one.
 */
package com.zoho.nlp.matchfinder.dbdata;

import com.zoho.nlp.datastructure.BidirectionalMap;

import java.util.HashMap;
import java.util.Map;

public class DBDataMatchUtil {

    /**
     * Holds the codes 0 to 7 for the non-fuzzy categories and 8 to 15 for the fuzzy ones. A fuzzy
     * code is not the non-fuzzy code plus 8: DATA_STEMMED is 1 but DATA_STEMMED_FUZZY is 12.
     * Leaves built through updateDataTree keep these bytes, so changing a code changes how
     * existing leaves decode.
     */
    private static final BidirectionalMap<DBDataMatchCategory, Byte> DBDATAMATCHCATEGORY_VALUE_MAP = new BidirectionalMap<DBDataMatchCategory, Byte>();

    /**
     * Has entries only for the eight non-fuzzy categories. Each already-stemmed category maps to
     * itself, so applying the mapping twice gives the same result.
     */
    private static final Map<DBDataMatchCategory, DBDataMatchCategory> DBMDATAMATCHCATEGORY_ORG_VS_STEMMED_MAP = new HashMap<DBDataMatchCategory, DBDataMatchCategory>();

    /**
     * Covers all sixteen categories. A category that is already fuzzy maps to itself.
     */
    private static final Map<DBDataMatchCategory, DBDataMatchCategory> DBMDATAMATCHCATEGORY_ORG_VS_FUZZY_MAP = new HashMap<DBDataMatchCategory, DBDataMatchCategory>();

    static{

        DBDATAMATCHCATEGORY_VALUE_MAP.put(DBDataMatchCategory.DATA, (byte)0);
        DBMDATAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DBDataMatchCategory.DATA, DBDataMatchCategory.DATA_STEMMED);
        DBMDATAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBDataMatchCategory.DATA, DBDataMatchCategory.DATA_FUZZY);

        DBDATAMATCHCATEGORY_VALUE_MAP.put(DBDataMatchCategory.DATA_STEMMED, (byte)1);
        DBMDATAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DBDataMatchCategory.DATA_STEMMED, DBDataMatchCategory.DATA_STEMMED);
        DBMDATAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBDataMatchCategory.DATA_STEMMED, DBDataMatchCategory.DATA_STEMMED_FUZZY);

        DBDATAMATCHCATEGORY_VALUE_MAP.put(DBDataMatchCategory.DATA_SYNONYM, (byte)2);
        DBMDATAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DBDataMatchCategory.DATA_SYNONYM, DBDataMatchCategory.DATA_SYNONYM_STEMMED);
        DBMDATAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBDataMatchCategory.DATA_SYNONYM, DBDataMatchCategory.DATA_SYNONYM_FUZZY);

        DBDATAMATCHCATEGORY_VALUE_MAP.put(DBDataMatchCategory.DATA_SYNONYM_STEMMED, (byte)3);
        DBMDATAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DBDataMatchCategory.DATA_SYNONYM_STEMMED, DBDataMatchCategory.DATA_SYNONYM_STEMMED);
        DBMDATAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBDataMatchCategory.DATA_SYNONYM_STEMMED, DBDataMatchCategory.DATA_SYNONYM_STEMMED_FUZZY);

        DBDATAMATCHCATEGORY_VALUE_MAP.put(DBDataMatchCategory.DATA_SPLIT, (byte)4);
        DBMDATAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DBDataMatchCategory.DATA_SPLIT, DBDataMatchCategory.DATA_SPLIT_STEMMED);
        DBMDATAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBDataMatchCategory.DATA_SPLIT, DBDataMatchCategory.DATA_SPLIT_FUZZY);

        DBDATAMATCHCATEGORY_VALUE_MAP.put(DBDataMatchCategory.DATA_SPLIT_STEMMED, (byte)5);
        DBMDATAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DBDataMatchCategory.DATA_SPLIT_STEMMED, DBDataMatchCategory.DATA_SPLIT_STEMMED);
        DBMDATAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBDataMatchCategory.DATA_SPLIT_STEMMED, DBDataMatchCategory.DATA_SPLIT_STEMMED_FUZZY);

        DBDATAMATCHCATEGORY_VALUE_MAP.put(DBDataMatchCategory.DATA_SYNONYM_SPLIT, (byte)6);
        DBMDATAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DBDataMatchCategory.DATA_SYNONYM_SPLIT, DBDataMatchCategory.DATA_SYNONYM_SPLIT_STEMMED);
        DBMDATAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBDataMatchCategory.DATA_SYNONYM_SPLIT, DBDataMatchCategory.DATA_SYNONYM_SPLIT_FUZZY);

        DBDATAMATCHCATEGORY_VALUE_MAP.put(DBDataMatchCategory.DATA_SYNONYM_SPLIT_STEMMED, (byte)7);
        DBMDATAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DBDataMatchCategory.DATA_SYNONYM_SPLIT_STEMMED, DBDataMatchCategory.DATA_SYNONYM_SPLIT_STEMMED);
        DBMDATAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBDataMatchCategory.DATA_SYNONYM_SPLIT_STEMMED, DBDataMatchCategory.DATA_SYNONYM_SPLIT_STEMMED_FUZZY);

        // From here on, only codes are added for the fuzzy categories, because none of them has a
        // stemmed entry.
        DBDATAMATCHCATEGORY_VALUE_MAP.put(DBDataMatchCategory.DATA_FUZZY, (byte)8);
        DBDATAMATCHCATEGORY_VALUE_MAP.put(DBDataMatchCategory.DATA_SYNONYM_FUZZY, (byte)9);
        DBDATAMATCHCATEGORY_VALUE_MAP.put(DBDataMatchCategory.DATA_SPLIT_FUZZY, (byte)10);
        DBDATAMATCHCATEGORY_VALUE_MAP.put(DBDataMatchCategory.DATA_SYNONYM_SPLIT_FUZZY, (byte)11);
        DBDATAMATCHCATEGORY_VALUE_MAP.put(DBDataMatchCategory.DATA_STEMMED_FUZZY, (byte)12);
        DBDATAMATCHCATEGORY_VALUE_MAP.put(DBDataMatchCategory.DATA_SYNONYM_STEMMED_FUZZY, (byte)13);
        DBDATAMATCHCATEGORY_VALUE_MAP.put(DBDataMatchCategory.DATA_SPLIT_STEMMED_FUZZY, (byte)14);
        DBDATAMATCHCATEGORY_VALUE_MAP.put(DBDataMatchCategory.DATA_SYNONYM_SPLIT_STEMMED_FUZZY, (byte)15);

        // Makes fuzzy mapping stable: DATA_SPLIT goes to DATA_SPLIT_FUZZY, and mapping that again
        // gives DATA_SPLIT_FUZZY once more.
        DBMDATAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBDataMatchCategory.DATA_FUZZY, DBDataMatchCategory.DATA_FUZZY);
        DBMDATAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBDataMatchCategory.DATA_SYNONYM_FUZZY, DBDataMatchCategory.DATA_SYNONYM_FUZZY);
        DBMDATAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBDataMatchCategory.DATA_SPLIT_FUZZY, DBDataMatchCategory.DATA_SPLIT_FUZZY);
        DBMDATAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBDataMatchCategory.DATA_SYNONYM_SPLIT_FUZZY, DBDataMatchCategory.DATA_SYNONYM_SPLIT_FUZZY);
        DBMDATAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBDataMatchCategory.DATA_STEMMED_FUZZY, DBDataMatchCategory.DATA_STEMMED_FUZZY);
        DBMDATAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBDataMatchCategory.DATA_SYNONYM_STEMMED_FUZZY, DBDataMatchCategory.DATA_SYNONYM_STEMMED_FUZZY);
        DBMDATAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBDataMatchCategory.DATA_SPLIT_STEMMED_FUZZY, DBDataMatchCategory.DATA_SPLIT_STEMMED_FUZZY);
        DBMDATAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBDataMatchCategory.DATA_SYNONYM_SPLIT_STEMMED_FUZZY, DBDataMatchCategory.DATA_SYNONYM_SPLIT_STEMMED_FUZZY);

    }

    /**
     * Decodes a byte stored in a leaf back to its category, for example 5 back to
     * DATA_SPLIT_STEMMED.
     */
    public static DBDataMatchCategory getDBDataMatchCategory(byte dbMatchCategoryByteValue){
        return DBDATAMATCHCATEGORY_VALUE_MAP.getKey(dbMatchCategoryByteValue);
    }

    /**
     * Encodes a category as its byte code. The Byte from the map is unboxed to a primitive.
     */
    public static byte getDBDataMatchCategory(DBDataMatchCategory dbMatchCategoryEnumValue){
        return DBDATAMATCHCATEGORY_VALUE_MAP.getVal(dbMatchCategoryEnumValue);
    }

    /**
     * HashMap.get returns null for a fuzzy category, since none is a key in the stemmed map. For
     * example, DATA_SPLIT gives DATA_SPLIT_STEMMED, whose fuzzy form is DATA_SPLIT_STEMMED_FUZZY
     * with code 14.
     */
    public static DBDataMatchCategory getStemmedType(DBDataMatchCategory targetDDMetaMatchCategory) {
        return DBMDATAMATCHCATEGORY_ORG_VS_STEMMED_MAP.get(targetDDMetaMatchCategory);
    }

    /**
     * Returns the fuzzy form of any of the sixteen categories listed above.
     */
    public static DBDataMatchCategory getFuzzyMatchType(DBDataMatchCategory targetDDMetaMatchCategory) {
        return DBMDATAMATCHCATEGORY_ORG_VS_FUZZY_MAP.get(targetDDMetaMatchCategory);
    }

}
