/*
 * Holds the database URL and credentials in public static fields that SQLRAZDemo reads, and
 * prepares the shared NLP resources. init first checks that a connection to the server root can be
 * opened, then loads models from the WEB-INF directory and registers the MySQL demo implementation
 * classes as dynamic properties. readDBDetails instead reads the base path and credentials from a
 * scanner and only loads models. One of these must run before SQLRAZDemo connects to anything.
 */
package com.zoho.nlp.raz.demo.standalone;

import com.zoho.nlp.raz.datamodelapi.ZiaInsightsDataModelAPI;
import com.zoho.nlp.raz.demo.insights.InsightDemoDataProvider;
import com.zoho.nlp.raz.demo.mysql.MySQLRAZDMData;
import com.zoho.nlp.raz.demo.mysql.MySQLRAZDMMeta;
import com.zoho.nlp.raz.demo.mysql.MySQLRAZDMPermission;
import com.zoho.nlp.raz.demo.mysql.MySQLRAZMapper;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.util.NLPUtil;

import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SetupRAZAQL {
	public static String basePath;
	public static String dbURL;
	public static String userName;
	public static String password;
	private static final Logger LOGGER = Logger.getLogger(SetupRAZAQL.class.getName());
	/**
	 * Becomes true only after init completes every step; readDBDetails leaves it unchanged.
	 */
	private static Boolean isInitialized = Boolean.FALSE;
	public static Boolean isInitialized() {
		return isInitialized;
	}

	/**
	 * The fields are stored before the check, so they stay set even when init returns FALSE. Any
	 * failure, whether connecting, loading models or updating properties, is logged and gives
	 * FALSE.
	 */
	public static Boolean init(String url,String user,String pass){
		dbURL=url;
		userName=user;
		password=pass;
		try {
			Boolean isConnected = checkConnection(dbURL, userName, password);
			if (!isConnected) {
				throw new Exception();
			}
			basePath = NLPUtil.getCanonicalPathToWEBINFDir();
			RAZConstants.isStandAloneSetup = Boolean.FALSE;
			NLPResource nlpResource = NLPResourceManager.getNLPResource();
			nlpResource.loadModels(basePath, Boolean.FALSE);

			HashMap<String, String> dynamicPropValue = new HashMap<>();
			// The implementation classes are registered by fully qualified class name.
			dynamicPropValue.put("NLP_DM_META_CLASS", MySQLRAZDMMeta.class.getName());
			dynamicPropValue.put("NLP_PERMISSION_CLASS", MySQLRAZDMPermission.class.getName());
			dynamicPropValue.put("NLP_MAPPER_CLASS", MySQLRAZMapper.class.getName());
			dynamicPropValue.put("NLP_DM_DATA_CLASS", MySQLRAZDMData.class.getName());
			dynamicPropValue.put("RAZ_DATA_PROVIDER", InsightDemoDataProvider.class.getName());
			dynamicPropValue.put("INSIGHTS_DATA_MODEL", ZiaInsightsDataModelAPI.class.getName());
			dynamicPropValue.put("LRU_MECHANISM_FOR_META", "memory");
			dynamicPropValue.put("NLP_GRAPHMODEL_STATUS", "true");
			nlpResource.updateDynamicProp(dynamicPropValue);
			isInitialized=true;
		}catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Failed To Establish DB Connection", e);
			return Boolean.FALSE;
		}

		return Boolean.TRUE;
	}

	/**
	 * Reads the base path (made absolute), DB URL, user name and password, one line each, from
	 * the given scanner; exceptions while loading models are discarded.
	 */
	public static void readDBDetails(Scanner scanner) {

		PrintStream printStream = System.out;
		printStream.print("BasePath: ");
		// A relative path is resolved against the working directory.
		basePath = new File(scanner.nextLine().trim()).getAbsolutePath();

		printStream.print("DB URL: ");
		dbURL= scanner.nextLine().trim();
		printStream.print("UserName: ");
		userName=scanner.nextLine().trim();
		printStream.print("Password: ");
		// Unlike the other inputs, the password is not trimmed, so leading and trailing spaces are
		// kept.
		password=scanner.nextLine();

		try {

			RAZConstants.isStandAloneSetup = Boolean.FALSE;
			NLPResource nlpResource = NLPResourceManager.getNLPResource();
			nlpResource.loadModels(basePath, Boolean.FALSE);
			
		} catch (Exception e) {
		}


	}

	public static String getBasePath() {
		return basePath;
	}

	public static String getDbURL() {
		return dbURL;
	}

	public static String getUserName() {
		return userName;
	}

	public static String getPassword() {
		return password;
	}
	/**
	 * Opens a connection to the server root, with "/" appended, and closes it straight away. A
	 * connection failure is logged and rethrown, not returned as FALSE.
	 */
	private static Boolean checkConnection(String dbURL, String userName, String password) throws Exception {
		Connection conn = null;
		try {

			conn = DriverManager.getConnection(dbURL + "/", userName, password);
			LOGGER.log(Level.INFO, " Database connection established successfully");	
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception occured while getting connection", ex);
			throw ex;
		}finally {
			if(conn!=null) {
				conn.close();
			}
		}
		// conn still refers to the closed connection, so a successful open returns TRUE.
		if (conn != null) {
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}


	}
}
