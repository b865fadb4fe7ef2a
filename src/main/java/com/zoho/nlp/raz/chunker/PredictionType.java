/*
 * Separates an actual prediction from a recommended one.
 */
package com.zoho.nlp.raz.chunker;

public enum PredictionType {

    ACTUAL,
    RECOMMENDED;
}
