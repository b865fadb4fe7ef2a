package com.zoho.nlp.matchfinder;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dataholder.core.QDWhType;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelConstants;
import com.zoho.nlp.datamodel.meta.RelationalInformation;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.mapper.dataholder.EntityInformationHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * This class is responsible for populating the exact and inexact matches of all
 * the entities of {@link QueryDetails}
 *
 */
public abstract class EntityMatchPopulator {

	/**
	 * The anonymous subclass resolves to this class's own name at load time, so CLASSNAME is this
	 * abstract class and not a subclass.
	 */
	private static final String CLASSNAME = new Object() {
	}.getClass().getName();
	private static final Logger LOGGER = Logger.getLogger(CLASSNAME);

	/**
	 * Populates explicit entity matches to all entity infos in
	 * {@link QueryDetails}
	 * 
	 * @param queryDetails    QueryDetails generated through tokenizer
	 * @param limitNoOfEntities Whether to populate all entity matches or limit the entity matches by few
	 *        
	 * @param dBDetails    Project Whose NLP Configuration will be used
	 * @throws NLPException
	 */
	public final void populateExplicitEntityMatches(QueryDetails queryDetails, Boolean limitNoOfEntities,
			DBDetails dBDetails) throws NLPException, IOException {

		// Wall-clock millis; the difference is reported to the tracer, the stats and the log at
		// the end.
		Long startTime = System.currentTimeMillis();
		NLPTracer.startMethodAction("EntityMatchPopulator.populateExplicitEntityMatches",
				new StringTrace("Populating Explicit Entity Matches"));

		// Shared across all entities in this call, so an entity processed later can read the
		// matches stored for entities processed earlier.
		HashMap<Integer, MetaDataInfo[]> idVSMetadataInfoStore = new HashMap<Integer, MetaDataInfo[]>();

		// This is the live list from queryDetails, so the reserved entity added next and the sort
		// both change it in place.
		List<QDEntityInfo> sortedQDEntityInfos = queryDetails.getQdEntityInfoList();
		addReservedEntites(sortedQDEntityInfos, queryDetails);
		// Sort the entities by the implementation's entity order
		Collections.sort(sortedQDEntityInfos, getEntityOrder());
		// Conceptually related to Cluster so find it here itself
		Integer[] implicitEntityIDs = getImplicitEntityIDs(sortedQDEntityInfos, dBDetails);

		// Using a Deque combining Stack and Queue Functionality
		Deque<QDEntityInfo> qdEntityInfoStack = new ArrayDeque<>();
		// Entities are taken from the head in sorted order; getEntityMatches may push entities
		// back onto this deque to reprocess them.
		qdEntityInfoStack.addAll(sortedQDEntityInfos);

		ArrayList<QDEntityInfo> newQdEnityList = new ArrayList<>();

		// Bounds the loop since getEntityMatches may push entities back onto the deque
		int safeCount = qdEntityInfoStack.size() * 2;

		// With 5 entities the budget is 10 polls, so entities left on the deque after 10 polls are
		// never processed and never reach the new list.
		while (qdEntityInfoStack.peek() != null && --safeCount >= 0) {

			// Non-null here because peek just returned an element.
			QDEntityInfo qdEntityInfo = qdEntityInfoStack.poll();

			/**
			 * Adding to New List for the dependent entity values so that they can be used in
			 * Mapper. An entity processed again replaces its earlier entry.
			 */

			addToNewList(newQdEnityList, qdEntityInfo);

			// If implicit entity then populate nothing so skip it
			if (Arrays.stream(implicitEntityIDs).anyMatch(x -> Objects.equals(x, qdEntityInfo.getId()))) {
				// Implicit entities are still kept in the new list but get no matches here; they
				// are filled later by populateImplicitEntityMatches.
				qdEntityInfo.setImplicitEntity(Boolean.TRUE);
				continue;
			}

			// A null result leaves the entity without matches and stores nothing for its ID.
			MetaDataInfo[] entityMatches = getEntityMatches(qdEntityInfo, limitNoOfEntities,
					idVSMetadataInfoStore, qdEntityInfoStack, dBDetails);

			if (entityMatches != null) {

				// Cloning all the entity matches so that the returned originals are not
				// modified when IDs are assigned and ranking is applied
				MetaDataInfo[] clonedEntityMatches = getClonedEntityMatches(entityMatches);

				// Ranking runs on the clones, so the arrays returned by getEntityMatches stay
				// unranked.
				if (rankEntities()) {
					clonedEntityMatches = getRankedEntityMatches(clonedEntityMatches, dBDetails);
				}

				// Setting all Ranked Entity's ID to its child QDEntityInfo and assign it back
				// to the entity id to metadataInfo list table
				Integer id = qdEntityInfo.getId();
				// Storing the clones under the ID lets later entities on the deque use them as
				// parent matches.
				populateID(id, clonedEntityMatches, idVSMetadataInfoStore);
				qdEntityInfo.setMetaDataInformation(clonedEntityMatches);
			}
		}
		// Replaces the original list, so only entities polled within the loop budget remain, each
		// ID at most once, in last-processed order.
		queryDetails.setQdEntityInfoList(newQdEnityList);

		Long endTime = System.currentTimeMillis();
		NLPTracer.endMethodAction("EntityMatchPopulator.populateExplicitEntityMatches",
				new StringTrace("Time Taken to populate all Explicit entities =" + (endTime - startTime) + "ms"));
		NLPTracer.updateStats("ExplicitEntityMatchFinder.populateExplicitEntityMatches",
				new LongStats(endTime - startTime, Boolean.TRUE));
		LOGGER.log(Level.INFO, "Module Time taken for explicit entity matcher: {0} ms", endTime - startTime);
	}

