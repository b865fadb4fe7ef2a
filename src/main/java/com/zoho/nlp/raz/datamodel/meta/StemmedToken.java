package com.zoho.nlp.raz.datamodel.meta;

/**
 * A token of a data-model name whose stem differs from it, with the token's position in the name.
 */
public class StemmedToken {
    private final String stem;
    private final int index;
    public StemmedToken(String stem, int index)
    {
        this.stem = stem;
        this.index = index;
    }
}
