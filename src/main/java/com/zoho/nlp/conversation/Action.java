package com.zoho.nlp.conversation;

/**
 * Entity-level edit a follow-up query asks for; NER span types map to it by name.
 */
public enum Action {
    /**
     * Names are matched against NER span type names, so renaming a constant breaks that mapping.
     */
    ADD,
    REMOVE,
    REPLACE,
    REPLACE_FROM,
    REPLACE_TO
}
