/*
 * Contract for a rule step that rewrites an array of tokens.
 */
package com.zoho.nlp.tokenizer;

public interface TokenizerRulesInterface {

    public String[] applyRules(String[] tokens);
}
