/*
 * Defines two constants, DIMENSION and MEASURE, for a dictionary match's kind.
 */
package com.zoho.nlp.raz.dictionary;

public enum DictMatchType {
    DIMENSION,
    MEASURE;
}
