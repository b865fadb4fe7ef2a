/*
 * Attaches the insights UI component to the first interpretation from the base builder and flags
 * it to trigger the UI. Any other interpretations, or an empty list, are returned unchanged.
 */
package com.zoho.nlp.raz.conversation.chitchat.response;

import com.zoho.nlp.conversation.chitchat.response.ChitchatReponseBuilder;
import com.zoho.nlp.conversation.response.ConvInterpretation;
import com.zoho.nlp.conversation.response.ConvUIComponent;

import java.util.List;

public class InsightsResponseBuilder extends ChitchatReponseBuilder {

    @Override
    public List<ConvInterpretation> getInterpretations() {
        List<ConvInterpretation> interpretations = super.getInterpretations();
        for(ConvInterpretation interpretation : interpretations) {
            interpretation.setUiComponent(new ConvUIComponent("ZIAInsights"));
            interpretation.setTriggerUI(true);
            break;
        }
        return interpretations;
    }
}
