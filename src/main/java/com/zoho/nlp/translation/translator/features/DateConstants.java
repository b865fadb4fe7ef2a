/*
 * Declares an empty class with no fields or methods.
 */
package com.zoho.nlp.translation.translator.features;

public class DateConstants {
}
