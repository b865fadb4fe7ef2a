/*
 * Reconciles the aggregate functions named in a follow-up query (cqd) with the entities of the
 * previous query (pqd), changing the entity lists of both. merge takes function spans from
 * getFunctionVsActionSpan, each paired with the latest follow-up action word before it. A "remove"
 * action strips the function from matching previous entities and re-adds them to cqd. Any other
 * action attaches the function to a new measure or dimension. When no such spans and no unused
 * spans exist, handleRemoveEntityFunction strips functions from previous measures that the query
 * names again.
 */
package com.zoho.nlp.raz.conversation.entityhandler;

import com.zoho.nlp.dataholder.core.QDWhType;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.conversation.util.QDEntityAdder;
import com.zoho.nlp.raz.conversation.util.RAZConvUtil;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.wh.WhType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import opennlp.tools.util.Span;

public class FunctionHandler {
	/**
	 * Entry point for one follow-up turn. pqd must hold the previous turn's entities and cqd the
	 * current turn's parsed sentence and NER output. Removal paths mutate pqd directly, so the
	 * caller sees changed entity lists in both objects.
	 */
	public void merge(RAZQueryDetails pqd, RAZQueryDetails cqd) {
		String[] allTokens = cqd.getSentence().getTokensAfterTokenization();
		Map<Span, String> functionVsAction = getFunctionVsActionSpan(cqd);
		for (Map.Entry<Span, String> entry : functionVsAction.entrySet()) {
	        if (entry.getKey().getType().equalsIgnoreCase("function")) {
	        	Span span = entry.getKey();
	        	String action = entry.getValue();
	        	if (entry.getValue() != null && action.equalsIgnoreCase("remove")) {
					if (action.equalsIgnoreCase("remove")) {
						handleRemoveFunction(pqd, cqd, span);
					}
				} else {
		        	String[] tokens = Arrays.copyOfRange(allTokens, span.getStart(), span.getEnd());
		        	String [][] tokensArr = {tokens};
		    		Span[] spans = {span};
		    		String type = (span.getType());
		    		// The new entity's id is derived from how many items cqd currently streams, so
		    		// it is computed per span, after any entity added for an earlier span.
		    		int vacantID = NLPUtil.getVacantId(((int) cqd.stream().count()));
		        	QDMeasure[] prevMeasures = pqd.getMeasures();
		        	QDDimension[] prevDimensions = pqd.getDimensions();
		        	// Previous measures take priority: the function becomes a new measure if the
		        	// previous query had any measure. A dimension is used only when there were
		        	// none, and nothing is added when the previous query had neither.
		        	if (prevMeasures.length > 0) {
		        		QDMeasure tm = new QDMeasure(vacantID);
						tm.setFunctionTokens(tokensArr, spans);
						cqd.addEntityInfo(tm);
		        	} else if (prevDimensions.length > 0){
		        		QDDimension td = new QDDimension(vacantID);
						td.setFunctionTokens(tokens, type, span);
						// addEntityToQD copies the span and tokens of the last previous dimension,
						// so the new dimension refers to the same column as the previous query,
						// now with the new function.
						addEntityToQD(cqd, prevDimensions, td, span.getEnd());
		        	}
				}
	        }
		}
		// Fallback for queries with no function span and no unused spans left, such as a query
		// naming a measure together with functions to drop from it.
		if (functionVsAction.isEmpty() && RAZConvUtil.getUnusedSpans(cqd).length == 0) {
			List<QDEntityInfo> currEntities = cqd.getQdEntityInfoList();
			// A single current entity without span or tokens is a bare function, not an entity
			// restatement, so the measure-level removal is skipped.
			Boolean isFunctionOnlyPresent = currEntities.size() == 1 && !isEntityTokenPresent(currEntities.get(0));
			if (!isFunctionOnlyPresent) {
				handleRemoveEntityFunction(pqd, cqd);
			}
		}
	}