	/**
	 * Populate all EntityMatches
	 * 
	 * @param mapperCombinations Final Product of Mapper
	 * @param queryDetails       QueryDetails generated through tokenizer
	 * @param dBDetails       Project Whose NLP Configuration will be used
	 * @return EntityMatches of all Entities
	 */
	public final List<Pair<MapperCombination, Map<Integer, QDEntityInfo>>> populateImplicitEntityMatches(
			MapperCombination[] mapperCombinations, QueryDetails queryDetails, DBDetails dBDetails) {

		// Tracing starts here and every return path below ends it.
		Long startTime = System.currentTimeMillis();
		NLPTracer.startMethodAction("EntityMatchPopulator.populateImplicitEntityMatches",
				new StringTrace("Populating Implicit Entity Matches"));

		// Implicit Entities of Clusters and need to be Find and Populate
		// There is no Entityinfo for Implicit Entities

		Map<Integer, QDEntityInfo> idQDEntityMap = getIdVsQDEntityInfo(queryDetails);

		// To find the Implicit Entities
		List<QDEntityInfo> sortedQDEntityInfos = queryDetails.getQdEntityInfoList();
		// Sorts the live list in queryDetails in place.
		Collections.sort(sortedQDEntityInfos, getEntityOrder());

		Integer[] implicitEntityIds = getImplicitEntityIDs(sortedQDEntityInfos, dBDetails);

		// With no implicit entities the mapper combinations are returned unchanged, each paired
		// with the same ID map.
		if (implicitEntityIds != null && implicitEntityIds.length > 0) {

			List<Pair<MapperCombination, Map<Integer, QDEntityInfo>>> refinedMapperCombList = new ArrayList<>();

			// To find how many columns the must be fetched for any entity
			// how many columns of the mentioned entities are there in the mapper combination.
			// representing result from mapper.
			int limitColumns = getNumberofImplicitColumns(mapperCombinations);

			// With no combinations, a single empty combination is built and this method recurses
			// once so implicit entities can still be matched on their own.
			if (mapperCombinations != null && mapperCombinations.length > 0) {

				// For each mapper combination, we will iterate and find the implicit entity match.
				// As we know there are different implicit entities and per implicit entity list
				// of entityInfo will be returned,
				// Using this value, need to be form a combination of Implicit entity list
				// and each Implicit entity list will be added to existing mapper combination
				for (MapperCombination mapperCombination : mapperCombinations) {

					// Caps the size of the combination list per mapper combination; a non-positive
					// value still lets one combination through in each loop.
					Integer maxCombinationsAllowed = getMaxNumberOfCombinationsAllowed();

					List<EntityInformationHolder> combinationList = new ArrayList<>();

					// idQDEntityMap is used as is, not copied; every result pair below shares it
					// with the other pairs.

					// Each implicit entity multiplies the combinations: 2 existing combinations
					// and 3 candidates give 6, cut at the cap.
					for (Integer targetEntity : implicitEntityIds) {

						// To find the Implicit Entity Match for the entity
						QDEntityInfo targetEntityInfo = idQDEntityMap.get(targetEntity);

						// Getting the Cluster Id for the Implicit Entity
						// Before changing the List of entity info, we have to understand that we have to check the Cluster once again as well.
						Long tempClusterId = getClusterIdForImplicitEntity(mapperCombination.getEntityInfoArr(), null);
						// Populate the Implicit Entity
						List<EntityInfo[]> relatedImplicitEntities = getRelatedImplicitEntities(mapperCombination,
								targetEntityInfo, idQDEntityMap, queryDetails.getNERTags(),
								queryDetails.getChunkTags(), limitColumns, dBDetails, tempClusterId);

						// Skip when no related implicit entities are found
						if (relatedImplicitEntities == null || relatedImplicitEntities.size() <= 0) {
							// A target with no candidates leaves the combinations built so far
							// unchanged.
							continue;
						}
						/**
							Now we have Implicit entity List for the entity, need to handle different scenarios

							1. When the combination list is still empty, each implicit entity candidate
								starts a new combination.
							
							2. Otherwise every existing combination is cloned and extended with each
								implicit entity candidate, forming the new combination list.
						*/
						// implicit enities outer loop
						for (int i = 0; i < relatedImplicitEntities.size(); i++) {


							// Only the first candidate array can seed the list; later arrays
							// extend what it produced.
							if (combinationList.isEmpty()) {
								
								EntityInfo[] implicitEntityInfos = relatedImplicitEntities.get(i);

								int totalCombinationsCount = 0;
								// This is the first time, only Implicit Entity Candidates will be added here
								
								
								// implicit entities inner loop
								for (EntityInfo relatedImplicitEntity : implicitEntityInfos) {
									
									// Each seed combination holds a single candidate.
									EntityInformationHolder combination = new EntityInformationHolder();
									combination.addEntityInfo(relatedImplicitEntity);
									combinationList.add(combination);
									
									totalCombinationsCount++;
									if(totalCombinationsCount >= maxCombinationsAllowed){
										break;
									}
								}
							} else {
								// Built aside and swapped in after the loop, because extending
								// combinationList while iterating it would also extend the new
								// entries.
								List<EntityInformationHolder> tempCombinationList = new ArrayList<>();
								
								int totalCombinationsCount = 0;

								// implicit entities inner / existing loop
								for (int k = 0; k < combinationList.size(); k++) {
									
									List<EntityInfo> existingEntityInfosList = new ArrayList<>();
									
	

									// In the second time and onwards, current EntityList and new Related Entity
									// List will be added here.
									EntityInfo[] implicitEntityInfos = relatedImplicitEntities.get(i);

									for (EntityInfo relatedImplicitEntity : implicitEntityInfos) {
										EntityInformationHolder clonedCombination;
										try {
											// Each candidate gets its own copy of the existing
											// combination so candidates do not accumulate in one
											// holder.
											clonedCombination = (EntityInformationHolder) combinationList.get(k)
													.clone();
										} catch (CloneNotSupportedException ex) {
											// On clone failure the candidate is added to an empty
											// holder, dropping the existing combination's
											// entities.
											clonedCombination = new EntityInformationHolder();
											Logger.getLogger(EntityMatchPopulator.class.getName()).log(Level.SEVERE,
													"EntityInformationHolder Could'nt be cloned", ex);
										}

										existingEntityInfosList = clonedCombination.getEntityInformationList();
										existingEntityInfosList.add(relatedImplicitEntity);
										tempCombinationList.add(clonedCombination);
										
										totalCombinationsCount++;
										if(totalCombinationsCount >= maxCombinationsAllowed){
											break;
										}
									}
									
									// Stops the outer loop as well once the inner loop reached the
									// cap.
									if(totalCombinationsCount >= maxCombinationsAllowed){
										break;
									}
								}

								// Existing combinations not extended before the cap are dropped
								// here.
								combinationList.clear();
								combinationList.addAll(tempCombinationList);

							}

						}
					}
					
					// If no implicit candidates were found, combinationList is empty and this
					// mapper combination adds nothing to the result.
					EntityInfo[] existingExplicitEntities = mapperCombination.getEntityInfoArr();

					int totalCombinationsCount = 0;
					
					for (EntityInformationHolder combination : combinationList) {
						
						if(totalCombinationsCount >= maxCombinationsAllowed){
							break;
						}
						
						List<EntityInfo> newEntityInfoList = new ArrayList<>();
						// Explicit entities come first, then the implicit ones, in the order they
						// were combined.
						newEntityInfoList.addAll(Arrays.asList(existingExplicitEntities.clone()));
						newEntityInfoList.addAll(combination.getEntityInformationList());

						EntityInfo[] newEntityInfoArray = newEntityInfoList
								.toArray(new EntityInfo[newEntityInfoList.size()]);

						// Now, we have to test the mean score between the tables here itself
						
						
						Long currentClusterId = getClusterIdForImplicitEntity(newEntityInfoArray, null);
						// The relational score is recomputed for the merged set, since implicit
						// entities can bring in more tables.
						RelationalInformation relInfo = DataModelAPI.getRelationalInformation(newEntityInfoArray,
								dBDetails, currentClusterId);
						
						// Without relational information the combination gets the worst distance
						// and table count, so it ranks behind scored ones.
						Double meanRelScore = DataModelConstants.MAPPER_MAX_RELATIONAL_DISTANCE.doubleValue();
						Integer numberOfTablesInvolved = DataModelConstants.MAPPER_MAX_TABLES_INVOLVED;
						
						if (relInfo != null) {
							meanRelScore = relInfo.getMeanRelScore();
							numberOfTablesInvolved = relInfo.getNumberOfTablesInvolved();
						}
						
						MapperCombination refinedMapperCombination =  new MapperCombination(newEntityInfoArray, meanRelScore, numberOfTablesInvolved);
						
						Pair<MapperCombination, Map<Integer, QDEntityInfo>> refinedMapperCombPair = new Pair<>(
								refinedMapperCombination, idQDEntityMap);

						refinedMapperCombList.add(refinedMapperCombPair);
						
						totalCombinationsCount++;
					}					 
				}

				// If no combination gained an implicit entity, the input combinations are returned
				// as they are.
				if (refinedMapperCombList.size() > 0) {

					Long endTime = System.currentTimeMillis();
					NLPTracer.endMethodAction("EntityMatchPopulator.populateImplicitEntityMatches",
							new StringTrace("Time Taken to populate all Implicit entities =" + (endTime - startTime) + "ms"));
					NLPTracer.updateStats("ImplicitEntityMatchFinder.populateImplicitEntityMatches",
							new LongStats(endTime - startTime, Boolean.TRUE));
					LOGGER.log(Level.INFO, "Module Time taken for populating implicit entity matches: {0} ms",
							endTime - startTime);

					return refinedMapperCombList;
				} else {

					Long endTime = System.currentTimeMillis();
					NLPTracer.endMethodAction("EntityMatchPopulator.populateImplicitEntityMatches",
							new StringTrace("Time Taken to populate all Implicit entities =" + (endTime - startTime) + "ms"));
					NLPTracer.updateStats("ImplicitEntityMatchFinder.populateImplicitEntityMatches",
							new LongStats(endTime - startTime, Boolean.TRUE));
					LOGGER.log(Level.INFO, "Module Time taken for populating implicit entity matches: {0} ms",
							endTime - startTime);

					// Unlike the refined pairs, these receive their array position as mapper
					// combination index.
					return getMapperCombPair(mapperCombinations, idQDEntityMap);
				}
			} else {
				MapperCombination[] dummyMapperCombinations = new MapperCombination[1];
				dummyMapperCombinations[0] = new MapperCombination(new EntityInfo[0], 0.0, 0);

				Long endTime = System.currentTimeMillis();
				NLPTracer.endMethodAction("EntityMatchPopulator.populateImplicitEntityMatches",
						new StringTrace("Time Taken to populate all Implicit entities =" + (endTime - startTime) + "ms"));
				NLPTracer.updateStats("ImplicitEntityMatchFinder.populateImplicitEntityMatches",
						new LongStats(endTime - startTime, Boolean.TRUE));
				LOGGER.log(Level.INFO, "Module Time taken for populating implicit entity matches: {0} ms",
						endTime - startTime);

				// Recursion ends because the dummy array is non-empty and takes the branch above.
				return populateImplicitEntityMatches(dummyMapperCombinations, queryDetails, dBDetails);
			}
		} else {

			Long endTime = System.currentTimeMillis();
			NLPTracer.endMethodAction("EntityMatchPopulator.populateImplicitEntityMatches",
					new StringTrace("Time Taken to populate all Implicit entities =" + (endTime - startTime) + "ms"));

			// Fails with NullPointerException if mapperCombinations is null here.
			return getMapperCombPair(mapperCombinations, idQDEntityMap);
		}
	}

