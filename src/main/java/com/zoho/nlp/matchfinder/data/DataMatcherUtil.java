/*
 * Builds a DataMatchFinderModel from an array of DataHolder records. Each record's original text
 * is inserted first and then its synonyms, in array order, all into one default trie.
 */
package com.zoho.nlp.matchfinder.data;

import com.zoho.nlp.matchfinder.DataHolder;
import com.zoho.nlp.matchfinder.idholder.data.DataIDHolder;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;

import java.util.Map;

public class DataMatcherUtil {

    /**
     * Uses the one-argument constructor's defaults, a TRIE with a two-character partial-match
     * minimum. Preprocessing is always on here, while stemming follows doStemming.
     */
    public static DataMatchFinderModel getDataMatchFinderModel(DataHolder[] dataHolderArr, String modelKey, Boolean doStemming) {
        DataMatchFinderModel advDataStructure = new DataMatchFinderModel(modelKey);
        for (DataHolder dataHolder : dataHolderArr) {
            String orgData = dataHolder.getOrgData();
            byte[] orgDataTypes = dataHolder.getOrgDataTypes();
            Map<String, byte[]> synonymTypesMap = dataHolder.getSynonymTypesMap();
            updateOrgDataTrie(advDataStructure, orgData, orgDataTypes, doStemming, dataHolder.getDataID());
            updateDataSynonymsTrie(advDataStructure, synonymTypesMap, doStemming, dataHolder.getDataID());
        }
        return advDataStructure;
    }

    private static <T> void updateOrgDataTrie(DataMatchFinderModel advDataStructure, String orgData, byte[] types,
            Boolean doStemming, T id) {
        // Sub-id 0 marks the original text, as in DataMatchFinderModel.updateData; synonyms are
        // numbered from 1 inside updateDataSynonymsTree.
        AbstractIDHolder idHolder = new DataIDHolder<>(id, (short) 0);
        advDataStructure.updateDataTree(orgData, types, true, doStemming, idHolder);
    }

    private static <T> void updateDataSynonymsTrie(DataMatchFinderModel advDataStructure, Map<String, byte[]> synonymVSTypes, Boolean doStemming,
            T id) {
        advDataStructure.updateDataSynonymsTree(synonymVSTypes, true, doStemming, id);
    }

    private static byte[] getPrimitiveByteArr(Byte[] bytes) {
        byte[] primitiveBytes = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            primitiveBytes[i] = bytes[i];
        }
        return primitiveBytes;
    }
}
