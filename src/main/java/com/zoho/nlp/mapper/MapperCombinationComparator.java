/*
 * Orders mapper combinations by grouping each combination's entities by entity type and comparing
 * the groups type by type. compare gets, from getQDTypeVsEntityInfoPairMap, one pair of same-type
 * arrays per type; that map is built from two getQDTypeVsEntityInfoMap groupings. Each pair goes
 * to compareColumnDetails, and the first non-zero result decides. Types are visited in HashMap
 * iteration order, so that order sets which type is checked first.
 */
package com.zoho.nlp.mapper;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.querydetails.QDEntityType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class iterates the given two mapper combinations and checks each combination for the comparison.
 *
 */
public class MapperCombinationComparator implements Comparator<MapperCombination> {
	private static final Logger LOGGER = Logger.getLogger(MapperCombinationComparator.class.getName());

	/**
	 * When the arrays differ in length, returns that size comparison, so the combination with
	 * fewer entities of this type sorts first. Otherwise it compares column IDs position by
	 * position and returns the first difference. Example: IDs 5, 9 against 5, 7 give 0 at position
	 * 0 and a positive value at position 1.
	 */
	private int compareColumnDetails(EntityInfo[] entityInformationArr1, EntityInfo[] entityInformationArr2) {

		int value = 0;

		Integer baseArrlength = entityInformationArr1.length;
		Integer comparingArrLength = entityInformationArr2.length;
		if (baseArrlength == comparingArrLength) {

			for (int i = 0; i < entityInformationArr1.length; i++) {

				Long columnID1 = entityInformationArr1[i].getMetaDataInformation().getColumnID();
				Long columnID2 = entityInformationArr2[i].getMetaDataInformation().getColumnID();

				// A position where either column ID is null is skipped and counts as equal.
				if (columnID1 != null && columnID2 != null) {

					value = columnID1.compareTo(columnID2);
					if (value != 0)
						return value;

				}

			}
		} else {
			return baseArrlength.compareTo(comparingArrLength);
		}
		return value;

	}

	@Override
	public int compare(MapperCombination m1, MapperCombination m2) {

		// Stays 0 when neither combination has entities or when every type compares equal.
		int comparedValue = 0;

		try {

			// Entity types present in either combination are compared.
			HashMap<QDEntityType, Pair<EntityInfo[], EntityInfo[]>> qdEntityTypeVsEntityInfoPairMap = getQDTypeVsEntityInfoPairMap(m1, m2);

			Iterator<Map.Entry<QDEntityType, Pair<EntityInfo[], EntityInfo[]>>> iterator = qdEntityTypeVsEntityInfoPairMap.entrySet().iterator();

			while (iterator.hasNext()) {

				Map.Entry<QDEntityType, Pair<EntityInfo[], EntityInfo[]>> entry = iterator.next();

				Pair<EntityInfo[], EntityInfo[]> pair = entry.getValue();

				comparedValue = compareColumnDetails(pair.getFirst(), pair.getSecond());

				if (comparedValue != 0) {
					break;
				}

			}

		} catch (Exception e) {
			// Any exception, for example from an entity with no metadata, is logged, and the value
			// computed before it is returned, which is 0 if no type was compared yet.
			LOGGER.log(Level.SEVERE, "Exception occured while doing compare operation for 2 mapper combinations", e);

		}

		return comparedValue;
	}

	/**
	 * Creates the map based on the {@code QDEntityType} to the {@link EntityInfo} array pair
	 * 
	 * @param mapperCombination1
	 * @param mapperCombination2
	 * 
	 * @return Map of {@code QDEntityType} to {@link EntityInfo} pair
	 */
	public static HashMap<QDEntityType, Pair<EntityInfo[], EntityInfo[]>> getQDTypeVsEntityInfoPairMap(MapperCombination mapperCombination1, MapperCombination mapperCombination2) {

		HashMap<QDEntityType, Pair<EntityInfo[], EntityInfo[]>> qdEntityTypeVsEntityInfoPairMap = new HashMap<>();

		HashMap<QDEntityType, ArrayList<EntityInfo>> qdEntityTypeVsEntityInfoMap1 = MapperCombinationComparator.getQDTypeVsEntityInfoMap(mapperCombination1);
		HashMap<QDEntityType, ArrayList<EntityInfo>> qdEntityTypeVsEntityInfoMap2 = MapperCombinationComparator.getQDTypeVsEntityInfoMap(mapperCombination2);

		for (Map.Entry<QDEntityType, ArrayList<EntityInfo>> entry : qdEntityTypeVsEntityInfoMap1.entrySet()) {

			QDEntityType qdEntityType = entry.getKey();
			ArrayList<EntityInfo> m1entityInfoArr = entry.getValue();
			ArrayList<EntityInfo> m2entityInfoArr = qdEntityTypeVsEntityInfoMap2.get(qdEntityType);

			// A type found only in the first combination gets an empty second array, so the length
			// check makes the first combination sort after the second for that type.
			if (m2entityInfoArr == null) {
				m2entityInfoArr = new ArrayList<>();
			}

			Pair<EntityInfo[], EntityInfo[]> pair = new Pair<>(m1entityInfoArr.toArray(new EntityInfo[m1entityInfoArr.size()]), m2entityInfoArr.toArray(new EntityInfo[m2entityInfoArr.size()]));

			qdEntityTypeVsEntityInfoPairMap.put(qdEntityType, pair);

		}

		// Adds the types found only in the second combination, each with an empty first array.
		for (Map.Entry<QDEntityType, ArrayList<EntityInfo>> entry : qdEntityTypeVsEntityInfoMap2.entrySet()) {
			if (!qdEntityTypeVsEntityInfoPairMap.containsKey(entry.getKey())) {
				qdEntityTypeVsEntityInfoPairMap.put(entry.getKey(), new Pair<>(new EntityInfo[0], entry.getValue().toArray(new EntityInfo[entry.getValue().size()])));
			}
		}

		return qdEntityTypeVsEntityInfoPairMap;

	}

	/**
	 * Generates the {@link EntityInfo} array of mapper combination with respect to the specific {@link QDEntityType}.
	 * 
	 * @param mapperCombination
	 *            - Used to hold the entity informations of query.
	 * 
	 * @return Map of {@link QDEntityType} to {@link EntityInfo} array
	 */
	public static HashMap<QDEntityType, ArrayList<EntityInfo>> getQDTypeVsEntityInfoMap(MapperCombination mapperCombination) {

		HashMap<QDEntityType, ArrayList<EntityInfo>> qdEntityTypeVsEntityInfoMap = new HashMap<>();

		// A null combination yields an empty map.
		if (mapperCombination != null) {

			EntityInfo[] entityInfoArr = mapperCombination.getEntityInfoArr();

			// Each list keeps the order that the entities have in the combination's array, which
			// is the order compareColumnDetails compares by.
			for (EntityInfo entityInfo : entityInfoArr) {

				QDEntityType entityType = entityInfo.getQDEntityType();

				if (qdEntityTypeVsEntityInfoMap.containsKey(entityType)) {
					ArrayList<EntityInfo> typeEntityInfoArr = qdEntityTypeVsEntityInfoMap.get(entityType);
					typeEntityInfoArr.add(entityInfo);
				} else {
					ArrayList<EntityInfo> typeEntityInfoArr = new ArrayList<EntityInfo>();
					typeEntityInfoArr.add(entityInfo);
					qdEntityTypeVsEntityInfoMap.put(entityType, typeEntityInfoArr);
				}

			}

		}

		return qdEntityTypeVsEntityInfoMap;
	}

}
