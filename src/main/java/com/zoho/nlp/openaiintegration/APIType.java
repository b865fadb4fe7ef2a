/*
 * Enum with two constants, TEXT and CHAT, naming the two API kinds.
 */
package com.zoho.nlp.openaiintegration;

public enum APIType {
    TEXT,
    CHAT
}
