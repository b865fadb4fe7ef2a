package com.zoho.nlp.raz.demo;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.raz.demo.standalone.SQLRAZDemo;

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
		// The database is made and the models loaded before its id is asked for.
		SalesTestDatabase.createAndLoadModels(DB_NAME, "src/test/resources/students.sql");
		// The id comes from the demo by database name.
		return new DBDetails(SQLRAZDemo.getDBID(DB_NAME));
	}
}
