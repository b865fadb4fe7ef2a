/*
 * Turns a natural-language question into chart JSON for a MySQL database. It maps the database
 * name to a numeric id from a cached list built with SHOW DATABASES, has the RAZ engine interpret
 * the question into queries, runs each query's SQL over its own JDBC connection, and converts the
 * rows into chart data with narration and insight JSON attached. Connection details come from
 * SetupRAZAQL's static fields, so those must be set before any call here. The automation path
 * instead returns each query's AQL as JSON together with at most 100 fetched rows. main only
 * writes a small fixed table of quoted values to a CSV file.
 */
package com.zoho.nlp.raz.demo.standalone;

import com.zoho.nlp.analytics.interpretation.VisualizationType;
import com.zoho.nlp.aql.AQLJSONUtils;
import com.zoho.nlp.aql.dataholder.AQLQuery;
import com.zoho.nlp.datamodel.data.DataProvider;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.DescriptiveInsights;
import com.zoho.nlp.insights.InsightService;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.engine.InsightSQLiteEngine;
import com.zoho.nlp.insights.group.InsightPriority;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.aql.AQLQueryExtractor;
import com.zoho.nlp.raz.chart.ChartUtil;
import com.zoho.nlp.raz.chart.ResultSetToChartData;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.raz.dbquery.DBQuery;
import com.zoho.nlp.raz.dbquery.DBQueryFactory;
import com.zoho.nlp.raz.demo.SQLRAZDemoServiceContext;
import com.zoho.nlp.raz.engine.RAZEngine;
import com.zoho.nlp.raz.narration.dataHolder.RAZQueryWithChartInfo;
import com.zoho.nlp.raz.util.RAZUtil;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SQLRAZDemo {

	private static final Logger LOGGER = Logger.getLogger(SQLRAZDemo.class.getName());
	/**
	 * Cache from database id to database name, shared by getDataBases, getDBID and getDBName. Null
	 * means not loaded yet, and each of those methods fills it on first use; updateDataBases sets
	 * it back to null.
	 */
	private static BidirectionalMap<Long, String> dbIDVSDBName = null;
	public static final String INSIGHT_DBCOLUMN_LABEL = "meta";	
	public static final String INSIGHT_DATA_LABEL = "data";
	public static final String INSIGHT_DBTABLE_NAME_LABEL = "tblName";
	public static final String INSIGHT_DBCOLUMN_NAME_LABEL = "colName";
	public static final String INSIGHT_DBCOLUMN_FUNCTION_LABEL = "function";
	public static final String INSIGHT_DBCOLUMN_COLTYPE_LABEL = "colType";
	/**
	 * Prefix of SQLite JDBC URLs.
	 */
	public static final String INSIGHT_CONN_URL = "jdbc:sqlite:";
	public static final String INSIGHT_TEMP_TABLE = "insightsTbl";
	/**
	 * Time zone id used when computing insights in getInsightJSON.
	 */
	public static final String TIME_ZONE = "UTC";
	static {
		// Registers the SQLite JDBC driver once, when the class loads; a missing driver is only
		// logged, not rethrown.
		try {
			Class.forName("org.sqlite.JDBC");
		} catch (ClassNotFoundException ex) {
			LOGGER.log(Level.SEVERE, " Insight Resources not loaded properly", ex);
		}
	}




	/**
	 * Connects to SetupRAZAQL's URL with "/dbName" appended, or with just "/" for a null name so
	 * that no database is selected. Any failure is logged and null is returned, so callers must
	 * check the result before using it.
	 */
	private static Connection getConnection(String dbName) {
		Connection conn = null;
		Properties connectionProps = new Properties();
		connectionProps.put("user", SetupRAZAQL.getUserName());
		connectionProps.put("password", SetupRAZAQL.getPassword());

		try {
			Class.forName("com.mysql.jdbc.Driver").newInstance();
			if (dbName != null) {
				conn = DriverManager.getConnection(SetupRAZAQL.getDbURL() + "/" + dbName, SetupRAZAQL.getUserName(), SetupRAZAQL.getPassword());
			} else {
				conn = DriverManager.getConnection(SetupRAZAQL.getDbURL() + "/", SetupRAZAQL.getUserName(), SetupRAZAQL.getPassword());
			}
			LOGGER.log(Level.INFO, " Database connection established successfully");
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception occured while getting connection", ex);
		}
		return conn;
	}


	/**
	 * The next getDataBases call after this re-reads the server's list.
	 */
	public static void updateDataBases() {
		dbIDVSDBName = null;
		getDataBases();
	}

	/**
	 * The map is assigned before the query runs, so if connecting or querying fails, the cache
	 * stays empty but non-null. It is not retried until updateDataBases, and an empty array is
	 * returned.
	 */
	public static String[] getDataBases() {
		if (dbIDVSDBName == null) {
			dbIDVSDBName = new BidirectionalMap<>();
			Connection conn = null;
			Statement stmt = null;
			ResultSet resultset = null;
			List<String> dbList = new ArrayList<String>();
			try {
				conn = getConnection(null);
				if (conn == null) {
					// Thrown so the catch below logs it and the cache stays empty.
					throw new SQLException("Could not connect to the database server");
				}
				stmt = conn.createStatement();
				resultset = stmt.executeQuery("SHOW DATABASES;");
				if (stmt.execute("SHOW DATABASES;")) {
					resultset = stmt.getResultSet();
				}
				// Ids are given in the order the server lists the databases: the first row gets 0,
				// the second 1, and so on. A database added later can therefore change the ids
				// after a reload.
				long dbCounter = 0;
				while (resultset.next()) {
					String dbName = resultset.getString("Database");
					dbIDVSDBName.put(dbCounter++, dbName);
				}

			} catch (SQLException ex) {
				LOGGER.log(Level.SEVERE, "Exception occured while executing MySQL query", ex);
			} finally {
				// Result set, statement and connection are closed in that order, each in its own
				// try, so one failed close does not stop the others.
				if (resultset != null) {
					try {
						resultset.close();
					} catch (SQLException sqlEx) {
						LOGGER.log(Level.SEVERE, "Exception occured while executing MySQL query", sqlEx);
					}
					resultset = null;
				}
				if (stmt != null) {

					try {
						stmt.close();
					} catch (SQLException sqlEx) {
						LOGGER.log(Level.SEVERE, "Exception occured while executing MySQL query", sqlEx);
					}
					stmt = null;
				}
				if (conn != null) {

					try {
						conn.close();
					} catch (SQLException sqlEx) {
						LOGGER.log(Level.SEVERE, "Exception occured while executing MySQL query", sqlEx);
					}
					conn = null;
				}
			}

		}

		Set<String> dbSet = dbIDVSDBName.getValSet();
		return dbSet.toArray(new String[dbSet.size()]);

	}

	/**
	 * Loads the cache first if needed, then returns the id getDataBases assigned to this name.
	 */
	public static Long getDBID( String dbName ) {
		if( dbIDVSDBName == null ) {
		    getDataBases();
        }
		return dbIDVSDBName.getKey(dbName);
    }
    public static String getDBName( DBDetails dbDetails) {
        // The cast requires the DBDetails id to be a Long, as it is for the DBDetails built in
        // interpret.
        Long dbId = (Long) dbDetails.getDbId();
        if( dbIDVSDBName == null ) {
            getDataBases();
        }
        return dbIDVSDBName.getVal(dbId);
    }
	/**
	 * Each RAZ query becomes one element of the returned array. A query that fails while it runs
	 * or while its chart is built is logged and left out, so the remaining queries still appear.
	 * verbosity is only used to pick the insight priority.
	 */
	public static String interpret(String query, String dbName, boolean isAutomation , String verbosity) throws SQLException, Exception {
	    Long dbID = getDBID(dbName);
	    Properties connectionProperties = getProperties(dbName);
		SQLRAZDemoServiceContext serviceContext = new SQLRAZDemoServiceContext(connectionProperties);
		if (isAutomation) {
			// The automation path builds its own service context and ignores verbosity.
			return interpretForAutomation(query, dbName);
		}
		DBDetails dBDetails = new DBDetails(dbID);
		Language language = RAZUtil.getQueryLanguage(query, "RAZ");
		RAZEngine razEngine = new RAZEngine(dBDetails, serviceContext, Boolean.TRUE);
		razEngine.interpret(query, null, language);
		RAZQuery[] razQueries = razEngine.getQueries();
		JSONArray visJSONArr = new JSONArray();
		
		for (int j = 0; j < razQueries.length; j++) {
			ResultSet rs = null;
			Connection conn = null;
			Statement stmt = null;

			try {
				RAZQueryWithChartInfo razQuery = new RAZQueryWithChartInfo(razQueries[j]);
				String sqlQuery = razQuery.getDBQuery();
				AQLQuery aqlQuery = razQuery.getAQLQuery();
				// The shared service context is given this query's AQL and SQL before
				// getInsightJSON receives it.
				serviceContext.setAqlQuery(aqlQuery);
				serviceContext.setSqlQuery(sqlQuery);
				// Each query uses a new connection, which is closed in the finally block.
				conn = SQLRAZDemo.getConnection(dbName);
				stmt = conn.createStatement();
				rs = stmt.executeQuery(sqlQuery);
				VisualizationType visType = razQuery.getVisualizationType();
				String chartType;
					chartType = ChartUtil.getZohoChartsFormat(visType);
				// Only an UNKNOWN type is recorded as applied in the graph engine; the chart type
				// is derived from visType in every case.
				if(visType!=null && visType==VisualizationType.UNKNOWN) {
					razQuery.setVisualizationTypeAppliedInGraphEngine(visType);
				}
				String narration = razQuery.getInterpretedQuery();
				JSONObject visJSON = ResultSetToChartData.convertSQLResultSetToChartData(aqlQuery, rs, chartType);
				visJSON.put("narration", narration);
				// The object goes into the array before "insights" is added, but the array holds
				// the same object, so the later put still shows in the output.
				visJSONArr.put(visJSON);
				String insightHTML = SQLRAZDemo.getInsightJSON(razQuery, serviceContext, dBDetails, verbosity);
				// A null or empty insight string leaves the "insights" key absent.
				if (insightHTML != null && insightHTML.length() > 0) {
					visJSON.put("insights", insightHTML);
				}
			} catch (Exception e1) {
				LOGGER.log(Level.SEVERE, "Exception occured", e1);
			} finally {
				// An exception thrown by a close here propagates out of interpret.
				if (rs != null) {
					rs.close();
				}
				if (conn != null) {
					conn.close();
				}
				if (stmt != null) {
					stmt.close();
				}
			}
		}
		return visJSONArr.toString();
	}
	 /**
	  * Properties for SQLRAZDemoServiceContext: the database name, plus the URL and credentials
	  * currently held by SetupRAZAQL.
	  */
	 public static Properties getProperties(String dbname){
	        Properties  connectionProperties = new Properties();
	        connectionProperties.put("dbName", dbname);
	        connectionProperties.put("dbURL", SetupRAZAQL.getDbURL());
	        connectionProperties.put("username", SetupRAZAQL.getUserName());
	        connectionProperties.put("password", SetupRAZAQL.getPassword());
	        return connectionProperties;
	}

	/**
	 * This method is used for testing.It will load the AQ in JSON format and Db data for the given queries
	 */
	private static String interpretForAutomation(String query, String dbName) throws Exception  {

		Long dbID = getDBID(dbName);
		Properties connectionProperties = getProperties(dbName);
		SQLRAZDemoServiceContext serviceContext = new SQLRAZDemoServiceContext(connectionProperties);
		DBDetails dBDetails = new DBDetails(dbID);
		RAZEngine razEngine = new RAZEngine(dBDetails,  Boolean.TRUE);
		razEngine.interpret(query, null);
		RAZQuery[] razQueries = razEngine.getQueries();
		// One DBQuery, built from the service context, is used for every query.
		DBQuery dbQuery = DBQueryFactory.getDBQuery(serviceContext);
		AQLQueryExtractor aQLQueryExtractor = null;
		JSONArray resultArray= new JSONArray();
		for (RAZQuery razQuery : razQueries) {
			aQLQueryExtractor = new AQLQueryExtractor(razQuery, serviceContext, dBDetails);
			AQLQuery aQLQuery = aQLQueryExtractor.getAQLQuery();
			// Limits the rows fetched for each query to 100.
			aQLQuery.setDataFetchLimit(100L);
			JSONObject aqlJSONObject = AQLJSONUtils.getALQinJSON(aQLQuery, dBDetails);
			String sqlQuery = dbQuery.getQuery(aQLQuery, dBDetails);
			DataProvider dp = dbQuery.fetchData(sqlQuery);
			JSONArray data = AQLJSONUtils.getAQLData(dp);
			// Each array element pairs the query's AQL JSON with its fetched data.
			JSONObject result=AQLJSONUtils.getAQLandData(aqlJSONObject, data);
			resultArray.put(result);	
		}
		return resultArray.toString();
	}

	/**
	 * Builds insights for one query at the chosen priority and returns their JSON (main narration
	 * and grouped insight narrations), followed by each module's time as "name: Nms</br>" lines
	 * when timing is traced. Insights are computed with English, an empty country code and UTC.
	 */
	private static String getInsightJSON(RAZQueryWithChartInfo razQuery, SQLRAZDemoServiceContext serviceContext, DBDetails dBDetails, String verbosity) throws NLPException {

		InsightService insightService = InsightService.DEFAULT;
		String lang = "en";
		String countryCode = "";
		String insightHTML = "";
		StringBuilder metaStatsBuilder = new StringBuilder("");

		InsightDimension[] insightDimensions = InsightColumnUtil.getInsightDimensions(razQuery.getDimensions(), dBDetails);
		InsightMeasure[] insightMeasures = InsightColumnUtil.getInsightMeasures(razQuery.getMeasures(), dBDetails);
		InsightCriteria[] insightCriteria = InsightColumnUtil.getInsightCriteria(razQuery.getCriteria(), dBDetails);
		TimeZone timeZone = TimeZone.getTimeZone(TIME_ZONE);
		DescriptiveIOConf insightConfiguration = new DescriptiveIOConf(insightService, lang, countryCode, timeZone);
		InsightSQLiteEngine insightSQLiteEngine = new InsightSQLiteEngine(dBDetails, insightConfiguration, serviceContext);

		// Verbosity is matched case-insensitively. Any value other than default, low, medium or
		// high keeps DEFAULT, and a null verbosity throws NullPointerException.
		InsightPriority insightPriority = InsightPriority.DEFAULT;
		switch (verbosity.toLowerCase()) { 
		case "default": 
			insightPriority = InsightPriority.DEFAULT;
			break; 
		case "low": 
			insightPriority = InsightPriority.LOW;

			break; 
		case "medium": 
			insightPriority = InsightPriority.MEDIUM;
			break; 
		case "high": 
			insightPriority = InsightPriority.HIGH ;
			break; 
		
	}

		// The priority is set on the same configuration object the engine was built with, before
		// getInsights runs.
		insightConfiguration.setInsightPriority( insightPriority );
		DescriptiveInsights queryInsights = insightSQLiteEngine.getInsights( insightDimensions, insightMeasures, insightCriteria );

		// The timing lines are appended after the JSON text, so when timings exist the result
		// looks like {...}name: 12ms</br> and is not plain JSON.
		insightHTML = queryInsights.toJSON().toString();
		Map<String, Long> timeStats = queryInsights.getTimeStats().getModuleWiseTime();
		Iterator iterator = timeStats.entrySet().iterator();
		
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
			Long time = (Long) entry.getValue();

			metaStatsBuilder.append(key + ": " + time + "ms</br>");
		}
		insightHTML += metaStatsBuilder.toString();
		return insightHTML;
	}
	 /**
	  * Writes four rows of two values each to a fixed CSV path and overwrites any existing file.
	  * Each value is wrapped in double quotes and each row ends with a newline.
	  */
	 public static void main(String args[]) throws Exception {
		 
		 
		 
			String path = "/Users/demo-user/NetBeansProjects/test/sales1.csv";
			BufferedWriter bw = new BufferedWriter(new FileWriter(path));
			String rowDataArray[][] = { { "1230768000596", "4209139.455499999" }, { "1262304000596", "3549680.8044999978" }, { "1293840000596", "3436816.7020000024" }, { "1325376000596", "3719963.862000003" } };
			for (int i = 0; i < rowDataArray.length; i++) {
				for (int j = 0; j < rowDataArray[i].length; j++) {
					String indvRowData = rowDataArray[i][j];
					bw.write("\"" + indvRowData.toString() + "\"");
					// The comma goes only between values, never after the last one, so a row reads
					// "a","b".
					if (j != rowDataArray[i].length - 1) {
						bw.write(",");
					}
				}
				bw.write("\n");
			}
			bw.flush();
			bw.close();
	 }

}
