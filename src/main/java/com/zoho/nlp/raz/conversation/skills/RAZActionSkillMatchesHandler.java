/*
 * Turns the filters and criteria of extracted query details into the key, value and module data
 * that action skills use. Module names and criteria keys are mapped back to their original names
 * through SkillAPI and the loaded skill object holder. Criteria are built, read or rewritten by
 * key, and column-name matches are looked up by match type through RAZDataModelAPI. Entity values
 * are resolved in three steps: getFinalSearchableObject builds the searchable metadata,
 * getStageWiseMatches runs the views metadata search, and filterStageWiseMatches picks direct or
 * partial matches. populateMatchesForEntities drives those steps for one criterion. Slideshow,
 * scheduler and email names and success messages come from OpenAIQueryDetailsExtractor.
 */
package com.zoho.nlp.raz.conversation.skills;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.conversation.modules.ConversationSkillXMLLoader;
import com.zoho.nlp.conversation.skills.ExtractReportsInfoAPIInterface;
import com.zoho.nlp.conversation.skills.SkillAPI;
import com.zoho.nlp.conversation.skills.SkillObjectHolder;
import com.zoho.nlp.conversation.skills.action.ActionSkillConstants;
import com.zoho.nlp.conversation.skills.action.ActionSkillHelper;
import com.zoho.nlp.conversation.skills.action.ActionSkillMatchesHandler;
import com.zoho.nlp.conversation.skills.action.EntityResolvedInformation;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.dataholder.core.QDFilter;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchSubStage;
import com.zoho.nlp.querydetails.QDCommonEntity;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.raz.querydetails.OpenAIQueryDetailsExtractor;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.raz.trie.dictionary.dbmeta.RAZMetaMatch;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.viewsmetadata.SearchableViewsMetaData;
import com.zoho.nlp.viewsmetadata.ViewsMetaDataHolder;
import com.zoho.nlp.viewsmetadata.ViewsMetaDataModelAPI;
import com.zoho.nlp.viewsmetadata.ViewsMetaDataProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no instance state, so each method works only on the query details and arguments it is
 * given; the only field is the shared static logger.
 */
public class RAZActionSkillMatchesHandler extends ActionSkillMatchesHandler {

	private static final Logger LOGGER = Logger.getLogger(RAZActionSkillMatchesHandler.class.getName());

	/**
	 * It returns the map with key having full entity token value and value having entity token's standardized token.
	 **/
	@Override
	public BidirectionalMap<String, String> getkeyVsToken(QueryDetails extractedQueryDetails) {

		// Built from every QDFilter in the list, not only the first, unlike
		// getFinalSearchableObject.
		BidirectionalMap<String, String> keyVsToken = new BidirectionalMap<String, String>();

		List<QDEntityInfo> entityInfoList = extractedQueryDetails.getQdEntityInfoList();

		for (QDEntityInfo entityInfo : entityInfoList) {
			if (entityInfo instanceof QDFilter) {
				QDFilter criteria = (QDFilter) entityInfo;
				String[][] stdTokens = criteria.getStandardizedTokens();
				String[] entityTokens = entityInfo.getTokens();
				for (String[] stdToken : stdTokens) {
					// The key is the filter's entity tokens joined into one string, or the empty
					// string when the filter has no tokens. Every standardized row of that filter
					// shares this key.
					String criteriaKeyToken = "";
					if (entityTokens != null && entityTokens.length > 0) {
						criteriaKeyToken = DataModelUtil.arrayToString(entityTokens);
					}
					// Each standardized token of the row is put under the same key. For example,
					// tokens ["region"] with rows [["east","west"]] put ("region","east") and then
					// ("region","west"); how a second value under one key is kept depends on
					// BidirectionalMap.
					for (String token : stdToken) {
						keyVsToken.put(criteriaKeyToken, token);
					}
					// An empty row still records the key, pairing it with the empty string in both
					// directions. The key is mapped to "" here and "" is mapped back to the key
					// below.
					if (stdToken.length == 0) {
						keyVsToken.put(criteriaKeyToken, "");
					}
					if (stdToken.length == 0) {
						keyVsToken.put("", criteriaKeyToken);
					}
				}
			}

		}
		return keyVsToken;
	}

