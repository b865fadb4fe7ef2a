/*
 * Assigns a service-level rank to each candidate column found for a query's dimensions, measures
 * and criteria, and stores that rank on the candidate's metadata. The public entry groups each
 * query entity's candidate columns by cluster, match stage and table, keeps each cluster's best
 * stage, and pools the surviving candidates per entity. Their connector holders are ordered into
 * tiers by walking the service priority levels from COLUMN down by ordinal, and holders that no
 * level places form one last tier. Each tier index becomes a score through RankingUtil.normalizer,
 * which is attached as a nested property rank holder on the matching EntityInfo. Apart from one
 * constant set of measure criteria types, the class keeps no state between calls.
 */
package com.zoho.nlp.raz.ranking.property.metaproperty.servicelevel.util;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.mapper.AnalyticsEntityInfo;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.meta.integration.ConnectorIDHolder;
import com.zoho.nlp.datamodel.meta.integration.ServicePriorityLevel;
import com.zoho.nlp.datamodel.meta.integration.ServicePriorityUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaRank;
import com.zoho.nlp.matchfinder.idholder.RankHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.ranking.util.RankingUtil;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.ranking.RankStage;
import com.zoho.nlp.raz.ranking.property.PropertyBasedRankCollector;
import com.zoho.nlp.raz.ranking.property.PropertyBasedRankStage;
import com.zoho.nlp.raz.ranking.property.metaproperty.MetaPropertyBasedRankStage;
import com.zoho.nlp.raz.ranking.property.metaproperty.MetaPropertyRankCollector;
import com.zoho.nlp.raz.ranking.property.metaproperty.servicelevel.ServiceLevelMetaPropertyRankHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import opennlp.tools.util.Span;

public class ServiceRankUpdater {

	/**
	 * Criteria whose type is in this set are ranked with the measure criteria; every other
	 * criteria type is ranked with the dimension criteria.
	 */
	private static final HashSet<QDCriteriaType> MEASURE_CRITEIRA_SET = new HashSet<>(Arrays.asList(QDCriteriaType.NUMERIC_CRITERIA, QDCriteriaType.TOP_BOTTOM_CRITERIA));

	/**
	 * Every element of the criteria array must be a QDCriteria, because it is cast without a
	 * check. Dimensions, measures, dimension criteria and measure criteria are ranked in four
	 * separate passes, so candidates of one kind never share tiers with candidates of another
	 * kind.
	 */
	public void updateServiceRank(DBDetails dBDetails, QDEntityInfo[] multipleDimensionColumnDetailsArr, QDEntityInfo[] multipleMeasureColumnDetailsArr, QDEntityInfo[] multipleCriteriaColumnDetailsArr) throws Exception {

		List<QDEntityInfo> dimensionCriteriaEntityList = new ArrayList<>();
		List<QDEntityInfo> measureCriteriaEntityList = new ArrayList<>();

		Integer criteriaValuesCount = 0;
		for(QDEntityInfo entityInfo: multipleCriteriaColumnDetailsArr) {
			QDCriteria criteria = (QDCriteria)entityInfo;
			if(MEASURE_CRITEIRA_SET.contains(criteria.getCriteriaType())) {
				measureCriteriaEntityList.add(entityInfo);
			} else {
				dimensionCriteriaEntityList.add(entityInfo);
			}

			List<QDCriteriaSubHolder> criteriaValueHolder = criteria.getQDCriteriaSubHolderList();
			// A criterion whose sub-holder list is null or empty counts as one value; e.g.
			// criteria holding 3, 0 and 2 values add up to 6.
			criteriaValuesCount += (criteriaValueHolder == null || criteriaValueHolder.isEmpty()) ? 1 : criteriaValueHolder.size();

		}

		// E.g. 2 dimensions, 1 measure and the 6 criteria values above give 9.
		Integer totalEntityCount = multipleDimensionColumnDetailsArr.length + multipleMeasureColumnDetailsArr.length + criteriaValuesCount;


		HashMap<Integer, HashMap<Long, EntityHolderObject>> dimensionMap = getMap(multipleDimensionColumnDetailsArr, EntityType.DIMENSION);
		HashMap<Integer, HashMap<Long, EntityHolderObject>> measureMap = getMap(multipleMeasureColumnDetailsArr, EntityType.MEASURE);
		HashMap<Integer, HashMap<Long, EntityHolderObject>> dimensionCriteriaMap = getMap(dimensionCriteriaEntityList.toArray(new QDEntityInfo[dimensionCriteriaEntityList.size()]), EntityType.DIM_CRITERIA);
		HashMap<Integer, HashMap<Long, EntityHolderObject>> measureCriteriaMap = getMap(measureCriteriaEntityList.toArray(new QDEntityInfo[measureCriteriaEntityList.size()]), EntityType.MEAS_CRITERIA);
		computeServiceRank(dimensionMap, dBDetails);
		computeServiceRank(measureMap, dBDetails);
		computeServiceRank(dimensionCriteriaMap, dBDetails);
		computeServiceRank(measureCriteriaMap, dBDetails);
	}