	/**
	 * Gives the Comparator query to fetch all the matches of entity of query
	 * details
	 * 
	 * @return Entity order comparator
	 */
	public abstract Comparator<QDEntityInfo> getEntityOrder();

	/**
	 * Get the entity IDs of all Implicit entities of clusters and ids of entities
	 * related to DBDETAILS
	 * 
	 * @param sortedQDEntityInfos sortedQDEntityInfos - Sorted entityInfo for the
	 *                            query to get the Matches of all entities
	 * @param dBDetails           Project Whose NLP Configuration will be used
	 * @return entity IDs of all Implicit entities of clusters and ids of entities
	 *         related to DBDETAILS
	 */
	public abstract Integer[] getImplicitEntityIDs(List<QDEntityInfo> sortedQDEntityInfos, DBDetails dBDetails);

	/**
	 * This will be an abstract for individual entity to populate its matches and
	 * add it to an moreSpecific idVsMetaDataStore list which has already populated
	 * with more specific entities so that it can be used for lower level entities
	 * and will act as parent for them and depending on the level of Entity it will
	 * populate its entityMatches and also it must add to entityStackList for higher
	 * level entities matches must be populated first so it treated as Parent entity
	 * akin to real world hierarchy
	 * 
	 * @param qdEntityInfo          Individual EntityInfo which is yet to populate
	 *                              its matches
	 * @param limitNoOfEntities Whether to populate all entity matches or limit the entity matches by few
	 * @param idVSMetadataInfoStore Map of entities ID and its list of entity matches
	 *                              of each level entities populated during
	 *                              populateEntityMatches so entity with higher level
	 *                              can use Entity ID of lower level entities and use
	 *                              it to find its matches
	 * @param qdEntityInfoStack     Main list which is storage to populate and lookup
	 *                              individual EntityInfo which is yet to populate it
	 *                              matches.
	 * @param dBDetails          DBDetails details related to Project
	 * @return MetaData which has the list of EntityMatches (can be single Exact
	 *         match or multiple related exact matches or multiple inexact Matches)
	 * @throws NLPException
	 */
	public abstract MetaDataInfo[] getEntityMatches(QDEntityInfo qdEntityInfo, Boolean limitNoOfEntities,
			HashMap<Integer, MetaDataInfo[]> idVSMetadataInfoStore, Deque<QDEntityInfo> qdEntityInfoStack,
			DBDetails dBDetails) throws NLPException, IOException;

