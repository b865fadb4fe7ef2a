/*
 * Declares three enum constants named for core, criteria and connector entities.
 */
package com.zoho.nlp.machinetranslation;

public enum TranslatorType {
    CORE_ENTITY,
    CRITERIA_ENTITY,
    CONNECTOR_ENTITY;

}
