/*
 * Encodes each DBMetaMatchCategory as a one-byte code and decodes it back, and records the stemmed
 * and the fuzzy category that each category converts to. A static initializer fills three tables
 * once, when the class loads, and the four static lookups only read them. Codes run from 0 to 35.
 * The eight base categories take 0–7 and their stemmed forms 8–15. TABLE_COLUMN_NAME and its
 * stemmed form take 16–17, the fuzzy forms of the first nine take 18–26, and the stemmed fuzzy
 * forms take 27–35. Any stored code or byte passed between components depends on this numbering,
 * so changing an existing code changes how stored bytes decode.
 */
package com.zoho.nlp.matchfinder.dbmeta;

import com.zoho.nlp.datastructure.BidirectionalMap;

import java.util.HashMap;
import java.util.Map;

public class DBMetaMatchUtil {

    /**
     * Holds one code per category, and is read in both directions through getKey and getVal. Each
     * byte must stay unique, because decoding a byte depends on there being only one category for
     * it; new codes also have to stay within 127 to fit in a byte.
     */
    private static final BidirectionalMap<DBMetaMatchCategory, Byte> DBMETAMATCHCATEGORY_VALUE_MAP = new BidirectionalMap();

    /**
     * Holds entries only for the 18 non-fuzzy categories. Base categories point to their stemmed
     * form, and stemmed categories point to themselves. Fuzzy categories have no key here, so
     * HashMap.get returns null for them.
     */
    private static final Map<DBMetaMatchCategory, DBMetaMatchCategory> DBMETAMATCHCATEGORY_ORG_VS_STEMMED_MAP = new HashMap<>();

    /**
     * Holds an entry for all 36 categories. Non-fuzzy categories point to their fuzzy form, and
     * fuzzy categories point to themselves, so the lookup never misses for a category that has a
     * code.
     */
    private static final Map<DBMetaMatchCategory, DBMetaMatchCategory> DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP = new HashMap<>();

