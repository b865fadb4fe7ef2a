/*
 * Merges the date criteria of a follow-up query (current) into the previous query details (pqd),
 * deciding for each criterion whether it is added, removed, turned into an exclusion or replaced.
 * mergeCriterias first gives current criteria a related measure, then rewrites their conversation
 * actions from matches against the previous criteria, and finally runs add, remove and replace in
 * that order. The overridden predicates isAddable, isMergable, isReplaceable and
 * containsCriteriaToken are the matching rules it relies on. Several of them rebuild each
 * criterion's standardized or original tokens into a string and translate it into a DateCriteria
 * with a freshly built TranslationEngine before comparing. pqd and the passed criteria are changed
 * in place, and pqd is returned.
 */
package com.zoho.nlp.raz.conversation.entityhandler.criteriahandler;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.conversation.Action;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.TranslatorType;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.conversation.entityhandler.CriteriaHandler;
import com.zoho.nlp.raz.conversation.util.QDEntityAdder;
import com.zoho.nlp.raz.conversation.util.QDEntityRemover;
import com.zoho.nlp.raz.conversation.util.RAZConvUtil;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.interpretation.explicitentities.CriteriaHandlerUtil;
import com.zoho.nlp.raz.machinetranslation.reverse.ReverseTranslatorUtil;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.plugin.TranslationPlugin;
import com.zoho.nlp.translation.plugin.reports.DateUtil;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;
import com.zoho.nlp.translation.translator.properties.date.DateProperty;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class DateCriteriaHandler extends CriteriaHandler {

	@Override
	public QueryDetails mergeCriterias(QueryDetails pqd, QueryDetails cqd, List<QDCriteria> prevCriterias, List<QDCriteria> currCriterias, DBDetails dbDetails) {
		// RAZ Related Formatting of entities
		int index = getIndexToAdd(pqd);
		// The insertion position is computed from pqd once, before any entity is added or removed,
		// and the adder keeps it for the whole merge.
		QDEntityAdder adder = new QDEntityAdder(pqd, index);
		// A null or empty previous list becomes a fresh empty list, so the streams and matching
		// calls below never receive null.
		if(prevCriterias == null || prevCriterias.isEmpty()) {
			prevCriterias = new ArrayList<QDCriteria>();
		}
		// pqd must be a RAZQueryDetails; any other QueryDetails fails here with a
		// ClassCastException.
		RAZQueryDetails razqd = (RAZQueryDetails) pqd;
		QDEntityInfo relatedEntityInfo = (razqd.getMeasures() != null && razqd.getMeasures().length >0) ? razqd.getMeasures()[0] : null; 
		QDCriteria prevCriteriaWithRelatedId = (prevCriterias != null) ?  prevCriterias.stream().filter(c -> c.getRelatedId() != null).findFirst().orElse(null) : null;
		// A current criterion without a related id takes the related measure of the first previous
		// criterion that has one, falling back to the first measure of pqd. For example, previous
		// [A without id, B related to measure M] gives every id-less current criterion M, and
		// criteria that already have an id are left alone.
		if(currCriterias.size() > 0 && (prevCriteriaWithRelatedId != null || relatedEntityInfo != null)) {
			for(QDCriteria criteria : currCriterias) {
				if(criteria.getRelatedId() == null) {
					updateRelatedEntity(criteria, (prevCriteriaWithRelatedId != null) ? prevCriteriaWithRelatedId.getRelatedMeasure() : relatedEntityInfo);
				}
			}
		}

		/*
		 * First we will check if there are any entities to remove and need to be
		 * excluded in the entities to add, to merge
		 */

		// getting current entities with action as {REMOVE}
		List<QDCriteria> currEntitiesToRemove = getEntities(currCriterias, Action.REMOVE);

		// getting current entities with action as {ADD}
		List<QDCriteria> currEntitiesToAdd = getEntities(currCriterias, Action.ADD);

		//To remove criteria which need to be excluded while setting ablves exclude in the respective criteria

		Map<List<QDCriteria>, QDEntityInfo[]> matchedEntities = getMatchingEntites(prevCriterias, currEntitiesToRemove, this::containsQDSubholders);

		// When no previous criterion matches a REMOVE request, nothing can be removed, so the
		// request becomes an exclusion: the criterion is flagged to be excluded and re-marked ADD,
		// so it is added as a negated criterion.
		if (matchedEntities.isEmpty()) {
			currEntitiesToRemove.forEach(cr -> {
				cr.setCriterionNeedToBeExclude(Boolean.TRUE);
				cr.setConvAction(Action.ADD);
			});
		}

		//Added to match the criteria in which needs to be excluded
		matchedEntities = getMatchingEntites(prevCriterias, currEntitiesToAdd, this::containsQDSubholders);
		// For each group of previous criteria matched by an ADD criterion, if any matching current
		// criterion is flagged for exclusion, the whole previous group is marked REMOVE, so the
		// exclusion takes its place instead of sitting beside it.
		if (!matchedEntities.isEmpty()) {
			for (List<QDCriteria> key : matchedEntities.keySet()) {
				Boolean setRemove = Boolean.FALSE;
				QDEntityInfo[] mappedValues = matchedEntities.get(key);
				for (QDEntityInfo qdEntityInfo : mappedValues) {
					// The matched values are cast back to QDCriteria, because the exclusion flag
					// exists only on criteria.
					QDCriteria qdCriteria = (QDCriteria) qdEntityInfo;
					if (qdCriteria.isCriterionNeedToBeExclude()) {
						setRemove = Boolean.TRUE;
						break;
					}
				}
				if (setRemove) {
					for (QDCriteria keyValue : key) {
						keyValue.setConvAction(Action.REMOVE);
					}
				}
			}
		}

	/*

	To merge the criteria which needs to be replaced

	 */
	List<QDCriteria> currEntititesToReplace = getEntities(currCriterias, Action.REPLACE);
	// REPLACE criteria are matched with isMergable rather than containsQDSubholders, so only date
	// functions that can coexist count as a match.
	matchedEntities = getMatchingEntites(prevCriterias, currEntititesToReplace, this::isMergable);

	if (!matchedEntities.isEmpty()) {
		// If any REPLACE criterion is mergeable, every REPLACE criterion is switched to ADD, so
		// the new dates are kept together with the old ones rather than replacing them.
		currEntititesToReplace.forEach(cr -> cr.setConvAction(Action.ADD));
	}

	//add criteria which does not have any REMOVE action
	addEntities(prevCriterias, currCriterias, adder, dbDetails);

	//Removing criteria if the action is remove or have exclude action
	removeEntities(prevCriterias, currCriterias, new QDEntityRemover(pqd));

	// Replacing criteria if the action is replace
		if(currCriterias.size() > 0) {
			// Replacement runs last, on the lists as they stand after adding and removing; replace
			// receives array snapshots of both lists.
			replaceEntities(pqd,prevCriterias,currCriterias);
			replace(pqd,prevCriterias.toArray(new QDCriteria[prevCriterias.size()]),currCriterias.toArray(new QDCriteria[currCriterias.size()]));
		}

		return pqd;

	}


	/**
	 * Checks run in a fixed order: column ids of the first metadata, then token spans, then
	 * exclusion flags with sub-holder tokens; anything else is addable, and a null current
	 * criterion is addable too.
	 */
	@Override
	protected Boolean isAddable(QDCriteria prevCriteria, QDCriteria currCriteria) {
		if (currCriteria!=null) {
			Boolean isCurrEntMetaPresent = currCriteria.getDataMetaDataInformation() != null && currCriteria.getDataMetaDataInformation().length > 0;
			Boolean isPrevEntMetaPresent = prevCriteria.getMetaDataInformation() != null && prevCriteria.getMetaDataInformation().length > 0;

			if (isCurrEntMetaPresent && isPrevEntMetaPresent) {
				MetaDataInfo currMetaDataInfo = currCriteria.getDataMetaDataInformation()[0];
				MetaDataInfo prevMetaDataInfo = prevCriteria.getMetaDataInformation()[0];
				// A missing metadata entry or column id yields null, and two nulls compare equal,
				// so both missing counts as addable. Column 12 against 12 is addable, and 12
				// against 13 is not.
				Long currCriColumnId = currMetaDataInfo != null && currMetaDataInfo.getColumnID() != null? currMetaDataInfo.getColumnID() : null;
				Long prevCriColumnId = prevMetaDataInfo != null && prevMetaDataInfo.getColumnID() != null? prevMetaDataInfo.getColumnID() : null;
				return Objects.equals(prevCriColumnId, currCriColumnId);
			}

			//If spans are available
			else if (currCriteria.getSpan() != null && prevCriteria.getSpan() != null) {
				// With spans on both sides, the criteria must have identical token arrays, element
				// by element.
				return Arrays.equals(currCriteria.getTokens(), prevCriteria.getTokens());
			} else if (currCriteria.getSpan() != null && prevCriteria.getSpan() == null) {
				// A current criterion with a span never matches a previous one that has none.
				return Boolean.FALSE;
			}
			//added to match the criteria to remove the excluded output
			else if (currCriteria.isCriterionNeedToBeExclude() || prevCriteria.isCriterionNeedToBeExclude()) {
				// Reached when exactly one or both are flagged for exclusion. The flags must be
				// equal, so both must be flagged, and both must have sub-holders. It matches if
				// any sub-holder's user tokens, joined with spaces, are equal on both sides; for
				// example, ["invoice","date"] gives "invoice date" on each side.
				if (currCriteria.isCriterionNeedToBeExclude().equals(prevCriteria.isCriterionNeedToBeExclude()) && !currCriteria.getQDCriteriaSubHolderList().isEmpty() && !prevCriteria.getQDCriteriaSubHolderList().isEmpty()) {
					Set<String> prevCriterias = prevCriteria.getQDCriteriaSubHolderList().stream().map(sh -> String.join(" ", sh.getUserTokens())).collect(Collectors.toSet());
					return currCriteria.getQDCriteriaSubHolderList().stream().map(sh -> String.join(" ", sh.getUserTokens())).anyMatch(tkns -> prevCriterias.contains(tkns));
				} else {
					return Boolean.FALSE;
				}
			}
			else {
				return Boolean.TRUE;
			}
		}
		return Boolean.TRUE;
	}

	@Override
	protected Boolean isReplaceable(QDCriteria prev,QDCriteria curr){
		// The rules are tried left to right and stop at the first true, so the translation inside
		// isMergable runs only when the base rule rejects.
		return super.isReplaceable(prev,curr) || isMergable(prev,curr) || containsQDSubholders(prev, curr);
	}

	@Override
		protected Boolean isMergable(QDCriteria prevCriteria, QDCriteria currCriteria) {
			// Criteria with differing metas are never merged
			if (currCriteria.getMetas().length > 0 && prevCriteria.getMetas().length > 0){
				for (MetaDataInfo currMeta : currCriteria.getMetas()) {
					for (MetaDataInfo prevMeta : prevCriteria.getMetas()) {
						if(!currMeta.equals(prevMeta)) return false;
					}
				}
			}
			if(prevCriteria.getCriteriaType().equals(currCriteria.getCriteriaType())){
				String andString = ReverseTranslatorUtil.translateEntity("and", NLPUtil.getQueryLanguage(),  TranslatorType.CONNECTOR_ENTITY);
				// Standardized tokens are joined with a comma and the query language's word for
				// "and" into one phrase, so a multi-part date is translated as a single criterion.
				String prevDateCriteria = NLPUtil.joinStrings(" , "," "+andString+" ", concatStrValues(prevCriteria.getStandardizedTokens()));
				TranslationEngine.TranslationType prevTranslationType = CriteriaHandlerUtil.getTranslationType(prevCriteria.getCriteriaType(), null);

				String currDateCriteria = NLPUtil.joinStrings(" , "," "+andString+" ", concatStrValues(currCriteria.getStandardizedTokens()));
				TranslationEngine.TranslationType currTranslationType = CriteriaHandlerUtil.getTranslationType(prevCriteria.getCriteriaType(), null);

				// The engine uses the current time zone and locale, so relative dates resolve
				// against the user's clock; a new engine is built on every call.
				DateProperty dateProperty = new DateProperty(NLPUtil.getTimeZone(), NLPUtil.getLocale());
				TranslationEngine translationEngine = new TranslationEngine(TranslationPlugin.ZohoPlugin.ZOHO_REPORTS, dateProperty, NLPUtil.getNLPTraceManager());
				TranslationQueryDetails prevTransaltionQueryDetails = translationEngine.translate(prevDateCriteria, prevTranslationType, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
				TranslationQueryDetails currTransaltionQueryDetails = translationEngine.translate(currDateCriteria, currTranslationType, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());

				if(canDateFunctionBeMerged(prevTransaltionQueryDetails, currTransaltionQueryDetails)){
					return true;
				}
			}
			return false;
		}

	/**
	 * Mergeable only when the first plugin formats of the two translated criteria have different
	 * date types, and one of them is not ACTUAL while the other is RELATIVE. RELATIVE with
	 * RELATIVE, or ACTUAL with RELATIVE, returns false. A translation without criteria also
	 * returns false, and a criteria object that is not a DateCriteria fails on the cast.
	 */
	private boolean canDateFunctionBeMerged(TranslationQueryDetails prevTranslationQueryDetails, TranslationQueryDetails currTranslationQueryDetails) {
		DateCriteria preStandardCriteria = (DateCriteria) prevTranslationQueryDetails.getCriteria();
		DateCriteria currStandardCriteria = (DateCriteria) currTranslationQueryDetails.getCriteria();
		if(preStandardCriteria == null || currStandardCriteria == null) {
			return false;
		}

		DateUtil.DateType prevDateType =  DateUtil.getDateType(preStandardCriteria.getPluginFormat()[0]);
		DateUtil.DateType currDateType = DateUtil.getDateType(currStandardCriteria.getPluginFormat()[0]);

		if((prevDateType.equals(DateUtil.DateType.ACTUAL) && currDateType.equals(DateUtil.DateType.RELATIVE) || (prevDateType.equals(DateUtil.DateType.RELATIVE) && currDateType.equals(DateUtil.DateType.ACTUAL)))){
			return false;
		}
		if(!prevDateType.equals(currDateType)){
			return true;
		}
		return false;
	}

	@Override
	protected Boolean containsCriteriaToken(QDCriteria prevCriteria, QDCriteria currCriteria) {
		QDCriteriaSubHolder[] prevs = prevCriteria.getQDCriteriaSubHolders();
		QDCriteriaSubHolder[] currs = currCriteria.getQDCriteriaSubHolders();

		if (!RAZConvUtil.isEmpty(currs) && !RAZConvUtil.isEmpty(prevs)) {
			String andString = ReverseTranslatorUtil.translateEntity("and", NLPUtil.getQueryLanguage(),  TranslatorType.CONNECTOR_ENTITY);
			String prevDateCriteria = NLPUtil.joinStrings(" , "," "+andString+" ", concatStrValues(prevCriteria.getStandardizedTokens()));
			TranslationEngine.TranslationType prevTranslationType = CriteriaHandlerUtil.getTranslationType(prevCriteria.getCriteriaType(), null);

			String currDateCriteria = NLPUtil.joinStrings(" , "," "+andString+" ", concatStrValues(currCriteria.getStandardizedTokens()));
			TranslationEngine.TranslationType currTranslationType = CriteriaHandlerUtil.getTranslationType(currCriteria.getCriteriaType(), null);

			DateProperty dateProperty = new DateProperty(NLPUtil.getTimeZone(), NLPUtil.getLocale());
			TranslationEngine translationEngine = new TranslationEngine(TranslationPlugin.ZohoPlugin.ZOHO_REPORTS, dateProperty, NLPUtil.getNLPTraceManager());
			TranslationQueryDetails prevTransaltionQueryDetails = translationEngine.translate(prevDateCriteria, prevTranslationType, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
			TranslationQueryDetails currTransaltionQueryDetails = translationEngine.translate(currDateCriteria, currTranslationType, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
			// For case like date criteria on invoice date with on 21st Feb 2022(15 days). Here both the sub-holders are same i.e. invoice date. But here, only once criteria should be selected.
			if (prevTranslationType != null && currTranslationType != null && prevTranslationType.equals(currTranslationType)) {
				StandardCriteria prevStandardCriteria = prevTransaltionQueryDetails.getCriteria();
				StandardCriteria currStandardCriteria = currTransaltionQueryDetails.getCriteria();

				if(prevStandardCriteria != null && currStandardCriteria != null) {
					boolean isSamePolarity = prevCriteria.isCriterionNeedToBeExclude() && currCriteria.isCriterionNeedToBeExclude();
					Map matches = DateCriteria.getMatchBetweenCriteria((DateCriteria) prevStandardCriteria, (DateCriteria) currStandardCriteria);

					if(!matches.isEmpty() && isSamePolarity) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	protected void removeMatchedEntities(QDEntityRemover remover, QDEntityInfo[] prevEntities, QDEntityInfo... currEntity) {

		// Remove from CriteriaSubHolderHandler
		new CriteriaSubHolderHandler().remove(remover, (QDCriteria) prevEntities[0], (QDCriteria) currEntity[0]);

		// The date comparison runs only if both criteria still have sub-holders after that
		// removal.
		if(((QDCriteria) prevEntities[0]).getQDCriteriaSubHolders().length>0 && ((QDCriteria) currEntity[0]).getQDCriteriaSubHolders().length>0) {
			DateProperty dateProperty = new DateProperty(NLPUtil.getTimeZone(), NLPUtil.getLocale());
			TranslationEngine translationEngine = new TranslationEngine(TranslationPlugin.ZohoPlugin.ZOHO_REPORTS, dateProperty, NLPUtil.getNLPTraceManager());

			TranslationEngine.TranslationType prevTranslationType = CriteriaHandlerUtil.getTranslationType(((QDCriteria) prevEntities[0]).getCriteriaType(), null);
			TranslationEngine.TranslationType currTranslationType = CriteriaHandlerUtil.getTranslationType(((QDCriteria) currEntity[0]).getCriteriaType(), null);

			String[] prevOrgCriteriaTokens = concatStrValues(((QDCriteria) prevEntities[0]).getOrgCriteriaTokens());
			String[] currOrgCriteriaTokens = concatStrValues(((QDCriteria) currEntity[0]).getOrgCriteriaTokens());

			// Only the first string built from each criterion's original tokens is translated; any
			// further strings are ignored.
			TranslationQueryDetails prevTransaltionQueryDetails = translationEngine.translate(prevOrgCriteriaTokens[0], prevTranslationType, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
			TranslationQueryDetails currTransaltionQueryDetails = translationEngine.translate(currOrgCriteriaTokens[0], currTranslationType, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());

			// For case like date criteria on invoice date with selected week and 18th Feb 2022(day). Here both the sub-holders are same i.e. invoice date. But here, only once criteria should be selected.
			if (prevTranslationType != null && currTranslationType != null && prevTranslationType.equals(currTranslationType)) {
				StandardCriteria prevStandardCriteria = prevTransaltionQueryDetails.getCriteria();
				StandardCriteria currStandardCriteria = currTransaltionQueryDetails.getCriteria();

				if(prevStandardCriteria != null && currStandardCriteria != null) {
					// When both sides translate to equal date criteria, the previous criterion is
					// removed outright, so the date appears only once.
					if(prevStandardCriteria.equals(currStandardCriteria)) {
						remove((QDCriteria) prevEntities[0], remover);
					}
					else {
						Map<DateCriteria.DateCriteriaMatchStage, Map<String,Map<Pair<Object, Object>, Integer>>> matches = DateCriteria.getMatchBetweenCriteria((DateCriteria)prevStandardCriteria, (DateCriteria)currStandardCriteria);

						if(!matches.isEmpty()) {
							for(Map.Entry<DateCriteria.DateCriteriaMatchStage, Map<String,Map<Pair<Object, Object>, Integer>>> dateTypeVsMatches : matches.entrySet()) {
								switch(dateTypeVsMatches.getKey()) {
									default:
										continue;
								}
							}
						}
					}
				}
			}
		}
	}
}
