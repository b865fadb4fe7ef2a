/*
 * Shared string constants: a whitespace-run regex, a double-quote literal, and the property keys
 * naming the two tokenizer models.
 */
package com.zoho.nlp.tokenizer;

public class TokenizerConstants {
    public static final String SPACE_SPLITTER_PATTERN = "\\s+";
    public static final String DOUBLE_QUOTE_PATTERN = "\"";
    public static final String PROPERTY_TOKENIZER_MODEL = "TOKENIZER_MODEL";
    public static final String PROPERTY_NEW_TOKENIZER_MODEL = "NEW_TOKENIZER_MODEL";
}
