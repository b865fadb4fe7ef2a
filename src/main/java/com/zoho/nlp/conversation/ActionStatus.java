package com.zoho.nlp.conversation;

/**
 * Outcome of a follow-up action on the conversation entities.
 */
public enum ActionStatus {
    ALL_REMOVED
}
