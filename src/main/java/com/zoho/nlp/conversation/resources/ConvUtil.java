/*
 * Static helpers that read and edit the entity infos held by a QueryDetails, mostly QDCommonEntity
 * items picked out by their common entity type string, plus helpers for conversation JSON, span
 * and entity iteration, and a tab-separated log line for a conversation turn. Most lookups walk
 * getQDEntityInfo() in array order and compare types with case-sensitive equals. They then return
 * the first match, collect every match, or group matches by table ID or by modified time. New
 * common entities get an id from ActionSkillHelper plus an offset and the current time; only
 * addCommonEntityToQD also attaches the entity it creates. logSentence builds its line from
 * convertDictSpansToString and logActionSkillExtractionInfo, and the latter also sends its JSON to
 * NLPTracer.
 */
package com.zoho.nlp.conversation.resources;

import com.adventnet.iam.IAMUtil;
import com.adventnet.iam.User;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.conversation.ContextType;
import com.zoho.nlp.conversation.NLPConversation;
import com.zoho.nlp.conversation.chitchat.OngoingChat;
import com.zoho.nlp.conversation.chitchat.ZiaDetails;
import com.zoho.nlp.conversation.skills.ExtractionImplType;
import com.zoho.nlp.conversation.skills.action.ActionSkillHelper;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.engine.PreProcessedInfo;
import com.zoho.nlp.querydetails.QDCommonEntity;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.util.Entity;
import com.zoho.nlp.util.EntityCollection;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.util.SpanUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConvUtil {
	private static final Logger LOGGER = Logger.getLogger(ConvUtil.class.getName());
	
	/**
	 * Copies the array into a new mutable ArrayList. Arrays.asList throws on a null array, and
	 * that exception, like any other, is caught and turned into an empty list.
	 */
	public static <T> List<T> toList(T[] entries) {
		try {
			List<T> listEntries = new ArrayList<T>();
			listEntries.addAll(Arrays.asList(entries));
			return listEntries;
		}
		catch(Exception e) {
			return new ArrayList<T>();
		}
	}

	/**
	 * Returns the first common entity whose type equals the given type exactly, or null when there
	 * is none or the entity array is null. Each common entity's type must be non-null, because
	 * equals is called on it.
	 */
	public static QDCommonEntity getCommonEntityByType(QueryDetails queryDetails, String type) {
		QDEntityInfo[] qDEntityInfoArr = queryDetails.getQDEntityInfo();
		
		if(qDEntityInfoArr!=null) {
			for(QDEntityInfo entityInfo : qDEntityInfoArr) {
				if(entityInfo instanceof QDCommonEntity) {
					QDCommonEntity commonEntity = (QDCommonEntity) entityInfo;
					String commonEntityType = commonEntity.getCommonEntityType();
					
					if(commonEntityType.equals(type)) {
						return commonEntity;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Keeps only one of the last two output tokens. For tokens [a, b, c], true removes index
	 * size-2 to give [a, c], and false removes the last to give [a, b]. Lists with fewer than two
	 * tokens are written back unchanged. useSecondOutput is unboxed, so it must not be null.
	 */
	public static void updateChatGPTOutputInQueryDetails(QueryDetails queryDetails, String type, Boolean useSecondOutput) {
		QDCommonEntity entityInfo = getCommonEntityByType(queryDetails, type);
		
		if(entityInfo!=null) {
			String[] prevOutputEntityTokensArr = entityInfo.getTokens();
			ArrayList<String> prevOutputEntityTokensList = new ArrayList<String>(Arrays.asList(prevOutputEntityTokensArr));
			
			if(useSecondOutput) {
				if(prevOutputEntityTokensList.size() >= 2) {
					prevOutputEntityTokensList.remove(prevOutputEntityTokensList.size()-2);
				}
			}
			else {
				if(prevOutputEntityTokensList.size() >= 2) {
					prevOutputEntityTokensList.remove(prevOutputEntityTokensList.size()-1);
				}
			}
			entityInfo.setTokens(prevOutputEntityTokensList.toArray(new String[prevOutputEntityTokensList.size()]), Boolean.TRUE);
		}
	}
	
	// Splits the given list into batches of at most batchSize elements; the last batch always holds the final batchSize elements
	public static <T> List<List<T>> splitList(List<T> list, int batchSize) {
		// For a list of 10 and batchSize 4, startLastBatch is 6, so the batches are [0,4), [4,6)
		// and [6,10). A list of 3 gives a single batch of 3, and an empty list gives no batches.
		// batchSize must be positive, or the loop never advances.
		List<List<T>> batches = new ArrayList<List<T>>();
		
		int startLastBatch = 0;
		int totalSize = list.size();
		
		if(totalSize >= batchSize){
			startLastBatch = totalSize - batchSize;
		}
		
		// Earlier batches stop at startLastBatch, so the batch just before the last can be shorter
		// than batchSize. Each batch is copied out of subList, so later changes to the input list
		// do not reach it.
		for (int i = 0; i < startLastBatch; i += batchSize) {
			int end = Math.min(i + batchSize, startLastBatch);
			batches.add(new ArrayList<>(list.subList(i, end)));
		}
		
		if(totalSize > 0){
			batches.add(new ArrayList<>(list.subList(startLastBatch, totalSize)));
		}
		
		return batches;
	}

	/**
	 * Collects the distinct non-null table IDs from the metadata of every common entity of the
	 * given type. The result is an empty set when nothing matches.
	 */
	public static Set<Long> getTableIdsByEntityType(QueryDetails queryDetails, String type) {
		Set<Long> tableIds = new HashSet<>();

		QDEntityInfo[] qDEntityInfoArr = queryDetails.getQDEntityInfo();
		
		if(qDEntityInfoArr!=null) {
			for(QDEntityInfo entityInfo : qDEntityInfoArr) {
				if(entityInfo instanceof QDCommonEntity) {
					QDCommonEntity commonEntity = (QDCommonEntity) entityInfo;
					String commonEntityType = commonEntity.getCommonEntityType();
					if(commonEntityType.equals(type)) {
						MetaDataInfo [] metaDataInfoArr = commonEntity.getMetaDataInformation();
						if(metaDataInfoArr != null && metaDataInfoArr.length > 0) {
							for (MetaDataInfo metaDataInfo : metaDataInfoArr) {
								if(metaDataInfo != null && metaDataInfo.getTableID() != null) {
									tableIds.add(metaDataInfo.getTableID());
								}
							}
						}
					}
				}
			}
		}
		return tableIds;
	}

	
	/**
	 * Maps each table ID to the first common entity of the type whose metadata carries it. A
	 * repeated ID, even one repeated inside the same entity's metadata, keeps the earlier mapping
	 * and only logs at SEVERE level.
	 */
	public static HashMap<Long, QDCommonEntity> getTableIdVsQDEntityInfoForEntityType(QueryDetails queryDetails, String type) {
		HashMap<Long, QDCommonEntity> tableIdVsQDEntityInfo = new HashMap<>();

		QDEntityInfo[] qDEntityInfoArr = queryDetails.getQDEntityInfo();
		
		if(qDEntityInfoArr!=null) {
			for(QDEntityInfo entityInfo : qDEntityInfoArr) {
				if(entityInfo instanceof QDCommonEntity) {
					QDCommonEntity commonEntity = (QDCommonEntity) entityInfo;
					String commonEntityType = commonEntity.getCommonEntityType();
					if(commonEntityType.equals(type)) {
						
						MetaDataInfo[] metaDataInfoArr = commonEntity.getMetaDataInformation();
						if(metaDataInfoArr != null && metaDataInfoArr.length > 0) {
							for (MetaDataInfo metaDataInfo : metaDataInfoArr) {
								if(metaDataInfo != null && metaDataInfo.getTableID() != null) {
									if(!tableIdVsQDEntityInfo.containsKey(metaDataInfo.getTableID())) {
										tableIdVsQDEntityInfo.put(metaDataInfo.getTableID(), commonEntity);
									}
									else {
										LOGGER.log(Level.SEVERE, "Duplicate Table Ids exist in QDEntityInfo - OpenAI");
									}
								}
							}
						}
					}
				}
			}
		}
		
		return tableIdVsQDEntityInfo;
	}
	
	/**
	 * Groups the ids of common entities of the type by their modified time. An entity counts only
	 * if at least one of its metadata entries has a table ID. The set keeps an id once, even when
	 * several of its metadata entries qualify.
	 */
	public static HashMap<Long, HashSet<Integer>> getModifiedTimeVsQDIdsForEntityType(QueryDetails queryDetails, String type) {
		HashMap<Long, HashSet<Integer>> timeVsQDIdsMap = new HashMap<>();

		QDEntityInfo[] qDEntityInfoArr = queryDetails.getQDEntityInfo();
		
		if(qDEntityInfoArr!=null) {
			for(QDEntityInfo entityInfo : qDEntityInfoArr) {
				if(entityInfo instanceof QDCommonEntity) {
					QDCommonEntity commonEntity = (QDCommonEntity) entityInfo;
					String commonEntityType = commonEntity.getCommonEntityType();
					if(commonEntityType.equals(type)) {
						
						MetaDataInfo[] metaDataInfoArr = commonEntity.getMetaDataInformation();
						if(metaDataInfoArr != null && metaDataInfoArr.length > 0) {
							for (MetaDataInfo metaDataInfo : metaDataInfoArr) {
								if(metaDataInfo != null && metaDataInfo.getTableID() != null) {
									
									if(commonEntity.getModifiedTimeInMilliseconds() != null) {
										if(timeVsQDIdsMap.containsKey(commonEntity.getModifiedTimeInMilliseconds())) {
											HashSet<Integer> qdIdsArr = timeVsQDIdsMap.get(commonEntity.getModifiedTimeInMilliseconds());
											qdIdsArr.add(commonEntity.getId());
											timeVsQDIdsMap.put(commonEntity.getModifiedTimeInMilliseconds(), qdIdsArr);
										}
										else {
											HashSet<Integer> qdIdsArr = new HashSet<>();
											qdIdsArr.add(commonEntity.getId());
											timeVsQDIdsMap.put(commonEntity.getModifiedTimeInMilliseconds(), qdIdsArr);
										}
									}
									else {
										// Logged once for each qualifying metadata entry, so an
										// entity with three table IDs and no time logs three
										// times.
										LOGGER.log(Level.SEVERE, "Modified Time is empty in QDEntityInfo - OpenAI");
									}
								}
							}
						}
					}
				}
			}
		}
		
		return timeVsQDIdsMap;
	}
	
	/**
	 * Same grouping as the method above but keeps the entities themselves. Because the list does
	 * not deduplicate, an entity with two metadata entries that carry table IDs appears twice
	 * under its time.
	 */
	public static HashMap<Long, ArrayList<QDCommonEntity>> getModifiedTimeVsQDInfoForEntityType(QueryDetails queryDetails, String type) {
		HashMap<Long, ArrayList<QDCommonEntity>> timeVsQDInfoMap = new HashMap<>();

		QDEntityInfo[] qDEntityInfoArr = queryDetails.getQDEntityInfo();
		
		if(qDEntityInfoArr!=null) {
			for(QDEntityInfo entityInfo : qDEntityInfoArr) {
				if(entityInfo instanceof QDCommonEntity) {
					QDCommonEntity commonEntity = (QDCommonEntity) entityInfo;
					String commonEntityType = commonEntity.getCommonEntityType();
					if(commonEntityType.equals(type)) {
						
						MetaDataInfo[] metaDataInfoArr = commonEntity.getMetaDataInformation();
						if(metaDataInfoArr != null && metaDataInfoArr.length > 0) {
							for (MetaDataInfo metaDataInfo : metaDataInfoArr) {
								if(metaDataInfo != null && metaDataInfo.getTableID() != null) {
									
									if(commonEntity.getModifiedTimeInMilliseconds() != null) {
										if(timeVsQDInfoMap.containsKey(commonEntity.getModifiedTimeInMilliseconds())) {
											ArrayList<QDCommonEntity> qdIdsArr = timeVsQDInfoMap.get(commonEntity.getModifiedTimeInMilliseconds());
											qdIdsArr.add(commonEntity);
											timeVsQDInfoMap.put(commonEntity.getModifiedTimeInMilliseconds(), qdIdsArr);
										}
										else {
											ArrayList<QDCommonEntity> qdIdsArr = new ArrayList<>();
											qdIdsArr.add(commonEntity);
											timeVsQDInfoMap.put(commonEntity.getModifiedTimeInMilliseconds(), qdIdsArr);
										}
									}
									else {
										LOGGER.log(Level.SEVERE, "Modified Time is empty in QDEntityInfo - OpenAI");
									}
								}
							}
						}
					}
				}
			}
		}
		
		return timeVsQDInfoMap;
	}
	
	/**
	 * Builds a common entity typed by key with no metadata and the single token value, then
	 * appends it. Its id is computed before it is added to queryDetails.
	 */
	public static void addCommonEntityToQD(QueryDetails queryDetails, String key, String value) {
		QDCommonEntity currQdScopedDetails = createAndGetQDCommonEntity(queryDetails, key, null);
		
		String [] currTokens = new String[1];
		currTokens[0] = value;
		currQdScopedDetails.setTokens(currTokens);
		
		queryDetails.addEntityInfo(currQdScopedDetails);
	}
	
	/**
	 * Returns every common entity of the type in array order, or an empty array when none match or
	 * the info array is null.
	 */
	public static QDCommonEntity [] getCommonEntityArrByType(QueryDetails queryDetails, String type) {
		ArrayList<QDCommonEntity> commonEntityArr = new ArrayList<>();		
		
		QDEntityInfo[] qDEntityInfoArr = queryDetails.getQDEntityInfo();
		
		if(qDEntityInfoArr!=null) {
			for(QDEntityInfo entityInfo : qDEntityInfoArr) {
				if(entityInfo instanceof QDCommonEntity) {
					QDCommonEntity commonEntity = (QDCommonEntity) entityInfo;
					String commonEntityType = commonEntity.getCommonEntityType();
					if(commonEntityType.equals(type)) {
						commonEntityArr.add(commonEntity);
					}
				}
			}
		}
		
		return commonEntityArr.toArray(new QDCommonEntity[commonEntityArr.size()]);
	}
	
	
	public static QDCommonEntity createAndGetQDCommonEntity(QueryDetails currentQueryDetails, String type, MetaDataInfo[] metaDataInfoArr) {
		return createAndGetQDCommonEntity(currentQueryDetails, type, metaDataInfoArr, 0);
	}
	
	/**
	 * The id is ActionSkillHelper's id plus bufferVal, so entities built against the same base id
	 * differ by their bufferVal, for example 0 and 1. The entity is not attached to
	 * currentQueryDetails. Its creation time feeds the modified-time grouping methods above.
	 */
	public static QDCommonEntity createAndGetQDCommonEntity(QueryDetails currentQueryDetails, String type, MetaDataInfo[] metaDataInfoArr, int bufferVal) {
		int qdId = ActionSkillHelper.getQDEntityId(currentQueryDetails) + bufferVal;

		QDCommonEntity entityInfo = new QDCommonEntity(qdId);
		entityInfo.setCommonEntityType(type);
		// A null metadata argument becomes an empty array, so getMetaDataInformation on the new
		// entity returns an empty array rather than null.
		if(metaDataInfoArr == null) {
			metaDataInfoArr = new MetaDataInfo[0];
		}
		entityInfo.setMetaDataInformation(metaDataInfoArr);
		entityInfo.setModifiedTimeInMilliseconds(System.currentTimeMillis());
		return entityInfo;
	}
	
	/**
	 * Returns one more than the current number of entity infos; getQDEntityInfo() must be non-null
	 * here.
	 */
	private static int getQDId(QueryDetails currentQueryDetails) {
		return currentQueryDetails.getQDEntityInfo().length + 1;
	}

	/**
	 * Joins the PREVIOUS_OUTPUT tokens with SpanUtil.array2String, or returns an empty string when
	 * that entity is absent.
	 */
	public static String getQueryDetailsOutput(QueryDetails queryDetails) {
		QDCommonEntity outputEntityInfo = getCommonEntityByType(queryDetails, "PREVIOUS_OUTPUT");
		String output = "";
		if(outputEntityInfo != null) {
			String[] outputTokensArr = outputEntityInfo.getTokens();
			output =  SpanUtil.array2String(outputTokensArr);
		}
		return output;
	}

	/**
	 * Gathers metadata that carries a table ID from every preferred span. The set drops duplicates
	 * as MetaDataInfo's equals and hashCode judge them, so the array order is not defined.
	 */
	public static MetaDataInfo[] getAutoSuggestSpansMetaDataInfo(QueryDetails queryDetails) {
		Set<MetaDataInfo> metaDataInfoSet = new HashSet<>();
		
		try {
			
			Map<Span, MetaDataInfo[]> spanVsMetaDataInfoMap = queryDetails.getPreferredSpanMetaData();

			for (Map.Entry<Span, MetaDataInfo[]> entry : spanVsMetaDataInfoMap.entrySet()) {
				MetaDataInfo[] selectedMetaDataInfoArr = entry.getValue();
				
				if(selectedMetaDataInfoArr != null && selectedMetaDataInfoArr.length > 0) {
					for (MetaDataInfo metaDataInfo : selectedMetaDataInfoArr) {
						if(metaDataInfo != null && metaDataInfo.getTableID() != null) {
							metaDataInfoSet.add(metaDataInfo);
						}
					}
				}
			}
		}
		catch(Exception e) {
			// Any failure, such as a null span map, is logged, and whatever was collected before
			// it is still returned.
			LOGGER.log(Level.SEVERE, "Some exception occurred while fetching the auto suggest select entity metadata info", e);
		}
		return metaDataInfoSet.toArray(new MetaDataInfo[metaDataInfoSet.size()]);
	}
	
	/**
	 * Drops every missing entity equal to the type, ignoring case, and leaves everything else in
	 * order. Each stored missing entity must be non-null.
	 */
	public static void removeMissingInfoEntity(QueryDetails queryDetails, String missingEntityType) {
		
		if(queryDetails != null && queryDetails.getMissingEntities() != null && queryDetails.getMissingEntities().length > 0) {
			ArrayList<String> updatedMissingEntities = new ArrayList<>();
			
			for(String missingEntity : queryDetails.getMissingEntities()) {
				if(!missingEntity.equalsIgnoreCase(missingEntityType)) {
					updatedMissingEntities.add(missingEntity);
				}
			}
			queryDetails.setMissingEntities(updatedMissingEntities.toArray(new String[0]));
		}
	}

	/**
	 * Removes only the first common entity whose type matches, ignoring case; later entities of
	 * the same type stay.
	 */
	public static void removeCommonEntityOfType(QueryDetails queryDetails, String type) {
		for (QDEntityInfo qdEntityInfo : queryDetails.getQdEntityInfoList()) {
			if(!(qdEntityInfo instanceof QDCommonEntity)) {
				continue;
			}
			
			QDCommonEntity qdCommonEntity = (QDCommonEntity) qdEntityInfo;
			
			if(qdCommonEntity.getCommonEntityType().equalsIgnoreCase(type)) {
				queryDetails.removeEntityInfo(qdCommonEntity.getId());
				break;
			}
		}
	}

	public static JSONObject getPreviousConvDetails(NLPConversation conversation, String sentence) {
		JSONObject prevConvDetails = new JSONObject();
		
		// Previous conversation details are read from the "qd" object of a JSON sentence, unless the history is reset
		if(conversation != null && conversation.getOngoingChat() != null) {
			OngoingChat chat = conversation.getOngoingChat();
			
			boolean isNewQuery = chat != null && chat.getResetHistory() != null && chat.getResetHistory();
			
			// A reset flag or a sentence that is not a JSON object clears the history and returns
			// an empty object. A null conversation or chat also returns an empty object, but
			// leaves the history untouched.
			if(isNewQuery || !NLPUtil.isJSONObject(sentence)) {
				// Clearing conversation history
				if(conversation.getConversationHistory() != null) {
					conversation.getConversationHistory().setIsConvHistoryCleared(Boolean.TRUE);
				}
			}
			else {
				JSONObject obj = new JSONObject(sentence);
				// org.json throws when the sentence has no "qd" object.
				prevConvDetails = obj.getJSONObject("qd");
			}
		}
		return prevConvDetails; 
	}
	
	/**
	 * Concatenates each element's "tv" in order, so [{"tv":"show "},{"tv":"deals"}] becomes "show
	 * deals", which is stored under both "eq" and "sugaf". The array goes under "eqt". jObj is
	 * changed in place and returned.
	 */
	public static JSONObject updateEqt(JSONObject jObj, JSONArray eqt){
		String convStr = "";
		for(Object obj : eqt){
			convStr += ((JSONObject)obj).getString("tv");
		}
		
		jObj.put("eq", convStr);
		jObj.put("eqt", eqt);
		
		jObj.put("sugaf", convStr);
		return jObj;
	}
	
	/**
	 * The context is cast unchecked to a map, and the value under ziaCustomName must be a String.
	 * It returns null when the context is null or has no name.
	 */
	public static ZiaDetails getZiaDetails(Object serviceContext){
		
		Map<String, Object> context = (Map<String, Object>) serviceContext;
		
		String name = context != null && context.containsKey("ziaCustomName") ? (String)context.get("ziaCustomName"): null;
		
		if(name != null){
			return new ZiaDetails(name);
		}
		return null;
	}
	

	/**
	 * Both overloads route to the same generic helper, which chooses how to call c at runtime with
	 * instanceof.
	 */
	@SuppressWarnings("unchecked")
	public static void applyForAllEntities(EntityCollection<? extends Entity> es, Consumer<Span> c) {
		applyForAllSpansOfEntity(es, c);
	}

	public static void applyForAllEntities(EntityCollection<? extends Entity> es, BiConsumer<Span, Entity> c) {
		applyForAllSpansOfEntity(es, c);
	}
	
	/**
	 * TreeMap orders keys by Span's compareTo, so when two spans compare equal the later entity's
	 * metas replace the earlier ones.
	 */
	public static Map<Span, MetaDataInfo[]> getSpanVsMetas(EntityCollection<? extends Entity> ec){
		Map<Span, MetaDataInfo[]> spVsColumnMetaMap = new TreeMap<>();
		
		applyForAllEntities(ec, ((span, column) -> {
			MetaDataInfo[] infos = spVsColumnMetaMap.put(span, column.getMetas());
		}));
		return spVsColumnMetaMap;
	}

	@SuppressWarnings("unchecked")
	private static <T> void applyForAllSpansOfEntity(EntityCollection<? extends Entity> entities, T c) {
		entities.stream().forEach(entity -> {
			if (entity != null) {
				entity.getSpans().forEach(span -> {
					if (span != null) {
						applySpanAndEntity(c, span, entity);
					}
				});
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static <T> void applySpanAndEntity(T c, Span span, Entity entity) {
		if (c instanceof Consumer) {
			((Consumer<Span>) c).accept(span);
		} else {
			((BiConsumer<Span, Entity>) c).accept(span, entity);
		}
	}

	/**
	 * Builds a tab-separated line of sentence, dict span labels, previous skill and current skill,
	 * followed by the extraction JSON and the current user's display name, and passes it to
	 * NLPUtil. currQueryDetails must be non-null.
	 */
	public static void logSentence(String currentSkillType, String prevSkillType, QueryDetails prevQueryDetails, QueryDetails currQueryDetails, HashMap<ExtractionImplType, QueryDetails> extractedQueryDetailsMap, PreProcessedInfo preProcessedInfo, ContextType contextType, String error) {
		String prevSkillTypeStr = null;
		String currentSkillTypeStr = null;
		if(currentSkillType != null) {
			currentSkillTypeStr = currentSkillType.toString();
		}
		if(prevSkillType != null) {
			prevSkillTypeStr = prevSkillType.toString();
		}
		// Missing skill types are written as NULL, so those columns are never blank.
		if(prevSkillTypeStr == null) {
			prevSkillTypeStr = "NULL";
		}
		if(currentSkillTypeStr == null) {
			currentSkillTypeStr = "NULL";
		}

		String[] tokens = null;
		String sentence = null;
		if(currQueryDetails.getSentence() != null) {
			tokens = currQueryDetails.getSentence().getTokensAfterTokenization();
			sentence = SpanUtil.array2String(currQueryDetails.getSentence().getTokensAfterTokenization());
		}
		
		String output = null;
		
		if(preProcessedInfo != null) {
			output = sentence + "\t" + convertDictSpansToString(tokens, preProcessedInfo.getPreProcessedDictSpans())+ "\t" + prevSkillTypeStr + "\t" + currentSkillTypeStr + "\t";
		}
		
		if(extractedQueryDetailsMap != null && extractedQueryDetailsMap.size() > 0) {
			String entitiesStr = logActionSkillExtractionInfo(extractedQueryDetailsMap);
			output = output + (entitiesStr != null ? "\t" + entitiesStr : null);
		}
		User user = IAMUtil.getCurrentUser();
		if(user != null) {
			String displayName = user.getDisplayName();
			if(displayName != null) {
				output = output + "\t" + displayName;
			}
		}
		NLPUtil.logConversationSentence(output);
	}

	/**
	 * Labels each token with its dictionary span position. For tokens [show, open, deals] and a
	 * span [1,3) of type T, the result is [None, DICT_T_START, DICT_T_END]. A one-token span gets
	 * DICT_T_START_END, and a three-token span gets START, CONTINUE, END.
	 */
	public static String convertDictSpansToString(String[] tokens,
			Span[] dictSpans) {
		try {
			ArrayList<String> dictFeaturesArr = new ArrayList<>();
			for(int i=0 ; i<tokens.length ; i++) {
				dictFeaturesArr.add("None");
			}
			for (Span dictSpan : dictSpans) {
				int start = dictSpan.getStart();
				int end = dictSpan.getEnd();
				String type = dictSpan.getType();
				
				String dictSpanStr = "";
				for(int i=start ; i<end ; i++) {
					if(i == start) {
						if(i == end-1){
							dictSpanStr = "DICT_"+type+"_START_END";
						}
						else {
							dictSpanStr = "DICT_"+type+"_START";
						}
					}
					else if(i>start && i<end-1) {
						dictSpanStr = "DICT_"+type+"_CONTINUE";
					}
					else if(i == end-1) {
						dictSpanStr = "DICT_"+type+"_END";
					}
					// Later spans overwrite labels of overlapping earlier spans. A span past the
					// token array, or a null input, throws and ends in the null return below.
					dictFeaturesArr.set(i, dictSpanStr);
				}
			}
			return dictFeaturesArr.toString();
		}
		catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Unexpected exception occuurred in converting dict spans to string", e);
			return null;
		}
	}

	// TODO : Logging of entities has to be refactored	
	public static String logActionSkillExtractionInfo(HashMap<ExtractionImplType, QueryDetails> queryDetailsMap) {
		try {
			JSONObject logInformation = new JSONObject();
			for(Map.Entry<ExtractionImplType, QueryDetails> entry: queryDetailsMap.entrySet()) {
				// Each value is a JSON string from logActionSkillEntities, so it is stored as a
				// string rather than a nested object. Each QueryDetails in the map must be
				// non-null.
				logInformation.put(entry.getKey().toString(), logActionSkillEntities(entry.getValue().getQdEntityInfoList()));
			}
			NLPTracer.addMessageAction("ConversationSkillEngine.process", new StringTrace(logInformation.toString()));
			return logInformation.toString();
		}
		catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred in logging action skill entities", e);
		}
		// Any failure, including a common entity type that is not JSON text, makes the result
		// null.
		return null;
	}

	// TODO : Logging of entities has to be refactored	
	public static String logActionSkillEntities(List<QDEntityInfo> qdEntityInfoList) {
		JSONObject extractedInformation = new JSONObject();
		if(qdEntityInfoList != null && qdEntityInfoList.size() > 0) {
			for(QDEntityInfo qdEntityInfo : qdEntityInfoList) {
				if(qdEntityInfo instanceof QDCommonEntity) {
					QDCommonEntity qdCommonEntity = (QDCommonEntity) qdEntityInfo;
					if(qdCommonEntity.getCommonEntityType() != null) {
						JSONObject entityInfo = new JSONObject(qdCommonEntity.getCommonEntityType());
						for(String key : entityInfo.keySet()) {
							extractedInformation.put(key, entityInfo.get(key));
						}
					}
				}
			}
		}
		return extractedInformation.toString();
	}
	
	// Reads action and module from the last common entity's type, which holds a JSON object
	public static Pair<String, String> getActionAndModuleFromQueryDetails(QueryDetails queryDetails) {
		QDCommonEntity qdCommonEntity = null;
		// The loop does not stop at a match, so the entity kept is the last common entity in the
		// list.
		for(QDEntityInfo qdEntityInfo : queryDetails.getQdEntityInfoList()) {
			if(qdEntityInfo instanceof QDCommonEntity) {
				qdCommonEntity = (QDCommonEntity) qdEntityInfo;
			}
		}
		
		// org.json getString throws when "action" or "module" is missing. The method returns null
		// when there is no common entity or its type is null.
		if(qdCommonEntity != null && qdCommonEntity.getCommonEntityType() != null) {
			JSONObject entityInformation = new JSONObject(qdCommonEntity.getCommonEntityType());
			String action = entityInformation.getString("action");
			String moduleName = entityInformation.getString("module");
			return new Pair<String,String>(action, moduleName);
		}
		return null;
	}

	/**
	 * TRUE only when the first CLIENT_OUTPUT token parses to JSON whose componentDetails array
	 * holds exactly one object without "values". Everything else returns FALSE, including parse
	 * failures, which are logged.
	 */
	public static Boolean isClientOutputTextBased(QueryDetails queryDetails) {
		QDCommonEntity clientOutputEntity = getCommonEntityByType(queryDetails, "CLIENT_OUTPUT");
		
		if(clientOutputEntity != null) {
			String[] clientOutputTokensArr = clientOutputEntity.getTokens();
			
			if(clientOutputTokensArr != null && clientOutputTokensArr.length > 0) {
				String clientOutputStr = clientOutputTokensArr[0];
				
				try {
					JSONObject clientJson = new JSONObject(clientOutputStr);
					
					if(clientJson.has("componentDetails")) {
						JSONArray compnentsArr = clientJson.getJSONArray("componentDetails");
						if(compnentsArr.length() == 1) { // Ensuring there is only one componentDetail
							JSONObject componentObj = compnentsArr.getJSONObject(0);
							if(!componentObj.has("values")) {
								return Boolean.TRUE;
							}
						}
					}
				}
				catch(Exception e) {
					LOGGER.log(Level.SEVERE, "Exception occured in Client Json retrival", e);
				}
			}
		}
		
		return Boolean.FALSE;
	}

}