	/**
	 * Wraps the score in three nested holders: a service-level holder under SERVICE_LEVEL_PROPERTY
	 * in a meta-property collector, that collector under META_PROPERTY in a property collector,
	 * and that collector under RankStage.PROPERTY on the entity's metadata.
	 */
	private void updateServiceRank(EntityInfo information, double connectorPriority) {
		ServiceLevelMetaPropertyRankHolder serviceLevelMetaPropertyRankHolder = new ServiceLevelMetaPropertyRankHolder(connectorPriority);

		MetaPropertyRankCollector metaPropertyRankCollector = new MetaPropertyRankCollector();
		metaPropertyRankCollector.setRankHolder(serviceLevelMetaPropertyRankHolder, MetaPropertyBasedRankStage.SERVICE_LEVEL_PROPERTY.getRankStage());

		PropertyBasedRankCollector propertyBasedRankCollector = new PropertyBasedRankCollector();
		propertyBasedRankCollector.setRankHolder(metaPropertyRankCollector, PropertyBasedRankStage.META_PROPERTY.getRankStage());
		information.getMetaDataInformation().setRankHolder(propertyBasedRankCollector, RankStage.PROPERTY);


	}

	/**
	 * Works one query entity index at a time, pooling the candidates kept for all of that entity's
	 * clusters so they compete in a single tier order. The ranked MetaDataInfo objects come back
	 * from DataModelAPI rather than from the pool, so each matching EntityInfo is found again
	 * through its ID holder, its cluster's best stage and that entity's cluster map.
	 */
	private void computeServiceRank(HashMap<Integer, HashMap<Long, EntityHolderObject>> infoHashMap, DBDetails dBDetails) throws Exception {
		HashMap<Integer, List<Set<MetaDataInfo>>> result = new HashMap<>();
		Map<Integer, Map<Long, Pair<DBMetaMatchStage, Set<EntityInfo>>>> bestMatch = getEntityVsBestMatch(infoHashMap);
		for(Integer integer: bestMatch.keySet()) {

			Map<Long, Pair<DBMetaMatchStage, Set<EntityInfo>>> clusterWiseBestMatch = bestMatch.get(integer);
			Set<EntityInfo> entityInformations = new HashSet<>();

			for(Long tempClusterID: clusterWiseBestMatch.keySet()) {
				entityInformations.addAll(clusterWiseBestMatch.get(tempClusterID).getSecond());
			}

			// Array order follows the set's iteration order, and that order becomes the order of
			// the holders to be placed later.
			MetaDataInfo[] metaDataInformations = new MetaDataInfo[entityInformations.size()];
			int iterator = 0;
			for(EntityInfo entityInformation: entityInformations) {
				metaDataInformations[iterator] = entityInformation.getMetaDataInformation();
				iterator++;
			}

			HashMap<ServicePriorityLevel, Set<List<ConnectorIDHolder>>> prioritySet = getPrioritySets(metaDataInformations, dBDetails);
			List<Set<MetaDataInfo>> orderedList = getOrderedMetaDataInformation(metaDataInformations, prioritySet, dBDetails);

			Map<MetaDataInfo, Double> rank = getPriorityScore(orderedList);

			for(MetaDataInfo metaDataInformation: rank.keySet()) {
				// The cluster ID of each ranked entry must be a key of clusterWiseBestMatch, or
				// get returns null and getFirst throws.
				EntityInfo entityInformation = ServiceRankUpdaterUtil.getEntityInformation(metaDataInformation.getIDHolder(), clusterWiseBestMatch.get(metaDataInformation.getClusterID()).getFirst(), infoHashMap.get(integer));
				updateServiceRank(entityInformation, rank.get(metaDataInformation));
			}

			result.put(integer, orderedList);

		}

	}

