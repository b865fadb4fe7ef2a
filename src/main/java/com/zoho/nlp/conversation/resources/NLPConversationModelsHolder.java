/*
 * Mutable pair of model maps, one of NER models and one of doccat models, each keyed by Integer.
 * Both start null, ConvModelHandler treats null as not yet loaded, and each is set on its own.
 */
package com.zoho.nlp.conversation.resources;

import com.zoho.nlp.resource.models.NLPNERModel;

import java.util.Map;

import opennlp.tools.doccat.DoccatModel;

public class NLPConversationModelsHolder {

    private Map<Integer, NLPNERModel> convNERModels = null;
    private Map<Integer, DoccatModel> docCatModel = null;

    public Map<Integer, NLPNERModel> getConvNERModels() {
        return convNERModels;
    }

    public void setConvNERModels(Map<Integer, NLPNERModel> convNERModels) {
        this.convNERModels = convNERModels;
    }

    public Map<Integer, DoccatModel> getDocCatModel() {
        return docCatModel;
    }

    public void setDocCatModel(Map<Integer, DoccatModel> docCatModel) {
        this.docCatModel = docCatModel;
    }

}
