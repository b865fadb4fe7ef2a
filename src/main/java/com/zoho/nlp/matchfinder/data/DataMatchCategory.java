/*
 * Lists the kinds of data match, combining plain, stemmed, synonym and fuzzy matching, each with a
 * fixed integer code.
 */
package com.zoho.nlp.matchfinder.data;

import com.zoho.nlp.matchfinder.MatchCategory;

import java.io.Serializable;

public enum DataMatchCategory implements Serializable, MatchCategory {

    DATA(1),
    DATA_STEMMED(2),
    DATA_SYNONYM(3),
    DATA_SYNONYM_STEMMED(4),
    DATA_FUZZY(5),
    DATA_STEMMED_FUZZY(6),
    DATA_SYNONYM_FUZZY(7),
    DATA_SYNONYM_STEMMED_FUZZY(8);

    private int dataMatchCategory;

    /**
     * Codes run from 1 to 8. DataDictionary turns a leaf's stored byte back into a constant
     * through DataMatchUtil.
     */
    DataMatchCategory(int metaTypeVal) {
        this.dataMatchCategory = metaTypeVal;
    }

    @Override
    public int getMatchCategory() {
        return this.dataMatchCategory;
    }

}