	/**
	 * @return Whether to perform Ranking for entities or not
	 */
	public abstract boolean rankEntities();

	/**
	 * This will populate ranked Order of MetaDataInfo which contains list of Entity
	 * Matches based on its relativity with dependent Parent MetaDataInfo and level
	 * of category like Exact, Related Exact and Inexact matches
	 *
	 * @param entityMatches MetaDataInfo array with list of EntityMatches (Exact,
	 *                      Related Exact and Inexact) of average weightage of
	 *                      relation to dependent entities
	 * @param dBDetails  DBDetails details related to Project
	 * @return MetaDataInfo which contains Rank Ordered EntityMatches (Exact, Related
	 *         Exact and Inexact)
	 */
	public abstract MetaDataInfo[] getRankedEntityMatches(MetaDataInfo[] entityMatches, DBDetails dBDetails);

	/**
	 * This will find how many columns per entity to be selected using clusterID
	 * 
	 * @param mapperCombinations Final Product of Mapper
	 * @return No of columns to be populated for Implicit entities
	 */
	public abstract int getNumberofImplicitColumns(MapperCombination[] mapperCombinations);

	/**
	 * Get the list of entityInfo related to targetEntityInfo for the existing
	 * entities which will be modified based on the Cluster in Mapper combination
	 * and populate related matches
	 * 
	 * @param mapperCombination       From the Final products of Mapper
	 * @param targetEntityInfo        Implicit Entity which is to be populate its
	 *                                matches
	 * @param idQDEntityInfoMap       Map of Entity ID and its QDEntityInfo
	 * @param nerTags                 List of NER Tags to find the user specified
	 *                                attributes
	 * @param chunkTags               List of Chunk Tags to find relevant chunk
	 *                                value for user mentioned keywords
	 * @param limitColumns            limitColumns value for target entity
	 * @param dBDetails            DBDetails details related to Project
	 * @param newClusterId            ClusterIdis for Matched Entity
	 * @return For the targetEntityInfo - List of EntityInfo related to
	 *         targetEntityInfo considering the existing entities
	 */
	public abstract List<EntityInfo[]> getRelatedImplicitEntities(MapperCombination mapperCombination,
			QDEntityInfo targetEntityInfo, Map<Integer, QDEntityInfo> idQDEntityInfoMap, Span[] nerTags,
			Span[] chunkTags, int limitColumns, DBDetails dBDetails, Long newClusterId);

