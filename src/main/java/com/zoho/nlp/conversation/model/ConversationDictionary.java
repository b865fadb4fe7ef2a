/*
 * Named conversation dictionaries, each identified by the property name passed to DictionaryType;
 * the two synonym constants select the regex finders used to standardize tokens.
 */
package com.zoho.nlp.conversation.model;

import com.zoho.nlp.dictionary.DictionaryType;

public class ConversationDictionary extends DictionaryType {
	public static final ConversationDictionary CONVERSATION_SYNONYM = new ConversationDictionary("CONV_SYNONYMS");
	public static final ConversationDictionary CONVERSATION_CHITCHAT_SYNONYM = new ConversationDictionary("CONV_CHITCHAT_SYNONYMS");
	public static final ConversationDictionary CONVERSATION_POS_SYNONYM = new ConversationDictionary("CONV_POS_SYNONYMS");

	public ConversationDictionary(String filePathProperty) {
		super(filePathProperty);
	}

}
