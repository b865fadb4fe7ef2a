/*
 * Ranks functions for the entities of each mapper combination. For every entity whose metadata has
 * a unique ID with an entry in the field-ID map, it asks the NLPFunction implementation for ranked
 * functions and writes each rank back into that metadata. The pass is wrapped in tracer start and
 * end calls.
 */
package com.zoho.nlp.function;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;

import java.util.Map;

/**
 * Handles all function based operations for entities
 * 
 */
public class FunctionHandler {
	
	public static void handleFunctions(MapperCombination[] mapperCombinationArr,Map<Integer, QDEntityInfo> fieldId_qdEntityInfo,DBDetails dbDetailsInstance){
		
				
		// Trace the start of the method
		NLPTracer.startMethodAction("FunctionFinder.setFunctionsForEveryMetaDataInformation", new StringTrace(""), Boolean.TRUE);
		// Passed to endMethodAction with the end time, so the trace records the elapsed
		// milliseconds.
		Long startTime = System.currentTimeMillis();
		//Iterate the combination array
		for (MapperCombination mapperCombination : mapperCombinationArr) {
			//Get the entity array
			EntityInfo[] tempEntityArrayForCommbination = mapperCombination.getEntityInfoArr();
			//Get the function finder
			NLPFunction functionFinder = NLPUtil.getNLPFunctionImpl();
			//Iterate the entity array for the function
			for(EntityInfo entityInfoForFunction : tempEntityArrayForCommbination) {				
				MetaDataInfo infoForFunction = entityInfoForFunction.getMetaDataInformation();
				if(infoForFunction != null) {
					Integer uniqueID = infoForFunction.getUniqueID();
					// An entity without metadata, without a unique ID, or with no QDEntityInfo for
					// that ID is skipped, and no ranks are set for it.
					if(uniqueID != null) {
						QDEntityInfo qdEntityInfo = fieldId_qdEntityInfo.get(uniqueID);
						if(qdEntityInfo != null) {
					// FALSE here means time-based functions are not handled.
					RankedFunction[] rankededFunctions = functionFinder.getFunctions(entityInfoForFunction, qdEntityInfo, Boolean.FALSE,dbDetailsInstance);
					// A null result leaves the metadata unchanged.
					if(rankededFunctions != null) {
						for(RankedFunction function : rankededFunctions) {
							// Tuning is off for these updates.
							functionFinder.updateFunctionRank(function, infoForFunction, Boolean.FALSE);
						}
					}
				}
					}
			}
		}
		}
		NLPTracer.endMethodAction("FunctionFinder.setFunctionsForEveryMetaDataInformation", new StringTrace(""), startTime, System.currentTimeMillis(), TimeNotation.MILLI_SECOND, Boolean.TRUE);
		
		
	}
}
