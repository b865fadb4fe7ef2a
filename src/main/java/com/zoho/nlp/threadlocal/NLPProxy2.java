/*
 * Declares an empty class with no declared fields or methods.
 */
package com.zoho.nlp.threadlocal;

public class NLPProxy2
{
}
