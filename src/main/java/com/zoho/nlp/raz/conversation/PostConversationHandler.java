/*
 * Builds the JSON snapshot of a query's details that the next conversation turn reads, taking only
 * the first query of the array. Both public entry paths run one pipeline on the query details in
 * place: merge the client payload, drop duplicate entities, reconcile entity metadata with the
 * query's resolved columns, refresh the trash list and remove trashed entities, then serialize
 * with the conversation mapper. The standard path clears the metadata of unselected entities,
 * matches by span start and can mark entities selected. The OpenAI path matches by ID holder for
 * each entity kind and rewrites tokens. Either path returns an empty object when any step throws.
 */
package com.zoho.nlp.raz.conversation;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.conversation.resources.ConvUtil;
import com.zoho.nlp.conversation.serializer.ConvSerializer;
import com.zoho.nlp.data.bind.serialization.SerializationUtils;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dataholder.RAZEntityType;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.raz.conversation.entityhandler.DimensionHandler;
import com.zoho.nlp.raz.conversation.entityhandler.MeasureHandler;
import com.zoho.nlp.raz.conversation.entityhandler.QDEntityHandler;
import com.zoho.nlp.raz.conversation.entityhandler.criteriahandler.DateCriteriaHandler;
import com.zoho.nlp.raz.conversation.entityhandler.criteriahandler.NumericCriteriaHandler;
import com.zoho.nlp.raz.conversation.entityhandler.criteriahandler.StringCriteriaHandler;
import com.zoho.nlp.raz.conversation.entityhandler.criteriahandler.TopBottomHandler;
import com.zoho.nlp.raz.conversation.util.QDEntityRemover;
import com.zoho.nlp.raz.conversation.util.RAZConvUtil;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.trashhandler.TrashedEntityDetails;
import com.zoho.nlp.util.NLPUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.json.JSONObject;

public class PostConversationHandler {
    private static final Logger LOGGER = Logger.getLogger(PostConversationHandler.class.getName());

    /**
     * Every element after queries[0] is ignored. An empty JSONObject comes back for a null or
     * empty array and for any exception in the steps below, so callers never receive null. The
     * steps must run in this order: metadata is reconciled before the trash list is refreshed, and
     * removal reads the refreshed list.
     */
    public static JSONObject getCurrentConversationDetails(RAZQuery[] queries) {
        JSONObject prevConversationDetails = new JSONObject();

        try {

            if (queries == null || queries.length <= 0) {
                return prevConversationDetails;
            }

            RAZQuery razq = queries[0];

            // The cast requires RAZQueryDetails; any other type throws ClassCastException, which
            // is caught below and yields the empty object.
            RAZQueryDetails queryDetails = (RAZQueryDetails) razq.getNLPDetails().getQueryDetails();


            // Runs first so that deduplication and metadata matching see the payload-merged
            // details.
            NLPUtil.addClientPayloadToQD(queryDetails);

            removeDuplicateEntities(queryDetails);

            // Clearing metas before the update step means an unselected entity gets metadata back
            // only if updateQDMetaWithColumnMeta finds its span start in both maps.
            resetMetaDataInfo(queryDetails);

            updateQDMetaWithColumnMeta(queryDetails, razq);

            // The null arguments leave the trash handler to work from the NLP details alone; the
            // next line reads its refreshed result.
            NLPUtil.getNLPTrashHandler().updateThrashedEntities(razq.getNLPDetails(), null, null, null);

            removeTrashedEntities(razq.getNLPDetails().getThrashedEntityDetails(), queryDetails);


            // The cast assumes the mapper serializes query details to a JSONObject; any other
            // result throws and is caught below.
            return (JSONObject) SerializationUtils.toJSON(queryDetails, ConvSerializer.getMapper());

        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Failed To build Previous Conversation Details", e);
            return prevConversationDetails;
        }
    }





    /**
     * Unlike getCurrentConversationDetails, this path skips resetMetaDataInfo, so unselected
     * entities keep their metas until the OpenAI matcher claims or trims them.
     */
    public static JSONObject getCurrentOpenAIConversationDetails(RAZQuery[] queries) {
        JSONObject prevConversationDetails = new JSONObject();
        try {

            if(queries == null || queries.length <= 0) return prevConversationDetails;

            RAZQuery razq = queries[0];

            RAZQueryDetails queryDetails = (RAZQueryDetails) razq.getNLPDetails().getQueryDetails();

            NLPUtil.addClientPayloadToQD(queryDetails);

            removeDuplicateEntities(queryDetails);

//          update the meta information in the QD

            updateQDMetaWithColumnMetaOpenAI(queryDetails, razq);

            NLPUtil.getNLPTrashHandler().updateThrashedEntities(razq.getNLPDetails(), null, null, null);

            removeTrashedEntities(razq.getNLPDetails().getThrashedEntityDetails(), queryDetails);

            return (JSONObject) SerializationUtils.toJSON(queryDetails, ConvSerializer.getMapper());

        }
        catch (Exception e) {
            LOGGER.log(Level.WARNING, "Failed To build Previous Conversation Details", e);
            return prevConversationDetails;
        }
    }


