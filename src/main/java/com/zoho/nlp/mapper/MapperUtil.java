package com.zoho.nlp.mapper;

import com.zoho.nlp.analytics.mapper.AnalyticsEntityInfo;
import com.zoho.nlp.querydetails.QDEntityType;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents the utility functions for the mapper
 *
 */

public class MapperUtil {

	/**
	 * This method gets the entity type vs entity information based on the {@link QDEntityType}
	 * 
	 * @param mapperComb
	 * 			- mapper combination provided from the mapper.
	 * 
	 * @param  qdEntityTypes
	 * 			- array of qdentitytypes.
	 * 
	 * @return entity type vs entity information.
	 */
	public static Map<QDEntityType, List<EntityInfo>> getEntityTypeVSEntityInfo(MapperCombination mapperComb, QDEntityType[] qdEntityTypes) {
		// A null combination yields an empty map without the keys from qdEntityTypes.
		if (mapperComb != null) {
			EntityInfo[] entityInfoArr = mapperComb.getEntityInfoArr();
			return getEntityTypeVSEntityInfo(entityInfoArr, qdEntityTypes);
		}
		return new HashMap<>();
	}

	/**
	 * This method gets the entity type vs entity information based on the {@link QDEntityType}
	 * 
	 * @param entityInfoArr
	 * 			- entity information array.
	 * 
	 * @param  qdEntityTypes
	 * 			- array of qdentitytypes.
	 * 
	 * @return entity type vs entity information.
	 */
	public static Map<QDEntityType, List<EntityInfo>> getEntityTypeVSEntityInfo(EntityInfo[] entityInfoArr, QDEntityType[] qdEntityTypes) {
		Map<QDEntityType, List<EntityInfo>> entityTypeVSEntityInfo = new HashMap<>();
		// Every requested type gets a list, even an empty one, so callers can look up any
		// requested type without null checks.
		for (QDEntityType entityType : qdEntityTypes) {
			entityTypeVSEntityInfo.put(entityType, new ArrayList<EntityInfo>());
		}

		for (EntityInfo entityInfo : entityInfoArr) {
			QDEntityType entityType = entityInfo.getQDEntityType();
			// An entity whose type is not in qdEntityTypes has no list here and is skipped.
			List<EntityInfo> entityInfoList = entityTypeVSEntityInfo.get(entityType);
			if (entityInfoList != null) {
				entityInfoList.add(entityInfo);
			}
		}
		return entityTypeVSEntityInfo;
	}
	
	/**
	 * This method gets the target entity information from the mapper combination.
	 *  
	 * @param mapperComb
	 * 			- mapper combination provided from the mapper.
	 * 
	 * @param  targetEntityType
	 * 			- qdentity type.
	 * 
	 * @return analytics entity information.
	 */
	public static AnalyticsEntityInfo[] getTargetEntityInfo(MapperCombination mapperComb, RAZQDEntityType targetEntityType) {
		if (mapperComb != null) {
			EntityInfo[] entityInfoArr = mapperComb.getEntityInfoArr();
			return getTargetEntityInfo(entityInfoArr, targetEntityType);
		}
		return new AnalyticsEntityInfo[0];
	}

	/**
	 * This method gets the target entity information from the entity information array.
	 *  
	 * @param entityInfoArr
	 * 			- entity information array.
	 * 
	 * @param  targetEntityType
	 * 			- qdentity type.
	 * 
	 * @return analytics entity information.
	 */
	public static AnalyticsEntityInfo[] getTargetEntityInfo(EntityInfo[] entityInfoArr, RAZQDEntityType targetEntityType) {
		List<AnalyticsEntityInfo> targetEntityInfoList = new ArrayList<>();
		if (entityInfoArr != null) {
			for (EntityInfo entityInfo : entityInfoArr) {
				QDEntityType entityType = entityInfo.getQDEntityType();
				// Identity comparison; every matching entity must be an AnalyticsEntityInfo or the
				// cast throws ClassCastException.
				if (entityType == targetEntityType) {
					targetEntityInfoList.add((AnalyticsEntityInfo) entityInfo);
				}
			}
		}
		// Null input or no matches give an empty array, never null.
		return targetEntityInfoList.toArray(new AnalyticsEntityInfo[targetEntityInfoList.size()]);
	}

}
