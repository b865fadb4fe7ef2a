/*
 * Builds AQL queries by hand from the column metadata the data model holds for the sales database,
 * turns each into SQL with AQLEngine, and checks both fragments of the SQL text and the rows that
 * JDBC returns for it. The database and its models are prepared once, and every helper reads the
 * static dbDetails that setup yields. Each test runs inside an NLPThreadLocal that is opened with
 * the service name and language and closed afterwards. The helpers dim, mea and filter wrap the
 * first metadata match of a table and column into display or filter columns; sql builds a fresh
 * engine per query, and rows joins the cells of each result row with "|".
 */
package com.zoho.nlp.aql.query.queryBuilder;

import static com.zoho.nlp.raz.demo.SalesTestDatabase.DB_NAME;
import static com.zoho.nlp.raz.demo.SalesTestDatabase.DB_URL;
import static com.zoho.nlp.raz.demo.SalesTestDatabase.PASSWORD;
import static com.zoho.nlp.raz.demo.SalesTestDatabase.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.aql.AQLJSONUtils;
import com.zoho.nlp.aql.dataholder.AQLColumnCategory;
import com.zoho.nlp.aql.dataholder.AQLDispColumn;
import com.zoho.nlp.aql.dataholder.AQLFilterColumn;
import com.zoho.nlp.aql.dataholder.AQLJoinType;
import com.zoho.nlp.aql.dataholder.AQLOrder;
import com.zoho.nlp.aql.dataholder.AQLOrderType;
import com.zoho.nlp.aql.dataholder.AQLQuery;
import com.zoho.nlp.aql.query.queryBuilder.expressionBuilder.AQLExpressionBuilder;
import com.zoho.nlp.aql.query.queryBuilder.expressionBuilder.AQLFilterConstants;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.demo.SalesTestDatabase;
import com.zoho.nlp.raz.demo.standalone.SQLRAZDemo;
import com.zoho.nlp.raz.engine.RAZAQLImpl;
import com.zoho.nlp.threadlocal.NLPThreadLocal;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * AQL to SQL as the question job does it: AQLEngine with RAZAQLImpl over the data model and graph
 * that MySQLRAZDMMeta reads from a MySQL/MariaDB database made from src/test/resources/sales.sql
 * (customers, and orders referring to them). Each SQL text is also run, and its rows checked.
 */
public class AQLEngineTest
{
	/**
	 * Null until createDatabase runs, and every helper and test reads it, so nothing here can run
	 * before that setup.
	 */
	private static DBDetails dbDetails;

	@BeforeAll
	public static void createDatabase() throws Exception
	{
		SalesTestDatabase.createAndLoadModels();
		SQLRAZDemo.updateDataBases();
		// The DBDetails is made from the id found for DB_NAME, which is looked up only after the
		// demo's databases have been updated.
		dbDetails = new DBDetails(SQLRAZDemo.getDBID(DB_NAME));
	}

	@BeforeEach
	public void openThreadLocal()
	{
		// The thread-local is opened before its attributes are set, and it is closed after each
		// test so that one test's service and language do not stay on the thread for the next.
		NLPThreadLocal.init();
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", "RAZ");
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE", Language.ENGLISH);
	}

	@AfterEach
	public void closeThreadLocal()
	{
		NLPThreadLocal.close();
	}

	@Test
	public void sumOfMeasureByDimensionOfRelatedTable() throws Exception
	{
		AQLQuery query = new AQLQuery(AQLJoinType.LEFT_JOIN, 100L, 0L, Boolean.TRUE);
		query.addDispCol(dim("customers", "region", "GROUPBY"));
		query.addDispCol(mea("orders", "sales", "SUM"));
		// Order positions count the display columns from 1, so 2 is the sales sum and the rows
		// come out largest first.
		query.addOrderCol(new AQLOrder(2, AQLOrderType.DESCENDING));

		String sql = sql(query);
		// The orders table is reached through the alias TC_1, and both tables appear quoted with
		// backticks.
		assertTrue(sql.contains("SUM(TC_1.sales)"), sql);
		assertTrue(sql.contains("`customers`") && sql.contains("`orders`"), sql);
		// Each row is a region and its summed sales, with two decimals as the database returns
		// them, falling from 8450.00 to 4190.00 as the descending order asks.
		assertEquals("[East|8450.00, West|6220.00, South|5390.00, North|4190.00]", rows(sql).toString(), sql);

		JSONObject json = AQLJSONUtils.getALQinJSON(query, dbDetails);
		// The JSON keeps the display columns in the order they were added, and its order list
		// pairs position 2 with false, which here stands for the descending order.
		assertEquals("customers", json.getJSONArray("selectlist").getJSONObject(0).getString("tablename"), json.toString());
		assertEquals("sales", json.getJSONArray("selectlist").getJSONObject(1).getString("columnname"), json.toString());
		assertEquals("[[2,false]]", json.getJSONArray("orderlist").toString());
	}

