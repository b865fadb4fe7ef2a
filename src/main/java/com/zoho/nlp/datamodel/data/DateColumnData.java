/*
 * Holds a date column's start and end millisecond values as boxed Longs, fixed at construction, so
 * either bound may be null.
 */
package com.zoho.nlp.datamodel.data;

import java.io.Serializable;

public class DateColumnData extends ColumnData implements Serializable {
	
	private final Long startDateMilliSecs;
	private final Long endDateMilliSecs;
	
	/**
	 * Stores both bounds as given, with no check that start comes before end.
	 */
	public DateColumnData(Long startDateMilliSecs, Long endDateMilliSecs){
		this.startDateMilliSecs = startDateMilliSecs;
		this.endDateMilliSecs = endDateMilliSecs;
	}
	
	public Long getEndDateInMilliSecs(){
		return endDateMilliSecs;
	}
	
	public Long getStartDateInMilliSecs(){
		return startDateMilliSecs;
	}
}
