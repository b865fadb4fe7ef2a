/*
 * Declares an empty class marked @Deprecated, with no fields or methods.
 */
package com.zoho.nlp.raz.querysuggestion.datamodel;

@Deprecated
public class IntegrationDBTemplate {

}
