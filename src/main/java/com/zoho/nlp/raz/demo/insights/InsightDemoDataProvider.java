/*
 * Answers insight queries in the demo: it turns dimensions, measures and criteria into an AQL
 * query, translates that to SQL, runs the SQL and returns the rows as DataRowWise. The public
 * getData hands off to a private overload that builds the queries and stores them on a
 * SQLRAZDemoServiceContext. A second overload reads both queries back from that context and builds
 * the result. Between them, getInsightInputData packs the fetched rows and per-column metadata
 * into one JSON object, which SQLRAZDemoUtil turns into columns and row data. logToCSV separately
 * writes a row set to a CSV file named after its columns.
 */
package com.zoho.nlp.raz.demo.insights;

import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.analytics.data.AnalyticsDataProvider;
import com.zoho.nlp.aql.AQLJSONUtils;
import com.zoho.nlp.aql.dataholder.AQLDispColumn;
import com.zoho.nlp.aql.dataholder.AQLQuery;
import com.zoho.nlp.aql.dbquery.DBQueryContext;
import com.zoho.nlp.data.DataRowWise;
import com.zoho.nlp.data.RAZData;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.datamodel.data.DataProvider;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.raz.aql.AQLQueryExtractor;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.raz.dbquery.DBQuery;
import com.zoho.nlp.raz.dbquery.DBQueryFactory;
import com.zoho.nlp.raz.demo.SQLRAZDemoServiceContext;
import com.zoho.nlp.raz.demo.SQLRAZDemoUtil;
import com.zoho.nlp.raz.demo.standalone.SQLRAZDemo;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class InsightDemoDataProvider extends AnalyticsDataProvider
{

	@Override
	public RAZData getData(Dimension[] dims, Measure[] measures, Criteria[] criteria, DBDetails dbDetails, Object ctx) {
		// The ctx argument is not used; the call goes straight to the four-argument overload.
		return getData(dims, measures, criteria, dbDetails);
	}
	
	/**
	 * Database properties are looked up by the name taken from dbDetails, and DBQueryFactory picks
	 * the SQL builder from the resulting context.
	 */
	private RAZData getData(Dimension[] dims, Measure[] measures, Criteria[] criteria, DBDetails dbDetails) {
		
		RAZQuery razQuery = new RAZQuery((NLPDetails) null);
		razQuery.addMultipleDimensions(dims);
		razQuery.addMultipleMeasures(measures);
		razQuery.addMultipleCriteria(criteria);
		
		String dbName = SQLRAZDemo.getDBName(dbDetails);
		Properties properties = SQLRAZDemo.getProperties(dbName);
		
		SQLRAZDemoServiceContext context = new SQLRAZDemoServiceContext(properties);
		
		AQLQueryExtractor aqlQueryExtractor = new AQLQueryExtractor(razQuery, context, dbDetails);
		
		AQLQuery aqlQuery = aqlQueryExtractor.getAQLQuery();
		
		DBQuery dbQuery = DBQueryFactory.getDBQuery(context);
		
		String sqlQuery = dbQuery.getQuery(aqlQuery, dbDetails);
		
		// Both queries must be stored on the context before the next call, because
		// getData(context) reads them back and returns null if either is missing.
		context.setAqlQuery(aqlQuery);
		context.setSqlQuery(sqlQuery);
		
		return getData(context);
	}
	
	/**
	 * Returns null unless the context holds both an AQL query and a SQL string; row data is
	 * converted with the JVM default time zone and the US locale.
	 */
	private RAZData getData(SQLRAZDemoServiceContext context) {
		
		RAZData data = null;
		
		AQLQuery aqlQuery = context.getAqlQuery();
		String sqlQuery = context.getSqlQuery();
		
		if(aqlQuery != null && sqlQuery != null) {
			
			JSONObject insightInputData = getInsightInputData(aqlQuery, sqlQuery, context);
			
			InsightColumn[] dbColumns = SQLRAZDemoUtil.getInsightDBColumns(insightInputData);
			data = (DataRowWise) SQLRAZDemoUtil.getInsightDBRowData(dbColumns, insightInputData, TimeZone.getDefault(), Locale.US);
		}
		
		return data;
	}
	
	/**
	 * Builds a JSON object of the form {"meta": [...], "data": [...]} with one meta entry per
	 * display column, in the AQL query's order.
	 */
	private JSONObject getInsightInputData(AQLQuery aqlQuery, String sqlQuery, DBQueryContext context) {

		// A new DBQuery is taken from the factory for the same context to run the SQL.
		DBQuery dbQuery = DBQueryFactory.getDBQuery(context);								

		DataProvider dp = dbQuery.fetchData(sqlQuery);

		JSONArray data = AQLJSONUtils.getAQLData(dp);
		
		AQLDispColumn[] aqlDispCols = aqlQuery.getDispCols();

		JSONArray metaArr = new JSONArray();
		
		for(AQLDispColumn aqlDispCol : aqlDispCols) {

			String tblName = aqlDispCol.getTblName();
			String colName = aqlDispCol.getColName();
			// The column type is stored as its enum ordinal, so reordering that enum changes the
			// numbers written here.
			int colType = aqlDispCol.getColumnType().ordinal();
			String razFunction = aqlDispCol.getRAZFunction();
						
			JSONObject metaJSONObj = new JSONObject();
			metaJSONObj.put("tblName", tblName);
			metaJSONObj.put("colName", colName);
			metaJSONObj.put("function", razFunction);
			metaJSONObj.put("colType", colType);
			
			metaArr.put(metaJSONObj);
		}

		JSONObject insightJSON = new JSONObject();
		insightJSON.put("meta", metaArr);
		insightJSON.put("data", data);
		
		return insightJSON;
	}
	
	/**
	 * Header columns are the dimensions followed by the measures; the criteria are not used.
	 */
	public void logToCSV(InsightDimension[] dims, InsightMeasure[] measure, InsightCriteria[] criteria, DataRowWise dbRowData) {
		
		List<InsightColumn> colList = new ArrayList<InsightColumn>();
		colList.addAll(Arrays.asList(dims));
		colList.addAll(Arrays.asList(measure));
		InsightColumn[] dbCols = colList.toArray(new InsightColumn[colList.size()]);
		
		writeCSVFile(dbCols, dbRowData);
	}
	
	private void writeCSVFile(InsightColumn[] insightMetaArr, DataRowWise dbRowData) {

		// Output directory, fixed; the file name is appended to it.
		String file = "/home/local/EXAMPLECORP/demo-user/Documents/logs/sqlite/";

		String[][] rowData = dbRowData.getData();
		BufferedWriter fw = null;

		try {

			String fileName = "";

			StringBuilder colHeaderBuilder = new StringBuilder("");
			for (int i = 0; i < insightMetaArr.length; i++) {
				InsightColumn dbCol = insightMetaArr[i];
				colHeaderBuilder.append(dbCol.getDBColumnName());
				// File name is the column names joined with no separator, for example columns
				// Region and Sales give RegionSales.csv.
				fileName += dbCol.getDBColumnName();
				if (i != insightMetaArr.length-1) {
					colHeaderBuilder.append(",");
				}
			}

			// The append flag is false, so an existing file with the same name is overwritten.
			fw = new BufferedWriter(new FileWriter(file + fileName + ".csv", Boolean.FALSE));

			fw.write(colHeaderBuilder.toString().trim());
			fw.write("\n");

			for (int i = 0; i < rowData.length; i++) {
				for (int j = 0; j < rowData[i].length; j++) {
					String indvRowData = rowData[i][j];
					// Every cell is wrapped in double quotes.
					fw.write("\"" + indvRowData.toString() + "\"");
					// A comma follows each cell except the one at the last metadata column index.
					if (j != insightMetaArr.length-1) {
						fw.write(",");
					}
				}
				fw.write("\n");
			}

			fw.flush();
			fw.close();

		}

		catch (Exception e) {
		}
	}

}
