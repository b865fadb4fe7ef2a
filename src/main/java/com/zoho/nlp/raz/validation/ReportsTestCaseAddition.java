/*
 * Prepares a reports test case and posts it to a remote test server. addTestCase parses the JSON
 * and stamps it with the time and database id. It builds a columnIDMeta object from the eqt spans,
 * then adds entries for each meta and data-meta id listed under the query details, resolving each
 * one through getTableColJSON. The enriched JSON is converted and sent as the body of an HTTP POST
 * to the URL from getTestServerURL, and the reply is read by
 * getResponseStringFromHttpUrlConnection. A thread-local context holding the service context is
 * opened at the start and closed on every exit.
 */
package com.zoho.nlp.raz.validation;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.raz.autosuggestion.jsonhanlder.JSONToASQueryDetails;
import com.zoho.nlp.raz.autosuggestion.jsonhanlder.SuggestionToJSON;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.validation.TestCaseAddition;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportsTestCaseAddition extends TestCaseAddition {

	private static final Logger LOGGER = Logger.getLogger(ReportsTestCaseAddition.class.getName());

	public static final String TESTCASE_OWNER = "testCaseOwner";
	public static final String TESTCASE_NER_OUPUT_KEY = "nerOutput";
	public static final String TESTCASE_TOKENIZER_OUPUT_KEY = "tokenizedSentence";
	public static final String TESTCASE_CHUNKER_OUTPUT_KEY = "chunkerOutput";
	public static final String TESTCASE_QUERY_OUTPUTS_KEY = "queryOutputs";
	public static final String TESTCASE_OUTPUTS_KEY = "output";
	public static final String TESTCASE_CONV_RESPONSE = "convResponse";

	/**
	 * Adds table and column metadata to the test case and posts it to the configured test server.
	 * 
	 * @param testCase
	 * @param zdbid
	 * @param serviceContext
	 * @throws JSONException
	 * @throws IOException
	 */
	public static String addTestCase(String testCase, Long zdbid, Object serviceContext) throws JSONException, IOException {
		try {
			// The thread-local must be initialised before the request context is stored in it, and
			// the finally block closes it whether the call returns or throws.
			NLPThreadLocal.init();
			NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT", serviceContext);
			LOGGER.log(Level.SEVERE, "Entered into testcase addition");
			// When the property is missing this is an empty string, so new URL throws further down
			// and the outer catch returns the exception text.
			String apiUrl = getTestServerURL();

			SuggestionToJSON suggestionToJSON = new SuggestionToJSON();
			JSONObject jsonObject = new JSONObject(testCase);
			jsonObject.put("testCaseAdditionTime", getDate());
			jsonObject.put("DBID", zdbid);
			DBDetails dBDetails = new DBDetails<Long>(zdbid);
			JSONObject nlpText = jsonObject.getJSONObject("NLPTEXT");
			JSONObject queryDetails = null;
			// Enrichment failures are only logged, so the test case is still posted with whatever
			// columnIDMeta had been built when the error occurred.
			try {
				if (nlpText.has("qd")) {
					queryDetails = nlpText.getJSONObject("qd");
				}
				jsonObject.put("columnIDMeta", suggestionToJSON.getTableAndColumnNameForASSpans(nlpText.getJSONArray("eqt"), dBDetails));
				// This is the same object that was just stored in jsonObject, so the puts below
				// add to the posted test case directly.
				JSONObject colIdMetaObj = jsonObject.getJSONObject("columnIDMeta");
				if (queryDetails != null) {
					if (queryDetails.has("el")) {
						JSONArray entityInformation = queryDetails.getJSONArray("el");
						int entityInformationLength = entityInformation.length();
						for (int i = 0; i < entityInformationLength; i++) {
							if (entityInformation.getJSONObject(i).has("mt")) {
								JSONArray metaInformation = entityInformation.getJSONObject(i).getJSONArray("mt");
								for (int j = 0; j < metaInformation.length(); j++) {
									String metaKey = metaInformation.getString(j);
									JSONObject mtTableColObj = getTableColJSON(metaKey, dBDetails);
									// An id that cannot be resolved gives null, and org.json's put
									// with a null value removes the key instead of storing it.
									colIdMetaObj.put(metaKey, mtTableColObj);
								}
							}
							if (entityInformation.getJSONObject(i).has("dm")) {
								JSONArray dataMetaInformation = entityInformation.getJSONObject(i).getJSONArray("dm");
								for (int j = 0; j < dataMetaInformation.length(); j++) {
									String dataMetaKey = dataMetaInformation.getString(j);
									JSONObject dmTableColObj = getTableColJSON(dataMetaKey, dBDetails);
									colIdMetaObj.put(dataMetaKey, dmTableColObj);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Error wise adding testcases");
			}
			String modifiedTestCase = convertTestCaseJSON(jsonObject.toString());
			URL url = new URL(apiUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Content-Length is taken from the UTF-8 byte count rather than the character count,
			// so non-ASCII text is sized correctly.
			byte[] input = modifiedTestCase.getBytes("utf-8");
			connection.setRequestProperty("Content-Length", "" + input.length);
			try (OutputStream os = connection.getOutputStream()) {
				os.write(input, 0, input.length);
			}
			int responseCode = connection.getResponseCode();
			// Only a 200 reply gives the string "true"; any other code returns the server's
			// response body, and an exception returns a message text.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				LOGGER.log(Level.SEVERE, "HTTP call successful in AddTestCase: {0}", getResponseStringFromHttpUrlConnection(connection).toString());
				return "true";
			}
			LOGGER.log(Level.SEVERE, "HTTP call failed in AddTestCase with response code: {0}", responseCode);
			return getResponseStringFromHttpUrlConnection(connection).toString();

		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while performing AddTestCase: {0}", e);
			return ("Exception occured while performing AddTestCase:" + e).toString();
		} finally {
			NLPThreadLocal.close();
		}
	}

	/**
	 * Splits an underscore-joined id into cluster, table and column parts at the positions given
	 * by RAZConstants; the literal "null" in the column position leaves the column ID null. The
	 * ids are mapped through JSONToASQueryDetails.getOriginalIDS, starting from synonym index -1,
	 * and the returned synonym index is set as the match index on the metadata. The result holds
	 * table name tn and column name cn. Null or empty input, or metadata that cannot be found,
	 * gives null.
	 */
	public static JSONObject getTableColJSON(String idStr, DBDetails dbDetails) {
		if (idStr != null && idStr.length() > 0) {
			Long clusterID = null;
			Long tableID = null;
			Long columnID = null;
			String[] ids = idStr.split("_");
			if (ids[RAZConstants.CLUSTER_ID_INDEX] != null && ids[RAZConstants.TABLE_ID_INDEX] != null) {
				clusterID = Long.parseLong(ids[RAZConstants.CLUSTER_ID_INDEX]);
				tableID = Long.parseLong(ids[RAZConstants.TABLE_ID_INDEX]);
				if (!(ids[RAZConstants.COLUMN_ID_INDEX]).equals("null")) {
					columnID = Long.parseLong(ids[RAZConstants.COLUMN_ID_INDEX]);
				}
			} else {
				LOGGER.log(Level.WARNING, "No cluster or table information");
				return null;
			}
			byte synonymID = -1;
			Pair<IDHolder, Byte> idHolderVSSynonymIndex = JSONToASQueryDetails.getOriginalIDS(clusterID, tableID, columnID, synonymID, dbDetails);
			IDHolder idHolder = idHolderVSSynonymIndex.getFirst();
			synonymID = idHolderVSSynonymIndex.getSecond().byteValue();
			MetaDataInfo columnDetails = null;
			columnDetails = DataModelAPI.getMetaDataInfo(dbDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
			if (columnDetails != null) {
				columnDetails.setMatchIndex(synonymID);
				String tableName = columnDetails.getTableName();
				String columnName = columnDetails.getColumnNameUsedInQuery();
				JSONObject tableColumn = new JSONObject();
				tableColumn.put("tn", tableName);
				tableColumn.put("cn", columnName);
				return tableColumn;
			}
		}
		return null;
	}

	/**
	 * Reads the body of a request that has already been sent. The input stream is used for 200,
	 * the error stream for other codes, and 301 throws. getResponseCode returns the cached code
	 * when the caller has already read it.
	 */
	public static String getResponseStringFromHttpUrlConnection(HttpURLConnection con) throws Exception {
		StringBuilder response = new StringBuilder();
		int code = con.getResponseCode();
		InputStream inStream;
		if (code == HttpURLConnection.HTTP_OK) {
			inStream = con.getInputStream();
		} else {
			if (code == HttpURLConnection.HTTP_MOVED_PERM) {
				throw new Exception("URL  Moved Permanently");
			}
			inStream = con.getErrorStream();
		}
		InputStreamReader reader = new InputStreamReader(inStream, "UTF-8");
		BufferedReader buffReader = new BufferedReader(reader);
		// The lines are read only if the reader reports data ready; otherwise an empty string is
		// returned. Each line read gets a trailing newline.
		if (buffReader.ready()) {
			String line = "";
			while ((line = buffReader.readLine()) != null) {
				response.append(line + "\n");
			}
		}
		inStream.close();
		return response.toString();
	}

	/**
	 * The fixed path is concatenated directly to the RAZ_TEST_SERVER_URL value, so that value
	 * needs its own trailing slash. A missing property or a lookup failure gives an empty string.
	 */
	public static String getTestServerURL() {
		String url = new String();
		try {
			String propValue = NLPUtil.getPropertyValue("RAZ_TEST_SERVER_URL");
			if (propValue == null) {
				return url;
			}
			url = propValue + "reportsnlp/nlpaddtestcase";
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred while finding the Test Server URL", e);
		}
		return url;
	}
}
