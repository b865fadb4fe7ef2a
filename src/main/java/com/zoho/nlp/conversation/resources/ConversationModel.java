/*
 * Deprecated enum that implements NLPModel by returning the property holder passed to each
 * constant's constructor. It declares no constants.
 */
package com.zoho.nlp.conversation.resources;

import com.zoho.nlp.resource.models.ModelPropHolder;
import com.zoho.nlp.resource.models.NLPModel;

@Deprecated
public enum ConversationModel implements NLPModel {
    ;
    private ModelPropHolder propHolder;

    @Override
    public ModelPropHolder getModelProps() {
        return this.propHolder;
    }

    private ConversationModel(ModelPropHolder propHolder) {
        this.propHolder = propHolder;
    }
}
