/*
 * Merges one kind of entity from a current query into the previous query details, driven by the
 * conversation action tagged on each current entity. The public merge reads both entity arrays as
 * lists and works in a fixed order: ADD entities are inserted, REMOVE entities are deleted, then
 * explicit REPLACE_FROM/REPLACE_TO pairs and token-matched entities are swapped. Any current
 * entity still left replaces a previous one by position or is appended. Each step drops what it
 * handled from the current list, so later steps see only leftovers. Removal closes id gaps and
 * replacement reuses the old id, while the adder and remover keep spans in step with the sentence.
 */
package com.zoho.nlp.raz.conversation.entityhandler;

import com.zoho.nlp.conversation.Action;
import com.zoho.nlp.conversation.ActionStatus;
import com.zoho.nlp.conversation.data.ConversationThreadLocal;
import com.zoho.nlp.dataholder.core.QDWhType;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.conversation.util.QDEntityAdder;
import com.zoho.nlp.raz.conversation.util.QDEntityRemover;
import com.zoho.nlp.raz.conversation.util.RAZConvUtil;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public abstract class QDEntityHandler<T extends QDEntityInfo, R extends QueryDetails> implements EntityHandler<T, R> {

	public abstract T[] getEntities(R queryDetails);

	@Override
    public R merge(R prevQueryDetails, R currQueryDetails, DBDetails dbDetails) {
        List<T> prevEntities = RAZConvUtil.toList(getEntities(prevQueryDetails));
        List<T> currEntities = RAZConvUtil.toList(getEntities(currQueryDetails));
        // The insert position comes from the previous query, so by default added entities go after
        // its last token; subclasses may override this.
        int index = getIndexToAdd(prevQueryDetails);
        return merge(prevQueryDetails, prevEntities, currEntities, index, dbDetails);
    }
	
	public R merge(R queryDetails, List<T> prevEntities, List<T> currEntities, int indexToAdd, DBDetails dbDetails) {
		// An index of -1 skips the ADD step; the ADD entities then stay in the current list and
		// flow on into the replace steps.
		if(indexToAdd != -1) {
            addEntities(prevEntities, currEntities, new QDEntityAdder(queryDetails, indexToAdd), dbDetails);
        }
        removeEntities(prevEntities, currEntities, new QDEntityRemover(queryDetails));
        // Replacement runs only on what removal left; the second size check matters because
        // replaceEntities drops every entity it consumes.
        if(currEntities.size() > 0) {
        	replaceEntities(queryDetails, prevEntities, currEntities);
        	if(currEntities.size() > 0)
        		replace(queryDetails, prevEntities.toArray(new QDEntityInfo[prevEntities.size()]), currEntities.toArray(new QDEntityInfo[currEntities.size()]));
        }
        return queryDetails;
	}

	protected void addEntity(QueryDetails qd, QDEntityInfo entityInfo) {
		// In the old flow the new id is the current entity count, which is the next free id while
		// ids run 0..n-1; e.g. three entities give id 3. The new flow keeps whatever id the entity
		// already carries.
		if(!NLPUtil.isConversationNewFlow()){
			int vacantID = (int) qd.stream().count();
			entityInfo.setId(vacantID);
		}
		qd.addEntityInfo(entityInfo);
	}

	protected void removeEntity(QueryDetails qd, QDEntityInfo entityInfo) {
		// Removal by id plus the shift below keeps ids contiguous, e.g. removing id 1 from ids
		// 0,1,2 leaves 0,1.
		Integer id = entityInfo.getId();
		qd.removeEntityInfo(id);
		// shift the ids of the following entities down to close the gap
		qd.stream().forEach(entity -> {
			if(entity != null && entity.getId() > id) {
				entity.setId(entity.getId() - 1);
			}
		});
	}

	protected void replaceEntity(QueryDetails qd, QDEntityInfo prevEntity, QDEntityInfo currEntity) {
		// The current entity inherits the previous id, so the id sequence is unchanged.
		Integer prevId = prevEntity.getId();
		qd.removeEntityInfo(prevId);
		currEntity.setId(prevId);
		qd.addEntityInfo(currEntity);
	}

	@Override
	public int add(T entity, QDEntityAdder adder){
	    // addSpan inserts the entity's tokens at the adder's index and updates the span through
	    // setSpan; replace uses the returned index as the position for its next append.
	    int index = adder.addSpan(entity.getSpan(), entity.getTokens(), entity::setSpan);
		addEntity(adder.getQueryDetails(), entity);
	    return index;
	}
	
	@Override
	public void remove(T entity, QDEntityRemover remover){
		// The span is cut from the sentence only when the entity carries tokens; the entity itself
		// is removed either way.
		if(entity.getTokens() != null){
			remover.removeSpan(entity.getSpan());
		}
		removeEntity(remover.getQueryDetails(), entity);
	}
	
	protected void replace(QueryDetails qd, QDEntityInfo[] prevEntities, QDEntityInfo... currEntity){
		int i = 0, j = 0;
        // The append position is computed once, before any pairwise swap, then advanced by each
        // add; e.g. with two previous and three current entities the first two are swapped in
        // place and the third is appended.
        int index = getIndexToAdd(qd);
		while(i < prevEntities.length && j < currEntity.length){
		    replace((R) qd, (T) prevEntities[i++], (T) currEntity[j++]);
		}
		// remaining current entities have no counterpart and are appended
		while(j < currEntity.length){
			index = add((T) currEntity[j++], new QDEntityAdder(qd, index));
		}
	}
	
	protected int getIndexToAdd(QueryDetails qd){
		// Falls back to 0 when the query, sentence or token array is missing; otherwise it is the
		// token count, e.g. 7 tokens give index 7, just past the last token.
		if(qd != null && qd.getSentence() != null && qd.getSentence().getTokensAfterTokenization() != null){
			String tkns[] = qd.getSentence().getTokensAfterTokenization();
			return tkns.length;
		}
		return 0;
	}

	@Override
	public void replace(R qd, T prevEntity, T currEntity){
	    replaceEntity(qd, prevEntity, currEntity);
        // Text is rewritten only when both entities have a span and tokens; otherwise only the
        // entity list changes.
        if(isEntityTokenPresent(prevEntity) && isEntityTokenPresent(currEntity)){
            // The adder is anchored at the old start, so the new tokens take the old span's place
            // once the remover cuts it.
            QDEntityAdder adder = new QDEntityAdder(qd, prevEntity.getSpan().getStart());
            QDEntityRemover remover = new QDEntityRemover(qd);
            remover.removeSpan(prevEntity.getSpan());
            adder.addSpan(currEntity.getSpan(), currEntity.getTokens(), currEntity::setSpan);
        }
	}
	
	
	protected void addEntities(List<T> prevEntities, List<T> currEntities, QDEntityAdder adder, DBDetails dbDetails){
		// Every ADD entity goes through the same adder and is then dropped from the current list
		// so it is not replaced later.
		List<T> entitiesToAdd = getEntities(currEntities, Action.ADD);
		entitiesToAdd.forEach(entity -> add(entity, adder));
		currEntities.removeAll(entitiesToAdd);
	}
	
	protected void removeEntities(List<T> prevEntities, List<T> currEntities, QDEntityRemover remover){
		List<T> entitiesToRemove = getEntities(currEntities, Action.REMOVE);
		// Groups are built before the loop so entities removed through implicit matches can be
		// taken out of them, avoiding a second removal.
		Map<List<T>, QDEntityInfo[]> entriesToRemoveMap = getMatchingEntites(prevEntities, entitiesToRemove, this::isRemovable);
		for(T entity : entitiesToRemove){
			QDEntityInfo[] matchedImplicitEntities = ConversationThreadLocal.getUserConversation().getMatchingEntityInfo(entity.getTokens());
			if(matchedImplicitEntities != null){
				int actualEntityPriority = getPriorityValue(entity);
				for(QDEntityInfo matchedEntity : matchedImplicitEntities) {
					int matchedEntityPriority = getPriorityValue(matchedEntity);
					// A lone match is always removed; among several, only those ranking no higher
					// than the removal entity go, e.g. a criteria removal (1) skips a matching
					// dimension (2), but a dimension removal takes both.
					if(matchedImplicitEntities.length == 1 || matchedEntityPriority <= actualEntityPriority) {
						remover.setEntities(matchedImplicitEntities, entity);
						try {
							// The handler for the matched entity's own type removes it; if that
							// throws, an anonymous subclass with no entity source removes it with
							// the base logic.
							getQDEntityHandler(matchedEntity).remove(matchedEntity, remover);
						} catch (Exception e) {
							// fall back to the generic removal
							new QDEntityHandler<QDEntityInfo, RAZQueryDetails>(){
								@Override
								public QDEntityInfo[] getEntities(RAZQueryDetails queryDetails){ return null; }
							}.remove(matchedEntity, remover);
						}
					// orElse supplies a throwaway list, so an entity that is in no group is simply
					// ignored here.
					entriesToRemoveMap.keySet().stream().filter(entities -> entities.contains(entity)).findFirst().orElse(new ArrayList<>()).remove(entity);
					}
				}	
				// Only removal entities that had implicit matches are dropped here; the rest are
				// handled through the token groups below.
				currEntities.remove(entity);
			}
		}
		entriesToRemoveMap.forEach((key, val) -> {
			QDEntityInfo[] keyelements = new QDEntityInfo[key.size()];
			// Groups emptied by the loop above are skipped.
			if(keyelements.length > 0){
				remover.setEntities(val, key.toArray(keyelements));
				removeMatchedEntities(remover, val, key.toArray(keyelements));
				currEntities.removeAll(key);
				prevEntities.removeAll(Arrays.asList(val));
			}
		});
		// When a removal leaves the query with no entities, the conversation is flagged
		// ALL_REMOVED.
		if(entitiesToRemove.size() > 0 && remover.getQueryDetails().getQdEntityInfoList().isEmpty()) {
			ConversationThreadLocal.getUserConversation().setActionStatus(ActionStatus.ALL_REMOVED);
		}
		// Every REMOVE entity leaves the current list, matched or not, so none reaches the replace
		// step.
		currEntities.removeAll(entitiesToRemove);
	}

	protected void removeMatchedEntities(QDEntityRemover remover, QDEntityInfo[] prevEntities, QDEntityInfo... currEntity){
		// Each previous entity is removed through this handler; the current entities are not used.
		Arrays.stream(prevEntities).forEach(entity -> remove((T) entity, remover));
	}
	
	protected void replaceEntities(QueryDetails qd, List<T> prevEntities, List<T> currEntities) {
		// Explicit replacements run first so their entities are gone before token matching.
		replaceExplicitEntities(qd, prevEntities, currEntities);
		List<QDEntityInfo> processed = new ArrayList<>();
		Map<List<T>, QDEntityInfo[]> entriesToReplaceMap = getMatchingEntites(prevEntities, currEntities, this::isReplaceable);
		entriesToReplaceMap.forEach((currEntitiesMatched, prevEntitiesMatched) -> {
			QDEntityInfo[] keyelements = new QDEntityInfo[currEntitiesMatched.size()];
			// Each group's previous entities are replaced positionally by its current entities,
			// with extras appended.
			replace(qd, prevEntitiesMatched, currEntitiesMatched.toArray(keyelements));
			prevEntities.removeAll(Arrays.asList(prevEntitiesMatched));
			processed.addAll(currEntitiesMatched);
		});
		// Unmatched current entities stay in the list for the positional replace in merge.
		currEntities.removeAll(processed);
	}
	
	protected void replaceExplicitEntities(QueryDetails qd, List<T> prevEntities, List<T> currEntities){
		Predicate<QDEntityInfo> isNotNull = entity -> Objects.nonNull(entity) && Objects.nonNull(entity.getConvAction());
		Predicate<QDEntityInfo> isReplaceTo = isNotNull.and(entity -> entity.getConvAction().equals(Action.REPLACE_TO));
		Predicate<QDEntityInfo> isReplaceFrom = isNotNull.and(entity -> entity.getConvAction().equals(Action.REPLACE_FROM));
		List<T> replaceFromEntities = currEntities.stream().filter(isReplaceFrom).collect(Collectors.toList());
		List<T> replaceToEntities = currEntities.stream().filter(isReplaceTo).collect(Collectors.toList());
		// Only the REPLACE_FROM side is matched against previous entities; the map keeps the order
		// in which groups were first formed.
		Map<List<T>, QDEntityInfo[]> matchedEntries = getMatchingEntites(prevEntities, replaceFromEntities, this::isReplaceable);
		Iterator<Map.Entry<List<T>, QDEntityInfo[]>> it = matchedEntries.entrySet().iterator();
		// REPLACE_TO entities pair with FROM groups in order; a TO entity with no group left stays
		// in the current list.
		for(T entityInfo : replaceToEntities){
			if(it.hasNext()){
				Map.Entry<List<T>, QDEntityInfo[]> entry = it.next();
				T fromEntity = entry.getKey().size() > 0 ? entry.getKey().get(0) : null;
				replaceExplicitEntity(qd, entry.getValue(), fromEntity, entityInfo);
				prevEntities.removeAll(Arrays.asList(entry.getValue()));
				currEntities.removeAll(entry.getKey());
				currEntities.remove(entityInfo);
			}
		}
		// All REPLACE_FROM entities are dropped, including those that matched nothing.
		currEntities.removeAll(replaceFromEntities);
	}
	
	/**
	 * The FROM entity is not used here; only the previous entities matched to it are replaced by
	 * the TO entity.
	 */
	void replaceExplicitEntity(QueryDetails qd, QDEntityInfo[] prevEntities, T currFrom, T currTo){
		replace(qd, prevEntities, currTo);
	}
	
	
	/**
	 * Token arrays are compared element by element; subclasses may override these rules.
	 */
	protected Boolean isAddable(T prevEntity, T currEntity) {
		return Arrays.equals(prevEntity.getTokens(), currEntity.getTokens());
	}
	
	protected Boolean isRemovable(T prevEntity, T currEntity) {
		return Arrays.equals(prevEntity.getTokens(), currEntity.getTokens());
	}
	
	protected Boolean isReplaceable(T prevEntity, T currEntity) {
		return Arrays.equals(prevEntity.getTokens(), currEntity.getTokens());
	}
	
	protected List<T> getEntities(List<T> entities, Action action){
		// Entities with no action never match.
		Predicate<QDEntityInfo> isSpecifiedAction = criteria -> criteria.getConvAction() != null && criteria.getConvAction().equals(action);
		return entities.stream().filter(isSpecifiedAction).collect(Collectors.toList());
	}
	
	// groups current entities that match the same set of previous entities
	protected Map<List<T>, QDEntityInfo[]> getMatchingEntites(List<T> prevEntities, List<T> currEntities, BiPredicate<T, T> rule){
		Map<List<T>, QDEntityInfo[]> matchedEntriesMap = new LinkedHashMap<>();
		QDEntityInfo[] matchedEntries;
		for(T m : currEntities){
			// Current entities with no match are left out of the map; e.g. if current A and B both
			// match exactly previous [P1], the map holds [A, B] -> [P1].
			matchedEntries = prevEntities.stream().filter(e -> rule.test(e, m)).toArray(QDEntityInfo[]::new);
			List<T> originalEntities = new ArrayList<>();
			originalEntities.add(m);
			if(matchedEntries.length > 0){
				Boolean isFound = false;
				for(Map.Entry<List<T>, QDEntityInfo[]> entry : matchedEntriesMap.entrySet()){
					if(Arrays.deepEquals(matchedEntries, entry.getValue())){
						entry.getKey().add(m);
						isFound = true;
						break;
					}
				}
				if(!isFound){
					matchedEntriesMap.put(originalEntities, matchedEntries);
				}
				
			}	
		}
		return matchedEntriesMap;
	}
	
	protected QDEntityHandler getQDEntityHandler(QDEntityInfo entityInfo){
		// Anything that is not a criteria, dimension or WhType is handled as a measure.
		if(entityInfo instanceof QDCriteria){
	    	QDCriteria criteria = (QDCriteria) entityInfo;
			return CriteriaHandler.getHandler(criteria.getCriteriaType());
		}
	    else if(entityInfo instanceof QDDimension){
	    	return new DimensionHandler();
	    }else if(entityInfo instanceof QDWhType){
	    	return new WhTypeHandler();
	    }
		else{
	    	return new MeasureHandler();
	    }
	}
	
	protected int getPriorityValue(QDEntityInfo entityInfo) {
		// Measures and dimensions rank 2 and all other types 1; removeEntities compares these
		// ranks.
		if(entityInfo instanceof QDMeasure || entityInfo instanceof QDDimension) {
			return 2;
		}
		else {
			return 1;
		}
	}
	
	Boolean isEntityTokenPresent(QDEntityInfo e) {
		// True only for a non-null entity with a span and non-empty tokens.
		return e != null && e.getSpan() != null && !RAZConvUtil.isEmpty(e.getTokens());
	}
	
	private Class getGenericEntityType() {
		// Reads the first type argument of the direct generic superclass, e.g. QDForecast for
		// QDForecastHandler, and falls back to QDEntityInfo when the superclass is not
		// parameterized.
		java.lang.reflect.Type type = getClass().getGenericSuperclass();
		if (type instanceof java.lang.reflect.ParameterizedType) {
			java.lang.reflect.ParameterizedType t = (java.lang.reflect.ParameterizedType) type;
			java.lang.reflect.Type[] args = t.getActualTypeArguments();
			return args != null && args.length > 0 ? (Class) args[0] : QDEntityInfo.class;
		}
		return QDEntityInfo.class;
	}
}