	/**
	 * Tier i is given normalizer(size, 0, size - i): with three tiers, tier 0 passes 3, tier 1
	 * passes 2 and tier 2 passes 1, and every member of a tier gets the same value. Empty tiers
	 * still count toward size, and an entry found in two tiers keeps the value of the later tier
	 * because put overwrites.
	 */
	private Map<MetaDataInfo, Double> getPriorityScore(List<Set<MetaDataInfo>> metaDataInformations) {
		int size = metaDataInformations.size();
		Map<MetaDataInfo, Double> rank = new HashMap();
		for(int i=0; i<size; i++) {
			Set<MetaDataInfo> metaDataInformationSet = metaDataInformations.get(i);
			for(MetaDataInfo metaDataInformation : metaDataInformationSet) {
				Double connectorPriority = RankingUtil.normalizer((double)size, (double)0, (double)(size-i));
				rank.put(metaDataInformation, connectorPriority);
			}
		}

		return rank;
	}

	/**
	 * Keyed by the same entity index as the input; each value maps a cluster ID to that cluster's
	 * chosen stage and its candidates.
	 */
	private Map<Integer, Map<Long, Pair<DBMetaMatchStage, Set<EntityInfo>>>> getEntityVsBestMatch(HashMap<Integer, HashMap<Long, EntityHolderObject>> entity){
		Map<Integer, Map<Long, Pair<DBMetaMatchStage, Set<EntityInfo>>>> entityVsBestMatch = new HashMap<>();

		for(Integer entityID:entity.keySet()){
			entityVsBestMatch.put(entityID, getBestMatch(entity.get(entityID)));
		}

		return entityVsBestMatch;
	}

	private Map<Long, Pair<DBMetaMatchStage, Set<EntityInfo>>> getBestMatch(HashMap<Long, EntityHolderObject> entity){
		Map<Long, Pair<DBMetaMatchStage, Set<EntityInfo>>> finalMatches = new HashMap<>();

		for(Long clusterId:entity.keySet()){
			EntityHolderObject meo = entity.get(clusterId);
			DBMetaMatchStage dmStage = meo.getNextBestStage(null);	//Using next Best to get the best Stage there is any possible sets.
			Set<EntityInfo> tempSet = new HashSet();
			// Copies the stage's candidates into a new set, so duplicates collapse and later
			// changes to this set leave the holder object's collection untouched.
			tempSet.addAll(meo.getPossibleEntities(dmStage));
			finalMatches.put(clusterId, new Pair<DBMetaMatchStage, Set<EntityInfo>>(dmStage, tempSet));
		}

		return finalMatches;
	}

