/*
 * Empty abstract base type for column data; it declares no members.
 */
package com.zoho.nlp.raz.columnvalueprocessor;

public abstract class ColumnData {
}
