/*
 * Declares an empty class marked deprecated, with no fields or methods.
 */
package com.zoho.nlp.datamodel;

@Deprecated
public class DataModelRequestImpl {
}