	/**
	 * The function tokens are matched against functions on previous entities. Matched entities are
	 * the same instances held by pqd; they are added to cqd, and their linked wh-question entity
	 * is dropped from pqd. A dimension keeps its function type but loses its tokens and span.
	 */
	private void handleRemoveFunction(RAZQueryDetails pqd, RAZQueryDetails cqd, Span span) {
		String[] allTokens = cqd.getSentence().getTokensAfterTokenization();
		String[] tokens = Arrays.copyOfRange(allTokens, span.getStart(), span.getEnd());
		List<QDEntityInfo> targetEntityList = getEntityToBeOperated(pqd, tokens);
		if (targetEntityList != null) {
			for (QDEntityInfo targetEntity : targetEntityList) {
				if (targetEntity != null && targetEntity.getEntityType() == RAZQDEntityType.DIMENSION) {
					QDDimension td = (QDDimension) targetEntity;
					td.setFunctionTokens(null, span.getType(), null);
					cqd.addEntityInfo(td);
					removeWhTypeEntites(pqd, td, allTokens);
				} else if (targetEntity != null && targetEntity.getEntityType() == RAZQDEntityType.MEASURE){
					QDMeasure tm = (QDMeasure) targetEntity;
					cqd.addEntityInfo(tm);
					removeWhTypeEntites(pqd, tm, allTokens);
				}
			}
		}
	}

	/**
	 * Walks the words of the standardized query, split on whitespace, commas and question marks.
	 * Function words are queued until a measure word appears after a "remove" action; the queue is
	 * then bound to that measure. Example: for "remove sum sales", with "remove" as an action
	 * word, "sum" starting a function span and "sales" a measure span, the measure maps to
	 * [["sum"]]. Each word is located by its first occurrence in the token list, compared as
	 * written, and an absent word yields no span.
	 */
	private void handleRemoveEntityFunction(RAZQueryDetails pqd, RAZQueryDetails cqd) {
		Map<QDEntityInfo, List<String[]>> entityVsfunction = new HashMap<>();
		String[] allTokens = cqd.getSentence().getTokensAfterTokenization();
		List<String> tokensList = Arrays.asList(allTokens);
		String currentQuery = cqd.getSentence().getStandardizedQuery();
	    String[] queryParts =  currentQuery.split("[\\s,?]+");
	    String followUpQueryFunction = null;
	    Map<Integer, Span> startVsSpan = new HashMap<>();
	    Map<Span, QDEntityInfo> spanVsEntity = getSpanVsEntity(cqd);
	    Span[] nerSpans = cqd.getNERTags();
	    List<String[]> toBeRemovedTokensList = new ArrayList<String[]>();
	    for(Span span : nerSpans){
	    	startVsSpan.put(span.getStart(), span);
	    }
	    for (int i = 0; i < queryParts.length; i++) {
	    	String currentPart = queryParts[i];
	    	if (isFollowUpQueryFunction(currentPart.toLowerCase())) {
	    		followUpQueryFunction = currentPart;
	    	} else {
	    		int functionIndex = tokensList.indexOf(currentPart);
		    	Span functionSpan = startVsSpan.get(functionIndex);
		    	if (functionSpan != null && functionSpan.getType().equalsIgnoreCase("function")) {
		    		String[] tokenArray = {currentPart};
		    		toBeRemovedTokensList.add(tokenArray);
		    	} else if (followUpQueryFunction != null && followUpQueryFunction.equalsIgnoreCase("remove")){
		    		if (functionSpan != null && functionSpan.getType().equalsIgnoreCase("measure")) {
		    			if (toBeRemovedTokensList.size() > 0) {
			    			entityVsfunction.put(spanVsEntity.get(functionSpan), new ArrayList<>(toBeRemovedTokensList));
			    			toBeRemovedTokensList.clear();
			    		}
		    		}
		    	}
	    	}
	    }
	    // For each current measure, the matching previous measure loses the listed functions, and
	    // the current duplicate is always dropped from cqd. If no functions remain, the previous
	    // measure is removed from pqd altogether.
	    for (Map.Entry<QDEntityInfo, List<String[]>> entry : entityVsfunction.entrySet()) {
	    	QDMeasure qdMeasure = (QDMeasure) entry.getKey();
	    	List<String[]> toBeRemoved = entry.getValue();
	    	QDMeasure targetMeasure = getTargetMeasure(pqd, qdMeasure);
	    	if (targetMeasure != null) {
	    		cqd.getQdEntityInfoList().remove(qdMeasure);
	    		String[][] currentFunctionTokens = targetMeasure.getFunctionTokens();
		    	List<String[]> currentFunctionTokensList = new ArrayList<>();
		    	for (String[] row : currentFunctionTokens != null ? currentFunctionTokens : new String[0][0]) {
		    		currentFunctionTokensList.add(row);
		    	}
    			for (String[] tokenArr : toBeRemoved) {
    				removeStringArrayFromList(currentFunctionTokensList, tokenArr);
    			}
    			if(currentFunctionTokensList.isEmpty()) {
	    			pqd.getQdEntityInfoList().remove(targetMeasure);
	    		} else {
	    			targetMeasure.setFunctionTokens(currentFunctionTokensList.toArray(new String[0][0]), null);
	    		}
	    	} else {
	    		cqd.getQdEntityInfoList().remove(qdMeasure);
	    	}
	    }
	}

