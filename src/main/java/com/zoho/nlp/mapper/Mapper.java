package com.zoho.nlp.mapper;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This interface represents the functions to build the mapper combinations, find the possible entity types, number of entities and entity information for the given query entity,
 * identify the valid combination of matching ID's.
 */

public interface Mapper {

	/**
	 * This method builds the mapper combinations for the given {@link QDEntityInfo}'s
	 * 
	 * @param entityInfoArr
	 *            - Entity informations that are identified from the respective modules
	 * @param isStrict
	 *            - whether the search for combinations should be strictly constrained
	 * @param dbDetails
	 *            - {@link DBDetails} used for building the combinations
	 * @param excludedColumnIDs
	 *            - Optional parameter, where you get to specify the columnIDs you do not want to map
	 * @return possible mapper combinations
	 */
	List<MapperCombination> getMapperCombinations(QDEntityInfo[] entityInfoArr, Boolean isStrict, DBDetails dbDetails, Long... excludedColumnIDs);

	/**
	 * Based on the specific module implementation, the <code>Mapper</code> identifies the QDEntities are allowed to be part of a mapper combination.
	 * 
	 * @param qdEntityInfo
	 *            - {@link QDEntityInfo} for which the {@link Mapper} determines whether it can part of the mapper
	 * 
	 * @return {@code Boolean} value based on whether the {@code qdEntityInfo} can belong to a mapper combination
	 */
	Boolean isQDEntityAllowedForMapper(QDEntityInfo qdEntityInfo);

	/**
	 * Retrieves the number of entities in a particular {@link QDEntityInfo}
	 * 
	 * @param qdEntityInfo
	 *            - {@link QDEntityInfo} whose number of entities is to be determined
	 * 
	 * @return {@code Integer} value representing the number of entities in the specified {@code qdEntityInfo}
	 */
	Integer getNumberOfEntities(QDEntityInfo qdEntityInfo);

	/**
	 * Determine the {@link MapperEntityType} of the specified {@link QDEntityInfo}.
	 * 
	 * @param qdEntityInfo
	 *            - {@link QDEntityInfo} whose {@link MapperEntityType} is to be determined.
	 * 
	 * @return {@link MapperEntityType} of the specific {@link QDEntityInfo} or {@code null}.
	 */
	MapperEntityType getMapperEntityType(QDEntityInfo qdEntityInfo);

	/**
	 * Generates the respective {@link EntityInfo} for the specific {@code qdEntityInfo} and {@code eachMetaDataInfo} with respect to module requirement of a mapper.
	 * 
	 * @param qdEntityInfo
	 *            - QDEntityInfo whose EntityInfo is to be generated.
	 * 
	 * @param eachMetaDataInfo
	 *            - MetaDataInfo of whom entityInfo is generated.
	 * 
	 * @return generated entityInfo for specified qdEntityInfo and eachMetaDataInfo.
	 */
	EntityInfo getEntityInformation(QDEntityInfo qdEntityInfo, MetaDataInfo eachMetaDataInfo);

	/**
	 * Validates the combinations based on the current requirement of a particular module.
	 * 
	 * @param qdEntityTypeVSIDs
	 *            - Query parts values mapped to IDHolders.
	 * 
	 * @param dbDetails
	 *            - {@link DBDetails} used for the validation.
	 * 
	 * @return returns the validation response based on the mapper validation requirements.
	 */
	Boolean isCombinationValid(Map<MapperEntityType, ArrayList<IDHolder>> qdEntityTypeVSIDs, DBDetails dbDetails);
}
