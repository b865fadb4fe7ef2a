/*
 * An abstract base that adds nothing to DataProvider; DefaultDataProvider extends it.
 */
package com.zoho.nlp.computationengine.dataprovider;

public abstract class SQLiteDataProvider implements DataProvider
{
}