	/**
	 * Returns the first previous measure with identical tokens that shares a function with
	 * qdMeasure. Both measures must have a span and tokens, otherwise the pair is skipped. Returns
	 * null when none qualifies.
	 */
	private QDMeasure getTargetMeasure(RAZQueryDetails pqd, QDMeasure qdMeasure) {
		Boolean isMatched = false;
		for (QDMeasure measure : pqd.getMeasures()) {
			String[] prevTokens = measure.getTokens();
			String[] currTokens = qdMeasure.getTokens();
			Boolean isSameFnsPresent = sameFunctionsPresent(measure, qdMeasure);
			if (isEntityTokenPresent(qdMeasure) && isEntityTokenPresent(measure)) {
				isMatched = (Arrays.equals(prevTokens, currTokens) && isSameFnsPresent);
			}
			if (isMatched) {
				return measure;
			}
		}
		return null;
	}

	/**
	 * Builds a map from function token to the previous entities carrying it, adding "count" for
	 * HOW_MANY and "sum" for HOW_MUCH wh-questions, each keyed to the entity of the wh entity's
	 * first related NER span. The first key, in HashMap order, that matches the joined tokens is
	 * used: the key is removed from each listed measure's function rows and that entity list is
	 * returned. Returns null when no key matches.
	 */
	public List<QDEntityInfo> getEntityToBeOperated(RAZQueryDetails pqd, String[] tokens) {
		List<QDWhType> qdWhTypeList = new ArrayList<>();
		for (QDEntityInfo qdEntity : pqd.getQdEntityInfoList()) {
			if (qdEntity instanceof QDWhType) {
				qdWhTypeList.add((QDWhType) qdEntity);
			}
		}
		Map<String, List<QDEntityInfo>> functionVsEntity = getFunctionVsEntity(pqd);
		Map<Span, QDEntityInfo> spanVsEntity = getSpanVsEntity(pqd);
		for (QDWhType qdWhType : qdWhTypeList) {
			String qdWhFunctionToken = null;
			if (qdWhType.getWhType() == WhType.HOW_MANY) {
				qdWhFunctionToken = "count";
			}
			if (qdWhType.getWhType() == WhType.HOW_MUCH) {
				qdWhFunctionToken = "sum";
			}
			if (!functionVsEntity.containsValue(spanVsEntity.get(qdWhType.getRelatedNERSpans()[0]))) {
				functionVsEntity.put(qdWhFunctionToken, Arrays.asList(spanVsEntity.get(qdWhType.getRelatedNERSpans()[0])));
			}
		}
		// The tokens are joined with no separator. Matching then follows the same four cases as
		// isFunctionMatched. For example, with no synonym match on either side, "avg" matches the
		// key "average" by substring containment.
		String functionToken = String.join("", tokens);
		Span[] functionTokenSpan = RAZConvUtil.getPhraseSynMatches(new String[]{functionToken});
		for (String key : functionVsEntity.keySet()) {
			Boolean isMatched = false;
			Span[] keyTokenSpan = RAZConvUtil.getPhraseSynMatches(new String[]{key});
			if (functionTokenSpan.length > 0 && keyTokenSpan.length > 0) {
				if(functionTokenSpan[0].getType().equalsIgnoreCase(keyTokenSpan[0].getType())) {
    				isMatched = true;
    			}
			} else if (functionTokenSpan.length > 0) {
				if (functionTokenSpan[0].getType().equalsIgnoreCase(key)) {
					isMatched = true;
				}
			} else if (keyTokenSpan.length > 0) {
				if(keyTokenSpan[0].getType().equalsIgnoreCase(functionToken)) {
    				isMatched = true;
    			}
			} else if (key.contains(functionToken) || functionToken.contains(key)) {
    			isMatched = true;
    		}
			if (isMatched) {
				List<QDEntityInfo> targetEntityList = functionVsEntity.get(key);
				for (QDEntityInfo qdEntityInfo : targetEntityList) {
					if (qdEntityInfo.getEntityType() == RAZQDEntityType.MEASURE) {
						String[][] existingFunctionTokens = ((QDMeasure) qdEntityInfo).getFunctionTokens();
						String[] functionTokensToBeRemoved = new String[] {key};
						List<String[]> newFunctionTokens = new ArrayList<>();
						// Only rows of measures are rewritten here; dimensions in the list keep
						// their function tokens for the caller to clear.
						for (String[] row : existingFunctionTokens != null ? existingFunctionTokens : new String[0][0]) {
							List<String> newRow = new ArrayList<>(Arrays.asList(row));
							for(String existingFunction : new ArrayList<>(newRow)) {
								if (existingFunction.equalsIgnoreCase(key)) {
									// The loop walks a copy of newRow, so removing from newRow
									// is safe. The loop stops once the row becomes empty.
									newRow.remove(key);
									if (newRow.isEmpty()) {
										break;
									}
								}
							}
							if (!newRow.isEmpty()) {
								newFunctionTokens.add(newRow.toArray(new String[0]));
							}
						}
						// A measure whose every row became empty ends with null function tokens
						// rather than an empty array.
						if (newFunctionTokens.size() > 0) {
							((QDMeasure) qdEntityInfo).setFunctionTokens(newFunctionTokens.toArray(new String[0][0]), null);
						} else {
							((QDMeasure) qdEntityInfo).setFunctionTokens((String[][]) null, null);
						}
					}
				}
					return targetEntityList;
			}
		}
		return null;
	}