	@Test
	public void filterValuesWithQuoteAndExclusion() throws Exception
	{
		AQLQuery query = new AQLQuery(AQLJoinType.LEFT_JOIN, null, null, Boolean.TRUE);
		query.addDispCol(dim("orders", "product", "GROUPBY"));
		query.addDispCol(mea("orders", "sales", "SUM"));
		// The second value holds a quote and a backslash that the SQL must carry as plain text; no
		// product has that name, so the statement still runs and only Laptop's row comes back.
		query.addFilterCol(filter("orders", "product", "GROUPBY", 1, true, new JSONArray().put("Laptop").put("O'Brien's \\ desk")));
		String sql = sql(query);
		assertEquals("[Laptop|10750.00]", rows(sql).toString(), sql);

		query = new AQLQuery(AQLJoinType.LEFT_JOIN, null, null, Boolean.TRUE);
		query.addDispCol(dim("orders", "category", "GROUPBY"));
		query.addDispCol(mea("orders", "quantity", "SUM"));
		// With included set to false the listed products are left out, and the rows are ordered by
		// the first display column, the category.
		query.addFilterCol(filter("orders", "product", "GROUPBY", 1, false, new JSONArray().put("Pen").put("Notebook")));
		query.addOrderCol(new AQLOrder(1, AQLOrderType.ASCENDING));
		sql = sql(query);
		assertEquals("[Electronics|26, Furniture|26]", rows(sql).toString(), sql);
	}

	@Test
	public void likeFiltersTakeWildcardsLiterally() throws Exception
	{
		AQLQuery query = new AQLQuery(AQLJoinType.LEFT_JOIN, null, null, Boolean.TRUE);
		query.addDispCol(dim("orders", "product", "GROUPBY"));
		query.addFilterCol(filter("orders", "product", "GROUPBY", 7, true, new JSONArray().put("Lap")));
		String sql = sql(query);
		assertEquals("[Laptop]", rows(sql).toString(), sql);

		query = new AQLQuery(AQLJoinType.LEFT_JOIN, null, null, Boolean.TRUE);
		query.addDispCol(dim("orders", "product", "GROUPBY"));
		// The underscore is matched as itself rather than as the one-character wildcard of LIKE,
		// so no product matches.
		query.addFilterCol(filter("orders", "product", "GROUPBY", 6, true, new JSONArray().put("_")));
		sql = sql(query);
		assertEquals("[]", rows(sql).toString(), sql);
	}

	@Test
	public void rangeFilterAndYearOfDate() throws Exception
	{
		AQLQuery query = new AQLQuery(AQLJoinType.LEFT_JOIN, null, null, Boolean.TRUE);
		// YEAR groups the order date by its year, and ordering by position 1 lists 2023 before
		// 2024.
		query.addDispCol(dim("orders", "order_date", "YEAR"));
		query.addDispCol(mea("orders", "sales", "SUM"));
		query.addOrderCol(new AQLOrder(1, AQLOrderType.ASCENDING));
		String sql = sql(query);
		assertEquals("[2023|12760.00, 2024|11490.00]", rows(sql).toString(), sql);

		query = new AQLQuery(AQLJoinType.LEFT_JOIN, null, null, Boolean.TRUE);
		query.addDispCol(dim("customers", "region", "GROUPBY"));
		query.addDispCol(mea("orders", "sales", "COUNT"));
		// The filter value is a pair inside an array, a number and the bound as text, with
		// included set to false; the counts are of the orders that each region keeps after the
		// filter.
		query.addFilterCol(filter("orders", "sales", "ACTUAL", 2, false, new JSONArray().put(new JSONArray().put(5).put("1000"))));
		query.addOrderCol(new AQLOrder(1, AQLOrderType.ASCENDING));
		sql = sql(query);
		assertEquals("[East|6, North|1, South|2, West|6]", rows(sql).toString(), sql);
	}

