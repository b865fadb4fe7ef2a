/*
 * Abstract marker type with no members or behaviour of its own.
 */
package com.zoho.nlp.matchfinder;

public abstract class DictSpan {
    
}