	/**
	 * The outer key is the element's index in entityInfos and the inner key is a cluster ID. An
	 * element whose metadata array is empty adds no entry, so the indexes can have gaps.
	 */
	private HashMap<Integer, HashMap<Long, EntityHolderObject>> getMap(QDEntityInfo[] entityInfos, EntityType meType){
		HashMap<Integer, HashMap<Long, EntityHolderObject>> map = new HashMap<>();
		for(int i=0; i<entityInfos.length; i++){
			QDEntityInfo qDEntityInfo = entityInfos[i];
			HashMap<Long,HashMap<DBMetaMatchStage,HashMap<Long,List<EntityInfo>>>> batchedTableEIMap = getQDDetails(qDEntityInfo);

			for(Long cluster :batchedTableEIMap.keySet()){
				EntityHolderObject meo = new EntityHolderObject(meType, batchedTableEIMap.get(cluster));

				HashMap<Long,EntityHolderObject> clusterVSMEO;
				// After the first cluster of an index, the existing cluster map is reused, so
				// putting it again still leaves one entry per index.
				if(map.containsKey(i)){
					clusterVSMEO = map.get(i);
				} else{
					clusterVSMEO = new HashMap<>();
				}
				clusterVSMEO.put(cluster, meo);
				map.put(i,clusterVSMEO);
			}
		}

		return map;
	}

	/**
	 * Nests candidates as cluster ID, then match stage, then table ID, then a list of EntityInfo
	 * in metadata order. Each MetaDataInfo gets its own AnalyticsEntityInfo, which shares the
	 * entity's tokens, span and selection flag; an empty metadata array returns an empty map.
	 */
	private HashMap<Long,HashMap<DBMetaMatchStage,HashMap<Long,List<EntityInfo>>>> getQDDetails(QDEntityInfo entityInfo){
		HashMap<Long,HashMap<DBMetaMatchStage,HashMap<Long,List<EntityInfo>>>> clusterWiseBatchedPossibleEntityList = new HashMap<>();
		MetaDataInfo[] columnDetailsArr = entityInfo.getMetaDataInformation();

		if(columnDetailsArr.length > 0){

			String[] tokens = entityInfo.getTokens();
			Span span = entityInfo.getSpan();
			Span[] criteriaValueSpanArr = null;
			Boolean isColumnSelected = entityInfo.isSelected();
			Boolean isDataSelected = false;

			// Only criteria carry value spans and a data-selected flag; every other entity passes
			// null and false.
			if(entityInfo instanceof QDCriteria){
				criteriaValueSpanArr = ((QDCriteria)entityInfo).getCriteriaValSpan();
				isDataSelected = ((QDCriteria)entityInfo).isDataSelected();
			}

			for(MetaDataInfo columnDetails : columnDetailsArr){
				EntityInfo entityInformation = new AnalyticsEntityInfo(tokens, span, criteriaValueSpanArr, columnDetails, entityInfo.getEntityType(), isColumnSelected, isDataSelected);

				Long clusterID = columnDetails.getClusterID();
				Long tableID = columnDetails.getTableID();
				Long colID = columnDetails.getColumnID();
				DBMetaMatchStage dmStage;

				// The stage comes from the DataModel rank, which must be a DBMetaRank for the cast
				// to work; a column with no such rank is filed under MISC.
				RankHolder holder  = columnDetails.getRank(com.zoho.nlp.matchfinder.dbmeta.RankStage.DataModel);
				if(holder!=null){
					dmStage = ((DBMetaRank)holder).getMetaMatchStage();
				} else {
					dmStage = DBMetaMatchStage.MISC;
				}

				// Each branch creates only the levels that are missing: a known cluster and stage
				// append to a table list or start one, a known cluster with a new stage starts a
				// stage map, and a new cluster starts all three levels.
				if(clusterWiseBatchedPossibleEntityList.containsKey(clusterID)){

					HashMap<DBMetaMatchStage,HashMap<Long,List<EntityInfo>>> stageEntityListMap = clusterWiseBatchedPossibleEntityList.get(clusterID);
					if(stageEntityListMap.containsKey(dmStage)){

						HashMap<Long,List<EntityInfo>> tableWiseEIMap = stageEntityListMap.get(dmStage);
						if(tableWiseEIMap.containsKey(tableID)){
							tableWiseEIMap.get(tableID).add(entityInformation);
						} else{
							List<EntityInfo> eiList = new ArrayList<>();
							eiList.add(entityInformation);
							tableWiseEIMap.put(tableID, eiList);
						}
					} else{
						List<EntityInfo> eiList = new ArrayList<>();
						eiList.add(entityInformation);
						HashMap<Long,List<EntityInfo>> tableWiseEIMap = new HashMap<>();
						tableWiseEIMap.put(tableID, eiList);
						stageEntityListMap.put(dmStage, tableWiseEIMap);
					}
				} else{
					List<EntityInfo> holderList = new ArrayList<>();
					holderList.add(entityInformation);
					HashMap<Long,List<EntityInfo>> tableWiseEIMap = new HashMap<>();
					tableWiseEIMap.put(tableID, holderList);
					HashMap<DBMetaMatchStage,HashMap<Long,List<EntityInfo>>> stageEntityListMap = new HashMap<>();
					stageEntityListMap.put(dmStage,tableWiseEIMap);
					clusterWiseBatchedPossibleEntityList.put(clusterID, stageEntityListMap);
				}
			}

			return clusterWiseBatchedPossibleEntityList;
		}
		return clusterWiseBatchedPossibleEntityList;
	}

