/*
 * Holds a numeric column's minimum and maximum as untyped Objects fixed at construction, so
 * readers must cast to the real numeric type.
 */
package com.zoho.nlp.datamodel.data;

import java.io.Serializable;

public class NumericColumnData extends ColumnData implements Serializable {
	
	private final Object minValue;
	private final Object maxValue;
	
	public NumericColumnData(Object minValue, Object maxValue){
		this.minValue = minValue;
		this.maxValue = maxValue;
	}
	
	public Object getMaxValue(){
		return maxValue;
	}
	
	public Object getMinValue(){
		return minValue;
	}
	
}
