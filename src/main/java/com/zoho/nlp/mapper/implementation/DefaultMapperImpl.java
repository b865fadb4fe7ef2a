/*
 * Gives NLPMapper a permissive fallback. Every query-details entity is accepted, typed as NONE and
 * counted as one entity, and every combination is judged valid. getEntityInformation copies the
 * tokens, span, entity type and selection flag of the query-details entity into an NLPEntityInfo
 * together with the supplied column details.
 */
package com.zoho.nlp.mapper.implementation;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.mapper.MapperEntityType;
import com.zoho.nlp.mapper.NLPEntityInfo;
import com.zoho.nlp.mapper.NLPMapper;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Class "DefaultMapperImpl" extends "NLPMapper"
 * and it provides default implementation for NLPMapper
 * 
 */
public class DefaultMapperImpl extends NLPMapper {

	private static final Logger LOGGER = Logger.getLogger(DefaultMapperImpl.class.getName());

	@Override
	public Boolean isQDEntityAllowedForMapper(QDEntityInfo entityToken) {
		return true;
	}

	@Override
	public MapperEntityType getMapperEntityType(QDEntityInfo entityInfo) {
		return DefaultMapperEntityType.NONE;
	} 

	@Override
	public EntityInfo getEntityInformation(QDEntityInfo qdEntityInfo, MetaDataInfo columnDetails) {
		return new NLPEntityInfo(qdEntityInfo.getTokens(), qdEntityInfo.getSpan(),
				columnDetails, (qdEntityInfo.getEntityType()), qdEntityInfo.isSelected());
	}

	@Override
	public Comparator<MapperCombination> getMapperCombinationComparator() {
		// The comparator returns 0 for any pair, so all combinations rank as equal and impose no
		// ordering; a stable sort keeps them in their incoming order.
		return new Comparator<MapperCombination>() {

			@Override
			public int compare(MapperCombination o1, MapperCombination o2) {
				return 0;
			}
		};
	}
	
	@Override
	public Integer getNumberOfEntities(QDEntityInfo entytyInfo) {

		return 1;
	}

	@Override
	public Boolean isCombinationValid(Map<MapperEntityType, ArrayList<IDHolder>> entityTypeVsIDs, DBDetails dBDetails) {
		return true;
	}

}
