/*
 * Empty class with no fields or methods.
 */
package com.zoho.nlp.raz.datamodel.data;

public class ColumnDataDeprecatedImpl
{
}