    /**
     * Only unselected entities are touched, and the setter's function ignores the current metas
     * and always supplies an empty array. A null qd or a null entity list makes this a no-op.
     */
    public static void resetMetaDataInfo(RAZQueryDetails qd) {
        final Predicate<QDEntityInfo> isNotSelected = entity -> !entity.isSelected();
        Consumer<QDEntityInfo> resetMetaDataInfo = entity -> entity.setMetas(metas -> new MetaDataInfo[0]);
        if (qd != null && qd.getQdEntityInfoList() != null) {
            qd.getQdEntityInfoList()
                    .stream()
                    .filter(isNotSelected)
                    .forEach(resetMetaDataInfo);
        }
    }

    /**
     * Each trashed entry is removed on its own, so an entry that finds no match leaves the others
     * unaffected. The entity type is cast to RAZEntityType; any other type throws
     * ClassCastException, which the public callers catch.
     */
    private static void removeTrashedEntities(TrashedEntityDetails[] trashedEntities, RAZQueryDetails qd) {
        if (trashedEntities != null && qd != null) {
            for (TrashedEntityDetails entity : trashedEntities) {
                removeTrashedEntity(qd, entity.getEntity(), (RAZEntityType) entity.getEntityType());
            }
        }
    }

    /**
     * Finds the first entity of the given kind whose tokens match the trashed user token and hands
     * it to that kind's handler, along with a remover bound to qd. Dimensions and measures compare
     * the concatenated token string with the whole user token. Criteria are compared word by word
     * in getTrashedCriteria. Returns the same qd instance it was given.
     */
    private static RAZQueryDetails removeTrashedEntity(RAZQueryDetails qd, String userToken,
                                                             RAZEntityType entityType) {
        final Predicate<QDEntityInfo> sameTokens = entity -> {
            String tokenStr = DataModelUtil.concatStrValues(entity.getTokens());
            return tokenStr != null && tokenStr.equals(userToken);
        };
        QDEntityInfo entitiyToBeRemoved = null;
        QDEntityHandler entityObj = getEntityToRemove(entityType);

        // No default branch: for any other entity type nothing is looked up, and getEntityToRemove
        // also returns null, so qd is left unchanged.
        switch (entityType) {
            case DIMENSION ->
                    entitiyToBeRemoved = Arrays.stream(qd.getDimensions())
                            .filter(sameTokens)
                            .findFirst()
                            .orElse(null);
            case MEASURE ->
                    entitiyToBeRemoved = Arrays.stream(qd.getMeasures())
                            .filter(sameTokens)
                            .findFirst()
                            .orElse(null);
            case DATE_CRITERIA ->
                    entitiyToBeRemoved = getTrashedCriteria(QDCriteriaType.DATE_CRITERIA, qd, userToken);
            case NUMERIC_CRITERIA ->
                    entitiyToBeRemoved = getTrashedCriteria(QDCriteriaType.NUMERIC_CRITERIA, qd, userToken);
            case TOP_BOTTOM_CRITERIA ->
                    entitiyToBeRemoved = getTrashedCriteria(QDCriteriaType.TOP_BOTTOM_CRITERIA, qd, userToken);
            case STRING_CRITERIA ->
                    entitiyToBeRemoved = getTrashedCriteria(QDCriteriaType.STRING_CRITERIA, qd, userToken);
        }

        // Both are needed: a known type with no matching entity, or a match with no handler,
        // removes nothing.
        if (entityObj != null && entitiyToBeRemoved != null) {
            entityObj.remove(entitiyToBeRemoved, new QDEntityRemover(qd));
        }

        return qd;
    }

    /**
     * A criterion matches when its type equals criteriaType and any sub-holder's user tokens equal
     * the token split on single spaces. Example: "last 7 days" becomes ["last","7","days"]. "a  b"
     * with two spaces becomes ["a","","b"] and will not match ["a","b"]. Exceptions, such as a
     * null criteria array reaching Arrays.stream, are logged and give null, so that trashed entry
     * is skipped without aborting the rest.
     */
    private static QDEntityInfo getTrashedCriteria(QDCriteriaType criteriaType, RAZQueryDetails qd, String token) {
        try {
            final Predicate<QDCriteria> sameCriteriaType = criteria -> criteria.getCriteriaType() == criteriaType;
            final Predicate<QDCriteria> sameTokens = criteria -> {
                return criteria.getQDCriteriaSubHolderList()
                        .stream()
                        .anyMatch(qdSubHolder -> Arrays.equals(qdSubHolder.getUserTokens(), token.split(" ")));
            };
            return Arrays.stream(qd.getCriterias())
                    .filter(sameCriteriaType.and(sameTokens))
                    .findFirst()
                    .orElse(null);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Failed to find the Trashed Criteria", e);
            return null;
        }
    }

