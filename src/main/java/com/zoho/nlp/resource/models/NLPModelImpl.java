/*
 * Picks one model out of an index-keyed map for each of four model kinds: name finder, chunker,
 * part-of-speech and conversational name finder. Each method copies the map's keys into an array
 * and returns the value for the key the map iterates first. A null or empty map yields null, so
 * callers must handle a missing model.
 */
package com.zoho.nlp.resource.models;

import java.util.Map;

import opennlp.tools.chunker.ChunkerModel;
import opennlp.tools.namefind.TokenNameFinderModel;
import opennlp.tools.postag.POSModel;

public class NLPModelImpl implements ModelInterface {

    @Override
    public TokenNameFinderModel getNERModel(Map<Integer, TokenNameFinderModel> indexVSTokenNameFinderModel) {
        if (indexVSTokenNameFinderModel != null && !indexVSTokenNameFinderModel.isEmpty()) {
            // An empty map gives null, as a null map does.
            Integer[] modelIndeces = indexVSTokenNameFinderModel.keySet().toArray(new Integer[0]);
            // Which key comes first depends on the map's iteration order. A TreeMap gives the
            // smallest index, while the Map contract itself promises no order.
            Integer firstModelIndex = modelIndeces[0];
            return indexVSTokenNameFinderModel.get(firstModelIndex);
        }
        return null;
    }

    @Override
    public ChunkerModel getChunkerModel(Map<Integer, ChunkerModel> indexVSChunkerModel) {
        if (indexVSChunkerModel != null && !indexVSChunkerModel.isEmpty()) {
            Integer[] modelIndeces = indexVSChunkerModel.keySet().toArray(new Integer[0]);
            Integer firstModelIndex = modelIndeces[0];
            return indexVSChunkerModel.get(firstModelIndex);
        }
        return null;
    }

    @Override
    public POSModel getPOSModel(Map<Integer, POSModel> indexVSPOSModel) {
        if (indexVSPOSModel != null && !indexVSPOSModel.isEmpty()) {
            Integer[] modelIndeces = indexVSPOSModel.keySet().toArray(new Integer[0]);
            Integer firstModelIndex = modelIndeces[0];
            return indexVSPOSModel.get(firstModelIndex);
        }
        return null;
    }

    @Override
    public TokenNameFinderModel getConvNERModel(Map<Integer, TokenNameFinderModel> indexVSConvNERModel)
    {
        if (indexVSConvNERModel != null && !indexVSConvNERModel.isEmpty()) {
            Integer[] modelIndeces = indexVSConvNERModel.keySet().toArray(new Integer[0]);
            Integer firstModelIndex = modelIndeces[0];
            return indexVSConvNERModel.get(firstModelIndex);
        }
        return null;
    }
}
