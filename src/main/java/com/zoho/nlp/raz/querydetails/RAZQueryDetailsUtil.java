/*
 * Declares a public class that has no fields, methods or behavior.
 */
package com.zoho.nlp.raz.querydetails;

public class RAZQueryDetailsUtil {

}
