/*
 * Maps the date function that AnalyticsFunctionUtil picks for a column to a granularity word such
 * as "daily" or "monthly". The column's values are first loaded through PrimaryColumnDataAPI,
 * using the cluster, table and column IDs from the metadata, and then passed along with that
 * metadata.
 */
package com.zoho.nlp.raz.function;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.function.AnalyticsFunctionUtil;
import com.zoho.nlp.datamodel.data.ColumnData;
import com.zoho.nlp.datamodel.data.PrimaryColumnDataAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

public class EntityFunctionUtil
{
	public static String getInitialDateFunctionBasedOnStartAndEndDate(MetaDataInfo columnDetails, DBDetails dBDetails) throws Exception
	{
		ColumnData columnValues=PrimaryColumnDataAPI.getColumnData(new IDHolder(columnDetails.getClusterID(),columnDetails.getTableID(),columnDetails.getColumnID()),dBDetails);
		String function=AnalyticsFunctionUtil.getDateFunctionBasedOnStartAndEndDate(columnDetails, columnValues, dBDetails);
		switch(function)
		{
			case "datetime":
			return "hourly";
			case "fulldate":
			return "daily";
			case "absweek":
			return "weekly";
			case "absmonth":
			return "monthly";
			case "absquarter":
			return "quarterly";
			case "year":
			return "yearly";	
		}
		// Any function name outside the six cases gives null, so callers must handle a null
		// granularity.
		return null;
	}
}