	/**
	 * Builds, for each priority level, the set of priority lists found for the given columns, and
	 * records the holders that produced a list. limitPrioritySet then trims each list down to
	 * those recorded holders.
	 */
	private HashMap<ServicePriorityLevel, Set<List<ConnectorIDHolder>>> getPrioritySets(MetaDataInfo[] metaDataInformations, DBDetails dBDetails) throws Exception {
		HashMap<ServicePriorityLevel, Set<List<ConnectorIDHolder>>> map = new HashMap<>();

		List<ConnectorIDHolder> connectorIDHolderList = new ArrayList<>();
		for(MetaDataInfo metaDataInformation :metaDataInformations){
			for(int i=0;i<ServicePriorityLevel.values().length;i++){
				ServicePriorityLevel servicePriorityLevel = ServicePriorityLevel.values()[i];
				metaDataInformation.getConnectorIDHolder();
				// No priority list is looked up, so no level gets a priority set
				List<ConnectorIDHolder> connectorIDHolders = null;

				// A found list is added to its level's set; because the set is a HashSet, an equal
				// list found for two columns is kept only once.
				if(connectorIDHolders!=null){
					connectorIDHolderList.add(metaDataInformation.getConnectorIDHolder());
					Set<List<ConnectorIDHolder>> connectorSet;
					if(map.containsKey(servicePriorityLevel)){
						connectorSet = map.get(servicePriorityLevel);
					}else{
						connectorSet  = new HashSet<List<ConnectorIDHolder>>();
					}
					connectorSet.add(connectorIDHolders);
					map.put(servicePriorityLevel, connectorSet);
				}
			}
		}

		return limitPrioritySet(map,connectorIDHolderList);
	}

	/**
	 * Keeps the input order, with one holder per MetaDataInfo.
	 */
	private List<ConnectorIDHolder> convertMetaDataInformationToConnectorIDHolder(List<MetaDataInfo> metaDataInformations){
		List<ConnectorIDHolder> connectorIDHolders = new ArrayList<>();

		for(MetaDataInfo metaDataInformation : metaDataInformations){
			connectorIDHolders.add(metaDataInformation.getConnectorIDHolder());
		}

		return connectorIDHolders;
	}

