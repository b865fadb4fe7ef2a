/*
 * Picks a date grouping name ("datetime", "fulldate", "absweek", "absmonth", "absquarter" or
 * "year") from the span between a date column's start and end times. Two overloads load the column
 * data from its cluster, table and column ids and pass it on to the matching overload that takes
 * the data directly. One scheme uses fixed day thresholds. The other takes a minimum number of
 * data points and returns the coarsest grouping that still yields that many buckets. Both return
 * null for non-date data, missing bounds, or any exception thrown while computing.
 */
package com.zoho.nlp.analytics.function;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.interpretation.InterpretationEngineConstants;
import com.zoho.nlp.datamodel.data.ColumnData;
import com.zoho.nlp.datamodel.data.DateColumnData;
import com.zoho.nlp.datamodel.data.PrimaryColumnDataAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

public class AnalyticsFunctionUtil 
{
	public static String getDateFunctionBasedOnStartAndEndDate(MetaDataInfo columnDetails,DBDetails dBDetails) throws Exception
	{
		// Exceptions from loading the column data reach the caller. The delegate instead catches
		// its own exceptions and returns null.
		ColumnData columnValues = PrimaryColumnDataAPI.getColumnData(new IDHolder(columnDetails.getClusterID(),columnDetails.getTableID(),columnDetails.getColumnID()), dBDetails);
		return getDateFunctionBasedOnStartAndEndDate(columnDetails, columnValues, dBDetails);
	}
	
	public static String getDateFunctionBasedOnStartAndEndDate(MetaDataInfo columnDetails,int minDataPoints,DBDetails dBDetails) throws Exception
	{
		ColumnData columnValues = PrimaryColumnDataAPI.getColumnData(new IDHolder(columnDetails.getClusterID(),columnDetails.getTableID(),columnDetails.getColumnID()), dBDetails);
		return getDateFunctionBasedOnStartAndEndDate(columnDetails, columnValues, minDataPoints, dBDetails);
	}
	
	public static String getDateFunctionBasedOnStartAndEndDate(MetaDataInfo columnDetails,ColumnData columnValues,DBDetails dBDetails) throws Exception {
		try{
			String dateFunction = null;
			// A null column, or a column that is not DateColumnData, has no span to measure.
			if(columnValues==null || !(columnValues instanceof DateColumnData)){
				return dateFunction;
			}
			DateColumnData dateColumnValues = (DateColumnData)columnValues;
			Long startTime = dateColumnValues.getStartDateInMilliSecs();
			Long endTime = dateColumnValues.getEndDateInMilliSecs();
			if(startTime==null || endTime==null){
				return dateFunction;
			}
			Long diffTime = endTime-startTime;
			// Integer division truncates toward zero, so any span shorter than one day gives 0. A
			// span of 36 hours gives 1.
			Long noOfDays = diffTime/InterpretationEngineConstants.DAY_IN_MS;
			if(noOfDays==0){
				dateFunction = "datetime";
			}
			else if(noOfDays==1){
				dateFunction = "datetime";
			}
			else if(noOfDays>1 && noOfDays<=100){
				dateFunction = "fulldate";
			}
			else if(noOfDays>100 && noOfDays<=182){
				// For example, a 150-day span falls in 101 to 182 days and gets weekly grouping.
				dateFunction = "absweek";
			}
			else if(noOfDays>182 && noOfDays<=1095){
				dateFunction = "absmonth";
			}
			else if(noOfDays>1095 && noOfDays<=1825){
				dateFunction = "absquarter";
			}
			else if(noOfDays<=1825){
				// negative span (end before start): no date function
			}
			else{
				// Reached only when the span exceeds 1825 days.
				dateFunction = "year";
			}
			return dateFunction;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	
	public static String getDateFunctionBasedOnStartAndEndDate(MetaDataInfo columnDetails,ColumnData columnValues,int minDataPoints,DBDetails dBDetails) throws Exception {
		try{
			String dateFunction = null;
			if(columnValues==null || !(columnValues instanceof DateColumnData)){
				return dateFunction;
			}
			DateColumnData dateColumnValues = (DateColumnData)columnValues;
			Long startTime = dateColumnValues.getStartDateInMilliSecs();
			Long endTime = dateColumnValues.getEndDateInMilliSecs();
			if(startTime==null || endTime==null){
				return dateFunction;
			}
			Long diffTime = endTime-startTime;
			Long noOfDays = diffTime/InterpretationEngineConstants.DAY_IN_MS;
			// Trace with minDataPoints 12 and a 400-day span: 400/365 is 1, 400/92 is 4, and
			// 400/31 is 12, so the result is absmonth. With minDataPoints 0 or less, any
			// non-negative span returns year.
			if(noOfDays/365>=minDataPoints)
			{
				dateFunction = "year";
			}	
			else if(noOfDays/92>=minDataPoints)
			{
				dateFunction = "absquarter";
			}			
			else if(noOfDays/31>=minDataPoints)
			{
				dateFunction = "absmonth";
			}
			else if((noOfDays/7 >= minDataPoints))
			{
				dateFunction = "absweek";
			}
			else if(noOfDays>=minDataPoints)
			{
				dateFunction = "fulldate";
			}
			else
			{
				// Used when even one bucket per day falls short of minDataPoints. With a positive
				// minimum, a negative span (end before start) also lands here.
				dateFunction = "datetime";
			}
			return dateFunction;
		}
		catch(Exception e)
		{
			return null;
		}
	}

}
