/*
 * Holds the two English chunker model indexes: 0 for the unbiased model and 1 for the explicit
 * one.
 */
package com.zoho.nlp.raz.chunker;

public class EnglishChunkerModelType extends ChunkerModelType {

    public static final ChunkerModelType UNBIASED = new ChunkerModelType(0);
    public static final ChunkerModelType EXPLICIT = new ChunkerModelType(1);

    public EnglishChunkerModelType(int modelIndex) {
        super(modelIndex);
    }

}
