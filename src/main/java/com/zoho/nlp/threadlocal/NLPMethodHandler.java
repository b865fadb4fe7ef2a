/*
 * Declares an empty generic class with one type parameter and no members.
 */
package com.zoho.nlp.threadlocal;

public class NLPMethodHandler<T> {
}