    /**
     * Returns a new handler on each call; an unlisted type yields null, which makes
     * removeTrashedEntity a no-op.
     */
    private static QDEntityHandler getEntityToRemove(RAZEntityType entityType) {
        switch (entityType) {
            case DIMENSION -> {
                return new DimensionHandler();
            }
            case MEASURE -> {
                return new MeasureHandler();
            }
            case DATE_CRITERIA -> {
                return new DateCriteriaHandler();
            }
            case NUMERIC_CRITERIA -> {
                return new NumericCriteriaHandler();
            }
            case TOP_BOTTOM_CRITERIA -> {
                return new TopBottomHandler();
            }
            case STRING_CRITERIA -> {
                return new StringCriteriaHandler();
            }
            default -> {
                return null;
            }
        }
    }




    /**
     * Keys both the query's resolved metas and the query details' metas by span start; when two
     * spans share a start, the merge function keeps the first. Each unselected entity whose span
     * start is in both maps takes the query's metas. When freezing applies, non-criteria entities
     * matched this way are also marked selected, so any later resetMetaDataInfo call skips them.
     */
    private static void updateQDMetaWithColumnMeta(RAZQueryDetails queryDetails, RAZQuery razq) {
        Map<Integer, MetaDataInfo[]> spanStartVsColumnMetaMap = ConvUtil.getSpanVsMetas(razq)
                .entrySet()
                .stream()
                .collect(Collectors.toMap(e -> e.getKey().getStart(), Map.Entry::getValue, (a, b) -> a));
        Map<Integer, MetaDataInfo[]> spanStartVsQDEntityMetaMap = ConvUtil.getSpanVsMetas(queryDetails)
                .entrySet()
                .stream()
                .collect(Collectors.toMap(e -> e.getKey().getStart(), Map.Entry::getValue, (a, b) -> a));
        // Freezing needs more than two entities. Example: three entities give true, two give
        // false, and then matched entities stay unselected.
        Boolean shouldFreezeColumns = !RAZConvUtil.isEmpty(queryDetails.getQDEntityInfo()) && queryDetails.getQDEntityInfo().length > 2;
        ConvUtil.applyForAllEntities(queryDetails, (span, entity) -> {
            QDEntityInfo entityInfo = (QDEntityInfo) entity;
            if (!entityInfo.isSelected()) {
                {
                    Integer s = span.getStart();
                    // A start present in only one of the maps leaves the entity's metadata as it
                    // is.
                    if (spanStartVsColumnMetaMap.containsKey(s) && spanStartVsQDEntityMetaMap.containsKey(s)) {
                        entityInfo.setMetaDataInformation(spanStartVsColumnMetaMap.get(s));
                        if (shouldFreezeColumns && !(entityInfo instanceof QDCriteria))
                            entityInfo.setSelected(Boolean.TRUE);
                    }
                }
            }
        });
    }