	/**
	 * An entity counts as present only when it has a span and non-empty tokens; bare function-only
	 * entities fail this test.
	 */
	private Boolean isEntityTokenPresent(QDEntityInfo e) {
		return e != null && e.getSpan() != null && !RAZConvUtil.isEmpty(e.getTokens());
	}

	/**
	 * Functions are compared after standardization, so any shared token is enough. A previous
	 * measure with no functions also matches a current one carrying the standardized "total",
	 * treating it as the default aggregate.
	 */
	private Boolean sameFunctionsPresent(QDMeasure prev, QDMeasure curr) {
		Set<String> prevFnTokens = RAZConvUtil.getStandardizedFuncTokens(prev.getFunctionTokens());
		Set<String> currFnTokens = RAZConvUtil.getStandardizedFuncTokens(curr.getFunctionTokens());
		String defaultFnTkn = RAZConvUtil.getStandardizedToken("total");
		if (currFnTokens.contains(defaultFnTkn) && prevFnTokens.isEmpty()) {
			return true;
		}
		return !Collections.disjoint(prevFnTokens, currFnTokens);
	}

	/**
	 * Removes at most one row: the first whose first token matches tokenArr's first token. Removal
	 * finds the same array instance that was matched, so an equal but distinct row elsewhere in
	 * the list stays.
	 */
	private void removeStringArrayFromList(List<String[]> tokensList, String[] tokenArr) {
		Map<String[], Boolean> arrVsAction = new HashMap<>();
		for(String[] token : tokensList) {
			Span[] prevFuncSpan = RAZConvUtil.getPhraseSynMatches(token);
			Span[] curFuncSpan = RAZConvUtil.getPhraseSynMatches(tokenArr);
			String prevFunc = token[0];
			String curFunc = tokenArr[0];
			if (isFunctionMatched(prevFuncSpan, curFuncSpan, prevFunc, curFunc)) {
				arrVsAction.put(token, true);
				break;
			}
		}
		for(Map.Entry<String[], Boolean> entry : arrVsAction.entrySet()) {
			if (Boolean.valueOf(entry.getValue().equals(true))) {
				tokensList.remove(entry.getKey());
			}
		}
	}

