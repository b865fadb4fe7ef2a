/*
 * Holds views metadata as nested maps keyed by module, entity and keyword, exposed through a
 * getter and a setter that stores the given map reference as is.
 */
package com.zoho.nlp.viewsmetadata;

import java.util.LinkedHashMap;
import java.util.Map;

public class SearchableViewsMetaData {

	/**
	 * Map<moduleName,Map<entityName,Map<keyword,value>>>
	 */
	private Map<String, LinkedHashMap<String, LinkedHashMap<String, String>>> viewsMetaDataInfo;

	public Map<String, LinkedHashMap<String, LinkedHashMap<String, String>>> getViewsMetaDataInfo() {
		return viewsMetaDataInfo;
	}

	public void setViewsMetaDataInfo(Map<String, LinkedHashMap<String, LinkedHashMap<String, String>>> viewsMetaDataInfo) {
		this.viewsMetaDataInfo = viewsMetaDataInfo;
	}

	/**
	 * Always returns an empty string.
	 */
	public String getMainModuleKey(){
		//Provide main module logic. Example, CRM.
		return "";
	}
}
