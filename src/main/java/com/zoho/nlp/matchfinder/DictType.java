/*
 * Exposes a dictionary type as an int for implementing types.
 */
package com.zoho.nlp.matchfinder;

public interface DictType{
    public int getDictType();
}
