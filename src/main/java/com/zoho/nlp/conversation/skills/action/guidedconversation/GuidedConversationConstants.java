/*
 * Shared string constants for guided conversations: template ids, the default list type, regex
 * patterns for placeholders, and a separator.
 */
package com.zoho.nlp.conversation.skills.action.guidedconversation;

public class GuidedConversationConstants 
{
	public static final String DEFAULT_LIST_RESPONSE_TYPE = "list";
	
	public static final String DEFAULT_ACTION_GUIDED_CONVERSATION_ID = "gd_action";
	
	public static final String DEFAULT_KEY_GUIDED_CONVERSATION_ID = "gd_key_name";
	
	public static final String DEFAULT_KEY_GUIDED_CONVERSATION_WITH_LIST_ID = "gd_key_name_list";
	
	/**
	 * Written in regex-escaped form, so a compiled Pattern matches the literal text ${value}. The
	 * ${value2} form is kept separate because this pattern does not match it.
	 */
	public static final String DEFAULT_KEY_GUIDED_CONVERSATION_PLACE_HOLDER = "\\$\\{value\\}";
	
	public static final String DEFAULT_KEY_GUIDED_CONVERSATION_PLACE_HOLDER_TWO = "\\$\\{value2\\}";
	
	public static final String COMMA = ",";
}