	/**
	 * A builder made from the fiscal-year settings alone, with no engine, builds a plain filter on
	 * the year of a date from the database details it is given.
	 */
	@Test
	public void yearFilterFromBuilderWithoutEngine() throws Exception
	{
		// No engine is given, only the settings and the database id; the graph model, the RAZ
		// implementation and the database details reach the filter through getFilterCol itself.
		AQLExpressionBuilder builder = new AQLExpressionBuilder(null, 1, 1, (Long) dbDetails.getDbId());
		String filter = builder.getFilterCol(DataModelAPI.getGraphModel(dbDetails), new RAZAQLImpl(), column("orders", "order_date").getIDHolder(), "YEAR",
				AQLFilterConstants.FILTER_AV, new JSONArray().put(2023), false, dbDetails).toString();
		// The filter uses the plain table and column names with no alias, and it lists the year as
		// a number inside IN.
		assertEquals("(year(orders.order_date) IN (2023))", filter);
	}

	private static String sql(AQLQuery query) throws Exception
	{
		// A new engine is built for each query, over the graph model of the shared database
		// details.
		return new AQLEngine(query, DataModelAPI.getGraphModel(dbDetails), new RAZAQLImpl(), dbDetails).getSqlQuery();
	}

	private static List<String> rows(String sql) throws Exception
	{
		List<String> rows = new ArrayList<>();
		// Each call opens its own connection to the test database, and try-with-resources closes
		// the result set, the statement and the connection in that order, even when the query
		// fails.
		try (Connection conn = DriverManager.getConnection(DB_URL + "/" + DB_NAME, USER, PASSWORD); Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery(sql))
		{
			int cols = rs.getMetaData().getColumnCount();
			while (rs.next())
			{
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= cols; i++)
				{
					// JDBC columns count from 1; a SQL null comes out as the text "null", because
					// getString gives null and StringBuilder appends it that way.
					row.append(i > 1 ? "|" : "").append(rs.getString(i));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	/**
	 * Every type id names, by position, the operation that maps back to that id.
	 */
	@Test
	public void operationNameOfEveryTypeId()
	{
		// The type ids from GROUPBY_TYPE to VIEW_FORMULA_TYPE are taken as one unbroken run, each
		// of them also an index into ZA_OPERATIONS_DATA_TYPE; the absolute hour and minute types
		// are left out of the check.
		for (int id = AQLDataConstants.GROUPBY_TYPE; id <= AQLDataConstants.VIEW_FORMULA_TYPE; id++)
		{
			if (id != AQLDataConstants.ABSHOUR_TYPE && id != AQLDataConstants.ABSMINUTE_TYPE)
			{
				String name = AQLDataConstants.ZA_OPERATIONS_DATA_TYPE[id];
				// The map is keyed by the hash code of the operation name rather than by the name,
				// so the lookup goes through name.hashCode().
				assertEquals(id, AQLDataConstants.OPERATION_VS_TYPE_MAP.get(name.hashCode()), name);
			}
		}
	}

	private static MetaDataInfo column(String table, String column)
	{
		List<MetaDataInfo> infos = DataModelAPI.getMetaDataInfo(table, column, dbDetails);
		// A column missing from the data model fails here, with its table and column as the
		// message, before any query is built.
		assertTrue(infos != null && !infos.isEmpty(), table + "." + column);
		return infos.get(0);
	}

	private static AQLDispColumn dim(String table, String col, String function)
	{
		MetaDataInfo info = column(table, col);
		// A dimension takes the fixed type text "DIMENSION" and the given function, such as
		// GROUPBY or YEAR.
		return new AQLDispColumn(info.getIDHolder(), table, col, "DIMENSION", function, info.getColumnType(), AQLColumnCategory.DIMENSION);
	}

	private static AQLDispColumn mea(String table, String col, String function)
	{
		MetaDataInfo info = column(table, col);
		// A measure uses its aggregate, such as SUM or COUNT, in both function slots.
		return new AQLDispColumn(info.getIDHolder(), table, col, function, function, info.getColumnType(), AQLColumnCategory.MEASURE);
	}

	private static AQLFilterColumn filter(String table, String col, String function, int filterType, boolean included, JSONArray values)
	{
		MetaDataInfo info = column(table, col);
		// The filter type and the included flag go to the constructor, while the values are set
		// afterwards as the JSON array that the caller built.
		AQLFilterColumn filter = new AQLFilterColumn(info.getIDHolder(), table, col, function, function, info.getColumnType(), AQLColumnCategory.FILTER, filterType, included);
		filter.setFilterValues(values);
		return filter;
	}
}
