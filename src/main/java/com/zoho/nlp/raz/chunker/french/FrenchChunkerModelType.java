/*
 * Holds the French chunker model indexes, 0 for unbiased and 1 for explicit. The provider uses the
 * unbiased one for French queries.
 */
package com.zoho.nlp.raz.chunker.french;

import com.zoho.nlp.raz.chunker.ChunkerModelType;

public class FrenchChunkerModelType extends ChunkerModelType {
    
    public static final ChunkerModelType UNBIASED = new ChunkerModelType(0);
    public static final ChunkerModelType EXPLICIT = new ChunkerModelType(1);

    public FrenchChunkerModelType(int modelIndex) {
        super(modelIndex);
    }
}
