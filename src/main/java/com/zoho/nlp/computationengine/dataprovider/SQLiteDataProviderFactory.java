/*
 * Declares no fields, constructors or methods of its own.
 */
package com.zoho.nlp.computationengine.dataprovider;

public class SQLiteDataProviderFactory 
{
}
