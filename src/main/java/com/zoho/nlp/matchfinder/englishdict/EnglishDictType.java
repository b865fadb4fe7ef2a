package com.zoho.nlp.matchfinder.englishdict;

import com.zoho.nlp.matchfinder.DictType;

/**
 * <p>
 * Stores various DictType by which we are going to tag the English Dict words. Ex: DICT_WORD
 */
public enum EnglishDictType implements DictType {
    /**
     * The int passed here is what getDictType returns; EnglishDictUtil maps this constant to byte
     * 0 through its own table.
     */
    DICT_WORD (0);     //English dict word

    private final int englishDictType;


    EnglishDictType(int englishDictType) {
        this.englishDictType = englishDictType;
    }

    @Override
    public int getDictType() {
        return this.englishDictType;
    }
}
