/*
 * Empty marker interface; it declares no methods for implementers to supply.
 */
package com.zoho.nlp.insights.db;

public interface DataType
{
}