    static {

        // Each block registers one category in all three tables: its code, its stemmed target and
        // its fuzzy target. A new non-fuzzy category needs all three entries, or some lookups will
        // miss it.
        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.COLUMN_NAME, (byte) 0);
        DBMETAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DBMetaMatchCategory.COLUMN_NAME, DBMetaMatchCategory.COLUMN_NAME_STEMMED);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.COLUMN_NAME, DBMetaMatchCategory.COLUMN_NAME_FUZZY);

        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.COLUMN_SYNONYM, (byte) 1);
        DBMETAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DBMetaMatchCategory.COLUMN_SYNONYM, DBMetaMatchCategory.COLUMN_SYNONYM_STEMMED);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.COLUMN_SYNONYM, DBMetaMatchCategory.COLUMN_SYNONYM_FUZZY);

        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.COLUMN_NAME_SPLIT, (byte) 2);
        DBMETAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DBMetaMatchCategory.COLUMN_NAME_SPLIT, DBMetaMatchCategory.COLUMN_NAME_SPLIT_STEMMED);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.COLUMN_NAME_SPLIT, DBMetaMatchCategory.COLUMN_NAME_SPLIT_FUZZY);

        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.COLUMN_SYNONYM_SPLIT, (byte) 3);
        DBMETAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DBMetaMatchCategory.COLUMN_SYNONYM_SPLIT, DBMetaMatchCategory.COLUMN_SYNONYM_SPLIT_STEMMED);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.COLUMN_SYNONYM_SPLIT, DBMetaMatchCategory.COLUMN_SYNONYM_SPLIT_FUZZY);

        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.TABLE_NAME, (byte) 4);
        DBMETAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DBMetaMatchCategory.TABLE_NAME, DBMetaMatchCategory.TABLE_NAME_STEMMED);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.TABLE_NAME, DBMetaMatchCategory.TABLE_NAME_FUZZY);

        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.TABLE_SYNONYM, (byte) 5);
        DBMETAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DBMetaMatchCategory.TABLE_SYNONYM, DBMetaMatchCategory.TABLE_SYNONYM_STEMMED);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.TABLE_SYNONYM, DBMetaMatchCategory.TABLE_SYNONYM_FUZZY);

        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.TABLE_NAME_SPLIT, (byte) 6);
        DBMETAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DBMetaMatchCategory.TABLE_NAME_SPLIT, DBMetaMatchCategory.TABLE_NAME_SPLIT_STEMMED);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.TABLE_NAME_SPLIT, DBMetaMatchCategory.TABLE_NAME_SPLIT_FUZZY);

        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.TABLE_SYNONYM_SPLIT, (byte) 7);
        DBMETAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DBMetaMatchCategory.TABLE_SYNONYM_SPLIT, DBMetaMatchCategory.TABLE_SYNONYM_SPLIT_STEMMED);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.TABLE_SYNONYM_SPLIT, DBMetaMatchCategory.TABLE_SYNONYM_SPLIT_FUZZY);

        // Stemmed categories map to themselves, so stemming an already-stemmed category changes
        // nothing. For example, getStemmedType(getStemmedType(COLUMN_NAME)) is still
        // COLUMN_NAME_STEMMED.
        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.COLUMN_NAME_STEMMED, (byte) 8);
        DBMETAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DBMetaMatchCategory.COLUMN_NAME_STEMMED, DBMetaMatchCategory.COLUMN_NAME_STEMMED);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.COLUMN_NAME_STEMMED, DBMetaMatchCategory.COLUMN_NAME_STEMMED_FUZZY);

        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.COLUMN_SYNONYM_STEMMED, (byte) 9);
        DBMETAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DBMetaMatchCategory.COLUMN_SYNONYM_STEMMED, DBMetaMatchCategory.COLUMN_SYNONYM_STEMMED);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.COLUMN_SYNONYM_STEMMED, DBMetaMatchCategory.COLUMN_SYNONYM_STEMMED_FUZZY);

        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.COLUMN_NAME_SPLIT_STEMMED, (byte) 10);
        DBMETAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DBMetaMatchCategory.COLUMN_NAME_SPLIT_STEMMED, DBMetaMatchCategory.COLUMN_NAME_SPLIT_STEMMED);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.COLUMN_NAME_SPLIT_STEMMED, DBMetaMatchCategory.COLUMN_NAME_SPLIT_STEMMED_FUZZY);

        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.COLUMN_SYNONYM_SPLIT_STEMMED, (byte) 11);
        DBMETAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DBMetaMatchCategory.COLUMN_SYNONYM_SPLIT_STEMMED, DBMetaMatchCategory.COLUMN_SYNONYM_SPLIT_STEMMED);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.COLUMN_SYNONYM_SPLIT_STEMMED, DBMetaMatchCategory.COLUMN_SYNONYM_SPLIT_STEMMED_FUZZY);

        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.TABLE_NAME_STEMMED, (byte) 12);
        DBMETAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DBMetaMatchCategory.TABLE_NAME_STEMMED, DBMetaMatchCategory.TABLE_NAME_STEMMED);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.TABLE_NAME_STEMMED, DBMetaMatchCategory.TABLE_NAME_STEMMED_FUZZY);

        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.TABLE_SYNONYM_STEMMED, (byte) 13);
        DBMETAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DBMetaMatchCategory.TABLE_SYNONYM_STEMMED, DBMetaMatchCategory.TABLE_SYNONYM_STEMMED);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.TABLE_SYNONYM_STEMMED, DBMetaMatchCategory.TABLE_SYNONYM_STEMMED_FUZZY);

        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.TABLE_NAME_SPLIT_STEMMED, (byte) 14);
        DBMETAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DBMetaMatchCategory.TABLE_NAME_SPLIT_STEMMED, DBMetaMatchCategory.TABLE_NAME_SPLIT_STEMMED);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.TABLE_NAME_SPLIT_STEMMED, DBMetaMatchCategory.TABLE_NAME_SPLIT_STEMMED_FUZZY);

        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.TABLE_SYNONYM_SPLIT_STEMMED, (byte) 15);
        DBMETAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DBMetaMatchCategory.TABLE_SYNONYM_SPLIT_STEMMED, DBMetaMatchCategory.TABLE_SYNONYM_SPLIT_STEMMED);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.TABLE_SYNONYM_SPLIT_STEMMED, DBMetaMatchCategory.TABLE_SYNONYM_SPLIT_STEMMED_FUZZY);

        // This pair breaks the "+8" pattern of the first sixteen codes. For example, COLUMN_NAME
        // is 0 and COLUMN_NAME_STEMMED is 8, but TABLE_COLUMN_NAME is 16 and its stemmed form is
        // 17. A stemmed category's code can't be computed arithmetically; it has to come from the
        // maps.
        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.TABLE_COLUMN_NAME, (byte) 16);
        DBMETAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DBMetaMatchCategory.TABLE_COLUMN_NAME, DBMetaMatchCategory.TABLE_COLUMN_NAME_STEMMED);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.TABLE_COLUMN_NAME, DBMetaMatchCategory.TABLE_COLUMN_NAME_FUZZY);

        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.TABLE_COLUMN_NAME_STEMMED, (byte) 17);
        DBMETAMATCHCATEGORY_ORG_VS_STEMMED_MAP.put(DBMetaMatchCategory.TABLE_COLUMN_NAME_STEMMED, DBMetaMatchCategory.TABLE_COLUMN_NAME_STEMMED);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.TABLE_COLUMN_NAME_STEMMED, DBMetaMatchCategory.TABLE_COLUMN_NAME_STEMMED_FUZZY);

        // Fuzzy categories get codes here but no stemmed-map entry, so getStemmedType returns null
        // for all of them.
        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.COLUMN_NAME_FUZZY, (byte) 18);
        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.COLUMN_SYNONYM_FUZZY, (byte) 19);
        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.COLUMN_NAME_SPLIT_FUZZY, (byte) 20);
        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.COLUMN_SYNONYM_SPLIT_FUZZY, (byte) 21);
        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.TABLE_NAME_FUZZY, (byte) 22);
        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.TABLE_SYNONYM_FUZZY, (byte) 23);
        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.TABLE_NAME_SPLIT_FUZZY, (byte) 24);
        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.TABLE_SYNONYM_SPLIT_FUZZY, (byte) 25);
        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.TABLE_COLUMN_NAME_FUZZY, (byte) 26);

        // Stemmed fuzzy codes follow the same order as the plain fuzzy codes nine places earlier.
        // For example, COLUMN_NAME_FUZZY is 18 and COLUMN_NAME_STEMMED_FUZZY is 27.
        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.COLUMN_NAME_STEMMED_FUZZY, (byte) 27);
        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.COLUMN_SYNONYM_STEMMED_FUZZY, (byte) 28);
        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.COLUMN_NAME_SPLIT_STEMMED_FUZZY, (byte) 29);
        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.COLUMN_SYNONYM_SPLIT_STEMMED_FUZZY, (byte) 30);
        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.TABLE_NAME_STEMMED_FUZZY, (byte) 31);
        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.TABLE_SYNONYM_STEMMED_FUZZY, (byte) 32);
        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.TABLE_NAME_SPLIT_STEMMED_FUZZY, (byte) 33);
        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.TABLE_SYNONYM_SPLIT_STEMMED_FUZZY, (byte) 34);
        DBMETAMATCHCATEGORY_VALUE_MAP.put(DBMetaMatchCategory.TABLE_COLUMN_NAME_STEMMED_FUZZY, (byte) 35);

        // Fuzzy categories map to themselves, so applying the fuzzy conversion twice gives the
        // same result. For example, COLUMN_NAME becomes COLUMN_NAME_FUZZY, which then stays
        // COLUMN_NAME_FUZZY.
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.COLUMN_NAME_FUZZY, DBMetaMatchCategory.COLUMN_NAME_FUZZY);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.COLUMN_SYNONYM_FUZZY, DBMetaMatchCategory.COLUMN_SYNONYM_FUZZY);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.COLUMN_NAME_SPLIT_FUZZY, DBMetaMatchCategory.COLUMN_NAME_SPLIT_FUZZY);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.COLUMN_SYNONYM_SPLIT_FUZZY, DBMetaMatchCategory.COLUMN_SYNONYM_SPLIT_FUZZY);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.TABLE_NAME_FUZZY, DBMetaMatchCategory.TABLE_NAME_FUZZY);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.TABLE_SYNONYM_FUZZY, DBMetaMatchCategory.TABLE_SYNONYM_FUZZY);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.TABLE_NAME_SPLIT_FUZZY, DBMetaMatchCategory.TABLE_NAME_SPLIT_FUZZY);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.TABLE_SYNONYM_SPLIT_FUZZY, DBMetaMatchCategory.TABLE_SYNONYM_SPLIT_FUZZY);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.TABLE_COLUMN_NAME_FUZZY, DBMetaMatchCategory.TABLE_COLUMN_NAME_FUZZY);

        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.COLUMN_NAME_STEMMED_FUZZY, DBMetaMatchCategory.COLUMN_NAME_STEMMED_FUZZY);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.COLUMN_SYNONYM_STEMMED_FUZZY, DBMetaMatchCategory.COLUMN_SYNONYM_STEMMED_FUZZY);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.COLUMN_NAME_SPLIT_STEMMED_FUZZY, DBMetaMatchCategory.COLUMN_NAME_SPLIT_STEMMED_FUZZY);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.COLUMN_SYNONYM_SPLIT_STEMMED_FUZZY, DBMetaMatchCategory.COLUMN_SYNONYM_SPLIT_STEMMED_FUZZY);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.TABLE_NAME_STEMMED_FUZZY, DBMetaMatchCategory.TABLE_NAME_STEMMED_FUZZY);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.TABLE_SYNONYM_STEMMED_FUZZY, DBMetaMatchCategory.TABLE_SYNONYM_STEMMED_FUZZY);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.TABLE_NAME_SPLIT_STEMMED_FUZZY, DBMetaMatchCategory.TABLE_NAME_SPLIT_STEMMED_FUZZY);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.TABLE_SYNONYM_SPLIT_STEMMED_FUZZY, DBMetaMatchCategory.TABLE_SYNONYM_SPLIT_STEMMED_FUZZY);
        DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.put(DBMetaMatchCategory.TABLE_COLUMN_NAME_STEMMED_FUZZY, DBMetaMatchCategory.TABLE_COLUMN_NAME_STEMMED_FUZZY);
    }

    /**
     * Decodes a code by reverse lookup in the bidirectional map. For example, 9 gives
     * COLUMN_SYNONYM_STEMMED and 22 gives TABLE_NAME_FUZZY. It is the inverse of the encoding
     * overload below, so the two round-trip for every registered category.
     */
    public static DBMetaMatchCategory getDBMetaMatchCategory(byte dbMatchCategoryByteValue) {
        return DBMETAMATCHCATEGORY_VALUE_MAP.getKey(dbMatchCategoryByteValue);
    }

    /**
     * Encodes a category as its byte code. The overload with the same name is chosen by argument
     * type: passing a byte decodes and passing the enum encodes. For example,
     * TABLE_SYNONYM_SPLIT_STEMMED gives 15.
     */
    public static byte getDBMetaMatchCategory(DBMetaMatchCategory dbMatchCategoryEnumValue) {
        return DBMETAMATCHCATEGORY_VALUE_MAP.getVal(dbMatchCategoryEnumValue);
    }

    /**
     * Returns the stemmed counterpart from the stemmed map. For example, TABLE_SYNONYM_SPLIT gives
     * TABLE_SYNONYM_SPLIT_STEMMED, and TABLE_NAME_STEMMED gives itself. Every fuzzy category gives
     * null, so callers that may pass fuzzy categories must handle null.
     */
    public static DBMetaMatchCategory getStemmedType(DBMetaMatchCategory targetDDMetaMatchCategory) {
        return DBMETAMATCHCATEGORY_ORG_VS_STEMMED_MAP.get(targetDDMetaMatchCategory);
    }

    /**
     * Returns the fuzzy counterpart. For example, TABLE_COLUMN_NAME_STEMMED gives
     * TABLE_COLUMN_NAME_STEMMED_FUZZY, and a fuzzy category gives itself. Because every coded
     * category has an entry, the result is non-null for any category that has a code.
     */
    public static DBMetaMatchCategory getFuzzyMatchType(DBMetaMatchCategory targetDDMetaMatchCategory) {
        return DBMETAMATCHCATEGORY_ORG_VS_FUZZY_MAP.get(targetDDMetaMatchCategory);
    }
}
