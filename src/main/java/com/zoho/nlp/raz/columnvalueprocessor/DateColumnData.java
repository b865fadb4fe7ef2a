/*
 * Immutable holder of a date column's start and end as millisecond values, fixed in the
 * constructor and read through getters, as one kind of ColumnData.
 */
package com.zoho.nlp.raz.columnvalueprocessor;

public class DateColumnData extends ColumnData {
	
	private final Long startDateMilliSecs;
	private final Long endDateMilliSecs;

	public DateColumnData(Long startDateMilliSecs, Long endDateMilliSecs) {
		this.startDateMilliSecs = startDateMilliSecs;
		this.endDateMilliSecs = endDateMilliSecs;
	}

	public Long getEndDateInMilliSecs() {
		return endDateMilliSecs;
	}

	public Long getStartDateInMilliSecs() {
		return startDateMilliSecs;
	}

}