	/**
	 * This will find ClusterIds for all the MapperCombinations using
	 * isUserSpecified attribute
	 * 
	 * @param EntityInfoArr Array of EntityInfo
	 * @param newClusterId  ClusterIdis for Matched Entity
	 * @return ClusterId for MapperCombination
	 */
	public abstract Long getClusterIdForImplicitEntity(EntityInfo[] EntityInfoArr, Long newClusterId);

	/**
	 * Find the map of Entity ID and its QDEntityInfo
	 * 
	 * @param queryDetails QueryDetails generated through Tokenizer
	 * @return Map of Entity ID and its QDEntityInfo
	 */
	public abstract Map<Integer, QDEntityInfo> getIdVsQDEntityInfo(QueryDetails queryDetails);

	/**
	 * Gets the ClusterIds of the column for Mapper
	 * @param queryDetails
	 * @param dBDetails
	 * @return Cluster IDs
	 */
	public abstract Long[] getClusterIds(QueryDetails queryDetails, DBDetails dBDetails);

	/**
	 * Upper bound on implicit entity combinations built for each mapper combination.
	 */
	public abstract Integer getMaxNumberOfCombinationsAllowed();

	// This will populate the ID for each MetaDataInfo in the list of EntityMatches
	// and store the matches against the entity ID
	private void populateID(Integer id, MetaDataInfo[] entityMatches,
			Map<Integer, MetaDataInfo[]> idVSMetadataInfoStore) {
		for (MetaDataInfo mdi : entityMatches) {
			if (mdi != null) {
				// Null entries are skipped but remain in the stored array.
				mdi.setUniqueID(id);
			}
		}
		// A later call with the same ID overwrites the earlier matches.
		idVSMetadataInfoStore.put(id, entityMatches);
	}

