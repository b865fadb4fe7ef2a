/*
 * Names four payload kinds: user select, input, confirmation and set context.
 */
package com.zoho.nlp.conversation.skills.action;

public enum PayloadType {
	USER_SELECT,
	INPUT,
	CONFIRMATION,
	SET_CONTEXT
}
