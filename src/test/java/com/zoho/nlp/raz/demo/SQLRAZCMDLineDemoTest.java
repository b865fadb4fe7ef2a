package com.zoho.nlp.raz.demo;

import static com.zoho.nlp.raz.demo.SalesTestDatabase.DB_NAME;
import static com.zoho.nlp.raz.demo.SalesTestDatabase.DB_URL;
import static com.zoho.nlp.raz.demo.SalesTestDatabase.PASSWORD;
import static com.zoho.nlp.raz.demo.SalesTestDatabase.USER;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.nlp.ConsoleRun;
import com.zoho.nlp.raz.demo.mysql.MySQLRAZDMData;
import com.zoho.nlp.raz.demo.mysql.MySQLRAZDMMeta;
import com.zoho.nlp.raz.demo.standalone.SQLRAZDemo;
import com.zoho.nlp.raz.demo.standalone.SetupRAZAQL;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * Runs the command-line demo as a user would: base path, connection details, a database made from
 * src/test/resources/sales.sql, one question, then exit. Needs a MySQL/MariaDB server (system
 * properties raz.test.dbURL, raz.test.user, raz.test.password; default a local root without
 * password) and the models the build trains into resources/models.
 */
public class SQLRAZCMDLineDemoTest
{
	/** A port on which no server answers. */
	private static final String NO_SERVER_URL = "jdbc:mysql://127.0.0.1:1";

	@Test
	public void totalOfMeasureByDimension() throws Exception
	{
		String printed = ask("total sales by region");

		assertTrue(printed.contains("SUM(TC_1.sales)"), printed);
		assertTrue(printed.contains("region"), printed);
		assertTrue(printed.matches("(?s).*\\| East +\\| 8450\\.00 +\\|.*"), printed);
		assertTrue(printed.matches("(?s).*\\| North +\\| 4190\\.00 +\\|.*"), printed);
	}

	/**
	 * A foreign-key column is a lookup, so its total counts the distinct ids instead of adding them.
	 */
	@Test
	public void foreignKeyIsCountedNotSummed() throws Exception
	{
		String printed = ask("total customer_id");

		assertTrue(printed.contains("count(distinct(TC_1.customer_id))"), printed);
		assertFalse(printed.contains("SUM(TC_1.customer_id)"), printed);
	}

	/**
	 * A year range, a value after "for" (which the date detector must leave alone), "how many" (a
	 * wh word of the constant dictionary) and rows with a date column, in one session.
	 */
	@Test
	public void criteriaCountAndDateColumn() throws Exception
	{
		String printed = ask("total sales between 2023 and 2024", "total sales for electronics", "how many orders",
				"orders with sales more than 2500");

		assertTrue(printed.contains("TC_1.order_date between '2023-1-1 00:00:00' and '2024-12-31 23:59:59'"), printed);
		assertTrue(printed.matches("(?s).*\\| 24250\\.00 +\\|.*"), printed);
		assertTrue(printed.contains("IN ('Electronics')"), printed);
		assertTrue(printed.matches("(?s).*\\| 18450\\.00 +\\|.*"), printed);
		assertTrue(printed.contains("count(distinct(TC_1.order_id))"), printed);
		assertTrue(printed.matches("(?s).*\\| 24 +\\|.*"), printed);
		assertTrue(printed.matches("(?s).*\\| 112 +\\| 6 +\\| Laptop .*\\| 2023-12-08 +\\|.*"), printed);
	}

	/**
	 * A data model build that found no server is done on the next call, once the server answers.
	 */
	@Test
	public void modelIsBuiltOnceTheServerAnswers() throws Exception
	{
		Long dbID = createAndGetID("raz_retry_meta_test");
		MySQLRAZDMMeta meta = new MySQLRAZDMMeta();

		SetupRAZAQL.dbURL = NO_SERVER_URL;
		meta.isDBMetaModified(0L, dbID);
		SetupRAZAQL.dbURL = DB_URL;

		assertTrue(meta.getNLPClusterIDs(dbID).length > 0);
	}

	/**
	 * Column data that found no server is read on the next call, once the server answers.
	 */
	@Test
	public void columnDataIsReadOnceTheServerAnswers() throws Exception
	{
		Long dbID = createAndGetID("raz_retry_data_test");
		new MySQLRAZDMMeta().getNLPClusterIDs(dbID);
		MySQLRAZDMData data = new MySQLRAZDMData();

		SetupRAZAQL.dbURL = NO_SERVER_URL;
		data.getSRLData(dbID);
		SetupRAZAQL.dbURL = DB_URL;

		assertFalse(data.getSRLData(dbID).isEmpty());
	}

	/**
	 * Makes the database dbName from src/test/resources/sales.sql, loads the models and gives the
	 * database's ID.
	 */
	private static Long createAndGetID(String dbName) throws Exception
	{
		SalesTestDatabase.createAndLoadModels(dbName, "src/test/resources/sales.sql");
		SQLRAZDemo.updateDataBases();
		return SQLRAZDemo.getDBID(dbName);
	}

	/**
	 * Makes the database from the script, runs the demo with the given questions and returns what
	 * it printed.
	 */
	private static String ask(String... questions) throws Exception
	{
		SalesTestDatabase.create();

		String input = Paths.get("resources").toAbsolutePath() + "\n" + DB_URL + "\n" + USER + "\n" + PASSWORD + "\n" + DB_NAME + "\n"
				+ String.join("\n", questions) + "\n" + "exit\n";
		String printed = ConsoleRun.run(input, () -> SQLRAZCMDLineDemo.main(new String[0]));
		System.out.println(printed);
		return printed;
	}
}
