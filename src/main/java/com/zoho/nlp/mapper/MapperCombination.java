package com.zoho.nlp.mapper;

import com.zoho.nlp.querydetails.QDEntityType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class represents the Mapper combination
 */
public class MapperCombination {
	/**
	 * Used to hold the entity informations of query.
	 */
	private final EntityInfo[] entityInfoArr;
	/**
	 * Used to hold the relationaldistance information.
	 */
	private final Double relationalDistance;
	/**
	 * Used to hold the number of involved tables in a query.
	 */
	private final int involvedTblsCount;
	/**
	 * Used to hold the score for each mapper combination .
	 */
	private Double score;
	/**
	 * Used to hold the mapper combination index.
	 */
	private Integer mapperCombIndex;
	/**
	 * Used to hold the number of entities.
	 */
	private int numberOfEntities;

	private static final Logger LOGGER = Logger.getLogger(MapperCombination.class.getName());

	/**
	 * Initializes the Entityinfoarr, relationaldistance and involvedtblscount {@code MapperCombination}.
	 * 
	 * @param entityInfoArr
	 *            - Used to hold the entized informations of queery
	 * @param relationalDistance
	 *            - Used to hold the reltaionaldistance of query
	 * @param involvedTblsCount
	 *            - Used to hold the number of involved tables in a query.
	 */
	public MapperCombination(EntityInfo[] entityInfoArr, Double relationalDistance, int involvedTblsCount) {
		this.entityInfoArr = entityInfoArr;
		this.relationalDistance = relationalDistance;
		this.involvedTblsCount = involvedTblsCount;
		// computeNumberOfEntities adds onto the field, so it must run once, here, while the field
		// still holds its default of zero.
		this.numberOfEntities = this.computeNumberOfEntities();
	}

	/**
	 * Sets {@link #score} for a {@code MapperCombination}.
	 * 
	 * @param score
	 *            - Used to hold the score for each mapper combination .
	 */
	public void setScore(Double score) {
		this.score = score;
	}

	/**
	 * Sets {@link #mapperCombIndex} for a {@code MapperCombination}.
	 * 
	 * @param mapperCombIndex
	 *            - Used to hold the mapper combination index.
	 */
	public void setMapperCombIndex(Integer mapperCombIndex) {
		this.mapperCombIndex = mapperCombIndex;
	}

	/**
	 * Gets {@link #entityInfoArr} for a {@code MapperCombination}.
	 * 
	 * @return entityinformations.
	 */
	public EntityInfo[] getEntityInfoArr() {
		return this.entityInfoArr;
	}

	/**
	 * Returns the {@link #entityInfoArr} of {@code qdEntityType} for a {@code MapperCombination}.
	 * 
	 * @param qdEntityType
	 *            - Used to get the {@code MapperCombination} of each entity for particular {@code qdEntityType}.
	 * 
	 * @return {@link EntityInfo}
	 */
	public EntityInfo[] getEntityInfoArr(QDEntityType qdEntityType) {
		ArrayList<EntityInfo> filteredEntityInfoArr = new ArrayList<>();
		for (EntityInfo entityInfo : this.entityInfoArr) {
			// Identity comparison of entity types; entities with a null type match only a null
			// argument.
			if (entityInfo.getQDEntityType() == qdEntityType) {
				filteredEntityInfoArr.add(entityInfo);
			}
		}
		// Keeps the original order of matching entities and returns an empty array when none
		// match.
		return filteredEntityInfoArr.toArray(new EntityInfo[filteredEntityInfoArr.size()]);
	}

	/**
	 * Gets {@link #score} for a {@code MapperCombination}.
	 * 
	 * @return the score for the mapper combination.
	 */
	public Double getScore() {
		return score;
	}

	/**
	 * Gets {@link #relationalDistance} for a {@code MapperCombination}.
	 * 
	 * @return the relationaldistance for the mapper combination.
	 */
	public Double getDistance() {
		return this.relationalDistance;
	}

	/**
	 * Gets {@link #involvedTblsCount} for a {@code MapperCombination}.
	 * 
	 * @return the number of involved tables for a particular {@code MapperCombination}.
	 */
	public int getInvolvedTblsCount() {
		return involvedTblsCount;
	}

	/**
	 * Gets {@link #numberOfEntities} for a {@code MapperCombination}.
	 * 
	 * @return the number of entities.
	 */
	public int getNumberOfEntities() {
		return numberOfEntities;
	}

	/**
	 * Gets {@link #mapperCombIndex} for a {@code MapperCombination}.
	 * 
	 * @return the mapper combination index.
	 */
	public Integer getMapperCombIndex() {
		return this.mapperCombIndex;
	}

	@Override
	public String toString() {
		System.getProperty("line.separator");
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("Measures ");
		for (int i = 0; i < this.entityInfoArr.length; i++) {
			stringBuilder.append(this.entityInfoArr[i].getQDEntityType()).append(i + 1).append(this.entityInfoArr[i].toString()).append(" ");
		}
		stringBuilder.append(" --- RelationalDistance: ").append(this.relationalDistance);
		stringBuilder.append(" --- InvolvedTablesCount: ").append(this.involvedTblsCount);
		// The builder always holds the leading text, so this length check always passes and the
		// empty return is not reached.
		if (stringBuilder.length() > 0) {
			return stringBuilder.toString();
		}
		return "";
	}

	/**
	 * Computes {@link #numberOfEntities} for a {@code MapperCombination}.
	 * 
	 * @return int for given number of entities
	 * */
	private Integer computeNumberOfEntities() {
		// Sums each entity's own count, for example two NLPEntityInfo entities of one each give 2;
		// a null element or null array throws.
		for (int i = 0; i < this.entityInfoArr.length; i++) {
			this.numberOfEntities += this.entityInfoArr[i].getNoOfEntities();
		}
		return this.numberOfEntities;
	}


	/**
	 * True when the first array contains every element of the second; equality follows EntityInfo,
	 * which does not override equals, so this compares references.
	 */
	private Boolean compareEntityInfoArr(EntityInfo[] firstEntityInfoArrr, EntityInfo[] secondEntityInfoArr) {
		try {
			if (firstEntityInfoArrr != null && secondEntityInfoArr != null) {
				Set<EntityInfo> firstEntityInfoSet = new HashSet<>(Arrays.asList(firstEntityInfoArrr));
				Set<EntityInfo> secondEntityInfoSet = new HashSet<>(Arrays.asList(secondEntityInfoArr));
				if (firstEntityInfoSet.containsAll(secondEntityInfoSet)) {
					return Boolean.TRUE;
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while comparing EntityInformationArr", e);
		}
		return Boolean.FALSE;
	}

	public Boolean isEmpty() {
		// A null entity array throws here rather than counting as empty.
		if (this.entityInfoArr.length == 0) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}
}