    /**
     * Goes through the query's measures, dimensions and criteria in that order. Each one gives its
     * metadata to the first unclaimed entity of the matching class whose current metas share its
     * ID holder. Claiming by id pairs each entity with at most one query item. Entities left
     * unclaimed are trimmed to their first meta. If anything throws, claims already made stand and
     * the catch block performs the same trimming.
     */
    private static void updateQDMetaWithColumnMetaOpenAI(RAZQueryDetails queryDetails , RAZQuery razq) {

        List<QDEntityInfo> entityInfoList = queryDetails.getQdEntityInfoList();
        Set<Integer> seenEntityIds = new HashSet<>();

        try {

            Measure[] measures = razq.getMeasures();
            Dimension[] dimensions = razq.getDimensions();
            Criteria[] criteria = razq.getCriteria();

            if (measures != null) {

                for (final Measure measure : measures) {
                    MetaDataInfo razMetaDataInfo = measure.getMetaDataInformation();
                    for (final QDEntityInfo entityInfo : entityInfoList) {

                        // Claimed entities are skipped so that two query measures with the same ID
                        // holder fill two different entities.
                        if (seenEntityIds.contains(entityInfo.getId()))
                            continue;

                        if (entityInfo instanceof QDMeasure) {

                            MetaDataInfo[] metaDataInfoArr = entityInfo.getMetaDataInformation();
                            // A non-null id means the entity was updated; the break stops the
                            // search so this measure claims only one entity.
                            Integer id = setQDWithRazQueryMetaDataInfo(entityInfo, razMetaDataInfo, metaDataInfoArr);
                            if (id != null) {
                                seenEntityIds.add(id);
                                break;
                            }
                        }
                    }
                }
            }

            if (dimensions != null) {

                for (Dimension dimension : dimensions) {
                    MetaDataInfo razMetaDataInfo = dimension.getMetaDataInformation();
                    for (final QDEntityInfo entityInfo : entityInfoList) {
                        if (seenEntityIds.contains(entityInfo.getId()))
                            continue;

                        if (entityInfo instanceof QDDimension) {

                            MetaDataInfo[] metaDataInfoArr = entityInfo.getMetaDataInformation();
                            Integer id = setQDWithRazQueryMetaDataInfo(entityInfo, razMetaDataInfo, metaDataInfoArr);
                            if (id != null) {
                                seenEntityIds.add(id);
                                break;
                            }
                        }
                    }
                }
            }

            if (criteria != null) {
                for (final Criteria razCriteria : criteria) {
                    MetaDataInfo razMetaDataInfo = razCriteria.getMetaDataInformation();
                    for (final QDEntityInfo entityInfo : entityInfoList) {
                        if (seenEntityIds.contains(entityInfo.getId()))
                            continue;
                        if (entityInfo instanceof QDCriteria) {
                            MetaDataInfo[] metaDataInfoArr = entityInfo.getMetaDataInformation();
                            Integer id = setQDWithRazQueryMetaDataInfo(entityInfo, razMetaDataInfo, metaDataInfoArr);
                            if (id != null) {
                                seenEntityIds.add(id);
                                break;
                            }
                        }
                    }
                }
            }

            // Trimming example: metas [a,b,c] become [a]. Entities with null or empty metas are
            // left as they are.
            for (QDEntityInfo entityInfo : entityInfoList) {
                if (!seenEntityIds.contains(entityInfo.getId())) {

                    MetaDataInfo[] metaDataInfoArr = entityInfo.getMetaDataInformation();
                    if (metaDataInfoArr == null || metaDataInfoArr.length <= 0) {
                        continue;
                    }

                    List<MetaDataInfo> metaDataInfoList = Arrays.asList(metaDataInfoArr);

                    entityInfo.setMetaDataInformation(new MetaDataInfo[]{metaDataInfoList.get(0)});
                }
            }
        }

        catch (Exception e) {
            LOGGER.log(Level.SEVERE , "Some exception occurred in OpenAI Post conversation Handler" , e);
            // Repeats the trimming so that a failure partway through still leaves each unclaimed
            // entity with a single meta.
            for(QDEntityInfo entityInfo  : entityInfoList ) {

                if (!seenEntityIds.contains(entityInfo.getId())) {
                    MetaDataInfo[] metaDataInfoArr = entityInfo.getMetaDataInformation();
                    if (metaDataInfoArr == null || metaDataInfoArr.length <= 0) {
                        continue;
                    }

                    List<MetaDataInfo> metaDataInfoList = Arrays.asList(metaDataInfoArr);

                    entityInfo.setMetaDataInformation(new MetaDataInfo[]{metaDataInfoList.get(0)});
                }
            }
        }

    }

    /**
     * Compares ID holders with equals against each of the entity's current metas. On the first
     * match it replaces the metas with the query's single meta and sets the tokens to the column
     * name, or to the table name when there is no column name. If both are null the tokens are
     * kept. Returns the entity's id; a null id looks to the caller like no match.
     */
    private static Integer setQDWithRazQueryMetaDataInfo(QDEntityInfo entityInfo, MetaDataInfo razMetaDataInfo,
                                                         MetaDataInfo[] qdMetaDataInfoArr) {

        if (razMetaDataInfo != null && qdMetaDataInfoArr != null) {
            for(MetaDataInfo qdMetaDataInfo : qdMetaDataInfoArr) {

                if(qdMetaDataInfo.getIDHolder().equals(razMetaDataInfo.getIDHolder())) {

                    entityInfo.setMetaDataInformation(new MetaDataInfo[] {razMetaDataInfo});

                    String columnName = razMetaDataInfo.getColumnName();
                    String tableName = razMetaDataInfo.getTableName();

                    if (columnName != null) {
                        entityInfo.setTokens(new String[] {columnName},Boolean.TRUE);
                    }
                    else if (tableName != null) {
                        entityInfo.setTokens(new String[] {tableName}, Boolean.TRUE);
                    }

                    return entityInfo.getId();
                }
            }
        }
        return null;
    }

    private static void removeDuplicateEntities(RAZQueryDetails queryDetails) {

        // distinct keeps the first of equal entities in list order, using the entity class's
        // equals and hashCode. A new list replaces the old one, and a null list throws, which the
        // public callers catch.
        queryDetails.setQdEntityInfoList(queryDetails.getQdEntityInfoList().stream()
                .distinct()
                .collect(Collectors.toList()));
    }



}
