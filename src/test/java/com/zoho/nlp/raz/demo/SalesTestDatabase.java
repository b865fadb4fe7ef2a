package com.zoho.nlp.raz.demo;

import com.zoho.nlp.raz.demo.standalone.SetupRAZAQL;
import com.zoho.nlp.resource.NLPResourceManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

/**
 * The database the tests ask their questions on, made from src/test/resources/sales.sql on a
 * MySQL/MariaDB server (system properties raz.test.dbURL, raz.test.user, raz.test.password; default
 * a local root without password).
 */
public class SalesTestDatabase
{
	/**
	 * Read once when the class loads; set them on the JVM command line to reach another server.
	 */
	public static final String DB_URL = System.getProperty("raz.test.dbURL", "jdbc:mysql://127.0.0.1:3306");
	public static final String USER = System.getProperty("raz.test.user", "root");
	public static final String PASSWORD = System.getProperty("raz.test.password", "");
	public static final String DB_NAME = "raz_demo_test";

	/**
	 * Makes the database from src/test/resources/sales.sql; a test that needs it fails when no
	 * server answers.
	 */
	public static void create() throws Exception
	{
		create(DB_NAME, "src/test/resources/sales.sql");
	}

	/**
	 * Makes the database dbName afresh on the server from the SQL script sqlFile (statements split on
	 * ";", "--" comment lines left out).
	 */
	public static void create(String dbName, String sqlFile) throws Exception
	{
		// Connects without a database, since dbName is dropped and made again.
		try (Connection conn = DriverManager.getConnection(DB_URL + "/", USER, PASSWORD); Statement stmt = conn.createStatement())
		{
			stmt.executeUpdate("DROP DATABASE IF EXISTS " + dbName);
			stmt.executeUpdate("CREATE DATABASE " + dbName);
			// Later statements on this same Statement run in the new database.
			stmt.execute("USE " + dbName);
			String script = new String(Files.readAllBytes(Paths.get(sqlFile)), StandardCharsets.UTF_8);
			// Only whole "--" lines are removed before the split, so the script must keep ";" out
			// of values and comments on their own lines.
			for (String sql : script.replaceAll("(?m)^--.*$", "").split(";"))
			{
				// Skips the blank text after the last ";" and between blank statements.
				if (!sql.trim().isEmpty())
				{
					stmt.execute(sql);
				}
			}
		}
	}

	/**
	 * Makes the database, points SetupRAZAQL at its server and loads the models from ./resources.
	 */
	public static void createAndLoadModels() throws Exception
	{
		createAndLoadModels(DB_NAME, "src/test/resources/sales.sql");
	}

	/**
	 * Makes the database dbName from sqlFile, points SetupRAZAQL at its server and loads the models
	 * from ./resources.
	 */
	public static void createAndLoadModels(String dbName, String sqlFile) throws Exception
	{
		create(dbName, sqlFile);
		// Static fields: they stay set for every later test in the JVM.
		SetupRAZAQL.dbURL = DB_URL;
		SetupRAZAQL.userName = USER;
		SetupRAZAQL.password = PASSWORD;
		NLPResourceManager.getNLPResource().loadModels(Paths.get("resources").toAbsolutePath().toString(), false);
	}

	/**
	 * The service context of the standalone demo for the database.
	 */
	public static SQLRAZDemoServiceContext serviceContext()
	{
		return serviceContext(DB_NAME);
	}

	/**
	 * The service context of the standalone demo for the database dbName on the server.
	 */
	public static SQLRAZDemoServiceContext serviceContext(String dbName)
	{
		// Only dbName differs between databases; the server and login are always this class's.
		Properties props = new Properties();
		props.put("dbName", dbName);
		props.put("dbURL", DB_URL);
		props.put("username", USER);
		props.put("password", PASSWORD);
		return new SQLRAZDemoServiceContext(props);
	}
}
