/*
 * Contract for a views metadata source: loadData builds the holder used when both caches miss, and
 * searchData returns string-keyed result maps for a query, databases and searchable views
 * metadata.
 */
package com.zoho.nlp.viewsmetadata;

import com.zoho.nlp.conversation.skills.action.ActionSkillMatchesHandler;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.querydetails.QueryDetails;

import java.util.HashMap;

public interface ViewsMetaDataProcessor {

	public ViewsMetaDataHolder loadData(DBDetails dbDetails);

	public HashMap<String, HashMap<String, String>> searchData(
			ActionSkillMatchesHandler actionSkillMatchesHandler, QueryDetails queryDetails,
			DBDetails dbDetails, DBDetails actionSkillDBDetails,
			SearchableViewsMetaData searchableViewsMetaData);

}
