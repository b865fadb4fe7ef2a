/*
 * Declares the handler contract for autosuggestion JSON: paired get and set calls for server and
 * sentence info keyed by a type string, extraction of query details from a FROM clause, and
 * rendering of suggestions or errors as strings. ASJSONHandlerFactory.getInstance hands out
 * implementations by result type.
 */
package com.zoho.nlp.autosuggestion.jsonhanlder;

import com.zoho.nlp.autosuggestion.SuggestionHolder;
import com.zoho.nlp.autosuggestion.datastructure.ASQueryDetails;
import com.zoho.nlp.dbdetails.DBDetails;

import org.json.JSONArray;
import org.json.JSONException;

public interface ASJSONHandlerInterface {
	public String getServerInfo(String type);
	public String setServerInfo(String type, String info);
	public String getSenInfo(String type);
	public String setSenInfo(String type, String info);
	public String updateEnterQuery(String simpleData, String enterQuery);
	public String getEQT(String str);
	public Integer getTargetPosition(String positionInfo);
	/**
	 * The four flags are boxed Booleans, so a caller may pass null; how null is handled is left to
	 * each implementation.
	 */
	public ASQueryDetails getASQueryDetails(String queryFromClause, Boolean isSuppressRequired, Boolean isKnowledgeBaseRequired, Boolean isQueryFilterRequired, DBDetails dbDetail) throws JSONException, Exception;
	public String getSuggestionJSON(SuggestionHolder suggestionHolder, String curSentence, DBDetails dbDetail) throws JSONException, Exception;
	/**
	 * Unlike getSuggestionJSON, this takes raw JSONArray data and a result type instead of a
	 * SuggestionHolder and DBDetails, and declares only JSONException.
	 */
	public String getSuggestionJSONForError(JSONArray simpleData, String errorInfo, String curSentence, String resultType) throws JSONException;
}
