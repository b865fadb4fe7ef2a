/*
 * Contract for choosing one model from each map of models keyed by index, for NER, chunking, POS
 * tagging and conversational NER.
 */
package com.zoho.nlp.resource.models;

import java.util.Map;

import opennlp.tools.chunker.ChunkerModel;
import opennlp.tools.namefind.TokenNameFinderModel;
import opennlp.tools.postag.POSModel;

public interface ModelInterface {

    public TokenNameFinderModel getNERModel(Map<Integer, TokenNameFinderModel> nerModelMap);

    public ChunkerModel getChunkerModel(Map<Integer, ChunkerModel> chunkerModelMap);

    public POSModel getPOSModel(Map<Integer, POSModel> posModelMap);

    /**
     * Takes the same kind of NER map as getNERModel, leaving the implementation to choose which
     * model serves conversational input.
     */
    public TokenNameFinderModel getConvNERModel(Map<Integer, TokenNameFinderModel> nerModelMap);

}
