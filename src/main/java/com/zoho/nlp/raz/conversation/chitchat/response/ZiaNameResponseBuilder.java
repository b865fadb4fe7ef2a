/*
 * Supplies the assistant's configured name for a full-name key, falling back to a fixed default
 * when no details or an empty name are set.
 */
package com.zoho.nlp.raz.conversation.chitchat.response;

import com.zoho.nlp.conversation.chitchat.response.ChitchatReponseBuilder;

import opennlp.tools.util.Span;

public class ZiaNameResponseBuilder extends ChitchatReponseBuilder{

	@Override
	protected String[] getValueForKeys(Span[] keySpans) {
		try {
			if(keySpans[0].getType().equals("ZIA_FULLNAME")){
				String values[] = { ziaDetails != null && !ziaDetails.getZiaName().isEmpty() ? ziaDetails.getZiaName() : "Zia" };
				return values;
			}
		} catch (Exception e) {}
		// Any other key type, or an exception, gives an empty array.
		return new String[0];
	}
}
