/*
 * Finds the earliest and latest values of a date dimension with a single query that selects MIN
 * and MAX of that column through the data processor, then wraps the pair in a Date. The processor
 * configuration is rebuilt on each call from the meta, engine configuration, data operator and
 * in-memory cache held in the fields. The cells of the returned row are matched to the two
 * requested columns by their database alias, not by position.
 */
package com.zoho.nlp.computationengine.Finder;

import com.zoho.nlp.computationengine.Date;
import com.zoho.nlp.computationengine.OngoingDateDetails;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.dataoperator.CEDataOperator;
import com.zoho.nlp.computationengine.dataprocessor.CEDataProcessor;
import com.zoho.nlp.computationengine.dataprocessor.util.CellInfo;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryData;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryFunction;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryRowData;
import com.zoho.nlp.computationengine.helper.CEInmemoryDataCache;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DateEngine
{
	private final Meta meta;
	private final CEDataProcessor dataProcessor;
	private final CEConfiguration cNEngineConfiguration;
	private final CEDataOperator cEDataOperator;
	private final CEInmemoryDataCache cEDataCache;
	private final static Logger LOGGER = Logger.getLogger(DateEngine.class.getName());

	public DateEngine(Meta meta, CEDataProcessor dataProcessor, CEDataOperator cEDataOperator, CEInmemoryDataCache cEDataCache, CEConfiguration cNEngineConfiguration) 
	{
		this.meta = meta;
		this.dataProcessor = dataProcessor;
		this.cEDataOperator = cEDataOperator;
		this.cEDataCache = cEDataCache;
		this.cNEngineConfiguration = cNEngineConfiguration;
	}

	public Date getStartEndDates(ComputationDimension dateDimension) throws Exception
	{
		LOGGER.log(Level.INFO,"Date Engine : getStartEndDates() call");
		List<QueryColumn> dateQuerySelectCols = new ArrayList<>();
		// Both columns wrap the same dimension and differ only in the aggregate function; the
		// matching loop below relies on their aliases being different.
		QueryColumn startDateQueryCol = new QueryColumn(dateDimension, QueryFunction.MIN);
		QueryColumn endDateQueryCol = new QueryColumn(dateDimension, QueryFunction.MAX);
		
		dateQuerySelectCols.add(startDateQueryCol);
		dateQuerySelectCols.add(endDateQueryCol);

		// Only the two aggregate columns and a freshly built processor config are passed; every
		// other argument is null.
		QueryData minMaxDate = dataProcessor.getQueryData(dateQuerySelectCols.toArray(new QueryColumn[dateQuerySelectCols.size()]), null, null, null, null, null, null, ComputationUtil.getDataProcessorConfig(meta, cNEngineConfiguration, cEDataOperator, cEDataCache));
		LOGGER.log(Level.INFO,"Date Engine : getStartEndDates() queryData successful");
		Long startDate = null;
		Long endDate = null;
		QueryRowData[] minMaxQryData = minMaxDate.getSQLRowData();
		 
		// Any row count other than exactly one, including no rows at all, leaves both dates null,
		// and the method then returns null.
		if (minMaxQryData != null && minMaxQryData.length == 1)
		{
			CellInfo[] cellInfoArr = minMaxQryData[0].getCellInfoArr();
			
			for (int i = 0; i < cellInfoArr.length; i++)
			{
				CellInfo cellInfo =	cellInfoArr[i];
				QueryColumn qryCol = cellInfo.getQueryColumn();
			
				if(qryCol.getDBAliasColName().equals(startDateQueryCol.getDBAliasColName()))
				{	
					// If this cell holds null, for example MIN over a column with no values,
					// Long.parseLong throws NumberFormatException and the exception leaves this
					// method.
					startDate = Long.parseLong(cellInfo.getValue());
				}
				else if (qryCol.getDBAliasColName().equals(endDateQueryCol.getDBAliasColName()))
				{
					endDate = Long.parseLong(cellInfo.getValue());
				}
			}
		}	
		// Null is returned only when both bounds are missing; if just one was found, the Date is
		// built with the other still null.
		if (startDate == null && endDate == null)
		{
			return null;
		}
		// The first ongoing-date flag is fixed to false, while the exclusion flag comes from the
		// engine configuration.
		return new Date(meta, new OngoingDateDetails(false, cNEngineConfiguration.isOngDateExcluded(), null), startDate, endDate);
	}

}
