package com.zoho.nlp.raz.demo;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.raz.demo.standalone.SQLRAZDemo;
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
 * A database of students and their exam results (exam dates spanning 96 days), made from
 * src/test/resources/students.sql on the server of SalesTestDatabase. A test that uses it fails
 * when no server answers.
 */
public class StudentsTestDatabase
{
	public static final String DB_NAME = "raz_students_test";

	/**
	 * Makes the database, points SetupRAZAQL at its server, loads the models from ./resources and
	 * gives the database's details.
	 */
	public static DBDetails createAndLoadModels() throws Exception
	{
		try (Connection conn = DriverManager.getConnection(SalesTestDatabase.DB_URL + "/", SalesTestDatabase.USER, SalesTestDatabase.PASSWORD); Statement stmt = conn.createStatement())
		{
			stmt.executeUpdate("DROP DATABASE IF EXISTS " + DB_NAME);
			stmt.executeUpdate("CREATE DATABASE " + DB_NAME);
			stmt.execute("USE " + DB_NAME);
			String script = new String(Files.readAllBytes(Paths.get("src/test/resources/students.sql")), StandardCharsets.UTF_8);
			for (String sql : script.replaceAll("(?m)^--.*$", "").split(";"))
			{
				if (!sql.trim().isEmpty())
				{
					stmt.execute(sql);
				}
			}
		}
		SetupRAZAQL.dbURL = SalesTestDatabase.DB_URL;
		SetupRAZAQL.userName = SalesTestDatabase.USER;
		SetupRAZAQL.password = SalesTestDatabase.PASSWORD;
		NLPResourceManager.getNLPResource().loadModels(Paths.get("resources").toAbsolutePath().toString(), false);
		return new DBDetails(SQLRAZDemo.getDBID(DB_NAME));
	}

	/**
	 * The service context of the standalone demo for the database.
	 */
	public static SQLRAZDemoServiceContext serviceContext()
	{
		Properties props = new Properties();
		props.put("dbName", DB_NAME);
		props.put("dbURL", SalesTestDatabase.DB_URL);
		props.put("username", SalesTestDatabase.USER);
		props.put("password", SalesTestDatabase.PASSWORD);
		return new SQLRAZDemoServiceContext(props);
	}
}
