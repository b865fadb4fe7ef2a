package com.zoho.nlp.conversation;

/**
 * Dialogue state of the previous turn. Serialised by ordinal: keep the order.
 */
public enum ContextType {
    /**
     * Add new states after FOLLOWUP; inserting one earlier shifts stored ordinals.
     */
    NORMAL,
    FORM,
    CONTINUE,
    FOLLOWUP
}