	/**
	 * When both sides have phrase-synonym matches, their first match types are compared. When only
	 * one side has a match, its type is compared with the other side's raw word. When neither has
	 * a match, either word must contain the other. Comparisons ignore case except for containment.
	 */
	private Boolean isFunctionMatched(Span[] prevFuncSpan, Span[] curFuncSpan, String prevFunc, String curFunc) {
		Boolean isMatched = false;
		if (prevFuncSpan.length > 0 && curFuncSpan.length > 0) {
			if(prevFuncSpan[0].getType().equalsIgnoreCase(curFuncSpan[0].getType())) {
				isMatched = true;
			}
		} else if (prevFuncSpan.length > 0) {
			if(prevFuncSpan[0].getType().equalsIgnoreCase(curFunc)) {
				isMatched = true;
			}
		} else if (curFuncSpan.length > 0) {
			if(curFuncSpan[0].getType().equalsIgnoreCase(prevFunc)) {
				isMatched = true;
			}
		} else if (curFunc.contains(prevFunc) || prevFunc.contains(curFunc)) {
			isMatched = true;
		}
		return isMatched;
	}


	/**
	 * A measure is keyed by the first word of each function row, so a measure with two rows
	 * starting with the same word appears twice in that key's list. A dimension is keyed by all
	 * its function tokens joined with spaces.
	 */
	private Map getFunctionVsEntity(RAZQueryDetails qd) {
		Map<String, List<QDEntityInfo>> functionVsEntity = new HashMap<String, List<QDEntityInfo>>();
		QDMeasure[] prevMeasures = qd.getMeasures();
    	QDDimension[] prevDimensions = qd.getDimensions();
    	for (QDMeasure qdMeasure : prevMeasures) {
    		if (qdMeasure.getFunctionTokens() != null && qdMeasure.getFunctionTokens().length > 0) {
    			List<QDEntityInfo> entityList = new ArrayList<QDEntityInfo>();
    			String entityFunctionToken = null;
    			for(int i=0; i< qdMeasure.getFunctionTokens().length; i++) {
    				entityFunctionToken = qdMeasure.getFunctionTokens()[i][0];
    				if (entityFunctionToken != null) {
        				if (!functionVsEntity.containsKey(entityFunctionToken)) {
        					entityList = new ArrayList<QDEntityInfo>();
        					entityList.add(qdMeasure);
        					functionVsEntity.put(entityFunctionToken, entityList);
        				} else {
        					entityList = functionVsEntity.get(entityFunctionToken);
        					entityList.add(qdMeasure);
        					functionVsEntity.put(entityFunctionToken, entityList);
        				}
        			}
    			}
    		}
    	}
    	for (QDDimension qdDimension : prevDimensions) {
    		List<QDEntityInfo> entityList = new ArrayList<QDEntityInfo>();
    		String entityFunctionToken = null;
    		if (qdDimension.getFunctionTokens() != null && qdDimension.getFunctionTokens().length > 0) {
				entityFunctionToken = String.join(" ", qdDimension.getFunctionTokens());
			}
    		if (entityFunctionToken != null) {
    			if (!functionVsEntity.containsKey(entityFunctionToken)) {
					entityList = new ArrayList<QDEntityInfo>();
					entityList.add(qdDimension);
					functionVsEntity.put(entityFunctionToken, entityList);
				} else {
					entityList = functionVsEntity.get(entityFunctionToken);
					entityList.add(qdDimension);
					functionVsEntity.put(entityFunctionToken, entityList);
				}
			}
    	}
		return functionVsEntity;
	}
	
	/**
	 * Entities without a span are left out, and a later entity with an equal span replaces an
	 * earlier one.
	 */
	private Map getSpanVsEntity(RAZQueryDetails qd) {
		Map<Span, QDEntityInfo> spanVsEntity = new HashMap<Span, QDEntityInfo>();
		List<QDEntityInfo> entitesList = qd.getQdEntityInfoList();
		for (QDEntityInfo entityInfo : entitesList) {
			if (entityInfo.getSpan() != null) {
				spanVsEntity.put(entityInfo.getSpan(), entityInfo);
			}
		}
		return spanVsEntity;
	}
	