	/**
	 * Returns tiers as sets of MetaDataInfo, with the first tier ranked best.
	 */
	private List<Set<MetaDataInfo>> getOrderedMetaDataInformation(MetaDataInfo[] metaDataInformations, HashMap<ServicePriorityLevel, Set<List<ConnectorIDHolder>>> prioritySet, DBDetails dBDetails) throws Exception {
		List<ConnectorIDHolder> tobeOrdered = convertMetaDataInformationToConnectorIDHolder(Arrays.asList(metaDataInformations));

		List<Set<ConnectorIDHolder>> finalOrderedConnectorIDHolders = new ArrayList<>();

		// tobeOrdered is passed both as the list of holders left to place and as the candidate
		// list. Each holder removed once it is placed therefore also drops out of the candidates
		// that later levels expand against.
		getOrderedMetaDataInformation(prioritySet, tobeOrdered, finalOrderedConnectorIDHolders, tobeOrdered, ServicePriorityLevel.COLUMN);

		List<Set<MetaDataInfo>> finalOrderedMetaDataInformation = new ArrayList<>();
		for(Set<ConnectorIDHolder> connectorIDHolders:finalOrderedConnectorIDHolders){
			Set<MetaDataInfo> tempSet = new HashSet<>();
			for(ConnectorIDHolder connectorIDHolder :connectorIDHolders){
				// Each holder is resolved back to a MetaDataInfo by cluster, table and column ID.
				// A lookup that returns null is skipped, and a tier left empty is still added, so
				// the tier count does not change.
				MetaDataInfo metaDataInformation = DataModelAPI.getMetaDataInfo(dBDetails, connectorIDHolder.getIDHolder().getClusterID(), connectorIDHolder.getIDHolder().getTableID(), connectorIDHolder.getIDHolder().getColumnID());
				if(metaDataInformation != null){
					tempSet.add(metaDataInformation);
				}
			}
			finalOrderedMetaDataInformation.add(tempSet);
		}

		return finalOrderedMetaDataInformation;
	}

	/**
	 * Turns each priority list of a level into a list of candidate sets aligned by position: the
	 * set at position k holds every candidate whose projection to this level equals the k-th
	 * listed holder. E.g. the list [X, Y], with candidates c1 and c2 projecting to Y and none to
	 * X, gives [{}, {c1, c2}]. A null priority set gives an empty result.
	 */
	private Set<List<Set<ConnectorIDHolder>>> getExpandedPrioritySet(List<ConnectorIDHolder> connectorIDHolders, Set<List<ConnectorIDHolder>> prioritySet, ServicePriorityLevel level){

		Set<List<Set<ConnectorIDHolder>>> expandedPrioritySet = new HashSet<>();

		if(prioritySet!=null){
			for(List<ConnectorIDHolder> connectorIDHoldersList:prioritySet){
				List<Set<ConnectorIDHolder>> tempList = new ArrayList<>();
				for(ConnectorIDHolder connectorIDHolder:connectorIDHoldersList) {
					tempList.add(getMatchingConnectorIDHolder(connectorIDHolder, level, connectorIDHolders));
				}

				expandedPrioritySet.add(tempList);
			}
		}

		return expandedPrioritySet;
	}

	/**
	 * Matching relies on ConnectorIDHolder.equals between the listed holder and each candidate's
	 * projection from ServicePriorityUtil.getPriorityLevelIDHolder.
	 */
	private Set<ConnectorIDHolder> getMatchingConnectorIDHolder(ConnectorIDHolder targetConnectorIDHolder, ServicePriorityLevel level, List<ConnectorIDHolder> connectorIDHoldersList) {
		Set<ConnectorIDHolder> connectorIDHoldersSet = new HashSet<>();
		for(ConnectorIDHolder connectorIDHolder:connectorIDHoldersList){
			ConnectorIDHolder tempConnectorIDHolder = ServicePriorityUtil.getPriorityLevelIDHolder(connectorIDHolder, level);
			if(targetConnectorIDHolder.equals(tempConnectorIDHolder)){
				connectorIDHoldersSet.add(connectorIDHolder);
			}
		}

		return connectorIDHoldersSet;
	}

