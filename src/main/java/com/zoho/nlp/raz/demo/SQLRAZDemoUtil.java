/*
 * Loads a comma-separated data file into a SQL table over JDBC, and moves insight query metadata
 * and result rows between JSON and insight column objects. main describes twelve columns of an
 * Orders table, createTable issues a CREATE TABLE with types from getMySQLDataType, and
 * updateDBWithTable then reads the file through getTableData and inserts every row in a single
 * transaction, binding each value with insertData by its column type. createTable has to run
 * first, since the insert expects the table to exist. getInsightMeta writes display columns into a
 * "meta" JSON array that getInsightDBColumns reads back into measures and dimensions, and
 * getInsightDBRowData matches each "data" row to those columns by position.
 */
package com.zoho.nlp.raz.demo;

import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.aql.dataholder.AQLDispColumn;
import com.zoho.nlp.aql.dataholder.AQLQuery;
import com.zoho.nlp.data.DataRowWise;
import com.zoho.nlp.data.RAZData;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DataType;
import com.zoho.nlp.insights.db.inmemory.sqlite.SQLiteDataType;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.chart.ChartUtil;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.util.NLPUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SQLRAZDemoUtil 
{
	/**
	 * The dot is escaped with a backslash, so the entries are written to be used as regular
	 * expressions.
	 */
	private static final String[] DATE_SEPERATORS = new String[] {",", "/", "-", "\\.", "", ":"}; //No I18N
	/**
	 * Records are logged under RAZUtil's logger name, not this class's name.
	 */
	private static final Logger LOGGER = Logger.getLogger(RAZUtil.class.getName());
	
	/**
	 * Any exception while building or running the statement is logged and not rethrown, so main
	 * goes on to the insert even if the create fails.
	 */
	public static void createTable(String dbURL, String dbUser, String dbPass, String dbName, String tName, String tableDataFile, ColumnProp[] columnPropArr) throws IOException, SQLException
	{
		Connection conn = null;
		Statement stmt = null;
		try
		{
			StringBuilder queryBuilder = new StringBuilder("");
			queryBuilder.append("create table ");
			queryBuilder.append(tName);
			queryBuilder.append("(");
			// Columns are written in array order. For example, Order_ID as POSITIVE_NUMBER and
			// Order_Date as DATE give "create table Orders(Order_ID bigint(19),Order_Date
			// datetime)".
			for (int i = 0; i < columnPropArr.length; i++)
			{
				ColumnProp columnProp = columnPropArr[i];
				ColumnType columnType = columnProp.getColType();
				String columnName = columnProp.getColName();
				queryBuilder.append(columnName);
				queryBuilder.append(" ");
				String mysqlDataType = getMySQLDataType(columnType);
				queryBuilder.append(mysqlDataType);
				if(i != columnPropArr.length - 1)	//No I18N	//if not the last value
				{	
					queryBuilder.append(",");
				}
			}
			queryBuilder.append(")");
			String query = queryBuilder.toString();
			// The JDBC URL is the base URL with "/" and the database name appended.
			conn = DriverManager.getConnection(dbURL + "/" + dbName, dbUser, dbPass);	//No I18N
			stmt = conn.createStatement();
			stmt.executeUpdate(query);
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Exception occured while reading table meta info", e);
		}
		finally
		{
			if(conn != null)
			{
				conn.close();
			}
			if(stmt != null)
			{
				stmt.close();
			}
		}
	}

	public static void updateDBWithTable(String dbURL, String dbUser, String dbPass, String dbName, String tName, String tableDataFile, ColumnProp[] columnPropArr) throws SQLException, NLPException
	{
		// An empty data file makes get(0) throw IndexOutOfBoundsException here, before any
		// connection is opened.
		List<String[]> contentList = getTableData(tableDataFile, columnPropArr.length);
		// getTableData skips the file's first line, so this is the first data row, not the header
		// line.
		String[] tblHeader = contentList.get(0);
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("insert into ");
		queryBuilder.append(tName);
		queryBuilder.append(" (");
		
		// Names and "?" markers follow columnPropArr order, so values in each row are bound by
		// position and the file's columns must be in that same order.
		for (int i = 0; i < columnPropArr.length; i++)
		{
			queryBuilder.append(columnPropArr[i].getColName());
			if(i < tblHeader.length - 1)	//No I18N
			{
				queryBuilder.append(",");	//No I18N
			}
		}
		queryBuilder.append(" )");
		
		queryBuilder.append(" values (");
		for (int i = 0; i < columnPropArr.length; i++)
		{
			queryBuilder.append("?");		//No I18N
			if(i < tblHeader.length - 1)	//No I18N
			{
				queryBuilder.append(",");	//No I18N
			}
		}
		queryBuilder.append(" )");
		String query = queryBuilder.toString();
		PreparedStatement stmt = null;
		Connection conn = null;
		
		try
		{
			conn = DriverManager.getConnection(dbURL + "/" + dbName, dbUser, dbPass);	//No I18N
			// With auto-commit off, no row is kept unless all rows insert and the commit below
			// runs.
			conn.setAutoCommit(false);
			stmt = conn.prepareStatement(query);
			// Every row is bound and executed on the one prepared statement, one insert per row.
			// Row values past columnPropArr.length throw on columnPropArr[j], and the exception is
			// logged, the load is rolled back and an SQLException is thrown.
			for (int i = 0; i < contentList.size(); i++)
			{
				String[] contentArr = contentList.get(i);
				for (int j = 0; j < contentArr.length; j++)
				{
					ColumnProp columnProp = columnPropArr[j];
					ColumnType columnType = columnProp.getColType();
					String dateFormat = columnProp.getDateFormat();
					String content = contentArr[j];
					insertData(content, dateFormat, columnType, j+1, stmt);
				}
				stmt.executeUpdate();
			}
			conn.commit();
		}
		catch (Exception e) 
		{
			// The rollback discards every row inserted so far, and the cause is wrapped in an
			// SQLException for the caller.
			LOGGER.log(Level.SEVERE, "Exception occured while reading table meta info", e);
			if(conn != null)
			{
				conn.rollback();
			}
			throw new SQLException(e);
		}
		finally
		{
			if(conn != null)
			{
				conn.close();
			}
			if(stmt != null)
			{
				stmt.close();
			}
		}
	}

	/**
	 * Returns the column names in the same order as the given array.
	 */
	private String[] getColNames(ColumnProp[] columnPropArr) 
	{
		List<String> colNames = new ArrayList<>();
		for (ColumnProp columnProp : columnPropArr) 
		{
			colNames.add(columnProp.getColName());
		}
		return colNames.toArray(new String[colNames.size()]);
	}

	public static List<String[]> getTableData(String tableDataFile, int totalColumns) throws NLPException 
	{
		List<String[]> tableData = new ArrayList<>();
		String fileContents[] = NLPUtil.readFileContents(tableDataFile);
		// Starts at 1, so the file's first line is always skipped as a header.
		for (int i = 1; i < fileContents.length; i++) 
		{
			// The split does no quoting, so a comma inside a value splits it. Trailing empty
			// values are dropped by split, while an empty value between two commas stays an empty
			// string rather than null.
			String[] tempContents = fileContents[i].split(","); //NOI18N
			List<String> content = new ArrayList<>();
			content.addAll(Arrays.asList(tempContents));
			// For example, with totalColumns 4 and the line "1,2", content has size 2, j runs 1
			// and 2, and two nulls are added, giving ["1","2",null,null]. Lines that already have
			// totalColumns or more values are left as they are.
			for (int j = content.size()-1; j < totalColumns-1; j++) //pad missing trailing values with null
			{
				content.add(null);
			}
			tableData.add(content.toArray(new String[content.size()]));
		}
		return tableData;
	}

	/**
	 * To get the timestamp in ms for the given date string
	 */
	public static Long getTimeInMS(String dateStr, String dateFormat) throws ParseException
	{
		// A new formatter is built on each call, so no formatter state is shared between calls.
		// Parsing uses the JVM's default time zone and locale.
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		Date date = sdf.parse(dateStr);
		return date.getTime();
	}

	/**
	 * Returns the MySQL column type for the given column type
	 */
	private static String getMySQLDataType(ColumnType columnType) 
	{
		// A null type, or any type not listed below such as AUTO, gets "text".
		if(null != columnType)
		{
			switch(columnType)
			{
				case GEO:
				case PLAIN:
				case EMAIL:
					return "varchar(100)";	//No I18N
				case MULTI_LINE:
				case URL:
					return "text";	//No I18N
				case PERCENT:
				case CURRENCY:
				case DECIMAL_NUMBER:
					return "double";	//No I18N
				case BOOLEAN:
					return "tinyint(1)";	//No I18N
				case POSITIVE_NUMBER:
				case NUMBER:
					return "bigint(19)";	//No I18N
				case DATE:
					return "datetime";	//No I18N
				default:
				break;
			}
		}
		return "text";	//No I18N
	}
	
	/**
	 * index is the 1-based JDBC parameter position. It is j+1 for the j-th value of a row.
	 */
	private static void  insertData(String data, String dateFormat, ColumnType columnType, int index, PreparedStatement stmt) throws SQLException, ParseException
	{
		if(null != columnType)
		{
			switch(columnType)
			{
				case GEO:
				case PLAIN:
				case EMAIL:
				stmt.setString(index, data);
				break;
				case MULTI_LINE:
				case URL:
				stmt.setString(index, data);
				break;
				case PERCENT:
				case CURRENCY:
				case DECIMAL_NUMBER:
						if(data != null)
						{
							// Double.valueOf throws NumberFormatException for text such as "" or
							// "n/a". The exception ends the whole load.
							stmt.setDouble(index, Double.valueOf(data));
						}
						else
						{
							stmt.setNull(index, Types.DOUBLE); //set null when data is missing 
						}
				
				break;
				case BOOLEAN:
						if(data != null)
						{
							stmt.setShort(index, getBooleanValue(data));					
						}
						else
						{
							stmt.setNull(index, Types.TINYINT);
						}
				break;
				case POSITIVE_NUMBER:
				case NUMBER:
						if(data != null)
						{
							// Long.valueOf accepts only whole numbers, so "3.0" or "" throws
							// NumberFormatException.
							stmt.setLong(index, Long.valueOf(data));					
						}
						else
						{
							stmt.setNull(index, Types.INTEGER);
						}
				break;
				case DATE:
						if(data != null)
						{
							// java.sql.Timestamp takes epoch milliseconds. A value that does not match
							// dateFormat throws ParseException and ends the whole load through the
							// catch in updateDBWithTable.
							stmt.setTimestamp(index, new java.sql.Timestamp(getTimeInMS(data, dateFormat)));								
						}
						else
						{
							stmt.setNull(index, Types.BIGINT); //set null when data is missing 
						}
				break;
				default:
				break;
			}
		}
	}

	/**
	 * Comparison ignores case, so "YES" and "True" give 1. Any other text, including "1", gives 0.
	 */
	private static short getBooleanValue(String data) 
	{
		if(data.equalsIgnoreCase("yes") || data.equalsIgnoreCase("true")) //No I18N
		{
			return 1;
		}
		return 0;
	}
	
	public static void main(String[] args) throws NLPException, SQLException, IOException
	{ 
		// Arguments are, in order: data file path, base JDBC URL, user, password, database name.
		String tableFile = args[0];
		String tableName = "Orders"; //No I18N
		String dbURL = args[1];
		String dbUser = args[2];
		String dbPass = args[3];
		String dbName = args[4];
		
		List<ColumnProp> columnPropList = new ArrayList<>();
		ColumnProp columnProp1 = new ColumnProp("Order_ID", ColumnType.POSITIVE_NUMBER); //No I18N
		ColumnProp columnProp2 = new ColumnProp("Product_ID", ColumnType.POSITIVE_NUMBER); //No I18N
		ColumnProp columnProp3 = new ColumnProp("Customer_ID", ColumnType.POSITIVE_NUMBER); //No I18N
		ColumnProp columnProp4 = new ColumnProp("Order_Date", ColumnType.DATE); //No I18N
		columnProp4.setDateFormat("yyyy-MM-dd HH:mm:ss");  //No I18N
		ColumnProp columnProp5 = new ColumnProp("Order_Priority", ColumnType.PLAIN); 	//No I18N
		ColumnProp columnProp6 = new ColumnProp("Order_Quantity", ColumnType.POSITIVE_NUMBER); //No I18N
		ColumnProp columnProp7 = new ColumnProp("unit_price", ColumnType.DECIMAL_NUMBER); //No I18N
		ColumnProp columnProp8 = new ColumnProp("profit", ColumnType.DECIMAL_NUMBER); //No I18N
		ColumnProp columnProp9 = new ColumnProp("Sales", ColumnType.DECIMAL_NUMBER);	//No I18N
		ColumnProp columnProp10 = new ColumnProp("Discount", ColumnType.DECIMAL_NUMBER);	//No I18N
		ColumnProp columnProp11 = new ColumnProp("ship_mode", ColumnType.PLAIN);	//No I18N
		ColumnProp columnProp12 = new ColumnProp("shipping_cost", ColumnType.DECIMAL_NUMBER);	//No I18N
		columnPropList.add(columnProp1);
		columnPropList.add(columnProp2);
		columnPropList.add(columnProp3);
		columnPropList.add(columnProp4);
		columnPropList.add(columnProp5);
		columnPropList.add(columnProp6);
		columnPropList.add(columnProp7);
		columnPropList.add(columnProp8);
		columnPropList.add(columnProp9);
		columnPropList.add(columnProp10);
		columnPropList.add(columnProp11);
		columnPropList.add(columnProp12);
		
		// The same column list is passed to both calls, so the created table and the insert
		// statement name the same columns in the same order.
		createTable(dbURL, dbUser, dbPass, dbName, tableName, tableFile, columnPropList.toArray(new ColumnProp[columnPropList.size()]));
		updateDBWithTable(dbURL, dbUser, dbPass, dbName, tableName, tableFile, columnPropList.toArray(new ColumnProp[columnPropList.size()]));
		
	}
	
	public static InsightColumn[] getInsightDBColumns(JSONObject insightDataJSON)
	{
		List<InsightColumn> insightDBCols = new ArrayList<InsightColumn>();
		// Each meta entry holds the keys tblName, colName, colType and function, as getInsightMeta
		// writes them.
		JSONArray metaArr = insightDataJSON.getJSONArray("meta");
		if(metaArr != null)
		{
			for (int i = 0; i < metaArr.length(); i++)
			{
				JSONObject metaObj = metaArr.getJSONObject(i);
				String tableName = metaObj.getString("tblName");
				String colName = metaObj.getString("colName");
				int colType = metaObj.getInt("colType");
				String function = metaObj.getString("function");
				Function functionType = AnalyticsInterpretationUtil.getFunctionType(function);
				// colType is read as an ordinal of ColumnType, which matches the ordinal() that
				// getInsightMeta stores.
				ColumnType columnType = ColumnType.values()[colType];
				getDBDataType(columnType);
				// DATE is tested first, so a date column always becomes an InsightDimension, even
				// if the measure types include DATE.
				if(columnType == ColumnType.DATE)
				{
					InsightDimension dateDimension = new InsightDimension(Long.MIN_VALUE, Long.MAX_VALUE, Long.MIN_VALUE, tableName, colName, columnType,functionType);
					insightDBCols.add(dateDimension);
				}
				else if(InsightFinderUtil.getMeasureColumnTypes().contains(columnType))
				{
					InsightMeasure measure = new InsightMeasure(Long.MIN_VALUE, Long.MAX_VALUE, Long.MIN_VALUE, tableName, colName, columnType,functionType);
					insightDBCols.add(measure);
				}
				else if(InsightFinderUtil.getDimensionColTypes().contains(columnType))
				{
					InsightDimension dimension = new InsightDimension(Long.MIN_VALUE, Long.MAX_VALUE, Long.MIN_VALUE, tableName, colName, columnType,functionType);
					insightDBCols.add(dimension);
				}
			}
		}
		return insightDBCols.toArray(new InsightColumn[insightDBCols.size()]);
	}

	private static JSONObject getInsightMeta(AQLQuery aqlQuery)
	{
		// Entries are written in display column order. getInsightDBRowData matches row values to
		// columns by this order.
		AQLDispColumn[] aqlDispCols = aqlQuery.getDispCols();
		JSONArray metaArr = new JSONArray();
		for (AQLDispColumn aqlDispCol : aqlDispCols) 
		{
			String tblName = aqlDispCol.getTblName();
			String colName = aqlDispCol.getColName();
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
		return insightJSON;
	}

	private static String getDateFormat(Function function) 
	{
		// A null function throws NullPointerException at this switch.
		switch(function)
		{
			case YEAR:
			return "yyyy";
			case QUARTER:
			return "Q";
			case MONTH:
			return "MM";
			case WEEK:
			return "W";
			case DAY:
			return "dd";
			case HOUR:
			return "HH";
			case MINUTE:
			return "mm";
			case WEEKDAY:
			// WEEKDAY, and any function not listed here, gives null.
			return null;
			case ABS_QUARTER:
			return "Q yyyy";
			case ABS_WEEK:
			return "W yyyy";
			case ABS_MONTH:
			return "MM yyyy";
			case FULLDATE:
			return "dd-MM-yyyy";
			case DATE_TIME:
			// Here "mm" in the day position is minutes, not month. "MM" is month.
			return "dd-mm-yyyy HH:mm:ss";
		}
		return null;
	}
	
	public static RAZData getInsightDBRowData(InsightColumn[] insightMeta, JSONObject insightDataJSON, TimeZone timeZone, Locale locale)
	{
		DataRowWise dbRowData = null;
		JSONArray dataArr = null;
		// Without a "data" key the method returns null, not an empty RAZData.
		if(insightDataJSON.has("data"))
		{
			dataArr = insightDataJSON.getJSONArray("data");
		}
		// Each row must have exactly this many values, one for each insight column, in the same
		// order.
		int columnsSize = insightMeta.length;
		if(dataArr != null)
		{
			dbRowData = new DataRowWise();
			for (int i = 0; i < dataArr.length(); i++)
			{
				String[] indvDataArr = new String[columnsSize];
				// Rows must be stored as Java Object arrays. A JSONArray element would fail this
				// cast with ClassCastException.
				Object[] indvDataJSONArr = (Object[]) dataArr.get(i);
				int indvDataLen = indvDataJSONArr.length;
				// One row of the wrong length makes the whole call return null, and rows already
				// built are discarded. This happens when getInsightDBColumns dropped a column the
				// rows still carry.
				if(indvDataLen != columnsSize)
				{
					return null;
				}
				for (int j = 0; j < indvDataLen; j++) 
				{
					InsightColumn insightDBCol = insightMeta[j];
					ColumnType colType = insightDBCol.getColumnType();
					Function function = insightDBCol.getFunction();
					String indvData = null;
					if(indvDataJSONArr[j] != null)	//Ignoring null values
					{
						indvData = indvDataJSONArr[j].toString();
					}
					// A null date value is kept as null.
					if(colType == ColumnType.DATE && indvData != null)
					{
						// A date value must be a whole number in text form, or Long.parseLong
						// throws NumberFormatException.
						Long val = Long.parseLong(indvData);
						// The zone offset at that instant is added, including daylight saving time. For a
						// zone at UTC+05:30, 19800000 ms is added to the value from getTimeStamp.
						Long unixTime = ChartUtil.getTimeStamp(val,function);
						int rawOffSet = timeZone.getOffset(unixTime);
						indvData = unixTime + rawOffSet + "";
					}
					indvDataArr[j] = indvData;
				}
				dbRowData.addData(indvDataArr);
			}
		}
		return dbRowData;
	}

	/**
	 * To get corresponding SQLite DataType
	 * 
	 * @param colType
	 * 
	 *            ColumnType
	 * @return SQLite DataType
	 */
	private static DataType getDBDataType(ColumnType colType) 
	{
		// A null colType throws NullPointerException at this switch.
		switch (colType) 
		{
			case PLAIN:
			case EMAIL:
			case GEO:
			case URL:
			case AUTO:
			case PERSON:
			case ORG:
			case ENUM:
			return SQLiteDataType.VARCHAR_100;
			
			case MULTI_LINE:
			return SQLiteDataType.TEXT;
			
			case NUMBER:
			case POSITIVE_NUMBER:
			return SQLiteDataType.BIG_INT_20;
			
			case DECIMAL_NUMBER:
			case CURRENCY:
			case PERCENT:
			return SQLiteDataType.DOUBLE;
			
			case DATE:
			return SQLiteDataType.DATETIME;	
			
			case BOOLEAN:
			return SQLiteDataType.TINY_INT_1;
	
			// Unlike getMySQLDataType, which gives text for unlisted types, any type not listed
			// here gets VARCHAR_100.
			default:
			return SQLiteDataType.VARCHAR_100;
		}
	}
}