	/**
	 * It returns the SearchableViewsMetaData, which contains keys in the criteria.
	 * 
	 */
	@Override
	public SearchableViewsMetaData getFinalSearchableObject(QueryDetails extractedQueryDetails) {

		LinkedHashMap<String, String> keyVsValueStore = new LinkedHashMap<String, String>();

		List<QDEntityInfo> entityInfoList = extractedQueryDetails.getQdEntityInfoList();

		SearchableViewsMetaData searchableViewsMetaData = new SearchableViewsMetaData();

		// With no entity list or no action module there is no module to file values under, so an
		// empty searchable object is returned.
		if (entityInfoList == null || extractedQueryDetails.getActionModule() == null) {
			return searchableViewsMetaData;
		}

		// Lowercased, so the outer map key is, for example, "reports" for an action module of
		// "Reports".
		String mainModule = extractedQueryDetails.getActionModule().toLowerCase();

		for (QDEntityInfo entityInfo : entityInfoList) {
			if (entityInfo instanceof QDFilter) {
				QDFilter criteria = (QDFilter) entityInfo;
				// Only the first QDFilter is read, together with its nested sub-criteria; the
				// break stops later filters from being added. populateMatchesForEntities relies on
				// this by passing details that hold a single criterion.
				keyVsValueStore = processCriteria(criteria, keyVsValueStore);
				break;
			}
		}

		// The flat key-to-value store is regrouped by ActionSkillHelper into the nested per-key
		// information that is stored under the main module below.
		LinkedHashMap<String, LinkedHashMap<String, String>> finalModuleWiseInfo = ActionSkillHelper.getFinalModuleWiseInformation(keyVsValueStore);

		Map<String, LinkedHashMap<String, LinkedHashMap<String, String>>> moduleWiseInfo = new HashMap<String, LinkedHashMap<String, LinkedHashMap<String, String>>>();

		moduleWiseInfo.put(mainModule, finalModuleWiseInfo);

		searchableViewsMetaData.setViewsMetaDataInfo(moduleWiseInfo);

		return searchableViewsMetaData;
	}

	/**
	 * It returns the map with key having full entity token value and value having entity token's standardized token.
	 * 
	 */
	private LinkedHashMap<String, String> processCriteria(QDFilter criteria, LinkedHashMap<String, String> keyVsValueStore) {

		// Walks the filter tree depth first: the filter's own tokens are merged first, then each
		// sub-criterion in array order. The same LinkedHashMap is passed down and returned, so
		// insertion order follows that walk.
		String[][] stdTokens = criteria.getStandardizedTokens();
		String[] entityTokens = criteria.getTokens();

		keyVsValueStore = ActionSkillHelper.getCombinedKeyVsValue(stdTokens, entityTokens, keyVsValueStore);

		// The recursion ends at filters whose sub-criteria array is null.
		if (criteria.getSubCriteria() != null) {
			QDFilter[] subCriteria = criteria.getSubCriteria();
			for (QDFilter qdFilter : subCriteria) {
				keyVsValueStore = processCriteria(qdFilter, keyVsValueStore);
			}
		}

		return keyVsValueStore;
	}

	/**
	 * This method standardizes the criteria keys
	 * 
	 */
	@Override
	public void standardizeCriteriaKeys(QueryDetails extractedQueryDetails) {
		// Any failure, including a cast failure when the details are not RAZQueryDetails, is
		// logged and swallowed. Changes made before the failure stay in place.
		try {
			if (extractedQueryDetails != null) {
				RAZQueryDetails razQueryDetails = (RAZQueryDetails) extractedQueryDetails;
				String moduleName = null;
				// The module comes from the action module when both the action type and the action
				// module are set. Otherwise it comes from the first common entity, whose type
				// string is parsed as JSON and read under "module".
				if (extractedQueryDetails.getActionType() != null && extractedQueryDetails.getActionModule() != null) {
					moduleName = (extractedQueryDetails.getActionModule()).toString();
					// The uppercased name is mapped back to the module name stored in the skill
					// object holder, and the result becomes the new action module.
					moduleName = SkillAPI.getOriginalModuleName(ConversationSkillXMLLoader.getSkillObjectHolder(), moduleName.toUpperCase());
					extractedQueryDetails.setActionModule(moduleName);
				} else if (razQueryDetails.getQdEntityInfoList() != null && razQueryDetails.getCommonEntities()!= null) {
					QDCommonEntity qdCommonEntity = razQueryDetails.getCommonEntities()[0];
					JSONObject entityInformation = new JSONObject(qdCommonEntity.getCommonEntityType());
					moduleName = entityInformation.getString("module");
					moduleName =  SkillAPI.getOriginalModuleName(ConversationSkillXMLLoader.getSkillObjectHolder(), moduleName.toUpperCase());
					extractedQueryDetails.setActionModule(moduleName);
				}
				// Each criterion's key is standardized against the module found above. The joined
				// tokens are lowercased for the lookup; criteria with null tokens, or with no
				// original key name, are left unchanged.
				if (razQueryDetails.getQdEntityInfoList() != null && razQueryDetails.getCriterias() != null) {
					QDCriteria[] qdCriterias = razQueryDetails.getCriterias();
					for (QDCriteria qdCriteria : qdCriterias) {
						if (qdCriteria.getTokens() != null) {
							String standardizedColToken = SkillAPI.getOriginalKeyName(ConversationSkillXMLLoader.getSkillObjectHolder(), moduleName.toUpperCase(), DataModelUtil.arrayToString(qdCriteria.getTokens()).toLowerCase());
							if (standardizedColToken != null) {
								// The criterion's tokens are replaced by one token, the original
								// key name.
								qdCriteria.setTokens(new String[] { standardizedColToken }, Boolean.TRUE);
							}
						}
					}
				}
			}

		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred in standardizing criteria keys in extraction engine", e);
		}

	}

