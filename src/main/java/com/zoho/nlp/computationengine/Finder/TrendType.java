/*
 * Four trend labels: up, down, flat and unknown.
 */
package com.zoho.nlp.computationengine.Finder;

public enum TrendType {

    UPTREND(),
    DOWNTREND(),
    FLAT(),
    UNKNOWN();
    
}
