/*
 * Builds the opening reply of a conversation. The first base interpretation gets the
 * init-conversation UI component. Interpretations from a sample-queries builder, run on the help
 * chat, are then appended. The text reply is delegated to a user-details builder run on the
 * greeting chat.
 */
package com.zoho.nlp.raz.conversation.chitchat.response;

import com.zoho.nlp.conversation.chitchat.ChitChatAPI;
import com.zoho.nlp.conversation.chitchat.response.ChitchatReponseBuilder;
import com.zoho.nlp.conversation.response.ConvInterpretation;
import com.zoho.nlp.conversation.response.ConvUIComponent;

import java.util.List;

public class InitConvResBuilder extends ChitchatReponseBuilder{

	@Override
	public List<ConvInterpretation> getInterpretations() {
		List<ConvInterpretation> interpretations = super.getInterpretations();
		for(ConvInterpretation interpretation : interpretations) {
			interpretation.setUiComponent(new ConvUIComponent("ZIAInitConv"));
			interpretation.setTriggerUI(true);
			// break restricts the UI change to the first interpretation; any others stay as the
			// base builder left them.
			break;
		}
		SampleQueriesResponseBuilder responseBuilder = new SampleQueriesResponseBuilder();
		// The helper builder gets this builder's history, service context and language, so its
		// query suggestions come from the same data source and language.
		responseBuilder.setConversationHistory(getConversationHistory());
		responseBuilder.setServiceContext(getServiceContext());
		responseBuilder.setQueryLanguage(language);
		responseBuilder.setOngoingChat(ChitChatAPI.getChat("TOHELP", language));
		interpretations.addAll(responseBuilder.getInterpretations());
		return interpretations;
	}
	@Override
	public String getUpdatedResponse() {
		// The greeting text comes from the user-details builder, which fills the greeting chat's
		// keys from user details.
		ChitchatReponseBuilder responseBuilder = new UserDetailsResBuilder();
		responseBuilder.setConversationHistory(getConversationHistory());
		responseBuilder.setServiceContext(getServiceContext());
		responseBuilder.setQueryLanguage(language);
		responseBuilder.setOngoingChat(ChitChatAPI.getChat("HELLO_USER", language));
		return responseBuilder.getUpdatedResponse();
	}
}
