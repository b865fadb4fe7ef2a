/*
 * Merges the filter criteria of a follow-up query into the previous query's details, so that the
 * previous query's token spans, criteria list and links to measures and dimensions reflect both
 * turns. merge first links each previous criteria to the measure or dimension named by its related
 * id. It then groups both queries' criteria by criteria type and hands each current group to a
 * type-specific handler, whose mergeCriterias runs add, remove and replace passes in that order.
 * Those passes edit token spans through adder, remover and replacer objects, which write new span
 * positions back through setter callbacks. A final pass re-links criteria whose related measure or
 * dimension is no longer among the query's entities to one with the same column and table
 * metadata.
 */
package com.zoho.nlp.raz.conversation.entityhandler;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.conversation.Action;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.conversation.entityhandler.criteriahandler.CriteriaSubHolderHandler;
import com.zoho.nlp.raz.conversation.entityhandler.criteriahandler.DateCriteriaHandler;
import com.zoho.nlp.raz.conversation.entityhandler.criteriahandler.NumericCriteriaHandler;
import com.zoho.nlp.raz.conversation.entityhandler.criteriahandler.StringCriteriaHandler;
import com.zoho.nlp.raz.conversation.entityhandler.criteriahandler.TopBottomHandler;
import com.zoho.nlp.raz.conversation.util.QDEntityAdder;
import com.zoho.nlp.raz.conversation.util.QDEntityRemover;
import com.zoho.nlp.raz.conversation.util.QDEntityReplacer;
import com.zoho.nlp.raz.conversation.util.RAZConvUtil;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.interpretation.explicitentities.CriteriaHandlerUtil;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.plugin.TranslationPlugin;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;
import com.zoho.nlp.translation.translator.properties.date.DateProperty;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * Base of the type-specific criteria handlers returned by getHandler; the span-editing and
 * matching rules here apply to every criteria type unless a subclass overrides them.
 */
public class CriteriaHandler extends QDEntityHandler<QDCriteria, RAZQueryDetails> {

    /**
     * Used only to record the exception that updateRelatedEntitiesForCriterias catches and does
     * not rethrow.
     */
    private static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger(CriteriaHandler.class.getName());
    /*
     * {@inheritDoc}
     */

    @Override
    public QDCriteria[] getEntities(RAZQueryDetails qd) {
        // merge groups this array by type, so the array and its elements must be non-null.
        return qd.getCriterias();
    }