	/**
	 * This method checks if the given column exists in the given queryDetails and modifies the existing criteria with new value
	 **/

	@Override
	public boolean getCriteriaWithKey(QueryDetails queryDetails, String criteriaKey, String criteriaValue) {
		// Only the first QDCriteria whose joined key tokens equal criteriaKey, ignoring case, is
		// rewritten. Its sub-holder list is replaced by one holder whose standardized tokens are
		// the single new value. Returns false when no criterion matches or the list is null or
		// empty.
		if (queryDetails.getQdEntityInfoList() != null && queryDetails.getQdEntityInfoList().size() > 0) {
			for (QDEntityInfo qdEntityInfo : queryDetails.getQdEntityInfoList()) {
				if (qdEntityInfo instanceof QDCriteria) {
					QDCriteria qdCriteria = (QDCriteria) qdEntityInfo;
					String columnTokens = DataModelUtil.arrayToString(qdCriteria.getTokens());
					if (columnTokens.equalsIgnoreCase(criteriaKey)) {
						QDCriteriaSubHolder qdCriteriaSubHolder = new QDCriteriaSubHolder();
						qdCriteriaSubHolder.setStandardizedTokens(new String[] { criteriaValue });
						List<QDCriteriaSubHolder> qdCriteriaSubHolderList = new ArrayList<QDCriteriaSubHolder>();
						qdCriteriaSubHolderList.add(qdCriteriaSubHolder);
						qdCriteria.setQDCriteriaSubHolderList(qdCriteriaSubHolderList);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * This method checks if the given column exists in the given queryDetails and modifies the existing criteria with new values
	 **/

	@Override
	public boolean getCriteriaWithKey(QueryDetails queryDetails, String criteriaKey, JSONArray criteriaValueArr) {
		// Like the single-value overload, but it writes one sub-holder per array element, in array
		// order. An empty array leaves the matched criterion with an empty sub-holder list and
		// still returns true.
		if (queryDetails.getQdEntityInfoList() != null && queryDetails.getQdEntityInfoList().size() > 0) {
			for (QDEntityInfo qdEntityInfo : queryDetails.getQdEntityInfoList()) {
				if (qdEntityInfo instanceof QDCriteria) {
					QDCriteria qdCriteria = (QDCriteria) qdEntityInfo;
					String columnTokens = DataModelUtil.arrayToString(qdCriteria.getTokens());
					if (columnTokens.equalsIgnoreCase(criteriaKey)) {
						List<QDCriteriaSubHolder> qdCriteriaSubHolderList = new ArrayList<QDCriteriaSubHolder>();
						for (int i = 0; i < criteriaValueArr.length(); i++) {
							String criteriaValue = criteriaValueArr.getString(i);
							QDCriteriaSubHolder qdCriteriaSubHolder = new QDCriteriaSubHolder();
							qdCriteriaSubHolder.setStandardizedTokens(new String[] { criteriaValue });
							qdCriteriaSubHolderList.add(qdCriteriaSubHolder);
						}
						qdCriteria.setQDCriteriaSubHolderList(qdCriteriaSubHolderList);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * This method returns the column matches of the given match type for a column name.
	 **/
	@Override
	public Set<com.zoho.nlp.dataholder.Pair> getMatchedTypeIdHolders(String columnToken, int matchType, DBDetails dbdetails) {
		try {
			
			Set<com.zoho.nlp.dataholder.Pair> matchedDbColNameVsIdHodler = new HashSet<com.zoho.nlp.dataholder.Pair>();
			if (columnToken != null) {
				// Candidates are looked up with the column token as a "criteriaKey" entity. Match
				// type 1 reads the direct stages, 2 reads the stemmed stages, and any other number
				// reads the partial stages. Each case merges the actual-name and synonym lists
				// into one set.
				RAZMetaMatch razMetaMatch = RAZDataModelAPI.getMetaCandidatesByEntity(columnToken, Boolean.FALSE, "criteriaKey", dbdetails);
				if (razMetaMatch != null && razMetaMatch.getStageWiseMatches() != null) {
					Map<DBMetaMatchSubStage, List<MetaDataInfo>> stageWiseMatches = razMetaMatch.getStageWiseMatches();
					switch (matchType) {

					// direct matches
					case 1:
						// Enters when either stage is present. The list for the absent stage is
						// then null, and it is passed on to ActionSkillHelper as it is.
						if (stageWiseMatches.containsKey(DBMetaMatchSubStage.COLUMN_ACTUAL_DIRECT) || stageWiseMatches.containsKey(DBMetaMatchSubStage.COLUMN_SYNONYM_DIRECT)) {
							List<MetaDataInfo> stageMetaDataInfoList = stageWiseMatches.get(DBMetaMatchSubStage.COLUMN_ACTUAL_DIRECT);
							ActionSkillHelper.populateDbColNameVsIdHolderMap(stageMetaDataInfoList, matchedDbColNameVsIdHodler);
							stageMetaDataInfoList = stageWiseMatches.get(DBMetaMatchSubStage.COLUMN_SYNONYM_DIRECT);
							ActionSkillHelper.populateDbColNameVsIdHolderMap(stageMetaDataInfoList, matchedDbColNameVsIdHodler);
						}
						break;

					// stemmed matches
					case 2:
						if (stageWiseMatches.containsKey(DBMetaMatchSubStage.COLUMN_ACTUAL_STEMMED) || stageWiseMatches.containsKey(DBMetaMatchSubStage.COLUMN_SYNONYM_STEMMED)) {
							List<MetaDataInfo> stageMetaDataInfoList = stageWiseMatches.get(DBMetaMatchSubStage.COLUMN_ACTUAL_STEMMED);
							ActionSkillHelper.populateDbColNameVsIdHolderMap(stageMetaDataInfoList, matchedDbColNameVsIdHodler);
							stageMetaDataInfoList = stageWiseMatches.get(DBMetaMatchSubStage.COLUMN_SYNONYM_STEMMED);
							ActionSkillHelper.populateDbColNameVsIdHolderMap(stageMetaDataInfoList, matchedDbColNameVsIdHodler);
						}
						break;

					default:
						if (stageWiseMatches.containsKey(DBMetaMatchSubStage.COLUMN_ACTUAL_PARTIAL) || stageWiseMatches.containsKey(DBMetaMatchSubStage.COLUMN_SYNOYM_PARTIAL)) {
							List<MetaDataInfo> stageMetaDataInfoList = stageWiseMatches.get(DBMetaMatchSubStage.COLUMN_ACTUAL_PARTIAL);
							ActionSkillHelper.populateDbColNameVsIdHolderMap(stageMetaDataInfoList, matchedDbColNameVsIdHodler);
							stageMetaDataInfoList = stageWiseMatches.get(DBMetaMatchSubStage.COLUMN_SYNOYM_PARTIAL);
							ActionSkillHelper.populateDbColNameVsIdHolderMap(stageMetaDataInfoList, matchedDbColNameVsIdHodler);
						}

					}
				}
			}
			// Returns an empty set for a null token or when nothing matched, and null only when an
			// exception was thrown.
			return matchedDbColNameVsIdHodler;
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "Unexpected exception in SAZQueryDetailsExtractor", e);
			return null;
		}
	}

	/**
	 * This method returns the matches for each given match type for a column name.
	 **/

	@Override
	public List<Set<com.zoho.nlp.dataholder.Pair>> getMatchedIdHoldersForColumnName(String columnToken, int[] matchTypes, DBDetails dbdetails) {
		// Produces one set per requested match type, in the order of matchTypes. A null from
		// getMatchedTypeIdHolders is replaced by an empty set, so the list size always equals
		// matchTypes.length. For example, {1, 3} gives [direct matches, partial matches].
		List<Set<com.zoho.nlp.dataholder.Pair>> matchedIdHoldersList = new ArrayList<Set<com.zoho.nlp.dataholder.Pair>>();
		if (columnToken != null && matchTypes != null) {
			for (int matchType : matchTypes) {
				Set<com.zoho.nlp.dataholder.Pair> matchedTypeIdHolder = getMatchedTypeIdHolders(columnToken, matchType, dbdetails);
				if (matchedTypeIdHolder != null) {
					matchedIdHoldersList.add(matchedTypeIdHolder);
				} else {
					matchedIdHoldersList.add(new HashSet<com.zoho.nlp.dataholder.Pair>());
				}
			}
		}
		return matchedIdHoldersList;
	}

	/**
	 * This method returns the first direct match for the given token
	 **/

	@Override
	public String getMatchedToken(String token, DBDetails chartDBDetails) {
		// Only direct matches (type 1) are requested, so the list has exactly one set. This holds
		// only for a non-null token: a null token yields an empty list, and get(0) would throw.
		List<Set<com.zoho.nlp.dataholder.Pair>> directkeyMatches = getMatchedIdHoldersForColumnName(token,
				new int[] { 1 }, chartDBDetails);

		Set<com.zoho.nlp.dataholder.Pair> keyMatches = directkeyMatches.get(0);

		StringBuilder matchedToken = new StringBuilder();

		// Takes the first element the set's iterator yields, which for a HashSet is not in any
		// defined order. The result is the empty string when there is no direct match.
		for (Iterator<com.zoho.nlp.dataholder.Pair> iterator = keyMatches.iterator(); iterator.hasNext();) {
			com.zoho.nlp.dataholder.Pair keyMatch = iterator.next();
			matchedToken.append((String) keyMatch.getFirst());
			break;
		}

		return matchedToken.toString();
	}

	/**
	 * This method returns the criteria entities built from the given key and values
	 **/

	@Override
	public QDFilter[] getQDCriteriaEntity(QueryDetails queryDetails, JSONObject keyValuesObj) {
		String columnToken = null;
		JSONArray criteriaValueArr = null;
		ArrayList<QDFilter> qdFilterEntities = new ArrayList<QDFilter>();
		// A missing "key" leaves the column token null, and the criteria are then built without
		// key tokens.
		if (keyValuesObj != null && keyValuesObj.has("key")) {
			columnToken = keyValuesObj.getString("key");
		}
		if (keyValuesObj != null && keyValuesObj.has("value")) {
			criteriaValueArr = (JSONArray) keyValuesObj.get("value");
			if (criteriaValueArr != null && criteriaValueArr.length() > 0) {
				// One criterion is built per value, each holding that one trimmed value, with ids
				// counting up from ActionSkillHelper.getQDEntityId. For example, values [" east ",
				// "west"] with a start id of 5 give id 5 holding "east" and id 6 holding "west",
				// both under the same key.
				int qdEntityId = ActionSkillHelper.getQDEntityId(queryDetails);
				for (int i = 0; i < criteriaValueArr.length(); i++) {
					String criteriaVal = (criteriaValueArr.getString(i)).trim();
					QDCriteriaSubHolder qdCriteriaSubHolder = new QDCriteriaSubHolder();
					qdCriteriaSubHolder.setStandardizedTokens(new String[] { criteriaVal });
					List<QDCriteriaSubHolder> qdCriteriaSubHolderList = new ArrayList<QDCriteriaSubHolder>();
					qdCriteriaSubHolderList.add(qdCriteriaSubHolder);
				    QDCriteria qdCriteria = getQdCriteria(qdEntityId, qdCriteriaSubHolderList, columnToken);
					qdEntityId++;
					qdFilterEntities.add(qdCriteria);
				}
			}
			// Returns an empty array when "value" is present but empty, and null only when there
			// is no "value" entry.
			return qdFilterEntities.toArray(new QDFilter[0]);
		}
		return null;
	}

	/**
	 * This method returns the QDCriteria object from the given parameters
	 **/

	private static QDCriteria getQdCriteria(int qdEntityId, List<QDCriteriaSubHolder> qdCriteriaSubHolderList, String columnToken) {
		// Starts with an empty metadata array. Key tokens are set only for a non-null column
		// token, as a single token.
		QDCriteria qdCriteria = new QDCriteria();
		qdCriteria.setMetaDataInformation(new MetaDataInfo[0]);
		qdCriteria.setId(qdEntityId);
		qdCriteria.setQDCriteriaSubHolderList(qdCriteriaSubHolderList);

		if (columnToken != null) {
			qdCriteria.setTokens(new String[] { columnToken });
		}
		return qdCriteria;
	}

	/**
	 * This method returns the HashMap of keys vs QDCriteria information from the given QueryDetails
	 **/

	private static HashMap<String, ArrayList<QDCriteria>> getQDCriteriaHashMap(QueryDetails queryDetails) {
		// Groups criteria by their joined key tokens, keeping entity-list order within each group.
		// Criteria with null tokens are left out. For example, two criteria on "region" give
		// {"region": [first, second]}.
		HashMap<String, ArrayList<QDCriteria>> criteriaTokensVsInfo = new HashMap<String, ArrayList<QDCriteria>>();
		if (queryDetails != null && queryDetails.getQdEntityInfoList() != null) {
			for (QDEntityInfo qdEntityInfo : queryDetails.getQdEntityInfoList()) {
				if (qdEntityInfo instanceof QDCriteria) {
					QDCriteria qdCriteria = (QDCriteria) qdEntityInfo;
					if (qdCriteria.getTokens() != null) {
						String columnToken = DataModelUtil.arrayToString(qdCriteria.getTokens());
						if (criteriaTokensVsInfo.containsKey(columnToken)) {
							criteriaTokensVsInfo.get(columnToken).add(qdCriteria);
						} else {
							ArrayList<QDCriteria> criteriaList = new ArrayList<QDCriteria>();
							criteriaList.add(qdCriteria);
							criteriaTokensVsInfo.put(DataModelUtil.arrayToString(qdCriteria.getTokens()), criteriaList);
						}
					}
				}
			}
		}
		return criteriaTokensVsInfo;
	}

	/**
	 * This method returns the stage-wise matches for each criteria key from given QueryDetails
	 **/

	public HashMap<String, HashMap<String, String>> getStageWiseMatches(ActionSkillMatchesHandler actionSkillMatchesHandler, QueryDetails queryDetails, DBDetails dbDetails, DBDetails actionSkillDBDetails, SearchableViewsMetaData searchableViewsMetaData) {
		// The processor is chosen for dbDetails. filterStageWiseMatches reads the returned map
		// under "directMatches" and "partialMatches".
		ViewsMetaDataProcessor viewsMetaDataProcessor = NLPUtil.getViewsMetaDataProcessorInstance(dbDetails);
		return viewsMetaDataProcessor.searchData(actionSkillMatchesHandler, queryDetails, dbDetails, actionSkillDBDetails, searchableViewsMetaData);
	}

	/**
	 * This method returns the direct matches if there are any or else the partial matches; partial matches are
	 * added to direct matches when multiple matches are enabled for the action
	 **/

	@Override
	public LinkedHashMap<String, String> filterStageWiseMatches(QueryDetails queryDetails,
			HashMap<String, HashMap<String, String>> stageWiseMatches) {
		// An empty input gives an empty result. Otherwise the direct matches are copied, so the
		// caller's map is never changed.
		LinkedHashMap<String, String> filteredMatches = new LinkedHashMap<String, String>();
		if (!stageWiseMatches.isEmpty()) {
			filteredMatches = new LinkedHashMap<String, String>(stageWiseMatches.getOrDefault("directMatches", new LinkedHashMap<String, String>()));
			String actionName = queryDetails.getActionType();
			// Partial matches are used on their own when there are no direct matches. When the
			// action allows multiple matches, they are added to non-empty direct matches. In both
			// cases "partialMatches" must be present, because a missing entry gives null to the
			// copy constructor or to putAll.
			if (filteredMatches.isEmpty() || SkillAPI.isMultipleMatchesEnabledForAction(ConversationSkillXMLLoader.getSkillObjectHolder(), actionName)) {
				if (filteredMatches.isEmpty()) {
					return new LinkedHashMap<String,String>(stageWiseMatches.get("partialMatches"));
				} else {
					// putAll lets partial values replace direct values under the same key, while
					// the key keeps its first position. For example, direct {a:1} and partial
					// {a:2, b:3} give {a:2, b:3} in the order a, b.
					filteredMatches.putAll(stageWiseMatches.get("partialMatches"));
				}
			}
		}
		return filteredMatches;
	}

	/**
	 * This method returns the JSONArray of generated values for a key with the given SkillObjectHolder, QueryDetails and user query.
	 **/

	@Override
	public JSONArray getValueForKey(SkillObjectHolder skillObjectHolder ,QueryDetails queryDetails, String keyName, Object serviceContext, DBDetails dbDetails) {
       // Stays null for any key name other than the four handled cases.
       JSONArray generatedValues = null;
		switch(keyName) {
	    
		case "slideshowname":
			String viewType = null;
			// Looks for a filter whose first token is "DASHBOARDNAME", ignoring case. Such a
			// filter is resolved through the reports of its dashboard in the loop below.
			for (QDEntityInfo qdEntityInfo1 : queryDetails.getQDEntityInfo()) {
			    if (qdEntityInfo1 instanceof QDFilter && qdEntityInfo1.getTokens() != null && qdEntityInfo1.getTokens().length != 0) {
			    	String extractedTokens = qdEntityInfo1.getTokens()[0];
			        if (extractedTokens.equalsIgnoreCase("DASHBOARDNAME")) {
			            viewType = extractedTokens;
			        }
			    }
			}
			String moduleName = null;
			String userQuery = null;
            StringBuilder moduleValue = new StringBuilder();

			for (QDEntityInfo qdEntityInfo : queryDetails.getQDEntityInfo()) {
				try {
					// Only filters with non-empty key tokens and standardized tokens whose first
					// token is a known view type are used. An exception here is logged without its
					// cause, and the loop goes on to the next entity.
					if (qdEntityInfo instanceof QDFilter && qdEntityInfo.getTokens().length != 0 && ((QDFilter) qdEntityInfo).getStandardizedTokens().length != 0) {
						if (ActionSkillConstants.VIEWTYPESLIST.contains(qdEntityInfo.getTokens()[0])) {
							moduleName = qdEntityInfo.getTokens()[0];
							if (viewType != null && moduleName.equalsIgnoreCase(viewType)) {
			                    // The first resolved entity's id is treated as a dashboard id.
			                    // Each report in that dashboard adds its view title and a trailing
			                    // comma, for example "Revenue,Costs,", and the module name becomes
			                    // "report".
			                    EntityResolvedInformation[] entityResolvedInformation = (((QDFilter) qdEntityInfo).getResolveInformation());
			                    if(entityResolvedInformation != null && entityResolvedInformation.length > 0) {
                                    String moduleId = entityResolvedInformation[0].getId();
                                    ExtractReportsInfoAPIInterface extractsReportsInfo = NLPUtil.getProcessorInstance();

								    ArrayList<String> reportsList = extractsReportsInfo.getReportIdsInDashboard(serviceContext, Long.valueOf(moduleId));
								    ViewsMetaDataHolder viewsMetaDataHolder= ViewsMetaDataModelAPI.getViewsMetaDatabase(dbDetails);
								    for (String report : reportsList) {
							    	moduleValue.append(viewsMetaDataHolder.getViewTitleForId(Long.valueOf(report))).append(",");
								    }
							        moduleName = "REPORT".toLowerCase();
		                            userQuery = "create a slideshow with " + moduleName + "using charts titles listed - " + moduleValue;	
			                    }
			                 } else {
			                	 // Other view-type filters start from their first standardized
			                	 // value. A resolved entity of type DASHBOARD adds its report
			                	 // titles to that value and sets the module to "report". Any other
			                	 // resolved entity replaces the value with its resolved name.
			                	 if (((QDFilter) qdEntityInfo).getStandardizedTokens() != null && ((QDFilter) qdEntityInfo).getStandardizedTokens().length != 0 && ((QDFilter) qdEntityInfo).getStandardizedTokens()[0].length != 0) {
			                	 moduleValue = new StringBuilder(((QDFilter) qdEntityInfo).getStandardizedTokens()[0][0]);
			                	 }
			                	 if (((QDFilter) qdEntityInfo).getResolveInformation() != null && ((QDFilter) qdEntityInfo).getResolveInformation().length != 0) {
			                	 EntityResolvedInformation[] entityResolvedInformation = (((QDFilter) qdEntityInfo).getResolveInformation());
			                	    if(entityResolvedInformation != null && entityResolvedInformation.length > 0) {
                                    String type = entityResolvedInformation[0].getType();
                                    if(type.equalsIgnoreCase("DASHBOARD")) {
                                    String moduleId = entityResolvedInformation[0].getId();	
                                    ExtractReportsInfoAPIInterface extractsReportsInfo = NLPUtil.getProcessorInstance();

                                    ArrayList<String> reportsList = extractsReportsInfo.getReportIdsInDashboard(serviceContext, Long.valueOf(moduleId));
                                    ViewsMetaDataHolder viewsMetaDataHolder= ViewsMetaDataModelAPI.getViewsMetaDatabase(dbDetails);
                                    for (String report : reportsList) {
                                    moduleValue.append(viewsMetaDataHolder.getViewTitleForId(Long.valueOf(report))).append(",");
                                    }
                                    moduleName = "REPORT".toLowerCase();
			                	}else {
			                	        moduleValue = new StringBuilder(entityResolvedInformation[0].getName());
			                	     }
			                	    }
			                	 }
			                 }
			            }
			          }
					}  
				catch (Exception ex) {
					LOGGER.log(Level.SEVERE, "Exception occured while generating slideshow title");
				}
			}
			// When a module and a value were found, this query replaces any query built inside the
			// loop. The module name is left out when the value already contains it, and this check
			// is case-sensitive. For example, "Revenue,Costs," with module "report" gives "create
			// a slideshow using Revenue,Costs, report".
			if (moduleName != null && moduleValue.length() > 0) {
			    userQuery = moduleValue.toString().contains(moduleName)
			            ? "create a slideshow using " + moduleValue
			            : "create a slideshow using " + moduleValue + " " + moduleName;
			}else {
			// Used when no view-type filter gave both a module and a value. Every filter with
			// resolved information overwrites the query, so the last one decides it, using its
			// resolved name and type.
			for (QDEntityInfo qdEntityInfo : queryDetails.getQDEntityInfo()) {
				 if (qdEntityInfo instanceof QDFilter) {
             EntityResolvedInformation[] entityResolvedInformation = (((QDFilter) qdEntityInfo).getResolveInformation());
		                    if(entityResolvedInformation != null && entityResolvedInformation.length > 0) {
        	         moduleName = entityResolvedInformation[0].getType();
                     moduleValue = new StringBuilder(entityResolvedInformation[0].getName());
			         userQuery = "create a slideshow using " + moduleValue + " " + moduleName;
		                    }
				 }
				}
			}

			// the generated query temporarily replaces the sentence tokens while the name is generated
			String[] tokens = queryDetails.getSentence().getTokensAfterTokenization();
			// The generated query becomes the only sentence token while getSlideShowName runs. The
			// saved tokens are put back just after, so later steps see the user's own sentence.
			// With no generated query, the original tokens are used as they are.
			if (userQuery != null) {
			    String[] userInput = { userQuery };
			    queryDetails.getSentence().setTokensAfterTokenization(userInput);
			}

			generatedValues = OpenAIQueryDetailsExtractor.getSlideShowName(skillObjectHolder, queryDetails, serviceContext, dbDetails);
			queryDetails.getSentence().setTokensAfterTokenization(tokens);
			break;
		// Scheduler and email names use the same generator as slideshow names, but with the
		// sentence left as the user typed it.
		case "schedulername":
		case "emailname":
			generatedValues = OpenAIQueryDetailsExtractor.getSlideShowName(skillObjectHolder, queryDetails, serviceContext, dbDetails);
			break;
		case "successmessage":
			generatedValues = OpenAIQueryDetailsExtractor.getSuccessMessage(skillObjectHolder, queryDetails, serviceContext, dbDetails);
			break;
		}
		return generatedValues;
	}

	/**
	 * This method returns the final matches for any of skillentities in given QueryDetails.
	 **/

	@Override
	public  LinkedHashMap<String,String> populateMatchesForEntities(SkillObjectHolder skillObjectHolder, ActionSkillMatchesHandler actionSkillMatchesHandler, QueryDetails queryDetails, QDFilter qdCriteria, DBDetails dbDetails) {
		try {
			// A new RAZQueryDetails holding only this criterion, plus the action type and module,
			// is passed through the three steps. This way getFinalSearchableObject reads this
			// criterion and not another filter from the full query. A null module gives an empty
			// searchable object.
			String action = queryDetails.getActionType();
			String module = queryDetails.getActionModule();
	
			DBDetails actionSkillDBDetails = SkillAPI.getActionSkillDBDetails(skillObjectHolder);
			QueryDetails qdForResolving = new RAZQueryDetails();
			qdForResolving.addEntityInfo(qdCriteria);
			qdForResolving.setActionType(action);
			qdForResolving.setActionModule(module);
			SearchableViewsMetaData searchableViewsMetaData = getFinalSearchableObject(qdForResolving);
			HashMap<String,HashMap<String,String>> stageWiseMatches = getStageWiseMatches(actionSkillMatchesHandler, qdForResolving, dbDetails, actionSkillDBDetails, searchableViewsMetaData);
			return filterStageWiseMatches(qdForResolving, stageWiseMatches);
		} catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred in populating matches in export action skill engine", e);
			// Any failure in the three steps is logged, and null is returned instead of an empty
			// map.
			return null;
		}
	}

	/**
	 * This method returns the criteria value with the given criteria key in QueryDetails.
	 **/
	
	@Override
	public String getCriteriaValueWithKey(QueryDetails queryDetails, String criteriaKey) {
		// Returns the first standardized row, joined into one string, of the first criterion whose
		// key matches ignoring case. Returns null when no criterion matches or its standardized
		// tokens are null.
		if (queryDetails.getQdEntityInfoList() != null && queryDetails.getQdEntityInfoList().size() > 0) {
			for (QDEntityInfo qdEntityInfo : queryDetails.getQdEntityInfoList()) {
				if (qdEntityInfo instanceof QDCriteria) {
					QDCriteria qdCriteria = (QDCriteria) qdEntityInfo;
					String columnTokens = DataModelUtil.arrayToString(qdCriteria.getTokens());
					if (columnTokens.equalsIgnoreCase(criteriaKey) && qdCriteria.getStandardizedTokens() != null) {
						return DataModelUtil.arrayToString(qdCriteria.getStandardizedTokens()[0]);
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * This method returns the QDCommonEntity with the given commonEntityType in the given QueryDetails
	 **/
	
	@Override
	public QDCommonEntity getCommonEntityWithType(QueryDetails queryDetails, String type) {
		// The whole type string is compared, ignoring case; standardizeCriteriaKeys parses this
		// same string as JSON. Returns the first match, or null.
		if(queryDetails != null && queryDetails.getQdEntityInfoList() != null) {
			for(QDEntityInfo qdEntityInfo : queryDetails.getQdEntityInfoList()) {
				if(qdEntityInfo instanceof QDCommonEntity) {
					QDCommonEntity qdCommonEntity = (QDCommonEntity) qdEntityInfo;
					if(qdCommonEntity.getCommonEntityType() != null && qdCommonEntity.getCommonEntityType().equalsIgnoreCase(type)) {
						return qdCommonEntity;
					}
				}
			}
		}
		return null;
	}

}
