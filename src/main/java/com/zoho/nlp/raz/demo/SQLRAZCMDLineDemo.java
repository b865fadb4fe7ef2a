/*
 * Runs a console loop that turns natural-language questions into SQL with the RAZ engine and
 * prints each query's rows from a live database. main reads the connection details through
 * SetupRAZAQL, asks once for a database name, and for every typed query looks up that database's
 * id and builds a RAZEngine with a SQLRAZDemoServiceContext carrying the same connection details.
 * Every generated query is then run on its own JDBC connection and printed with CmdLineTable.
 * getResultSet offers a one-shot alternative that returns rows detached from their connection.
 */
package com.zoho.nlp.raz.demo;

import com.zoho.nlp.aql.dataholder.AQLQuery;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.raz.demo.standalone.SQLRAZDemo;
import com.zoho.nlp.raz.demo.standalone.SetupRAZAQL;
import com.zoho.nlp.raz.engine.RAZEngine;
import com.zoho.nlp.raz.util.RAZConstants;

import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.sql.RowSetMetaData;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;

public class SQLRAZCMDLineDemo
{
	
	private static final Logger LOGGER = Logger.getLogger(SQLRAZCMDLineDemo.class.getName());

	public static void main(String args[]) throws ParserConfigurationException, IOException, SAXException, JSONException, CloneNotSupportedException, Exception
	{
		
		
		// These five fixed values replace whatever was passed on the command line.
		args = new String[5];
		args[0]="/Users/demo-user/Downloads/raz";
		args[1]="jdbc:mysql://localhost";
		args[2]="root";
		args[3]="";
		args[4]="sales_test";

		PrintStream printStream = System.out;
		
		Scanner sc = new Scanner(System.in);

		// Connection details are read from the console before anything else; the URL, user and
		// password used below come from SetupRAZAQL's getters.
		SetupRAZAQL.readDBDetails(sc);
		

		try
		{
			LogManager.getLogManager().reset();
			// The standalone flag is set before any engine is constructed in the loop.
			RAZConstants.isStandAloneSetup = true;

			printStream.println("Models Loaded. \n");
			Boolean flag = true;
			Boolean queryPrintFlag = true;
			
			// The database name is asked once and used for every query in the session.
			printStream.println("\nEnter The DB Name :");
			String dbName = sc.nextLine();

			while (flag)
			{
				try
				{
					printStream.println("\nEnter The Query :");
					String query = sc.nextLine();
					if (query.equalsIgnoreCase("exit"))
					{
						flag = false;
						continue;
					}
					if (query.equalsIgnoreCase(""))
					{
						flag = true;
						continue;
					}

					Statement stmt = null;
					Connection conn = null;
					Long dbID=null;
					try
					{
						// The database id is looked up again for each query from the name entered
						// once.
						dbID = SQLRAZDemo.getDBID(dbName);
						DBDetails dbDetails = new DBDetails(dbID);

						// getProperties fills the four keys that SQLQuery.validate requires, so an
						// SQLQuery made from this context can connect.
						SQLRAZDemoServiceContext serviceContext = new SQLRAZDemoServiceContext(getProperties(dbName));
						RAZEngine razEngine = new RAZEngine(dbDetails, serviceContext, true);
						razEngine.interpret(query, null);
						RAZQuery [] razQueries = razEngine.getQueries();
						

						// Each generated query opens its own connection, which is closed
						// once that query has been processed.
						for (int j = 0; j < razQueries.length; j++){
							ResultSet rs = null;
							try{

								RAZQuery razQuery = razQueries[j];
								String sqlQuery= razQuery.getDBQuery();
								AQLQuery aqlQuery = razQuery.getAQLQuery();

								printStream.println(sqlQuery);
								printStream.println(razQuery.getVisualizationType());
								// The URL is built the same way SQLQuery builds it: the base URL,
								// a slash and the database name.
								conn = DriverManager.getConnection(SetupRAZAQL.getDbURL()+"/"+dbName, SetupRAZAQL.getUserName(), SetupRAZAQL.getPassword());
								stmt = conn.createStatement();
								rs = stmt.executeQuery(sqlQuery);
								CmdLineTable.printSQLResult(rs,aqlQuery);
							} catch (Exception e){
								printStream.println("Unable to process the query. Please check the query or report the query to us");
							}

							finally{
								if (rs != null) {
									rs.close();
								}
								if (stmt != null) {
									stmt.close();
									// Resetting stmt and conn to null keeps the outer finally from
									// closing the same objects a second time.
									stmt = null;
								}
								if (conn != null) {
									conn.close();
									conn = null;
								}

							}
						}

					}
					catch (Exception e)
					{
						printStream.println("Unable to process the query. Please check the query or report the query to us");

						queryPrintFlag = true;
					}
					finally{
						
						if (stmt != null) {
							stmt.close();
						}
						if (conn != null) {
							conn.close();
						}
						
					}
				}
				catch (Exception e)
				{
					// Errors outside the per-query handling are logged and the loop keeps asking
					// for queries.
					LOGGER.log(Level.SEVERE, "Exception occured", e);
				}
			}
		}
		catch (Exception e)
		{
			LOGGER.log(Level.SEVERE, "Exception occured", e);
		}
	}





	/**
	 * The rows are copied into a disconnected result set, so it stays readable after the
	 * connection and statement are closed.
	 */
	public static ResultSet  getResultSet(String dbURL,String database, String dbUser,String dbPass,String sqlQuery) throws SQLException  {

		 Statement stmt = null;
		 ResultSet rs = null;
		Connection conn = null;
		try{


			// Returns null when connecting, running the query or copying the rows fails; the error
			// is only logged.
			conn = DriverManager.getConnection(dbURL+"/"+database, dbUser, dbPass);
			stmt = conn.createStatement();


			rs = stmt.executeQuery(sqlQuery);
			CachedRowSet cachedRows = RowSetProvider.newFactory().createCachedRowSet();
			cachedRows.populate(rs);
			// The cached set finds columns by name, so the labels (the query's aliases) are
			// copied into the names to keep lookups by label working.
			RowSetMetaData cachedMetaData = (RowSetMetaData) cachedRows.getMetaData();
			for (int i = 1; i <= cachedMetaData.getColumnCount(); i++) {
				cachedMetaData.setColumnName(i, cachedMetaData.getColumnLabel(i));
			}
			return cachedRows;
		}
		catch (Exception e){
			LOGGER.log(Level.SEVERE, "Exception occured while reading table meta info", e);


		}
		finally{
			if (conn != null) {
				conn.close();
			}
			if (stmt != null) {
				stmt.close();
			}
		}
		return null;
	}
	/**
	 * The keys must match SQLQuery's dbName, dbURL, username and password constants, because
	 * SQLQuery reads these exact strings.
	 */
	private static Properties getProperties(String dbname) {

		Properties connectionProperties = new Properties();

		connectionProperties.put("dbName", dbname);
		connectionProperties.put("dbURL", SetupRAZAQL.getDbURL());
		connectionProperties.put("username", SetupRAZAQL.getUserName());
		connectionProperties.put("password", SetupRAZAQL.getPassword());

		return connectionProperties;
	}

}