	/**
	 * Walks one level's expanded lists position by position, pooling position k of every list,
	 * then recurses to the level with the next lower ordinal while holders remain.
	 * orderedConnectorIDHolder is the shared output and is changed in place across levels, while
	 * toBeOrdered shrinks as holders are placed.
	 */
	private void getOrderedMetaDataInformation(HashMap<ServicePriorityLevel,Set<List<ConnectorIDHolder>>> levelVsPrioritySet, List<ConnectorIDHolder> toBeOrdered, List<Set<ConnectorIDHolder>> orderedConnectorIDHolder, List<ConnectorIDHolder> candidates, ServicePriorityLevel level){
		int pos = 0;
		if(!toBeOrdered.isEmpty()){
			Set<List<ConnectorIDHolder>> prioritySet = levelVsPrioritySet.get(level);

			Set<List<Set<ConnectorIDHolder>>> expandedPrioritySet = getExpandedPrioritySet(candidates, prioritySet, level);

			Set<ConnectorIDHolder>set = getConnectorIDHoldersAtPosition(expandedPrioritySet, pos);
			// The walk stops at the first position where no list yields a candidate, so later
			// positions are never visited; the [{}, {c1, c2}] example above stops at position 0.
			while(set != null && !set.isEmpty()){
				for(ConnectorIDHolder connectorIDHolder: set){
					if(toBeOrdered.contains(connectorIDHolder)){
						toBeOrdered.remove(connectorIDHolder);
						int finalPos=0;

						// A holder found at a later position goes one tier past the last tier that
						// holds any holder from the previous position. E.g. with tiers [{a},{b}]
						// and a at the previous position, finalPos is 1, so the new holder joins
						// {b}. A holder at position 0 always targets tier 0.
						if(pos!=0){
							Set<ConnectorIDHolder> previousSet = getConnectorIDHoldersAtPosition(expandedPrioritySet, pos-1);
							finalPos=(getOrderPositionOfSet(previousSet, orderedConnectorIDHolder).last())+1;
						}

						Set<ConnectorIDHolder> tempSet;
						// An existing tier at finalPos is taken out, extended and put back at the
						// same index; when finalPos is past the end, a new tier is appended.
						if(finalPos < orderedConnectorIDHolder.size()){
							tempSet = orderedConnectorIDHolder.remove(finalPos);
						} else{
							tempSet = new HashSet<>();
						}

						tempSet.add(connectorIDHolder);
						orderedConnectorIDHolder.add(finalPos, tempSet);

					} else{
						// A holder already placed by an earlier level or position causes its tier
						// to be split when that tier has more than one member.
						Set<ConnectorIDHolder> currentSet = null;
						for(Set<ConnectorIDHolder> tempSet:orderedConnectorIDHolder){
							if(tempSet.contains(connectorIDHolder)){
								currentSet = tempSet;
								break;
							}
						}
						if(currentSet != null && currentSet.size()>1){
							// The tier is replaced, at the same index, by sub-tiers in ascending
							// order of priority-list position, using this level's unexpanded
							// lists.
							TreeMap<Integer, Set<ConnectorIDHolder>> orderedSet = orderSet(currentSet, prioritySet);
							List<Set<ConnectorIDHolder>> splittedSet = new ArrayList<>(orderedSet.values());
							int startIndex = orderedConnectorIDHolder.indexOf(currentSet);
							orderedConnectorIDHolder.remove(currentSet);
							orderedConnectorIDHolder.addAll(startIndex, splittedSet);
						}
					}
				}
				pos++;
				set = getConnectorIDHoldersAtPosition(expandedPrioritySet, pos);
			}

			// Recursion happens only while toBeOrdered is non-empty, because the outer check
			// guards the whole body; at ordinal 0 the leftover holders form one last tier.
			if(level.ordinal() > 0){
				getOrderedMetaDataInformation(levelVsPrioritySet, toBeOrdered, orderedConnectorIDHolder, candidates, ServicePriorityLevel.values()[level.ordinal()-1]);
			} else if(!toBeOrdered.isEmpty()){
				Set remainingSet = new HashSet(toBeOrdered);
				orderedConnectorIDHolder.add(remainingSet);
			}
		}
	}

