/*
 * Abstract base that holds a column's distinct values, a flag for whether that list is complete,
 * and an approximate memory size.
 */
package com.zoho.nlp.datamodel.data;

import java.io.Serializable;

public abstract class ColumnData implements Serializable {

	/**
	 * -1 means no estimate has been set.
	 */
	private long approxMemBytes;
	private String[] distinctData;
	private Boolean completeDistinctData;

	public ColumnData () {
		// A new object starts with no values and is marked complete.
		this.distinctData = new String[0];
		this.completeDistinctData = Boolean.TRUE;
		approxMemBytes = -1L;
	}

	/**
	 * The array is stored by reference, not copied.
	 */
	public void setDistinctData(String[] distinctData) {
		this.distinctData = distinctData;
	}

	public void setCompleteDistinctData(Boolean completeDistinctData) {
		this.completeDistinctData = completeDistinctData;
	}
	
	public void setApproxMemBytes (long approxMemBytes) {
		this.approxMemBytes = approxMemBytes;

	}

	public String[] getDistinctData() {
		return distinctData;
	}

	/**
	 * Returns the boxed flag, which is null if null was passed to the setter.
	 */
	public Boolean containsCompleteDistinctData() {
		return completeDistinctData;
	}
		
	public long getApproxMemBytes() {
		return approxMemBytes;
	}

}
