/*
 * Holds the Spanish chunker model index, 1 for the explicit model, which the provider picks for
 * Spanish queries.
 */
package com.zoho.nlp.raz.chunker.spanish;

import com.zoho.nlp.raz.chunker.ChunkerModelType;

public class SpanishChunkerModelType  extends ChunkerModelType {

    public static final ChunkerModelType EXPLICIT = new ChunkerModelType(1);

    public SpanishChunkerModelType(int modelIndex) {
        super(modelIndex);
    }
}
