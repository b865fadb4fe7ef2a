/*
 * Declares a public class with no fields or methods.
 */
package com.zoho.nlp.raz.mapper;

public class RAZMapperHelper {

}
