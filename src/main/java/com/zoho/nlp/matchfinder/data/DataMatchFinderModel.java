/*
 * Builds a searchable token tree from data records and their synonyms. Each record's original text
 * and each synonym can be normalized with TreeUtil.preProcessValue, is split on whitespace, and
 * has every token inserted into one shared tree with a DataLeaf. The leaf records the owning
 * DataIDHolder, the phrase's token count, the token's position and a match-category byte. Stemmed
 * tokens are inserted as well when stemming is on. updateData runs both paths for one DataHolder,
 * and DataMatcher later reads this tree to answer queries.
 */
package com.zoho.nlp.matchfinder.data;

import com.zoho.nlp.matchfinder.DataHolder;
import com.zoho.nlp.matchfinder.FinderTreeType;
import com.zoho.nlp.matchfinder.MatchFinderModel;
import com.zoho.nlp.matchfinder.idholder.data.DataIDHolder;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.Leaf;
import com.zoho.nlp.treedatastructure.TreeInterface;
import com.zoho.nlp.treedatastructure.TreeUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("unchecked")
public class DataMatchFinderModel extends MatchFinderModel implements Serializable {

    /**
     * Every insert from this model goes into this one tree, so all records and synonyms share it.
     */
    public TreeInterface tree;

    /**
     * The tree comes from the inherited getTreeImpl, chosen by tree type and by the minimum number
     * of characters needed for a partial match.
     */
    public DataMatchFinderModel(FinderTreeType finderTreeType, String modelKey, int minCharactersMatchForPartialMatch) {
        super(modelKey);
        tree = getTreeImpl(finderTreeType, minCharactersMatchForPartialMatch);
    }

    /**
     * Defaults to a TRIE with a two-character partial-match minimum.
     */
    public DataMatchFinderModel(String modelKey) {
        this(FinderTreeType.TRIE, modelKey, 2);
    }

    public DataMatchFinderModel(String modelKey, int minCharactersMatchForPartialMatch) {
        this(FinderTreeType.TRIE, modelKey, minCharactersMatchForPartialMatch);
    }

    @Override
    public TreeInterface getTree() {
        return tree;
    }

    public void updateData(DataHolder dataHolder, Boolean preProcessing, Boolean stemming) {
        String orgData = dataHolder.getOrgData();
        byte[] orgDataTypes = dataHolder.getOrgDataTypes();
        Map<String, byte[]> synonymTypesMap = dataHolder.getSynonymTypesMap();
        // Sub-id 0 marks the record's original text; its synonyms get 1, 2 and so on, so each
        // synonym has its own holder.
        AbstractIDHolder dataIDHolder = new DataIDHolder<>(dataHolder.getDataID(), (short) 0);
        updateDataTree(orgData, orgDataTypes, preProcessing, stemming,
                dataIDHolder);
        updateDataSynonymsTree(synonymTypesMap, preProcessing, stemming, dataHolder.getDataID());
    }

    public void updateDataTree(String orgData, byte[] types, Boolean preProcessing, Boolean doStemming,
            AbstractIDHolder idHolder) {

        String stdData = orgData;

        // A null flag counts as false, so the raw text is tokenized.
        if (preProcessing != null && preProcessing) {
            stdData = TreeUtil.preProcessValue(stdData);
        }

        String[] stdDataTokens = TreeUtil.splitByWhiteSpace(stdData);

        // Empty text inserts nothing. The stemmed array is indexed with the position k of the
        // unstemmed tokens, so it must hold at least as many entries.
        if (stdData.length() > 0) {
            String[] stemmedStdDataTokens = TreeUtil.getStemmedTokens(stdData);
            for (Byte k = 0; k < stdDataTokens.length; k++) {
                byte matchCategory = DataMatchUtil.getDataMatchCategory(DataMatchCategory.DATA);
                // For "red apple" the token "apple" gets phrase length 2, position 1 and category
                // byte 0 (DATA).
                Leaf trieLeaf = new DataLeaf(idHolder, (byte) stdDataTokens.length, k, matchCategory, types);
                tree.insert(stdDataTokens[k], trieLeaf);
                // Stemmed leaves get category byte 1 with the same holder and position, so a
                // stemmed hit resolves to the same record.
                if (doStemming) {
                    byte tempMatchCategory = DataMatchUtil.getDataMatchCategory(DataMatchCategory.DATA_STEMMED);
                    Leaf trieStemmedLeaf = new DataLeaf(idHolder, (byte) stemmedStdDataTokens.length, k, tempMatchCategory, types);
                    tree.insert(stemmedStdDataTokens[k], trieStemmedLeaf);
                }
            }
        }
    }

    public <T> void updateDataSynonymsTree(Map<String, byte[]> synonymVSTypes, Boolean preProcessing, Boolean doStemming,
            T id) {
        
        Iterator<Map.Entry<String, byte[]>> iterator = synonymVSTypes.entrySet().iterator();
        // Synonyms are numbered from 1 in map iteration order, and only entries that are non-empty
        // after preprocessing use up a number. With entries "ny" and "", only "ny" is numbered, as
        // 1.
        int counter = 1;
        
        while (iterator.hasNext()) {
            Map.Entry<String, byte[]> entry = iterator.next();
            String value = entry.getKey();
            Byte[] types = getObjectByteArr(entry.getValue());
            
            String stdData = value;
            
            if (preProcessing != null && preProcessing) {
                stdData = TreeUtil.preProcessValue(stdData);
            }

            if (stdData.length() > 0) {
                String[] stdDataTokens = TreeUtil.splitByWhiteSpace(stdData);
                String[] stemmedStdDataTokens = TreeUtil.getStemmedTokens(stdData);
                
                AbstractIDHolder idHolder = new DataIDHolder<>(id, (short) counter++);

                for (Byte k = 0; k < stdDataTokens.length; k++) {
                    // Synonym leaves use category 2, or 3 for the stemmed variant.
                    byte matchCategory = DataMatchUtil.getDataMatchCategory(DataMatchCategory.DATA_SYNONYM);
                    // A new primitive copy of the types is built for each leaf, so no two leaves
                    // share a types array.
                    Leaf trieLeaf = new DataLeaf(idHolder, (byte) stdDataTokens.length, k, matchCategory,
                            getPrimitiveByteArr(types));
                    tree.insert(stdDataTokens[k], trieLeaf);
                    if (doStemming) {
                        byte tempMatchCategory = DataMatchUtil.getDataMatchCategory(DataMatchCategory.DATA_SYNONYM_STEMMED);
                        Leaf trieStemmedLeaf = new DataLeaf(idHolder, (byte) stemmedStdDataTokens.length, k,
                                tempMatchCategory, getPrimitiveByteArr(types));
                        tree.insert(stemmedStdDataTokens[k], trieStemmedLeaf);
                    }
                }
            }
        }
    }

    /**
     * Unboxes into a new array of the same length; getObjectByteArr does the reverse, so a round
     * trip gives an equal but separate array.
     */
    private byte[] getPrimitiveByteArr(Byte[] bytes) {
        byte[] primitiveBytes = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            primitiveBytes[i] = bytes[i];
        }
        return primitiveBytes;
    }
    
    private Byte[] getObjectByteArr(byte[] bytes) {
        Byte[] objectBytes = new Byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            objectBytes[i] = new Byte(bytes[i]);
        }
        return objectBytes;
    }
}