	/**
	 * Keeps at most one entry per ID, with the latest object moved to the end.
	 */
	private void addToNewList(ArrayList<QDEntityInfo> newQdEnityList, QDEntityInfo qdEntityInfo) {
		Integer id;
		for (QDEntityInfo targetQD : newQdEnityList) {
			id = targetQD.getId();
			if (id.equals(qdEntityInfo.getId())) {
				// Breaking right after the removal avoids a ConcurrentModificationException from
				// the loop's iterator.
				newQdEnityList.remove(targetQD);
				break;
			}
		}
		newQdEnityList.add(qdEntityInfo);
	}

	private List<Pair<MapperCombination, Map<Integer, QDEntityInfo>>> getMapperCombPair(
			MapperCombination[] mapperCombinations, Map<Integer, QDEntityInfo> idQDEntityMap) {
		
		List<Pair<MapperCombination, Map<Integer, QDEntityInfo>>> mapperCombPair = new ArrayList<>();
		// Fails with NullPointerException on a null array and returns an empty list for an empty
		// one.
		for(int i=0; i < mapperCombinations.length; i++)
		{
			mapperCombinations[i].setMapperCombIndex(i);
			mapperCombPair.add(new Pair<>(mapperCombinations[i], idQDEntityMap));
		}
		return mapperCombPair;
	}

	private void addReservedEntites(List<QDEntityInfo> sortedQDEntityInfos, QueryDetails queryDetails) {
		QDWhType qw = queryDetails.getQdWhType();
		if (qw != null) {
			// Appended before sorting so the comparator decides its position; a null type adds
			// nothing.
			sortedQDEntityInfos.add(qw);
		}
	}

	private MetaDataInfo[] getClonedEntityMatches(MetaDataInfo[] entityMatches) {

		List<MetaDataInfo> clonedList = new ArrayList<>();

		for (MetaDataInfo entityMatch : entityMatches) {
			// A null entry in the array would throw here.
			clonedList.add(entityMatch.deepClone());
		}

		return clonedList.toArray(new MetaDataInfo[clonedList.size()]);
	}
}
