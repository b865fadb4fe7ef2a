/*
 * Takes every interpretation from the base chit-chat builder, attaches the close-conversation UI
 * component and flags it to trigger the UI, so the client can end the conversation.
 */
package com.zoho.nlp.raz.conversation.chitchat.response;

import com.zoho.nlp.conversation.chitchat.response.ChitchatReponseBuilder;
import com.zoho.nlp.conversation.response.ConvInterpretation;
import com.zoho.nlp.conversation.response.ConvUIComponent;

import java.util.List;

public class EndConversationResBuilder extends ChitchatReponseBuilder {

	@Override
	public List<ConvInterpretation> getInterpretations() {
		List<ConvInterpretation> interpretations = super.getInterpretations();
		for(ConvInterpretation interpretation : interpretations) {
			interpretation.setUiComponent(new ConvUIComponent("ZIACloseConversation"));
			interpretation.setTriggerUI(true);
		}
		return interpretations;
	}
}