    /**
     * Runs the add, remove and replace passes for one criteria type against pqd and returns the
     * same pqd object after editing it in place. The passes share the two lists: each pass drops
     * the entries it consumed, so later passes see only what is left.
     */
    public QueryDetails mergeCriterias(QueryDetails pqd, QueryDetails cqd, List<QDCriteria> prevCriterias, List<QDCriteria> currCriterias, DBDetails dbDetails) {
        // New spans from the add pass are inserted starting at this token index of the previous
        // query.
        int index = getIndexToAdd(pqd);
        QDEntityAdder adder = new QDEntityAdder(pqd, index);
        // A missing type in the previous query arrives as null; an empty mutable list stands in so
        // addEntities can call removeAll on it.
        if (prevCriterias == null || prevCriterias.isEmpty()) {
            prevCriterias = new ArrayList<>();
        }
        // Adding runs first and removes matched criteria from both lists, so a current criteria
        // merged here is not also removed or replaced below.
        addEntities(prevCriterias, currCriterias, adder, dbDetails);
        removeEntities(prevCriterias, currCriterias, new QDEntityRemover(pqd));
        // Replacement is attempted only if current criteria survived the add and remove passes;
        // with none left, pqd is returned unchanged by this step.
        if (currCriterias.size() > 0) {
            replaceEntities(pqd, prevCriterias, currCriterias);
            // The remaining lists are also passed as arrays to the array form of replace inherited
            // from the base handler.
            replace(pqd, prevCriterias.toArray(new QDCriteria[prevCriterias.size()]), currCriterias.toArray(new QDCriteria[currCriterias.size()]));
        }
        return pqd;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public RAZQueryDetails merge(RAZQueryDetails prevQd, RAZQueryDetails currQd, DBDetails dbDetails) {
        // Related ids on the previous criteria are turned into measure or dimension objects first,
        // because isReplaceable and isRemovable compare the related entities' tokens.
        updateRelatedEntites(prevQd); //To set related entities on prev query details
        Map<QDCriteriaType, List<QDCriteria>> prevCriteriasMap = getTypeWiseCriteria(prevQd.getCriterias());
        // Types present only in the previous query have no entry here and are not visited, so
        // their criteria stay untouched.
        Map<QDCriteriaType, List<QDCriteria>> currCriteriasMap = getTypeWiseCriteria(currQd.getCriterias());
        currCriteriasMap.entrySet().forEach(entry -> {
            QDCriteriaType type = entry.getKey();
            // A new handler is created for each type; an unsupported type throws
            // UnsupportedOperationException and aborts the whole merge.
            CriteriaHandler handler = getHandler(type);
            // prevCriteriasMap.get returns null when the previous query had no criteria of this
            // type; mergeCriterias turns that into an empty list.
            handler.mergeCriterias(prevQd, currQd, prevCriteriasMap.get(type), entry.getValue(), dbDetails);
        });
        // Runs after every type is merged, so criteria can be re-linked to measures and dimensions
        // the merge added.
        updateRelatedEntitiesForCriterias(prevQd, dbDetails);
        return prevQd;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    protected void addEntity(QueryDetails qd, QDEntityInfo entityInfo) {
        // The related id is set after the base add, taken from the related dimension, else the
        // related measure, else the criteria's own related id.
        super.addEntity(qd, entityInfo);
        QDCriteria criteria = (QDCriteria) entityInfo;
        criteria.setRelatedId(getRelatedEntityID(criteria));
    }

    /*
     * {@inheritDoc}
     */
    @Override
    protected void replaceEntity(QueryDetails qd, QDEntityInfo prevEntity, QDEntityInfo currEntity) {
        // As in addEntity, the incoming criteria gets its related id recomputed only after the
        // base replacement.
        super.replaceEntity(qd, prevEntity, currEntity);
        QDCriteria currCriteria = (QDCriteria) currEntity;
        currCriteria.setRelatedId(getRelatedEntityID(currCriteria));
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public void remove(QDCriteria criteria, QDEntityRemover remover) {
        // A null criteria is ignored. Otherwise its function span goes first, then each
        // sub-holder's value span, then whatever the base remove takes out for the criteria
        // itself.
        if (criteria != null) {
            remover.removeSpan(criteria.getFunctionSpan());
            QDCriteriaSubHolder[] subHolders = criteria.getQDCriteriaSubHolders();
            if (subHolders != null) {
                for (QDCriteriaSubHolder subHolder : subHolders) {
                    remover.removeSpan(subHolder.getCriteriaValSpan());
                }
            }
            super.remove(criteria, remover);
        }
    }

    /**
     * Removes one bare span from the query; null is ignored so callers can pass optional spans
     * directly.
     */
    public void remove(Span span, QDEntityRemover remover) {
        if (span != null) {
            remover.removeSpan(span);
        }
    }


    /*
     * {@inheritDoc}
     */
    @Override
    public int add(QDCriteria criteria, QDEntityAdder adder) {
        // Spans are inserted in this order: function span, then the base add's spans, then each
        // sub-holder value span. Each addSpan gets a setter, so the criteria records where its
        // tokens now sit. The returned value is the adder's next insertion index, which lets
        // callers chain further adds after this criteria.
        if (criteria != null) {
            adder.addSpan(criteria.getFunctionSpan(), criteria.getFunctionTokens(), criteria::setFunctionSpan);
            QDCriteriaSubHolder[] subHolders = criteria.getQDCriteriaSubHolders();
            super.add(criteria, adder);
            if (subHolders != null) {
                for (QDCriteriaSubHolder subHolder : subHolders) {
                    adder.addSpan(subHolder.getCriteriaValSpan(), subHolder.getUserTokens(), subHolder::setCriteriaValSpan);
                }
            }
        }
        return adder.getIndexToAdd();
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public void replace(RAZQueryDetails qd, QDCriteria prevCriteria, QDCriteria currCriteria) {
        // Swaps prevCriteria's spans in the query for currCriteria's tokens, then reconciles
        // related ids and delegates to the base replace. prevCriteria must be non-null.
        QDEntityReplacer replacer = new QDEntityReplacer(qd, prevCriteria, currCriteria);
        String[] tokens = prevCriteria.getTokens();
        // The function span is replaced only when the previous criteria has tokens; with null or
        // empty tokens, the function span is left as it is.
        if (tokens != null && tokens.length > 0) {
            replacer.replaceSpanAndToken(QDCriteria::getFunctionTokens, QDCriteria::getFunctionSpan, currCriteria::setFunctionSpan);
        }
        QDCriteriaSubHolder[] subHolders = prevCriteria.getQDCriteriaSubHolders();
        if (subHolders != null) {
            List<Span> toBeReplaced = new ArrayList<>();
            for (QDCriteriaSubHolder subHolder : subHolders) {
                toBeReplaced.add(subHolder.getCriteriaValSpan());
            }
            // The previous sub-holder value spans are grouped into ranges first, so each range is
            // removed once, last range first, and the current values are inserted once where the
            // first range began.
            List<Span> rangeSpans = RAZConvUtil.getRange(toBeReplaced);
            // Walking the ranges from the end keeps the start index of each earlier range valid.
            // For ranges starting at 2 and 7, removing the range at 7 first does not move tokens
            // before it, so index 2 still marks where the first range began.
            for (int i = rangeSpans.size() - 1; i >= 0; i--) {
                Span span = rangeSpans.get(i);
                int index = span.getStart();
                QDEntityRemover remover = new QDEntityRemover(qd);
                remover.removeSpan(span);
                // The current criteria's sub-holders are read only for the first range span, so
                // all of them are inserted once, starting at that range's start index.
                subHolders = i == 0 ? currCriteria.getQDCriteriaSubHolders() : null;
                if (subHolders != null) {
                    for (QDCriteriaSubHolder subHolder : subHolders) {
                        QDEntityAdder adder = new QDEntityAdder(qd, index);
                        // index moves to the value the adder returns, so each sub-holder's tokens
                        // land right after the previous one instead of all at the range start.
                        index = adder.addSpan(subHolder.getCriteriaValSpan(), subHolder.getUserTokens(), subHolder::setCriteriaValSpan);
                    }
                }
            }
        }
        // Related ids are reconciled before the base replace so currCriteria carries the previous
        // links, or the previous related entity is dropped, before the swap.
        replaceQDEntityInfo(qd, prevCriteria, currCriteria);
        super.replace(qd, prevCriteria, currCriteria);
    }


    /*
     * {@inheritDoc}
     */
    @Override
    protected void addEntities(List<QDCriteria> prevEntities, List<QDCriteria> currEntities, QDEntityAdder adder, DBDetails dbDetails) {
        // Only current criteria marked ADD are matched against the previous ones using isAddable.
        // For each match, the sub-holders of the current criteria are merged into a previous one.
        // The matched criteria are then taken out of all three lists, so the base addEntities
        // handles only unmatched criteria.
        List<QDCriteria> entitiesToAdd = getEntities(currEntities, Action.ADD);
        Map<List<QDCriteria>, QDEntityInfo[]> entriesToAddMap = getMatchingEntites(prevEntities, entitiesToAdd, this::isAddable);
        entriesToAddMap.forEach((key, val) -> {
            QDEntityInfo[] keyelements = new QDEntityInfo[key.size()];
            addMatchedEntities(adder, val, key.toArray(keyelements));
            // removeAll relies on the criteria's equals, and it drops every equal entry, not only
            // the first.
            prevEntities.removeAll(Arrays.asList(val));
            currEntities.removeAll(key);
            entitiesToAdd.removeAll(key);
        });
        // Leftovers, unmatched in either direction, go to the base implementation, which receives
        // the already-trimmed lists.
        super.addEntities(prevEntities, currEntities, adder, dbDetails);
    }

    /**
     * Fills in missing metadata for each entity of the current query using the previous query's
     * context, then marks entities that RAZUtil deems eligible with ADD. Entities that are not
     * eligible keep whatever action they already had.
     */
    public void updateConvAction(QueryDetails pqd, QueryDetails cqd, DBDetails dbDetails) {
        for (QDEntityInfo currEntityInfo : cqd.getQdEntityInfoList()) {
            if (currEntityInfo.getMetaDataInformation() == null || currEntityInfo.getMetaDataInformation().length == 0) {
                RAZUtil.updateMetaDataInformationForEntity((RAZQueryDetails) pqd, currEntityInfo, dbDetails);
            }
            if (RAZUtil.isEntityEligibleToAdd(pqd.getQdEntityInfoList(), currEntityInfo, dbDetails)) {
                currEntityInfo.setConvAction(Action.ADD);
            }
        }
    }

    /**
     * Merges the first current criteria's sub-holders into the last matched previous criteria;
     * with no previous matches nothing is added and the adder is untouched.
     */
    protected void addMatchedEntities(QDEntityAdder adder, QDEntityInfo[] prevEntities, QDEntityInfo... currEntity) {
        if (prevEntities != null && prevEntities.length > 0) {
            new CriteriaSubHolderHandler().add(adder, (QDCriteria) prevEntities[prevEntities.length - 1], (QDCriteria) currEntity[0]);
        }
    }

    /*
     * {@inheritDoc}
     */
    @Override
    protected void removeMatchedEntities(QDEntityRemover remover, QDEntityInfo[] prevEntities, QDEntityInfo... currEntity) {
        // After removing matched sub-holders, if both criteria still have sub-holders, the first
        // original token group of each is translated. When both translation types are non-null and
        // equal and the resulting standard criteria are equal, the whole previous criteria is
        // removed. Both arrays must hold at least one entry, and both criteria must return
        // non-null sub-holder arrays and token groups.
        new CriteriaSubHolderHandler().remove(remover, (QDCriteria) prevEntities[0], (QDCriteria) currEntity[0]);
        if (((QDCriteria) prevEntities[0]).getQDCriteriaSubHolders().length > 0 && ((QDCriteria) currEntity[0]).getQDCriteriaSubHolders().length > 0) {
            // The engine is built per call from the current time zone and locale, so date phrases
            // are read in the user's settings at merge time.
            DateProperty dateProperty = new DateProperty(NLPUtil.getTimeZone(), NLPUtil.getLocale());
            TranslationEngine translationEngine = new TranslationEngine(TranslationPlugin.ZohoPlugin.ZOHO_REPORTS, dateProperty, NLPUtil.getNLPTraceManager());
            TranslationEngine.TranslationType prevTranslationType = CriteriaHandlerUtil.getTranslationType(((QDCriteria) prevEntities[0]).getCriteriaType(), null);
            TranslationEngine.TranslationType currTranslationType = CriteriaHandlerUtil.getTranslationType(((QDCriteria) currEntity[0]).getCriteriaType(), null);
            String[] prevOrgCriteriaTokens = concatStrValues(((QDCriteria) prevEntities[0]).getOrgCriteriaTokens());
            String[] currOrgCriteriaTokens = concatStrValues(((QDCriteria) currEntity[0]).getOrgCriteriaTokens());
            // Only the first joined token group of each criteria is translated here, unlike
            // isSameCriteriaToken, which tries every pair.
            TranslationQueryDetails prevTransaltionQueryDetails = translationEngine.translate(prevOrgCriteriaTokens[0], prevTranslationType, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
            TranslationQueryDetails currTransaltionQueryDetails = translationEngine.translate(currOrgCriteriaTokens[0], currTranslationType, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
            if ((prevTranslationType != null && currTranslationType != null) && (prevTranslationType.equals(currTranslationType))) {
                StandardCriteria prevStandardCriteria = prevTransaltionQueryDetails.getCriteria();
                StandardCriteria currStandardCriteria = currTransaltionQueryDetails.getCriteria();
                if (prevStandardCriteria != null && currStandardCriteria != null && prevStandardCriteria.equals(currStandardCriteria)) {
                    remove(((QDCriteria) prevEntities[0]), remover);
                }
            }
        }
    }

    /*
     * {@inheritDoc}
     */
    @Override
    void replaceExplicitEntity(QueryDetails qd, QDEntityInfo[] preCriterias, QDCriteria currFrom, QDCriteria currTo) {
        // With currFrom given, this finds the first previous sub-holder whose user tokens equal
        // one of currFrom's. It removes that sub-holder's span, inserts all of currTo's sub-holder
        // spans where it started, and swaps the sub-holders in the criteria's list. It then
        // returns, so at most one replacement happens across all previous criteria. A null
        // currFrom goes to the base implementation.
        if (currFrom != null) {
            for (QDEntityInfo e : preCriterias) {
                QDCriteria criteria = (QDCriteria) e;
                List<QDCriteriaSubHolder> toBeRemoved = new ArrayList<>();
                List<QDCriteriaSubHolder> currToCriteriaSubHolders = currTo.getQDCriteriaSubHolderList();
                for (QDCriteriaSubHolder prevSubHolder : criteria.getQDCriteriaSubHolderList()) {
                    for (QDCriteriaSubHolder currSubHolder : currFrom.getQDCriteriaSubHolderList()) {
                        if (!RAZConvUtil.isEqual(currSubHolder.getUserTokens(), prevSubHolder.getUserTokens())) {
                            continue;
                        }
                        // The start is read before removal, so the new values are inserted exactly
                        // where the removed value stood.
                        int index = prevSubHolder.getCriteriaValSpan().getStart();
                        QDEntityAdder adder = new QDEntityAdder(qd, index);
                        new QDEntityRemover(qd).removeSpan(prevSubHolder.getCriteriaValSpan());
                        toBeRemoved.add(prevSubHolder);
                        for (QDCriteriaSubHolder sh : currToCriteriaSubHolders) {
                            adder.addSpan(sh.getCriteriaValSpan(), sh.getUserTokens(), sh::setCriteriaValSpan);
                        }
                        // Once a match is found for this previous sub-holder, the inner loop
                        // stops; at most one entry is added to toBeRemoved per previous
                        // sub-holder.
                        break;
                    }
                    if (!toBeRemoved.isEmpty()) {
                        // The list being iterated is modified here, and the method returns
                        // immediately, so the outer loop never continues over the changed list.
                        // currTo's sub-holders are appended at the end of the list, not at the
                        // removed one's position.
                        criteria.getQDCriteriaSubHolderList().addAll(currToCriteriaSubHolders);
                        criteria.getQDCriteriaSubHolderList().removeAll(toBeRemoved);
                        return;
                    }
                }
            }
        } else {
            super.replaceExplicitEntity(qd, preCriterias, currFrom, currTo);
        }
    }

    /*
     * {@inheritDoc}
     */
    @Override
    protected Boolean isAddable(QDCriteria prev, QDCriteria curr) {
        // Adding uses the same matching rule as replacing, so a current criteria is merged into a
        // previous one exactly when it could replace it.
        return isReplaceable(prev, curr);
    }

    /*
     * {@inheritDoc}
     */
    @Override
    protected Boolean isReplaceable(QDCriteria prevCriteria, QDCriteria currCriteria) {
        // Any one of three equalities is enough: identical criteria tokens, identical related
        // dimension tokens, or identical related measure tokens. Each test needs the values on
        // both sides to be non-null. For example, two criteria on different values but with the
        // same related dimension tokens are replaceable.
        Boolean sameTokens = prevCriteria.getTokens() != null && currCriteria.getTokens() != null && Arrays.equals(prevCriteria.getTokens(), currCriteria.getTokens());
        Boolean sameRelatedDimension = prevCriteria.getRelatedDimension() != null && currCriteria.getRelatedDimension() != null && Arrays.equals(prevCriteria.getRelatedDimension().getTokens(), currCriteria.getRelatedDimension().getTokens());
        Boolean sameRelatedMeasure = prevCriteria.getRelatedMeasure() != null && currCriteria.getRelatedMeasure() != null && Arrays.equals(prevCriteria.getRelatedMeasure().getTokens(), currCriteria.getRelatedMeasure().getTokens());
        return sameTokens || sameRelatedDimension || sameRelatedMeasure;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    protected Boolean isRemovable(QDCriteria prevCriteria, QDCriteria currCriteria) {
        Boolean sameTokens = prevCriteria.getTokens() != null && currCriteria.getTokens() != null && Arrays.equals(prevCriteria.getTokens(), currCriteria.getTokens());
        Boolean sameRelatedDimension = prevCriteria.getRelatedDimension() != null && currCriteria.getRelatedDimension() != null && Arrays.equals(prevCriteria.getRelatedDimension().getTokens(), currCriteria.getRelatedDimension().getTokens());
        Boolean sameRelatedMeasure = prevCriteria.getRelatedMeasure() != null && currCriteria.getRelatedMeasure() != null && Arrays.equals(prevCriteria.getRelatedMeasure().getTokens(), currCriteria.getRelatedMeasure().getTokens());
        // Removal is looser than replacement: it also accepts a shared sub-holder value or equal
        // translated criteria through isSameCriteriaToken, plus containsCriteriaToken.
        return sameTokens || sameRelatedDimension || sameRelatedMeasure || isSameCriteriaToken(prevCriteria, currCriteria) || containsCriteriaToken(prevCriteria, currCriteria);
    }

    /**
     * If both sides have metas, every current meta must equal every previous meta, so any side
     * with two distinct metas fails. For example, prev [A] and curr [A] pass, while prev [A, B]
     * and curr [A] fail on A versus B. After that, the criteria types must be equal. getMetas must
     * not return null on either side.
     */
    protected Boolean isMergable(QDCriteria prevCriteria, QDCriteria currCriteria) {
        if (currCriteria.getMetas().length > 0 && prevCriteria.getMetas().length > 0) {
            for (MetaDataInfo currMeta : currCriteria.getMetas()) {
                for (MetaDataInfo prevMeta : prevCriteria.getMetas()) {
                    if (!currMeta.equals(prevMeta)) {
                        return false;
                    }
                }
            }
        }
        if (prevCriteria.getCriteriaType().equals(currCriteria.getCriteriaType())) {
            return true;
        }
        return false;
    }

    /**
     * Check given criterias has same tokens
     *
     * @param prevCriteria
     * @param currCriteria
     * @return If criteria from both sides are same,returns true,otherwise false
     */
    private Boolean isSameCriteriaToken(QDCriteria prevCriteria, QDCriteria currCriteria) {
        // Returns true as soon as any previous and current sub-holder have equal user tokens.
        // Otherwise it translates every pair of joined original token groups and returns true when
        // the translation types match and the standard criteria are equal. When either side has no
        // sub-holders, it returns false without translating.
        QDCriteriaSubHolder[] prevs = prevCriteria.getQDCriteriaSubHolders();
        QDCriteriaSubHolder[] currs = currCriteria.getQDCriteriaSubHolders();
        if (!RAZConvUtil.isEmpty(currs) && !RAZConvUtil.isEmpty(prevs)) {
            for (QDCriteriaSubHolder prev : prevs) {
                for (QDCriteriaSubHolder curr : currs) {
                    if (RAZConvUtil.isEqual(prev.getUserTokens(), curr.getUserTokens())) {
                        return true;
                    }
                }
            }
            // Reached only when no pair of sub-holders shares user tokens, so the costlier
            // translation comparison runs only as a fallback.
            DateProperty dateProperty = new DateProperty(NLPUtil.getTimeZone(), NLPUtil.getLocale());
            TranslationEngine translationEngine = new TranslationEngine(TranslationPlugin.ZohoPlugin.ZOHO_REPORTS, dateProperty, NLPUtil.getNLPTraceManager());
            TranslationEngine.TranslationType prevTranslationType = CriteriaHandlerUtil.getTranslationType(prevCriteria.getCriteriaType(), null);
            String[] prevOrgCriteriaTokens = concatStrValues(prevCriteria.getOrgCriteriaTokens());
            TranslationEngine.TranslationType currTranslationType = CriteriaHandlerUtil.getTranslationType(currCriteria.getCriteriaType(), null);
            String[] currOrgCriteriaTokens = concatStrValues(currCriteria.getOrgCriteriaTokens());
            for (String prevOrgCriteriaToken : prevOrgCriteriaTokens) {
                for (String currOrgCriteriaToken : currOrgCriteriaTokens) {
                    TranslationQueryDetails prevTransaltionQueryDetails = translationEngine.translate(prevOrgCriteriaToken, prevTranslationType, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
                    TranslationQueryDetails currTransaltionQueryDetails = translationEngine.translate(currOrgCriteriaToken, currTranslationType, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
                    // If the two criteria types map to different translation types, or either is
                    // null, this test fails for every pair, so the method ends with false even
                    // though each pair was translated.
                    if ((prevTranslationType != null && currTranslationType != null) && (prevTranslationType.equals(currTranslationType))) {
                        StandardCriteria prevStandardCriteria = prevTransaltionQueryDetails.getCriteria();
                        StandardCriteria currStandardCriteria = currTransaltionQueryDetails.getCriteria();
                        if (prevStandardCriteria != null && currStandardCriteria != null && prevStandardCriteria.equals(currStandardCriteria)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Check given criteria's contains same tokens excluding criteria type tokens
     *
     * @param prevCriteria
     * @param currCriteria
     * @return If tokens contains in given criterias,returns true,else false
     */
    protected Boolean containsCriteriaToken(QDCriteria prevCriteria, QDCriteria currCriteria) {
        // In this class the answer is always false, so isRemovable and containsQDSubholders rely
        // only on their other checks unless a subclass overrides this method.
        return false;
    }


    /**
     * Joins each inner token array into one string through DataModelUtil, producing one entry per
     * group; an empty outer array yields an empty result, and values must be non-null.
     */
    protected String[] concatStrValues(String[][] values) {
        String[] strValues = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strValues[i] = DataModelUtil.concatStrValues(values[i]);
        }
        return strValues;
    }


    /**
     * Get related entity ID from given criteria
     *
     * @param criteria
     * @return If related dimension is not null, return dimension id. Else if related
     * measure is not null, return measureId.Else return given criteria related id.
     */
    public static Integer getRelatedEntityID(QDCriteria criteria) {
        // The order is dimension first, then measure, then the stored id. A criteria with both a
        // related dimension and a related measure therefore gets the dimension's id.
        if (criteria.getRelatedDimension() != null) {
            return criteria.getRelatedDimension().getId();
        }
        if (criteria.getRelatedMeasure() != null) {
            return criteria.getRelatedMeasure().getId();
        }
        return criteria.getRelatedId();
    }

    /**
     * Replace the old QDEntityInfo to new QDEntityInfo
     *
     * @param qd
     * @param prevCriteria
     * @param currCriteria
     */
    protected void replaceQDEntityInfo(QueryDetails qd, QDCriteria prevCriteria, QDCriteria currCriteria) {
        // When prev has a related id and curr has none, curr inherits prev's id, related measure
        // and related dimension. When both ids are set and differ, the previous related id is
        // handed to removeRelatedEntity. When prev has no related id, or the two ids are equal,
        // nothing changes.
        Integer pRelatedId = prevCriteria.getRelatedId();
        Integer cRelatedID = currCriteria.getRelatedId();
        if (pRelatedId != null) {
            if (cRelatedID == null) {
                //If curr criteria does not have like 'emp sal of emp > 1000' here emp is measure and it is in curr criteria.
                currCriteria.setRelatedId(pRelatedId);
                currCriteria.setRelatedMeasure(prevCriteria.getRelatedMeasure());
                currCriteria.setRelatedDimension(prevCriteria.getRelatedDimension());
            } else if (!Objects.equals(pRelatedId, cRelatedID)) {
                removeRelatedEntity(qd, prevCriteria);
            }
        }
    }

    /**
     * Remove the related entity of the given criteria from previous queryDetails
     *
     * @param queryDetails Previous query Details
     * @param criteria     Criteria whose related entity is removed
     */
    protected void removeRelatedEntity(QueryDetails queryDetails, QDCriteria criteria) {
        // The cast requires a RAZQueryDetails; any other QueryDetails type throws
        // ClassCastException. A null related id leaves the query unchanged.
        RAZQueryDetails qd = (RAZQueryDetails) queryDetails;
        Integer relatedId = criteria.getRelatedId();
        if (relatedId != null) {
            qd.removeCriteria(relatedId);
        }
    }

    /**
     * True when the two criteria share a sub-holder value or translated criteria, or when
     * containsCriteriaToken matches; both arguments must be QDCriteria.
     */
    protected Boolean containsQDSubholders(QDEntityInfo prev, QDEntityInfo curr) {
        return isSameCriteriaToken((QDCriteria) prev, (QDCriteria) curr) ||
                containsCriteriaToken((QDCriteria) prev, (QDCriteria) curr);
    }

    /**
     * Group the given criterias based on their criteria type.
     *
     * @param criterias - criterias list which need to group.
     * @return Map - Key of the map is {@link QDCriteriaType}. Values are
     * corresponding list of {@link QDCriteria}.
     */
    public static Map<QDCriteriaType, List<QDCriteria>> getTypeWiseCriteria(QDCriteria[] criterias) {
        // Criteria keep their array order within each type's list. A criteria with a null type is
        // grouped under a null key, which a later switch in getHandler cannot accept.
        Map<QDCriteriaType, List<QDCriteria>> map = new HashMap<>();
        for (QDCriteria criteria : criterias) {
            QDCriteriaType type = criteria.getCriteriaType();
            if (!map.containsKey(type)) {
                map.put(type, new ArrayList<>());
            }
            map.get(type).add(criteria);
        }
        return map;
    }

    /**
     * Get particular criteria handler based on their criteria type
     *
     * @param type - criteria type
     * @return Handler for given criteria
     */
    public static CriteriaHandler getHandler(QDCriteriaType type) {
        // Each call returns a new handler. Unknown and string criteria share the string handler,
        // and any other type throws UnsupportedOperationException.
        QDEntityHandler<QDCriteria, RAZQueryDetails> handler = null;
        switch (type) {
            case DATE_CRITERIA:
                handler = new DateCriteriaHandler();
                break;
            case NUMERIC_CRITERIA:
                handler = new NumericCriteriaHandler();
                break;
            case TOP_BOTTOM_CRITERIA:
                handler = new TopBottomHandler();
                break;
            case UNKNOWN_CRITERIA:
            case STRING_CRITERIA:
                handler = new StringCriteriaHandler();
                break;
            default:
                throw new UnsupportedOperationException("Not supported yet.");
        }
        return (CriteriaHandler) handler;
    }

    /**
     * Update QDCriteria relatedEntity info
     *
     * @param prevQD previous query details object
     */
    public static void updateRelatedEntites(RAZQueryDetails prevQD) {
        // For each criteria with a related id, the first non-null entity in prevQD with that id
        // becomes its related entity. If none matches, updateRelatedEntity receives null and the
        // criteria is left unchanged.
        for (QDCriteria criteria : prevQD.getCriterias()) {
            Integer relId = criteria.getRelatedId();
            if (relId != null) {
                QDEntityInfo relEntity = prevQD
                        .stream()
                        .filter(e -> e != null && relId.equals(e.getId())).findFirst().orElse(null);
                updateRelatedEntity(criteria, relEntity);
            }
        }
    }

    /**
     * Update QDCriteria relatedEntity info
     *
     * @param criteria  QDCriteria object
     * @param relEntity related entities(measure,dimension)
     */
    public static void updateRelatedEntity(QDCriteria criteria, QDEntityInfo relEntity) {
        // The criteria is updated only when relEntity is non-null and either the criteria has no
        // span or its span type is non-null and not criteriaKey. A span whose type is null
        // therefore also blocks the update. The related id is filled in only when it is still
        // missing, so an existing id is kept.
        Span criteriaSpan = criteria.getSpan();
        String spanType = null;
        if (criteriaSpan != null) {
            spanType = criteriaSpan.getType();
        }
        if (relEntity != null) {
            //Update only if the related entity exists and the criteria is not in the form like a:b pattern where a is key.
            if (criteriaSpan == null || (spanType != null && !spanType.equals("criteriaKey"))) {
                if (relEntity instanceof QDMeasure) {
                    criteria.setRelatedMeasure((QDMeasure) relEntity);
                } else if (relEntity instanceof QDDimension) {
                    criteria.setRelatedDimension((QDDimension) relEntity);
                }
                if (criteria.getRelatedId() == null) {
                    criteria.setRelatedId(relEntity.getId());
                }
            }
        }
    }

    /**
     * Logic to update Related Measure/Related Dimension for relevant Criterias in the QueryDetails After REtrieval of attributes.
     * <br>
     * Cases possible would be,
     * <ol>
     * <li>Dimension being added like show region, time</li>
     * <li>show sales,profit, amt:more than 10000</li>
     * </ol>
     * Above mentioned cases have conditions like EmployeeName = value (conversation1) and Time1 (conversation2)
     *
     * @param qd - RAZQueryDetails
     */
    private static void updateRelatedEntitiesForCriterias(RAZQueryDetails qd, DBDetails dbDetails) {
        try {
            // Index of the query's measures and dimensions by id; entities without an id are
            // skipped, and a later entity with the same id overwrites an earlier one.
            HashMap<Integer, QDMeasure> idVsMeasureEntity = new HashMap<>();
            HashMap<Integer, QDDimension> idVsDimensionEntity = new HashMap<>();
            for (QDEntityInfo qdEntity : qd.getQdEntityInfoList()) {
                if (qdEntity instanceof QDMeasure) {
                    QDMeasure qdMeasure = (QDMeasure) qdEntity;
                    if (qdMeasure.getId() != null) {
                        idVsMeasureEntity.put(qdMeasure.getId(), qdMeasure);
                    }
                }
                if (qdEntity instanceof QDDimension) {
                    QDDimension qdDimension = (QDDimension) qdEntity;
                    if (qdDimension.getId() != null) {
                        idVsDimensionEntity.put(qdDimension.getId(), qdDimension);
                    }
                }
            }
            // Only a criteria whose related measure or dimension has an id that is not among the
            // query's current entities is re-linked. Criteria already pointing at a present
            // entity, or at one without an id, are left as they are.
            for (QDCriteria qdCriteria : qd.getCriterias()) {
                if (qdCriteria.getRelatedMeasure() != null && qdCriteria.getRelatedMeasure().getId() != null && !idVsMeasureEntity.containsKey(qdCriteria.getRelatedMeasure().getId())) {
                    if (qdCriteria.getRelatedMeasure().getMetaDataInformation() == null || qdCriteria.getRelatedMeasure().getMetaDataInformation().length == 0) {
                        // Metadata for the missing measure is looked up against a clone whose
                        // entity list has been reset, rather than against qd itself.
                        RAZQueryDetails copiedQd = (RAZQueryDetails) qd.clone();
                        copiedQd.resetEntityInfoList();
                        RAZUtil.updateMetaDataInformationForEntity(copiedQd, qdCriteria.getRelatedMeasure(), dbDetails);
                    }
                    // If the lookup found no metadata, the criteria keeps its old related measure
                    // and id.
                    if (qdCriteria.getRelatedMeasure().getMetaDataInformation() != null && qdCriteria.getRelatedMeasure().getMetaDataInformation().length > 0) {
                        MetaDataInfo[] relatedMeasureMetaInfo = qdCriteria.getRelatedMeasure().getMetaDataInformation();
                        boolean isRelatedMeasureFound = false;
                        for (MetaDataInfo metaDataInfo : relatedMeasureMetaInfo) {
                            if (metaDataInfo != null && !isRelatedMeasureFound) {
                                Long relatedMeasureColId = null;
                                Long relatedMeasureTableId = null;
                                if (metaDataInfo.getColumnID() != null) {
                                    relatedMeasureColId = metaDataInfo.getColumnID();
                                }
                                if (metaDataInfo.getTableID() != null) {
                                    relatedMeasureTableId = metaDataInfo.getTableID();
                                }
                                for (QDMeasure qdMeasure : idVsMeasureEntity.values()) {
                                    // Each current measure is compared only by the column and
                                    // table ids of its first metadata entry, so every indexed
                                    // measure needs at least one metadata entry. A null column or
                                    // table id on the related side matches only a null on the
                                    // candidate.
                                    if (Objects.equals(qdMeasure.getMetaDataInformation()[0].getColumnID(), relatedMeasureColId) && Objects.equals(qdMeasure.getMetaDataInformation()[0].getTableID(), relatedMeasureTableId)) {
                                        qdCriteria.setRelatedMeasure(qdMeasure);
                                        qdCriteria.setRelatedId(qdMeasure.getId());
                                        // The flag stops later metadata entries of the related
                                        // measure from rebinding the criteria once a match is
                                        // found.
                                        isRelatedMeasureFound = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                if (qdCriteria.getRelatedDimension() != null && qdCriteria.getRelatedDimension().getId() != null && !idVsDimensionEntity.containsKey(qdCriteria.getRelatedDimension().getId())) {
                    if (qdCriteria.getRelatedDimension().getMetaDataInformation() == null || qdCriteria.getRelatedDimension().getMetaDataInformation().length == 0) {
                        RAZQueryDetails copiedQd = (RAZQueryDetails) qd.clone();
                        copiedQd.resetEntityInfoList();
                        // Unlike the measure case, the related dimension is added to the reset
                        // clone before its metadata is looked up.
                        copiedQd.addDimension(qdCriteria.getRelatedDimension());
                        RAZUtil.updateMetaDataInformationForEntity(copiedQd, qdCriteria.getRelatedDimension(), dbDetails);
                    }
                    if (qdCriteria.getRelatedDimension().getMetaDataInformation() != null && qdCriteria.getRelatedDimension().getMetaDataInformation().length > 0) {
                        MetaDataInfo[] relatedDimensionMetaInfo = qdCriteria.getRelatedDimension().getMetaDataInformation();
                        boolean isRelatedDimensionFound = false;
                        for (MetaDataInfo metaDataInfo : relatedDimensionMetaInfo) {
                            if (metaDataInfo != null && !isRelatedDimensionFound) {
                                Long relatedDimensionColId = null;
                                Long relatedDimensionTableId = null;
                                if (metaDataInfo.getColumnID() != null) {
                                    relatedDimensionColId = metaDataInfo.getColumnID();
                                }
                                if (metaDataInfo.getTableID() != null) {
                                    relatedDimensionTableId = metaDataInfo.getTableID();
                                }
                                for (QDDimension qdDimension : idVsDimensionEntity.values()) {
                                    // Dimensions are matched the same way as measures: column and
                                    // table ids of the candidate's first metadata entry against
                                    // the related dimension's entry.
                                    if (Objects.equals(qdDimension.getMetaDataInformation()[0].getColumnID(), relatedDimensionColId) && Objects.equals(qdDimension.getMetaDataInformation()[0].getTableID(), relatedDimensionTableId)) {
                                        qdCriteria.setRelatedDimension(qdDimension);
                                        qdCriteria.setRelatedId(qdDimension.getId());
                                        isRelatedDimensionFound = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so merge still returns prevQd. Criteria
            // re-linked before the failure keep their new links, and the rest stay as they were.
            LOGGER.log(Level.SEVERE, "Unexpected exception occurred while updating related entities for criterias", e);
        }
    }
}
