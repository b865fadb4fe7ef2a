/*
 * Wraps an int index used to pick a chunker model from the model handler.
 */
package com.zoho.nlp.raz.chunker;

public class ChunkerModelType {

    private int  modelIndex;

    public ChunkerModelType(int modelIndex) {
        this.modelIndex = modelIndex;
    }

    public int getModelIndex() {
        return this.modelIndex;
    }

}
