package com.zoho.nlp.function;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPRequestContext;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.querydetails.QDEntityInfo;

/**
 * Abstract class for defining methods to find the Ranked functions for each MetaDataInformation.
 * 
 */
public abstract class NLPFunction extends NLPRequestContext {
	
	
	/**
	 * Method to find the Ranked functions for each MetaDataInformation.
	 * 
	 * @param entityInfo
	 *            - EntityInfos for which function need to be determined.
	 * @param qdEntityInfoForRange
	 *            - QDEntityInfo of the entity.
	 * @param isTime
	 *            - specifies if the time based functions need to be handled.
	 * @param dbDetailsInstance
	 *            - details of the database.
	 * @return the ranked functions for the entity.
	 * 
	 */
	public abstract RankedFunction[] getFunctions(EntityInfo entityInfo, QDEntityInfo qdEntityInfoForRange,Boolean isTime,DBDetails dbDetailsInstance);
	
	
	
	/**
	 * Updates the RankedFunction with individual weights for functionRank and
	 * combinationRank in the specified MetaDataInfo
	 * 
	 * @param rankedFunction
	 *            - RankedFunction to be updated.
	 * @param metaDataInfo
	 *            - MetaDataInfo in which the function need to be updated.
	 * @param startTuning
	 *            - specifies if tuning is started.
	 */
	public abstract void updateFunctionRank(RankedFunction rankedFunction, MetaDataInfo metaDataInfo, Boolean startTuning);
	

}
