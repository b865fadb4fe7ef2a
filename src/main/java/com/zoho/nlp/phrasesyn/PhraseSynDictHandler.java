/*
 * Declares an empty public class with no fields or methods.
 */
package com.zoho.nlp.phrasesyn;

public class PhraseSynDictHandler {
}
