/*
 * Parses an auto-suggest test case given as JSON, stamps it with the time it was added, attaches
 * table and column metadata for the spans in each of its two sections, and writes the result to
 * the test-case file path supplied by RAZUtil; any failure is logged and reported as false rather
 * than thrown.
 */
package com.zoho.nlp.raz.validation;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.raz.autosuggestion.jsonhanlder.SuggestionToJSON;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.validation.TestCaseAddition;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportsAutoSuggestTestCaseAddition extends TestCaseAddition {

	private static final Logger LOGGER = Logger.getLogger(ReportsAutoSuggestTestCaseAddition.class.getName());

	public static Boolean addTestCase(String testCase, Long zdbid, HttpServletRequest request)
			throws JSONException, IOException {
		try {
			SuggestionToJSON suggestionToJSON = new SuggestionToJSON();
			String testCaseFilePath = RAZUtil.getNLPReportsAutoSuggestTestCasesPath();
			JSONObject jsonObject = new JSONObject(testCase);
			jsonObject.put("testCaseAdditionTime", getDate());
			// Both NLPTEXT and the second token object must be present, each with an eqt array; a
			// missing key throws, and the method returns false.
			JSONObject nlpText = jsonObject.getJSONObject("NLPTEXT");
            JSONObject zohoTokens = jsonObject.getJSONObject("ZOHO_TOKENS");

			DBDetails dBDetails = new DBDetails<Long>(zdbid);
			nlpText.put("columnIDMeta",
					suggestionToJSON.getTableAndColumnNameForASSpans(nlpText.getJSONArray("eqt"), dBDetails));
			
			zohoTokens.put("columnIDMeta",
					suggestionToJSON.getTableAndColumnNameForASSpans(zohoTokens.getJSONArray("eqt"), dBDetails));
			writeTestCase(jsonObject.toString(), testCaseFilePath);
			return true;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "AutoSuggest test case additon failed ", e);
		}

		return false;
	}

}
