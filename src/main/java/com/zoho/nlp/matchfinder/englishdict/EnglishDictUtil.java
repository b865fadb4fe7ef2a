/*
 * Builds and caches one Trie of dictionary tokens for each model key derived from a service name
 * and a language. loadEnglishDictTrie reads the configured file and passes its lines to
 * updateEnglishDictTrie. That method normalises each line, splits it on whitespace and inserts
 * every token with a DataLeaf recording the line index, token count, token position, DATA category
 * and the DICT_WORD type byte. getEnglishDictTrie then serves the cached Trie, or a new empty Trie
 * when loading is disabled or nothing is cached yet. The static map is shared state: both writers
 * are synchronized, but the getter is not.
 */
package com.zoho.nlp.matchfinder.englishdict;

import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.data.DataLeaf;
import com.zoho.nlp.matchfinder.data.DataMatchCategory;
import com.zoho.nlp.matchfinder.data.DataMatchUtil;
import com.zoho.nlp.matchfinder.idholder.data.DataIDHolder;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.Leaf;
import com.zoho.nlp.treedatastructure.TreeUtil;
import com.zoho.nlp.treedatastructure.trie.Trie;
import com.zoho.nlp.util.NLPUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Loads English dictionary words into a Trie per service and language
 */
public class EnglishDictUtil {

    /**
     * Keyed by NLPUtil.getModelKey(serviceName, language); updateEnglishDictTrie overwrites any
     * earlier Trie stored under the same key.
     */
    private static HashMap<String, Trie> dictionaryTrieMap = new HashMap<String, Trie>();

    private static final BidirectionalMap<Byte, EnglishDictType> ENGLISH_DICT_ENUMTYPE_MAP = new BidirectionalMap<Byte, EnglishDictType>();

    static {
        // This is the only entry, so DICT_WORD converts to byte 0 and byte 0 converts back to
        // DICT_WORD.
        ENGLISH_DICT_ENUMTYPE_MAP.put((byte) 0, EnglishDictType.DICT_WORD);
    }

    private static final Logger LOGGER = Logger.getLogger(EnglishDictUtil.class.getName());

    /**
     * Returns Trie matched for input <b>serviceName and</b> <b>language</b>
     *
     * @param properties
     * @param serviceName
     * @param language
     * @return
     */
    public static Trie getEnglishDictTrie(FileLoaderProperties properties, String serviceName, Language language) {
        String modelKey = NLPUtil.getModelKey(serviceName, language);
        // When loading is disabled, a fresh empty Trie is returned even if a Trie is already
        // cached for this key.
        if (!properties.isLoadingEnabled()) {
            return new Trie();
        } else if (dictionaryTrieMap.containsKey(modelKey)) {
            return dictionaryTrieMap.get(modelKey);
        }
        return new Trie();
    }

    /**
     * Loads the dictionary file given in {@link FileLoaderProperties} into a Trie, if loading is enabled
     * and no Trie exists yet for the service and language.
     *
     * @param properties  conf
     * @param serviceName
     * @param language
     * @throws IOException
     * @throws NLPException
     */
    public static synchronized void loadEnglishDictTrie(FileLoaderProperties properties, String serviceName, Language language) throws IOException, NLPException {
        try {
            String modelKey = NLPUtil.getModelKey(serviceName, language);
            // An existing Trie for the key makes this call a no-op, so reloading changed contents
            // needs a direct call to updateEnglishDictTrie.
            if (properties.isLoadingEnabled() && !dictionaryTrieMap.containsKey(modelKey)) {
                String[] dictContents = TreeUtil.readFileContents(properties.getFilePath());
                updateEnglishDictTrie(dictContents, serviceName, language);
            }
        } catch (Exception e) {
            // Read or build failures are logged, not rethrown; the key then stays uncached and
            // getEnglishDictTrie keeps returning empty Tries.
            LOGGER.log(Level.SEVERE, "Exception occured while loading englishDictWords to Trie", e);
        }
    }

    public static synchronized void updateEnglishDictTrie(String[] dictContents, String serviceName, Language language) {
        String modelKey = NLPUtil.getModelKey(serviceName, language);
        // A whole new Trie is built and then replaces the cached one, rather than adding to it.
        Trie dictionaryTrie = new Trie();
        for (int i = 0;i<dictContents.length;i++) {
            String data = dictContents[i];
            AbstractIDHolder id = new DataIDHolder<>((long) i, (short) 0);
            String stdData = TreeUtil.preProcessValue(data, language);
            // Lines that preprocess to null are skipped, but they still use up their index, so ids
            // follow file line positions.
            if (stdData != null) {
                String[] stdDataTokens = TreeUtil.splitByWhiteSpace(stdData);
                for (Byte k = 0; k < stdDataTokens.length; k++) {
                    byte[] dictTypes = {getGeoTypeValue(EnglishDictType.DICT_WORD)};
                    byte dataMatchCategory = DataMatchUtil.getDataMatchCategory(DataMatchCategory.DATA);
                    Leaf trieLeaf = new DataLeaf(id, (byte) stdDataTokens.length, k, dataMatchCategory, dictTypes);
                    dictionaryTrie.insert(stdDataTokens[k], trieLeaf);
                }
            }

        }
        // The Trie is stored only after every line has been inserted.
        dictionaryTrieMap.put(modelKey, dictionaryTrie);
    }

    /**
     * @param geoTypeValue in byte
     * @return {@link EnglishDictType}
     */
    public static EnglishDictType getGeoTypeValue(byte geoTypeValue) {
        return ENGLISH_DICT_ENUMTYPE_MAP.getVal(geoTypeValue);
    }

    /**
     * @param geoTypeValue {@link EnglishDictType}
     * @return byte value
     */
    public static byte getGeoTypeValue(EnglishDictType geoTypeValue) {
        return ENGLISH_DICT_ENUMTYPE_MAP.getKey(geoTypeValue);
    }

    /**
     * @param geoTypeValues in byte[]
     * @return {@link EnglishDictType}
     */
    public static EnglishDictType[] getGeoTypes(byte[] geoTypeValues) {
        // The output array has the same length as the input, and each byte is converted through
        // the same map.
        EnglishDictType[] geoTypes = new EnglishDictType[geoTypeValues.length];
        for (int i = 0; i < geoTypeValues.length; i++) {
            geoTypes[i] = ENGLISH_DICT_ENUMTYPE_MAP.getVal(geoTypeValues[i]);
        }
        return geoTypes;
    }

}
