/*
 * Names two classifier kinds as plain enum constants carrying no data.
 */
package com.zoho.nlp.conversation.classifier;

public enum ClassifierType{
    SPACY,
    OPENAI
}
