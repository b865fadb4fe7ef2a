package com.zoho.nlp.conversation.data;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.conversation.ActionStatus;
import com.zoho.nlp.conversation.resources.ConvUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * A class to store information about User interaction
 * with UI or Chatbox from the start of the conversation
 * and update them if it will be reused by the user for Analytics filtering
 * Can be serialized to Json And Stored in Client side for Multi turn conversation
 */
public class ConversationHistory {
	/*
	 * Store the previous query details
	 */
	private QueryDetails previousQueryDetails;
	/*
	 * Will be used as the current query details If
	 * sending query details from Client
	 * 
	 * In single turn conversation we solely analyze the QueryDetails when user 
	 * Interacts with UI or text Bot and return to client in Java Object 
	 * These details will be later reused by Client Code
	 */
	private QueryDetails currentQueryDetails;

	/*
	 * DBDetails can be reused across multi-turn
	 * conversation
	 */
	private DBDetails dbDetails;
	/*
	 * Brief information about User details
	 * Will be given for FrontEnd
	 */
	private String queryJSONString;
	/*
	 * Used to represent the Action related information
	 * when present in the request
	 */
	private ActionStatus actionStatus;

	/**
	 * Keyed by the stemmed, lower-cased column name of an entity's first meta; each key holds
	 * every entity seen under that name. Stays null until clearPrevResultMetaMap is called.
	 */
	private Map<String, QDEntityInfo[]> prevResultMetaMap;
	/*
	 * Flag which represents if the user has reset the conversation
	 * user can reset the conversation whenever he/she wish
	 * Where if Conversation task is completed the filters and the dates
	 * are cleared to reinitialize the default analytics view.
	 */
	private Boolean isConvHistoryCleared;
	/*
	 * Flag to represent if the conversation history is auto cleared.
	 * Ex: In cases where action has been completed we will have to cleanup 
	 * all resources and start new Conversation as the conversation purpose is
	 * been fully served.
	 * Ex: Schedule Reports
	 */
	private Boolean isConvHistoryAutoCleared;

	public ConversationHistory() {

	}

	public ActionStatus getActionStatus() {
		return actionStatus;
	}
	
	public void setActionStatus(ActionStatus actionStatus) {
		this.actionStatus = actionStatus;
	}

	/**
	 * Both cleared flags start false here; the no-argument constructor leaves them null, so
	 * unboxing the getters of such an instance throws.
	 */
	public ConversationHistory(QueryDetails currentQD, DBDetails dbDetails, String queryJSONString) {
		super();
		this.currentQueryDetails = currentQD;
		this.dbDetails = dbDetails;
		this.queryJSONString = queryJSONString;
		this.isConvHistoryCleared = false;
		this.isConvHistoryAutoCleared = false;
	}

	public QueryDetails getPreviousQueryDetails() {
		return previousQueryDetails;
	}

	public void setPreviousQueryDetails(QueryDetails previousQueryDetails) {
		this.previousQueryDetails = previousQueryDetails;
	}

	public QueryDetails getCurrentQueryDetails() {
		return currentQueryDetails;
	}

	public void setCurrentQueryDetails(QueryDetails currentQD) {
		this.currentQueryDetails = currentQD;
	}

	public String getQueryJSONString() {
		return queryJSONString;
	}

	public DBDetails getDbDetails() {
		return dbDetails;
	}

	public void setDbDetails(DBDetails dbDetails) {
		this.dbDetails = dbDetails;
	}

	public Boolean isConvHistoryCleared() {
		return isConvHistoryCleared;
	}

	public void setIsConvHistoryCleared(Boolean isConvHistoryCleared) {
		this.isConvHistoryCleared = isConvHistoryCleared;
	}

	public Boolean isConvHistoryAutoCleared() {
		return isConvHistoryAutoCleared;
	}

	public void setIsConvHistoryAutoCleared(Boolean isConvHistoryAutoCleared) {
		this.isConvHistoryAutoCleared = isConvHistoryAutoCleared;
	}

	/**
	 * @param qd
	 * @throws Exception
	 *             This method sets the Result Metas to Map to search for the matching Entity
	 */
	public void updatePrevResultMeta(QueryDetails qd) throws Exception {
		// prevResultMetaMap must be set by clearPrevResultMetaMap first, or the first qualifying
		// entity throws a NullPointerException.
		qd.stream().forEach(e -> {
			if (e != null && e.getMetas() != null && e.getMetas().length > 0) {
				// A null column name becomes the empty string, so all such entities share one key.
				String name = e.getMetas()[0].getColumnName() != null ? e.getMetas()[0].getColumnName() : "";
				String token = getStemmedToken(name);
				// Entities are appended, never replaced, so calling this twice with the same
				// details stores duplicates.
				if (!prevResultMetaMap.containsKey(token)) {
					prevResultMetaMap.put(token, new QDEntityInfo[] {});
				}
				List<QDEntityInfo> existingInfo = ConvUtil.toList(prevResultMetaMap.get(token));
				existingInfo.add(e);
				prevResultMetaMap.put(token, existingInfo.toArray(new QDEntityInfo[existingInfo.size()]));
			}

		});
	}

	/**
	 * Several words are joined with spaces before stemming, so they must match how the stored
	 * column name was split. Returns null for null or empty input, an unset map or an unknown
	 * token.
	 */
	public QDEntityInfo[] getMatchingEntityInfo(String[] infos) {
		if (infos != null && infos.length > 0) {
			String token = getStemmedToken(infos);
			return prevResultMetaMap != null ? prevResultMetaMap.get(token) : null;
		}
		return null;
	}

	public void clearPrevResultMetaMap() {
		this.prevResultMetaMap = new HashMap<>();
	}

	/**
	 * This method returns a stemmed word.
	 */
	private String getStemmedToken(String... tokens) {
		// Hyphens and underscores become spaces after lower-casing, e.g. "Order_Date" and
		// "order-date" both stem from "order date".
		String standardizedString = String.join(" ", tokens).toLowerCase();
		standardizedString = String.join(" ", standardizedString.split("-|_"));
		return NLPCoreFactory.getNLPCoreImpl().stem(standardizedString);
	}

}
