/*
 * Merges the dimensions of a follow-up query into the previous query's dimensions during a
 * conversation. merge first turns non-date current dimensions into additions when the previous
 * query had no measures. It then merges date dimensions as a separate group, and merges the
 * remaining dimensions through the inherited list merge. Adding, removing and replacing a
 * dimension also move its function span alongside its main span.
 */
package com.zoho.nlp.raz.conversation.entityhandler;

import com.zoho.nlp.conversation.Action;
import com.zoho.nlp.conversation.data.ConversationThreadLocal;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.conversation.util.QDEntityAdder;
import com.zoho.nlp.raz.conversation.util.QDEntityRemover;
import com.zoho.nlp.raz.conversation.util.QDEntityReplacer;
import com.zoho.nlp.raz.conversation.util.RAZConvUtil;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.function.EntityFunction;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DimensionHandler extends QDEntityHandler<QDDimension, RAZQueryDetails> {

	@Override
	public QDDimension[] getEntities(RAZQueryDetails qd) {
		return qd.getDimensions();
	}

	@Override
	public RAZQueryDetails merge(RAZQueryDetails pqd, RAZQueryDetails cqd, DBDetails dbDetails) {
		List<QDDimension> prevEntities = RAZConvUtil.toList(pqd.getDimensions());
		List<QDDimension> currEntities = RAZConvUtil.toList(cqd.getDimensions());
		// With no previous measures, a non-date dimension that is unmarked or marked REPLACE
		// becomes an ADD, so it joins the previous dimensions instead of displacing them; date
		// dimensions keep their action.
		if(pqd.getMeasures() == null || pqd.getMeasures().length == 0) {
			currEntities.stream().filter(e -> !isDateDimension(e) && (e.getConvAction() == null || e.getConvAction().equals(Action.REPLACE))).forEach(e -> e.setConvAction(Action.ADD));
		}
		// Must run before the main merge, because it strips date dimensions out of both lists,
		// leaving only non-date dimensions for the second merge.
		handleDateDimensions(pqd, prevEntities, currEntities, getIndexToAdd(pqd), dbDetails);
		return merge(pqd, prevEntities, currEntities, getIndexToAdd(pqd), dbDetails);
	}
	
	/**
	 * Returns where new dimensions are placed: the end of the last dimension's span, else the
	 * sentence's token count, else 0. For example, a last dimension whose span ends at 5 gives 5.
	 */
	@Override
	protected int getIndexToAdd(QueryDetails qd) {
		RAZQueryDetails rqd = (RAZQueryDetails)qd;
		QDDimension[] dimensions = rqd.getDimensions();
		if(dimensions != null && dimensions.length > 0 && (dimensions[dimensions.length-1].getSpan() != null)) {
			return dimensions[dimensions.length-1].getSpan().getEnd();
		}
		return qd.getSentence().getTokensAfterTokenization() != null ? qd.getSentence().getTokensAfterTokenization().length : 0;
	}

	@Override
	protected void addEntities(List<QDDimension> prevEntities, List<QDDimension> currEntities, QDEntityAdder adder, DBDetails dbDetails) {
		List<QDDimension> entitiesToAdd = getEntities(currEntities, Action.ADD);
		// For each dimension to add, implicit entities already matched to the same tokens are
		// removed through their own handler when their priority value is lower than the new
		// dimension's.
		for (QDDimension entity : entitiesToAdd) {
	        QDEntityInfo[] matchedImplicitEntities = ConversationThreadLocal.getUserConversation().getMatchingEntityInfo(entity.getTokens());
	        if(matchedImplicitEntities != null) {
	            int actualEntityPriority = getPriorityValue(entity);
	            for(QDEntityInfo matchedEntity : matchedImplicitEntities) {
	                int matchedEntityPriority = getPriorityValue(matchedEntity);
	                if(matchedEntityPriority < actualEntityPriority) {
                		getQDEntityHandler(matchedEntity).remove(matchedEntity, new QDEntityRemover(adder.getQueryDetails()));
	                }
	            }
	        }
	    }
		// Previous dimensions that match additions under isAddable are replaced rather than added;
		// matched entries leave all three lists, so the inherited addEntities neither adds nor
		// keeps them again.
		Map<List<QDDimension>, QDEntityInfo[]> entriesToAddMap = getMatchingEntites(prevEntities, entitiesToAdd, this::isAddable);
		entriesToAddMap.forEach((key, val) -> {
			QDDimension[] keyelements = new QDDimension[key.size()];
			replace(adder.getQueryDetails(), val, key.toArray(keyelements));
			prevEntities.removeAll(Arrays.asList(val));
			currEntities.removeAll(key);
			entitiesToAdd.removeAll(key);
		});
		super.addEntities(prevEntities, currEntities, adder, dbDetails);
	}
	
	@Override
	public int add(QDDimension dimension, QDEntityAdder adder) {
		// The function span goes through the same adder before the main span, and the resulting
		// span is written back to the dimension.
		adder.addSpan(dimension.getFunctionSpan(), dimension.getFunctionTokens(), dimension::setFunctionSpan);
		return super.add(dimension, adder);
	}
	
	@Override
	public void remove(QDDimension dimension, QDEntityRemover remover) {
		// The function span is released together with the main span, mirroring add.
		remover.removeSpan(dimension.getFunctionSpan());
		super.remove(dimension, remover);
	}
	
	@Override
	public void replace(RAZQueryDetails razQD, QDDimension prevDimension, QDDimension currDimension) {
		QDEntityReplacer replacer = new QDEntityReplacer(razQD, prevDimension, currDimension);
		// Function tokens and span are swapped first. Sort tokens, and the span together with its
		// tokens, fall back to the previous dimension's values when the current one lacks them, so
		// a follow-up that names only a function keeps the previous dimension's position and
		// words.
		replacer.replaceSpanAndToken(QDDimension::getFunctionTokens, QDDimension::getFunctionSpan, currDimension::setFunctionSpan);
		if(RAZConvUtil.isEmpty(currDimension.getSortTokens())) {
			currDimension.setSortTokens(prevDimension.getSortTokens());
		}
		if(currDimension.getSpan() == null || RAZConvUtil.isEmpty(currDimension.getTokens())) {
			currDimension.setSpan(prevDimension.getSpan());
			currDimension.setTokens(prevDimension.getTokens());
		}
		super.replace(razQD, prevDimension, currDimension);
	}
	
	@Override
	protected Boolean isReplaceable(QDDimension prev, QDDimension curr) {
		// Matches on the inherited token check when both sides have tokens, otherwise on function
		// tokens; isRemovable applies the same rule.
		Boolean isSameTokens = prev.getTokens() != null && curr.getTokens() != null && super.isReplaceable(prev, curr);
	    return isSameTokens || isSameFunctionToken(prev, curr);
	}
	
	@Override
	protected Boolean isRemovable(QDDimension prev, QDDimension curr) {
		return isReplaceable(prev, curr);
	}
	
	/**
	 * Unlike isReplaceable, only token matches count here, so a dimension that shares just a
	 * function is not turned into a replacement during addition.
	 */
	@Override
	protected Boolean isAddable(QDDimension prev, QDDimension curr) {
		return prev.getTokens() != null && curr.getTokens() != null && super.isReplaceable(prev, curr);
	}

	private Boolean isSameFunctionToken(QDDimension prev, QDDimension curr) {
		// Only applies when at least one side has no tokens. Both function-token lists are joined
		// with spaces and translated as date functions, and a null translation never matches.
		if(prev == null || curr == null || (prev.getTokens() != null && curr.getTokens() != null) || prev.getFunctionTokens() == null || curr.getFunctionTokens() == null)
			return Boolean.FALSE;
		String prevFuncToken = EntityFunction.translateDateFunction(String.join(" ", prev.getFunctionTokens()));
		String currFuncToken = EntityFunction.translateDateFunction(String.join(" ", curr.getFunctionTokens()));
		return prevFuncToken != null && prevFuncToken.equals(currFuncToken);
	}

	private Boolean isDateDimension(QDEntityInfo entityInfo) {
		// The argument is cast to QDDimension, so only dimensions may be passed, and only an
		// exact, case-sensitive "date" data type counts.
		return entityInfo != null && ((QDDimension)entityInfo).getDataType().equals("date");
	}
	
	protected void handleDateDimensions(RAZQueryDetails qd, List<QDDimension> prevEntities, List<QDDimension> currEntities, int indexToAdd, DBDetails dbDetails) {
		List<QDDimension> prevDateDimensions = prevEntities.stream().filter(this::isDateDimension).collect(Collectors.toList());
		List<QDDimension> currDateDimensions = currEntities.stream().filter(this::isDateDimension).collect(Collectors.toList());
		prevEntities.removeAll(prevDateDimensions);
		currEntities.removeAll(currDateDimensions);
		// New date dimensions are placed after the span end of the last previous date dimension,
		// falling back to the index that was passed in.
		QDEntityInfo dimension = prevDateDimensions != null && prevDateDimensions.size() > 0 ? prevDateDimensions.get(prevDateDimensions.size()-1) : null;
		indexToAdd = dimension != null && dimension.getSpan() != null ? dimension.getSpan().getEnd() : indexToAdd;
		// A current date dimension with a span but no tokens has its span cleared before merging.
		currDateDimensions.stream().filter(d -> (d.getSpan() != null && d.getTokens() == null)).forEach(d -> d.setSpan(null));
		merge(qd, prevDateDimensions, currDateDimensions, indexToAdd, dbDetails);
	}
}
