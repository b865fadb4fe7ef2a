/*
 * Column roles, each with a fixed integer value from 0 to 3, returned by getColumnPropValue.
 */
package com.zoho.nlp.datamodel.meta;

public enum ColumnProperty {
	//indexed from 0

	LOOKUP(0), PRIMARY(1), @Deprecated FORMULA_COLUMN(2), NO_PROPERTY(3);

	private int columnPropValue;

	ColumnProperty(int columnPropValue) {
		this.columnPropValue = columnPropValue;
	}

	public int getColumnPropValue () {
		return columnPropValue;
	}
}
