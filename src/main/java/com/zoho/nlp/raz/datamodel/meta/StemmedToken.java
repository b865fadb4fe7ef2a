package com.zoho.nlp.raz.datamodel.meta;

/**
 * A token of a data-model name whose stem differs from it.
 */
public class StemmedToken {
    public StemmedToken(String stem, int index)
    {
    }
}
