/*
 * Declares an empty public class with no fields or methods.
 */
package com.zoho.nlp.machinetranslation.config;

public class RAZMachineTranslationConfig {
}
