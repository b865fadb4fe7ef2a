/*
 * Captures the date range of a date column as start and end Calendars, for date criteria types
 * that need a range. Both stay null unless every check in the constructor passes, so callers must
 * check the getters for null.
 */
package com.zoho.nlp.raz.autosuggestion.suggester.criteria;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.datamodel.data.ColumnData;
import com.zoho.nlp.datamodel.data.DateColumnData;
import com.zoho.nlp.datamodel.data.PrimaryColumnDataAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.phrasepredictor.PhrasePredictorUtil;

import java.util.Calendar;

public class DateCriteriaHolder {
	private Calendar startCalendar;
	private Calendar endCalendar;
	
	public DateCriteriaHolder() {
		startCalendar = null;
		endCalendar = null;
	}
	
	/**
	 * Leaves both calendars null if the type needs no range, the query has under three characters
	 * (for example "ma"), no column is given, the data is not DateColumnData, or a bound is
	 * missing. A null query passes the length check.
	 */
	public DateCriteriaHolder(MetaDataInfo columnDetails, String dateCriteriaType, String partialEnteredQuery,
			DBDetails dBDetails) throws Exception {
		if(PhrasePredictorUtil.isDateTypePresentInDateRangeRequiredDateTypeSet(dateCriteriaType)) {
			if(partialEnteredQuery != null && partialEnteredQuery.length()<3) {
				return;
			}
			if(columnDetails == null) {
				return;
			}
			ColumnData columnData = PrimaryColumnDataAPI.getColumnData(new IDHolder(columnDetails.getClusterID(),columnDetails.getTableID(),columnDetails.getColumnID()), dBDetails);
			if(columnData != null && columnData instanceof DateColumnData) {
				DateColumnData dateColumnValues = (DateColumnData)columnData;
				Long startTimeInMilliSecs = dateColumnValues.getStartDateInMilliSecs();
				Long endTimeInMilliSecs = dateColumnValues.getEndDateInMilliSecs();
				if(startTimeInMilliSecs == null || endTimeInMilliSecs == null) {
					return;
				}
				// Both calendars are set together, so they are either both null or both set.
				startCalendar = Calendar.getInstance();
				startCalendar.setTimeInMillis(startTimeInMilliSecs);
				endCalendar = Calendar.getInstance();
				endCalendar.setTimeInMillis(endTimeInMilliSecs);
			}
		}
	}
	
	public Calendar getStartCalendar() {
		return startCalendar;
	}
	
	public Calendar getEndCalendar() {
		return endCalendar;
	}
}
