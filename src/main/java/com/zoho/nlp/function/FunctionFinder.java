package com.zoho.nlp.function;

import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.querydetails.QDEntityInfo;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Interface to find Ranked functions for each MetaDataInformation by querying DB.
 * 
 */
public interface FunctionFinder {

	/**
	 * Finds the function to be used and determines the rank for all possible functions for each MetaDataInformation by querying DB.
	 * 
	 * @param fieldId_qdEntityInfos
	 *            - QDEntityInfos mapped by field id.
	 * @param mappedCombinationArr
	 *            - array of MapperCombinations whose EntityInfos need functions to be determined.
	 * @param startTimeInMilliSecond
	 *            - start time in milliseconds.
	 * @param request
	 *            - the HTTP request.
	 */
	public void setFunction(Map<Integer, QDEntityInfo> fieldId_qdEntityInfos, MapperCombination[] mappedCombinationArr, Long startTimeInMilliSecond, HttpServletRequest request);

}