	/**
	 * Only spans not yet consumed by cqd are considered. The action defaults to "add" until a
	 * follow-up action word appears, and each function span takes the most recent action before
	 * it. For "count remove sum", if "remove" is an action word, count maps to "add" and sum to
	 * "remove". Words are lowercased before their first index in the token list is looked up.
	 */
	protected Map getFunctionVsActionSpan(RAZQueryDetails cqd) {
		Span [] unusedSpans = RAZConvUtil.getUnusedSpans(cqd);
		cqd.getNERTags();
		Map<Span, String> functionVsAction = new HashMap<>();
		String[] allTokens = cqd.getSentence().getTokensAfterTokenization();
		List<String> tokensList = Arrays.asList(allTokens);
		String currentQuery = cqd.getSentence().getStandardizedQuery();
	    String[] queryParts =  currentQuery.split("[\\s,?]+");
	    String followUpQueryFunction = "add";
	    Map<Integer, Span> startVsSpan = new HashMap<>();
		if (unusedSpans.length > 0) {
			for(Span span : unusedSpans){
		    	startVsSpan.put(span.getStart(), span);
		    }
		    for (int i = 0; i < queryParts.length; i++) {
		    	String currentPart = queryParts[i].toLowerCase();
			    if (isFollowUpQueryFunction(currentPart)) {
		    		followUpQueryFunction = currentPart;
		    	} else {
		    		int functionIndex = tokensList.indexOf(currentPart);
			    	Span functionSpan = startVsSpan.get(functionIndex);
			    	if (functionSpan != null && functionSpan.getType().equalsIgnoreCase("function") && followUpQueryFunction != null) {
			    		functionVsAction.put(functionSpan, followUpQueryFunction);
			    	}
		    	}
		    }
		}
	    return functionVsAction;
	}

	/**
	 * Membership check, ignoring case, against the configured follow-up action words.
	 */
	private Boolean isFollowUpQueryFunction(String word) {
		String[] followUpQueryFunctions = RAZConstants.TYPE_FOLLOWUP_ACTIONS;
		return Arrays.asList(followUpQueryFunctions).contains(word.toLowerCase());
	}

	/**
	 * The new entity inherits the span and tokens of the last previous entity, or null for both
	 * when there are none. QDEntityAdder receives the position indexToAdd and the setter
	 * entity::setSpan to place the span. The tokens are set and the entity added afterwards.
	 * Returns the same qd.
	 */
	protected RAZQueryDetails addEntityToQD(RAZQueryDetails qd, QDEntityInfo[] prevEntities, QDEntityInfo entity, int indexToAdd) {
		int totalPrevEntites = prevEntities != null ? prevEntities.length : 0;
		Span span = null;
		String[] tokens = null;
		if (totalPrevEntites > 0) {
			span = prevEntities[totalPrevEntites - 1].getSpan();
			tokens = prevEntities[totalPrevEntites - 1].getTokens();
		}
		new QDEntityAdder(qd, indexToAdd)
			.addSpan(span, tokens, entity::setSpan);
		entity.setTokens(tokens);
		qd.addEntityInfo(entity);
		return qd;
	}
	
	/**
	 * Removes from pqd at most one wh-question entity: the first whose first related NER span
	 * belongs to an entity whose joined tokens equal the given entity's tokens, ignoring case.
	 */
	public void removeWhTypeEntites(RAZQueryDetails pqd, QDEntityInfo entity, String[] allTokens) {
		String actualToken = String.join("", entity.getTokens());
		Map<Span, QDEntityInfo> spanVsEntity = new HashMap<Span, QDEntityInfo>();
		List<QDEntityInfo> entitesList = pqd.getQdEntityInfoList();
		for (QDEntityInfo entityInfo : entitesList) {
			if (entityInfo.getSpan() != null) {
				spanVsEntity.put(entityInfo.getSpan(), entityInfo);
			}
		}
		for (QDEntityInfo entityInfo : entitesList){
			if (entityInfo instanceof QDWhType) {
				QDWhType whType = (QDWhType) entityInfo;
				if (whType.getRelatedNERSpans() != null && whType.getRelatedNERSpans().length > 0) {
					Span whSpan = ((QDWhType) entityInfo).getRelatedNERSpans()[0];
					String whRelatedToken = String.join("", spanVsEntity.get(whSpan).getTokens());
					if (actualToken.equalsIgnoreCase(whRelatedToken)) {
						// Breaking right after the removal matters: continuing the for-each over
						// the list it just changed would throw ConcurrentModificationException.
						entitesList.remove(entityInfo);
						break;
					}
				}			
			}
		}
	}
}
