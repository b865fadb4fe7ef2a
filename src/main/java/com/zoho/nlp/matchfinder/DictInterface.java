/*
 * Maps a match-category byte to a dictionary type and a stemmed category.
 */
package com.zoho.nlp.matchfinder;

public interface DictInterface {
    public String getDictType(byte matchCategory);
    public byte getStemmedMatchCategory(byte matchCategory);
}
