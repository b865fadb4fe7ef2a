/*
 * Declares the two constants RESOLVED and UPDATE as entity resolution states.
 */
package com.zoho.nlp.conversation.skills.action;

public enum EntityResolveState {
	RESOLVED,
	UPDATE
}
