/*
 * Holds the fixed mapping between data match categories and their one-byte codes, plus lookups
 * from a category to its stemmed and its fuzzy counterpart. Codes 0 to 3 are the exact, stemmed,
 * synonym and stemmed-synonym categories written into tree leaves, and 4 to 7 are their fuzzy
 * forms. All three tables are filled once in the static initializer and only read afterwards.
 */
package com.zoho.nlp.matchfinder.data;

import com.zoho.nlp.datastructure.BidirectionalMap;

import java.util.HashMap;
import java.util.Map;

public class DataMatchUtil {

    /**
     * Works in both directions: bytes stored in leaves decode back to categories, and categories
     * encode to the bytes that are stored.
     */
    private static final BidirectionalMap<DataMatchCategory, Byte> DATAMATCHCATEGORY_VALUE_MAP = new BidirectionalMap<>();
    /**
     * Stemmed categories map to themselves, so a repeated lookup gives the same result. Fuzzy
     * categories have no entry here, so HashMap.get returns null for them.
     */
    private static final Map<DataMatchCategory, DataMatchCategory> DATAMATCHCATEGORY_ORG_VS_STEMMED_MAP = new HashMap<>();
    /**
     * Every category has an entry here, and the four fuzzy ones map to themselves.
     */
    private static final Map<DataMatchCategory, DataMatchCategory> DATAMATCHCATEGORY_ORG_VS_FUZZY_MAP = new HashMap<>();

    static {

        DATAMATCHCATEGORY_VALUE_MAP.put(DataMatchCategory.DATA, (byte) 0);
        DATAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DataMatchCategory.DATA, DataMatchCategory.DATA_STEMMED);
        DATAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DataMatchCategory.DATA, DataMatchCategory.DATA_FUZZY);

        DATAMATCHCATEGORY_VALUE_MAP.put(DataMatchCategory.DATA_STEMMED, (byte) 1);
        DATAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DataMatchCategory.DATA_STEMMED, DataMatchCategory.DATA_STEMMED);
        DATAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DataMatchCategory.DATA_STEMMED, DataMatchCategory.DATA_STEMMED_FUZZY);

        DATAMATCHCATEGORY_VALUE_MAP.put(DataMatchCategory.DATA_SYNONYM, (byte) 2);
        DATAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DataMatchCategory.DATA_SYNONYM, DataMatchCategory.DATA_SYNONYM_STEMMED);
        DATAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DataMatchCategory.DATA_SYNONYM, DataMatchCategory.DATA_SYNONYM_FUZZY);

        DATAMATCHCATEGORY_VALUE_MAP.put(DataMatchCategory.DATA_SYNONYM_STEMMED, (byte) 3);
        DATAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DataMatchCategory.DATA_SYNONYM_STEMMED, DataMatchCategory.DATA_SYNONYM_STEMMED);
        DATAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DataMatchCategory.DATA_SYNONYM_STEMMED, DataMatchCategory.DATA_SYNONYM_STEMMED_FUZZY);

        DATAMATCHCATEGORY_VALUE_MAP.put(DataMatchCategory.DATA_FUZZY, (byte) 4);
        DATAMATCHCATEGORY_VALUE_MAP.put(DataMatchCategory.DATA_STEMMED_FUZZY, (byte) 5);
        DATAMATCHCATEGORY_VALUE_MAP.put(DataMatchCategory.DATA_SYNONYM_FUZZY, (byte) 6);
        DATAMATCHCATEGORY_VALUE_MAP.put(DataMatchCategory.DATA_SYNONYM_STEMMED_FUZZY, (byte) 7);

        //fuzzy type mapping
        DATAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DataMatchCategory.DATA_FUZZY, DataMatchCategory.DATA_FUZZY);
        DATAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DataMatchCategory.DATA_STEMMED_FUZZY, DataMatchCategory.DATA_STEMMED_FUZZY);
        DATAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DataMatchCategory.DATA_SYNONYM_FUZZY, DataMatchCategory.DATA_SYNONYM_FUZZY);
        DATAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DataMatchCategory.DATA_SYNONYM_STEMMED_FUZZY, DataMatchCategory.DATA_SYNONYM_STEMMED_FUZZY);
    }

    /**
     * Decodes a leaf byte; for example 3 gives DATA_SYNONYM_STEMMED.
     */
    public static DataMatchCategory getDataMatchCategory(byte dbMatchCategoryByteValue) {
        return DATAMATCHCATEGORY_VALUE_MAP.getKey(dbMatchCategoryByteValue);
    }

    /**
     * Encodes a category for storage; DataMatchFinderModel uses this for categories 0 to 3.
     */
    public static byte getDataMatchCategory(DataMatchCategory dbMatchCategoryEnumValue) {
        return DATAMATCHCATEGORY_VALUE_MAP.getVal(dbMatchCategoryEnumValue);
    }

    /**
     * For example, DATA_SYNONYM gives DATA_SYNONYM_STEMMED.
     */
    public static DataMatchCategory getStemmedType(DataMatchCategory targetDDMetaMatchCategory) {
        return DATAMATCHCATEGORY_ORG_VS_STEMMED_MAP.get(targetDDMetaMatchCategory);
    }

    /**
     * For example, DATA_STEMMED gives DATA_STEMMED_FUZZY, and DATA_STEMMED_FUZZY gives itself.
     */
    public static DataMatchCategory getFuzzyMatchType(DataMatchCategory targetDDMetaMatchCategory) {
        return DATAMATCHCATEGORY_ORG_VS_FUZZY_MAP.get(targetDDMetaMatchCategory);
    }
}
