package com.zoho.nlp.raz.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads an orders CSV into a new table of a database of its own (raz_csv_test), as the loader's
 * main does. Needs a MySQL/MariaDB server (system properties raz.test.dbURL, raz.test.user,
 * raz.test.password; default a local root without password).
 */
public class SQLRAZDemoUtilTest
{
	/**
	 * Server URL without a database name; the name is appended per connection.
	 */
	private static final String DB_URL = System.getProperty("raz.test.dbURL", "jdbc:mysql://127.0.0.1:3306");
	private static final String USER = System.getProperty("raz.test.user", "root");
	private static final String PASSWORD = System.getProperty("raz.test.password", "");
	private static final String DB_NAME = "raz_csv_test";
	private static final String HEADER = "Order ID,Product ID,Customer ID,Order Date,Order Priority,Order Quantity,Unit Price,Profit,Sales,Discount,Ship Mode,Shipping Cost";
	/**
	 * The first data row has all 12 fields.
	 */
	private static final String FIRST_ROW = "1001,11,501,2024-01-15 10:30:00,High,3,120.50,45.25,361.50,0.05,Regular Air,7.50";

	@Test
	public void loadsCsvIntoNewTable(@TempDir Path dir) throws Exception
	{
		Path csv = dir.resolve("Order.csv");
		Files.write(csv, Arrays.asList(
				HEADER, FIRST_ROW,
				"1002,12,502,2024-02-20 14:05:00,Low,10,15.00,20.00,150.00,0.00,Delivery Truck"), StandardCharsets.UTF_8);
		// The database must exist before the load; the loader makes the table in it.
		updateDatabase(DB_NAME, true);
		try
		{
			SQLRAZDemoUtil.main(new String[] {csv.toString(), DB_URL, USER, PASSWORD, DB_NAME});

			// Header names with spaces are queried with underscores ("Order Date" as Order_Date).
			try (Connection conn = DriverManager.getConnection(DB_URL + "/" + DB_NAME, USER, PASSWORD); Statement stmt = conn.createStatement();
					ResultSet rs = stmt.executeQuery("select Order_Date, Order_Priority, Sales, shipping_cost from Orders order by Order_ID"))
			{
				assertTrue(rs.next());
				// Only the first 19 characters, yyyy-MM-dd HH:mm:ss, are compared, whatever the
				// driver appends.
				assertEquals("2024-01-15 10:30:00", rs.getString(1).substring(0, 19));
				assertEquals("High", rs.getString(2));
				// "361.50" in the CSV reads back as the double 361.5.
				assertEquals(361.5, rs.getDouble(3));
				assertTrue(rs.next());
				assertEquals("2024-02-20 14:05:00", rs.getString(1).substring(0, 19));
				// wasNull reports on the last column read, so shipping_cost must be read first.
				rs.getDouble(4);
				assertTrue(rs.wasNull());
				// Exactly two rows were loaded.
				assertTrue(!rs.next());
			}
		}
		finally
		{
			// Dropped even when an assertion fails, so no test database is left on the server.
			updateDatabase(DB_NAME, false);
		}
	}

	/**
	 * A row whose quantity is not a number stops the load with an SQLException, and none of the
	 * rows before it are left in the table.
	 */
	@Test
	public void badRowLoadsNothing(@TempDir Path dir) throws Exception
	{
		// A database of its own, so rows left by the other test cannot change the count.
		String dbName = "raz_csv_bad_row_test";
		Path csv = dir.resolve("Order.csv");
		Files.write(csv, Arrays.asList(
				HEADER, FIRST_ROW,
				"1002,12,502,2024-02-20 14:05:00,Low,ten,15.00,20.00,150.00,0.00,Delivery Truck,2.00"), StandardCharsets.UTF_8);
		updateDatabase(dbName, true);
		try
		{
			assertThrows(SQLException.class, () -> SQLRAZDemoUtil.main(new String[] {csv.toString(), DB_URL, USER, PASSWORD, dbName}));

			try (Connection conn = DriverManager.getConnection(DB_URL + "/" + dbName, USER, PASSWORD); Statement stmt = conn.createStatement();
					ResultSet rs = stmt.executeQuery("select count(*) from Orders"))
			{
				assertTrue(rs.next());
				// The table exists but is empty: the valid first row is not kept either.
				assertEquals(0, rs.getInt(1));
			}
		}
		finally
		{
			updateDatabase(dbName, false);
		}
	}

	/**
	 * Drops the database dbName, and makes it afresh when create is set.
	 */
	private static void updateDatabase(String dbName, boolean create) throws Exception
	{
		// Connects without a database, since dbName may not exist yet.
		try (Connection conn = DriverManager.getConnection(DB_URL + "/", USER, PASSWORD); Statement stmt = conn.createStatement())
		{
			stmt.executeUpdate("DROP DATABASE IF EXISTS " + dbName);
			if (create)
			{
				stmt.executeUpdate("CREATE DATABASE " + dbName);
			}
		}
	}
}
