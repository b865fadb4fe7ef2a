/*
 * Static helpers over entity infos: grouping a combination's entities by query entity type,
 * filtering query entities by one RAZ type, and joining dimension, measure and criteria arrays
 * into one array in that order. Each result keeps the input order.
 */
package com.zoho.nlp.raz.mapper;

import com.zoho.nlp.analytics.mapper.AnalyticsEntityInfo;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QDEntityType;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RAZMapperUtil {
	/**
	 * A null combination gives an empty map with no keys, while the array overload adds a key for
	 * every type.
	 */
	public static Map<QDEntityType, List<AnalyticsEntityInfo>> getEntityTypeVSEntityInfo(
			MapperCombination mapperComb) {
		if (mapperComb != null) {
			EntityInfo[] entityInfoArr = mapperComb.getEntityInfoArr();
			return getEntityTypeVSEntityInfo(entityInfoArr);
		}
		return new HashMap<QDEntityType, List<AnalyticsEntityInfo>>();
	}

	public static Map<QDEntityType, List<AnalyticsEntityInfo>> getEntityTypeVSEntityInfo(
			EntityInfo[] entityInfoArr) {
		Map<QDEntityType, List<AnalyticsEntityInfo>> entityTypeVSEntityInfo = new HashMap<QDEntityType, List<AnalyticsEntityInfo>>();

		// An empty list is added for each RAZQDEntityType value, so lookups for those types never
		// return null. Every entity's type must be one of these values and every entity must be an
		// AnalyticsEntityInfo, or the add or the cast throws.
		QDEntityType[] qdEntityTypes = RAZQDEntityType.getAllValues();

		for (QDEntityType entityType : qdEntityTypes) {
			entityTypeVSEntityInfo.put(entityType,
					new ArrayList<AnalyticsEntityInfo>());
		}

		for (EntityInfo entityInfo : entityInfoArr) {
			QDEntityType entityType = entityInfo.getQDEntityType();
			entityTypeVSEntityInfo.get(entityType).add((AnalyticsEntityInfo) entityInfo);
		}
		return entityTypeVSEntityInfo;
	}
	
	/**
	 * Matches by reference equality on the entity type; a null array gives an empty array.
	 */
	public static QDEntityInfo [] getTargetQDEntityInfo( QDEntityInfo [] entityInfoArr, RAZQDEntityType targetEntityType )
	{
		List<QDEntityInfo> targetEntityInfoList = new ArrayList<>();
		if( entityInfoArr != null )
		{
			for( QDEntityInfo entityInfo : entityInfoArr )
			{
				QDEntityType entityType = entityInfo.getEntityType();
				if( entityType == targetEntityType )
				{
					targetEntityInfoList.add( entityInfo );
				}
			}
		}
		return targetEntityInfoList.toArray( new QDEntityInfo[ targetEntityInfoList.size() ] );
	}
	
	/**
	 * This method creates a single dimensional EntityInfo array from the information available from Dimension, Measure and Criteria entity info array.  
	 * 
	 * @param dimensionEntityInfoArr A array of EntityInfo of Dimension
	 * @param measureEntityInfoArr A array of EntityInfo of Measure 
	 * @param criteriaEntityInfoArr A array of EntityInfo of Criteria
	 * @return A single dimension EntityInfo array with all the data
	 */
	public static EntityInfo [] getEntityInfoArr( AnalyticsEntityInfo [] dimensionEntityInfoArr, 
			AnalyticsEntityInfo[] measureEntityInfoArr, AnalyticsEntityInfo[] criteriaEntityInfoArr )
	{
		// Each array must be non-null; an empty one adds nothing.
		List<EntityInfo> entityInfoList = new ArrayList<EntityInfo>();
		updateEntityInfoArr( dimensionEntityInfoArr, entityInfoList );
		updateEntityInfoArr( measureEntityInfoArr, entityInfoList );
		updateEntityInfoArr( criteriaEntityInfoArr, entityInfoList );
		return entityInfoList.toArray( new EntityInfo[ entityInfoList.size() ] );
	}
	
	private static void updateEntityInfoArr( AnalyticsEntityInfo [] childEntityInfoArr, List<EntityInfo> targetEntityInfoList  )
	{
		for( AnalyticsEntityInfo razEntityInfo : childEntityInfoArr )
		{
			targetEntityInfoList.add( razEntityInfo );
		}
	}
}