	/**
	 * Groups holders by their index in each priority list that contains them, and the TreeMap
	 * keeps the indexes in ascending order; e.g. a at index 2 and b at index 0 give {0:{b},
	 * 2:{a}}. A holder in several lists appears under each of its indexes, and a holder in no list
	 * is absent from the result.
	 */
	private TreeMap<Integer, Set<ConnectorIDHolder>> orderSet(Set<ConnectorIDHolder> connectorIDHolders, Set<List<ConnectorIDHolder>> prioritySet){
		TreeMap<Integer, Set<ConnectorIDHolder>> orderedSet = new TreeMap<>();
		for(ConnectorIDHolder connectorIDHolder : connectorIDHolders) {
			for (List<ConnectorIDHolder> priorityList : prioritySet) {
				if(priorityList.contains(connectorIDHolder)){
					int position = priorityList.indexOf(connectorIDHolder);
					Set<ConnectorIDHolder> tempSet;
					if(orderedSet.containsKey(position)){
						tempSet = orderedSet.get(position);
					}else{
						tempSet = new HashSet<>();
					}
					tempSet.add(connectorIDHolder);
					orderedSet.put(position, tempSet);
				}
			}
		}
		return orderedSet;
	}

	/**
	 * Returns the sorted indexes of every tier that holds at least one of the holders, so last()
	 * is the deepest such tier; if no tier holds any of them, the set is empty.
	 */
	private TreeSet<Integer> getOrderPositionOfSet(Set<ConnectorIDHolder> connectorIDHolders, List<Set<ConnectorIDHolder>> list){
		TreeSet<Integer> orderedSet = new TreeSet<>();

		for(ConnectorIDHolder connectorIDHolder : connectorIDHolders){
			for(int i=0;i<list.size();i++){
				Set<ConnectorIDHolder> connectorIDHoldersSet = list.get(i);
				if(connectorIDHoldersSet.contains(connectorIDHolder)){
					orderedSet.add(i);
				}
			}

		}

		return orderedSet;
	}

	/**
	 * Unions the set at the given position across all lists, skipping lists too short to reach it
	 * and null sets. With no lists, or none long enough, it returns an empty set, never null.
	 */
	private Set<ConnectorIDHolder> getConnectorIDHoldersAtPosition(Set<List<Set<ConnectorIDHolder>>> prioritySet, int position){

		Set<ConnectorIDHolder> connectors = new HashSet();

		if(prioritySet!=null){

			for(List<Set<ConnectorIDHolder>> list : prioritySet){
				if(position < list.size()){
					Set<ConnectorIDHolder> set = list.get(position);
					if(set!=null){
						connectors.addAll(set);
					}
				}
			}
		}

		return connectors;
	}

	/**
	 * Keeps, in each list, only the holders present in connectorIDHoldersList, in list order. A
	 * list that keeps none stays as an empty list, and lists that become equal after trimming
	 * merge into one in the HashSet.
	 */
	private HashMap<ServicePriorityLevel, Set<List<ConnectorIDHolder>>> limitPrioritySet(HashMap<ServicePriorityLevel, Set<List<ConnectorIDHolder>>> prioritySet, List<ConnectorIDHolder> connectorIDHoldersList){
		HashMap<ServicePriorityLevel, Set<List<ConnectorIDHolder>>> finalPrioritySet = new HashMap<>();

		for(ServicePriorityLevel servicePriorityLevel: prioritySet.keySet()){
			Set<List<ConnectorIDHolder>> setOfConnectorIDHolders = prioritySet.get(servicePriorityLevel);
			Set<List<ConnectorIDHolder>> tempSetofConnectorIDHolders = new HashSet<>();
			for(List<ConnectorIDHolder> connectorIDHolders:setOfConnectorIDHolders){
				List<ConnectorIDHolder> tempConnectorIDHolderList = new ArrayList<>();
				for(ConnectorIDHolder connectorIDHolder:connectorIDHolders){
					if(connectorIDHoldersList.contains(connectorIDHolder)){
						tempConnectorIDHolderList.add(connectorIDHolder);
					}
				}

				tempSetofConnectorIDHolders.add(tempConnectorIDHolderList);
			}

			finalPrioritySet.put(servicePriorityLevel, tempSetofConnectorIDHolders);
		}

		return finalPrioritySet;
	}

}
