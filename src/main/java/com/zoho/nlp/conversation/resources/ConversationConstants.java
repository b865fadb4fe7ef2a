/*
 * Holds the query-detail entity type string for a previous output.
 */
package com.zoho.nlp.conversation.resources;

public class ConversationConstants {

    public static final String QD_ENTITY_TYPE_PREVIOUS_OUTPUT = "PREVIOUS_OUTPUT";
}
