/*
 * Immutable pair of a numeric column's minimum and maximum, typed as Object so callers must cast,
 * as one kind of ColumnData.
 */
package com.zoho.nlp.raz.columnvalueprocessor;

public class NumericColumnData extends ColumnData {
	
	private final Object minValue;
	private final Object maxValue;

	public NumericColumnData(Object minValue, Object maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public Object getMaxValue() {
		return maxValue;
	}

	public Object getMinValue() {
		return minValue;
	}

}
